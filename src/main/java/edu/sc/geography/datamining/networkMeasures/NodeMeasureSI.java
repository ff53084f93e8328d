/*
 * Builds a directed, weighted flow network from a square matrix of unit-to-unit flows and derives
 * per-unit measures: in/out flow, in/out degree, undirected degree, strength, net flow and the
 * share of flow that stays inside a unit. It can also group units into regions at several levels
 * and compute the same measures for each region network. setNetworkAndMeasures must run first,
 * because it stores the matrix that getNumberofNodes, getFlow and every region aggregation read.
 * setRegionNetwork then calls getRegionFlows once per level, and each call overwrites the shared
 * regionFlows field. The neighbour queries walk the Network's edges, so they only see positive
 * off-diagonal flows.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Holds unit-level measure arrays filled by setNetworkAndMeasures and per-level region lists
 * filled by setRegionNetwork. Every array and list is indexed by unit or region position.
 */
public abstract class NodeMeasureSI implements NodeMeasure {
	private Network network=new Network();
	/**
	 * One region network per regionalization level, indexed the same way as the level column of
	 * the regionalization matrix.
	 */
	private Network[] regionNetwork;

	private float[][] flows;
	/**
	 * The region flow matrix from the most recent getRegionFlows call. After setRegionNetwork
	 * finishes, it holds the last level.
	 */
	private float[][] regionFlows;

	/**
	 * Set only by getWithinRegionFlows, for the regionalization passed to it.
	 */
	private float[] withinRegionFlows;

	private float[] inflow;
	
	private float[] outflow;

    private float[] netflow;

	private float[] inDegree;

	private float[] outDegree;

	private float[] strength;

	/**
	 * Counts distinct other units linked by flow in either direction. For flows[0][1]=5 and
	 * flows[1][0]=2, degree[0] is 1, while inDegree[0] and outDegree[0] are each 1.
	 */
	private float[] degree;

	protected boolean debug = false;

	/**
	 * regInFlow[level].get(region) gives a region's inflow. The sibling lists below follow the
	 * same indexing.
	 */
	private ArrayList<Float>[] regInFlow;
	private ArrayList<Float>[] regOutFlow;
	private ArrayList<Float>[] regInDegree;
	private ArrayList<Float>[] regOutDegree;
	private ArrayList<Float>[] regStrength;
	private ArrayList<Float>[] regDegree;

	/**
	 * Each unit's self flow as a fraction of its inflow, outflow and self flow combined.
	 */
	private float[] withinUnitFlows;

    public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setNetworkAndMeasures(float[][] flows) {

    	// Only the row count and the length of the first row are compared. On a non-square matrix
    	// the method returns early and leaves all earlier fields unchanged. An empty matrix makes
    	// flows[0] throw.
    	if (flows.length!=flows[0].length) {
    		SystemOutput.error("The flow matrix is not a sqare matrix!!!");
    		return;
    	}

		int n = flows.length;
		this.flows = flows;
		// A fresh network, so that calling this method again does not pile new nodes and edges
		// onto old ones.
		network = new Network();
		
		//building nodes and edges
		for (int i = 0; i < n; i++) {
			// Nodes are added in matrix index order. Later lookups find unit i's node through
			// network.allNodes.objs[i].
			network.addNode(i);
		}

		inflow = new float[n];
		outflow = new float[n];
        netflow = new float[n];
		inDegree = new float[n];
		outDegree = new float[n];
		strength = new float[n];
		degree=new float[n];
		//self flows (j==i) are not counted as edges or degree
		for (int i = 0; i < n; i++) {
			int degree=0;
			for (int j = 0; j < n; j++) {
                if (i != j) {
                    // Only positive flows between two different units become edges. Zero or
                    // negative flows, and the diagonal, never appear in the network.
                    if (flows[i][j] > 0) network.addEdge(i, j, flows[i][j]);
                    // A pair counts once even when flow runs both ways, so degree can be less than
                    // inDegree plus outDegree.
                    if ((flows[i][j] > 0) || (flows[j][i] > 0))
                        degree++;
                }
			}
			this.degree[i]=degree;
		}
		

		//generating measures (sum up)
		for (int i = 0; i < n; i++) {
			Bag edgesIn = network.getEdgesIn(network.allNodes.objs[i]);
			// Number of incoming edges, that is, the units j with flows[j][i] > 0.
			inDegree[i] = edgesIn.numObjs;
			float inflw = 0;
			for (int j = 0; j < edgesIn.numObjs; j++) {
				Edge edgeIn = (Edge) edgesIn.get(j);
				inflw += edgeIn.getWeight();
			}

			inflow[i] = inflw;

			Bag edgesOut = network.getEdgesOut(network.allNodes.objs[i]);
			outDegree[i] = edgesOut.numObjs;

			float outflw=0;

			for (int k = 0; k < edgesOut.numObjs; k++) {
				Edge edgeOut = (Edge) edgesOut.get(k);
				outflw+=edgeOut.getWeight();
			}
			outflow[i] = outflw;

			// Strength is total traffic and netflow is inflow minus outflow. With inflow 7 and
			// outflow 5, strength is 12 and netflow is 2, and a positive value marks a net
			// receiver.
			strength[i] = inflow[i] + outflow[i];
			netflow[i] = inflow[i] - outflow[i];
		}

		// Must come after the loop above, because the within-unit share divides by inflow and
		// outflow.
		setWithinUnitFlows();
	}

