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

/**
 * This class represents a social interaction measure which computes and returns
 * absolute Gini index for every node at local and regional level.
 * 
 * @see NodeMeasureSI
 * 
 */

public class NodeMeasureSI_GiniIndex extends NodeMeasureSI {

	private Network[] regionNetwork;    //Network for each regionalization level

	private float[][] regionFlows;      //temporary variable holding the flow table of the current regionalization level

	private int[][] regionalization;    //to access region info

	private ArrayList<Float>[] regInFlow;    //Inflows for every region at every regionalization level
	private ArrayList<Float>[] regOutFlow;   //Outflows for every region at every regionalization level

	public static String defaultProjectName = "cvstampusc";
	/**
	 * Resolved once when the class loads, so every test method reads from and writes to the same
	 * folder.
	 */
	private static String cvsdatafolder = findDataFolder.find(defaultProjectName);
	private static String folderName = cvsdatafolder + "migrationdata/";

	public NodeMeasureSI_GiniIndex() {
		super();
	}

	/*
	 * Builds a network of regions and the inflows and outflows of every region
	 * for each regionalization level.
	 * @see edu.sc.geography.datamining.networkMeasures.NodeMeasureSI#setRegionNetwork(int[][])
	 */
	@Override
	public void setRegionNetwork(int[][] regResults){
		// Rows are spatial units and columns are regionalization levels, so the matrix needs
		// getNumberofNodes() rows. testRealData calls setNetworkAndMeasures before this method.
		regionalization = regResults;

		int numOfRegLevels = regionalization[0].length;    //This is the number of regionalization levels (as columns) in regionalization matrix
		regionNetwork= new Network[numOfRegLevels];        //One network for each regionalization level
		regInFlow=new ArrayList[numOfRegLevels];		   //Inflows for all regions at all regionalization levels
		regOutFlow=new ArrayList[numOfRegLevels];		   //Outflows for all regions at all regionalization levels

		int num = getNumberofNodes();					   //Get number of spatial units (spms)
		// These buffers are reused for every level. Each pass overwrites all num entries before
		// they are read.
		int[] currentRegionIDs= new int[num];			   //Region IDs of all spms at current regionalization level
		int[] regionDataIDs= new int[num];				   //dataIds to be updated

		for (int i=0;i<numOfRegLevels;i++){              //For each regionalization level
			regionNetwork[i]= new Network();		     //Create a network
			regInFlow[i]= new ArrayList<Float>();		 //Create an arraylist for each regionalization level to keep inflows
			regOutFlow[i]= new ArrayList<Float>();		 //Create an arraylist for each regionalization level to keep outflows
			for (int j=0;j<num;j++){				     //Get all regionIDs at a particular regionalization level
				currentRegionIDs[j]=regionalization[j][i];
			}
			regionFlows=getRegionFlows(currentRegionIDs); //Get flow table at the current regionalization level
			int [] regIdx = RegUtil.parseRegionResult(currentRegionIDs,regionDataIDs);
			//regionDataIDs is updated
			int numRegions = regIdx.length-1;
			int [][] regions = new int[numRegions][];
			int pos = 0;
			for (int k = 0;k<numRegions;k++){
				pos = regIdx[k];
				regions[k] = new int[regIdx[k+1]-regIdx[k]];
				System.arraycopy(regionDataIDs,pos, regions[k],0,regions[k].length);
			}                                             //regions array is filled
			// Region network nodes are numbered 0..r-1 by row of the region flow table. The inflow
			// and outflow lists are filled in the same order.
			int r = regionFlows.length;
			for (int m=0;m<r;m++){                        //For each row add a node to the region network
				regionNetwork[i].addNode(m);
			}
			for (int t=0;t<r;t++){                        //Add edges
				for (int u=0;u<r;u++){
					// The diagonal is flow from a region to itself. Skipping it, and all zero or
					// negative flows, means the region inflow and outflow totals below count only
					// flow between different regions.
					if (t==u){}                           //No self loops
					else if (regionFlows[t][u]>0){
						regionNetwork[i].addEdge(t,u,regionFlows[t][u]);
					}
				}
			}
			for (int s=0;s<r;s++){                        //For each region calculate inflow and add it to inflows
				Bag edgesIn = regionNetwork[i].getEdgesIn(regionNetwork[i].allNodes.objs[s]);
				float inflw=0;
				for (int j=0;j<edgesIn.numObjs;j++){
					Edge edgeIn = (Edge)edgesIn.get(j);
					inflw += (float)edgeIn.getWeight();
				}
				// Each list index matches the region's node index, which is how the regional Gini
				// methods pair totals with nodes.
				regInFlow[i].add(inflw);

				Bag edgesOut = regionNetwork[i].getEdgesOut(regionNetwork[i].allNodes.objs[s]);
				float outflw=0;
				for (int k=0;k<edgesOut.numObjs;k++){
					Edge edgeOut = (Edge)edgesOut.get(k);
					outflw +=(float)edgeOut.getWeight();
				}
				regOutFlow[i].add(outflw);
			}
		}
	}




