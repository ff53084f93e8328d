/*
 * Computes a weighted clustering coefficient for the units of a flow network held by the
 * NodeMeasureSI base class: for every unit, for one unit, and for the regions of each
 * regionalization. Each variant walks a centre node's neighbors and finds pairs of neighbors
 * joined by an edge. For each pair it adds half the four flows between the centre and the two
 * neighbors, then scales the sum by 1/(strength*(degree-1)). Node hash codes serve as row and
 * column indices into the flow matrices. main sets the network and region networks before calling
 * the calculations.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.util.SystemOutput;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Weighted clustering coefficient of the units of a flow network, for single
 * units, for all units and for units aggregated into regions.
 */
public class NodeMeasureSI_WeightedClusteringCoef extends NodeMeasureSI {

	/**
	 * Flow matrix of the regionalization being processed, overwritten for each regionalization
	 * column in the regional calculation.
	 */
	private float[][] regionFlows;
	/**
	 * Millisecond timestamps, set only by main around the calculations.
	 */
	private static long starttime;
	private static long stoptime;
	/**
	 * Elapsed time in whole minutes; integer division truncates, so 119999 ms gives 1.
	 */
	private static long	elapsed;
	private double seconds;
	
	public NodeMeasureSI_WeightedClusteringCoef() {	}

	/**
	 * calculateWeightedClusteringCoefficient is calculating weighted clustering
	 * coefficients for all units in the system.
	 * 
	 */

	public float[] calculateWeightedClusteringCoefficient(){

		SystemOutput.println("Calculating weighted clustering coefficient...");
		
		int n = getNumberofNodes();
		float wCC[] = new float[n];
		Network network = getNetwork();
		
		/**
		 * get the flow matrix, strength and neighborhood size for each units
		 */
		float[][] flows = getFlows();
		float[] strength = getStrength();
		float[] neighborhoodSize = getDegree();
		float[] normFactor = new float[n];

		for (int i = 0; i < n; i++) {
		
			// For example, strength 10 and 3 neighbors give 1/(10*2) = 0.05. With one neighbor and
			// positive strength the divisor is zero, so the factor is float infinity, and its
			// product with the zero sum below is NaN.
			normFactor[i] = 1f/(strength[i]*(neighborhoodSize[i]-1));
			
		}
	
		float[] sumOfConnectedW = new float[n];
		float tempConnectionW = 0;

		// Holds "a,b" keys of neighbor pairs already counted for the current unit. Both orders are
		// stored, so a pair reached again from its other end or over a parallel edge is skipped.
		HashSet<String> triangles = new HashSet<String>();
		for(int i = 0; i<n; i++){
			
			sumOfConnectedW[i] = 0;
			HashSet neighbors = getNeighbors(i); 
			
			int indexNeighA = -1;
			int indexNeighB = -1;
			Iterator iter = neighbors.iterator(); 
			
			while (iter.hasNext())
			{
				Object neigh = iter.next();
				Bag edgesNeigh = network.getEdges(neigh, null);
	    		
				for (int j = 0; j < edgesNeigh.numObjs; j++)
				{
					Object toNode = ((Edge) edgesNeigh.objs[j]).getOtherNode(neigh);
					// The node's hashCode is used directly as its row and column index in flows.
					indexNeighA = neigh.hashCode();
					indexNeighB = toNode.hashCode();
					String triple = Integer.toString(indexNeighA)+","+Integer.toString(indexNeighB); 
		    	
					// Counts the pair only when the edge does not return to unit i, is not a
					// self-loop, ends at another neighbor of i, and has not been counted yet.
					if(!toNode.equals(network.allNodes.objs[i]) && !toNode.equals(neigh)
							&& neighbors.contains(toNode) && !triangles.contains(triple)){ 
	
						String triplet1 = Integer.toString(indexNeighA)+","+Integer.toString(indexNeighB);
						triangles.add(triplet1);
						
						String triplet2 = Integer.toString(indexNeighB)+","+ Integer.toString(indexNeighA);
						triangles.add(triplet2); //to avoid double counting of triangles
												
						// Example: flows[A][i]=2, flows[i][A]=4, flows[i][B]=1 and flows[B][i]=3
						// give (2+4+1+3)/2 = 5. With factor 0.05 and no other triangles, the
						// unit's coefficient is 0.25.
						tempConnectionW = flows[indexNeighA][i]; 
						tempConnectionW = tempConnectionW + flows[i][indexNeighA];
						tempConnectionW = tempConnectionW + flows[i][indexNeighB];
						tempConnectionW = tempConnectionW + flows[indexNeighB][i];
						tempConnectionW /= 2f;
						sumOfConnectedW[i] += tempConnectionW;
					}			
				}
			}	
			
			neighbors.clear();
			// Cleared for each unit, because a neighbor pair shared with another unit must be
			// counted again for that unit.
			triangles.clear();
		}
	
		for (int i = 0; i< n; i++){
			wCC[i] = normFactor[i] * sumOfConnectedW[i];
		}
		
		return wCC;
	}
	/** Calculates weighted clustering coefficient for one unit
	 *  @param unitID the id number of the unit for which weigthed clustering coef. will be calculated
	 *  @return returns the weighted clustering coefficient of one unit
	 */
	public float calculateWeightedClusteringCoefficient(int unitID) {
		
		getNumberofNodes();
		Network network = getNetwork();
		float wCC;
		
		
		/**
		 * get the flow matrix, and strength and neighborhood size of the unit
		 * get the normalization factor of the unit
		 */
		float[][] flows = getFlows();
		float strength = getStrength(unitID);
		int neighborhoodSize = (int) getDegree(unitID);
		// Same normalization as the all-units version, for unitID only; a degree of 1 makes the
		// divisor zero.
		float normFactor = 1f/(strength*(neighborhoodSize-1));
		
		float sumOfConnectedW = 0;
		float tempConnectionW = 0;
		HashSet neighbors = getNeighbors(unitID); 
		HashSet neighborsOfTheNeighbor = null;
		// Local to this call, so it needs no clearing; it only stops one neighbor pair from being
		// counted twice.
		HashSet<String> triangles = new HashSet<String>();
		
		
		int indexNeighA = -1;
		int indexNeighB = -1;
		Iterator iter = neighbors.iterator(); 
			
		while (iter.hasNext())
		{
			Object neigh = iter.next();
			Bag edgesNeigh = network.getEdges(neigh, null);
	    	
			for (int j = 0; j < edgesNeigh.numObjs; j++)
			{
				Object toNode = ((Edge) edgesNeigh.objs[j]).getOtherNode(neigh);
				indexNeighA = neigh.hashCode();
				indexNeighB = toNode.hashCode();
				String triple = Integer.toString(indexNeighA)+","+Integer.toString(indexNeighB); 
				
				// Same test as the all-units version, with unitID's entry in allNodes as the
				// centre node.
				if(!toNode.equals(network.allNodes.objs[unitID]) && !toNode.equals(neigh)
						&& neighbors.contains(toNode) && !triangles.contains(triple)){ 

					String triplet1 = Integer.toString(indexNeighA)+","+Integer.toString(indexNeighB);
					triangles.add(triplet1);

					String triplet2 = Integer.toString(indexNeighB)+","+ Integer.toString(indexNeighA);
					triangles.add(triplet2); //to avoid double counting of triangles
												
					tempConnectionW = flows[indexNeighA][unitID]; 
					tempConnectionW = tempConnectionW + flows[unitID][indexNeighA];
					tempConnectionW = tempConnectionW + flows[unitID][indexNeighB];
					tempConnectionW = tempConnectionW + flows[indexNeighB][unitID];
					tempConnectionW /= 2f;
					sumOfConnectedW += tempConnectionW;
				}			
			}
		}	
			
	
		wCC = normFactor * sumOfConnectedW;
		
		
		return wCC;
	}
	
