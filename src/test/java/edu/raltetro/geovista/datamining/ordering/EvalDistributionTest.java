/*
 * Exercises the ordering evaluators on small hand-made inputs: kNN edges over a 1-D encoding, the
 * encoding neighbour distance, and the nearest-neighbour layout score with and without distance
 * weighting, including coincident points.
 */
package edu.raltetro.geovista.datamining.ordering;

import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;

import org.junit.Test;

/**
 * The two evaluation demos: the kNN edges of an encoding, and the layout distance of nearest
 * neighbours in data space.
 */
public class EvalDistributionTest {
	/**
	 * The float literals widen to doubles such as 1.2000000476837158, so lengths are compared with
	 * a tolerance.
	 */
	private static final double[] ENCODING = { 1, 1.2f, 1.5f, 2, 3, 4, 5, 5.1f, 5.2f, 5.3f };

	@Test
	public void knnEdgesOfTheDemoEncoding() {
		int[] ordering = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		// Three edges per position are stored position by position, so position 2's edges are
		// es[6] to es[8], and the key holds the neighbour's rank, 1 to 3.
		SpatialEdge[] es = EvalDataDistributionWithSS.getKNNEdgesDuplicate(3, ordering, ENCODING);
		assertEquals(30, es.length);
		// position 2 (1.5): 1.2 at 0.3, then 1 and 2 at 0.5 each
		assertEquals(1, es[6].getDest().getId());
		assertEquals(1.0, es[6].getKey(), 0);
		assertEquals(0.5, es[7].getLength(), 1e-6);
		assertEquals(3.0, es[8].getKey(), 0);
	}

	@Test
	public void encodingNeighbourDistanceOfTheDemo() {
		// At indices 5 and 4 the encoding holds 4 and 3, so both the indices and the values are
		// one apart.
		assertEquals(1, EvalKeyDistributionWithMinLA.getEncodingNN_Distance(5, 4, ENCODING));
	}

	@Test
	public void orderingAlongALineScoresOneAndAHalf() {
		// points on a line, in order: every nearest neighbour is one place away, 2*1-0.5
		double[][] points = new double[10][2];
		int[] ordering = new int[10];
		for (int i = 0; i < 10; i++) {
			points[i][0] = i * i;
			ordering[i] = i;
		}
		assertEquals(1.5, EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(1,
				EvalKeyDistributionWithMinLA.WEIGHTING_NOWEIGHT, points, ordering), 1e-9);
		// reversed pairs: swapping 0 and 9 puts them far from their neighbours
		ordering[0] = 9;
		ordering[9] = 0;
		// 15.5 is 2*8 - 0.5, a neighbour eight places away; the expected value averages seven
		// scores of 1.5 and two of 15.5 over nine.
		assertEquals((1.5 * 7 + 15.5 + 15.5) / 9, EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(1,
				EvalKeyDistributionWithMinLA.WEIGHTING_NOWEIGHT, points, ordering), 1e-9);
	}

	@Test
	public void duplicatePointsLeaveTheDistanceWeightedScoreFinite() {
		// 0 and 1 coincide; only the pair 2 -> 3, one place apart at distance 1, is weighted
		double[][] points = { { 0, 0 }, { 0, 0 }, { 10, 0 }, { 11, 0 } };
		int[] ordering = { 0, 1, 2, 3 };
		assertEquals(1.5, EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(1,
				EvalKeyDistributionWithMinLA.WEIGHTING_DIST, points, ordering), 1e-9);
		// With encoding 0, 0, 10, 11, the weighted pair 2 -> 3 is encoded one unit apart.
		assertEquals(1, EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(1,
				EvalKeyDistributionWithMinLA.WEIGHTING_DIST, points, ordering, new double[] { 0, 0, 10, 11 }), 1e-9);
	}
}
