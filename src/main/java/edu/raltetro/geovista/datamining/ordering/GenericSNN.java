/*
 * Finds each row's k nearest rows by Euclidean distance, then scores every pair by how many
 * neighbours their two lists share. The result is symmetric because the count is the size of the
 * two lists' intersection.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.util.SortableNumberWithID;

import java.util.Arrays;

/**
 * Shared-nearest-neighbour (SNN) dissimilarity: two rows are as similar as the number of their
 * k nearest neighbours (by Euclidean distance) that they share.
 */
public class GenericSNN {

	/**
	 * Returns the n x n matrix of k minus the count of shared nearest neighbours (0 on the
	 * diagonal), so rows sharing all k neighbours are at 0 and rows sharing none at k.
	 */
	public static float[][] getSnnDissimilarityMatrix(double[][] rows, int k) {
		int n = rows.length;
		// k is clamped so that enough other rows exist; example: 4 rows and k=10 give k=3, and 0
		// or 1 rows give k=0.
		k = Math.min(k, Math.max(n - 1, 0));
		boolean[][] isNeighbour = new boolean[n][n];
		int[][] neighbours = new int[n][k];
		SortableNumberWithID[] nums = new SortableNumberWithID[n];
		for (int i = 0; i < n; i++)
			nums[i] = new SortableNumberWithID();
		for (int i = 0; i < n; i++) {
			for (int m = 0; m < n; m++)
				nums[m].setValueAndID(m == i ? -1 : MathUtil.getEuclideanDistance(rows[i], rows[m]), m);
			Arrays.sort(nums);
			// rank 0 is the row itself
			for (int r = 1; r <= k; r++) {
				// Rows at equal distance are ranked by the sort's order, so ties at rank k decide
				// which row gets in.
				neighbours[i][r - 1] = nums[r].getId();
				isNeighbour[i][nums[r].getId()] = true;
			}
		}
		float[][] diss = new float[n][n];
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				int shared = 0;
				for (int m : neighbours[i])
					if (isNeighbour[j][m])
						shared++;
				// Example: k=3 with 2 shared neighbours gives a dissimilarity of 1.
				diss[i][j] = k - shared;
				diss[j][i] = k - shared;
			}
		return diss;
	}
}
