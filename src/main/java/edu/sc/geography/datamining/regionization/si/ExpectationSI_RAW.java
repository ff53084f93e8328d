/*
 * Supplies flow and expectation figures for regionalization over a square origin-destination flow
 * matrix, with every expectation fixed at zero so that a measure comparing flow against
 * expectation works on raw flows. setFlowData must run first, because it copies the matrix and
 * population and sizes every working array that the other methods read. Region flows are summed
 * straight from the copied matrix over index ranges of unit-ID arrays. setFlowAndExpectation
 * builds per-unit tallies for two regions, updateFlowAndExpectation shifts them as units move, and
 * the getFlowWithRegion methods read them back.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;
import java.util.Arrays;

/**
 * The expectation matrix values are all zeros. Thus, 
 * FLOW values play the same role as the measure.
 */
public class ExpectationSI_RAW implements ExpectationSI{
		
	/**
	 * Flow matrix contains one-directional flow data. For convenience and speed,
	 * row numbers are used as origins and column numbers are used as destinations.
	 * 
	 */
	private float[][] actualFlows;
	/**
	 * Per-unit population indexed by unit ID; null when setFlowData was given no population, in
	 * which case the per-unit and region population getters cannot be used.
	 */
	private double[] unitPopulation; 
	/**
	 * Row and column marginals sized by setFlowData; processFlowMatrix leaves them at zero, so the
	 * sub-marginals start from zeros too.
	 */
	private double[] marginalFlowsRow;
	private double[] marginalFlowsCol;
	/**
	 * Sized n by n and filled with zeros, in keeping with every expectation being zero.
	 */
	private double[][] fullExpectationMatrix;
	/**
	 * Marginals restricted to a unit subset, rebuilt for the subset's units by
	 * processFlowMatrixSubset.
	 */
	double[] subMarginalFlowsRow;
	double[] subMarginalFlowsCol;
	//per unit: flow exchanged with region 0 and region 1
	private double[][] flowRegion;
	/**
	 * Directional per-unit tallies: ToRegion[u][k] sums flows from u into region k, and
	 * FromRegion[u][k] sums flows from region k into u. Column 0 is region A and column 1 is
	 * region B.
	 */
	private double[][] flowRegion_ToRegion;
	private double[][] flowRegion_FromRegion;
	/**
	 * These expectation tallies are only ever cleared to zero.
	 */
	private double[][] expectationRegion;
	private double[][] expectationRegion_ToRegion;
	private double[][] expectationRegion_FromRegion;
		
	/**
	 * Only prints which expectation variant is in use; no data exists until setFlowData is called.
	 */
	public ExpectationSI_RAW()
	{
		SystemOutput.println(
				"Expectation Calculation for 'Raw' measure:" +
				"\n    ExpectationSI_RAW E=0 ");
		return;
	}

	/**
	 * Validates shape, copies the inputs and allocates all state. On a shape error it reports and
	 * returns before touching any field, so the earlier data stays in place.
	 */
	@Override
	public void setFlowData(float[][] fdata, float[] population)
	{
		//square matrix required
		if(fdata.length!=fdata[0].length){
			SystemOutput.error("The flow matrix is not a sqare matrix!!!");
			return;
		}
		//population data length should match the flow data
		if(population!=null && fdata.length!=population.length){
			SystemOutput.error("The flow matrix and population array do not match!");
			return;
		}
		//flow matrix: one directional flow among all units
		int n=fdata.length;	
		actualFlows=new float[n][n];
		marginalFlowsRow=new double[n];
		marginalFlowsCol=new double[n];
		
		//copy the flow matrix
		for(int i=0; i<n; i++){
			// Rows are copied so that later changes to the caller's array do not reach
			// actualFlows.
			System.arraycopy(fdata[i], 0, actualFlows[i], 0, n);
		}
		
		//record population data
		if(population!=null)
		{
			unitPopulation=new double[n];
			for(int i=0; i<population.length; i++){
				unitPopulation[i]=population[i];
			}
		}
		else{
			unitPopulation=null;
		}
		
		//process the flow matrix
		processFlowMatrix();
		
		// Each of these tables has one row per unit and two columns, one for each of the two
		// regions set by setFlowAndExpectation.
		flowRegion=new double[n][2];
		expectationRegion=new double[n][2];
		
		expectationRegion_ToRegion=new double[n][2];
		expectationRegion_FromRegion=new double[n][2];
		flowRegion_ToRegion=new double[n][2];
		flowRegion_FromRegion=new double[n][2];
		
		subMarginalFlowsRow=new double[n];
		subMarginalFlowsCol=new double[n];
		
		// The sub-marginals start as copies of the full marginals, and processFlowMatrixSubset
		// later overwrites only the entries of the subset's units.
		System.arraycopy(marginalFlowsRow, 0, subMarginalFlowsRow, 0, n);
		System.arraycopy(marginalFlowsCol, 0, subMarginalFlowsCol, 0, n);
		fullExpectationMatrix=new double[n][n];
		
		for(int i=0; i<n;i ++){
			Arrays.fill(expectationRegion_ToRegion[i], 0);
			Arrays.fill(expectationRegion_FromRegion[i], 0);
			for(int j=0; j<n; j++){
				fullExpectationMatrix[i][j]=0;
			}
		}
		return;
	}
	