	/**
	 * Calculates the in gini index at local level.
	 * 
	 * @return an array where every element represents score given to node 
	 * by gini index computation 
	 */

	public float[] calculateInGiniIndex(){

		Network network = getNetwork();
		int n = getNumberofNodes();
		float[] totalInFlow = getInflow();
		float[] inGiniIndex = new float[n];
		Bag edgesIn = null;
		Edge edgeIn = null;
		float edgeA = 0;
		float edgeB = 0;
		float sumOfDifferences = 0;

		for(int i=0; i<n; i++){

			edgesIn = network.getEdgesIn(network.allNodes.objs[i]);

			for(int k=0; k<edgesIn.numObjs; k++){
				// Starting m at k and skipping k==m visits each unordered pair exactly once, so no
				// difference is counted twice.
				for(int m=k; m<edgesIn.numObjs; m++){
					if (k!=m){
						edgeIn = (Edge)edgesIn.get(k);
						edgeA = (float)edgeIn.getWeight();

						edgeIn = (Edge)edgesIn.get(m);
						edgeB = (float)edgeIn.getWeight();

						sumOfDifferences += Math.abs(edgeA - edgeB);
					}
				}
			}
			// Gini-style score: the sum of absolute differences over each unordered pair of
			// in-edge weights, divided by 2*(n-1)*total inflow. For in-edges 10, 30 and 20, a
			// total of 60 and n=4: (20+10+10)/(2*3*60) = 40/360 ≈ 0.111. A node with no in-edges
			// and zero inflow gives 0/0, which is NaN in float arithmetic.
			inGiniIndex[i] = sumOfDifferences / (2 * (n-1) * totalInFlow[i]);
			// The sum is declared outside the node loop, so it must be cleared here or the next
			// node would inherit this node's pairs.
			sumOfDifferences = 0;
		}
		return inGiniIndex;
	}


	/**
	 * Calculates the out gini index at local level.
	 * 
	 * @return an array where every element represents score given to node 
	 * by gini index computation 
	 */

	public float[] calculateOutGiniIndex(){

		Network network = getNetwork();
		int n = getNumberofNodes();
		float[] totalOutFlow = getOutflow();
		float[] outGiniIndex = new float[n];
		Bag edgesOut = null;
		Edge edgeOut = null;
		float edgeA = 0;
		float edgeB = 0;
		float sumOfDifferences = 0;

		for(int i=0; i<n; i++){

			edgesOut = network.getEdgesOut(network.allNodes.objs[i]);

			for(int k=0; k<edgesOut.numObjs; k++){
				for(int m=k; m<edgesOut.numObjs; m++){
					if (k!=m){
						edgeOut = (Edge)edgesOut.get(k);
						edgeA = (float)edgeOut.getWeight();

						edgeOut = (Edge)edgesOut.get(m);
						edgeB = (float)edgeOut.getWeight();

						sumOfDifferences += Math.abs(edgeA - edgeB);
					}
				}
			}
			// Same pairwise formula as the in-index, using out-edge weights and total outflow.
			outGiniIndex[i] = sumOfDifferences / (2 * (n-1) * totalOutFlow[i]);
			sumOfDifferences = 0;
		}
		return outGiniIndex;
	}