	// builds one region network (and its measures) per regionalization level;
	// regionalization[unit][level] holds the region id of each unit
	public void setRegionNetwork(int[][] regionalization) {
		// The level count is taken from unit 0's row, so every row needs the same number of
		// columns. An empty matrix throws here.
		int numOfRegLevels = regionalization[0].length;
		regionNetwork = new Network[numOfRegLevels];
		regInFlow = new ArrayList[numOfRegLevels];
		regOutFlow = new ArrayList[numOfRegLevels];
		regInDegree = new ArrayList[numOfRegLevels];
		regOutDegree = new ArrayList[numOfRegLevels];
		regStrength = new ArrayList[numOfRegLevels];
		regDegree = new ArrayList[numOfRegLevels];

		int num = getNumberofNodes();
		// Reused for every level. The inner loop overwrites it with column i of the
		// regionalization.
		int[] currentRegionIDs = new int[num];

		for (int i = 0; i < numOfRegLevels; i++) {
			regionNetwork[i] = new Network();
			regInFlow[i] = new ArrayList<Float>();
			regOutFlow[i] = new ArrayList<Float>();
			regInDegree[i] = new ArrayList<Float>();
			regOutDegree[i] = new ArrayList<Float>();
			regStrength[i] = new ArrayList<Float>();
			regDegree[i] = new ArrayList<Float>();

			for (int j = 0; j < num; j++) {
				currentRegionIDs[j] = regionalization[j][i];
			}

			// Also overwrites the regionFlows field, so getRegionFlow afterwards answers for this
			// level until the next iteration.
			regionFlows = getRegionFlows(currentRegionIDs);
			// The number of regions that calculateRegionFlows found at this level.
			int r = regionFlows.length;

			//building region nodes and edges
			for (int z = 0; z < r; z++) {
				// Region node z stands for row z of regionFlows, in the order calculateRegionFlows
				// built the regions.
				regionNetwork[i].addNode(z);
			}

			for (int t = 0; t < r; t++) {
				float degree = 0;
				for (int u = 0; u < r; u++) {
					if (t != u) {
						// As with units, only positive flows between different regions become
						// edges. Within-region flow on the diagonal is left out.
						if (regionFlows[t][u] > 0) regionNetwork[i].addEdge(t, u, regionFlows[t][u]);
						if ((regionFlows[t][u] > 0) || (regionFlows[u][t] > 0))
							degree++;
					}
				}
				// One value is added per region in index order, so list position equals region
				// index.
				regDegree[i].add(degree);
			}

			//generating region measures (sum up)
			for (int s = 0; s < r; s++) {
				Bag edgesIn = regionNetwork[i].getEdgesIn(regionNetwork[i].allNodes.objs[s]);
				float inflw = 0;
				for (int j = 0; j < edgesIn.numObjs; j++) {
					Edge edgeIn = (Edge) edgesIn.get(j);
					inflw += edgeIn.getWeight();
				}
				// The inflow and in-degree lists stay aligned with region index because regions
				// are visited in the same order.
				regInFlow[i].add(inflw);
				regInDegree[i].add((float) edgesIn.numObjs);

				Bag edgesOut = regionNetwork[i].getEdgesOut(regionNetwork[i].allNodes.objs[s]);
				float outflw = 0;
				for (int k = 0; k < edgesOut.numObjs; k++) {
					Edge edgeOut = (Edge) edgesOut.get(k);
					outflw += edgeOut.getWeight();
				}
				regOutDegree[i].add((float) edgesOut.numObjs);
				regStrength[i].add(inflw + outflw);
				regOutFlow[i].add(outflw);
			}
		}
	}


