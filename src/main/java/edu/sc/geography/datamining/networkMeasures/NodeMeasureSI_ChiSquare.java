/*
 * Computes chi-square statistics that compare observed flows between units with the expected flows
 * of an ExpectationSI_FLOW model. It gives undirected, inbound and outbound values per unit, and
 * running totals over the regions of each regionalization level. The flow matrix and node count
 * come from the NodeMeasureSI superclass, and unit populations come through the constructor.
 * setRegionNetwork must run before any region-level method, because it fills regPop, the per-level
 * region populations that those methods pass to the expectation model together with the region
 * flow matrix from getRegionFlows. main loads flows, populations and a regionalization from CSV
 * files and prints the unit-level and region-level undirected results.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.si.ExpectationSI_FLOW;
import edu.sc.geography.datamining.util.SystemOutput;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * Chi square measures of spatial interaction flows (undirected, inbound and outbound)
 * at the unit level and at the region level.
 * 
 *
 */
public class  NodeMeasureSI_ChiSquare extends NodeMeasureSI{

	/**
	 * Region-by-region flow matrix from the latest getRegionFlows call; each level loop overwrites
	 * it, so afterwards it holds the last level processed.
	 */
	private float[][] regionFlows;
	private int[][] regionalization;
	/**
	 * One list per regionalization level; entry m is the summed unit population of the m-th
	 * region, in the group order produced by RegUtil.parseRegionResult.
	 */
	private ArrayList<Float>[] regPop;
	/**
	 * Unit populations indexed by unit ID, kept by reference from the constructor argument.
	 */
	private float[] pop;
	
	/**
	 * Only stores populations; flows must be set through the superclass (main uses
	 * setNetworkAndMeasures) before any calculate method runs.
	 */
	public NodeMeasureSI_ChiSquare(float[] population) {
		super();
		this.pop = population;
	}
			
	/**
	 * For each unit i, sums (observed - expected)^2 / expected over every other unit j, where
	 * observed is flows[i][j] + flows[j][i]. Example: flows 30 and 10 with expectation 25 give (40
	 * - 25)^2 / 25 = 9. A zero expectation divides by zero in double arithmetic, giving Infinity
	 * or NaN.
	 */
	public float[] calculateUndirectedChiSquare(){
		int n = this.getNumberofNodes();
		float[] chiSquareUndirected = new float[n];
		float [][] flows=this.getFlows();
		// A new model is built from the current flows and populations on each call, so results
		// follow the flows present at call time.
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows,pop);
		
		for ( int i=0; i<n ;i++){
			for (int j=0; j<n;j++){
				if (i!=j){
					double actual = flows[i][j]+flows[j][i];
					double expected = ex.getBetweenUnitExpectation(i,j);
					chiSquareUndirected[i] += Math.pow((actual - expected),2)/expected;
				}				
			}
		}		