	/**
	 * Calculates the in gini index for regionalization.
	 * 
	 * @return an ArrayList array where every element represents score given to a 
	 * particular region at a particular regionalization level by gini index computation 
	 */

	public ArrayList<Float>[] calculateInGiniIndexAtRegionalLevel(){

		ArrayList<Float>[] inGiniIndex = new ArrayList[regionalization[0].length];
		Bag edgesIn = null;
		Edge edgeIn = null;
		float edgeA = 0;
		float edgeB = 0;
		float sumOfDifferences = 0;

		// This needs setRegionNetwork to have run first, since regionalization, regInFlow and
		// regionNetwork are only filled there.
		for (int rLevel=0; rLevel<regionalization[0].length; rLevel++){                     //For each reg level, do some calculation
			inGiniIndex[rLevel]=new ArrayList<Float>();
			ArrayList<Float> totalInFlow = regInFlow[rLevel];
			int n = regInFlow[rLevel].size();

			for(int i=0; i<n; i++){

				edgesIn = regionNetwork[rLevel].getEdgesIn(regionNetwork[rLevel].allNodes.objs[i]);

				for(int k=0; k<edgesIn.numObjs; k++){
					for(int m=k; m<edgesIn.numObjs; m++){
						if (k!=m){
							edgeIn = (Edge)edgesIn.get(k);
							edgeA = (float)edgeIn.getWeight();

							edgeIn = (Edge)edgesIn.get(m);
							edgeB = (float)edgeIn.getWeight();

							sumOfDifferences += Math.abs(edgeA - edgeB);
						}
					}
				}
				// Here n is the number of regions at this level, not the number of spatial units.
				// A level with a single region makes n-1 zero, so the division yields NaN or
				// Infinity.
				inGiniIndex[rLevel].add( sumOfDifferences / (2 * (n-1) * totalInFlow.get(i)) );
				sumOfDifferences = 0;
			}
		}
		return inGiniIndex;
	}


	/**
	 * Calculates the out gini index for regionalization.
	 * 
	 * @return an Arraylist array where every element represents score given to a 
	 * particular region at a particular regionalization level by gini index computation 
	 */

	public ArrayList<Float>[] calculateOutGiniIndexAtRegionalLevel(){

		ArrayList<Float>[] outGiniIndex = new ArrayList[regionalization[0].length];
		Bag edgesOut = null;
		Edge edgeOut = null;
		float edgeA = 0;
		float edgeB = 0;
		float sumOfDifferences = 0;

		for (int rLevel=0; rLevel<regionalization[0].length; rLevel++){             //For each reg level, do some calculation
			outGiniIndex[rLevel]=new ArrayList<Float>();
			ArrayList<Float> totalOutFlow = regOutFlow[rLevel];
			int n = regOutFlow[rLevel].size();

			for(int i=0; i<n; i++){

				edgesOut = regionNetwork[rLevel].getEdgesOut(regionNetwork[rLevel].allNodes.objs[i]);

				for(int k=0; k<edgesOut.numObjs; k++){
					for(int m=k; m<edgesOut.numObjs; m++){
						if (k!=m){
							edgeOut = (Edge)edgesOut.get(k);
							edgeA = (float)edgeOut.getWeight();

							edgeOut = (Edge)edgesOut.get(m);
							edgeB = (float)edgeOut.getWeight();

							sumOfDifferences += Math.abs(edgeA - edgeB);
						}
					}
				}
				// The denominator uses the same between-region totals that setRegionNetwork built,
				// so intra-region flow is excluded from both numerator and denominator.
				outGiniIndex[rLevel].add( sumOfDifferences / (2 * (n-1) * totalOutFlow.get(i)) );
				sumOfDifferences = 0;
			}
		}
		return outGiniIndex;
	}

