/*
 * Turns pairs of flow and expectation from an ExpectationSI into measure values through the
 * subclass's measure function. It does so for unit pairs, regions, pairs of regions, full region
 * matrices, the change of a cut and the change of a single move. setData must supply the
 * expectation before any calculation, since every method reads ex. The cut change combines
 * within-region sums with two-way between-region sums, and the move change reads the two-region
 * state that TreePartitionNodeFTArt.fineTune maintains.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.regionization.Measure;
import edu.sc.geography.datamining.regionization.RegUtil;

/**
 * A spatial-interaction measure: a value computed from an actual flow and its expectation (from
 * an ExpectationSI), for unit pairs, within regions and between regions. Region matrices take a
 * region label per unit; their rows follow RegUtil.parseRegionResult's order.
 */
public abstract class MeasureSI extends Measure {

	protected ExpectationSI ex;

	public void setData(ExpectationSI ex) {
		this.ex = ex;
	}

	public ExpectationSI getExpectationSI() {
		return ex;
	}

	/** The measure of an actual flow against its expectation. */
	protected abstract double measure(double flow, double expectation);

	/** True when a larger between-unit value means less alike, so it clusters as it is. */
	public abstract boolean isDissimillarityForClustering();

	public double calculateBetweenUnitMeasure(int a, int b) {
		return measure(ex.getActualFlow(a, b), ex.getBetweenUnitExpectation(a, b));
	}

	public double calculateWithinRegionMeasure(int[] region, int start, int end) {
		return measure(ex.getWithinRegionFlow(region, start, end),
				ex.getWithinRegionExpectation(region, start, end));
	}

	public double calculateBetweenRegionMeasure(int[] regionA, int startA, int endA,
			int[] regionB, int startB, int endB) {
		return measure(ex.getBetweenRegionFlow(regionA, startA, endA, regionB, startB, endB),
				ex.getBetweenRegionExpectation(regionA, startA, endA, regionB, startB, endB));
	}

	/** [a][b] the flow from region a to b, [a][a] the flow within a. */
	public float[][] calculateFlowMatrixForRegions(int[] regIds) {
		return regionMatrix(regIds, 0);
	}

	/** [a][b] the measure from region a to b, [a][a] within a. */
	public float[][] calculateMeasureMatrixForRegions(int[] regIds) {
		return regionMatrix(regIds, 1);
	}

	/** As calculateMeasureMatrixForRegions, with the mean of both directions' flows and expectations off the diagonal. */
	public float[][] calculateMeasureMatrixForRegionsSymmetric(int[] regIds) {
		return regionMatrix(regIds, 2);
	}

	private float[][] regionMatrix(int[] regIds, int type) {
		int[] ids = new int[regIds.length];
		// ids receives the units grouped by region and idx the boundaries, so region a is
		// ids[idx[a]..idx[a+1]) and k regions need k+1 entries.
		int[] idx = RegUtil.parseRegionResult(regIds, ids);
		int k = idx.length - 1;
		float[][] m = new float[k][k];
		for (int a = 0; a < k; a++)
			for (int b = 0; b < k; b++) {
				double v;
				// type 0 gives raw flows, 1 the measure, and 2 the measure with both directions
				// averaged; the diagonal is the same for types 1 and 2.
				if (a == b)
					v = type == 0 ? ex.getWithinRegionFlow(ids, idx[a], idx[a + 1])
							: calculateWithinRegionMeasure(ids, idx[a], idx[a + 1]);
				else if (type == 0)
					v = ex.getBetweenRegionFlow(ids, idx[a], idx[a + 1], ids, idx[b], idx[b + 1]);
				else if (type == 1)
					v = calculateBetweenRegionMeasure(ids, idx[a], idx[a + 1], ids, idx[b], idx[b + 1]);
				else
					v = measure((ex.getBetweenRegionFlow(ids, idx[a], idx[a + 1], ids, idx[b], idx[b + 1])
							+ ex.getBetweenRegionFlow(ids, idx[b], idx[b + 1], ids, idx[a], idx[a + 1])) / 2,
							ex.getBetweenRegionExpectationSymmetric(ids, idx[a], idx[a + 1], ids, idx[b], idx[b + 1]));
				// Values are narrowed to float for the matrix.
				m[a][b] = (float) v;
			}
		return m;
	}

	/**
	 * The within-region measures of the two parts less that of their union, whose flows and
	 * expectations are the parts' own plus those between them.
	 */
	public double[] calculateMeasureDifferenceIfCut(int[] ids, int start1, int end1, int start2, int end2) {
		// Flows and expectations between the parts are taken in both directions, because the
		// union's within-region totals include both.
		double fA = ex.getWithinRegionFlow(ids, start1, end1), eA = ex.getWithinRegionExpectation(ids, start1, end1);
		double fB = ex.getWithinRegionFlow(ids, start2, end2), eB = ex.getWithinRegionExpectation(ids, start2, end2);
		double fAB = ex.getBetweenRegionFlow(ids, start1, end1, ids, start2, end2)
				+ ex.getBetweenRegionFlow(ids, start2, end2, ids, start1, end1);
		double eAB = ex.getBetweenRegionExpectation(ids, start1, end1, ids, start2, end2)
				+ ex.getBetweenRegionExpectation(ids, start2, end2, ids, start1, end1);
		// For example, with a measure of f minus e, parts (4, 3) and (2, 2) with (1, 2) between
		// them give a union of (7, 7), so before is 0 and the change is 1 + 0 - 0 = 1.
		double before = measure(fA + fB + fAB, eA + eB + eAB);
		return new double[] { measure(fA, eA) + measure(fB, eB) - before, before };
	}

	/**
	 * The change of the two regions' within-region measures when unit moves from region from (0
	 * or 1) to the other, the regions being set on the expectation by setFlowAndExpectation
	 * (without subset). Exact for measures linear in flow and expectation, as these are.
	 */
	public double calculateMoveDifference(int unit, int from) {
		int[] u = { unit };
		int to = 1 - from;
		// Moving a unit takes its two-way flow with the old region out of that region's within
		// total and adds its flow with the new region to the other's. The two regions' totals
		// therefore change by flow-with-new minus flow-with-old, and the same holds for
		// expectations. The union is unchanged, so this is also the change of the cut value, which
		// fineTune adds to its current value.
		return measure(ex.getFlowWithRegion(u, 0, 1, from, to) - ex.getFlowWithRegion(u, 0, 1, from, from),
				ex.getExpectationWithRegion(u, 0, 1, from, to, false)
						- ex.getExpectationWithRegion(u, 0, 1, from, from, false));
	}
}
