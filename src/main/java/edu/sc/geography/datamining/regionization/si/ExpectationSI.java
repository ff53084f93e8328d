/*
 * Declares the data source behind MeasureSI: actual and expected flows between units and between
 * id ranges. Between-region queries take a source and a target range, so callers wanting both
 * directions add the two orders. The two-region state follows a fixed order of calls:
 * setFlowAndExpectation first, then updateFlowAndExpectation for each accepted move, with the
 * WithRegion queries reading the current state. The FromSubset queries depend on
 * processFlowMatrixSubset having been called for the units concerned.
 */
package edu.sc.geography.datamining.regionization.si;

import java.awt.Shape;

/**
 * Expected spatial-interaction flows between units and regions, beside the actual flows, for an
 * origin-destination flow matrix. Regions are given as id arrays with an inclusive start and an
 * exclusive end index. The "two-region" methods keep, for every unit, its flow and expectation
 * to two regions (0 and 1) while units move between them.
 */
public interface ExpectationSI {

	public void setFlowData(float[][] flows, float[] population);

	public void setUnitShapes(Shape[] shps);

	public double[] getPopulation();

	public double getPopulation(int unitID);

	public double getRegionPopulation(int[] region, int start, int end);

	public double getActualFlow(int unitA, int unitB);

	public float[][] getActualFlows();

	public double getBetweenUnitExpectation(int a, int b);

	public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub);

	public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs);

	/**
	 * MeasureSI adds this to the same call with the regions swapped to get the two-way expectation
	 * between a cut's parts.
	 */
	public double getBetweenRegionExpectation(int[] regionA, int startIncA, int endExclA,
			int[] regionB, int startIncB, int endExclB);

	/** The mean of the two directions' expectations. */
	public double getBetweenRegionExpectationSymmetric(int[] region1, int start1, int end1,
			int[] region2, int start2, int end2);

	public double getWithinRegionExpectation(int[] region, int startInc, int endExcl);

	public double getBetweenRegionFlow(int[] regionA, int startIncA, int endExclA,
			int[] regionB, int startIncB, int endExclB);

	/**
	 * MeasureSI reads this for each part of a cut and for every diagonal cell of its region
	 * matrices.
	 */
	public double getWithinRegionFlow(int[] region, int startInc, int endExcl);

	/** Restricts the marginals that the *FromSubset methods use to the given units. */
	public void processFlowMatrixSubset(int[] subsetGlobalIDs);

	public double getBetweenUnitExpectationFromSubset(int a, int b);

	public double getBetweenRegionExpectationFromSubset(int[] region1, int start1, int end1,
			int[] region2, int start2, int end2);

	public double getWithinRegionExpectationFromSubset(int[] region, int startInc, int endExcl);

	/** Sets each unit's flow and expectation to region 0 (nodeIDs[startIncA..endExclA)) and region 1. */
	public void setFlowAndExpectation(int[] nodeIDs, int startIncA, int endExclA, int startIncB,
			int endExclB, boolean use_subset);

	/** Updates the two-region state after the units lastmoveGlobalID moved from 0 to 1 (fromAtoB) or back. */
	public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB, int[] lastmoveGlobalID,
			boolean use_sub);

	/**
	 * MeasureSI.calculateMoveDifference passes a single unit as candidacy[0..1), its current
	 * region as candidateRegID and either region as regionID, with use_sub false.
	 */
	public double getExpectationWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID, boolean use_sub);

	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID);

	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl, int candidateRegID);

	public double getFlowWithRegionDirectional(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID, boolean candidateToRegion);

	public double getExpectationWithRegionDirectional(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID, boolean use_sub, boolean candidateToRegion);
}
