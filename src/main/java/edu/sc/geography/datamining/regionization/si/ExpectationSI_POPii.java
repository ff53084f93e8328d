/*
 * Computes a population-based expected flow. The expectation between two units or regions is the
 * product of their populations times total flow, divided by the square of total population, and it
 * is compared against summed actual flows. setFlowData copies flows and populations and caches the
 * totals and the combined denominator that the expectation methods read, so it must be called
 * first. Region methods take index ranges into arrays of unit IDs. main runs a 15-unit, two-region
 * example and prints unit expectations, region expectations, actual flows and a measure matrix.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;

public class ExpectationSI_POPii implements ExpectationSI {
	/**
	 * The diagonal is kept, so self-flows count in totalflow and in getWithinRegionFlow.
	 */
	private float[][] actualFlows;
	private double[] population;

	private double totalflow = 0;
	private double totalpop = 0;
	/**
	 * Holds totalpop²/totalflow, so each expectation needs only one division and one
	 * multiplication.
	 */
	private double denominator = 0;
	
	public ExpectationSI_POPii(){
		SystemOutput.println("Expectation Calculation:\n    ExpectationSI_POPii {E=[(po*pd)/(Pa*Pa)] * Fa}");
	}
	
	/**
	 * Goal is to run the span model (Expected Flow)
	 * E=[(po*pd)/(Pa*Pa)] * Fa
	 */
	public void setFlowData(float[][] flows, float[] population) {
		// Same preconditions as the data it copies: at least one row, and each row at least n
		// long, since only row 0's length is checked. On a mismatch it logs an error and returns,
		// leaving the earlier state and denominator in place.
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

		}

		this.population = new double[n];

		for (int i = 0; i < population.length; i++) {
			this.population[i] = population[i];
		}
		// The totals are reset so that calling setFlowData again does not add onto the previous
		// data.
		totalflow = 0;
		totalpop = 0;
		
		for (int i = 0; i < n; i++) {
			totalpop+=population[i];	
			for (int k = 0; k < n; k++) {
				totalflow += actualFlows[i][k];
			}
		}
		
		
		// Example: totalpop 100 and totalflow 50 give 200; populations 20 and 30 then expect
		// 20/200·30 = 3, the same as 20·30/(100·100)·50. A zero total flow makes this Infinity
		// when totalpop is positive, so every expectation becomes 0.
		denominator = (totalpop/totalflow)*totalpop;
	}

	/**
	 * No unit matrix is stored; unit values are computed on demand by getBetweenUnitExpectation.
	 */
	public double[][] getExpectationMatrix() {
		return null;
	}

	/**
	 * Goal is to run the span model (Expected Flow)
	 * E=[(po*pd)/(Pa*Pa)] * Fa
	 */

	public double getBetweenRegionExpectation(int[] region1, int start1,
			int end1, int[] region2, int start2, int end2) {

		double pop1 = getRegionPopulation(region1, start1, end1);
		double pop2 = getRegionPopulation(region2, start2, end2);

		
		// Unlike getBetweenRegionFlow, overlapping ranges are not checked here.
		double expectation = (pop1 / denominator) * pop2;

		return expectation;

	}

	public double getWithinRegionExpectation(int[] region, int startInc,
			int endExcl) {
		// Both sides use the same range, so each unit is paired with itself and with every other
		// unit in both orders; the result is (sum of populations)² divided by denominator.
		return getBetweenRegionExpectation(region, startInc, endExcl, region,
				startInc, endExcl);
	}

	/**
	 * Directional arguments give the same value both ways, up to rounding, because the formula is
	 * symmetric in the two populations.
	 */
	public double getBetweenUnitExpectation(int origin, int destination) {
		return (getPopulation(origin) / denominator) * getPopulation(destination);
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

	/**
	 * Counts every ordered pair, self-flows included, because the diagonal was not zeroed.
	 */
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

	public double getRegionPopulation(int[] region, int start, int end) {
		double pop = 0.0;
		for (int a = start; a < end; a++) {
			pop += getPopulation(region[a]);
		}
		return pop;
	}

	/**
	 * Fixed 15-unit example: a flow matrix with large diagonal self-flows, two hand-built regions
	 * and their populations, printed as unit expectations, region expectations, region flows and a
	 * measure matrix.
	 */
	public static void main(String[] args) {
		float[][] flows = { { 7927, 147, 1, 25, 0, 14, 0, 18, 6, 0, 275, 0, 27, 0, 0 },
				{ 87, 28868, 22, 90, 86, 38, 22, 16, 28, 45, 9, 5, 26, 5, 11 },
				{ 17, 42, 5724, 74, 15, 115, 0, 19, 8, 0, 14, 0, 0, 0, 0 },
				{ 7, 50, 0, 2928, 242, 31, 0, 40, 4, 0, 369, 0, 11, 0, 0 },
				{ 39, 54, 24, 25, 9257, 11, 0, 62, 0, 22, 11, 0, 0, 12, 0 },
				{ 0, 0, 122, 166, 0, 1911, 18, 12, 0, 0, 0, 0, 0, 0, 0 },
				{ 72, 64, 32, 0, 13, 6, 5458, 43, 42, 0, 13, 0, 0, 0, 0 },
				{ 56, 157, 28, 70, 91, 91, 4, 28643, 14, 277, 65, 28, 15, 253, 302 },
				{ 68, 70, 13, 0, 0, 29, 9, 94, 8281, 137, 15, 18, 0, 11, 0 },
				{ 9, 14, 0, 0, 0, 0, 0, 431, 5, 3817, 0, 0, 0, 10, 23 },
				{ 364, 21, 0, 56, 19, 13, 14, 38, 0, 7, 7631, 72, 0, 0, 5 },
				{ 0, 71, 13, 0, 0, 11, 0, 16, 0, 0, 0, 3047, 66, 0, 0 },
				{ 14, 253, 34, 46, 5, 0, 3, 0, 0, 0, 0, 100, 5191, 113, 0 },
				{ 9, 0, 1, 0, 0, 0, 0, 112, 5, 1, 2, 4, 0, 2370, 74 },
				{ 0, 18, 0, 0, 0, 0, 0, 460, 4, 0, 0, 0, 0, 32, 2344 } };

		// One label per unit: the default 0 covers units 0–8 and 1 is set for 9–14, matching the
		// rows of regionsJagged so labels and ID lists describe the same two regions.
		int[] membership = new int[15];
		membership[9] = 1;
		membership[10] = 1;
		membership[11] = 1;
		membership[12] = 1;
		membership[13] = 1;
		membership[14] = 1;

		int[] regResults = membership;

		// Transform regional labels to one array of unit IDs per region
		int[][] regionsJagged = {
				{ 0, 1, 2, 3, 4, 5, 6, 7, 8 },
				{ 9, 10, 11, 12, 13, 14 }
		};
		int[][] regions = regionsJagged;
		float[] population = { 37842, 115071, 26633, 18024, 43615, 10263,
				20402, 109205, 35047, 21034, 34128, 15281, 27219, 13165, 13153 };

		ExpectationSI_POPii ex = new ExpectationSI_POPii();
		// Data is loaded before the measure receives this object, since every expectation depends
		// on the denominator cached here.
		ex.setFlowData(flows, population);
		

        MeasureSI_MODULARITY m = new MeasureSI_MODULARITY();
        m.setData(ex);
		
		for (int i = 0; i < population.length; i++) {
			System.out.println();
			for (int k = 0; k < population.length; k++) {
			System.out.print(ex.getBetweenUnitExpectation(i, k) + "\t");
			}
		}

		float expectation = 0;
		System.out.println("\n\nExpected Flows");
		for (int i = 0; i < regions.length; i++) {
			System.out.println();
			for (int k = 0; k < regions.length; k++) {
				// Diagonal cells use the within-region methods, which pair a region with itself;
				// off-diagonal cells compare two distinct regions.
				if (i == k) {
					expectation = (float) ex.getWithinRegionExpectation(
							regions[i], 0, regions[i].length);
				} else {

					expectation = (float) ex.getBetweenRegionExpectation(
							regions[i], 0, regions[i].length, regions[k], 0,
							regions[k].length);
				}
				System.out.print(expectation + "\t");
			}
		}
		
		float flow = 0;
		System.out.println("\n\nActual Flows:");
		for (int i = 0; i < regions.length; i++) {
			System.out.println();
			for (int k = 0; k < regions.length; k++) {
				if (i == k) {
					flow = (float) ex.getWithinRegionFlow(
							regions[i], 0, regions[i].length);
				} else {

					flow = (float) ex.getBetweenRegionFlow(
							regions[i], 0, regions[i].length, regions[k], 0,
							regions[k].length);
				}
				System.out.print(flow + "\t");
			}
		}
		
		// The measure is given the per-unit label array, not the ID lists used above.
		float[][] measures = m.calculateMeasureMatrixForRegions(regResults);
		
		System.out.println("\n\nFlow-Expection Difference");
		for (int i = 0; i < regions.length; i++) {
			System.out.println();
			for (int k = 0; k < regions.length; k++) {
				System.out.print(measures[i][k] + "\t");
			}
		}

	}

	public void setUnitShapes(Shape[] shps) {

	}

	public double getExpectationWithRegion(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean useSub) {
		return 0;
	}

	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID) {
		return 0;
	}

	public void setFlowAndExpectation(int[] nodeIDs, int startIncA,
			int endExclA, int startIncB, int endExclB, boolean useSub) {

	}

	public void updateFlowAndExpectation(int[] nodeIDs,
			boolean fromAtoB, int[] lastmoveGlobalID, boolean useSub) {

	}

	public double getBetweenRegionExpectationFromSubset(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		return 0;
	}

	public double getWithinRegionExpectationFromSubset(int[] region,
			int startInc, int endExcl) {
		return 0;
	}

	public double getExpectationWithRegionDirectional(int[] candidacy,
			int startInc, int endExcl, int candidateRegID, int regionID,
			boolean use_subset, boolean fromNodeToRegion) {
		return 0;
	}

	public double getFlowWithRegionDirectional(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean fromNodeToRegion) {
		return 0;
	}

	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int regionID) {
		return 0;
	}

	public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub) {
		return null;
	}

	public double getBetweenUnitExpectationFromSubset(int a, int b) {
		return 0;
	}

	public void processFlowMatrixSubset(int[] subsetGlobalIDs) {
		
	}

	public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs) {
		return null;
	}

	/**
	 * ex1 and ex2 agree up to floating-point rounding because the formula is symmetric in the two
	 * populations, so the average equals either one.
	 */
	public double getBetweenRegionExpectationSymmetric(int[] region1, int start1,
			int end1, int[] region2, int start2, int end2) {
		double ex1 = getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
		double ex2 = getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
		
		return (ex1+ex2)/2;	
	}

}
