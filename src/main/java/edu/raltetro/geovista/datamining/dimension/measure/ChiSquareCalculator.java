/*
 * Computes the chi-square statistic of the binned count table for every pair of attributes of a
 * data set, and caches the symmetric matrix until setData is called again. getValues builds value
 * ranges for all attributes once, then a cell-count table for each pair. chiSquare then reduces
 * each table to one number.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.OneDRange;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.Util;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * Chi-square statistic of independence of each pair of attributes, over their binned count
 * table; larger means more dependent (better).
 */
public class ChiSquareCalculator implements MeasureCalculator {

	private DataSetByInstances data;

	private double[][] values;

	public void setData(DataSetByInstances data) {
		this.data = data;
		// Dropping the cache makes the next getValues recompute for the new data.
		values = null;
	}

	public double[][] getValues() {
		if (data == null)
			return null;
		if (values == null) {
			int n = data.getDimSize();
			values = new double[n][n];
			OneDRange[] ranges = Util.constructRanges(data, -1);
			// The statistic is symmetric, so each pair is computed once and mirrored. The
			// diagonal, and any pair with an attribute lacking a range, stay 0.
			for (int a = 0; a < n - 1; a++)
				for (int b = a + 1; b < n; b++)
					if (ranges[a] != null && ranges[b] != null)
						values[a][b] = values[b][a] = chiSquare(Util.constructCells(data, a, b, ranges));
		}
		return values;
	}

	/** Sum over the cells of (observed - expected)^2 / expected, expected from the margins. */
	static double chiSquare(int[][] cells) {
		// Example: cells [[10, 0], [0, 10]] give row and column totals of 10 and a total of 20.
		// The expected count is then 5 per cell, and chi-square is 4 * 25 / 5 = 20.
		double[] rows = new double[cells.length], cols = new double[cells[0].length];
		double total = 0;
		for (int x = 0; x < rows.length; x++)
			for (int y = 0; y < cols.length; y++) {
				rows[x] += cells[x][y];
				cols[y] += cells[x][y];
				total += cells[x][y];
			}
		double chi = 0;
		for (int x = 0; x < rows.length; x++)
			for (int y = 0; y < cols.length; y++) {
				double e = rows[x] * cols[y] / total;
				// Cells in an empty row or column have an expected count of 0 and are skipped.
				// With no counts at all, 0 / 0 is NaN, which is also skipped, so the result is 0.
				if (e > 0)
					chi += (cells[x][y] - e) * (cells[x][y] - e) / e;
			}
		return chi;
	}

	public String getName() {
		return "ChiSquare";
	}

	public String getDescription() {
		return "Pair-wise chi-square statistics of each pair of attributes in the data.";
	}

	public boolean isSmallerIsBetter() {
		return false;
	}

	public DataSetByInstances getData() {
		return data;
	}

	public Variable[] getActiveVariables() {
		return null;
	}

	public String toString() {
		return getName();
	}
}
