/*
 * Computes in-migration rates per 1000 people from a unit-to-unit flow matrix and a unit
 * population array. Rates come in three forms: per unit, smoothed over each unit's neighborhood,
 * or per region at every level of a regionalization. setRegionNetwork builds, for each
 * regionalization level, a region network with summed populations and inflows, which
 * calculateInMigrationRateAtRegionLevel later reads back. Both smoothing methods take the list
 * returned by MapUtil.determineNeighborhood. They subtract flows that stay inside the neighborhood
 * from the summed inflow, then divide by the neighborhood population. main reads shapefile and CSV
 * input, passes the flow table to the inherited setup, builds the region networks, and writes four
 * smoothed rates to a CSV.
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
 * The Class NodeMeasureSI_InMigRate_Smoothed.
 */
public class NodeMeasureSI_InMigRate_Smoothed extends NodeMeasureSI{
	
	/** The region network. */
	private Network[] regionNetwork;
	
	/** The region flows. */
	private float[][] regionFlows;
	
	/** The regionalization. */
	private int[][] regionalization;
	
	/** The pop. */
	private float [] pop;
	
	/** The reg in flow. */
	private ArrayList<Float>[] regInFlow;
   
    /** The reg pop. */
    private ArrayList<Float>[] regPop;
    
    /**
     * Kernel selectors passed as KERNELTYPE to smoothInMigrationRateUsingWeightedKernel; any other
     * value makes that method print a message and return null once it reaches a unit with a
     * positive bandwidth and at least one neighbor.
     */
    public static final int TRIANGULAR=1;
    public static final int EPANECHNIKOV=2;
    public static final int INVERSEDISTANCEWEIGHTED=3;
    
	
	/**
	 * Instantiates a new node measure si_ in mig rate_ smoothed.
	 *
	 * @param pop the pop
	 */
	public NodeMeasureSI_InMigRate_Smoothed(float[] pop){
		// The array is kept as given and indexed by unit ID; its length must equal the flow matrix
		// size or both smoothing methods return null.
		this.pop = pop;
	}
	