	// get all neighbors could reach by a node: both in and out neighbors
	public HashSet<Integer> getNeighbors(int UnitID){
		// Collects the other endpoint of every edge touching the unit, so a unit with flow in both
		// directions appears once.
		HashSet neighbors=new HashSet<Integer>();
		Bag edges=network.getEdges(network.allNodes.objs[UnitID], null);
		for(int j=0;j<edges.numObjs;j++){
			Object toNode =((Edge) edges.objs[j]).getOtherNode(network.allNodes.objs[UnitID]);
            // Skips the unit itself, so a self-referencing edge could never make a unit its own
            // neighbour.
            if (!toNode.equals(network.allNodes.objs[UnitID]))
                if (!neighbors.contains(toNode))
                    neighbors.add(toNode);
		}

		return neighbors;
	}

	/**
	 * Region version of getNeighbors. It needs setRegionNetwork to have built the requested level.
	 */
	public HashSet<Integer> getRegionNeighbors(int regionID, int regionLevel){
		HashSet neighbors=new HashSet<Integer>();
		Bag edges=regionNetwork[regionLevel].getEdges(regionNetwork[regionLevel].allNodes.objs[regionID], null);
		for(int j=0;j<edges.numObjs;j++){
			Object toNode =((Edge) edges.objs[j]).getOtherNode(regionNetwork[regionLevel].allNodes.objs[regionID]);
            if (!toNode.equals(regionNetwork[regionLevel].allNodes.objs[regionID]))
                if (!neighbors.contains(toNode))
                    neighbors.add(toNode);
		}

		return neighbors;
	}

	// get all neighbors could reach by a node: both in and out neighbors
	public HashSet<Integer> getGeographicNeighbors(int UnitID, Hashtable contiguity){
		HashSet neighbors=new HashSet<Integer>();
		Bag edges=network.getEdges(network.allNodes.objs[UnitID], null);
		for(int j=0;j<edges.numObjs;j++){

			Object toNode =((Edge) edges.objs[j]).getOtherNode(network.allNodes.objs[UnitID]);
            if (!toNode.equals(network.allNodes.objs[UnitID])){
                if (!neighbors.contains(toNode)){
                    // containsKey compares by equals, so the table's keys must equal the node
                    // objects themselves for a neighbour to be kept.
                    if (contiguity.containsKey(toNode)){
                        neighbors.add(toNode);
                    }
                }
            }
		}

		return neighbors;
	}




	/**
	 * Sources of edges ending at the unit, that is, units j with flows[j][UnitID] > 0.
	 */
	public HashSet<Integer> getInNeighbors(int UnitID){
		HashSet neighbors=new HashSet<Integer>();
		Bag edgesIn=network.getEdgesIn(network.allNodes.objs[UnitID]);
		for(int j=0;j<edgesIn.numObjs;j++){
			Object toNode =((Edge) edgesIn.objs[j]).getOtherNode(network.allNodes.objs[UnitID]);
			if (!toNode.equals(network.allNodes.objs[UnitID]))
				if (!neighbors.contains(toNode))
					neighbors.add(toNode);
		}

		return neighbors;
	}

	/**
	 * Incoming region neighbours at the given level, taken from the region network built by
	 * setRegionNetwork.
	 */
	public HashSet<Integer> getRegionInNeighbors(int regionID, int regionLevel){
		HashSet neighborsIn=new HashSet<Integer>();
		Bag edgesIn=regionNetwork[regionLevel].getEdgesIn(regionNetwork[regionLevel].allNodes.objs[regionID]);
		for(int j=0;j<edgesIn.numObjs;j++){
			Object toNode =((Edge) edgesIn.objs[j]).getOtherNode(regionNetwork[regionLevel].allNodes.objs[regionID]);
			if (!toNode.equals(regionNetwork[regionLevel].allNodes.objs[regionID]))
				if (!neighborsIn.contains(toNode))
					neighborsIn.add(toNode);
		}
		return neighborsIn;
	}


