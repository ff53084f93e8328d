/*
 * Computes out-migration rates per 1000 residents, both for single spatial units and for regions
 * built from them. Flows, outflows and node counts come from the inherited network.
 * setRegionNetwork collapses units into regions at every regionalization level and stores each
 * region's population and total outgoing flow, which calculateOutMigrationRateAtRegionLevel later
 * divides. The two smoothing methods pool each unit with the neighbors in a neighborhood list,
 * either evenly or by distance-kernel weight, and subtract the flows that stay inside that pool.
 * main reads population, flow and region CSVs, builds both networks, computes three smoothed rate
 * columns and writes them to CSV.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.findDataFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * The population array is indexed by unit ID in the same order as the rows of the flow matrix, and
 * both smoothing methods return null when their lengths differ.
 */
public class NodeMeasureSI_OutMigRate_Smoothed extends NodeMeasureSI {

	/**
	 * One network per regionalization level; its nodes are region indices 0..r-1, not unit IDs.
	 */
	private Network[] regionNetwork;
	/**
	 * Overwritten at every level by setRegionNetwork and again by
	 * calculateOutMigrationRateAtRegionLevel, so afterwards it holds the last level's matrix.
	 */
	private float[][] regionFlows;
	/**
	 * Rows are units and columns are levels; every row is read up to row 0's column count.
	 */
	private int[][] regionalization;
	private float[] pop;
	/**
	 * regOutFlow[level].get(r) is region r's summed outgoing edge weight, and regPop holds the
	 * matching population at the same index.
	 */
	private ArrayList<Float>[] regOutFlow;
	private ArrayList<Float>[] regPop;
	
	/**
	 * Selectors for the KERNELTYPE argument of the weighted smoother; any other value makes that
	 * method return null.
	 */
	public static final int TRIANGULAR = 1;
	public static final int EPANECHNIKOV = 2;
	public static final int INVERSEDISTANCEWEIGHTED = 3;
	