		return chiSquareUndirected;
	} // calculate
	
	/**
	 * Same sum as the array version, restricted to one unit; both the observed pair sum and the
	 * (unitID, i) argument order match, so it equals element unitID of that array.
	 */
	public float calculateUndirectedChiSquare(int unitID){
		float chiSquare = 0;
		int n = this.getNumberofNodes();		
		float [][] flows=this.getFlows();
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows,pop);
		
		for (int i=0; i<n;i++){
			if (i!=unitID){
				double actual = flows[i][unitID]+flows[unitID][i];
				double expected = ex.getBetweenUnitExpectation(unitID,i);
				// The double term is narrowed back to float by the compound assignment.
				chiSquare += (Math.pow((actual - expected),2)/expected);
			}				
		}		
		return chiSquare;
	} // calculate
	
	/**
	 * Inbound variant: observed is the flow from j into i, and expected is half the pair
	 * expectation, split evenly between the two directions. Example: pair expectation 20 gives 10;
	 * an inflow of 16 adds (16 - 10)^2 / 10 = 3.6.
	 */
	public float[] calculateInFlowChiSquare(){
		int n = this.getNumberofNodes();
		float[] chiSquareInFlow = new float[n];
		float [][] flows=this.getFlows();
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows,pop);
		
		for ( int i=0; i<n ;i++){
			for (int j=0; j<n;j++){
				if (i!=j){
					double actualInFlow = flows[j][i];
					double expectedInFlow = ex.getBetweenUnitExpectation(i,j)/2;
					chiSquareInFlow[i] += Math.pow((actualInFlow - expectedInFlow),2)/expectedInFlow;
				}				
			}
		}		

		return chiSquareInFlow;
	} // calculate
	
	/**
	 * Single-unit inbound sum, taking flows[i][unitID] as the flow into unitID.
	 */
	public float calculateInFlowChiSquare(int unitID){
		float chiSquareInFlow = 0;
		int n = this.getNumberofNodes();		
		float [][] flows=this.getFlows();
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows,pop);
		
		for (int i=0; i<n;i++){
			if (i!=unitID){
				double actualInFlow = flows[i][unitID];
				double expectedInFlow = ex.getBetweenUnitExpectation(unitID,i)/2;
				chiSquareInFlow += (Math.pow((actualInFlow - expectedInFlow),2)/expectedInFlow);
			}				
		}		
		return chiSquareInFlow;
	} // calculate
	
	/**
	 * Outbound variant: observed is flows[i][j] out of i, against the same halved pair expectation
	 * used for inbound.
	 */
	public float[] calculateOutFlowChiSquare(){
		int n = this.getNumberofNodes();
		float[] chiSquareOutFlow = new float[n];
		float [][] flows=this.getFlows();
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows,pop);
		
		for ( int i=0; i<n ;i++){
			for (int j=0; j<n;j++){
				if (i!=j){
					double actualOutFlow = flows[i][j];
					double expectedOutFlow = ex.getBetweenUnitExpectation(i,j)/2;
					chiSquareOutFlow[i] += Math.pow((actualOutFlow - expectedOutFlow),2)/expectedOutFlow;
				}				
			}
		}		

		return chiSquareOutFlow;
	} // calculate
	
	/**
	 * Single-unit outbound sum, taking flows[unitID][i] as the flow leaving unitID.
	 */
	public float calculateOutFlowChiSquare(int unitID){
		float chiSquareOutFlow = 0;
		int n = this.getNumberofNodes();		
		float [][] flows=this.getFlows();
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows,pop);
		
		for (int i=0; i<n;i++){
			if (i!=unitID){
				double actualOutFlow = flows[unitID][i];
				double expectedOutFlow = ex.getBetweenUnitExpectation(unitID,i)/2;
				chiSquareOutFlow += (Math.pow((actualOutFlow - expectedOutFlow),2)/expectedOutFlow);
			}				
		}		
		return chiSquareOutFlow;
	} // calculate
	
	
	
	/**
	 * 
	 * Calculates the undirected chi square values for the regions of every regionalization level
	 * 
	 * @return One list per regionalization level with the running chi square sum after each region
	 */
    public ArrayList<Float>[]  calculateUndirectedChiSquareAtRegionLevel(int[][] regionalization) {
		// The number of levels is the column count of row 0, so every unit row must have at least
		// that many columns.
		ArrayList<Float>[] chiSquareUndirectedReg = new ArrayList[regionalization[0].length];
		// Sized by unit count and reused for every level; each pass overwrites all of it.
		int[] currentRegionIDs = new int[regionalization.length];
		int r=-1;
		
		/* regionalization holds one row per unit and one column per regionalization level */
		for (int i = 0; i < regionalization[0].length; i++) {
			
			chiSquareUndirectedReg[i] = new ArrayList();
			
			for (int j = 0; j < regionalization.length; j++) {
				currentRegionIDs[j] = regionalization[j][i];
			}
			// Collapses unit flows into a region matrix whose row count r must match the number of
			// populations in regPop for this level.
			regionFlows = getRegionFlows(currentRegionIDs);
									
			r = regionFlows.length;
			
            // Populations come from regPop, so setRegionNetwork must have run with the same
            // regionalization; otherwise regPop is null or misaligned.
            float [] regionPop = new float[regPop[i].size()];
			
			for (int idx=0;idx<regPop[i].size();idx++){
				regionPop[idx]= regPop[i].get(idx);
			}
			
			ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
            ex.setFlowData(regionFlows,regionPop);
             			
			float chiSquareUndirected=0;
			
			for (int k=0; k<r;k++){
				for (int m=0; m<r;m++){					
					if (k!=m){
						double actual = ex.getActualFlow(k,m);
						double expected = ex.getBetweenUnitExpectation(k,m);
					  chiSquareUndirected += Math.pow((actual - expected),2)/expected; 
						 				  				  				
					}
				}  // for m
				// Adds the cumulative sum once per region, so the k-th entry covers regions 0..k
				// and the last entry is the level total. Example: contributions 2, 5 and 1 give
				// the list 2, 7, 8.
				chiSquareUndirectedReg[i].add(chiSquareUndirected);
			} // for k
						
		}  // for region level
		return chiSquareUndirectedReg;
}  // Calculates undirected flow for all the regions at all levels

    /**
     * Region-level inbound counterpart; it uses the same level loop and running-sum output as the
     * undirected version.
     */
    public ArrayList<Float>[]  calculateInFlowChiSquareAtRegionLevel(int[][] regionalization) {
		ArrayList<Float>[]chiSquareInFlowReg = new ArrayList[regionalization[0].length];
		int[] currentRegionIDs = new int[regionalization.length];
		int r=-1;
		
		/* regionalization holds one row per unit and one column per regionalization level */
		for (int i = 0; i < regionalization[0].length; i++) {
			
			chiSquareInFlowReg[i] =  new ArrayList();
			
			for (int j = 0; j < regionalization.length; j++) {
				currentRegionIDs[j] = regionalization[j][i];
			}
			regionFlows = getRegionFlows(currentRegionIDs);
			
			r = regionFlows.length;
			float [] regionPop = new float[regPop[i].size()];
			
			for (int idx=0;idx<regPop[i].size();idx++){
				regionPop[idx]= regPop[i].get(idx);
			}
			
			ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
            ex.setFlowData(regionFlows,regionPop);
			
			float chiSquareInFlow=0;
			
			for (int k=0; k<r;k++){
				for (int m=0; m<r;m++){
					
					if (k!=m){
						// Inbound to region k is read from row m, column k of the region matrix.
						double actualInFlow =regionFlows[m][k];
						double expectedInFlow = ex.getBetweenUnitExpectation(k,m)/2;
						 chiSquareInFlow += Math.pow((actualInFlow - expectedInFlow),2)/expectedInFlow;
												
			  		} // if
			  	} // for in flow
				
				chiSquareInFlowReg[i].add(chiSquareInFlow);
			}  // for out flow								
			
		}  // for region level
		
		return chiSquareInFlowReg;
	}  // Calculates In Flow for all the regions at all levels
    
    /**
     * Region-level outbound counterpart; it reads row k, column m as the flow leaving region k.
     */
    public ArrayList<Float>[]  calculateOutFlowChiSquareAtRegionLevel(int[][] regionalization) {
		ArrayList<Float>[]chiSquareOutFlowReg = new ArrayList[regionalization[0].length];
		int[] currentRegionIDs = new int[regionalization.length];
		int r=-1;
		
		/* regionalization holds one row per unit and one column per regionalization level */
		for (int i = 0; i < regionalization[0].length; i++) {
			
			chiSquareOutFlowReg[i] = new ArrayList();
			
			for (int j = 0; j < regionalization.length; j++) {
				currentRegionIDs[j] = regionalization[j][i];
			}
			regionFlows = getRegionFlows(currentRegionIDs);
			
			r = regionFlows.length;
			float [] regionPop = new float[regPop[i].size()];
			
			for (int idx=0;idx<regPop[i].size();idx++){
				regionPop[idx]= regPop[i].get(idx);
			}
			
			ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
            ex.setFlowData(regionFlows,regionPop);
			
			float chiSquareOutFlow=0;
			
			for (int k=0; k<r;k++){
				for (int m=0; m<r;m++){
					
					if (k!=m){
						double actualOutFlow =regionFlows[k][m];
						double expectedOutFlow = ex.getBetweenUnitExpectation(k,m)/2;
						 chiSquareOutFlow += Math.pow((actualOutFlow - expectedOutFlow),2)/expectedOutFlow;
						
					}
					
				} // for out flow
				
				chiSquareOutFlowReg[i].add(chiSquareOutFlow);
				
			}  // for out flow								
			
		}  // for region level
		
		return chiSquareOutFlowReg;
	}  // Calculates Out Flow for all the regions at all levels
    
    
	@Override
	public void setRegionNetwork(int[][] regResults) {
		this.regionalization = regResults;
		// The level count again comes from row 0's columns, and one population list is created per
		// level.
		int numOfRegLevels = regionalization[0].length;
		regPop = new ArrayList[numOfRegLevels];
		int num = getNumberofNodes();
		// Both arrays are sized by node count, so regResults needs at least that many rows.
		int[]currentRegionIDs = new int[num];
		int[]regionDataIDs = new int[num];
				
		/* regionalization holds one row per unit and one column per regionalization level */
	for (int i=0; i<numOfRegLevels; i++){
		 regPop[i] = new ArrayList();
		for (int j = 0; j < num; j++) {
			currentRegionIDs[j] = regionalization[j][i];			
		}
		
	    regionFlows = getRegionFlows(currentRegionIDs);
	    
	    // Fills regionDataIDs with unit IDs grouped by region and returns offsets; the loop below
	    // takes group k as the slice from regIdx[k] to regIdx[k+1], so there is one fewer region
	    // than offsets.
	    int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs, regionDataIDs);
	    
	    int numRegions = regIdx.length - 1; 
	    
	    /* a two dimensional array of which each row is a group of ids, which belong to a localized region */
	    int[][]regions = new int[numRegions][]; 
	    for (int k = 0; k < numRegions; k++) {
	    	regions[k] = new int[regIdx[k + 1] - regIdx[k]];
	    	System.arraycopy(regionDataIDs, regIdx[k], regions[k], 0, regions[k].length); //write ids (belonging to a region) to the group
	    }
	    
	    
	    // Iterates over the region-flow size but indexes the parsed groups, so both region counts
	    // must agree for the populations to line up.
	    int r = regionFlows.length;
	    float pop=0;
	    for (int m=0; m<r;m++){
	    	pop = getRegionPopulation(regions[m],0,regions[m].length);
    		regPop[i].add(pop);
	    }
	} // for each of the region levels	
   } // Calculates population 
	
	/**
	 * Sums populations of region[start] up to, but not including, region[end]; an empty range
	 * returns 0.
	 */
	public float getRegionPopulation(int[]region, int start, int end) {
		float pop = 0;
		for (int idx=start; idx<end; idx++){
			pop+= getPopulation(region[idx]);
		}
		return pop;
	}
	
	public float[] getPopulation() {
		return this.pop;
	}
	
	public float getPopulation(int unitID) {
		return this.pop[unitID];
	}
	
	public static void main(String[] args) {
	
		/// Reads a continential flow matrix	
		File fileFlow = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\continental_cnty_Migrationflows.csv");		
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		int rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		float[] populationMatrix; 
		
		// Column 0 of the flow CSV is skipped, so column j lands at j-1; null cells become 0, and
		// unparsable cells are logged and left 0.
		float [][] flowTable = new float[rCnt][cCnt-1];
		for (int i = 0; i < rCnt; i++) {
			for (int j = 1; j < cCnt; j++) {
				try{
					if(flowCSV.values[i][j]==null) flowTable[i][j-1] = 0;
					else flowTable[i][j-1] = Integer.parseInt(flowCSV.values[i][j]);
				}catch(Exception ee){
					System.out.println("row="+(i+1)+", col="+j+", value="+flowCSV.values[i][j]+","+flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
				
			}
		}
		
		/// Reads population matrix 
		File filepop = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\continental_cnty_Population.csv");		
		ReadCSVFile popCSV = new ReadCSVFile(filepop, true);
		// Sized by the flow row count, so the population file must have at least as many rows,
		// with values in column 1.
		populationMatrix = new float[rCnt];
		for (int i = 0; i<rCnt;i++){
		populationMatrix[i] = Integer.parseInt(popCSV.values[i][1]);
		}
		
	   // shows UnitLevel ChiSquare for all the  continental units by using Expectation SI Flow Model 	
	   NodeMeasureSI_ChiSquare deneme = new NodeMeasureSI_ChiSquare(populationMatrix);
	   deneme.setNetworkAndMeasures(flowTable);
	   float[]chisquare = deneme.calculateUndirectedChiSquare();
	   SystemOutput.print("Unit Level");
	   for (int i=0; i<chisquare.length;i++){
		   SystemOutput.print(""+chisquare[i]);
	   }
	   
	   // reads a regionalization structure for all the continental units 
	   File fileReg = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
	   SystemOutput.println("REGIONS: "+fileReg.getName());
	   
	   ReadCSVFile regCSV = new ReadCSVFile(fileReg, true);
	   int locCnt = regCSV.rowCount;
	   // Column 0 holds the unit id; each later column is one regionalization level.
	   int setCnt = regCSV.colCount-1; // first column is id
	   int[][]regResults = new int[locCnt][setCnt];
	   
	   for (int i = 0; i < locCnt; i++) {
			for (int j = 0; j < setCnt; j++) {
				try{
				regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);
				}catch(Exception ee){
					SystemOutput.println("row="+i+", col="+(j+1)+", value="+regCSV.values[i][j+1]+","+regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
	   }	
	   
	   // Must come before the region-level call so that regPop is filled for every level.
	   deneme.setRegionNetwork(regResults);
	   ArrayList[] chiSquareReg = deneme.calculateUndirectedChiSquareAtRegionLevel(regResults);
	   
	   for (int i=0; i<chiSquareReg.length;i++){
		   SystemOutput.print("Reg Level: "+i);
		   	// Each printed value is a running total, so the last one per level is that level's
		   	// overall chi-square.
		   	for (int j=0;j<chiSquareReg[i].size();j++){ 
		   		SystemOutput.print( chiSquareReg[i].get(j)+"");
		   	}
			   
		   }
	   }
	}
