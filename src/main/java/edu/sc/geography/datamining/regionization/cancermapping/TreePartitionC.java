/*
 * Splits a set of spatial units into up to maxRegNum contiguous regions by repeated binary cuts.
 * The constructor stores the data, contiguity, population limits and measure, lets the measure
 * initialize with this object, and can start partitioning at once. startPartitioning builds a root
 * TreePartitionNodeC over all units. It then keeps a pool of subtrees sorted by the measure change
 * of their best cut, and each round splits one of them and reports the split to the measure. The
 * recorded cuts become a unit-by-level label table, read through getResult alongside the per-level
 * measure arrays.
 */
package edu.sc.geography.datamining.regionization.cancermapping;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.sc.geography.datamining.regionization.IDPair;
import edu.sc.geography.datamining.regionization.Measure;
import edu.sc.geography.datamining.regionization.Regionalization;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.util.Arrays;
import java.util.Hashtable;

public class TreePartitionC{



	protected int[] global_ordering;
	protected IDPair[] global_edges;

	protected int maxRegNum;
	protected float[] minregionpop; //minimum population per region, one per constraint
	protected double[][] population; //population values, one row per constraint
	protected int operator;

	protected BasicCell[] datacells;
	protected float[][] dissimilaritymatrix;
	protected Hashtable[] contiguity;
	protected Regionalization reg;
	private int finetuning_type;
	protected Measure measure;

	//// partition tree results
	private int[][] regresult;

	private double[] measurereduction;

	private double[] totalMeasure;
	private boolean printresult;

	SystemOutputNonstatic output;


	/**
	 * operator:  0 for AND, 1 for OR
	 * */
	public TreePartitionC(BasicCell[] cells,
			float[][] dissimilarityMatrix,
			Hashtable[] contiguity,
			Regionalization reg,
			Measure partitionMeasure,
			double[][] population,
			int operator,
			float[] minpopulation,
			int maxRegNum,
			
			boolean printResult,
			boolean startPartitionRightaway, SystemOutputNonstatic output){

		// A non-square matrix, or one whose size differs from the contiguity array, returns before
		// any field is stored.
		if( dissimilarityMatrix!=null
				&&(dissimilarityMatrix.length!= dissimilarityMatrix[0].length
						||contiguity.length!= dissimilarityMatrix.length)){
			System.err.println("Input matrix is wrong. ");

			return;
		}


		this.population = population;
		this.operator = operator;

		datacells = cells;
		dissimilaritymatrix = dissimilarityMatrix;
		this.maxRegNum = maxRegNum;
		minregionpop = minpopulation;
		this.contiguity = contiguity;
		this.reg = reg;
		this.measure = partitionMeasure;
		measure.initializeBeforePartition(this);
		this.finetuning_type = finetuning_type;
    this.printresult = printResult;
    this.output=output;    

		if(startPartitionRightaway)
			startPartitioning();

	}


