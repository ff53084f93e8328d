/*
 * Places breaks so each class holds about the same count of sorted values, after the same
 * distinct-value check as the other classifiers.
 */
package edu.sc.geography.datamining.map.classification;

import java.util.Arrays;

public class QuantileClassification extends GeneralClassifiication {

	public static double[] getBreaks(double[] data_, int numclass) {
		double[] sBreaks = getSpecialBreaks(data_, numclass);
		if (sBreaks != null) {
			return sBreaks;
		}

		int b;
		int numdata = data_.length;
		double[] sorteddata = new double[numdata];
		System.arraycopy(data_, 0, sorteddata, 0, numdata);
		Arrays.sort(sorteddata);
		double[] breaks = new double[numclass];
		for (b = 0; b < numclass - 1; b++) {
			// With ten values and three classes, the breaks are the values at sorted indexes 3 and
			// 6, then Double.MAX_VALUE; repeated values can make neighboring breaks equal.
			breaks[b] = sorteddata[(int) (((float) sorteddata.length / (float) numclass) * (b + 1))];
		}
		breaks[numclass - 1] = Double.MAX_VALUE;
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