	/* (non-Javadoc)
	 * set region node networks, regional populations and regional inflows
	 * @param regionalization results
	 */
	@Override
	public void setRegionNetwork(int[][] regionResults) {
		// regionResults is read as [unit][level]: column i holds the region ID of every unit at
		// level i, so the number of levels is taken from row 0.
		this.regionalization = regionResults;
		int numOfRegLevels = regionalization[0].length;
		regionNetwork = new Network[numOfRegLevels];
		regInFlow = new ArrayList[numOfRegLevels];
		regPop = new ArrayList[numOfRegLevels];
		int num;
		num = getNumberofNodes();
		// Both arrays are reused for every level; currentRegionIDs is fully overwritten per level
		// and regionDataIDs is refilled by RegUtil.parseRegionResult.
		int[] currentRegionIDs = new int[num];
		int[] regionDataIDs = new int[num];
		for (int i = 0; i < numOfRegLevels; i++) {
			regionNetwork[i] = new Network();
			regInFlow[i] = new ArrayList();
			regPop[i] = new ArrayList();
			for (int j = 0; j < num; j++) {
				currentRegionIDs[j] = regionalization[j][i];
			}
			// The regionFlows field is overwritten on every level, so after the loop it holds the
			// flows of the last level only.
			regionFlows = getRegionFlows(currentRegionIDs);
			// The returned offsets bound slices of regionDataIDs, one per region plus a final end
			// offset; for example, offsets {0,3,5} mean two regions holding regionDataIDs[0..2]
			// and [3..4].
			int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs,
					regionDataIDs);
			int numRegions = regIdx.length - 1;

			int[][] regions = new int[numRegions][];
			for (int k = 0; k < numRegions; k++) {
				regions[k] = new int[regIdx[k + 1] - regIdx[k]];
				System.arraycopy(regionDataIDs, regIdx[k], regions[k], 0,
						regions[k].length);
			}
			// Row m of regionFlows is paired with regions[m], so the loop relies on both listing
			// regions in the same order; region m becomes node m and its summed unit population is
			// stored at index m of regPop.
			int r = regionFlows.length;
			float pop = 0;
			for (int m = 0; m < r; m++) {
				pop = getRegionPopulation(regions[m], 0, regions[m].length);
				regPop[i].add(pop);
				regionNetwork[i].addNode(m);
			}
			// Only positive off-diagonal flows become edges, so flow within a region and zero
			// flows never count toward regional inflow.
			for (int t = 0; t < r; t++) {
				for (int u = 0; u < r; u++) {
					if (t != u) {
						if (regionFlows[t][u] > 0) {
							regionNetwork[i].addEdge(
									t,
									u,regionFlows[t][u]);
						}
					}
				}
			}
			// Regional inflow is the sum of incoming edge weights; for example, edges of 40 and 60
			// into region s give 100, and a region with no incoming edge gets 0.
			for (int s = 0; s < r; s++) {
				Bag edgesIn = regionNetwork[i].getEdgesIn(regionNetwork[i].allNodes.objs[s]);
				float inflw = 0;
				for (int j = 0; j < edgesIn.numObjs; j++) {
					Edge edgeIn = (Edge) edgesIn.get(j);
					inflw = inflw + (float) edgeIn.getWeight();
				}
				regInFlow[i].add(inflw);
			}

		}
	}
	
	/**
	 * Gets the region population.
	 *
	 * @param region the region
	 * @param start the start
	 * @param end the end
	 * @return the region population
	 */
	public float getRegionPopulation(int[] region, int start, int end){
		// Sums the populations of region[start] through region[end-1]; an empty range (start equal
		// to end) gives 0.
		float pop = 0;
		for (int idx = start; idx < end; idx++){
			pop = pop+getPopulation(region[idx]);
		}
		return pop;
	}
	
	/**
	 * Gets the region population.
	 *
	 * @param regLevelIndex the reg level index
	 * @return the region population
	 */
	public ArrayList<Float> getRegionPopulation(int regLevelIndex){
		// Returns the list built by setRegionNetwork for that level, so it is only filled after
		// that method has run.
		return regPop[regLevelIndex];
	}
	
	/**
	 * Gets the population.
	 *
	 * @return the population
	 */
	public float[] getPopulation(){
		return pop;
	}
	
	/**
	 * Gets the population.
	 *
	 * @param unitID the unit id
	 * @return the population
	 */
	public float getPopulation(int unitID){
		return pop[unitID];
	}

	
	/* (non-Javadoc)
	 * population based node measure calculation (per 1000 people)
	 * 
	 */
	public float calculateInMigrationRate(int unitID,float popUnit){
		// For example, an inflow of 250 into a unit of 50,000 people gives 1000*250/50000 = 5; a
		// popUnit of 0 yields an infinite or NaN float rather than an exception.
		float inFlow = getInflow(unitID);
		float inMigrationRate = 1000*inFlow/popUnit;
		return inMigrationRate;
	}

	
	
	
	/**
	 * Smooth inMigration rate using a uniform kernel over the neighborhood of each unit.
	 * Flows between units within the same neighborhood are not counted as inflow.
	 *
	 * @param neighborhood the neighborhood list (units in the neighborhood, neighborhood population)
	 * @return the smoothed in migration rates (per 1000 people)
	 * @see MapUtil#determineNeighborhood
	 */
	public float[] smoothInMigrationRateUsingUniformKernel(ArrayList<Object> neighborhood){
		
		// Neighborhood element 0 is an array of neighbor ID lists per unit and element 1 the
		// population of each neighborhood, both indexed by unit.
		float[][] flows = getFlows();
		float [] flowsInNeighborhood = new float[flows.length];
		float [] inFlowToNeighborhood = new float[flows.length];
		if (flows.length!=pop.length){
			SystemOutput.error("Error calculating in migration rate: The flow matrix and population array do not match!");
			return null;
		}
		int i,j,k; // iteration counters
		ArrayList[] unitsInTheNeighborhood = (ArrayList[])neighborhood.get(0);
		double[] popInNeigh = (double[])neighborhood.get(1);

		// For unit i, the inflows of i and of every listed neighbor are summed. Flows that stay
		// within the group are also collected: neighbor to i, i to neighbor and, in the inner
		// loop, every ordered pair of distinct neighbors.
		for (i =0;i<unitsInTheNeighborhood.length;i++){
			inFlowToNeighborhood[i]=getInflow(i); // Add itself
			for (j=0;j<unitsInTheNeighborhood[i].size();j++){
				inFlowToNeighborhood[i] = inFlowToNeighborhood[i] + getInflow((Integer) unitsInTheNeighborhood[i].get(j));			

				flowsInNeighborhood[i] = flowsInNeighborhood[i] + flows[(Integer)unitsInTheNeighborhood[i].get(j)][i];
				flowsInNeighborhood[i] = flowsInNeighborhood[i] + flows[i][(Integer)unitsInTheNeighborhood[i].get(j)];
				for (k=0;k<unitsInTheNeighborhood[i].size();k++){
					if (j!=k){
						flowsInNeighborhood[i] = flowsInNeighborhood[i] + flows[(Integer)unitsInTheNeighborhood[i].get(j)][(Integer)unitsInTheNeighborhood[i].get(k)];						
					}
				}
			}
			
		}
		int n = getNumberofNodes();
		float[] smoothedInMigrate = new float[n];
		// Worked example: unit 0 has inflow 100 and one neighbor with inflow 50. Flows are 10 from
		// the neighbor to 0 and 20 from 0 to the neighbor, and the neighborhood population is
		// 10,000. The rate is 1000*(150-30)/10000 = 12.
		for (i=0;i<n;i++){
			smoothedInMigrate[i] = (float)(1000*(inFlowToNeighborhood[i]-flowsInNeighborhood[i])/popInNeigh[i]);
		}
		return smoothedInMigrate;
	}
	
	
	
	
	/**
	 * Smooth in migration rate using a distance weighted kernel over the neighborhood of each unit.
	 *
	 * @param neighborhood the neighborhood list (units in the neighborhood, neighborhood population, bandwidths, distances)
	 * @param KERNELTYPE the kerneltype to be applied
	 * @return the smoothed in migration rates (per 1000 people), or null for an unknown kernel type
	 * @see MapUtil#determineNeighborhood
	 * @see #TRIANGULAR
	 * @see #EPANECHNIKOV
	 * @see #INVERSEDISTANCEWEIGHTED
	 */
	public float[] smoothInMigrationRateUsingWeightedKernel(ArrayList<Object> neighborhood, int KERNELTYPE){
		// Neighborhood elements 2 and 3 hold a bandwidth per unit and a unit-to-unit distance
		// matrix; element 1 is not read here, because the population is rebuilt from kernel
		// weights.
		float[][] flows = getFlows();
		float[] destinationWeightedFlowsWithinNeighborhood = new float[flows.length];
		if (flows.length!=pop.length){
			SystemOutput.error("Error calculating in migration rate: The flow matrix and population array do not match!");
			return null;
		}
		int i,j,k; // iteration counters
		ArrayList[] unitsInTheNeighborhood = (ArrayList[])neighborhood.get(0);
		double weightedpop;
		double [] weightedPopulation = new double[pop.length];
		float[] bandwidth =  (float[])neighborhood.get(2);
		float[][] distances = (float[][])neighborhood.get(3);
		float [] weightedInFlowInToTheNeighborhood = new float[flows.length];
		float [] sumOfLinearWeights = new float[flows.length];
		float [] sumOfEPANECHWeights = new float[flows.length];
		float [] sumOfInverseDistance = new float[flows.length];
		// Sums of kernel weights, used to normalize the weights per unit
		if (KERNELTYPE == TRIANGULAR){
			// Triangular weight (b-d)/b: for bandwidth 10 and neighbors at distances 2 and 6, raw
			// weights 0.8 and 0.4 sum to 1.2, giving normalized weights of about 0.667 and 0.333
			// in the second pass.
			for (i =0;i<unitsInTheNeighborhood.length;i++){
				for (j=0;j<unitsInTheNeighborhood[i].size();j++){
					double distance = distances[i][(Integer)unitsInTheNeighborhood[i].get(j)]; 
					double distanceWeight = (bandwidth[i]-distance)/bandwidth[i];
					sumOfLinearWeights[i]+=distanceWeight;
				}
			}
		}
		else if (KERNELTYPE == EPANECHNIKOV){
			// Epanechnikov weight 0.75*(1-(d/b)^2): with bandwidth 10, distances 2 and 6 give 0.72
			// and 0.48, summing to 1.2 and normalized to 0.6 and 0.4.
			for (i =0;i<unitsInTheNeighborhood.length;i++){
				for (j=0;j<unitsInTheNeighborhood[i].size();j++){
					double distance = distances[i][(Integer)unitsInTheNeighborhood[i].get(j)]; 
					double distWeight = (0.75)*(1-Math.pow(distance/bandwidth[i],2));
					sumOfEPANECHWeights[i]+=distWeight;
				}
			}	
		}
		else if (KERNELTYPE == INVERSEDISTANCEWEIGHTED){
			// Inverse distance weight 1/d: distances 2 and 6 give 0.5 and about 0.167, summing to
			// about 0.667 and normalized to 0.75 and 0.25; the bandwidth is not used.
			for (i =0;i<unitsInTheNeighborhood.length;i++){
				for (j=0;j<unitsInTheNeighborhood[i].size();j++){
					double distance = distances[i][(Integer)unitsInTheNeighborhood[i].get(j)]; 
					double distWeight = 1/distance;
					sumOfInverseDistance[i]+=distWeight;
				}
			}	
		}
	
		
		// Unit i itself enters with weight 1 for both inflow and population, and each neighbor
		// adds its normalized weight times its own inflow and population.
		for (i =0;i<unitsInTheNeighborhood.length;i++){
			weightedInFlowInToTheNeighborhood[i]=getInflow(i); // Add itself
			weightedPopulation[i] = getPopulation(i);
			if (bandwidth[i]>0){
				for (j=0;j<unitsInTheNeighborhood[i].size();j++){
					double normalizedDistWeight = -9999999;
					double distance = distances[i][(Integer)unitsInTheNeighborhood[i].get(j)];
					double inverseDist = 1/distance;
					if (KERNELTYPE == TRIANGULAR){
						normalizedDistWeight = ((bandwidth[i]-distance)/bandwidth[i])/sumOfLinearWeights[i];
					}
					else if (KERNELTYPE == EPANECHNIKOV){
						normalizedDistWeight = ((0.75)*(1-Math.pow(distance/bandwidth[i],2)))/sumOfEPANECHWeights[i];
					}
					else if (KERNELTYPE == INVERSEDISTANCEWEIGHTED){
						normalizedDistWeight = inverseDist/sumOfInverseDistance[i];
					}
					else {
						SystemOutput.println("No kernel type selected!");
						return null;
					}
					// Weights are clamped at zero after normalization, so a neighbor farther than
					// the bandwidth, whose triangular or Epanechnikov weight is negative, adds
					// nothing.
					if (normalizedDistWeight <=0){
						normalizedDistWeight = 0;
					}
					double weightedinflw = normalizedDistWeight*getInflow((Integer) unitsInTheNeighborhood[i].get(j));
					weightedInFlowInToTheNeighborhood[i]+=weightedinflw;
					weightedpop = normalizedDistWeight*getPopulation((Integer) unitsInTheNeighborhood[i].get(j));
					weightedPopulation[i]+=weightedpop;
					// Flows from a neighbor to i count in full toward the internal flows, flows
					// from i to that neighbor are scaled by the neighbor's weight, and in the
					// inner loop flows between distinct neighbors are scaled by the destination
					// neighbor's weight.
					destinationWeightedFlowsWithinNeighborhood[i] = destinationWeightedFlowsWithinNeighborhood[i] + (flows[(Integer)unitsInTheNeighborhood[i].get(j)][i]);
					destinationWeightedFlowsWithinNeighborhood[i] = (float) (destinationWeightedFlowsWithinNeighborhood[i] + normalizedDistWeight*(flows[i][(Integer)unitsInTheNeighborhood[i].get(j)]));
					for (k=0;k<unitsInTheNeighborhood[i].size();k++){
						if (j!=k){
							double normalizedDistWeightDestination = -9999999;
							double distDestination = distances[i][(Integer)unitsInTheNeighborhood[i].get(k)]; 
							double inverseDistD = 1/distDestination;
							if (KERNELTYPE == TRIANGULAR){
								normalizedDistWeightDestination = ((bandwidth[i]-distDestination)/bandwidth[i])/sumOfLinearWeights[i];
							}
							else if (KERNELTYPE == EPANECHNIKOV){
								normalizedDistWeightDestination = ((0.75)*(1-Math.pow(distDestination/bandwidth[i],2)))/sumOfEPANECHWeights[i];
							}
							else if (KERNELTYPE == INVERSEDISTANCEWEIGHTED){
								normalizedDistWeightDestination = inverseDistD/sumOfInverseDistance[i];
							}
							else{
								SystemOutput.println("No kernel type selected!");
								return null;
							}
							if (normalizedDistWeightDestination <=0){
								normalizedDistWeightDestination = 0;
							}
							double weightedflw = normalizedDistWeightDestination*flows[(Integer)unitsInTheNeighborhood[i].get(j)][(Integer)unitsInTheNeighborhood[i].get(k)];
							destinationWeightedFlowsWithinNeighborhood[i] = (float) (destinationWeightedFlowsWithinNeighborhood[i]+weightedflw);
						}
					}
				}
			}
			else {
				// Without a positive bandwidth the unit gets its unsmoothed rate: only its own
				// inflow and population are used and nothing is subtracted.
				destinationWeightedFlowsWithinNeighborhood[i] = 0;
				weightedPopulation[i] = pop[i];
			}
			
		}
		int n = getNumberofNodes();
		float [] smoothedInMigrationRate = new float[n];
		for (i=0;i<n;i++){
			// For example, own inflow 100, weighted neighbor inflow 30, internal flows 20 and
			// weighted population 8,000 give 1000*(130-20)/8000 = 13.75.
			smoothedInMigrationRate[i] = (float) (1000*(weightedInFlowInToTheNeighborhood[i]-destinationWeightedFlowsWithinNeighborhood[i])/weightedPopulation[i]);
		}
		return smoothedInMigrationRate;
	}
	
	/**
	 * Calculate regional level in migration rates.
	 *
	 * @return the array list[]
	 */
	public ArrayList<Float>[] calculateInMigrationRateAtRegionLevel(){
		// Reads regInFlow and regPop, so setRegionNetwork must have run first; getRegionFlows is
		// called only to learn the region count r at each level, and it overwrites the regionFlows
		// field again.
		ArrayList[] inMigrationRate = new ArrayList[regionalization[0].length];
		int[] currentRegionIDs = new int[pop.length];
		int[] regionDataIDs = new int[pop.length];
		for (int i=0;i<regionalization[0].length;i++) {
			inMigrationRate[i] = new ArrayList();
			for (int j = 0; j < pop.length; j++) {
				currentRegionIDs[j] = regionalization[j][i];
			}
			regionFlows = getRegionFlows(currentRegionIDs);
			int r = regionFlows.length;
			float inmigrate = -1;
			for (int l=0;l<r;l++){
				// For example, a region with inflow 300 and population 60,000 gets 1000*300/60000
				// = 5.
				inmigrate = 1000*(regInFlow[i].get(l))/regPop[i].get(l);
				inMigrationRate[i].add(inmigrate);
				}
		}
		return inMigrationRate;
	}
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args){
		// 	 read the shapefile
		ShapeFile shp = null;
		// Data paths are built from findDataFolder.find() with backslash separators.
		String shapefilename=findDataFolder.find()+"\\migrationdata\\TransformedToList\\continental_cnty_simplified.shp";
		try{
			shp = new ShapeFile(shapefilename);
		}
		catch (Exception e1){
			e1.printStackTrace();
			return;
		}
//		 read the population data
		File filepop = new File(findDataFolder.find()+"\\migrationdata\\continental_cnty_Population.csv");
		ReadCSVFile popCSV = new ReadCSVFile(filepop, true);
		int rCnt = popCSV.rowCount;
		float [] populationMatrix = new float[rCnt];
		for (int i=0;i<rCnt;i++){
			// Column 1 of each population row is parsed as an integer, and row order defines the
			// unit IDs used throughout.
			populationMatrix[i] = Integer.parseInt(popCSV.values[i][1]);
		}
		NodeMeasureSI_InMigRate_Smoothed deneme = new NodeMeasureSI_InMigRate_Smoothed(populationMatrix); 
		// read the flow data
		File fileFlow = new File(findDataFolder.find()+"\\migrationdata\\continental_cnty_Migrationflows.csv");
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		// Column 0 of the flow CSV is skipped, so flowTable[i][j-1] holds the value at row i,
		// column j. Empty cells become 0, and unparseable cells are reported and left at 0.
		float [][] flowTable = new float[rCnt][cCnt-1];
		for (int i=0;i<rCnt;i++){
			for (int j=1;j<cCnt;j++){
				try {
					if (flowCSV.values[i][j]==null){
						flowTable[i][j-1] = 0;}
					else{
					float weight =(float) (1.0/Integer.parseInt(flowCSV.values[i][j]));
					flowTable[i][j-1] = Integer.parseInt(flowCSV.values[i][j]);
					}}
				catch (Exception ee){
					System.out.println("row="+(i+1)+", col="+j+", value="+flowCSV.values[i][j]+","+flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
			}
		}
		File fileReg = new File(findDataFolder.find()+"\\migrationdata\\alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
    	SystemOutput.println("REGIONS: "+fileReg.getName());
    	ReadCSVFile regCSV = new ReadCSVFile(fileReg, true);
    	int locCnt = regCSV.rowCount;
    	// Column 0 of the region CSV is skipped; each remaining column is one regionalization
    	// level, giving the [unit][level] layout that setRegionNetwork reads, and a failed parse
    	// leaves 0.
    	int setCnt = regCSV.colCount-1;
    	int[][] regResults =new int[locCnt][setCnt];
    	for (int i=0;i<locCnt;i++){
    		for (int j=0;j<setCnt;j++){
    		try{
    			regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);
    		}
    		catch (Exception ee){
	          	 SystemOutput.println("row="+i+", col="+(j+1)+", value="+regCSV.values[i][j+1]+","+regCSV.values[i][j]);
	             ee.printStackTrace();
    		}
    		}
    	}
    	// The flow table reaches the object only here, before the region networks are built and
    	// the rates are computed through the inherited getters.
    	deneme.setNetworkAndMeasures(flowTable);
    	deneme.setRegionNetwork(regResults);
    	// One neighborhood list is computed and shared by all four smoothing calls, so their
    	// results differ only in the kernel applied.
    	ArrayList<Object> neighborhood1000000 = MapUtil.determineNeighborhood(shp, populationMatrix,1000000.0);
    	
		float[] inmigrate = deneme.smoothInMigrationRateUsingUniformKernel(neighborhood1000000);
		float[] inmigrateTR = deneme.smoothInMigrationRateUsingWeightedKernel(neighborhood1000000,TRIANGULAR);
		float[] inmigrateEPA = deneme.smoothInMigrationRateUsingWeightedKernel(neighborhood1000000,EPANECHNIKOV);
		float[] inmigrateIDW = deneme.smoothInMigrationRateUsingWeightedKernel(neighborhood1000000,INVERSEDISTANCEWEIGHTED);
		
		   String[] colnames = new String[5];
		   // rCnt now holds the flow CSV row count, so output rows follow the flow table, and row
		   // names are the unit indexes.
		   String[] rownames = new String[rCnt];
		   colnames[0]="ID";
		   colnames[1]="inmigrate";
		   colnames[2]="inmigrateTR";
		   colnames[3]="inmigrateEPA";
		   colnames[4]="inmigrateIDW";
		   for (int i=0;i<rownames.length;i++){
		   rownames[i]=""+(i);
		   }
		   // The ID column named first is supplied by the row names, so the matrix has one column
		   // fewer than colnames.
		   float[][] centralityMeasures = new float [rownames.length][colnames.length-1];
		   for (int j=0;j<rownames.length;j++){
		   centralityMeasures[j][0]=inmigrate[j];	
		   centralityMeasures[j][1]=inmigrateTR[j];
		   centralityMeasures[j][2]=inmigrateEPA[j];
		   centralityMeasures[j][3]=inmigrateIDW[j];
		   }
		   ReadCSVFile.writeToCSV(colnames,rownames,centralityMeasures,findDataFolder.find()+"\\inmigrationrate_smoothed.csv");
	}
}
