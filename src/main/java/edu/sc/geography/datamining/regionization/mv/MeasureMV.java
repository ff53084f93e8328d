/*
 * Holds unit data and per-variable weights that concrete measures read, and derives a cut's
 * measure change from calculateMeasure alone. setData must run before any calculation. It turns
 * each rate denominator into a weight relative to its mean and multiplies in the unit weight.
 */
package edu.sc.geography.datamining.regionization.mv;

import edu.sc.geography.datamining.regionization.Measure;

/**
 * A measure of the homogeneity of regions over multivariate unit data (a row per unit, a column
 * per variable). A unit's value in a rate variable counts with the weight of its denominator
 * (relative to the mean denominator), times the unit's own weight where weights are given.
 */
public abstract class MeasureMV extends Measure {

	protected double[][] dataRowCol;
	/** [variable][unit] weight of each value */
	protected double[][] weightColRow;

	/**
	 * @param dataRowCol a row per unit
	 * @param weights a weight per unit, null for all 1
	 * @param rateDenominatorColRow per variable, the rate's denominator per unit, or null (row or whole) for no rate
	 */
	public void setData(double[][] dataRowCol, double[] weights, double[][] rateDenominatorColRow) {
		this.dataRowCol = dataRowCol;
		// An empty data set gives no variables.
		int n = dataRowCol.length, dims = n == 0 ? 0 : dataRowCol[0].length;
		// For example, denominators 2 and 6 have mean 4, giving weights 0.5 and 1.5, each then
		// multiplied by the unit's weight; a variable whose denominators average 0 falls back to a
		// weight of 1.
		weightColRow = new double[dims][n];
		for (int d = 0; d < dims; d++) {
			double[] den = rateDenominatorColRow == null ? null : rateDenominatorColRow[d];
			double mean = 0;
			if (den != null) {
				for (int i = 0; i < n; i++)
					mean += den[i];
				mean /= n;
			}
			for (int i = 0; i < n; i++)
				weightColRow[d][i] = (den == null || mean == 0 ? 1 : den[i] / mean)
						* (weights == null ? 1 : weights[i]);
		}
	}

	/** The measure of the region ids[start..end). */
	public abstract double calculateMeasure(int[] ids, int start, int end);

	public double[] calculateMeasureDifferenceIfCut(int[] ids, int start1, int end1, int start2, int end2) {
		// The union is assembled from both ranges, so the ranges need not be adjacent in ids.
		int[] both = new int[end1 - start1 + end2 - start2];
		System.arraycopy(ids, start1, both, 0, end1 - start1);
		System.arraycopy(ids, start2, both, end1 - start1, end2 - start2);
		double before = calculateMeasure(both, 0, both.length);
		double after = calculateMeasure(ids, start1, end1) + calculateMeasure(ids, start2, end2);
		// Index 0 is after minus before; index 1 is the union's measure, which callers read with
		// an empty second range to get a whole region's value.
		return new double[] { after - before, before };
	}
}
