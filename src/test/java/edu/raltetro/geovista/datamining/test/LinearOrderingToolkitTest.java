/*
 * Turns a 5x5 similarity matrix into dissimilarities, orders them through
 * LinearOrderingCompleteLinkage's matrix input and refines that order with OptimalLeafOrdering.
 * The test then checks that the two alike groups end up contiguous.
 */
package edu.raltetro.geovista.datamining.test;

import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;

import org.junit.Test;

/**
 * LinearOrderingToolkit's matrix mode: a dissimilarity matrix (max minus similarity) is ordered
 * by CLO with random locations, then by OptimalLeafOrdering without rows.
 */
public class LinearOrderingToolkitTest {

	@Test
	public void ordersASimilarityMatrixWithoutRows() {
		// items 0,2,4 are alike, 1,3 are alike
		float[][] similarity = {
				{ 9, 1, 8, 1, 7 },
				{ 1, 9, 2, 8, 1 },
				{ 8, 2, 9, 1, 8 },
				{ 1, 8, 1, 9, 2 },
				{ 7, 1, 8, 2, 9 } };
		float[][] matrix = new float[5][5];
		for (int r = 0; r < 5; r++)
			for (int c = 0; c < 5; c++)
				matrix[r][c] = r == c ? 0 : 9 - similarity[r][c];
		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		clo.setDistanceMatrix(matrix, null);
		OptimalLeafOrdering optclo = new OptimalLeafOrdering();
		optclo.setData(clo.getOrderingResult(), clo.getEncodingResult(), null, matrix, "CLO");

		int[] ordered = optclo.getOrderingResult();
		int switches = 0;
		for (int i = 1; i < ordered.length; i++)
			if (ordered[i] % 2 != ordered[i - 1] % 2)
				switches++;
		// If the even and the odd items are each contiguous, the parity changes exactly once.
		assertEquals(1, switches);
		assertEquals(4, optclo.getOrderredEdges().length);
	}
}
