package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;
import java.util.Arrays;

/***
 * Calculates the expected flow between nodes a and b, adjusted for the absence of self-flows: <br>
 * E=[(fa*fb)/(F*F - Sum(fi*fi)] * F
 * <br>
 *
 */
public class ExpectationSI_FLOW_Adjusted implements ExpectationSI{

	private float[][] actualFlows;
	private double[] unitPopulation;
	
	private double totalflow = 0;	
	private double[] marginalFlowsRow;
	private double[] marginalFlowsCol;
	private double marginSquareTotal = 0;	
	//the adjusteddenominator used to calcualte expected flows
	private double adjusteddenominator = 0;	//total-sum(row*col)/total	
	private double[][] fullExpectationMatrix;
			
	//keep the sub sets.
	double[] subMarginalFlowsRow;
	double[] subMarginalFlowsCol;
	double subAdjustedDenominator = 0;
	
	//keep region flows, index 0 = region A, index 1 = region B
	private double[][] flowRegion;	
	private double[][] flowRegion_ToRegion;
	private double[][] flowRegion_FromRegion;
	
	//keep region expectations, index 0 = region A, index 1 = region B
	private double[][] expectationRegion;	
	private double[][] expectationRegion_ToRegion;
	private double[][] expectationRegion_FromRegion;
	
	/**
	 * Prints the formula used in this implementation.
	 */
	public ExpectationSI_FLOW_Adjusted() {
		SystemOutput.println(
			"Expectation Calculation:\n" +
			"    ExpectationSI_FLOW_adj {E=[(fa*fb)/(F*F - Sum(fi*fi)] * F}"
		);
	}
	
	@Override
	public void setFlowData(float[][] flows, float[] population) {
		//flows := [i][j order] where:
		//  i is from
		//  j is to
	
		if (flows.length != flows[0].length) {
			SystemOutput.error("The flow matrix is not a sqare matrix!!!");
			return;
		}	
		
		// A null population is allowed. In that case, unitPopulation stays null and the population
		// getters cannot be used.
		if(population != null && flows.length != population.length){
			SystemOutput.error("The flow matrix and population array do not match!");
			return;
		}
			
		int numUnits = flows.length;	
		this.actualFlows = new float[numUnits][numUnits];
		this.marginalFlowsRow = new double[numUnits];
		this.marginalFlowsCol = new double[numUnits];
		
		// Flows are copied so that zeroing the diagonal does not alter the caller's array.
		for (int i = 0; i < numUnits; i++) {
			System.arraycopy(flows[i], 0, actualFlows[i], 0, numUnits);			
		}
		
		if(population != null){
			this.unitPopulation = new double[numUnits];
			for (int i = 0; i < population.length; i++) {
				unitPopulation[i] = population[i];
			}
		}
		else{
			this.unitPopulation = null;
		}
		
		processFlowMatrix();
		
		this.flowRegion = new double[numUnits][2];
		this.expectationRegion = new double[numUnits][2];
		this.expectationRegion_ToRegion = new double[numUnits][2];
		this.expectationRegion_FromRegion = new double[numUnits][2];
		this.flowRegion_ToRegion = new double[numUnits][2];
		this.flowRegion_FromRegion = new double[numUnits][2];
		
		//sub	
		this.subMarginalFlowsRow = new double[numUnits];
		this.subMarginalFlowsCol = new double[numUnits];		
		// The sub margins start as copies of the full margins, so processFlowMatrixSubset can
		// return early for the full set and still leave them valid.
		System.arraycopy(marginalFlowsRow, 0, subMarginalFlowsRow, 0, numUnits);
		System.arraycopy(marginalFlowsCol, 0, subMarginalFlowsCol, 0, numUnits);
		
		// When the denominator is not positive, subAdjustedDenominator is not overwritten and
		// keeps whatever it held before.
		if(adjusteddenominator<=0){
			System.out.println("the adjusted denominator used to calcualte expected flows is not a positive number.");			
		}
		else{
			subAdjustedDenominator = adjusteddenominator;
		}
		
		// This cache must be filled after processFlowMatrix, because each entry divides by
		// adjusteddenominator.
		this.fullExpectationMatrix = new double[numUnits][numUnits];
		for (int i = 0; i < numUnits; i++) {
			for (int j = 0; j < numUnits; j++) {
				this.fullExpectationMatrix[i][j] = getBetweenUnitExpectation(i,j);
			}				
		}
	}
	
