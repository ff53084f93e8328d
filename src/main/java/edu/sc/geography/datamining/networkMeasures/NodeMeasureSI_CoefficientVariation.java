/*
 * Computes, for each node of a flow network, the coefficient of variation (standard deviation
 * divided by mean) of its incoming edge weights and, separately, of its outgoing edge weights. The
 * node-level methods use the inherited network built by setNetworkAndMeasures. setRegionNetwork
 * builds one aggregated region network per regionalization level, and the regional methods read
 * those networks, so it must run first. All four calculations share getStdDev. The static test
 * methods load or define a flow matrix, run the calculations, and print the results or write them
 * to CSV.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.findDataFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * <ul>
 * <li>Description: Computes the coefficient of variation of the in- and outflows of each node in a spatial interaction network, both for the original nodes and for the nodes of regionalized networks.
 * </ul>
 */
public class NodeMeasureSI_CoefficientVariation extends NodeMeasureSI {

	/**
	 * One network per regionalization level, that is per column of the regionalization table; node
	 * m in each network is region m.
	 */
	private Network[] regionNetwork;
	private float[][] regionFlows;
	private int[][] regionalization;

	/**
	 * Per level, the total inflow and outflow of each region, in node order; the regional CV
	 * methods take their region counts from the sizes of these lists.
	 */
	private ArrayList<Float>[] regInFlow;
	private ArrayList<Float>[] regOutFlow;
	
	public static String defaultProjectName = "cvstampusc";
	/**
	 * Resolved once, when the class is loaded, and shared by testRealData.
	 */
	private static String cvsdatafolder = findDataFolder.find(defaultProjectName);
	private static String folderName = cvsdatafolder+"migrationdata/";
	
	public NodeMeasureSI_CoefficientVariation() {
	}
	
	@Override
	public void setRegionNetwork(int[][] regResults) {
		
		regionalization = regResults;
		
		int numOfRegLevels = regionalization[0].length;
		
		regionNetwork = new Network[numOfRegLevels];
		
		regInFlow = (ArrayList<Float>[]) new ArrayList[numOfRegLevels];
		regOutFlow = (ArrayList<Float>[]) new ArrayList[numOfRegLevels];
		
		int[] currentRegionIDs;
		int num = this.getNumberofNodes();
		
		// Reused for every level and overwritten column by column, so it only holds the current
		// level.
		currentRegionIDs = new int[num];
		int[] regionDataIDs = new int[num];
		int[] regIdx;
		
		for (int i=0; i<numOfRegLevels; i++) {
			regionNetwork[i] = new Network();	
			regInFlow[i] = new ArrayList<Float>();
			regOutFlow[i] = new ArrayList<Float>();
			
			for (int j=0; j<num; j++) {
				currentRegionIDs[j] = regionalization[j][i];
			}
			
			regionFlows = getRegionFlows(currentRegionIDs);
			
			// regIdx holds offsets: region k's members are regionDataIDs[regIdx[k]] up to
			// regIdx[k+1], which gives regIdx.length-1 regions.
			regIdx = RegUtil.parseRegionResult(currentRegionIDs, regionDataIDs);
			
			int numRegions = regIdx.length-1;
			int[][] regions;
			
			regions = new int[numRegions][];
			for (int k=0; k<numRegions; k++) {
				regions[k] = new int[regIdx[k+1]-regIdx[k]];
				System.arraycopy(regionDataIDs, regIdx[k], regions[k], 0, regions[k].length);
			}
			int r = regionFlows.length;
			
			//add nodes to network (node i is region i)
			for (int m=0; m<r; m++){
				regionNetwork[i].addNode(m);
			}
			
			//add edges to network
			for (int t=0; t<r; t++) {
				for (int u=0; u<r; u++) {
					// The diagonal is skipped, so flow inside a region never becomes an edge. A
					// region with no positive inflow therefore gets an inflow total of 0.
					if (t != u){
					if (regionFlows[t][u] > 0){						
						regionNetwork[i].addEdge(t, u, regionFlows[t][u]);
					}
					}
				}
			}
			
			for (int s=0; s<r; s++) {
				// Relies on allNodes.objs[s] being the s-th node added, which is region s.
				Bag edgesIn = regionNetwork[i].getEdgesIn(regionNetwork[i].allNodes.objs[s]);
				float inflw = (float) 0.0;
				for (int j=0; j<edgesIn.numObjs; j++) {
					Edge edgeIn = (Edge) edgesIn.get(j);		
					inflw = inflw + (float) edgeIn.getWeight();
				}
				regInFlow[i].add(inflw);
				
				Bag edgesOut = regionNetwork[i].getEdgesOut(regionNetwork[i].allNodes.objs[s]);
				float outflw = (float) 0.0;
				for (int k=0; k<edgesOut.numObjs; k++) {
					Edge edgeOut = (Edge) edgesOut.get(k);		
					outflw = outflw + (float) edgeOut.getWeight();
				}
				regOutFlow[i].add(outflw);
			}
		}
	}

