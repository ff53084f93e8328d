/*
 * Computes in-migration rates, 1000 times a unit's in-flow divided by its population, for single
 * units and for the regions at each regionalization level. The constructor keeps the per-unit
 * population array. setRegionNetwork builds one region network per level and stores each region's
 * summed in-flow and summed population in parallel lists. The unit-level method reads the
 * inherited in-flows directly, while calculateInMigrationRateAtRegionLevel divides the stored
 * lists, so setRegionNetwork must run before it. main loads population, flows and regionalization
 * from CSV files, calls setNetworkAndMeasures, then setRegionNetwork, then both rate methods, and
 * writes the unit rates to a CSV.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;

import java.io.File;
import java.util.ArrayList;

public class NodeMeasureSI_InMigrationRate extends NodeMeasureSI{

	/*
	 * Calculates in migration rate (in migration / residential population * 1000) for each unit. 
	 * Normalization is generally done by 1000.  
 	/*
 	 **** Fields ****
 	*/
	private Network [] regionNetwork;
    /**
     * Region-to-region flow matrix for the level processed last; each pass of setRegionNetwork and
     * calculateInMigrationRateAtRegionLevel overwrites it.
     */
    private float [][] regionFlows;
    /**
     * Row j is a unit and column i a level, so regionalization[j][i] is the region ID of unit j at
     * level i.
     */
    private int[][] regionalization;
    private float [] pop; //Total population of each unit
    /**
     * One list per level holding each region's summed incoming flow, in region index order;
     * setRegionNetwork fills it.
     */
    private ArrayList<Float> regInFlow[];
    /**
     * Parallel to regInFlow: each region's summed population at the same level and index.
     */
    private ArrayList<Float> regPop[];
    
    /**** Constructors ****/
    
	/*
	 * @param population: Population of each node
	 */
    public NodeMeasureSI_InMigrationRate(float[] population) {
    	super();
		pop = population;
	}
      
    
    /****Main methods****/
	@Override
	public void setRegionNetwork(int[][] regResults) {
		 regionalization = regResults; //load regionalization results
		 // The level count comes from the column count of the first row, so regResults needs at
		 // least one row.
		 int numOfRegLevels = regionalization[0].length; //Number of regionalization levels
		 regionNetwork = new Network[numOfRegLevels];
		 regInFlow = new ArrayList[numOfRegLevels];
		 regPop = new ArrayList[numOfRegLevels];
		 
		 int num = getNumberofNodes();
		 int[] currentRegionIDs = new int[num];
		 int[] regionDataIDs = new int[num];
	     	     
		 for(int i = 0; i < numOfRegLevels; ++i){
			 regionNetwork[i] = new Network();
			 regInFlow[i] = new ArrayList<Float>();
			 regPop[i] = new ArrayList<Float>();
	         
			 // Copies column i so that the helpers below see one region ID per unit for this
			 // level.
			 for(int j = 0; j < num; ++j)
	        	currentRegionIDs[j] = regionalization[j][i];
	        	     
	    	 regionFlows = getRegionFlows(currentRegionIDs);
		     // regionDataIDs is filled so that the members of region j sit between offsets
		     // regIdx[j] and regIdx[j+1]; with regIdx {0,3,5} there are two regions, of 3 and 2
		     // units.
		     int [] regIdx = RegUtil.parseRegionResult(currentRegionIDs, regionDataIDs);
	      	 int numRegions = regIdx.length -1;
	      	         
	      	 //Put region members data IDs to 2D array(for convenience)
	      	 int[][] regions= new int[numRegions][];
	     	      
	      	 for(int j = 0; j < numRegions; ++j){
	      		  regions[j] = new int[regIdx[j+1]-regIdx[j]];
	      		  System.arraycopy(regionDataIDs, regIdx[j], regions[j], 0, regions[j].length);
	      	 }
	         
	      	 // The region count is taken from the flow matrix size, and regions[k] is indexed with
	      	 // it, so both counts must agree.
	      	 int r = regionFlows.length;
	      	 float pop = 0f;
	
		     for(int k = 0; k < r; ++k){
		    	pop = getRegionPopulation(regions[k], 0, regions[k].length);
		    	regPop[i].add(pop);
		    	regionNetwork[i].addNode(k);
		     }
		      
		    for(int k = 0; k < r; ++k){
		    	for(int l = 0; l < r; ++l){
		    		// Self-flows and entries that are zero or negative get no edge, so they never
		    		// add to a region's in-flow.
		    		if(k != l){
		    			if(regionFlows[k][l] > 0)
		    				regionNetwork[i].addEdge(k, l, regionFlows[k][l]);
		    		}
		    	}
		    }
		    //Set in flows
		    for(int k = 0; k < r; ++k){
				// Nodes were added as 0..r-1 in that order, and the code takes allNodes.objs[k] to
				// be region k.
				Bag edgesIn = regionNetwork[i].getEdgesIn(regionNetwork[i].allNodes.objs[k]);
				float inflw = 0f;
				for(int j = 0; j < edgesIn.numObjs; ++j){
					Edge edgeIn = (Edge) edgesIn.get(j);
					// The sum of weights on incoming edges is the region's in-migration from other
					// regions at this level.
					inflw += (float)edgeIn.getWeight();
				}
				regInFlow[i].add(inflw);
		    }
		 }

	}
	
	/**
	 * Sums population over region[start..end-1], where region holds unit indexes into pop.
	 */
	public float getRegionPopulation(int[] region, int start, int end){
		float pop = 0.0f;
		
		for(int a = start; a < end; ++a)
			pop += getPopulation(region[a]);
		
		return pop;
	}
	
	public ArrayList<Float> getRegionPopulation(int regLevelIndex){
		return regPop[regLevelIndex];
	}
	
	public float[] getPopulation(){
		return this.pop;
	}
	
	public float getPopulation(int unitID){
		return pop[unitID];
	}

	public float[] calculateInMigrationRate()
	{
		float[] inFlow = getInflow();
		float[][] flows = getFlows();

		// If the flow matrix and the population array differ in size, the error is reported and
		// null is returned.
		if (flows.length != pop.length) {
			SystemOutput.error("Error calculating in migration rate: The flow matrix and population array do not match!");
			return null;
		}

		int n = getNumberofNodes();
		float[] inMigrationRate = new float[n];
			
		for (int i = 0; i < n; ++i) {
			// Example: an in-flow of 250 into a unit of 50000 people gives 1000*250/50000 = 5 per
			// thousand. A population of zero yields Infinity or NaN under float division.
			float inmigrate =  1000 * inFlow[i]/pop[i];
			inMigrationRate[i] = inmigrate;
		}
	
		return inMigrationRate;
	}
	
	public float calculateInMigrationRate(int unitID, float popUnit)
	{
		float inFlow = getInflow(unitID);

		// Uses the caller's population rather than pop[unitID], so the caller chooses the
		// denominator.
		float inMigrationRate = 1000 * inFlow / popUnit;
		
		return inMigrationRate;
	}
	
	public ArrayList<Float>[] calculateInMigrationRateAtRegionLevel(){

		 ArrayList<Float>[] inMigrationRate = new ArrayList[regionalization[0].length];
		 int[] currentRegionIDs = new int[pop.length];
		 int[] regionDataIDs = new int[pop.length];
	       
	     for(int i = 0; i < regionalization[0].length; ++i){
	    	 inMigrationRate[i] = new ArrayList<Float>();
	    	 for(int j = 0; j < pop.length; ++j)
	        	currentRegionIDs[j] = regionalization[j][i];
	        	     
	    	 // regionFlows is recomputed here only to get the region count; the rates come from
	    	 // regInFlow and regPop.
	    	 regionFlows = getRegionFlows(currentRegionIDs);

		     int r = regionFlows.length;
		     float inmigrate = -1.0f;
		     for(int l = 0; l < r; ++l){
		         // Example: a summed in-flow of 1200 over a population of 400000 gives
		         // 1000*1200/400000 = 3.
		         inmigrate = 1000 * regInFlow[i].get(l)/regPop[i].get(l);
		         inMigrationRate[i].add(inmigrate);
		     }
		 }
		 return inMigrationRate;
	}
		
	public static void main(String[] args) 
	{
		// population
		File filepop = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\continental_cnty_Population.csv"); //Population
		ReadCSVFile popCSV = new ReadCSVFile(filepop, true);
		
		int rCnt = popCSV.rowCount;
		
		float[] populationMatrix = new float[rCnt];
		
		for (int i = 0; i < rCnt; i++) {
			// Column 1 holds the population, which is parsed as an integer and widened to float.
			populationMatrix[i] = Integer.parseInt(popCSV.values[i][1]); // 0 is fips id
		}

		//flows using the original fips ids
		NodeMeasureSI_InMigrationRate deneme = new NodeMeasureSI_InMigrationRate(populationMatrix);
		
		File fileFlow = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\continental_cnty_Migrationflows.csv");
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		// Convert the flow rows into float[][]
		rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		float[][] flowTable = new float[rCnt][cCnt - 1]; // the first column is row id, so cCnt reduces to cCnt - 1
	
		for (int i = 0; i < rCnt; i++) {
			for (int j = 1; j < cCnt; j++) {
				try {
					// Null cells become 0. A cell that fails to parse is logged with its 1-based
					// row and keeps the array default of 0.
					if (flowCSV.values[i][j]== null) {
						flowTable[i][j-1] = 0.0f;
					}
					else {
						float weight = (float) (1.0/Integer.parseInt(flowCSV.values[i][j]));

						flowTable[i][j-1] = Integer.parseInt(flowCSV.values[i][j]);
					}
				} catch (Exception ee) {
					System.out.println("row=" + (i+1) + ", col=" + j + ", value=" + flowCSV.values[i][j] + "," + flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
			}
		}
				
		//Read the regionalization result
		File regFile = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\alk_3pnt5M_Modularity_FT_Rook_popex1995.csv"); 
		SystemOutput.println("REGIONS: " + regFile.getName());
	
		ReadCSVFile regCSV = new ReadCSVFile(regFile, true);
		int locCnt = regCSV.rowCount;
		int setCnt = regCSV.colCount - 1; // first column is fipsid
		int[][] regResults = new int[locCnt][setCnt];
			
		for (int i = 0; i < locCnt; i++) {
			for (int j = 0; j < setCnt; j++) {
				try {
					// Level values start at column 1. Cells that fail to parse are logged and stay
					// 0.
					regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);
				} catch (Exception ee) {
					SystemOutput.println("row=" + i + ", col=" + (j+1) + ", value=" + regCSV.values[i][j+1] + "," + regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}
			
		deneme.setNetworkAndMeasures(flowTable); 
		deneme.setRegionNetwork(regResults);

		float[] inmigrate = deneme.calculateInMigrationRate();
		deneme.calculateInMigrationRateAtRegionLevel();	
		
		
		String[] colnames = new  String[2]; 
		String[] rownames = new String[rCnt];
			
		colnames[0] = "fips";
		colnames[1] = "inmigrate";
	
		// Row labels are the 0-based indexes of the flow-table rows, and the single data column
		// holds each unit's rate.
		for (int i=0; i<rownames.length; ++i)
			rownames[i] = i + "";

		float[][] centralityMeasures = new float[rownames.length][colnames.length - 1];
	
		//Iterate through nodes
		for (int j=0; j<rownames.length; ++j) {
			centralityMeasures[j][0] = inmigrate[j]; 
		}
	
		ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures, "C:\\analyst\\analysis\\inmigrationrate.csv");

	}

}
