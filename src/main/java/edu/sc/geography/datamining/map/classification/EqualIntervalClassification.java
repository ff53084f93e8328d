/*
 * Splits the data range into classes of equal width, unless getSpecialBreaks finds no more
 * distinct values than classes.
 */
package edu.sc.geography.datamining.map.classification;

import java.util.Arrays;

public class EqualIntervalClassification extends GeneralClassifiication {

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
		// With a minimum of 0, a maximum of 100 and four classes, width 25 gives breaks 25, 50, 75
		// and Double.MAX_VALUE.
		double interval = (sorteddata[sorteddata.length-1] - sorteddata[0]) / (double) numclass;
		for (b = 0; b < numclass - 1; b++) {
			breaks[b] = interval * (b + 1) + sorteddata[0];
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
