/*
 * Runs three orderings on the shared clustered rows: Morton order, a Sammon map laid onto a line,
 * and a minimum spanning tree on SNN dissimilarity with 8 neighbours. Each is built by setData and
 * then read for its ordering and encoding, which TestOrderings' measures score. The Morton and SNN
 * edges are also painted.
 */
package edu.raltetro.geovista.datamining.test;

import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.ordering.LinearOrderingMorton;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingSNN_MST;
import edu.raltetro.geovista.datamining.ordering.SammonMap2OrderedPoints;

import org.junit.Test;

/**
 * TestOrderings' orderings that only it runs (MOR, SAM, SNN_MST), scored by its own measures
 * and drawn as its window draws them.
 */
public class TestOrderingsTest {

	@Test
	public void scoresMortonSammonAndSnnMst() {
		double[][] rows = OrderingJobs.clusteredRows();
		LinearOrderingMorton morton = new LinearOrderingMorton();
		morton.setData(rows);
		OrderingJobs.check(morton.getOrderingResult(), morton.getEncodingResult(),
				TestOrderings.evaluate(rows, morton.getOrderingResult(), "MOR", 8, false),
				TestOrderings.evaluateEncoding(rows, morton.getOrderingResult(), morton.getEncodingResult(), 8, false));
		// Morton's edges go to paint as returned, while the SNN edges below first pass through
		// toSpatialEdges.
		assertTrue(OrderingJobs.paint(morton.getOrderredEdges(), false) > 100);

		SammonMap2OrderedPoints sam = new SammonMap2OrderedPoints();
		sam.setData(rows);
		OrderingJobs.check(sam.getOrderingResult(), sam.getEncodingResult(),
				TestOrderings.evaluate(rows, sam.getOrderingResult(), "SAM", 8, false),
				TestOrderings.evaluateEncoding(rows, sam.getOrderingResult(), sam.getEncodingResult(), 8, false));
		// the two clusters lie apart on the Sammon line
		int[] o = sam.getOrderingResult();
		// Counts adjacent positions that cross the index-15 boundary the test draws between the
		// clusters. All indices below 15 followed by all the others gives exactly 1, and any
		// return to a group already left raises the count.
		int switches = 0;
		for (int i = 1; i < o.length; i++)
			if ((o[i] < 15) != (o[i - 1] < 15))
				switches++;
		assertTrue(switches == 1);

		LinearOrderingSNN_MST snn = new LinearOrderingSNN_MST(8);
		snn.setData(rows);
		OrderingJobs.check(snn.getOrderingResult(), snn.getEncodingResult(),
				TestOrderings.evaluate(rows, snn.getOrderingResult(), snn.getOrderingMethodName(), 8, false),
				TestOrderings.evaluateEncoding(rows, snn.getOrderingResult(), snn.getEncodingResult(), 8, false));
		assertTrue(OrderingJobs.paint(OrderingJobs.toSpatialEdges(snn.getOrderredEdges()), false) > 100);
	}
}