	/**  The main steps of partitioning
	 *
	 * */
	public void startPartitioning(){

		// Global IDs of all units: the cells' own IDs when cells are given, otherwise 0..n-1,
		// matching the dissimilarity rows.
		int[] ordering = new int[contiguity.length];

		if(datacells != null){

			for(int i=0;i<datacells.length;i++)
				ordering[i]=datacells[i].getId();
		}else{
			for(int i=0;i< contiguity.length;i++)
				ordering[i]=i;
		}

		//TreePartition: here ordering is the global ID

		TreePartitionNodeC[] subtreePool = new TreePartitionNodeC[maxRegNum+1];//pool
		TreePartitionNodeC[] subtreeUsed = new TreePartitionNodeC[maxRegNum];
		TreePartitionNodeC root=null;
		try{
			output.println("Clustering and Paritioning: ");
			for(int i=0;i< minregionpop.length;i++)
				output.println("Region Size >=" + minregionpop[i] + ",\t first value = " + population[i][0]);
			output.println("\n# of reigons = 1");
			// Building the root runs clustering and the best-cut search over every unit, so it can
			// throw.
			root = new TreePartitionNodeC(ordering,this,output);
		}catch(Exception ee){
			ee.printStackTrace();
			return;
		}
		//connectivity is totally determined by contiguity
		//by this step, all merging of two groups can be sure not break connectivity

		subtreePool[0]= root;
		int numOfCandidateTrees=1;

		measurereduction=new double[maxRegNum];
		totalMeasure = new double[maxRegNum];

		measurereduction[0]=0.;
		totalMeasure[0]= root.getTotalMeasureBeforeCut();
		TreePartitionNodeC nextTreeToCut=null;
		for(int k=1;k< maxRegNum;k++){

			//pick the tree whose best cut gives the best measure change
			if(measure.isToMinimizeForPartition()){
				nextTreeToCut=subtreePool[0];//replace the first one with the last one
				subtreePool[0]=subtreePool[numOfCandidateTrees-1];
			}else{
				nextTreeToCut= subtreePool[numOfCandidateTrees-1];
			}

			// Nodes without a legal cut carry the worst infinite change and sort to the unpicked
			// end, so picking one means nothing left can be cut and the level count shrinks to k.
			if(nextTreeToCut.isCutable() ==false){
				output.println("Only " +k +" regions can be found with minimum size constraint = " + Arrays.toString(minregionpop));
				maxRegNum = k;
				break;
			}


			subtreeUsed[k]=nextTreeToCut;
			TreePartitionNodeC[] twotrees=null;
			try{
				output.println("# of reigons = " + (k+1));
				twotrees =nextTreeToCut.getTwoSubTrees();

				if(twotrees ==null){
					output.println("Only " +k +" regions can be found with minimum size constraint = " + Arrays.toString(minregionpop));
					maxRegNum = k;
					break;
				}


				measure.addPartition(this, twotrees[0].getOrderedGlobalIds(),twotrees[1].getOrderedGlobalIds());

			}catch(Exception ee){
				ee.printStackTrace();
				return;
			}

			//Measure: this measure could be variance, within-cluster distances, or something others

			subtreePool[numOfCandidateTrees-1]=twotrees[0];
			subtreePool[numOfCandidateTrees]=twotrees[1];
			numOfCandidateTrees++;

			//sort pool
			Arrays.sort(subtreePool,0,numOfCandidateTrees);

			measurereduction[k] = subtreeUsed[k].getMeasureDiffIfCut();

			// Running total: a root total of 50 and changes of -20 then -5 give levels 50, 30, 25.
			totalMeasure[k]=totalMeasure[k-1] + measurereduction[k];

		}

		output.println("\n" +reg +" Regionalizaiton." +"\nLevel\tMeasure\tMeaureReduction");

		for(int k=0;k<maxRegNum;k++)
			output.println("Cut (" + k +")\t"+ totalMeasure[k]+"\t" + measurereduction[k]);




		//postprocessing, output information.
		int[][] mapresults = new int[contiguity.length][maxRegNum];
		//int(k),0...k regions

		for(int i=0;i< mapresults.length;i++)
			for(int k=0;k< mapresults[0].length;k++)
				mapresults[i][k]=0;


		int[] ids = null;
		int id=-1;

		// Each cut t relabels the units of its cached second child to t in column t and every
		// later column. Column k therefore labels units for k+1 regions. Example: cut 1 sets the
		// root's right half to 1 in columns 1 and 2, and cut 2 sets its chosen subtree's right
		// half to 2 in column 2 only.
		for(int t=1;t< maxRegNum;t++){
			TreePartitionNodeC subtree;
			try{
				subtree = subtreeUsed[t].getTwoSubTrees()[1];

			}catch(Exception ee){
				ee.printStackTrace();
				return;
			}

			ids = subtree.getLocalIds();
			for(int i=0;i<ids.length;i++){
				id = ids[i];
				for(int k=t;k<mapresults[id].length;k++)
					mapresults[id][k]=t;
			}
		}

		regresult = mapresults;

		if(printresult)
			printResult();


	}

	public double[] getTotalMeasure(){
		return totalMeasure;
	}

	/**
	 * Prints one row per unit and one column per level, headed by the regionalization name and a
	 * 1-based level number.
	 */
	private void printResult(){
		output.println();
		output.print("DATAID");
		for(int c=0;c< regresult[0].length;c++)
			output.print("\t" + reg.toString()+(c+1));
		for(int r=0;r<regresult.length;r++){
			output.println();
			output.print("" +r);
			for(int c=0;c< regresult[r].length;c++)
				output.print("\t" + regresult[r][c]);
		}
		output.println();
	}
	public int[][] getResult(){
		return regresult;
	}

	public double[] getMeasureReduction(){
		return measurereduction;
	}
}
