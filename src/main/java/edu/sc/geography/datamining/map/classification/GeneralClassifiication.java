package edu.sc.geography.datamining.map.classification;

import java.util.Arrays;

public class GeneralClassifiication {

	/**
	 * Returns the distinct data values as breaks when there are no more of
	 * them than classes, otherwise null.
	 */
	public static double[] getSpecialBreaks(double[] d_, int numclass_) {

		// Copies so the caller's array is not reordered by the sort. d_ must be non-empty, since
		// uniqueV[0] is read unconditionally. Example: {3, 1, 3} with two classes gives breaks {1,
		// 3}.
		double[] data_copy = Arrays.copyOf(d_, d_.length);
		Arrays.sort(data_copy);

		int uniqueCnt = 1;
		double[] uniqueV = new double[data_copy.length];
		uniqueV[0] = data_copy[0];
		for (int i = 1; i < data_copy.length; i++) {
			if (data_copy[i] != data_copy[i - 1]) {
				uniqueV[uniqueCnt++] = data_copy[i];
			}
		}
		double[] breaks = new double[uniqueCnt];
		if (uniqueCnt <= numclass_) {
			System.arraycopy(uniqueV, 0, breaks, 0, uniqueCnt);
			return breaks;
		} else {
			return null;
		}
	}
}