	private void processFlowMatrix() {
		int numUnits = actualFlows.length;
		totalflow = 0;		
		for (int i = 0; i < numUnits; i++) {	
			actualFlows[i][i] = 0; //remove self-flow since it is not defined 
			// Visiting each unordered pair once and adding both directions fills every row and
			// column margin. The diagonal is zeroed for unit i before any pair uses it, so
			// self-flow never enters a margin.
			for (int k = i+1; k < numUnits; k++) {
				// A negative flow is only reported. It is still added to the margins.
				if (actualFlows[k][i] < 0 || actualFlows[i][k] < 0)
					System.err.println("flow [" + i + "][" + k + "] < 0:  " +
									actualFlows[k][i]);
				
				// The margins accumulate with +=. This relies on setFlowData allocating fresh
				// zeroed arrays before each call.
				marginalFlowsRow[i] += actualFlows[i][k];  
				marginalFlowsCol[k] += actualFlows[i][k];  
				marginalFlowsRow[k] += actualFlows[k][i];  
				marginalFlowsCol[i] += actualFlows[k][i];  
			}				
		}
		
		marginSquareTotal = 0;
		for (int a = 0; a < numUnits; a++) {
			marginSquareTotal += marginalFlowsRow[a] * marginalFlowsCol[a]; 
			totalflow += marginalFlowsRow[a];
		}
		
		// Double.compare treats 0.0 and -0.0 as different, so only a positive-zero total takes
		// this branch.
		if(Double.compare(totalflow, 0)==0){
			System.err.println("Warning: the total flow is 0, # of regions = "+numUnits);
			// With no flow, an infinite denominator turns every finite expectation into 0 instead
			// of dividing by zero.
			adjusteddenominator = Double.POSITIVE_INFINITY;
			return;		
		}
		
		// Subtracting sum(row*col)/F is the same as the header formula E = fa*fb*F/(F*F - sum).
		// Example: rows (2,3,5), cols (4,4,2) give F = 10, sum = 8+12+10 = 30 and a denominator of
		// 10 - 3 = 7, so E(0,1) = 2*4/7 ≈ 1.14.
		adjusteddenominator = totalflow -marginSquareTotal/totalflow;
	}

	/***
	 * Gets the expected flow between nodes a and b.
	 */
	public double getBetweenUnitExpectation(int a, int b) {
		if (a==b) 
			return 0;
		
		// A self pair returns 0 so that it matches the zeroed diagonal of actualFlows.
		return marginalFlowsRow[a]/adjusteddenominator * marginalFlowsCol[b];
	}
	
