/*
 * Builds a net-flow measure over a square origin–destination flow matrix. setFlowData copies the
 * flows with self-flows zeroed, copies the populations, then derives a matrix whose entry i,k is
 * flow i→k minus flow k→i and whose entry k,i is its negation. Region queries walk index ranges of
 * unit-ID arrays and sum either raw flows or net differences, read straight from the copied flows.
 * Only setFlowData fills the fields, so it must run before any getter, which would otherwise
 * return null or throw. The remaining interface methods do nothing and return 0 or null.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;

public class ExpectationSI_NET implements ExpectationSI {

	/**
	 * Net matrix filled by calculateExpectationMatrix: entry [i][k] is flow i→k minus flow k→i,
	 * entry [k][i] is its negation, and the diagonal is 0.
	 */
	private double[][] expectedFlows;
	/**
	 * Private copy of the input flows with the diagonal set to 0, so a unit's flow to itself never
	 * enters any sum in this class.
	 */
	private float[][] actualFlows;
	private double[] population;
	
	public ExpectationSI_NET(){
		SystemOutput.println("Net Flow Calculation:\n    NETF=(Fin-Fout)");
	}
	
	public String toString(){
		return "Net Flow:\n    FE=(Fin-Fout)";
	}
	
	/**
	 * Needs at least one row because flows[0] is read, and each row must hold at least n values
	 * because only row 0's length is checked. On a size mismatch it logs an error and returns,
	 * leaving any earlier data in place.
	 */
	public void setFlowData(float[][] flows, float[] population) {
		if (flows.length != flows[0].length) {
			SystemOutput.error("The flow matrix is not a sqare matrix!!!");
			return;
		}
		if (flows.length != population.length) {
			SystemOutput
					.error("The flow matrix and population array do not match!");
			return;
		}

		int n = flows.length;
		actualFlows = new float[n][n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(flows[i], 0, actualFlows[i], 0, n);
			// Self-flow is dropped here, which makes every a==b term in getWithinRegionFlow add
			// nothing.
			actualFlows[i][i] = 0.0f;
		}

		this.population = new double[n];

		for (int i = 0; i < population.length; i++) {
			this.population[i] = population[i];
		}
		// Must run last because it reads the freshly copied actualFlows.
		calculateExpectationMatrix();
	}

	public double[][] getExpectationMatrix() {
		return expectedFlows;
	}

	/**
	 * Signed total net flow from the units in region1[start1,end1) to those in
	 * region2[start2,end2); a positive result means more flow toward region2. Example: flow 0→1 =
	 * 5 and 1→0 = 2 give 3 for region1={0}, region2={1}, and −3 with the regions swapped. A unit
	 * found in both ranges aborts with NaN.
	 */
	public double getBetweenRegionExpectation(int[] region1, int start1,
			int end1, int[] region2, int start2, int end2) {
			double fNet = 0.0;
			for (int a = start1; a < end1; a++) {
				for (int b = start2; b < end2; b++) {
					if (region1[a] == region2[b]) {
						SystemOutput
								.error("Regiona A and B share objects?!!");
						return Double.NaN;
					}
					double temp = getActualFlow(region1[a], region2[b])
							- getActualFlow(region2[b], region1[a]);
					fNet += temp;
				}
			}
			return fNet;
	
	}
	
	/**
	 * Halving the magnitude makes the order of the regions irrelevant: the example above gives 1.5
	 * either way.
	 */
	public double getBetweenRegionExpectationSymmetric(int[] region1, int start1,
			int end1, int[] region2, int start2, int end2) {
		double ex = getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
		ex = Math.abs(ex);
		return ex/2;
		
	}

	/**
	 * Each unordered pair is visited once because b starts at a+1. The sign of each term depends
	 * on array order, so the total is made non-negative at the end. An empty or single-unit range
	 * gives 0.
	 */
	public double getWithinRegionExpectation(int[] region, int startInc,
			int endExcl) {
			double fNet = 0.0;
			for (int a = startInc; a < endExcl; a++) {
				for (int b = a + 1; b < endExcl; b++) {
					double temp =  getActualFlow(region[a], region[b])
							- getActualFlow(region[b], region[a]);
					fNet += temp;
				}
			}
			if (fNet < 0)
				fNet *= -1;
			return fNet;
	}

	public double getBetweenUnitExpectation(int a, int b) {
		return expectedFlows[a][b];
	}

	public double getBetweenRegionFlow(int[] regionA, int startA, int endA,
			int[] regionB, int startB, int endB) {
		double flow = 0.0;
		for (int a = startA; a < endA; a++) {
			for (int b = startB; b < endB; b++) {
				if (regionA[a] == regionB[b]) {
					SystemOutput.error("Regiona A and B share objects?!!");
					return Double.NaN;
				}
				flow += getActualFlow(regionA[a], regionB[b]);
			}
		}
		return flow;
	}

	public double getWithinRegionFlow(int[] region, int startInc, int endExcl) {
		double flow = 0.0;
		for (int a = startInc; a < endExcl; a++) {
			for (int b = startInc; b < endExcl; b++) {
				flow += getActualFlow(region[a], region[b]);
			}
		}
		return flow;
	}

	public float[][] getActualFlows() {
		return actualFlows;
	}

	public double getActualFlow(int unitA, int unitB) {
		return actualFlows[unitA][unitB];
	}

	public double[] getPopulation() {
		return population;
	}

	public double getPopulation(int unitID) {
		return population[unitID];
	}

	/**
	 * Sums populations over the index range [start,end); an empty range gives 0.
	 */
	public double getRegionPopulation(int[] region, int start, int end) {
		double pop = 0.0;
		for (int a = start; a < end; a++) {
			pop += getPopulation(region[a]);
		}
		return pop;
	}

	/**
	 * Only pairs with k greater than i are visited. The new array's default zeros cover the
	 * diagonal and the case of equal flows both ways.
	 */
	private void calculateExpectationMatrix() {
		int n = actualFlows.length;
		expectedFlows = new double[n][n];

		for (int i = 0; i < n; i++) {
			for (int k = i + 1; k < n; k++) {
				double diff = getActualFlow(i, k) - getActualFlow(k, i);

				if (diff == 0.0) {
					expectedFlows[i][k] = 0.0;
					expectedFlows[k][k] = 0.0;
				} else if (diff > 0) {
					expectedFlows[i][k] = diff;
					expectedFlows[k][i] = -diff;
				} else if (diff < 0) {
					expectedFlows[i][k] = diff;
					expectedFlows[k][i] = -diff;
				}
			}
		}
	}

	public void setUnitShapes(Shape[] shps) {
		// NOT APPLICABLE FOR FLOW MEASURES
		
	}

	public double getExpectationWithRegion(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean useSubset) {
		// NOT APPLICABLE FOR FLOW MEASURES
		return 0;
	}

	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID) {
		// NOT APPLICABLE FOR FLOW MEASURES
		return 0;
	}

	public void setFlowAndExpectation(int[] nodeIDs, int startIncA,
			int endExclA, int startIncB, int endExclB, boolean useSubset) {
		// NOT APPLICABLE FOR FLOW MEASURES
		
	}

	public void updateFlowAndExpectation(int[] nodeIDs,
			boolean fromAtoB, int[] lastmoveGlobalID, boolean useSubset) {
		// NOT APPLICABLE FOR FLOW MEASURES
		
	}

	public double getBetweenRegionExpectationFromSubset(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		// NOT APPLICABLE FOR FLOW MEASURES
		return 0;
	}

	public double getWithinRegionExpectationFromSubset(int[] region,
			int startInc, int endExcl) {
		// NOT APPLICABLE FOR FLOW MEASURES
		return 0;
	}

	public double getExpectationWithRegionDirectional(int[] candidacy,
			int startInc, int endExcl, int candidateRegID, int regionID,
			boolean use_subset, boolean fromNodeToRegion) {
		// NOT APPLICABLE FOR FLOW MEASURES
		return 0;
	}

	public double getFlowWithRegionDirectional(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean fromNodeToRegion) {
		// NOT APPLICABLE FOR FLOW MEASURES
		return 0;
	}

	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int regionID) {
		// NOT APPLICABLE FOR FLOW MEASURES
		return 0;
	}

	public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub) {
		// NOT APPLICABLE FOR FLOW MEASURES
				return null;
	}

	public double getBetweenUnitExpectationFromSubset(int a, int b) {
		// NOT APPLICABLE FOR FLOW MEASURES
				return 0;
	}

	public void processFlowMatrixSubset(int[] subsetGlobalIDs) {
		// NOT APPLICABLE FOR FLOW MEASURES
		
	}

	public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs) {
		// NOT APPLICABLE FOR FLOW MEASURES
				return null;
	}

}
