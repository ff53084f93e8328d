package edu.raltetro.geovista.datamining.entropy;

/**
 * Static data preparation for the entropy experiments.
 */
public class DataPreProcessor {

	/**
	 * Rescales the values in place to [0, 1] by their minimum and maximum.
	 */
	public static void normalizeWithMinMax(double[] values) {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (double v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		for (int i = 0; i < values.length; i++)
			values[i] = (values[i] - min) / (max - min);
	}
}
