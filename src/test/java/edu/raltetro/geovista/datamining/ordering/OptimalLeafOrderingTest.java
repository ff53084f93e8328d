/*
 * Builds a random symmetric dissimilarity matrix over seven items and an ordering whose encoding
 * gaps fix a merge tree, then runs OptimalLeafOrdering. Its path cost is compared with an
 * exhaustive search over all 64 flips of that tree. The result's sorted gaps must equal the input
 * gaps, so the merge heights survive the reordering.
 */
package edu.raltetro.geovista.datamining.ordering;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

/**
 * OptimalLeafOrdering must find, among all flips of the merge tree read from the encoding, the
 * ordering with the least sum of neighbour dissimilarities, and keep the tree's merge gaps.
 */
public class OptimalLeafOrderingTest {

	@Test
	public void findsTheBestFlipOfTheMergeTree() {
		Random rand = new Random(7);
		int n = 7;
		float[][] diss = new float[n][n];
		for (int i = 0; i < n; i++)
			for (int k = i + 1; k < n; k++)
				diss[i][k] = diss[k][i] = rand.nextInt(100) + 1;
		int[] ordering = { 3, 0, 6, 1, 5, 2, 4 };
		// merge gaps 2,5,1,7,3,4: the tree is ((3,0),(6,1)) | ((5,2),4)
		double[] encoding = { 0, 2, 7, 8, 15, 18, 22 };

		OptimalLeafOrdering olo = new OptimalLeafOrdering();
		olo.setData(ordering, encoding, null, diss, "CLO");

		assertEquals(bruteForce(ordering, diss), pathCost(olo.getOrderingResult(), diss), 1e-6);
		assertEquals("OPT_CLO", olo.getOrderingMethodName());
		double[] result = olo.getEncodingResult();
		double[] gaps = new double[n - 1];
		for (int i = 0; i < n - 1; i++)
			gaps[i] = result[i + 1] - result[i];
		java.util.Arrays.sort(gaps);
		assertEquals("[1.0, 2.0, 3.0, 4.0, 5.0, 7.0]", java.util.Arrays.toString(gaps));
	}

	/** Every flip of the tree above: each of its six merges may swap its two children. */
	private static double bruteForce(int[] o, float[][] diss) {
		double best = Double.MAX_VALUE;
		for (int mask = 0; mask < 64; mask++) {
			// Bits 0 to 2 flip the three leaf pairs, bit 3 the join of the first two pairs, bit 4
			// the third pair with item 4, and bit 5 the root.
			int[] a = flip(new int[] { o[0] }, new int[] { o[1] }, mask & 1);
			int[] b = flip(new int[] { o[2] }, new int[] { o[3] }, mask & 2);
			int[] c = flip(new int[] { o[4] }, new int[] { o[5] }, mask & 4);
			int[] ab = flip(a, b, mask & 8);
			int[] c4 = flip(c, new int[] { o[6] }, mask & 16);
			best = Math.min(best, pathCost(flip(ab, c4, mask & 32), diss));
		}
		return best;
	}

	/**
	 * A swap reverses both halves and puts y first, which reverses x followed by y:
	 * flip([1,2],[3],1) gives [3,2,1].
	 */
	private static int[] flip(int[] x, int[] y, int swap) {
		int[] first = swap == 0 ? x : reverse(x), second = swap == 0 ? y : reverse(y);
		int[] r = new int[x.length + y.length];
		System.arraycopy(swap == 0 ? first : second, 0, r, 0, swap == 0 ? x.length : y.length);
		System.arraycopy(swap == 0 ? second : first, 0, r, swap == 0 ? x.length : y.length,
				swap == 0 ? y.length : x.length);
		return r;
	}

	private static int[] reverse(int[] x) {
		int[] r = new int[x.length];
		for (int i = 0; i < x.length; i++)
			r[i] = x[x.length - 1 - i];
		return r;
	}

	/**
	 * Sums the dissimilarity of each adjacent pair in the given order.
	 */
	private static double pathCost(int[] order, float[][] diss) {
		double sum = 0;
		for (int i = 1; i < order.length; i++)
			sum += diss[order[i - 1]][order[i]];
		return sum;
	}
}
