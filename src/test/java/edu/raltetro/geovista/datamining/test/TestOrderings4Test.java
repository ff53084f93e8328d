/*
 * Orders the clustered rows by complete linkage on shared-nearest-neighbour dissimilarity with 8
 * neighbours, then applies OptimalLeafOrdering to that result over the same SNN matrix. Both
 * orderings are scored with TestOrderings4's measures, and the reordered path must be no longer
 * than the one it started from. A second test pins the SNN matrix when there are fewer rows than
 * neighbours.
 */
package edu.raltetro.geovista.datamining.test;

import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.ordering.GenericSNN;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingSNN_CL;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;

import org.junit.Test;

/**
 * TestOrderings4's SNN_CLO and OPT_SNN_CLO (leaf ordering on the SNN dissimilarity), scored by
 * its own measures.
 */
public class TestOrderings4Test {

	@Test
	public void optimalLeafOrderingOfSnnCompleteLinkage() {
		double[][] rows = OrderingJobs.clusteredRows();
		LinearOrderingSNN_CL snn = new LinearOrderingSNN_CL(8);
		snn.setData(rows);
		// Built with the same k of 8 that LinearOrderingSNN_CL was given, so both work on one
		// neighbourhood size.
		float[][] diss = GenericSNN.getSnnDissimilarityMatrix(rows, 8);
		OptimalLeafOrdering opt = new OptimalLeafOrdering();
		opt.setData(snn.getOrderingResult(), snn.getEncodingResult(), rows, diss, "SNN_CLO");

		OrderingJobs.check(snn.getOrderingResult(), snn.getEncodingResult(),
				TestOrderings4.evaluate(rows, snn.getOrderingResult(), snn.getOrderingMethodName(), 8, false),
				TestOrderings4.evaluateEncoding(rows, snn.getOrderingResult(), snn.getEncodingResult(), 8, false));
		OrderingJobs.check(opt.getOrderingResult(), opt.getEncodingResult(),
				TestOrderings4.evaluate(rows, opt.getOrderingResult(), opt.getOrderingMethodName(), 8, false),
				TestOrderings4.evaluateEncoding(rows, opt.getOrderingResult(), opt.getEncodingResult(), 8, false));
		// The leaf reordering must keep or shorten the summed step length along the order under
		// diss; 1e-4 absorbs float rounding in the two sums.
		assertTrue(TestOrdering3Test.pathLength(opt.getOrderingResult(), diss)
				<= TestOrdering3Test.pathLength(snn.getOrderingResult(), diss) + 1e-4);
	}

	@Test
	public void snnOfFewerRowsThanNeighbours() {
		// k = 8 over 3 rows counts the 2 other rows: each pair shares the third, so 2 - 1
		float[][] diss = GenericSNN.getSnnDissimilarityMatrix(new double[][] { { 0, 0 }, { 1, 0 }, { 5, 5 } }, 8);
		// Zero tolerance: off-diagonal entries must be exactly 1 and the diagonal exactly 0.
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				org.junit.Assert.assertEquals(i == j ? 0 : 1, diss[i][j], 0);
	}
}
