/*
 * Builds a Euclidean distance matrix over the shared clustered rows and orders the rows by
 * complete linkage. It then reorders that tree's leaves with OptimalLeafOrdering, scores the
 * result with TestOrderingJIIS' measures, and paints its edges with the flag true, where
 * TestOrderingsTest passes false.
 */
package edu.raltetro.geovista.datamining.test;

import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.util.MathUtil;

import org.junit.Test;

/**
 * TestOrderingJIIS' CLO and OPT_CLO, scored by its own measures and drawn upside down as its
 * real-data window draws them.
 */
public class TestOrderingJIISTest {

	@Test
	public void optimalLeafOrderingOfCompleteLinkageDrawnUpsideDown() {
		double[][] rows = OrderingJobs.clusteredRows();
		// Full square matrix with both halves and a zero diagonal computed, narrowed to float as
		// OptimalLeafOrdering.setData takes it.
		float[][] diss = new float[rows.length][rows.length];
		for (int i = 0; i < rows.length; i++)
			for (int k = 0; k < rows.length; k++)
				diss[i][k] = (float) MathUtil.getEuclideanDistance(rows[i], rows[k]);
		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		clo.setData(rows);
		OptimalLeafOrdering opt = new OptimalLeafOrdering();
		// clo's ordering and encoding are read only after clo.setData, and are passed on with the
		// same rows and distance matrix.
		opt.setData(clo.getOrderingResult(), clo.getEncodingResult(), rows, diss, "CLO");

		OrderingJobs.check(opt.getOrderingResult(), opt.getEncodingResult(),
				TestOrderingJIIS.evaluate(rows, opt.getOrderingResult(), opt.getOrderingMethodName(), 8, false),
				TestOrderingJIIS.evaluateEncoding(rows, opt.getOrderingResult(), opt.getEncodingResult(), 8, false));
		SpatialEdge[] edges = OrderingJobs.toSpatialEdges(opt.getOrderredEdges());
		assertTrue(OrderingJobs.paint(edges, true) > 100);
	}
}