	/** calculates weighted clustering coef for aggregated units at regional level
	 * @param regionalization 
	 * 
	 * @return returns the weigthed clustering coefficients of all units for all regionalizations
	 */
	public ArrayList<Float>[] calculateWeightedClusteringCoefficientAtRegionLevel(int[][] regionalization){

		SystemOutput.println("Calculating weighted clustering coefficient at regional level...");
		
		
        Network[] regionNetwork = getRegionNetwork();
        // One result list per column of regionalization. Row j is unit j, so regionalization[j][i]
        // is unit j's region ID under regionalization i.
        ArrayList[] wCCReg = new ArrayList[regionalization[0].length];
        
        int[] currentRegionIDs = new int[regionalization.length];
        int r = -1;
  
        // Reused across regionalizations and cleared before each one, so it holds the r factors of
        // the current regionalization only.
        ArrayList<Float> normFactor = new ArrayList<Float>();
        HashSet[] triangles = new HashSet[regionalization[0].length];
	
        for (int i = 0; i < regionalization[0].length; i++){
        	
        	wCCReg[i] = new ArrayList<Float>();
        	triangles[i] = new HashSet<String>();
     
        	for (int j = 0; j < regionalization.length; j++){
        		
        		currentRegionIDs[j] = regionalization[j][i];
        	}
      	
        	//get the region flow matrix 
        	regionFlows = getRegionFlows(currentRegionIDs);
        	r = regionFlows.length; // number of regions
        	
        	// With two or fewer regions no region can have two neighbors, so these
        	// regionalizations are skipped and keep an empty result list.
        	if (r <= 2 ) continue;
        	
        	/**
        	 * get the strength and neighborhood size for all units of regionalization i
        	 * get the normalization factor for all units
        	 */
        	ArrayList<Float> regStrength = getRegionStrength(i);
        	// Strength and degree are fetched by regionalization index i and then read by region
        	// index s, in the order of the rows of regionFlows.
        	ArrayList<Float> neighborhoodSize = getRegionDegree(i);

        	normFactor.clear();
        	for (int s = 0; s < r; s++){
        		normFactor.add( 1f/(regStrength.get(s)*(neighborhoodSize.get(s)-1))) ;
        	}
        	
			float[] sumOfConnectedW = new float[r];
			float tempConnectionW = 0;

			for (int a = 0; a < r; a++){ // for all units a at regionalization i
				sumOfConnectedW[a] = 0;
				HashSet neighbors = getRegionNeighbors(a,i); 
				int indexNeighA = -1;
				int indexNeighB = -1;
			
				Iterator iter = neighbors.iterator(); 

				while (iter.hasNext())
				{
					Object neigh = iter.next();
					// Edges come from the network of regionalization i. Region hash codes index
					// regionFlows the way unit hash codes index flows above.
					Bag edgesNeigh = regionNetwork[i].getEdges(neigh, null);

					for (int b = 0; b < edgesNeigh.numObjs; b++){
						
						Object toNode = ((Edge) edgesNeigh.objs[b]).getOtherNode(neigh);
						indexNeighA = neigh.hashCode();
						indexNeighB = toNode.hashCode();
						String triple = Integer.toString(indexNeighA)+","+Integer.toString(indexNeighB); 

						// The region at position a in allNodes is the centre; the other tests
						// match the unit-level version.
						if(!toNode.equals(regionNetwork[i].allNodes.objs[a]) && !toNode.equals(neigh)
								&& neighbors.contains(toNode) && !triangles[i].contains(triple)){ 

							String triplet1 = Integer.toString(indexNeighA)+","+Integer.toString(indexNeighB);
							triangles[i].add(triplet1);

							String triplet2 = Integer.toString(indexNeighB)+","+ Integer.toString(indexNeighA);
							triangles[i].add(triplet2); //to avoid double counting of triangles

							tempConnectionW = regionFlows[indexNeighA][a]; 
							tempConnectionW = tempConnectionW + regionFlows[a][indexNeighA];
							tempConnectionW = tempConnectionW + regionFlows[a][indexNeighB];
							tempConnectionW = tempConnectionW + regionFlows[indexNeighB][a];
							tempConnectionW /= 2f;
							sumOfConnectedW[a] += tempConnectionW;
						}			
					
					}

				}	

				neighbors.clear();            
				// Each regionalization has its own set, but it is still emptied after every
				// region, so shared neighbor pairs count once per region.
				triangles[i].clear();

			}
			
			for (int z = 0; z < r; z++){
				// Values are appended in region order 0 to r-1, so each list position equals the
				// region's position.
				wCCReg[i].add(normFactor.get(z)*sumOfConnectedW[z]);
			}
			
        }	
		
        return wCCReg;
	}
		
	
	public static void main(String[] args) {
		
		NodeMeasureSI_WeightedClusteringCoef measure = new NodeMeasureSI_WeightedClusteringCoef();
		
		File fileFlow = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\continental_cnty_Migrationflows.csv"); 
		// Column 0 of the flow file is skipped, so flowTable has one column fewer than the file.
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow,true);
		int rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		float[][] flowTable = new float[rCnt][cCnt-1];

