/*
 * Scales a square float matrix in place with alternating row and column passes over the cells of
 * the chosen units. It stops as soon as the row sums match after a column pass, or after 1000
 * rounds.
 */
package edu.sc.geography.datamining.util;

/**
 * Iterative proportional fitting (RAS): rescales a flow matrix in place, rows then columns in
 * turn, until its row and column totals match the given marginal totals.
 */
public class IPFP {

	static final int MAX_ITERATIONS = 1000;

	/**
	 * Fits the submatrix of the units in ids (all units when ids is null) to rowTotals and
	 * colTotals, which are indexed by unit like the matrix. A row or column whose cells are all 0
	 * can't be scaled and is left alone.
	 *
	 * @return true when every row and column total came within tolerance of its target
	 */
	public static boolean standardizeMatrix(int[] ids, float[][] matrix, float[] rowTotals, float[] colTotals, float tolerance) {
		if (ids == null) {
			// With no ids, the whole matrix is fitted: units 0 to matrix.length - 1.
			ids = new int[matrix.length];
			for (int i = 0; i < ids.length; i++)
				ids[i] = i;
		}
		for (int it = 0; it < MAX_ITERATIONS; it++) {
			for (int i = 0; i < ids.length; i++) {
				double sum = 0;
				for (int j = 0; j < ids.length; j++)
					sum += matrix[ids[i]][ids[j]];
				// Each cell is multiplied by target over current sum; a row summing to 4 with
				// target 2 has every cell halved. The sum is a double to limit rounding.
				if (sum > 0)
					for (int j = 0; j < ids.length; j++)
						matrix[ids[i]][ids[j]] *= rowTotals[ids[i]] / sum;
			}
			for (int j = 0; j < ids.length; j++) {
				double sum = 0;
				for (int i = 0; i < ids.length; i++)
					sum += matrix[ids[i]][ids[j]];
				if (sum > 0)
					for (int i = 0; i < ids.length; i++)
						matrix[ids[i]][ids[j]] *= colTotals[ids[j]] / sum;
			}
			// After the column step the columns fit; the rows tell whether it has converged.
			boolean fits = true;
			for (int i = 0; i < ids.length && fits; i++) {
				double sum = 0;
				for (int j = 0; j < ids.length; j++)
					sum += matrix[ids[i]][ids[j]];
				fits = Math.abs(sum - rowTotals[ids[i]]) <= tolerance;
			}
			if (fits)
				return true;
		}
		// At the limit the matrix stays as last scaled, with columns fitted but rows not within
		// tolerance.
		return false;
	}
}
