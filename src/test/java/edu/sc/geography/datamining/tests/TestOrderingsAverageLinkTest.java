/*
 * Runs average-link linear ordering on OrderingJobs' clustered rows and checks its ordering and
 * encoding with TestOrderingsAverageLink's own evaluations. It then refines that result by optimal
 * leaf ordering, checks it the same way, and checks that its ordered edges paint.
 */
package edu.sc.geography.datamining.tests;

import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.ordering.LinearOrderingAverageLink;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.test.OrderingJobs;
import edu.raltetro.geovista.datamining.util.MathUtil;

import org.junit.Test;

/**
 * TestOrderingsAverageLink's ALO and ALO_OPT, scored by its own measures.
 */
public class TestOrderingsAverageLinkTest {

	@Test
	public void averageLinkageAndItsOptimalLeafOrdering() {
		double[][] rows = OrderingJobs.clusteredRows();
		// A full symmetric matrix of Euclidean distances between rows, stored as float, which the
		// leaf ordering takes together with ALO's result.
		float[][] diss = new float[rows.length][rows.length];
		for (int i = 0; i < rows.length; i++)
			for (int k = 0; k < rows.length; k++)
				diss[i][k] = (float) MathUtil.getEuclideanDistance(rows[i], rows[k]);
		LinearOrderingAverageLink alo = new LinearOrderingAverageLink();
		alo.setData(rows);
		OrderingJobs.check(alo.getOrderingResult(), alo.getEncodingResult(),
				TestOrderingsAverageLink.evaluate(rows, alo.getOrderingResult(), alo.getOrderingMethodName(), 8, false),
				TestOrderingsAverageLink.evaluateEncoding(rows, alo.getOrderingResult(), alo.getEncodingResult(), 8, false));

		OptimalLeafOrdering opt = new OptimalLeafOrdering();
		// Starts from ALO's ordering and encoding, so ALO must have run first.
		opt.setData(alo.getOrderingResult(), alo.getEncodingResult(), rows, diss, "ALO");
		OrderingJobs.check(opt.getOrderingResult(), opt.getEncodingResult(),
				TestOrderingsAverageLink.evaluate(rows, opt.getOrderingResult(), opt.getOrderingMethodName(), 8, false),
				TestOrderingsAverageLink.evaluateEncoding(rows, opt.getOrderingResult(), opt.getEncodingResult(), 8, false));
		assertTrue(OrderingJobs.paint(OrderingJobs.toSpatialEdges(opt.getOrderredEdges()), true) > 100);
	}
}
