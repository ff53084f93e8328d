package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;

import java.io.File;
import java.util.ArrayList;

/**
 * Computes out-migration rates per 1,000 residents, for single nodes and for each region at every
 * hierarchy level. Population is indexed by node ID, in the same order as the flow matrix rows.
 */
public class NodeMeasureSI_OutMigrationRate extends NodeMeasureSI {
		
	private Network[] regionNetwork; //holds region networks with aggregated edge weights
	private float[][] regionFlows;
	private int[][] regionalization;
	private float[] pop;
	private ArrayList<Float>[] regOutFlow;
	private ArrayList<Float>[] regPop;
	
	public NodeMeasureSI_OutMigrationRate(float[] population){
		this.pop = population;
	}	

	@Override
	public void setRegionNetwork(int[][] regResults){
		this.regionalization = regResults;
		int numOfRegLevels = this.regionalization[0].length;
		regionNetwork = new Network[numOfRegLevels];
		regOutFlow = new ArrayList[numOfRegLevels];
		regPop = new ArrayList[numOfRegLevels];
		
		int num = this.getNumberofNodes();
		int[] currentRegionIDs = new int[num];
		int[] regionDataIDs = new int[num];
		//For each hierarchy level, build the region network and collect region populations and outflows
		for(int i = 0; i < numOfRegLevels; ++i){	
			regionNetwork[i] = new Network();
			regOutFlow[i] = new ArrayList<Float>();
			regPop[i] = new ArrayList<Float>();
			//Create a region ID matrix for curretnRegionalization
			for(int j = 0; j < num; ++j){
				currentRegionIDs[j] = this.regionalization[j][i];
			}
			this.regionFlows = this.getRegionFlows(currentRegionIDs);
			// regIdx holds numRegions+1 boundaries into regionDataIDs. With regIdx {0, 3, 5},
			// region 0 is entries 0..2 and region 1 is entries 3..4.
			int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs, regionDataIDs);
			int numRegions = regIdx.length-1;
			int[][] regions = new int[numRegions][];		

			for(int k = 0; k < numRegions; ++k){
				regions[k]=new int[regIdx[k+1]-regIdx[k]];
				System.arraycopy(regionDataIDs,regIdx[k],regions[k],0,regions[k].length);				
			}
			// Row m of regionFlows and regions[m] must describe the same region, so r has to equal
			// numRegions.
			final int r = regionFlows.length;
			float pop = 0;
			/**
			 * Aggregate regional edge weights of the current region network
			 * based on individual node weights and add them to the 
			 * regionNetwork to be used later for calculating strength
			 * and other weight related node measures
			 */
			for(int m = 0; m < r; ++m) {
				pop = this.getRegionPopulation(regions[m], 0, regions[m].length);
				regPop[i].add(pop);				
				regionNetwork[i].addNode(m);		
			}				
			    for(int t = 0; t < r; ++t) {
			    	for(int u = 0; u < r; ++u) {
			    		// Within-region flows and zero flows get no edge, so a region's outflow
			    		// counts only moves to other regions.
			    		if(t != u && this.regionFlows[t][u] > 0.0f) {			    			
			    			regionNetwork[i].addEdge(t, u, this.regionFlows[t][u]);			    			
			    		}
			    	}
			    }
			   for(int s = 0; s < r; ++s) {
				    // Assumes allNodes keeps the order nodes were added in, so entry s lines up
				    // with regPop entry s.
				    Bag edgesOut = regionNetwork[i].getEdgesOut(regionNetwork[i].allNodes.objs[s]);
				    float outflw = 0;
					for(int k=0;k<edgesOut.numObjs;++k){
						Edge edgeOut = (Edge)edgesOut.get(k);
						outflw += (float)edgeOut.getWeight();
					}			
					regOutFlow[i].add(outflw);
			   }		 
		}
	}

	
	/**
	 * setRegionNetwork must run first, because this reads the regOutFlow and regPop lists it
	 * builds. A region with zero population gives Infinity, or NaN when its outflow is also zero.
	 */
	public ArrayList<Float>[] calculateOutMigrationRateAtRegionLevel(){
		ArrayList<Float>[]  outMigrationRate = new ArrayList[this.regionalization[0].length];
		int num = this.pop.length;
		int[] currentRegionIDs = new int[num];
		int[] regionDataIDs = new int[num];
		for(int i = 0; i < this.regionalization[0].length; ++i){		
			outMigrationRate[i] = new ArrayList();
			//Create a region ID matrix for current Regionalization
			for(int j = 0; j < this.pop.length; ++j){
				currentRegionIDs[j] = this.regionalization[j][i];
			}
			// Recomputed only to get r, the region count at this level.
			this.regionFlows = this.getRegionFlows(currentRegionIDs);
			final int r = this.regionFlows.length;		
			float outmigrate= -1;
			for(int l = 0; l < r; l++) {				
				// Rate per 1,000 residents: an outflow of 250 from a population of 50,000 gives
				// 250*1000/50000 = 5.
				outmigrate = (this.regOutFlow[i].get(l)*1000 / this.regPop[i].get(l));
				outMigrationRate[i].add(outmigrate);
			}
		}
		return outMigrationRate;
	}
	/**
	 * getRegionOutflow() <br>
	 * Returns the outflow of a region calculated by summing of outflows of individual site locations
	 * @param region an integer array of sites in a region
	 * @param start start index of region
	 * @param end end index of a region
	 * @return the summed outflow of the region
	 */
	public float getRegionOutflow(int[] region, int start, int end) {
		float outflow = 0.0f;
		for(int a = start; a < end; ++a) {
			outflow += this.getOutflow(region[a]);	
		}
		return outflow;
	}

	/**
	 * getRegionPopulation() <br>
	 * Returns the population of a region calculated by summing of population of individual 
	 * site locations
	 * @param region an integer array of sites in a region
	 * @param start start index of region
	 * @param end end index of a region
	 * @return the summed population of the region
	 */
	public float getRegionPopulation(int[] region, int start, int end) {
		float pop = 0.0f;
		for(int a = start; a < end; ++a) {
			pop += this.getPopulation(region[a]);
		}
		return pop;
	}
	
	public float[] getPopulation() {
		return pop;
	}
	
	public float getPopulation(int unitID){
		return pop[unitID];
	}
		
	/**
	 * Calculates the out migration rate of each location
	 * @return out migration rate of each location
	 */
	public float[] calculateOutMigrationRate(){
		float[] outFlow = getOutflow();
		float[][] flows = getFlows();
		if(flows.length != pop.length){		
			SystemOutput.error("Error calculating out migration rate: The flow matrix and population array do not match!");
			return null;
		}
		int n = getNumberofNodes();
		float[] outMigrationRate = new float[n];		
		for(int i=0; i<n; ++i){
			outMigrationRate[i] = (outFlow[i]*1000)/pop[i];
		}		
		return outMigrationRate;
	}
	
	/**
	 * Returns out migration rate of given ID
	 * @param unitID the node ID
	 * @param pop the population used as the base of the rate
	 * @return out migration rate of nodeID
	 */
	public float calculateOutMigrationRate(int unitID, float pop){
		float outFlow = getOutflow(unitID);
		float outMigrationRate = (outFlow*1000)/pop;
		
		return outMigrationRate;
	}
	
	/**
	 * main() <br>
	 * @param args
	 */
	public static void main(String args[]){
		/**Reading population data*/
		File filepop = new File("C:\\user1\\cvstampusc\\data\\migrationdata\\continental_cnty_Population.csv");
		ReadCSVFile popCSV =  new ReadCSVFile(filepop,true);
		int rCnt = popCSV.rowCount;				
		float[] populationMatrix = new float[rCnt];
		for(int i = 0; i<rCnt; ++i){
			// Population is read from column 1 as an integer. A non-integer value throws here,
			// outside any catch.
			populationMatrix[i] = Integer.parseInt(popCSV.values[i][1]);
		}		
		
		/**Reading flow data*/
		File fileFlow = new File("C:\\user1\\cvstampusc\\data\\migrationdata\\continental_cnty_Migrationflows.csv");		
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow,true);
		rCnt = flowCSV.rowCount;				
		int cCnt = flowCSV.colCount;			
		// Column 0 is the row label, so data column j is stored at j-1.
		float flowTable[][] = new float[rCnt][cCnt-1];
			
		for (int i=0;i<rCnt; i++){
			for (int j=1; j<cCnt; j++){
				try{
					if (flowCSV.values[i][j]==null){
						flowTable[i][j-1]=0;						
					}
					else {
						float weight = (float)(1.0/Integer.parseInt(flowCSV.values[i][j]));
						 flowTable[i][j-1] = Integer.parseInt(flowCSV.values[i][j] ); 
						}
				}
				catch (Exception ee ){
					System.out.println("row="+(i+1)+", col="+j+", value="+flowCSV.values[i][j]+","+flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
			}
		}	
				
		
				
		//********READ INPUT FILE NAME FOR REGION RESULTS FILE********
	    File fileReg = new File("C:\\user1\\cvstampusc\\data\\migrationdata\\alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
	    SystemOutput.println("REGIONS: "+fileReg.getName());
	    
	    //**********READ CSV *************//
		ReadCSVFile regCSV = new ReadCSVFile(fileReg,true);	
		
		int locCnt = regCSV.rowCount;				
		// Column 0 is the location label; each further column is one hierarchy level.
		int setCnt = regCSV.colCount-1;
		
		/**2d array to store location results for each set*/
	    int[][] regResults = new int[locCnt][setCnt];
	    
	    for (int i=0;i<locCnt; i++){
			for (int j=0; j<setCnt; j++){
				try{
					regResults[i][j]=Integer.parseInt(regCSV.values[i][j+1]);
				}				
				catch (Exception ee ){
					SystemOutput.println("row="+i+", col="+(j+1)+", value="+regCSV.values[i][j+1]+","+regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}
	    NodeMeasureSI_OutMigrationRate deneme = new NodeMeasureSI_OutMigrationRate(populationMatrix);
	    deneme.setNetworkAndMeasures(flowTable);
        deneme.setRegionNetwork(regResults);
        float[] outmigrate = deneme.calculateOutMigrationRate();
        deneme.calculateOutMigrationRateAtRegionLevel();
        String[] colnames = new String[2];
        // rCnt now holds the flow row count, so one output row is written per flow row, named by
        // its zero-based index.
        String[] rownames = new String[rCnt];
        colnames[0] = "fips";
        colnames[1] = "outmigrate";
        for (int i = 0; i<rownames.length; ++i){
        	rownames[i] = ""+i;        	
        }
        float[][] centralityMeasures = new float[rownames.length][colnames.length-1];
        for (int j=0;j<rownames.length; ++j){
        	centralityMeasures[j][0] = outmigrate[j];        	
          }
        ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures, 
        		"C:\\user1\\analysis"+"\\outmigrationrate"+".csv");		
		}	
}