		for (int i=0; i<rCnt; i++){
			for (int j=1; j<cCnt; j++){
				try {
					// Null cells become 0. A cell that fails integer parsing is logged with its
					// 1-based row and keeps Java's default of 0.
					if ( flowCSV.values[i][j] == null ){
						flowTable[i][j-1] = 0;
					} else {
						flowTable[i][j-1] = Integer.parseInt(flowCSV.values[i][j]);
					}
				} catch (Exception ee){
					System.out.println("row=" + (i+1) + ", col=" + j + ", value=" + flowCSV.values[i][j] + "," + flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
			}
		}
		
		File fileReg = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
		SystemOutput.println("REGIONS: " + fileReg.getName());
		// Column 0 is skipped, and each further column is one regionalization giving every unit's
		// region ID.
		ReadCSVFile regCSV = new ReadCSVFile(fileReg, true);
		int locCnt = regCSV.rowCount;
		int setCnt = regCSV.colCount-1;
		int[][] regResults = new int[locCnt][setCnt];
		
		for (int i=0; i<locCnt; i++){
			for (int j=0; j<setCnt; j++){
				try {
					regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);

				} catch (Exception ee){
					SystemOutput.println("row=" + i + ", col=" + (j+1) + ", value=" + regCSV.values[i][j+1] + "," + regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}

		
		// The network and region networks are set here, before any calculation runs.
		measure.setNetworkAndMeasures(flowTable) ;
		measure.setRegionNetwork(regResults);
		
		// The timed span covers both calculations and the printing of the regional values.
		starttime = System.currentTimeMillis();
		float wcc[] = measure.calculateWeightedClusteringCoefficient();

		ArrayList[] wccreg = measure.calculateWeightedClusteringCoefficientAtRegionLevel(regResults);
		
		for (int i =0; i< wccreg.length; i++){
			for(int j = 0; j< wccreg[i].size(); j++){
				SystemOutput.print(String.valueOf(wccreg[i].get(j)));
			}
		}
		
		stoptime = System.currentTimeMillis();
		elapsed = (stoptime-starttime)/(60000);
		
		System.out.println("elapsed time for calculating clustering coef: "+String.valueOf(elapsed)+ " min");
		
		// Only the unit-level coefficients are written to CSV, under the name wClusCoef.
		measure.writeToCSV(wcc, "wClusCoef", "C:\\analyst\\analysis");
	}
}
