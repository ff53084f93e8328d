/*
 * Computes, for each node, the two-way flow to each neighbor times that neighbor's degree, summed
 * and divided by the node's strength. It does the same on region networks for each regionalization
 * level. The node-level methods read the flow matrix, neighbor sets, degrees and strengths from
 * the base measure. The region-level method rebuilds aggregated region flows per level with
 * getRegionFlows and pairs them with region strengths, degrees and neighbor sets indexed by that
 * level. main loads a flow table and a regionalization table from CSV, computes both variants,
 * prints the regional values and writes the node values to CSV.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.util.SystemOutput;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * NodeMeasureSI_WeightedAvgNearestNeighborDegree<br>
 *
 * Calculates the weighted average of the neighborhood size of nodes around 
 * a network node weighted by the corresponding weights of the edges that 
 * connect network Node and its neighbors
 *
 */
public class NodeMeasureSI_WeightedAvgNearestNeighborDegree extends NodeMeasureSI{
	
	/**
	 * Overwritten once per level by the region-level method, so after a call it holds the flows of
	 * the last level processed.
	 */
	private float[][] regionFlows;
	
	public NodeMeasureSI_WeightedAvgNearestNeighborDegree(){		
	}
	
	/**
	 * Calculates the weighted average nearest neighbor degree of all nodes
	 * @return the weighted nearest neighbor degrees of all nodes
	 */
	public float[] calculateWeightedAvgNearestNeighborDegree(){
		int n = getNumberofNodes();
		float[] strength = getStrength();
		float[][] flows = this.getFlows();
		
        float[] weightedAvgNearestNegDegree = new float[n];
        float Weight_X_NeighborhoodSize = 0.0f;
        float totalWeightBetween_i_and_j = 0.0f;
        float sumOfWeight_X_NeighborhoodSize = 0.0f;
        
    	Object neigh;
		int i, j;
		HashSet neighbors;
		Iterator iter;
		
		// A node with no neighbors sums to 0, and with strength 0 the division is 0f/0f, which
		// gives NaN rather than an exception.
		for(i=0; i<n; ++i){
			neighbors = getNeighbors(i);
			sumOfWeight_X_NeighborhoodSize = 0.0f;			
			    iter = neighbors.iterator() ;

			while(iter.hasNext()) {

				neigh = iter.next();
			    // The neighbor's hashCode is used as its node index, which matches the index when
			    // neighbors are stored as Integer objects.
			    j = neigh.hashCode();
			    totalWeightBetween_i_and_j = 0.0f;
			    // Flows in both directions are added, so the pair weight counts migration into and
			    // out of node i; the zero checks only skip adding nothing.
			    if(flows[j][i] != 0.0f) {
				    totalWeightBetween_i_and_j = totalWeightBetween_i_and_j +
				                                 flows[j][i];	
			    }
			    if(flows[i][j] != 0.0f) {
				    totalWeightBetween_i_and_j = totalWeightBetween_i_and_j +
				                                 flows[i][j];	
			    }
				Weight_X_NeighborhoodSize = totalWeightBetween_i_and_j * getDegree(j);
				sumOfWeight_X_NeighborhoodSize += Weight_X_NeighborhoodSize;
			}	

			// Example: neighbors j (flow i to j 2, j to i 3, degree 4) and k (flow i to k 5,
			// degree 2) give 5*4 + 5*2 = 30; with strength 10 the result is 3.0.
			weightedAvgNearestNegDegree[i] = sumOfWeight_X_NeighborhoodSize / strength[i];

			neighbors.clear();
		}
		return weightedAvgNearestNegDegree;
	}
	
	/**
	 * Calculates the weighted average nearest neighbor degree of the given node
	 * @return the weighted nearest neighbor degree of the given node
	 */
	public float calculateWeightedAvgNearestNeighborDegree(int unitID){
		getNumberofNodes();
		float strength = getStrength(unitID);
		float[][] flows = this.getFlows();
		
 
        float Weight_X_NeighborhoodSize = 0.0f;
        float totalWeightBetween_i_and_j = 0.0f;
        float sumOfWeight_X_NeighborhoodSize= 0.0f;
        float weightedAvgNearestNegDegree;
    	Object neigh;
		int j;
		HashSet neighbors;
		Iterator iter;
		
		neighbors = getNeighbors(unitID);
		sumOfWeight_X_NeighborhoodSize  = 0.0f;			
		    iter = neighbors.iterator() ;

		while(iter.hasNext()) {

			neigh = iter.next();
		    j = neigh.hashCode();
		    totalWeightBetween_i_and_j = 0.0f;
		    if(flows[j][unitID] != 0.0f) {
			    totalWeightBetween_i_and_j = totalWeightBetween_i_and_j +
			                                 flows[j][unitID];	
		    }
		    if(flows[unitID][j] != 0.0f) {
			    totalWeightBetween_i_and_j = totalWeightBetween_i_and_j +
			                                 flows[unitID][j];	
		    }
			Weight_X_NeighborhoodSize = totalWeightBetween_i_and_j * getDegree(j);
			sumOfWeight_X_NeighborhoodSize += Weight_X_NeighborhoodSize;
		}	

		// Same formula as the all-nodes version, restricted to unitID; a zero strength gives NaN
		// or infinity instead of failing.
		weightedAvgNearestNegDegree = sumOfWeight_X_NeighborhoodSize/strength;

		return weightedAvgNearestNegDegree;
	}
	