	/**
	 * In-neighbours filtered by the contiguity table, with the same key-matching rule as
	 * getGeographicNeighbors.
	 */
	public HashSet<Integer> getGeographicInNeighbors(int UnitID, Hashtable contiguity){
		HashSet neighbors=new HashSet<Integer>();
		Bag edgesIn=network.getEdgesIn(network.allNodes.objs[UnitID]);
		for(int j=0;j<edgesIn.numObjs;j++){
			Object toNode =((Edge) edgesIn.objs[j]).getOtherNode(network.allNodes.objs[UnitID]);
			if (!toNode.equals(network.allNodes.objs[UnitID]))
				if (!neighbors.contains(toNode))
					if (contiguity.containsKey(toNode)){
                        neighbors.add(toNode);
                    }
		}

		return neighbors;
	}


	/**
	 * Targets of edges leaving the unit, that is, units j with flows[UnitID][j] > 0.
	 */
	public HashSet<Integer> getOutNeighbors(int UnitID){
		HashSet neighbors=new HashSet<Integer>();
		Bag edgesOut=network.getEdgesOut(network.allNodes.objs[UnitID]);
		for(int j=0;j<edgesOut.numObjs;j++){
			Object toNode =((Edge) edgesOut.objs[j]).getOtherNode(network.allNodes.objs[UnitID]);
			if (!toNode.equals(network.allNodes.objs[UnitID]))
				if (!neighbors.contains(toNode))
					neighbors.add(toNode);
		}

		return neighbors;
	}

	/**
	 * Outgoing region neighbours at the given level.
	 */
	public HashSet<Integer> getRegionOutNeighbors(int regionID, int regionLevel){
		HashSet neighborsOut=new HashSet<Integer>();
		Bag edgesOut=regionNetwork[regionLevel].getEdgesOut(regionNetwork[regionLevel].allNodes.objs[regionID]);
		for(int j=0;j<edgesOut.numObjs;j++){
			Object toNode =((Edge) edgesOut.objs[j]).getOtherNode(regionNetwork[regionLevel].allNodes.objs[regionID]);
			if (!toNode.equals(regionNetwork[regionLevel].allNodes.objs[regionID]))
				if (!neighborsOut.contains(toNode))
					neighborsOut.add(toNode);
		}


		return neighborsOut;
	}


	/**
	 * Out-neighbours filtered by the contiguity table.
	 */
	public HashSet<Integer> getGeographicOutNeighbors(int UnitID, Hashtable contiguity){
		HashSet neighbors=new HashSet<Integer>();
		Bag edgesOut=network.getEdgesOut(network.allNodes.objs[UnitID]);
		for(int j=0;j<edgesOut.numObjs;j++){
			Object toNode =((Edge) edgesOut.objs[j]).getOtherNode(network.allNodes.objs[UnitID]);
			if (!toNode.equals(network.allNodes.objs[UnitID]))
				if (!neighbors.contains(toNode))
					if (contiguity.containsKey(toNode)){
						neighbors.add(toNode);
					}
		}

		return neighbors;
	}


    /**
     * Returns the stored matrix reference itself. Changing it changes getFlow and region sums, but
     * not the stored measures until setNetworkAndMeasures runs again.
     */
    public float[][] getFlows() {
		return flows;
	}

	public float[] getInflow() {
		return inflow;
	}

	public float[] getNetflow() {return netflow;}

	public float getInflow(int unitID) {
		return inflow[unitID];
	}

	/**
	 * List position equals region index at that level.
	 */
	public ArrayList<Float> getRegionInflows(int regLevel) {
		return regInFlow[regLevel];
	}

	public ArrayList<Float>[] getAllRegionInflows() {
		return regInFlow;
	}
	
	public float[] getOutflow() {
		return outflow;
	}

	public float getOutflow(int unitID){
		return outflow[unitID];
	}

    public ArrayList<Float> getRegionOutflows(int regLevel) {
        return regOutFlow[regLevel];
    }

	public ArrayList<Float>[] getAllRegionOutflows() {
		return regOutFlow;
	}

	public float[] getInDegree(){
		return inDegree;
	} 
	