	/**
	 * Collects each node's incoming edge weights and divides their standard deviation by their
	 * mean. For example, weights 10 and 30 give a mean of 20 and a deviation of 10, so the CV is
	 * 0.5. A node with no incoming edges makes getStdDev divide by a count of 0, so its result is
	 * NaN.
	 */
	public float []  calculateInCoefficientVariation () {
		
		Network network = getNetwork();
		
		int n = getNumberofNodes();
		
		float[] inCV = new float[n];
		Bag edgesIn = null;
		Edge edgeIn = null;
		float edge = (float) 0.0;
		
				for (int i=0; i<n; i++) {
					
					// Assumes allNodes.objs[i] is node i and that the network holds at least n
					// nodes.
					edgesIn = network.getEdgesIn(network.allNodes.objs[i]);
				
					float[] inflows = new float [edgesIn.numObjs];
					for (int k=0; k<edgesIn.numObjs; k++) {
						edgeIn = (Edge) edgesIn.get(k);		
						edge = (float) edgeIn.getWeight();
						inflows[k] = edge;
					}
				
					double mean = MathUtil.getMean(inflows);
					double stdev = getStdDev(inflows);
					
					inCV[i] = (float) (stdev/mean);
					inflows = null;
				}
				
	return inCV;
	}
	
	/**
	 * Mirrors calculateInCoefficientVariation, but uses each node's outgoing edge weights.
	 */
	public float[] calculateOutCoefficientVariation() {
		
		Network network = getNetwork();
		
		int n = getNumberofNodes();
		
		float[] outCV = new float[n];
		Bag edgesOut = null;
		Edge edgeOut = null;
		float edge = (float) 0.0;
					
		for (int i=0; i<n; i++) {
					
			edgesOut = network.getEdgesOut(network.allNodes.objs[i]);
						
			float[] outflows= new float[edgesOut.numObjs];
			for (int k=0; k<edgesOut.numObjs; k++) {
				edgeOut = (Edge) edgesOut.get(k);		
				edge = (float) edgeOut.getWeight();
				outflows[k] = edge;
			}
								
			double mean = MathUtil.getMean(outflows);
			double stdev = getStdDev(outflows);
						
			outCV[i] = (float) (stdev/mean);
			outflows = null;
		}
					
		return outCV;
	}

	/**
	 * Returns one list per level, with one CV per region, in region order. It depends on
	 * regionNetwork and regInFlow from setRegionNetwork.
	 */
	public ArrayList<Float>[] calculateInCoefficientVariationAtRegionalLevel () {
		
		int n;
		ArrayList<Float>[] inCV = new ArrayList [regionalization[0].length];
		Bag edgesIn = null;
		Edge edgeIn = null;
		float edge = (float) 0.0;
			
		for (int rLevel=0; rLevel<regionalization[0].length; rLevel++) {
			inCV[rLevel] = new ArrayList<Float>();
			n = regInFlow[rLevel].size();
			for (int i=0; i<n; i++) {
					
				edgesIn = regionNetwork[rLevel].getEdgesIn(regionNetwork[rLevel].allNodes.objs[i]);
								
				float[] inflows= new float[edgesIn.numObjs];
				for (int k=0; k<edgesIn.numObjs; k++) {
					edgeIn = (Edge) edgesIn.get(k);		
					edge = (float) edgeIn.getWeight();
					inflows[k] = edge;
				}
								
				double mean = MathUtil.getMean(inflows);
				double stdev = getStdDev(inflows);
	
				inCV[rLevel].add((float) (stdev/mean));
				inflows = null;
			}			
		}		
		return inCV;
	}
	
	/**
	 * The outgoing counterpart of the regional method; the region count per level comes from
	 * regOutFlow.
	 */
	public ArrayList<Float>[] calculateOutCoefficientVariationAtRegionalLevel() {
		
		int n;
		ArrayList<Float>[] outCV = new ArrayList [regionalization[0].length];
		Bag edgesOut = null;
		Edge edgeOut = null;
		float edge = (float) 0.0;
		for (int rLevel=0; rLevel<regionalization[0].length; rLevel++) {
			outCV[rLevel] = new ArrayList<Float>();
			n = regOutFlow[rLevel].size();
			for (int i=0; i<n; i++) {
					
				edgesOut = regionNetwork[rLevel].getEdgesOut(regionNetwork[rLevel].allNodes.objs[i]);
								
				float[] outflows= new float[edgesOut.numObjs];
				for (int k=0; k<edgesOut.numObjs; k++) {
					edgeOut = (Edge) edgesOut.get(k);		
					edge = (float) edgeOut.getWeight();
					outflows[k] = edge;
				}
								
				double mean = MathUtil.getMean(outflows);
				double stdev = getStdDev(outflows);
				
				outCV[rLevel].add((float) (stdev/mean));
				outflows = null;
			}
		}
		return outCV;
	}
	
