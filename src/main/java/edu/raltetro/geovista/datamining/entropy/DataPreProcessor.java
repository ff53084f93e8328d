/*
 * Gives the entropy experiments one entry point for rescaling a value array, handing the work to
 * MathUtil.
 */
package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.util.MathUtil;

/**
 * Static data preparation for the entropy experiments.
 */
public class DataPreProcessor {

	/**
	 * Rescales the values in place to [0, 1] by their minimum and maximum (MathUtil does it).
	 */
	public static void normalizeWithMinMax(double[] values) {
		MathUtil.normalizingMinMax(values);
	}
}
