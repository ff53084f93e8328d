/*
 * Static helpers that loop over arrays to find extremes, sums, means, deviations and distances,
 * and that rescale arrays in place. The statistics feed the normalizers, which overwrite their
 * input.
 */
package edu.raltetro.geovista.datamining.util;

/**
 * Static statistics and distance helpers over plain arrays: max, min, mean, standard deviation,
 * sums, Euclidean distances, and in-place normalizing.
 */
public class MathUtil {

	public static double getMax(double[] data) {
		// An empty array returns negative infinity.
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < data.length; i++)
			if (data[i] > max)
				max = data[i];
		return max;
	}

	public static float getMax(float[] data) {
		float max = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < data.length; i++)
			if (data[i] > max)
				max = data[i];
		return max;
	}

	public static int getMax(int[] data) {
		// An empty array returns Integer.MIN_VALUE.
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < data.length; i++)
			if (data[i] > max)
				max = data[i];
		return max;
	}

	public static double getMin(double[] data) {
		// An empty array returns positive infinity.
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < data.length; i++)
			if (data[i] < min)
				min = data[i];
		return min;
	}

	public static double getSum(double[] data) {
		return getSum(data, 0, data.length);
	}

	/**
	 * Sum of data[start_inclusive] .. data[end_exclusive-1].
	 */
	public static double getSum(double[] data, int start_inclusive, int end_exclusive) {
		double sum = 0;
		for (int i = start_inclusive; i < end_exclusive; i++)
			sum += data[i];
		return sum;
	}

	public static double getSum(float[] data) {
		// Float values are summed in double to limit rounding.
		double sum = 0;
		for (int i = 0; i < data.length; i++)
			sum += data[i];
		return sum;
	}

	public static double getSum(double[][][] data) {
		double sum = 0;
		for (int i = 0; i < data.length; i++)
			for (int k = 0; k < data[i].length; k++)
				sum += getSum(data[i][k]);
		return sum;
	}

	public static double getMean(double[] data) {
		// An empty array gives 0/0, which is NaN.
		return getSum(data) / data.length;
	}

	public static double getMean(float[] data) {
		return getSum(data) / data.length;
	}

	/**
	 * Mean of a matrix. Without the diagonal, cells [i][i] (a flow matrix's internal flows) are
	 * left out of both the sum and the count.
	 */
	public static float getMean(float[][] data, boolean withDiagonal) {
		double sum = 0;
		int count = 0;
		for (int i = 0; i < data.length; i++)
			for (int k = 0; k < data[i].length; k++) {
				if (i == k && !withDiagonal)
					continue;
				sum += data[i][k];
				count++;
			}
		// With no cells counted this is 0/0 and returns NaN. For example, {{1,2},{3,4}} without
		// the diagonal averages 2 and 3 to 2.5.
		return (float) (sum / count);
	}

	/**
	 * Population standard deviation (divides by n).
	 */
	public static double getStdDev(double[] data) {
		return getStdDev(data, getMean(data), false);
	}

	private static double getStdDev(double[] data, double mean, boolean sample) {
		double sum = 0;
		for (int i = 0; i < data.length; i++)
			sum += (data[i] - mean) * (data[i] - mean);
		// For [1,2,3] the squared deviations add to 2, giving sqrt(2/3) in population form and 1
		// in sample form. In sample form a single value divides 0 by 0.
		return Math.sqrt(sum / (sample ? data.length - 1 : data.length));
	}

	public static double getEuclideanDistance(double[] a, double[] b) {
		double sum = 0;
		// Only a's length is walked, so b must be at least as long.
		for (int i = 0; i < a.length; i++)
			sum += (a[i] - b[i]) * (a[i] - b[i]);
		return Math.sqrt(sum);
	}

	public static float getEuclideanDistance(float[] a, float[] b) {
		double sum = 0;
		// Differences are taken in float, the squares are summed in double, and the root is cast
		// back to float.
		for (int i = 0; i < a.length; i++)
			sum += (a[i] - b[i]) * (a[i] - b[i]);
		return (float) Math.sqrt(sum);
	}

	/**
	 * Distance between two matrices of the same shape, taken over all their cells.
	 */
	public static double getEuclideanDistance(double[][] a, double[][] b) {
		double sum = 0;
		// The shape is taken from a.
		for (int i = 0; i < a.length; i++)
			for (int k = 0; k < a[i].length; k++)
				sum += (a[i][k] - b[i][k]) * (a[i][k] - b[i][k]);
		return Math.sqrt(sum);
	}

	public static void normalizingMeanStdDev(double[] data) {
		// Uses the population form, which divides by n.
		normalizingMeanStdDev(data, false);
	}

	/**
	 * Replaces each value in place by its z-score. The sample form divides the squared deviations
	 * by n-1, the other by n. With no spread the values are only centred.
	 */
	public static void normalizingMeanStdDev(double[] data, boolean sample) {
		double mean = getMean(data);
		// For [1,2,3] in sample form, mean 2 and std 1 give [-1,0,1]. A NaN std fails the std > 0
		// test, so the values are only centred.
		double std = getStdDev(data, mean, sample);
		for (int i = 0; i < data.length; i++)
			data[i] = std > 0 ? (data[i] - mean) / std : data[i] - mean;
	}

	public static void normalizingMeanStdDev(float[] data, boolean sample) {
		double[] d = new double[data.length];
		for (int i = 0; i < data.length; i++)
			d[i] = data[i];
		normalizingMeanStdDev(d, sample);
		for (int i = 0; i < data.length; i++)
			data[i] = (float) d[i];
	}

	/**
	 * Rescales the values in place to [0,1]; with no range they all become 0.
	 */
	public static void normalizingMinMax(double[] data) {
		// For example, [2,4,6] gives min 2, range 4 and the result [0,0.5,1].
		double min = getMin(data);
		double range = getMax(data) - min;
		for (int i = 0; i < data.length; i++)
			data[i] = range > 0 ? (data[i] - min) / range : 0;
	}

	public static void convertToPercentageData(double[][][] data) {
		// With threshold 0, only profiles whose sum is positive are converted.
		convertToPercentageData(data, 0);
	}

	/**
	 * Turns each cell's profile data[row][col][] in place into percentages of its sum. A cell whose
	 * sum is not above the threshold is set to all zeros.
	 */
	public static void convertToPercentageData(double[][][] data, float threshold) {
		for (int r = 0; r < data.length; r++)
			for (int c = 0; c < data[r].length; c++) {
				// For example, [1,3] sums to 4 and becomes [25,75]. With threshold 0, an all-zero
				// profile stays zero instead of being divided by 0.
				double sum = getSum(data[r][c]);
				for (int d = 0; d < data[r][c].length; d++)
					data[r][c][d] = sum > threshold ? data[r][c][d] * 100 / sum : 0;
			}
	}
}