	public static void testRealData(){

		NodeMeasureSI_GiniIndex deneme = new NodeMeasureSI_GiniIndex();

		File fileFlow = new File(folderName + "continental_cnty_Migrationflows.csv");
		ReadCSVFile flowCSV= new ReadCSVFile(fileFlow, true);

		int rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		// One column fewer than the file because the loop below starts at column 1 and stores into
		// j-1.
		float[][] flowTable = new float[rCnt][cCnt - 1]; //first column is IDs -not needed


		/*
	     * to be read from csv
	     * goodflows array needed to hold attraction scores like 1/travel cost or weights or what ever you use
	     */
		for(int i=0; i< rCnt; i++){
			for (int j = 1; j < cCnt; j++){ //first column is zone names
				try{
					// Empty cells become zero flow rather than raising an exception.
					if (flowCSV.values[i][j] == null)
						flowTable[i][j - 1] = 0.000000f;
					else{
						float weight = (float)(1.0 / (Integer.parseInt(flowCSV.values[i][j])));

						flowTable[i][j - 1] = Integer.parseInt(flowCSV.values[i][j]); // -1 not needed
					}
				}catch (Exception ee) {
					System.out.println("row=" + (i + 1) + ", col=" + j
							+ ", value=" + flowCSV.values[i][j] + "," +flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
			}
		}

		File fileReg = new File(folderName + "alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
		SystemOutput.println("REGIONS: " + fileReg.getName());
		ReadCSVFile regCSV= new ReadCSVFile(fileReg, true);
		int locCnt = regCSV.rowCount;
		int setCnt = regCSV.colCount - 1;

		int[][] regResults = new int[locCnt][setCnt];

		for(int i = 0; i<locCnt; i++)
			for (int j = 0; j< setCnt; j++){
				try{
					// Column 0 holds location IDs, so level j is read from column j+1.
					regResults[i][j] = Integer.parseInt(regCSV.values[i][j+1]);
				}
				catch (Exception ee) {
					SystemOutput.println("row=" + i + ", col=" + (j + 1)
							+ ", value=" + (regCSV.values[i][j + 1]) + "," + regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}

		deneme.setNetworkAndMeasures(flowTable);
		deneme.setRegionNetwork(regResults); 

		float[] inmigrate = deneme.calculateInGiniIndex();
		deneme.calculateInGiniIndexAtRegionalLevel();
		//Generate outputs
		//Node attributes
		String[] colnames = new String[2];
		String[] rownames = new String[rCnt];
		colnames[0] = "fips";colnames[1] = "ingini";
		for (int i=0; i<rownames.length; i++){
			rownames[i] = i + "";
		}
		// There is one value column for each column name after the first.
		float[][] centralityMeasures = new float[rownames.length][colnames.length - 1];
		for(int j =0; j<rownames.length;j++){
			centralityMeasures[j][0] = inmigrate[j];
		}
		ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures, folderName + "inginiindex.csv");

	}

	public static void testHypoData(){

		// A 3x3 table with a zero diagonal, so no node has flow to itself.
		float[][] flowTable = {{0.0f,20.0f,20.0f},{30.0f,0.0f,50.0f}, {20.0f,20.0f, 0.0f}};
		NodeMeasureSI_GiniIndex test = new NodeMeasureSI_GiniIndex();
		test.setNetworkAndMeasures(flowTable);
		float[] ingini = test.calculateInGiniIndex();
		float[] outgini = test.calculateOutGiniIndex();

		for (int i=0; i<ingini.length; i++){
			SystemOutput.println("ingini " + ingini[i]);
			SystemOutput.println("outgini " + outgini[i]);
		}
	}

	public static void main(String args[]){

		testHypoData();

	}

}