	public float getInDegree(int unitID) {
		return inDegree[unitID];
	}

	public ArrayList<Float> getRegionInDegree(int regLevel) {
		return regInDegree[regLevel];
	}

	public ArrayList<Float>[] getAllRegionInDegree() {
		return regInDegree;
	}
	
	public float[] getOutDegree() {
		return outDegree;
	}
	
	public float getOutDegree(int unitID) {
		return outDegree[unitID];
	}

	public ArrayList<Float> getRegionOutDegree(int regLevel) {
		return regOutDegree[regLevel];
	}

	public ArrayList<Float>[] getAllRegionOutDegree() {
		return regOutDegree;
	}
	
	public float[] getStrength() {
		return strength;
	}
	
	public float getStrength(int unitID) {
		return strength[unitID];
	}

	public ArrayList<Float> getRegionStrength(int regLevel) {
		return regStrength[regLevel];
	}

	/**
	 * Unboxes the region strength list into a new array, in the same region order.
	 */
	public float[] getRegionStrengthAsFloatArray(int regLevel) {
		float[] regionStrength = new float[regStrength[regLevel].size()];
		for (int i=0; i<regionStrength.length; i++) {
			regionStrength[i] = regStrength[regLevel].get(i);
		}
		return regionStrength;
	}

	public float getDiameter() {
		return 0;
	}

	/**
	 * Units are counted by matrix rows.
	 */
	public int getNumberofNodes() {
		return flows.length;
	}

	/**
	 * Reflects the most recent getRegionFlows call. After setRegionNetwork, that is the last
	 * level.
	 */
	public int getNumberofRegions() {
		return regionFlows.length;
	}

	public Network getNetwork() {
		return network;
	}

	public Network[] getRegionNetwork() {
		return regionNetwork;
	}


	public float[] getDegree() {
		return degree;
	}

	public float getDegree(int unitID) {
		 return degree[unitID];
	}

	public ArrayList<Float> getRegionDegree(int regLevel) {
		return regDegree[regLevel];
	}

	public ArrayList<Float>[] getAllRegionDegree() {
		return regDegree;
	}


	/**
	 * Sums all off-diagonal entries, leaving self flows out. For [[4,3],[1,6]] the result is 3 + 1
	 * = 4.
	 */
	public float getTotalFlow(){
		float totalFlow=0;
		int n=getNumberofNodes();
		for(int i=0;i<n;i++){
			for(int j=0;j<n;j++){
				if(i!=j)
					totalFlow=totalFlow+flows[i][j];
			}
		}
		return totalFlow;
	}


	public float[][] calculateRegionFlows(int[] regResults) {
		int[] regionDataIDs = new int[regResults.length];
		// The parse fills regionDataIDs with unit ids grouped by region and returns boundary
		// offsets. Region i holds the ids from regIdx[i] up to, but not including, regIdx[i+1].
		int[] regIdx = RegUtil.parseRegionResult(regResults, regionDataIDs);

		// The offsets have one more entry than there are regions. For example, {0,2,5} describes
		// two regions, of 2 and 3 units.
		int numRegions = regIdx.length - 1;
		int[][] regions = new int[numRegions][];
		for (int i = 0; i < numRegions; i++) {
			regions[i] = new int[regIdx[i+1] - regIdx[i]];
			System.arraycopy(regionDataIDs, regIdx[i], regions[i], 0, regions[i].length);
		}
		
		float[][] regionFlows = new float[numRegions][numRegions];
		for (int a = 0; a < numRegions; a++) {
			for (int b = 0; b < numRegions; b++) {
				// Each cell sums every unit-to-unit flow from region a to region b. When a equals
				// b this includes flow within the region and the units' self flows.
				float flow= getBetweenRegionFlow(regions[a], 0, regions[a].length, regions[b], 0, regions[b].length);
				regionFlows[a][b]=flow;
			}
		}
		
		return regionFlows;
	}