	public NodeMeasureSI_OutMigRate_Smoothed(float[] population) {
		pop = population;
	}

		
	// creates a network for each region level
	@Override
	public void setRegionNetwork(int[][] regResults) {
		this.regionalization = regResults;
		int numOfRegLevels = this.regionalization[0].length;
		this.regionNetwork = new Network[numOfRegLevels];
		this.regOutFlow = new ArrayList[numOfRegLevels];
		this.regPop = new ArrayList[numOfRegLevels];
		int num = this.getNumberofNodes();
		// Both buffers are reused across levels; currentRegionIDs is fully rewritten on each pass.
		int[] currentRegionIDs = new int[num];
		int[] regionDataIDs = new int[num];
		for (int i = 0; i < numOfRegLevels; i++) { 
			this.regionNetwork[i] = new Network();
			this.regOutFlow[i] = new ArrayList<Float>();
			this.regPop[i] = new ArrayList<Float>();
			// current region ID's 
			for (int j = 0; j < num; j++) {
				currentRegionIDs[j] = this.regionalization[j][i]; 
		    } 
			this.regionFlows = getRegionFlows(currentRegionIDs);
			// regionDataIDs is read back as unit IDs grouped by region, with
			// regIdx[k]..regIdx[k+1] bounding region k; for example regIdx {0,3,5} gives two
			// regions of 3 and 2 units.
			int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs, regionDataIDs);
			int numRegions = regIdx.length - 1;//-1 since there was property cnt el at end
			int[][] regions = new int[numRegions][];
			for(int k = 0; k < numRegions; k++) {
				regions[k] = new int[regIdx[k+1] - regIdx[k]];
				System.arraycopy(regionDataIDs, regIdx[k], regions[k], 0, regions[k].length);
			}
			// The loop runs over the region flow matrix rows but indexes regions[m], so that
			// matrix may not have more rows than parsed regions; node m and regPop entry m refer
			// to the same region.
			int r = this. regionFlows.length;
			float pop = 0;
			// create a region network for each region level, and the nodes of the network are the regions, instead of the original spatial units
			for (int m = 0; m < r; m++) {
				pop = this.getRegionPopulation(regions[m], 0, regions[m].length);
				regPop[i].add(pop);
				this.regionNetwork[i].addNode(m);
			}
			// create the edges between the regional nodes. edge = region flows
			for (int t = 0; t < r; t++) {
			  for (int u = 0; u < r; u++) {
			    // Self-flows and non-positive flows create no edge, so a region's outflow counts
			    // only positive flows to other regions.
			    if (t != u) {
			      if (this.regionFlows[t][u] > 0) {
			        this.regionNetwork[i].addEdge(t, u, this.regionFlows[t][u]);					
			      }
			    }
			  }
			} 
			
			// compute the out-flow migration for each node
			for (int s = 0; s < r; s++) {
				Bag edgesOut = this.regionNetwork[i].getEdgesOut(this.regionNetwork[i].allNodes.objs[s]);
				float outflw = 0;
				// A region with no outgoing edges gets an outflow of 0.
				for (int k = 0; k < edgesOut.numObjs; k++) {
					Edge edgeOut = (Edge)edgesOut.get(k);
					outflw += edgeOut.getWeight();
				}
				this.regOutFlow[i].add(outflw);

			}
		}
		
	}
	
	/**
	 * Sums unit populations over region[start..end); an empty range returns 0.
	 */
	public float getRegionPopulation(int[] region, int start, int end){
		float pop = 0;
		for (int a = start; a < end; a++) {
			pop += getPopulation(region[a]);
		}	
		return pop;
	}
	
	public ArrayList<Float> getRegionPopulation(int regLevelIndex){
		return regPop[regLevelIndex];
	}
	
	public float[] getPopulation(){
		return pop;
	}
	
	public float getPopulation(int unitID){
		return pop[unitID];
	}
	
	/**
	 * Neighborhood element 0 is a per-unit list of Integer neighbor IDs, and element 1 is each
	 * unit's pooled population. For example, a unit with outflow 50, one neighbor with outflow 30,
	 * flows of 10 and 5 between them and a pooled population of 4000 gets 1000*(80-15)/4000 =
	 * 16.25.
	 */
	public float[] smoothOutMigrationRateUsingUniformKernel(ArrayList<Object> neighborhood) {
		float[][] flows = getFlows();
		float[] flowsInNeighborhood = new float[flows.length];
		float[] outFlowFromNeighborhood = new float[flows.length];
	            
		if (flows.length != pop.length){
			SystemOutput.error("Error calculating out migration rate: The flow matrix and population array do not match!");
			return null;
		}
		ArrayList[] unitsInTheNeighborhood = (ArrayList[]) neighborhood.get(0); 
		double[] popInTheNeighborhood = (double[]) neighborhood.get(1);
		for (int i = 0; i < unitsInTheNeighborhood.length; i++) {  			
			// The unit's own outflow seeds the pool before each neighbor's outflow is added.
			outFlowFromNeighborhood[i] = getOutflow(i);			
			for (int j = 0; j < unitsInTheNeighborhood[i].size(); j++) { 				
				outFlowFromNeighborhood[i] += getOutflow(((Integer) unitsInTheNeighborhood[i].get(j)).intValue());
				// Flows in both directions between the unit and a neighbor stay inside the pool,
				// so they are counted as internal.
				flowsInNeighborhood[i] += flows[(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())][i];
				flowsInNeighborhood[i] += flows[i][(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())];

				for (int k = 0; k < unitsInTheNeighborhood[i].size(); k++) {
					if (j == k) {
					} else {
						// Flows between two different neighbors are internal as well; j == k is
						// skipped, so a neighbor's self-flow is not added here.
						flowsInNeighborhood[i] += flows[(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())][(((Integer) unitsInTheNeighborhood[i].get(k)).intValue())];
					}
				}
			}
		}

		int n = getNumberofNodes();
		float[] smoothedOutMigrate = new float[n];
		for (int i = 0; i < n; i++) {
			// A pooled population of zero yields Infinity or NaN from the double division.
			smoothedOutMigrate[i] = (float)(1000 * (outFlowFromNeighborhood[i] - flowsInNeighborhood[i])/ popInTheNeighborhood[i]);
		}
		return smoothedOutMigrate;
	}

	/**
	 * Neighborhood element 2 holds a bandwidth per unit, and element 3 a distance matrix whose row
	 * i gives distances from unit i. Each neighbor's kernel weight is divided by the sum over that
	 * unit's neighbors, then used to scale the neighbor's outflow, population and origin flows.
	 */
	public float[] smoothOutMigrationRateUsingWeightedKernel(ArrayList<Object> neighborhood, int KERNELTYPE) {
		float[][] flows = getFlows();
	    float[] originWeightedFlowsWithinNeighborhood = new float[flows.length];
	      
	    
	    if (flows.length != pop.length){
	    	SystemOutput.error("Error calculating in migration rate: The flow matrix and population array do not match!");
	    	return null;
	    }
	    ArrayList[] unitsInTheNeighborhood = (ArrayList[]) neighborhood.get(0);
	    double[] weightedPopulation = new double[pop.length];
	    float[] bandwidth = (float[]) neighborhood.get(2);
	    float[][] distances = (float[][]) neighborhood.get(3);
	    float[] weightedOutFlowFromTheNeighborhood = new float[flows.length];
	    
		float[] sumOfLinearWeights = new float[flows.length];
		float[] sumOfEPANECHWeights = new float[flows.length];
		float[] sumOfInverseDistance = new float[flows.length];

		// This first pass only sums raw weights per unit. The triangular weight is 1 at distance 0
		// and 0 at the bandwidth, and negative raw weights beyond the bandwidth are included in
		// the sum.
		if (KERNELTYPE == TRIANGULAR) {
			for (int i = 0; i < unitsInTheNeighborhood.length; i++) {
				for (int j = 0; j < unitsInTheNeighborhood[i].size(); j++) { 
					double distance = distances[i][(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())];
					double distanceWeight = (((double) bandwidth[i] - distance) / bandwidth[i]);
					sumOfLinearWeights[i] += distanceWeight;
				}
			}
		} else if (KERNELTYPE == EPANECHNIKOV) {
			for (int i = 0; i < unitsInTheNeighborhood.length; i++) {
				for (int j = 0; j < unitsInTheNeighborhood[i].size(); j++) { 
					double distance = distances[i][(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())];
					// Epanechnikov weight 0.75 * (1 - (d / b)^2); with b = 100 and d = 50 this is
					// 0.5625.
					double distWeight = 0.75 * (1 - Math.pow(distance / bandwidth[i], 2));
					sumOfEPANECHWeights[i] += distWeight;
				}
			}
		} else if (KERNELTYPE == INVERSEDISTANCEWEIGHTED) {
			for (int i = 0; i < unitsInTheNeighborhood.length; i++) {
				for (int j = 0; j < unitsInTheNeighborhood[i].size(); j++) {
					double distance = distances[i][(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())];
					// A neighbor at distance 0 gives an infinite weight.
					double distWeight = 1/distance;
					sumOfInverseDistance[i] += distWeight;
				}
			}
		}
		for (int i = 0; i < unitsInTheNeighborhood.length; i++) { 
			// The unit itself enters with weight 1 on both outflow and population.
			weightedOutFlowFromTheNeighborhood[i] = getOutflow(i); 
			weightedPopulation[i] = (double) getPopulation(i);
			// With no positive bandwidth nothing is pooled, so the rate reduces to 1000 * own
			// outflow / own population.
			if (bandwidth[i] > 0) {
				for (int j = 0; j < unitsInTheNeighborhood[i].size(); j++) {									
					double normalizedDistWeight = -9999999;
					double distance = distances[i][(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())];// distance between unit i and its neighbor
					double inverseDist = 1/distance;
					if (KERNELTYPE == TRIANGULAR) {
						// With b = 100 and neighbors at 20 and 60, the raw weights 0.8 and 0.4 sum
						// to 1.2 and normalize to about 0.667 and 0.333.
						normalizedDistWeight = (((double) bandwidth[i] - distance) / bandwidth[i]) / sumOfLinearWeights[i];
					} else if (KERNELTYPE == EPANECHNIKOV) {
						normalizedDistWeight = 0.75 * (1 - Math.pow(distance / bandwidth[i], 2)) / sumOfEPANECHWeights[i];
					} else if (KERNELTYPE == INVERSEDISTANCEWEIGHTED) {
						normalizedDistWeight = (inverseDist / sumOfInverseDistance[i]);
					} else {
						// An unknown kernel type returns null only once a unit with positive
						// bandwidth and at least one neighbor is reached.
						SystemOutput.println("No kernel type selected!");
						return null;
					}

					// Clamping keeps neighbors beyond the bandwidth from subtracting outflow or
					// population.
					if (normalizedDistWeight <= 0) {
						normalizedDistWeight =  0;
					}
					
					double weightedoutflw = normalizedDistWeight * getOutflow(((Integer) unitsInTheNeighborhood[i].get(j)).intValue());
					weightedOutFlowFromTheNeighborhood[i] += weightedoutflw;
					double weightedpop = normalizedDistWeight * getPopulation((((Integer) unitsInTheNeighborhood[i].get(j)).intValue()));
					weightedPopulation[i] += weightedpop;
					
					// The flow from the neighbor into the unit is scaled by that neighbor's
					// normalized weight.
					originWeightedFlowsWithinNeighborhood[i] += (normalizedDistWeight * flows[(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())][i]);
					originWeightedFlowsWithinNeighborhood[i] += flows[i][(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())];

					for (int k = 0; k < unitsInTheNeighborhood[i].size(); k++) {
						if (j == k) {
						} else {
							double normalizedDistWeightOrigin = -9999999;
							// The weight for a flow from neighbor j to neighbor k comes from the
							// distance of the origin j, not of k.
							double distOrigin = distances[i][(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())];// distance between unit i and the origin neighbor
							double inverseDistO = 1/distOrigin;    //calculate weight						
							if (KERNELTYPE == TRIANGULAR) {
								 normalizedDistWeightOrigin = (((double) bandwidth[i] - distOrigin) / bandwidth[i]) / sumOfLinearWeights[i];
							} else if (KERNELTYPE == EPANECHNIKOV) {
								normalizedDistWeightOrigin = 0.75 * (1 - Math.pow(distOrigin / bandwidth[i], 2)) / sumOfEPANECHWeights[i];
							} else if (KERNELTYPE == INVERSEDISTANCEWEIGHTED){
								 normalizedDistWeightOrigin = (inverseDistO / sumOfInverseDistance[i]);
							} else {
								SystemOutput.println("No kernel type selected!");
								return null;
							}
							if (normalizedDistWeightOrigin < 0) {
								normalizedDistWeightOrigin =  0;
							}
							double weightedflw = normalizedDistWeightOrigin * flows[(((Integer) unitsInTheNeighborhood[i].get(j)).intValue())][(((Integer) unitsInTheNeighborhood[i].get(k)).intValue())];
							originWeightedFlowsWithinNeighborhood[i] += weightedflw;
						}
					}
				} 
			} else {
				originWeightedFlowsWithinNeighborhood[i] = 0;
				weightedPopulation[i] = pop[i];
			}			
		}

		int n = getNumberofNodes();
		float[] smoothedOutMigrationRate = new float[n];
		for (int i = 0; i < n; i++) {
			smoothedOutMigrationRate[i] = (float) (1000 * (weightedOutFlowFromTheNeighborhood[i] - originWeightedFlowsWithinNeighborhood[i])/ weightedPopulation[i]);
		}
		return smoothedOutMigrationRate;
	}
	
	/**
	 * Requires setRegionNetwork first, because it reads regionalization, regOutFlow and regPop;
	 * the returned lists are indexed by level, then by region.
	 */
	public ArrayList<Float>[] calculateOutMigrationRateAtRegionLevel() {
		ArrayList<Float>[] outMigrationRate = new ArrayList[this.regionalization[0].length];
		int[] currentRegionIDs = new int[pop.length];
		int[] regionDataIDs = new int[pop.length];
		for (int i = 0; i < this.regionalization[0].length; i++) {
			outMigrationRate[i] = new ArrayList<Float>();
			// current region ID's 
			for (int j = 0; j < pop.length; j++) {
				currentRegionIDs[j] = this.regionalization[j][i]; 
		    } 
			// Recomputed here only to get the region count r for the loop bound.
			this.regionFlows = getRegionFlows(currentRegionIDs);
			int r = this. regionFlows.length;
			float outmigrate = -1;
			for (int l = 0; l < r; l++) {
				 // For example, a regional outflow of 500 with population 20000 gives 25.
				 outmigrate = 1000 * this.regOutFlow[i].get(l)/this.regPop[i].get(l);
				//compute the out-migration rate for each region
				outMigrationRate[i].add(outmigrate);
				
					
				}
			}
		return outMigrationRate;
		}
	
	/**
	 * The pop parameter shadows the field, so the caller supplies the denominator; outflow 120
	 * with pop 8000 gives 15.
	 */
	public float calculateOutMigrationRate(int unitID, float pop ) {
		float outFlow = getOutflow(unitID);
		float outMigrationRate = 1000 * outFlow / pop;
		return outMigrationRate;
	}
		
	public static void main(String[] args) {
		
		
		ShapeFile shp = null;
		String shapefilename = findDataFolder.find() + "\\migrationdata\\TransformedToList\\continental_cnty_simplified.shp"; 
    	try {
    		shp = new ShapeFile(shapefilename);
    	} catch (Exception e1) {
    		e1.printStackTrace();
    		// Stops when the shapefile cannot be read, because the neighborhood is built from it.
    		return;
    	}
    	
		File filepop = new File(findDataFolder.find() + "\\migrationdata\\continental_cnty_Population.csv");
		ReadCSVFile popCSV = new ReadCSVFile(filepop, true);
		int rCnt = popCSV.rowCount;
	    float[] populationMatrix = new float[rCnt];

	    for (int i = 0; i < rCnt; i++) {
			// Column 1 is parsed as an integer population, and row order gives the unit ID.
			populationMatrix[i] = Integer.parseInt(popCSV.values[i][1]);
	    }

		NodeMeasureSI_OutMigRate_Smoothed test1 = new NodeMeasureSI_OutMigRate_Smoothed(populationMatrix);
		
		File fileFlow = new File(findDataFolder.find() + "\\migrationdata\\continental_cnty_Migrationflows.csv");
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		
		rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		// Column j of the CSV is stored at index j-1.
		float[][] flowTable = new float[rCnt][cCnt - 1];   // -1 cause the leftmost column is pseudo
		
		for (int i = 0; i<rCnt; i++) {
			for (int j = 1; j<cCnt; j++) {
			    try{
			    	// Empty cells become 0; an unparseable cell prints its position and stays at
			    	// the array default of 0.
			    	if (flowCSV.values[i][j] == null) {
			    		flowTable[i][j-1] = 0;
			    	} else {
			    		float weight = (float)(1.0/(Integer.parseInt(flowCSV.values[i][j])));
			    		flowTable[i][j-1] = Integer.parseInt(flowCSV.values[i][j]);
			    	}
			    }catch(Exception ee){
			    	System.out.println("row=" + (i+1) +", col=" + j + ", value=" + flowCSV.values[i][j]+","+flowCSV.values[i][j-1]);
			    	ee.printStackTrace();
			    }
			}
		}
		
		File fileReg = new File(findDataFolder.find() + "\\migrationdata\\alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
		SystemOutput.println("REGIONS: " + fileReg.getName());
		ReadCSVFile regCSV = new ReadCSVFile(fileReg, true);
		
		int locCnt = regCSV.rowCount;
		// The first column is skipped, each remaining column is one regionalization level, and row
		// i is unit i.
		int setCnt = regCSV.colCount-1;
		int[][] regResults = new int[locCnt][setCnt];
		
		for (int i = 0; i<locCnt; i++) {
			for (int j = 0; j<setCnt; j++) {
			    try{
			    	regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);
			    }catch(Exception ee){
			    	SystemOutput.println("row=" + i +", col=" + (j+1) + ", value=" + regCSV.values[i][j+1]+","+regCSV.values[i][j]);
			    	
			    	ee.printStackTrace();
			    }
			}
		}
		
		NodeMeasureSI_OutMigRate_Smoothed test = new NodeMeasureSI_OutMigRate_Smoothed(populationMatrix);
			
		// The flow network is set first because setRegionNetwork and the smoothers read node
		// counts, flows and outflows through the inherited getters.
		test.setNetworkAndMeasures(flowTable); 
		test.setRegionNetwork(regResults);
		// One neighborhood list is shared by all three smoothing calls.
		ArrayList<Object> neighborhood1000000 = MapUtil.determineNeighborhood(shp, populationMatrix, 1000000);


		float[] outmigrate = test.smoothOutMigrationRateUsingUniformKernel(neighborhood1000000);	
		float[] outmigrateTR = test.smoothOutMigrationRateUsingWeightedKernel(neighborhood1000000, TRIANGULAR);		
		float[] outmigrateEPA = test.smoothOutMigrationRateUsingWeightedKernel(neighborhood1000000, EPANECHNIKOV);
		 
        String[] colnames = new String[4];
        String[] rownames = new String[populationMatrix.length];

        colnames[0] = "ID";
        colnames[1] = "outmigrate";
        colnames[2] = "outmigrateTR";
        colnames[3] = "outmigrateEPA";
        for (int i = 0; i < rownames.length; i++) {
        	rownames[i] = i+"";
        }


        // The ID column is written as row names, so the matrix has one column fewer than colnames.
        float[][] centralityMeasures = new float[rownames.length][colnames.length-1];
        for (int j = 0; j < rownames.length; j++) {
        	centralityMeasures[j][0] = outmigrate[j];
        	centralityMeasures[j][1] = outmigrateTR[j];
        	centralityMeasures[j][2] = outmigrateEPA[j];
             }
        ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures, findDataFolder.find() + "\\outmigrationrate_smoothed.csv");
		
	}
	
}