	/**
	 * Computes the population standard deviation, dividing by count rather than count-1. NaN
	 * entries are left out of both the sum and the count, but the mean still comes from all
	 * values. For example, {10,20,30} has a mean of 20 and squared deviations of 100, 0 and 100,
	 * so the result is sqrt(200/3), about 8.165.
	 */
	private float getStdDev(float[] values){
		double mean = MathUtil.getMean(values);
		double stddev = 0.0;
		int count = 0;
		stddev = 0.0;
		for (int i=0; i<values.length; i++){
			if (Double.isNaN(values[i])) continue;
			stddev = stddev + (values[i]-mean)*(values[i]-mean);
			count++;
		}
		stddev = stddev/count;
		stddev = Math.sqrt(stddev);
		return (float) stddev;
	}
	


	/**
	 * The flow CSV's first column is an ID, so the table has cCnt-1 columns. Null cells become 0,
	 * and a cell that fails to parse is logged and left at 0.
	 */
	public static void testRealData(){
		NodeMeasureSI_CoefficientVariation deneme = new NodeMeasureSI_CoefficientVariation();
		
		File fileFlow = new File(folderName+"continental_cnty_Migrationflows.csv");
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		int rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		float[][] flowTable =new float[rCnt][cCnt-1];
		
		for (int i = 0; i < rCnt; i++) {
			for (int j = 1; j < cCnt; j++) { // note loop starts at 1, ID has already been read
				try {
					if (flowCSV.values[i][j] == null) {
						flowTable[i][j-1] = 0;
					} else{
						float weight = (float) (1.0/Integer.parseInt(flowCSV.values[i][j]));	
						// Cells are parsed as integers, so a decimal value throws and ends up in
						// the catch block.
						flowTable[i][j-1] = Integer.parseInt(flowCSV.values[i][j]);
						}
				} catch (Exception ee) {
					System.out.println("row=" + (i+1) + ", col=" + j +", value=" + flowCSV.values[i][j] + "," + flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
			}
		}
		
		File fileReg = new File(folderName+"alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
		SystemOutput.println("REGIONS: "+ fileReg.getName());
		ReadCSVFile regCSV = new ReadCSVFile(fileReg, true);
		int locCnt = regCSV.rowCount;
		int setCnt = regCSV.colCount-1;
		
		// The layout is location by level, which is the shape setRegionNetwork expects.
		int[][] regResults = new int[locCnt][setCnt];
		for (int i = 0; i < locCnt; i++) {
			for (int j = 0; j < setCnt; j++) { // column 0 holds the ID, so values are read from column j+1
				try {
					regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);
				} catch (Exception ee) {
					SystemOutput.println("row=" + i + ", col=" + (j+1) +", value=" + regCSV.values[i][j+1] + "," + regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}
				
		// The order matters: setRegionNetwork reads getNumberofNodes and getRegionFlows, which
		// rely on the network set here.
		deneme.setNetworkAndMeasures(flowTable);
		deneme.setRegionNetwork(regResults);

		float[] inmigrate = deneme.calculateInCoefficientVariation();
		deneme.calculateInCoefficientVariationAtRegionalLevel();
		
		

		// Only the node-level in CV is written. The row names are the indices 0 to rCnt-1, and
		// colnames[0] labels that row-name column.
		String[] colnames = new String[2];
		String [] rownames = new String[rCnt];
		colnames[0] = "fips";
		colnames[1] = "incv";
		for (int i=0; i<rownames.length; i++){
			rownames[i] = i+"";
		}
		
		// There is one data column, because the first column name belongs to the row names.
		float[][] centralityMeasures = new float[rownames.length][colnames.length-1];
		for (int j=0;j<rownames.length;j++){
			centralityMeasures[j][0] = inmigrate[j];
		}
		
		ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures, folderName+"coefficientvariation.csv");
		
	}
	
	
	
	
	public static void testHypoData(){
		// For a node with two flow values a and b, the CV reduces to |a-b|/(a+b); for example, 10
		// and 30 give 0.5.
		float[][] flowTable = {{0,10,10},{20,0,20},{30,30,0}};
		NodeMeasureSI_CoefficientVariation test = new NodeMeasureSI_CoefficientVariation();
		test.setNetworkAndMeasures(flowTable);
		float[] ingini = test.calculateInCoefficientVariation();
		float[] outgini = test.calculateOutCoefficientVariation();
			
		for (int i=0; i<ingini.length; i++){
			SystemOutput.println("inCV "+ingini[i]);
			SystemOutput.println("outCV "+outgini[i]);
		}
	}
	
	public static void main(String[] args){
		testHypoData();
	}
}