	public float[] calculateWithinRegionFlows(int[] regResults) {
		int[] regionDataIDs = new int[regResults.length];
		// The same split into regions as calculateRegionFlows.
		int[] regIdx = RegUtil.parseRegionResult(regResults, regionDataIDs);

		int numRegions = regIdx.length - 1;
		int[][] regions = new int[numRegions][];
		for (int i = 0; i < numRegions; i++) {
			regions[i] = new int[regIdx[i+1] - regIdx[i]];
			System.arraycopy(regionDataIDs, regIdx[i], regions[i], 0, regions[i].length);
		}

		float[] withinRegionFlows = new float[numRegions];
		for (int a = 0; a < numRegions; a++) {
				// The sum is accumulated in double and then narrowed to float.
				float flow= (float) getWithinRegionFlow(regions[a], 0, regions[a].length);
				withinRegionFlows[a]=flow;
		}

		return withinRegionFlows;
	}

	/**
	 * Returns the flow between two regions. The start indices and end indices
	 * allow partial sums to be calculated
	 * 
	 * @param regionA
	 *            int[k]
	 * @param startIncA
	 *            inclusive start index for summing in region A
	 * @param endExclA
	 *            exclusive end index for summing in region A
	 * @param regionB
	 *            int[k]
	 * @param startIncB
	 *            inclusive start index for summing in region B
	 * @param endExclB
	 *            exclusive end index for summing in region B
	 * @return the summed flow from region A to region B
	 */
	public float getBetweenRegionFlow(int[] regionA, int startIncA,
			int endExclA, int[] regionB, int startIncB, int endExclB) {
		// Sums flows[unitA][unitB] over every pair in the two index ranges.
		float flow = 0;
		
		for (int a = startIncA; a < endExclA; a++) {
			int unitA = regionA[a];
			
			for (int b = startIncB; b < endExclB; b++) {
				int unitB = regionB[b];
				flow += getFlow(unitA, unitB);
			}
		}
		
		return flow;
	}

	public double getWithinRegionFlow(int[] region, int startInc, int endExcl) {
		// Covers all ordered pairs in the range, including each unit's self flow. For region {1,2}
		// it adds flows[1][1], flows[1][2], flows[2][1] and flows[2][2].
		double flow = 0;

		for (int a = startInc; a < endExcl; a++) {
			int unitA = region[a];
			for (int b = startInc; b < endExcl; b++) {
				int unitB = region[b];
				flow += (double) getFlow(unitA, unitB);
			}
		}

		return flow;
	}


	public float[][] getRegionFlows(int[] regResults) {
		// Stores the result in the shared field, replacing any earlier level.
		regionFlows = calculateRegionFlows(regResults);
		return regionFlows;
	}

	public void setWithinUnitFlows(){
        float[][] flows = getFlows();
        // The unit count is taken from the first row, which matches the row count for the square
        // matrices that setNetworkAndMeasures accepts.
        withinUnitFlows = new float[flows[0].length];
		for (int i=0; i<flows[0].length; i++){
			// For a self flow of 2, inflow 3 and outflow 5, the share is 2/10 = 0.2. A unit with
			// no flow at all gives 0/0, which is NaN in float.
			withinUnitFlows[i] = flows[i][i]/(inflow[i] + outflow[i] + flows[i][i]);
		}
	}

	public float[] getWithinUnitFlows(){
		return withinUnitFlows;
	}

	/**
	 * Reads the raw matrix entry, including the diagonal and non-positive values.
	 */
	public float getFlow(int unitA, int unitB) {
		float a=flows[unitA][unitB]; 
		return a;
	}
	
	public float getRegionFlow(int regionA, int regionB) {
		return regionFlows[regionA][regionB];
	}

	public float[] getWithinRegionFlows(int[] regResults) {
		// Replaces the stored within-region flows with those for this regionalization.
		withinRegionFlows = calculateWithinRegionFlows(regResults);
		return withinRegionFlows;
	}

	public void writeToCSV(float[] measure, String measureName, String directory){
		String[] colnames = new String[2];
		// Rows are labelled by unit index 0..n-1 under the "FIPS" header.
		String[] rownames = new String[measure.length];

		colnames[0] = "FIPS";
		colnames[1] = measureName;

		for (int i=0; i<rownames.length; i++){
			rownames[i] = i + "";
		}


		// A single data column holds the measure.
		float[][] measures = new float[rownames.length][colnames.length - 1];

		for (int j=0; j<rownames.length; j++){
			measures[j][0] = measure[j];
		}
		// The output file is named after the measure and joined to the directory with a backslash.
		ReadCSVFile.writeToCSV(colnames, rownames, measures, directory + "\\" + measureName + ".csv");
	}
}
