/*
 * Computes net migration, in-flow minus out-flow, and its rate per thousand residents, for single
 * units and for the regions at each regionalization level. The constructor keeps the population
 * array. setRegionNetwork builds a region network for each level and records each region's
 * in-flow, out-flow, net flow and population in parallel per-level lists.
 * calculateNetMigrationRateAtRegionLevel only divides those stored lists, so it depends on
 * setRegionNetwork having run. The unit-level methods read the inherited in-flows and out-flows.
 * main reads CSV inputs, calls setNetworkAndMeasures, then setRegionNetwork, then the rate
 * methods, and writes the unit rates out.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.findDataFolder;

import java.io.File;
import java.util.ArrayList;

public class NodeMeasureSI_NetMigrationRate extends NodeMeasureSI{

	/*
	 * Calculates net migration rate (in migration - out migration) for each unit. 
	 * Normalization is generally done by 1000.  
 	/*
 	 **** Fields ****
 	*/
	private Network [] regionNetwork;
    /**
     * Flow matrix of the level handled last; it is replaced on every level pass.
     */
    private float [][] regionFlows;
    /**
     * Region ID of unit j at level i is regionalization[j][i]; rows are units, columns are levels.
     */
    private int[][] regionalization;
    private float [] pop; //Total population of each unit
    /**
     * Per-level lists of region out-flow, in region index order.
     */
    private ArrayList<Float> regOutFlow[];
    private ArrayList<Float> regInFlow[];
    /**
     * Per-level lists of region in-flow minus out-flow; these and regPop are the inputs to the
     * region rates.
     */
    private ArrayList<Float> regNetFlow[];
    private ArrayList<Float> regPop[];
    
    /**** Constructors ****/
    
	/*
	 * @param population: Population of each node
	 */
    public NodeMeasureSI_NetMigrationRate(float[] population) {
    	super();
		pop = population;
	}
      
    
    /****Main methods****/
	@Override
	public void setRegionNetwork(int[][] regResults) {
		 regionalization = regResults; //load regionalization results
		 // The first row's column count sets the number of levels, so at least one row is
		 // required.
		 int numOfRegLevels = regionalization[0].length; //Number of regionalization levels
		 regionNetwork = new Network[numOfRegLevels];
		 regPop = new ArrayList[numOfRegLevels];
		 regNetFlow = new ArrayList[numOfRegLevels];
		 regInFlow = new ArrayList[numOfRegLevels];
		 regOutFlow = new ArrayList[numOfRegLevels]; 
		 
		 int num = getNumberofNodes();
		 int[] currentRegionIDs = new int[num];
		 int[] regionDataIDs = new int[num];
	     	     
		 for(int i = 0; i < numOfRegLevels; ++i){
			 regionNetwork[i] = new Network();
			 regNetFlow[i] = new ArrayList<Float>();
			 regInFlow[i] = new ArrayList<Float>();
			 regOutFlow[i] = new ArrayList<Float>();
			 regPop[i] = new ArrayList<Float>();
	         
			 // Copies level i's column into a per-unit array of region IDs for the helpers below.
			 for(int j = 0; j < num; ++j)
	        	currentRegionIDs[j] = regionalization[j][i];
	        	     
	    	 regionFlows = getRegionFlows(currentRegionIDs);
		     // regionDataIDs is filled so that the members of region j lie at offsets regIdx[j] up
		     // to regIdx[j+1]; for example, regIdx {0,2,6} means two regions of 2 and 4 units.
		     int [] regIdx = RegUtil.parseRegionResult(currentRegionIDs, regionDataIDs);
	      	 int numRegions = regIdx.length -1;
	      	         
	      	 //Put region members data IDs to 2D array(for convenience)
	      	 int[][] regions= new int[numRegions][];
	     	      
	      	 for(int j = 0; j < numRegions; ++j){
	      		  regions[j] = new int[regIdx[j+1]-regIdx[j]];
	      		  System.arraycopy(regionDataIDs, regIdx[j], regions[j], 0, regions[j].length);
	      	 }
	         
	      	 // The loop bound comes from the flow matrix, while regions[k] comes from the parsed
	      	 // offsets, so both must give the same region count.
	      	 int r = regionFlows.length;
	      	 float pop = 0f;
	
		     for(int k = 0; k < r; ++k){
		    	pop = getRegionPopulation(regions[k], 0, regions[k].length);
		    	regPop[i].add(pop);
		    	regionNetwork[i].addNode(k);
		     }
		      
		    for(int k = 0; k < r; ++k){
		    	for(int l = 0; l < r; ++l){
		    		// Diagonal entries and entries that are zero or negative produce no edge, so
		    		// flows within a region count in neither direction.
		    		if(k != l){
		    			if(regionFlows[k][l] > 0)
		    				regionNetwork[i].addEdge(k, l, regionFlows[k][l]);
		    		}
		    	}
		    }
		    //Set in and out flows
		    for(int k = 0; k < r; ++k){
				// Region k is taken to be allNodes.objs[k], which relies on the nodes having been
				// added in order 0..r-1 above.
				Bag edgesIn = regionNetwork[i].getEdgesIn(regionNetwork[i].allNodes.objs[k]);
				float inflw = 0f;
				for(int j = 0; j < edgesIn.numObjs; ++j){
					Edge edgeIn = (Edge) edgesIn.get(j);
					inflw += (float)edgeIn.getWeight();
				}
				
				Bag edgesOut = regionNetwork[i].getEdgesOut(regionNetwork[i].allNodes.objs[k]);
				float outflw = 0f;
				for(int j = 0; j < edgesOut.numObjs; ++j){
					Edge edgeOut = (Edge) edgesOut.get(j);
					outflw += (float)edgeOut.getWeight();
				}
				
				regInFlow[i].add(inflw);
				regOutFlow[i].add(outflw);

				// Example: an in-flow of 300 and an out-flow of 500 store a net flow of -200, so a
				// region that loses people gets a negative value.
				regNetFlow[i].add(inflw - outflw);
		    	
		    }
		 }
	}

	
	public ArrayList<Float>[] calculateNetMigrationRateAtRegionLevel(){

		 ArrayList<Float>[] netMigrationRate = new ArrayList[regionalization[0].length];
		 int[] currentRegionIDs = new int[pop.length];
		 int[] regionDataIDs = new int[pop.length];
	       
	     // setRegionNetwork must have run, because this loop reads regNetFlow and regPop;
	     // regionFlows is rebuilt here only for its length.
	     for(int i = 0; i < regionalization[0].length; ++i){
	    	 netMigrationRate[i] = new ArrayList<Float>();
	    	 for(int j = 0; j < pop.length; ++j)
	        	currentRegionIDs[j] = regionalization[j][i];
	        	     
	    	 regionFlows = getRegionFlows(currentRegionIDs);
		     
		     int r = regionFlows.length;
		     float netmigrate = -1.0f;
		     for(int l = 0; l < r; ++l){
		         // Example: a net flow of -200 over a population of 40000 gives 1000*(-200)/40000
		         // = -5 per thousand.
		         netmigrate = 1000 * regNetFlow[i].get(l)/regPop[i].get(l);
		         netMigrationRate[i].add(netmigrate);
		     }
		 }
		 return netMigrationRate;
	}
	
	/**
	 * Adds pop entries for the unit indexes region[start] through region[end-1].
	 */
	public float getRegionPopulation(int[] region, int start, int end){
		float pop = 0.0f;
		
		for(int a = start; a < end; ++a)
			pop += getPopulation(region[a]);
		
		return pop;
	}
	
	public float[] getPopulation(){
		return this.pop;
	}
	
	public float getPopulation(int unitID){
		return pop[unitID];
	}

	public float getNetFlow(int unitID){
		// Positive values mean more arrivals than departures for the unit.
		return getInflow(unitID) - getOutflow(unitID);
	}

	public float[] getNetFlow(){	
		float[] netFlow = new float[getNumberofNodes()];
		
		for(int i=0; i<getNumberofNodes(); ++i)
			netFlow[i] = getInflow(i) - getOutflow(i);
		
		return netFlow;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller alter the values the region
	 * rates are computed from.
	 */
	public ArrayList<Float> getRegionNetFlows(int regLevel){
		return regNetFlow[regLevel];
	}

	public ArrayList<Float>[] getAllRegionNetFlows(){
		return regNetFlow;
	}
	
	public float[] calculateNetMigrationRate() 
	{
		
		float[] inFlow = getInflow();
		float[] outFlow = getOutflow();
		float[][] flows = getFlows(); 

		// If the sizes differ, the error is reported and null is returned instead of an array.
		if (flows.length != pop.length) {
			SystemOutput.error("Error calculating net migration rate: The flow matrix and population array do not match!");
			return null;
		}

		int n = getNumberofNodes();
		float[] netMigrationRate = new float[n];
			
		for (int i = 0; i < n; ++i) {
			// Example: an in-flow of 120, an out-flow of 80 and a population of 20000 give
			// 1000*40/20000 = 2. A zero population yields Infinity or NaN.
			float netmigrate =  1000 * (inFlow[i] - outFlow[i]) /pop[i];
			netMigrationRate[i] = netmigrate;
		}
	
		return netMigrationRate;
	}
	
	public float calculateNetMigrationRate(int unitID, float pop)
	{
		float inFlow = getInflow(unitID);
		float outFlow = getOutflow(unitID);


		// The parameter pop hides the field, so the denominator is the caller's value, not the
		// stored population.
		float netMigrationRate =  1000 * (inFlow - outFlow) /pop;

		return netMigrationRate;
	}
	
	public static void main(String[] args) 
	{
		// Base folder of the inputs: the location findDataFolder returns for "cvstampusc",
		// followed by the migrationdata subfolder.
		String path = new StringBuilder(String.valueOf(findDataFolder.find("cvstampusc"))).append("\\migrationdata\\").toString();	
		
		// population
		File filepop = new File(new StringBuilder(String.valueOf(path)).append("continental_cnty_Population.csv").toString()); //Population
		ReadCSVFile popCSV = new ReadCSVFile(filepop, true);
		
		int rCnt = popCSV.rowCount;
		
		float[] populationMatrix = new float[rCnt];
		
		for (int i = 0; i < rCnt; i++) {
			// Population is read from column 1 as an integer and stored as float.
			populationMatrix[i] = Integer.parseInt(popCSV.values[i][1]); // 0 is fips id
		}

		
		//flows using the original fips ids
		
		File fileFlow = new File(new StringBuilder(String.valueOf(path)).append("continental_cnty_Migrationflows.csv").toString());
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		// Convert the flow rows into float[][]
		rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		float[][] flowTable = new float[rCnt][cCnt - 1]; // the first column is row id, so cCnt reduces to cCnt - 1
	
		for (int i = 0; i < rCnt; i++) {
			for (int j = 1; j < cCnt; j++) {
				try {
					// Null cells become 0. A cell that fails to parse is logged with its 1-based
					// row and stays at the default 0.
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
		File regFile = new File(new StringBuilder(String.valueOf(path)).append("alk_3pnt5M_Modularity_FT_Rook_popex1995.csv").toString()); 
		SystemOutput.println("REGIONS: " + regFile.getName());
	
		ReadCSVFile regCSV = new ReadCSVFile(regFile, true);
		int locCnt = regCSV.rowCount;
		int setCnt = regCSV.colCount - 1; // first column is fipsid
		int[][] regResults = new int[locCnt][setCnt];
			
		for (int i = 0; i < locCnt; i++) {
			for (int j = 0; j < setCnt; j++) {
				try {
					// Region IDs for each level start at column 1. Cells that fail to parse are
					// logged and stay 0.
					regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);
				} catch (Exception ee) {
					SystemOutput.println("row=" + i + ", col=" + (j+1) + ", value=" + regCSV.values[i][j+1] + "," + regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}
			
		// The object is built only once all inputs are read, and the calls follow the order flows,
		// regions, rates.
		NodeMeasureSI_NetMigrationRate deneme = new NodeMeasureSI_NetMigrationRate(populationMatrix);
		deneme.setNetworkAndMeasures(flowTable); 
		deneme.setRegionNetwork(regResults);

		float[] netmigrate = deneme.calculateNetMigrationRate();
		deneme.calculateNetMigrationRateAtRegionLevel();	
		
		
		String[] colnames = new  String[2]; 
		String[] rownames = new String[rCnt];
			
		colnames[0] = "fips";
		colnames[1] = "netmigrate";
	
		// Row labels are 0-based row indexes, and colnames.length - 1 gives one data column for
		// the unit net rate.
		for (int i=0; i<rownames.length; ++i)
			rownames[i] = i + "";

		float[][] centralityMeasures = new float[rownames.length][colnames.length - 1];
	
		//Iterate through nodes
		for (int j=0; j<rownames.length; ++j) {
			centralityMeasures[j][0] = netmigrate[j]; 
		}
	
		ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures, "\\netmigrationrate.csv");
		
	}

}
