/*
 * Each test gives the same seeded 36 points to one ordering class through setData. It then passes
 * the ordering, the encoding and the edge getters' results to a shared check. The check requires a
 * permutation, contiguous clusters and edges that match the encoding steps.
 */
package edu.raltetro.geovista.datamining.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * The MST and complete-linkage orderings on three separate clusters of points: each gives a
 * permutation, keeps every cluster together, and its edges are the encoding gaps.
 */
public class LinearOrderingsTest {

	private static double[][] clusters() {
		Random r = new Random(7);
		double[][] data = new double[36][2];
		double[][] centres = { { 0, 0 }, { 100, 0 }, { 50, 90 } };
		for (int i = 0; i < data.length; i++) {
			// Point i belongs to cluster i % 3; the centres are roughly 100 apart and the jitter
			// is under 10, so no two clusters overlap.
			data[i][0] = centres[i % 3][0] + r.nextDouble() * 10;
			data[i][1] = centres[i % 3][1] + r.nextDouble() * 10;
		}
		return data;
	}

	private static void check(int[] ordering, double[] encoding, SimpleEdge[] edges) {
		int n = 36;
		assertEquals(n, ordering.length);
		boolean[] seen = new boolean[n];
		for (int id : ordering) {
			assertTrue(!seen[id]);
			seen[id] = true;
		}
		// a cluster (id % 3) changes at most twice along the order
		int changes = 0;
		for (int i = 1; i < n; i++)
			if (ordering[i] % 3 != ordering[i - 1] % 3)
				changes++;
		// Three contiguous clusters give exactly two boundaries, and any interleaving adds more.
		assertEquals(2, changes);
		assertEquals(n - 1, edges.length);
		for (int i = 1; i < n; i++) {
			assertTrue(encoding[i] >= encoding[i - 1]);
			// Edge i-1 leads into position i: its length is the encoding step and its destination
			// is the point placed there.
			assertEquals(encoding[i] - encoding[i - 1], edges[i - 1].getLength(), 1e-9);
			assertEquals(ordering[i], edges[i - 1].getDest().getId());
		}
	}

	@Test
	public void mstOrdering() {
		LinearOrderingMST mst = new LinearOrderingMST();
		mst.setData(clusters());
		check(mst.getOrderingResult(), mst.getEncodingResult(), mst.getOrderredEdges());
	}

	@Test
	public void completeLinkageOrdering() {
		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		clo.setData(clusters());
		check(clo.getOrderingResult(), clo.getEncodingResult(), clo.getOrderredEdges());
	}

	@Test
	public void completeLinkageOrderingWithSplit() {
		// at 2.0 some chains split on these points
		LinearOrderingCLOWithSplit clo = new LinearOrderingCLOWithSplit(2.0f);
		clo.setData(clusters());
		check(clo.getOrderingResult(), clo.getEncodingResult(), clo.getOrderredEdges());
		// The name appends the float threshold as Java prints it, 2.0.
		assertEquals("CLO2.0", clo.getOrderingMethodName());
	}
}
