/*
 * Lays 36 points on a shuffled 6x6 grid, orders them with LinearOrderingMST and refines the order
 * with OptimalLeafOrdering using the full Euclidean dissimilarity matrix. The result is checked
 * through OrderingJobs, by path length and by painted pixels.
 */
package edu.raltetro.geovista.datamining.test;

import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.ordering.LinearOrderingMST;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.util.MathUtil;

import org.junit.Test;

/**
 * TestOrdering3's MST and MST_OPT on a regular grid, scored by its own measures: the optimal
 * leaf ordering never lengthens the path of the ordering it starts from.
 */
public class TestOrdering3Test {

	@Test
	public void optimalLeafOrderingOfMstOnAGrid() {
		double[][] rows = new double[36][2];
		for (int i = 0; i < 36; i++) {
			// 7 and 36 share no factor, so i*7 % 36 visits every cell exactly once; i = 1 gives 7,
			// the point (1, 1).
			rows[i][0] = (i * 7) % 36 % 6;
			rows[i][1] = (i * 7) % 36 / 6;
		}
		float[][] diss = new float[36][36];
		for (int i = 0; i < 36; i++)
			for (int k = 0; k < 36; k++)
				diss[i][k] = (float) MathUtil.getEuclideanDistance(rows[i], rows[k]);
		LinearOrderingMST mst = new LinearOrderingMST();
		mst.setData(rows);
		OptimalLeafOrdering opt = new OptimalLeafOrdering();
		opt.setData(mst.getOrderingResult(), mst.getEncodingResult(), rows, diss, "MST");

		OrderingJobs.check(opt.getOrderingResult(), opt.getEncodingResult(),
				TestOrdering3.evaluate(rows, opt.getOrderingResult(), opt.getOrderingMethodName(), 8, false),
				TestOrdering3.evaluateEncoding(rows, opt.getOrderingResult(), opt.getEncodingResult(), 8, false));
		// The 1e-4 slack absorbs float rounding when the two paths are summed.
		assertTrue(pathLength(opt.getOrderingResult(), diss) <= pathLength(mst.getOrderingResult(), diss) + 1e-4);
		assertTrue(OrderingJobs.paint(OrderingJobs.toSpatialEdges(opt.getOrderredEdges()), false) > 100);
	}

	/**
	 * Sums the dissimilarities between consecutive items of the ordering.
	 */
	static double pathLength(int[] ordering, float[][] diss) {
		double sum = 0;
		for (int i = 1; i < ordering.length; i++)
			sum += diss[ordering[i - 1]][ordering[i]];
		return sum;
	}
}