	public ArrayList<Float>[] calculateWeightedAvgNearestNeighborDegreeAtRegionLevel
									(int[][] regionalization){	
						SystemOutput.println("Calculating weighted average nearest neighbor degree at regional level...");

            ArrayList<Float>[] wANNReg = new ArrayList[regionalization[0].length];		
	
		int[] currentRegionIDs = new int[regionalization.length];
		
        float Weight_X_NeighborhoodSize = 0.0f;
        float totalWeightBetween_a_and_b = 0.0f;
        float sumOfWeight_X_NeighborhoodSize = 0.0f;
    	Object neigh;
		int a, b;
		HashSet neighbors;
		Iterator iter;	
		int r = -1;
		// Each column of regionalization is one level and each row a node, so currentRegionIDs
		// gets one level's region ID for every node.
		for (int i = 0; i < regionalization[0].length; ++i){		
			wANNReg[i] = new ArrayList<Float>();
			//Create a region ID matrix for curretnRegionalization
			for(int j = 0; j < regionalization.length; ++j){
				currentRegionIDs[j] = regionalization[j][i];
			}
			this.regionFlows = this.getRegionFlows(currentRegionIDs);
			r = regionFlows.length;		
		
			// Levels with two or fewer regions are skipped, leaving wANNReg[i] empty, so list
			// sizes can differ from the region count.
			if(r > 2){
				ArrayList<Float> regStrength = getRegionStrength(i);
				ArrayList<Float> regDegree = getRegionDegree(i);	
				
				for(a = 0; a < r; a++) {
					// Region neighbors, strengths and degrees are looked up by level i and region
					// index a, the same index that selects rows and columns of regionFlows.
					neighbors = getRegionNeighbors(a, i);
					sumOfWeight_X_NeighborhoodSize = 0.0f;			
					    iter = neighbors.iterator() ;
		
					while(iter.hasNext()) {	
						neigh = iter.next();
					    b = neigh.hashCode();
					    totalWeightBetween_a_and_b = 0.0f;
					    if(regionFlows[b][a] != 0.0f) {
						    totalWeightBetween_a_and_b = totalWeightBetween_a_and_b +
						                                 regionFlows[b][a];	
					    }
					    if(regionFlows[a][b] != 0.0f) {
						    totalWeightBetween_a_and_b = totalWeightBetween_a_and_b +
						                                 regionFlows[a][b];	
					    }
						// The neighbor's region degree stands in for the node degree used at node
						// level, so b must be a valid region index below r.
						Weight_X_NeighborhoodSize = totalWeightBetween_a_and_b * regDegree.get(b);
		
						sumOfWeight_X_NeighborhoodSize += Weight_X_NeighborhoodSize;
					}	
						wANNReg[i].add(sumOfWeight_X_NeighborhoodSize / regStrength.get(a));
					neighbors.clear();		
				}
			}		
		}		
		return wANNReg;
	}
	
	public static void main(String[] args){
		
		NodeMeasureSI_WeightedAvgNearestNeighborDegree measure = new NodeMeasureSI_WeightedAvgNearestNeighborDegree();
		
		/**Reading flow data*/
		File fileFlow = new File("C:\\user1\\cvstampusc\\data\\migrationdata\\continental_cnty_Migrationflows.csv");		
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow,true);
		int rCnt = flowCSV.rowCount;				
		int cCnt = flowCSV.colCount;			
		float flowTable[][] = new float[rCnt][cCnt-1];
			
		// Column 0 of the flow CSV is skipped and j-1 shifts the rest left; empty cells become 0,
		// and cells that fail to parse are reported and keep the array's default 0.
		for (int i=0;i<rCnt; i++){
			for (int j=1; j<cCnt; j++){
				try{
					if (flowCSV.values[i][j]==null){
						flowTable[i][j-1]=0;						
					}
					else {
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
		// The first column is excluded, so each remaining column becomes one regionalization level
		// in regResults.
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
	   
		// The flow matrix is set on the measure before the regionalization and before either
		// calculation reads degrees, strengths or region data.
		measure.setNetworkAndMeasures(flowTable);
        measure.setRegionNetwork(regResults);
		
		float[] wann = measure.calculateWeightedAvgNearestNeighborDegree();
		ArrayList<Float>[] wANNreg = measure.calculateWeightedAvgNearestNeighborDegreeAtRegionLevel(regResults);
		for (int i = 0; i < wANNreg.length; ++i){
			for (int j = 0; j < wANNreg[i].size(); ++j){
				SystemOutput.print(String.valueOf(wANNreg[i].get(j)));
			}
		}
	// Only the node-level values are written out, under the measure name weighAvgNN; the regional
	// values are just printed above.
	measure.writeToCSV(wann,"weighAvgNN","C:\\user1\\analysis");
		
	}
}