	private void processFlowMatrix()
	{
		return;
	}
	
	/**
	 * Returns zero whatever the pair of units.
	 */
	public double getBetweenUnitExpectation(int a, int b)
	{
		final double expectation=0.0;
		
		return expectation;
	}
	
	/**
	 * Only the length of nodeIDs is used, and useSub is ignored; the result is a fresh num-by-num
	 * matrix of zeros.
	 */
	public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub){
		final int num=nodeIDs.length;
		final double[][] exMatrix=new double[num][num];
		for(int i=0; i<num; i++){
			for(int j=0; j<num; j++){
				exMatrix[i][j]=0;
			}
		}
		return exMatrix;
	}
	
	/**
	 * Extracts the submatrix for the given units in list order; for example, nodeIDs {3,0} gives
	 * [[f33,f30],[f03,f00]].
	 */
	public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs)
	{
		final int num=nodeIDs.length;
		final double[][] flowMatrix=new double[num][num];
		for(int i=0; i<num; i++){
			for(int j=0; j<num; j++){
				flowMatrix[i][j]=actualFlows[nodeIDs[i]][nodeIDs[j]];
			}
		}
		return flowMatrix;
	}
	
	public double getBetweenRegionExpectation(int[] regionA, int startIncA, int endExclA, int[] regionB, int startIncB, int endExclB)
	{
		double ex=0;
		return ex;
	}
	
	public double getWithinRegionExpectation(int[] region, int startInc, int endExcl)
	{
		double ex=0;
		return ex;
	}
	
	/**
	 * Sums flows from every unit in regionA[startIncA..endExclA) to every unit in
	 * regionB[startIncB..endExclB), one direction only. Swapping the two regions gives the reverse
	 * flow.
	 */
	public double getBetweenRegionFlow(int[] regionA, int startIncA, int endExclA, int[] regionB, int startIncB, int endExclB)
	{
		double flow=0;	
		for(int a=startIncA; a<endExclA; a++)
		{
			final int unitA=regionA[a];
			for(int b=startIncB; b<endExclB; b++)
			{
				//calculate the flow between units
				final int unitB=regionB[b];					
				flow+=getActualFlow(unitA, unitB);	
			}
		}
		
		return flow;
	}

    /**
     * Sums flows over all ordered pairs inside region[startInc..endExcl), including each unit's
     * own diagonal entry, so a pair u,v contributes both f[u][v] and f[v][u].
     */
    public double getWithinRegionFlow(int[] region, int startInc, int endExcl)
	{
        double flow=0;	
	    for(int a=startInc; a<endExcl; a++)
	    {
	        final int unitA=region[a];
	        for(int b=startInc; b<endExcl; b++)
	        {
	            //calculate the flow between units
	            final int unitB=region[b];
	            	            
	            flow+=getActualFlow(unitA, unitB);	
	        }
	    }
    
       	return flow;
        }

	/**
	 * Returns the internal matrix itself, so any change the caller makes alters this object's
	 * flows.
	 */
	public float[][] getActualFlows(){
		return actualFlows;
	}

    public double getActualFlow(int unitA, int unitB)
    {
	    return actualFlows[unitA][unitB];
	}   

	public double[] getPopulation() {
		return unitPopulation;
	}
	public double getPopulation(int unitID) {
		return unitPopulation[unitID];
	}

	/**
	 * Sums population over region[start..end); for example, units {0,1} in the sample data give
	 * 43671+140415=184086.
	 */
	public double getRegionPopulation(int[] region, int start, int end) {
		double pop=0;
		for(int a=start; a<end; a++){
			pop+=getPopulation(region[a]);
		}
		return pop;
	}

	/**
	 * Builds a 15-unit sample, splits it into units 0-8 and 9-14, and prints unit expectations,
	 * region expectations, region flows and a modularity measure matrix, using a related
	 * expectation class.
	 */
	public static void main(String[] args)
	{
		float[][] flows=new float[][]{
				{0,147,1,25,0,14,0,18,6,0,275,0,27,0,0},
				{0,0,22,90,86,38,22,16,28,45,9,5,26,5,11},
				{17,42,0,74,15,115,0,19,8,0,14,0,0,0,0},
				{7,50,0,0,242,31,0,40,4,0,369,0,11,0,0},
				{39,54,24,25,0,11,0,62,0,22,11,0,0,12,0},
				{0,0,122,166,0,0,18,12,0,0,0,0,0,0,0},
				{72,64,32,0,13,6,0,43,42,0,13,0,0,0,0},
				{56,157,28,70,91,91,4,0,14,277,65,28,15,253,302},
				{68,70,13,0,0,29,9,94,0,137,15,18,0,11,0},
				{9,14,0,0,0,0,0,431,5,0,0,0,0,10,23},
				{364,21,0,56,19,13,14,38,0,7,0,72,0,0,5},
				{0,71,13,0,0,11,0,16,0,0,0,0,66,0,0},
				{14,253,34,46,5,0,3,0,0,0,0,100,0,113,0},
				{9,0,1,0,0,0,0,112,5,1,2,4,0,0,74},
				{0,18,0,0,0,0,0,460,4,0,0,0,0,32,0}};
		
		final int[] regResults=new int[15];
		regResults[9]=1;
		regResults[10]=1;
		regResults[11]=1;
		regResults[12]=1;
		regResults[13]=1;
		regResults[14]=1;
		int[][] regions=new int[2][];
		// The unset element 0 keeps its default of 0, so this region holds units 0 through 8.
		int[] region0=new int[9];
		region0[1]=1;
		region0[2]=2;
		region0[3]=3;
		region0[4]=4;
		region0[5]=5;
		region0[6]=6;
		region0[7]=7;
		region0[8]=8;
		regions[0]=region0;
		regions[1]=new int[]{9, 10, 11, 12, 13, 14};
		float[] population={43671, 140415, 29038, 20826, 51024, 11714, 21399, 112249, 36583, 23988, 39593, 15922, 27867, 14254, 14123}; 

		// setFlowData must precede setData so that the measure reads a populated expectation
		// object.
		final ExpectationSI_FLOW ex=new ExpectationSI_FLOW();
		ex.setFlowData(flows, population);
		final MeasureSI_MODULARITY m=new MeasureSI_MODULARITY();
		m.setData(ex);
		
		for(int i=0; i<flows.length; i++){
			System.out.println();
			for(int k=0; k<flows.length; k++){
				System.out.print(ex.getBetweenUnitExpectation(i, k)+"\t");
			}
		}
		
		float expectation=0f;
		System.out.println("\n\nEXPECTATION:");
		for(int i=0; i<regions.length; i++){
			System.out.println();
			for(int k=0; k<regions.length; k++){
				if(i==k)
					expectation=(float)ex.getWithinRegionExpectation(regions[i], 0, regions[i].length);
				else
					expectation=(float)ex.getBetweenRegionExpectation(regions[i], 0, regions[i].length, regions[k],0, regions[k].length);
				System.out.print(expectation+"\t");
			}
		}
		
		System.out.println("\n\nActual Flows:");
		for(int i=0; i<regions.length; i++){
			System.out.println();
			for(int k=0; k<regions.length; k++){
				if(i==k)
					expectation=(float)ex.getWithinRegionFlow(regions[i], 0, regions[i].length);
				else
					expectation=(float)ex.getBetweenRegionFlow(regions[i], 0, regions[i].length, regions[k],0, regions[k].length);
				System.out.print(expectation+"\t");
			}
		}
		
		// regResults labels each unit with its region index (0 or 1), matching the two explicit
		// region arrays.
		final float[][] measures=m.calculateMeasureMatrixForRegions(regResults);
		
		System.out.println("\n\nMeasure Matrix for Regions:");
		for(int i=0; i<regions.length; i++){
			System.out.println();
			for(int k=0; k<regions.length; k++){
				System.out.print(measures[i][k]+"\t");
			}
		}
		return;
	}

	@Override
	public void setUnitShapes(Shape[] shps) {
		
	}
	
	@Override
	public String toString(){
		return "ExpectationSI_RAW";
	}

	/**
	 * Rebuilds the sub-marginals for the subset's units from flows among subset members only.
	 * Self-flows are skipped, and units outside the subset keep their previous values.
	 */
	@Override
	public void processFlowMatrixSubset(int[] subsetGlobalIDs) {
	    // When the subset holds as many units as the whole matrix, it is taken to be the full set,
	    // and the copies made in setFlowData stand.
	    if(subsetGlobalIDs.length==actualFlows.length)
			return;
		for(int i=0; i<subsetGlobalIDs.length; i++){
			subMarginalFlowsRow[subsetGlobalIDs[i]]=0;
			subMarginalFlowsCol[subsetGlobalIDs[i]]=0;
		}
		float subTotalflow=0;
		for(int i=0; i<subsetGlobalIDs.length; i++){
			for(int j=0; j<subsetGlobalIDs.length; j++){
				if(i==j){
					continue;
				}
				final float flow=actualFlows[subsetGlobalIDs[i]][subsetGlobalIDs[j]];
				subMarginalFlowsRow[subsetGlobalIDs[i]]+=flow;
				subMarginalFlowsCol[subsetGlobalIDs[j]]+=flow;
				subTotalflow+=flow;
			}
		}		
	}

	@Override
	public double getBetweenRegionExpectationFromSubset(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		double ex=0;
		return ex;
	}

	@Override
	public double getWithinRegionExpectationFromSubset(int[] region,
			int startInc, int endExcl) {
		double ex=0;
		return ex;
	}

	/**
	 * Clears every tally, then fills column 0 or 1 for the units in nodeIDs[startIncA..endExclA)
	 * as region A and nodeIDs[startIncB..endExclB) as region B. use_subset is not consulted.
	 */
	@Override
	public void setFlowAndExpectation(int[] nodeIDs, int startIncA,
			int endExclA, int startIncB, int endExclB, boolean use_subset) {
		
		for(int i=0; i<flowRegion.length; i++){
			Arrays.fill(flowRegion[i], 0);
			Arrays.fill(flowRegion_ToRegion[i], 0);
			Arrays.fill(flowRegion_FromRegion[i], 0);
		}
		for(int i=0; i<expectationRegion.length; i++){
			Arrays.fill(expectationRegion[i], 0);
			Arrays.fill(expectationRegion_ToRegion[i], 0);
			Arrays.fill(expectationRegion_FromRegion[i], 0);
		}
			for(int i=startIncA; i<endExclA; i++){
				for(int j=startIncA; j<endExclA; j++){
					// For each origin i and destination j, ToRegion credits i under j's region and
					// FromRegion credits j under i's region.
					flowRegion_ToRegion[nodeIDs[i]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion_FromRegion[nodeIDs[j]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					// flowRegion credits both endpoints, so it holds two-way totals; a unit's
					// self-flow lands twice in its own column.
					flowRegion[nodeIDs[i]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion[nodeIDs[j]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
				}
				for(int j=startIncB; j<endExclB; j++){
					flowRegion_ToRegion[nodeIDs[i]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion_FromRegion[nodeIDs[j]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion[nodeIDs[i]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion[nodeIDs[j]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
				}
			}
			// Mirrors the pass above with region B units as origins, crediting column 1 where i's
			// region is B.
			for(int i=startIncB; i<endExclB; i++){
				for(int j=startIncA; j<endExclA; j++){
					flowRegion_ToRegion[nodeIDs[i]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion_FromRegion[nodeIDs[j]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion[nodeIDs[i]][0]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion[nodeIDs[j]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
				}
				for(int j=startIncB; j<endExclB; j++){
					flowRegion_ToRegion[nodeIDs[i]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion_FromRegion[nodeIDs[j]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion[nodeIDs[i]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
					flowRegion[nodeIDs[j]][1]+=actualFlows[nodeIDs[i]][nodeIDs[j]];
				}
			}
		
	}

	/**
	 * Shifts tallies for a move instead of rebuilding them. It needs tallies that match the
	 * partition before the move, and it adjusts only the units listed in nodeIDs. fromAtoB moves
	 * flow from column 0 to column 1, and false moves it back.
	 */
	@Override
	public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB,
			int[] lastmoveGlobalID, boolean use_sub) {
		if(fromAtoB)
		{
				for(int i=0; i<lastmoveGlobalID.length; i++)
				{
					for(int j=0; j<nodeIDs.length; j++)
					{
						// Example: a unit m moves from A to B, and a node j has f[j][m]=5 and
						// f[m][j]=3. Then flowRegion[j] moves 8 from column 0 to 1, ToRegion moves
						// 5, and FromRegion moves 3.
						final double flowBetween=actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
						flowRegion[nodeIDs[j]][0]-=flowBetween;
						flowRegion[nodeIDs[j]][1]+=flowBetween;
						
						flowRegion_ToRegion[nodeIDs[j]][0]-=actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
						flowRegion_ToRegion[nodeIDs[j]][1]+=actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
						flowRegion_FromRegion[nodeIDs[j]][0]-=actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
						flowRegion_FromRegion[nodeIDs[j]][1]+=actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];						
					}
				}				
				return;
			
		}
		else
		{
				for(int i=0; i<lastmoveGlobalID.length; i++)
				{
					for(int j=0; j<nodeIDs.length; j++)
					{
						final double flowBetween=actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
						flowRegion[nodeIDs[j]][0]+=flowBetween;
						flowRegion[nodeIDs[j]][1]-=flowBetween;
						
						flowRegion_ToRegion[nodeIDs[j]][0]+=actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
						flowRegion_ToRegion[nodeIDs[j]][1]-=actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
						flowRegion_FromRegion[nodeIDs[j]][0]+=actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
						flowRegion_FromRegion[nodeIDs[j]][1]-=actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];						
					}
				}	
				return;
		}
		
	}

	/**
	 * Returns zero whatever the arguments.
	 */
	@Override
	public double getExpectationWithRegion(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean use_sub) {
		double expectation=0;
		return expectation;
	}
	@Override
	public double getExpectationWithRegionDirectional(int[] candidacy,
			int startInc, int endExcl, int candidateRegID, int regionID,
			boolean use_sub, boolean candidateToRegion) {
		double expectation=0;
		return expectation;
	}

	/**
	 * Sums two-way tallies of the candidate units toward regionID.
	 */
	@Override
	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID) {
		double flow=0;
		for(int i=startInc; i<endExcl; i++){
			flow+=flowRegion[candidacy[i]][regionID];
		}
		// When the candidates sit in regionID, flow among themselves is counted from both ends.
		// For example, f[u][v]=4 and f[v][u]=2 add 12, so subtracting twice the within-flow of 6
		// leaves only the flow with the rest of the region.
		if(candidateRegID==regionID)
			flow-=getWithinRegionFlow(candidacy, startInc, endExcl)*2;
		return flow;
	}

	/**
	 * Same sum for the candidates' own region, without removing the flow among the candidates
	 * themselves.
	 */
	@Override
	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID) {
		double flow=0;
		for(int i=startInc; i<endExcl; i++){
			flow+=flowRegion[candidacy[i]][candidateRegID];
		}
		return flow;
	}

	/**
	 * candidateToRegion chooses the flows from the candidates into the region, or from the region
	 * into the candidates.
	 */
	@Override
	public double getFlowWithRegionDirectional(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID, boolean candidateToRegion) {
		double flow=0;
		if(candidateToRegion){
			for(int i=startInc; i<endExcl; i++){
				flow+=flowRegion_ToRegion[candidacy[i]][regionID];
			}
		}else{
			for(int i=startInc; i<endExcl; i++){
				flow+=flowRegion_FromRegion[candidacy[i]][regionID];
			}
		}		
		// In one direction, each internal flow appears once, so the within-flow is subtracted
		// once, not twice.
		if(candidateRegID==regionID)
			flow-=getWithinRegionFlow(candidacy, startInc, endExcl);
		
		return flow;
	}
	
	private double getWithinRegionExpectation(int[] region, int startInc, int endExcl, boolean use_sub)
	{
		double ex=0;
		return ex;
	}

	/**
	 * Returns zero whatever the arguments or useSub.
	 */
	private double getBetweenUnitExpectation(int a, int b, boolean useSub) {
		return 0;
	}

	@Override
	public double getBetweenUnitExpectationFromSubset(int a, int b) {
		return 0;
	}

	/**
	 * Returns zero, so the symmetric and one-way forms agree.
	 */
	@Override
	public double getBetweenRegionExpectationSymmetric(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		double ex=0;
		return ex;
	}	
}