	/***
	 * Get a matrix of the expected flows between a set of nodes as specified by a subset of IDs.
	 * 
	 * @param nodeIDs IDs of the nodes in question
	 * @param useSub whether using the sub network flow table or not
	 * @return
	 * 		A AxA array containing the expected flows.
	 */
	public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub){
		int num = nodeIDs.length;
		double[][] exMatrix = new double[num][num];
		
		// Without useSub, values are read from the cache built in setFlowData. With useSub, they
		// are computed from the current sub margins.
		if(!useSub){
			for (int i=0; i<num; i++) {
				for (int j=0; j<num; j++) {
					exMatrix[i][j] = fullExpectationMatrix[nodeIDs[i]][nodeIDs[j]];
				}				
			}	
			return exMatrix;
		}
			
		for (int i=0; i<num; i++) {
			for (int j=0; j<num; j++) {
				exMatrix[i][j] = this.getBetweenUnitExpectationFromSubset(nodeIDs[i], nodeIDs[j]);				
			}				
		}	
			
		return exMatrix;
	}
	
	/***
	 * Get a matrix of the actual flows between a set of nodes as specified by a subset of IDs.
	 * 
	 * @param nodeIDs IDs of the nodes in question
	 * @return
	 * 		A AxA array containing the actual flows.
	 */
	public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs){
		int num = nodeIDs.length;
		double[][] flowMatrix = new double[num][num];
		
		for (int i=0; i<num; i++) {
			for (int j=0; j<num; j++) {
				flowMatrix[i][j] = this.actualFlows[nodeIDs[i]][nodeIDs[j]];				
			}				
		}	
			
		return flowMatrix;
	}	
	
	/***
	 * Computes the total expected flow between two regions A and B.
	 * 
	 * @param regionA
	 * 		Array of integers containing the IDs of nodes in region A
	 * @param startIncA
	 * 		The index (inclusive) of the region array to start calculating
	 * 		the expected flow from
	 * @param endExclA
	 * 		The index (exclusive) of the region array to end calculating
	 * 		the expected flow at
	 * @param regionB
	 * 		Array of integers containing the IDs of nodes in region B
	 * @param startIncB
	 * 		The index (inclusive) of the region array to start calculating
	 * 		the expected flow to
	 * @param endExclB
	 * 		The index (exclusive) of the region array to end calculating
	 * 		the expected flow at
	 */	
	public double getBetweenRegionExpectation(
			int[] regionA, int startIncA, int endExclA,
			int[] regionB, int startIncB, int endExclB) {
		double ex = 0;		
		double flowA = 0;
		double flowB = 0;			

		// Only the row margins of A and the column margins of B are summed, which gives the
		// expected flow from A to B.
		for (int a = startIncA; a < endExclA; a++) {
			flowA += marginalFlowsRow[regionA[a]]; 		
		}
		
		for (int b = startIncB; b < endExclB; b++) {
			flowB += marginalFlowsCol[regionB[b]]; 		
		}		
		
		// Example with the margins above: region {0} to region {1,2} gives 2*(4+2)/7 ≈ 1.71.
		ex=flowA*flowB/adjusteddenominator;
				
		return ex;
	}		
	
	
	
    
	/***
	 * Computes the total expected flow within a region based upon Marginal Flows.
	 * 
	 * @param region
	 * 		Array of integers containing the IDs of nodes in the region of 
	 * 		interest
	 * @param startInc
	 * 		The index (inclusive) of the region array to start calculating
	 * 		the expected flow from
	 * @param endExcl
	 * 		The index (exclusive) of the region array to end calculating
	 * 		the expected flow at
	 */	
	public double getWithinRegionExpectation(int[] region, int startInc, int endExcl) {
		double ex = 0;		
		double flowRow = 0;
		double flowCol = 0;	
		double flowA2 = 0;
	
		//operation within a partition		
		for (int a = startInc; a < endExcl; a++) {
			flowRow += marginalFlowsRow[region[a]]; 
			flowCol += marginalFlowsCol[region[a]]; 
			flowA2 += marginalFlowsRow[region[a]] * marginalFlowsCol[region[a]];		
		}
		
		// Subtracting the sum of row*col drops the self pairs a==a, which have no defined
		// expectation. Example with the margins above and region {0,1}: (2+3)*(4+4) - (8+12) = 20,
		// and 20/7 ≈ 2.86.
		ex=(flowRow*flowCol - flowA2)/(this.adjusteddenominator);
				
		return ex;
	}		
    
	/***
	 * Computes the total flow between two regions A and B sets of units.
	 * 
	 * @param regionA
	 * 		Array of integers containing the IDs of nodes in region
     * 		of interest
	 * @param startIncA
	 * 		The index (inclusive) of the region array to start calculating
	 * 		the flow from
	 * @param endExclA
	 * 		The index (exclusive) of the region array to end calculating
	 * 		the flow at
	 * @param regionB
	 * 		Array of integers containing the IDs of nodes in region
     * 		of interest
	 * @param startIncB
	 * 		The index (inclusive) of the region array to start calculating 
	 * 		the flow to
	 * @param endExclB
	 * 		The index (exclusive) of the region array to end calculating
	 * 		the flow at
	 */	
	public double getBetweenRegionFlow(int[] regionA, int startIncA, int endExclA,
		int[] regionB, int startIncB, int endExclB) {
		
		double flow = 0;

		for (int a = startIncA; a < endExclA; a++)  {
			int unitA = regionA[a];
			for (int b = startIncB; b < endExclB; b++)  {
				int unitB = regionB[b];		
				//self-flows are 0 in the flow matrix, so no check for unitA != unitB is needed
				flow += getActualFlow(unitA, unitB);		
			}	
		}

		return flow;
	}
	
	/***
	 * Computes the total flow within a region.
	 * 
	 * @param region
	 * 		Array of integers containing the IDs of nodes in region
     * 		of interest
     * @param startInc
	 * 		The index (inclusive) of the region array to start calculating 
	 * 		the flow at
     * @param endExcl
	 * 		The index (exclusive) of the region array to end calculating
	 * 		the flow at
	 */	
	public double getWithinRegionFlow(int[] region, int startInc, int endExcl) {
		//within a partition, part = flow within the region 
		double flow = 0;

		// operation within a partition
		for (int a = startInc; a < endExcl; a++) {
			int unitA = region[a];
			// Both loops cover the same range, so each ordered pair inside the region is summed
			// once, in each direction.
			for (int b = startInc; b < endExcl; b++) {
				int unitB = region[b];		
				//self-flows are 0 in the flow matrix, so no check for unitA != unitB is needed
				flow += getActualFlow(unitA, unitB);				
			}
		}
		
		return flow;
	}

	/**
	 * This returns the internal array, so writes by callers change every later flow query.
	 */
	public float[][] getActualFlows() {
		return actualFlows;
	}

	public double getActualFlow(int unitA, int unitB) {
		return actualFlows[unitA][unitB];
	}

	public double[] getPopulation() {
		return this.unitPopulation;
	}

	public double getPopulation(int unitID) {
		return this.unitPopulation[unitID];
	}

	public double getRegionPopulation(int[] region, int start, int end) {
		double pop = 0;
		for(int a=start; a<end;a++)
			pop += getPopulation(region[a]);
			
		return pop;
	}

	//test only
	public static void main(String[] args) {			
		float[][] flows = {
				{0, 147, 1, 25, 0, 14, 0, 18, 6, 0, 275, 0, 27, 0, 0},
				{0, 0, 22, 90, 86, 38, 22, 16, 28, 45, 9, 5, 26, 5, 11},
				{17, 42, 0, 74, 15, 115, 0, 19, 8, 0, 14, 0, 0, 0, 0},
				{7, 50, 0, 0, 242, 31, 0, 40, 4, 0, 369, 0, 11, 0, 0},
				{39, 54, 24, 25, 0, 11, 0, 62, 0, 22, 11, 0, 0, 12, 0},
				{0, 0, 122, 166, 0, 0, 18, 12, 0, 0, 0, 0, 0, 0, 0},
				{72, 64, 32, 0, 13, 6, 0, 43, 42, 0, 13, 0, 0, 0, 0},
				{56, 157, 28, 70, 91, 91, 4, 0, 14, 277, 65, 28, 15, 253, 302},
				{68, 70, 13, 0, 0, 29, 9, 94, 0, 137, 15, 18, 0, 11, 0},
				{9, 14, 0, 0, 0, 0, 0, 431, 5, 0, 0, 0, 0, 10, 23},
				{364, 21, 0, 56, 19, 13, 14, 38, 0, 7, 0, 72, 0, 0, 5},
				{0, 71, 13, 0, 0, 11, 0, 16, 0, 0, 0, 0, 66, 0, 0},
				{14, 253, 34, 46, 5, 0, 3, 0, 0, 0, 0, 100, 0, 113, 0},
				{9, 0, 1, 0, 0, 0, 0, 112, 5, 1, 2, 4, 0, 0, 74},
				{0, 18, 0, 0, 0, 0, 0, 460, 4, 0, 0, 0, 0, 32, 0}};
		
		//region assignment of each unit
		int[] regResults = {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
		int[][] regions = {
				{0, 1, 2, 3, 4, 5, 6, 7, 8},
				{9, 10, 11, 12, 13, 14}};
		
		float[] population = {43671, 140415, 29038, 20826, 51024, 11714, 21399, 112249,
				36583, 23988, 39593, 15922, 27867, 14254, 14123};
		
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows, population);
		
		MeasureSI_MODULARITY m = new MeasureSI_MODULARITY();
		m.setData(ex);
		
		for (int i = 0; i < flows.length; i++) {
			System.out.println();
			for (int k = 0; k < flows.length; k++) {
				System.out.print(ex.getBetweenUnitExpectation(i, k) + "\t");
			}
		}
		
		float expectation = 0;
		System.out.println("\n\nEXPECTATION:");
		for (int i = 0; i < regions.length; i++) {
			System.out.println();
			for (int k = 0; k < regions.length; k++) {
				if (i == k)
					expectation = (float) ex.getWithinRegionExpectation(regions[i], 0, regions[i].length);
				else
					expectation = (float) ex.getBetweenRegionExpectation(regions[i], 0, regions[i].length,
							regions[k], 0, regions[k].length);
				System.out.print(expectation + "\t");
			}
		}
		
		System.out.println("\n\nActual Flows:");
		for (int i = 0; i < regions.length; i++) {
			System.out.println();
			for (int k = 0; k < regions.length; k++) {
				if (i == k)
					expectation = (float) ex.getWithinRegionFlow(regions[i], 0, regions[i].length);
				else
					expectation = (float) ex.getBetweenRegionFlow(regions[i], 0, regions[i].length,
							regions[k], 0, regions[k].length);
				System.out.print(expectation + "\t");
			}
		}
		
		float[][] measures = m.calculateMeasureMatrixForRegions(regResults);
		System.out.println("\n\nMeasure Matrix for Regions:");
		for (int i = 0; i < regions.length; i++) {
			System.out.println();
			for (int k = 0; k < regions.length; k++) {
				System.out.print(measures[i][k] + "\t");
			}
		}
	}

	@Override
	public void setUnitShapes(Shape[] shps) {
		
	}

	public String toString(){
		return "ExpectationSI_FLOW_adj";
	}

	/**
	 * Recomputes the marginal flows and the adjusted denominator using only the flows
	 * among the given subset of units.
	 */
	//sub
	public void processFlowMatrixSubset(int[] subsetGlobalIDs){	
		// A subset as large as the whole network matches the full margins, so they are copied
		// back instead of recomputed.
		if(subsetGlobalIDs.length==actualFlows.length){
			System.arraycopy(marginalFlowsRow, 0, subMarginalFlowsRow, 0, actualFlows.length);
			System.arraycopy(marginalFlowsCol, 0, subMarginalFlowsCol, 0, actualFlows.length);
			subAdjustedDenominator = adjusteddenominator;
			return;
		}
			
		//reset and zero matrix, otherwise accumulation errors
		for(int i=0; i<subsetGlobalIDs.length;i++){
			subMarginalFlowsRow[subsetGlobalIDs[i]] = 0;
			subMarginalFlowsCol[subsetGlobalIDs[i]] = 0;
		}
			
		// The subset totals are accumulated in float, so they are less precise than the double
		// totals of the full network.
		float subTotalflow = 0;
		for(int i=0; i<subsetGlobalIDs.length;i++){	
			for(int j=0; j<subsetGlobalIDs.length;j++){
				// Skipping i==j mirrors the zeroed diagonal, so a self-flow never enters the sub
				// totals.
				if(i==j)
					continue;
								
				float flow = actualFlows[subsetGlobalIDs[i]][subsetGlobalIDs[j]];
								
				subMarginalFlowsRow[subsetGlobalIDs[i]] += flow; 
				subMarginalFlowsCol [subsetGlobalIDs[j]] += flow; 
	
				subTotalflow += flow;								
			}		
		}
					
		float subTotalflow2 = 0;
		for(int i=0; i<subsetGlobalIDs.length;i++){
			subTotalflow2 += subMarginalFlowsRow[subsetGlobalIDs[i]]
			                 *subMarginalFlowsCol[subsetGlobalIDs[i]];
		}
		
		// An infinite denominator makes every subset expectation 0 when the subset has no internal
		// flow.
		if(subTotalflow==0){
			System.err.println("subTotalflow = 0");
			subAdjustedDenominator = Double.POSITIVE_INFINITY;
		}
		else{
			subAdjustedDenominator = subTotalflow - subTotalflow2/subTotalflow;
		}
	}	
	
	public double getBetweenRegionExpectationFromSubset(
			int[] region1, int start1, int end1,
			int[] region2, int start2, int end2	) {
		
		double ex = 0;		
		double flowA = 0;
		double flowB = 0;
	
		for (int i = start1; i < end1; i++) {
			flowA += subMarginalFlowsRow[region1[i]]; 			
		}
		
		for (int j = start2; j < end2; j++) {
			flowB += subMarginalFlowsCol[region2[j]]; 			
		}
		
		ex=flowA/subAdjustedDenominator*flowB;
		
		return ex;
	}
	
	public double getWithinRegionExpectationFromSubset(int[] region, int startInc, int endExcl) {
		double ex = 0;		
		double flowRow = 0;
		double flowCol = 0;	
		double flowA2 = 0;
	
		//operation within a partition		
		for (int a = startInc; a < endExcl; a++) {
			flowRow += subMarginalFlowsRow[region[a]]; 
			flowCol += subMarginalFlowsCol[region[a]]; 
			flowA2 += subMarginalFlowsRow[region[a]] * subMarginalFlowsCol[region[a]];
		}
		ex=(flowRow*flowCol - flowA2)/subAdjustedDenominator;
				
		return ex;
	}

	@Override
	public void setFlowAndExpectation(int[] nodeIDs, int startIncA, int endExclA, int startIncB, int endExclB, boolean use_subset) {
		
		// Every row is reset because the loops below only add into the rows of units listed in
		// nodeIDs.
		for(int i=0; i<this.flowRegion.length; i++){
			Arrays.fill(flowRegion[i], 0);
			Arrays.fill(flowRegion_ToRegion[i], 0);
			Arrays.fill(flowRegion_FromRegion[i], 0);	
		}
		
		for(int i=0; i<this.expectationRegion.length; i++){
			Arrays.fill(expectationRegion[i], 0);
			Arrays.fill(expectationRegion_ToRegion[i], 0);
			Arrays.fill(expectationRegion_FromRegion[i], 0);	
		}
		
		// Column 0 holds totals toward region A, nodeIDs[startIncA..endExclA), and column 1 holds
		// totals toward region B, nodeIDs[startIncB..endExclB). flowRegion adds each pair's flow
		// to both of its units, so every pair is counted twice.
		for (int i = startIncA; i < endExclA; i++) {
			
			for (int j = startIncA; j < endExclA; j++) {									
				flowRegion_ToRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]]; 
				flowRegion_FromRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				
				flowRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				flowRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}									
			for (int j = startIncB; j < endExclB; j++) {									
				flowRegion_ToRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				flowRegion_FromRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				
				flowRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				flowRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}									
		}
		
		for (int i = startIncB; i < endExclB; i++) {	
			
			for (int j = startIncA; j < endExclA; j++) {									
				flowRegion_ToRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]]; 
				flowRegion_FromRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				
				flowRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				flowRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}									
			for (int j = startIncB; j < endExclB; j++) {									
				flowRegion_ToRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				flowRegion_FromRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				
				flowRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				flowRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}						
		}
		
		//calculate expectations
		if(use_subset){
			double subTotalflow = 0;
			double subMarginSquareTotal = 0;
			for (int i = startIncA; i < endExclA; i++) {				
				subTotalflow += flowRegion_ToRegion[nodeIDs[i]][0]+flowRegion_ToRegion[nodeIDs[i]][1];
				subMarginSquareTotal += (flowRegion_ToRegion[nodeIDs[i]][1]+flowRegion_ToRegion[nodeIDs[i]][0])*
										(flowRegion_FromRegion[nodeIDs[i]][1]+flowRegion_FromRegion[nodeIDs[i]][0]);
			}
			for (int i = startIncB; i < endExclB; i++) {				
				subTotalflow += flowRegion_ToRegion[nodeIDs[i]][0]+flowRegion_ToRegion[nodeIDs[i]][1];
				subMarginSquareTotal += (flowRegion_ToRegion[nodeIDs[i]][1]+flowRegion_ToRegion[nodeIDs[i]][0])*
										(flowRegion_FromRegion[nodeIDs[i]][1]+flowRegion_FromRegion[nodeIDs[i]][0]);
			}
			
			// As in processFlowMatrix, a zero subTotalflow gives an infinite denominator.
			if(subTotalflow==0)
				subAdjustedDenominator = Double.POSITIVE_INFINITY;
			else
				subAdjustedDenominator = subTotalflow -subMarginSquareTotal/subTotalflow;
		}
		
		
		// As with flows, expectationRegion credits both endpoints of a pair. ToRegion is keyed by
		// the source unit and FromRegion by the target unit.
		double expectation=0;
		for (int i = startIncA; i < endExclA; i++) {	
			
			for (int j = startIncA; j < endExclA; j++) {	
				expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
								
				expectationRegion[nodeIDs[i]][0] += expectation;
				expectationRegion[nodeIDs[j]][0] += expectation;
				
				expectationRegion_ToRegion[nodeIDs[i]][0] += expectation;
				expectationRegion_FromRegion[nodeIDs[j]][0]  += expectation;
			}									
			for (int j = startIncB; j < endExclB; j++) {	
				expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
								
				expectationRegion[nodeIDs[i]][1] += expectation;
				expectationRegion[nodeIDs[j]][0] += expectation;
				
				expectationRegion_ToRegion[nodeIDs[i]][1] += expectation;
				expectationRegion_FromRegion[nodeIDs[j]][0]  += expectation;
			}									
		}
		
		for (int i = startIncB; i < endExclB; i++) {	
			
			for (int j = startIncA; j < endExclA; j++) {	
				expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
								
				expectationRegion[nodeIDs[i]][0] += expectation;
				expectationRegion[nodeIDs[j]][1] += expectation;
				
				expectationRegion_ToRegion[nodeIDs[i]][0] += expectation;//expectation from i to j;
				expectationRegion_FromRegion[nodeIDs[j]][1]  += expectation;
			}									
			for (int j = startIncB; j < endExclB; j++) {					
				expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
								
				expectationRegion[nodeIDs[i]][1] += expectation;
				expectationRegion[nodeIDs[j]][1] += expectation;
				
				expectationRegion_ToRegion[nodeIDs[i]][1] += expectation;
				expectationRegion_FromRegion[nodeIDs[j]][1]  += expectation;
			}									
		}
		
	}

	/**
	 * This moves the contribution of each moved unit from one column to the other for every unit
	 * in nodeIDs, instead of rebuilding the tables. Each subtraction is matched by an equal
	 * addition, so a unit's column sum stays constant. That keeps the use_sub expectations, which
	 * read those sums, unchanged by the move.
	 */
	public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB, int[] lastmoveGlobalID, boolean use_sub) {
		
		// When fromAtoB is true, the moved units now count toward column 1 (region B). Otherwise
		// they count toward column 0 (region A).
		if(fromAtoB){
			for (int i = 0; i < lastmoveGlobalID.length; i++) {									
				for (int j = 0; j < nodeIDs.length; j++) {
					//flow
					double flowBetween = this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]
				                    	+ this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					
					flowRegion[nodeIDs[j]][0] -= (flowBetween);
					flowRegion[nodeIDs[j]][1] += (flowBetween);
					
					flowRegion_ToRegion[nodeIDs[j]][0]  -= this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]; 
					flowRegion_ToRegion[nodeIDs[j]][1]  += this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]; 
					
					flowRegion_FromRegion[nodeIDs[j]][0]  -=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					flowRegion_FromRegion[nodeIDs[j]][1]  +=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					
					//expectations
					double expectationBetween = 
						getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub)
						+ getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
										
					expectationRegion[nodeIDs[j]][0] -= expectationBetween;
					expectationRegion[nodeIDs[j]][1] += expectationBetween;
					
					expectationRegion_ToRegion[nodeIDs[j]][0] -= getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
					expectationRegion_ToRegion[nodeIDs[j]][1] += getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
					
					expectationRegion_FromRegion[nodeIDs[j]][0] -= getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
					expectationRegion_FromRegion[nodeIDs[j]][1] += getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
				}
			}
		}
		else{
			for (int i = 0; i < lastmoveGlobalID.length; i++) {									
				for (int j = 0; j < nodeIDs.length; j++) {
					//flow
					double flowBetween = this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]
				                    	+ this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					
					flowRegion[nodeIDs[j]][0] += (flowBetween);
					flowRegion[nodeIDs[j]][1] -= (flowBetween);
					
					flowRegion_ToRegion[nodeIDs[j]][0]  += this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]; 
					flowRegion_ToRegion[nodeIDs[j]][1]  -= this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]; 
					
					flowRegion_FromRegion[nodeIDs[j]][0]  +=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					flowRegion_FromRegion[nodeIDs[j]][1]  -=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					
					//expectations
					double expectationBetween = 
						getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub)
						+ getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
										
					expectationRegion[nodeIDs[j]][0] += expectationBetween;
					expectationRegion[nodeIDs[j]][1] -= expectationBetween;
					
					expectationRegion_ToRegion[nodeIDs[j]][0] += getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
					expectationRegion_ToRegion[nodeIDs[j]][1] -= getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
					
					expectationRegion_FromRegion[nodeIDs[j]][0] += getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
					expectationRegion_FromRegion[nodeIDs[j]][1] -= getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
				}
			}
		}
	}

	@Override
	public double getExpectationWithRegion(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean use_subset) {
		double expectation = 0;

		for(int i=startInc;i<endExcl;i++)
			expectation += this.expectationRegion[candidacy[i]][regionID];		
		
		//remove same region to avoid double counting
		if(candidateRegID==regionID)
			expectation -= 2*getWithinRegionExpectation(candidacy, startInc, endExcl, use_subset);
		
		return expectation;
	}
	
	@Override
	public double getExpectationWithRegionDirectional(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean use_subset, boolean candidateToRegion) {
		double expectation = 0;
	
		if(candidateToRegion){
			for(int i=startInc;i<endExcl;i++)
				expectation += this.expectationRegion_ToRegion[candidacy[i]][regionID];
		}
		else{
			for(int i=startInc;i<endExcl;i++)
				expectation += this.expectationRegion_FromRegion[candidacy[i]][regionID];
		}
		
		//remove same region to avoid double counting
		if(candidateRegID==regionID)
			expectation -= getWithinRegionExpectation(candidacy, startInc, endExcl, use_subset);
		
		return expectation;
	}
	

	@Override
	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID) {
		double flow = 0;
		
		for(int i=startInc;i<endExcl;i++)
			flow += this.flowRegion[candidacy[i]][regionID];
		
		//remove same region to avoid double counting
		if(candidateRegID==regionID)
			flow -= 2*getWithinRegionFlow(candidacy, startInc, endExcl);
		
		return flow;
	}
	
	@Override
	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID) {
		double flow = 0;
		
		// Unlike the five-argument overload, this one does not remove flow inside the candidate
		// set.
		for(int i=startInc;i<endExcl;i++)
			flow += this.flowRegion[candidacy[i]][candidateRegID];
		
		return flow;
	}
	
	@Override
	public double getFlowWithRegionDirectional(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID, boolean candidateToRegion) {
		double flow = 0;
		
		if(candidateToRegion){
			for(int i=startInc;i<endExcl;i++)
				flow += this.flowRegion_ToRegion[candidacy[i]][regionID];
		}
		else{
			for(int i=startInc;i<endExcl;i++)
				flow += this.flowRegion_FromRegion[candidacy[i]][regionID];
		}
		
		//remove same region to avoid double counting
		if(candidateRegID==regionID)
			flow -=  getWithinRegionFlow(candidacy, startInc, endExcl);
		
		return flow;
	}

	private double getWithinRegionExpectation(int[] region, int startInc, int endExcl, boolean use_sub) {
		if(use_sub){
			double ex = 0;		
			double flowRow = 0;
			double flowCol = 0;	
			double flowA2 = 0;
		
			//operation within a partition		
			for (int a = startInc; a < endExcl; a++) {
				// Each unit's margin in the subset is its to or from total summed over both
				// regions. The formula otherwise matches getWithinRegionExpectation.
				flowRow += flowRegion_ToRegion[region[a]][0] + flowRegion_ToRegion[region[a]][1]; 
				flowCol += flowRegion_FromRegion[region[a]][0] + flowRegion_FromRegion[region[a]][1]; 
				flowA2 += (flowRegion_ToRegion[region[a]][0] + flowRegion_ToRegion[region[a]][1]) *
						  (flowRegion_FromRegion[region[a]][0] + flowRegion_FromRegion[region[a]][1]);
				
			}
			ex=(flowRow*flowCol - flowA2)/subAdjustedDenominator;
					
			return ex;
		}
		
		return this.getWithinRegionExpectation(region, startInc, endExcl);
	}	

	private double getBetweenUnitExpectation(int a, int b, boolean useSub) {
		if (a == b)
			return 0;

		if(useSub){
			double flowOut = 0;
			double flowIn = 0;
			// A unit's subset margins are its totals toward regions A and B, taken from the tables
			// filled by setFlowAndExpectation. They are only valid after that call.
			flowOut = flowRegion_ToRegion[a][0] + flowRegion_ToRegion[a][1];
			flowIn = flowRegion_FromRegion[b][0] + flowRegion_FromRegion[b][1];
			return flowOut/subAdjustedDenominator*flowIn;			
		}
		
		return getBetweenUnitExpectation(a,b);
	}

	@Override
	public double getBetweenUnitExpectationFromSubset(int a, int b) {

		if (a == b)
			return 0;

		return subMarginalFlowsRow[a] / subAdjustedDenominator
				* subMarginalFlowsCol[b];
	}

	@Override
	public double getBetweenRegionExpectationSymmetric(int[] region1, int start1, int end1, int[] region2,
			int start2, int end2) {
		
		double ex1 = getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
		double ex2 = getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
		
		// The average of the two directions gives one value per unordered pair of regions.
		return (ex1+ex2)/2.0;
	}	
	
}
