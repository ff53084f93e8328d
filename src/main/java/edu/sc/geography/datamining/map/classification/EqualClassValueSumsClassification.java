/*
 * Builds breaks so each class holds about the same total of values, filling classes from the
 * largest value downward. When there are no more distinct values than classes, those values are
 * returned as the breaks instead.
 */
package edu.sc.geography.datamining.map.classification;

import edu.raltetro.geovista.datamining.util.MathUtil;

import java.util.Arrays;

public class EqualClassValueSumsClassification extends
		GeneralClassifiication {

	public static double[] getBreaks(double[] data_, int numclass) {
		double[] sBreaks = getSpecialBreaks(data_, numclass);
		if (sBreaks != null) {
			return sBreaks;
		}

		double total = MathUtil.getSum(data_);
		// Target sum per class; a class closes once its running sum reaches this.
		double equalClassValueSum = total / numclass;

		int b;
		int numdata = data_.length;
		double[] sorteddata = new double[numdata];
		System.arraycopy(data_, 0, sorteddata, 0, numdata);
		Arrays.sort(sorteddata);
		double[] tempbreaks = new double[numclass];

		// the top break is Double.MAX_VALUE once the breaks are sorted
		tempbreaks[0] = Double.MAX_VALUE;

		double classSum = 0;
		int cnt = 1;
		// Walking down from the largest value, the next value after a class reaches the target
		// starts a new class, and the smallest value of the closed class becomes a break; the last
		// class takes all that remain. For {1, 2, 3, 4, 10} in two classes the target is 10, 10
		// alone reaches it, and the breaks become {10, Double.MAX_VALUE}.
		for (b = sorteddata.length - 1; b >= 0; b--) {
			if (classSum < equalClassValueSum || cnt == numclass) {
				classSum += sorteddata[b];
			} else {
				classSum = sorteddata[b];
				tempbreaks[cnt] = sorteddata[b + 1];
				cnt++;
			}
		}
		// classes that never closed get a break below every value, leaving them empty
		for (; cnt < numclass; cnt++) {
			tempbreaks[cnt] = -Double.MAX_VALUE;
		}

		double[] breaks = new double[numclass];
		System.arraycopy(tempbreaks, 0, breaks, 0, numclass);

		Arrays.sort(breaks);
		return breaks;
	}

	public static double[] getBreaks(float[] data_, int numclass) {
		double[] data = new double[data_.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i];
		}
		return getBreaks(data, numclass);
	}

}
