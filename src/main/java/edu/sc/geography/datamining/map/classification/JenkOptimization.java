/*
 * The inherited getSpecialBreaks answers some inputs first. Otherwise the values are sorted, and
 * prefix sums make the cost of any run of values a constant-time lookup. The cost table is then
 * filled class by class, and the breaks are read back through the start positions kept in last.
 * Filling takes time proportional to numclass times n squared.
 */
package edu.sc.geography.datamining.map.classification;

import java.util.Arrays;

/**
 * Jenks natural breaks: the split of the sorted values into classes with the least total
 * within-class sum of squared deviations, found by dynamic programming. Breaks are the upper
 * bounds of the classes, the last one Double.MAX_VALUE, as in the other classifications.
 */
public class JenkOptimization extends GeneralClassifiication {

	public static double[] getBreaks(double[] data_, int numclass) {
		double[] sBreaks = getSpecialBreaks(data_, numclass);
		if (sBreaks != null) {
			return sBreaks;
		}
		// Sorting a copy leaves the caller's array in its order.
		double[] d = Arrays.copyOf(data_, data_.length);
		Arrays.sort(d);
		int n = d.length;
		double[] s1 = new double[n + 1], s2 = new double[n + 1];
		for (int i = 0; i < n; i++) {
			s1[i + 1] = s1[i] + d[i];
			s2[i + 1] = s2[i] + d[i] * d[i];
		}
		// cost[c][j]: least sum of squares of the first j values in c + 1 classes; last[c][j]: where
		// the last of those classes starts
		double[][] cost = new double[numclass][n + 1];
		int[][] last = new int[numclass][n + 1];
		for (int j = 1; j <= n; j++)
			cost[0][j] = ssd(s1, s2, 0, j);
		for (int c = 1; c < numclass; c++) {
			// j starts at c + 1 and i at c, so each of the c + 1 classes holds at least one value.
			// The strict less-than keeps the earliest start on ties.
			for (int j = c + 1; j <= n; j++) {
				double best = Double.MAX_VALUE;
				for (int i = c; i < j; i++) {
					double v = cost[c - 1][i] + ssd(s1, s2, i, j);
					if (v < best) {
						best = v;
						last[c][j] = i;
					}
				}
				cost[c][j] = best;
			}
		}
		double[] breaks = new double[numclass];
		breaks[numclass - 1] = Double.MAX_VALUE;
		int j = n;
		for (int c = numclass - 1; c > 0; c--) {
			// Each step jumps to where the current class starts, and the value just before that is
			// the top of the previous class. For 1, 2, 10, 11 in two classes the split falls after
			// 2, giving breaks 2 and Double.MAX_VALUE.
			j = last[c][j];
			breaks[c - 1] = d[j - 1];
		}
		return breaks;
	}

	/**
	 * Sum of squared deviations of the sorted values i..j-1.
	 */
	private static double ssd(double[] s1, double[] s2, int i, int j) {
		double s = s1[j] - s1[i];
		// This is the sum of squares minus the square of the sum over the count; for 1 and 3, 10 -
		// 16 / 2 = 2.
		return s2[j] - s2[i] - s * s / (j - i);
	}

	public static double[] getBreaks(float[] data_, int numclass) {
		double[] data = new double[data_.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i];
		}
		return getBreaks(data, numclass);
	}
}
