/*
 * Represents one subtree of the partitioning. Given a set of global unit IDs, the constructor
 * builds their local contiguity and has the shared regionalization cluster them into an ordering
 * and a spanning tree. It then tries every tree edge as a cut that respects the population limits.
 * The best cut is stored as a reordered ID array plus a split index, which getTwoSubTrees slices
 * into two child nodes built the same way and caches. compareTo ranks nodes by best-cut change so
 * TreePartitionC can keep them sorted.
 */
package edu.sc.geography.datamining.regionization.cancermapping;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.util.Stack;
import edu.sc.geography.datamining.regionization.IDPair;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class TreePartitionNodeC implements Comparable{ 


	private static final int MOVED = Integer.MAX_VALUE;
	private static final int NULLINT = 2147483646;
	private boolean debug=false;

	/**
	 * Position in this array is the local index used by every local structure in this node.
	 */
	private int[] globalIDsLocalOrder;

	private double _measureDiffAfterBestCut;
	private double _totalMeasureBeforeCut;


	//set by the best cut, if one is found
	private int[] orderedLocalIdsAfterBestCut;
	private int[] orderedGlobalIdsAfterBestCut;
	/**
	 * Size of the first side of the best cut, and so the split point in the ordered arrays; -1
	 * means no legal cut.
	 */
	private int bestcut = -1;
	private TreePartitionC tr;

	private TreePartitionNodeC[] subtrees;

	private SystemOutputNonstatic output;

	public TreePartitionNodeC(int[] global_dataids,TreePartitionC tr,
			SystemOutputNonstatic output) throws Exception{

		this.tr = tr;
		this.output=output;

		// A single unit cannot be split, so bestcut stays -1 and the change gets the worst value
		// for the objective; the pool then never picks it while a cuttable node remains.
		if(global_dataids.length==1){
			orderedGlobalIdsAfterBestCut = new int[]{global_dataids[0]};
			orderedLocalIdsAfterBestCut = new int[1];
			globalIDsLocalOrder = global_dataids;

			if(tr.measure.isToMinimizeForPartition())
				_measureDiffAfterBestCut=Double.POSITIVE_INFINITY;
			else
				_measureDiffAfterBestCut=Double.NEGATIVE_INFINITY;


			return;

		}else{
			globalIDsLocalOrder = global_dataids;
			Hashtable[] contiguityMatrix = new Hashtable[globalIDsLocalOrder.length];//local contiguity matrix
			Vector[] geoNeighbors = new Vector[globalIDsLocalOrder.length];
			//	initialize
			int hashsize=0;
			// Table capacity starts at the mean neighbor count plus one; 10 units with 35
			// neighbors in total give 4.
			for(int i=0;i< globalIDsLocalOrder.length;i++)
				hashsize+= tr.contiguity[globalIDsLocalOrder[i]].size();
			hashsize= hashsize/globalIDsLocalOrder.length +1;
            
			for(int i=0;i< globalIDsLocalOrder.length;i++){
				contiguityMatrix[i] = new Hashtable(hashsize*5);
				geoNeighbors[i] =new Vector(hashsize);
			}

			Integer val=new Integer(1);
			// Keeps only adjacencies between this node's own units, stored under local indices in
			// both directions.
			for(int i=0;i< globalIDsLocalOrder.length;i++){
				for(int k=i+1;k< globalIDsLocalOrder.length;k++){
					if( tr.contiguity[global_dataids[i]].containsKey(global_dataids[k])){
						contiguityMatrix[i].put(k, val);
						contiguityMatrix[k].put(i, val);
						geoNeighbors[i].add(k);
						geoNeighbors[k].add(i);
					}
				}
			}

			
			//2. Ordering of the node
			
		output.println("\tHierarchical Clustering with "+ tr.reg +" ...");
			
			if(tr.datacells== null){
				if(tr.dissimilaritymatrix==null){
					System.out.println("NO DATA, neither multivariate data nor dissimilairty matrix. ");
					return;
				}
				// Local copy of the symmetric dissimilarity submatrix; the diagonal stays 0.
				float[][] dissimilarity = new float[global_dataids.length][global_dataids.length];
				for(int i=0;i< global_dataids.length;i++){
					for(int k=i+1;k< global_dataids.length;k++){
						dissimilarity[i][k] = tr.dissimilaritymatrix[global_dataids[i]][global_dataids[k]];
						dissimilarity[k][i] = dissimilarity[i][k];
					}
				}
				
				tr.reg.setDataByMatrix(contiguityMatrix, dissimilarity, null, null, null);
				
			}else{
				// The shared cells are renumbered to local indices so the regionalization reports
				// local IDs; this overwrites IDs set by any earlier node.
				BasicCell[] cells = new BasicCell[global_dataids.length];
				for(int i=0;i< global_dataids.length;i++){
					cells[i] = tr.datacells[global_dataids[i]];
					cells[i].changeID(i);
				}
				tr.reg.setDataByInstances(cells,contiguityMatrix, null);
			}
			int[] orderedLocalIds = tr.reg.getOrderingResult();//local id ordering
			GenericEdge[] treeEdges = tr.reg.getTreeEdges();//local id tree edges
			IDPair[] localEdges = new IDPair[treeEdges.length];
			// Adjacency lists of the spanning tree, used to trace each side of a cut edge.
			Vector[] treeNeighbors =  new Vector[global_dataids.length];
			for(int i=0;i<global_dataids.length;i++)
				treeNeighbors[i]= new Vector(5);

			for(int k=0;k<treeEdges.length;k++){
				localEdges[k] = new IDPair(treeEdges[k].getOrg().getId(), treeEdges[k].getDest().getId(),k);
				treeNeighbors[localEdges[k].oid].add(localEdges[k].did);
				treeNeighbors[localEdges[k].did].add(localEdges[k].oid);
			}

			/************************************************************
			 * from this step, regionalization uses an order from the first step (ordering result)
			 * and the tree structure built by the regionalization.
			 * findBestCut tries each tree edge as a cut and keeps the best legal one.
			 * */

			//2. Find partitioned groups for this tree/subtree
			
			output.println("\tTree Partitioning to optimize measure ...");

			// Sets bestcut and the ordered arrays as a side effect, and returns the change and the
			// total before the cut.
			double[] temp = findBestCut(orderedLocalIds,localEdges,treeNeighbors,global_dataids);//try every tree edge as a cut

			_measureDiffAfterBestCut = temp[0];
			_totalMeasureBeforeCut = temp[1];

			if(orderedLocalIdsAfterBestCut==null)
				return ;

		}

	}

	//******************************************************************************

	protected TreePartitionNodeC[] getTwoSubTrees() throws Exception{

		// Children are built once, so the relabeling pass in TreePartitionC gets the same objects
		// it cut earlier.
		if(subtrees != null)
			return subtrees;

		// The first bestcut IDs are the oid side of the cut edge and the rest are the did side;
		// with no best cut, null is returned.
		if(orderedGlobalIdsAfterBestCut!=null){

			int[] branchOrderingLeft = new int[bestcut];
			System.arraycopy(orderedGlobalIdsAfterBestCut, 0, branchOrderingLeft, 0, bestcut);
			int[] branchOrderingRight = new int[orderedGlobalIdsAfterBestCut.length - bestcut];
			System.arraycopy(orderedGlobalIdsAfterBestCut, bestcut, branchOrderingRight, 0, branchOrderingRight.length);

			// Each child constructor reruns clustering and the cut search on its own units.
			TreePartitionNodeC tree1 = new TreePartitionNodeC(branchOrderingLeft, tr, output);
			TreePartitionNodeC tree2 = new TreePartitionNodeC(branchOrderingRight, tr, output);
			subtrees = new TreePartitionNodeC[]{ tree1, tree2 } ;
		}

		return subtrees;
	}


	/**
	 * @return the tworegions generated from the best cut
	 */
	protected int[][] getTwoRegions(){

		if(orderedGlobalIdsAfterBestCut==null)
			return null;

		int[][] tworegions = new int[2][];
		int len1 = bestcut;
		int len2 = orderedGlobalIdsAfterBestCut.length - bestcut;

		tworegions[0] = new int[len1];
		tworegions[1] = new int[len2];

		System.arraycopy(orderedGlobalIdsAfterBestCut, 0, tworegions[0], 0, len1);
		System.arraycopy(orderedGlobalIdsAfterBestCut, len1, tworegions[1], 0, len2);

		return tworegions;       
	}

	/**
	 * @return measureDiffAfterBestCut
	 */
	public double getMeasureDiffIfCut(){
		return _measureDiffAfterBestCut;
	}

	public double getTotalMeasureBeforeCut(){
		return _totalMeasureBeforeCut;
	}

	/**
	 * @return orderedGlobalIdsAfterBestCut
	 */
	public int[] getOrderedGlobalIds(){
		return orderedGlobalIdsAfterBestCut;
	}
	/**
	 * @return globalIDsLocalOrder
	 */
	public int[] getLocalIds(){
		return globalIDsLocalOrder;
	}
	/**
	 * Ascending by best-cut change, so sorting puts the smallest change first.
	 */
	public int compareTo(Object o){

		if(this._measureDiffAfterBestCut < ((TreePartitionNodeC)o).getMeasureDiffIfCut())
			return -1;

		else if(this._measureDiffAfterBestCut > ((TreePartitionNodeC)o).getMeasureDiffIfCut())
			return 1;

		else
			return 0;
	}
	/**
	 * if this node could be cut.
	 *  will be used as a parameter for whether it has to be included to the cutable nodes
	 */
	protected boolean isCutable(){
		// When set, bestcut is the size of a nonempty side, so a value below 1 means no legal cut
		// was found.
		if(bestcut<1)
			return false;
		else
			return true;
	}


	/**
	 * One stack serves every node and call; traceSubGraph expects it empty on entry and leaves it
	 * empty.
	 */
	private static Stack stack = new Stack(3000);

	// marks with fillValue every node reachable from root without passing through ignoreId
	private static void traceSubGraph(int root, int ignoreId,Vector[] nodeNeighbors,int[] flags,int fillValue,int nullValue){
   	
		// Depth-first walk that marks a unit when it is popped and pushes only unmarked neighbors
		// other than ignoreId. On a tree, skipping ignoreId removes just the edge to it, so the
		// walk covers exactly one side of that edge.
		int obj, nn, neighbor;
		if( stack.size() !=0 ) System.err.print("Stack is not empty!");
		stack.pushIn(root);
		while( stack.size()>0 ) {
			obj = ((Integer)stack.popOut()).intValue();
  	    	flags[obj] = fillValue;
   			nn = nodeNeighbors[obj].size();
   			for(int i=0; i<nn;i++) {
				neighbor = ((Integer)nodeNeighbors[obj].elementAt(i)).intValue();
				if( neighbor !=ignoreId   &&   flags[neighbor]==nullValue)
	 				stack.pushIn(neighbor);
	    	}
  	   	}
   		return;
	}


private double[] findBestCut(int[] localIds,
				  IDPair[] localEdges,
				  Vector[] neighbors,
				  int[]globalIds) throws Exception{

	int[] orderedLocalIds = new int[localIds.length];
	int[] orderedGlobalIds = new int[localIds.length];
	// Scratch arrays are reused for each edge, so the best ordering so far is copied here to
	// survive later edges.
	int[] currentBestLocalOrdering = new int[localIds.length];
	int[] currentBestGlobalOrdering = new int[localIds.length];
	int tempBestCut=-1;
	double totalMeasureBeforeCut,bestMeasureCut;
	if(tr.measure.isToMinimizeForPartition()){
		totalMeasureBeforeCut = Double.POSITIVE_INFINITY;
		bestMeasureCut = Double.POSITIVE_INFINITY;
	}else{
		totalMeasureBeforeCut = Double.NEGATIVE_INFINITY;
		bestMeasureCut = Double.NEGATIVE_INFINITY;
	}		
	
	// Total population per constraint over this node's units; each side's share is checked against
	// it.
	double[] totalpop= new double[tr.minregionpop.length];

	for (int c =0; c<tr.minregionpop.length;c++){
		for ( int i=0; i< localIds.length;i++){
			totalpop[c]+=tr.population[c][globalIds[localIds[i]]];
		}
	}

	int[] flags = new int[localIds.length]; // -999(not seen), 1(reached)
	int tempCut=-1;
	// Removing a spanning-tree edge leaves two connected parts, so every legal cut keeps both
	// regions contiguous.
	for (int e=0; e<localEdges.length; e++) {

		int oid = localEdges[e].oid;
		int did = localEdges[e].did;
		int count=0;

		//total population of the oid side of the cut edge
		double[] pop= new double[tr.minregionpop.length];

	    /*****************************************************
	     ***  1st side (oid) ****/
		Arrays.fill(flags,-999); 
		traceSubGraph(oid,did,neighbors,flags,1,-999);
		// The oid side fills the front of the scratch arrays in ascending local order, and its
		// population is summed per constraint.
		for(int i=0; i<flags.length; i++) {
       		if( flags[i]==1 ) {
				orderedLocalIds[count] = i;
				orderedGlobalIds[count] = globalIds[i] ;
				count++;
				for(int c=0;c<tr.minregionpop.length;c++){
					pop[c]+= tr.population[c][globalIds[i]];
				}
               		}
		}

		tempCut = count;
		boolean goodsize = true;
		// Operator 0 needs both sides to meet every minimum. Operator 1 needs each side to meet
		// at least one minimum above 0 (a minimum of 0 is unset). Any other value accepts every
		// cut. Example: with minimum 100 and total 250, an oid side of 80 leaves 170, which is
		// rejected under 0 and 1.
		boolean oidMeets = false, didMeets = false;
		for(int c=0;c<tr.minregionpop.length;c++){
			if(tr.operator==0){
				if(pop[c]<tr.minregionpop[c] || totalpop[c]-pop[c]<tr.minregionpop[c]){
					goodsize = false;
					break;
				}
			} else if (tr.operator==1 && tr.minregionpop[c]>0){
				oidMeets |= pop[c]>=tr.minregionpop[c];
				didMeets |= totalpop[c]-pop[c]>=tr.minregionpop[c];
			}
		}
		if(tr.operator==1)
			goodsize = oidMeets && didMeets;

		if(goodsize) {

	    		/*****************************************************
	     		*** 2nd side (did) ****/
			Arrays.fill(flags,-999);
			// Appends the did side, so indices 0..tempCut-1 and tempCut..n-1 hold the two parts.
			traceSubGraph(did,oid,neighbors,flags,1,-999);
			for(int i=0; i<flags.length; i++) {
				if( flags[i]==1 ) {
	        				orderedLocalIds[count] = i;
						orderedGlobalIds[count] = globalIds[i] ;
						count++;
	        		}
	    		} 
			// If the two sides do not cover every unit, the tree edges do not span the node, and
			// the search aborts.
			if( count != localIds.length ) throw new Exception( "count != localOrdering.length: "+ count +"/"+localIds.length );    
	        	// The measure scores the split from the two index ranges of the ordering; temp[0]
	        	// is the change, and temp[1], when present, is the total before the cut.
	        	double[] temp = tr.measure.calculateMeasureDifferenceIfCut(orderedGlobalIds, 0, tempCut, tempCut,localIds.length);
	        	double measureValue = temp[0];
			// The strict comparison keeps the earliest edge among ties; when minimizing, changes
			// of -3, -5, -5 select the second edge.
			if((tr.measure.isToMinimizeForPartition() && measureValue < bestMeasureCut)
					|| (!tr.measure.isToMinimizeForPartition() && measureValue > bestMeasureCut)){

				tempBestCut= tempCut;
				System.arraycopy(orderedLocalIds, 0, currentBestLocalOrdering, 0, localIds.length);
	            System.arraycopy(orderedGlobalIds, 0, currentBestGlobalOrdering, 0, localIds.length);
				bestMeasureCut = measureValue;
				if(temp.length>1)
					totalMeasureBeforeCut = temp[1];
				
			}
		}
	}

	// With no legal edge, bestcut stays -1, the ordered arrays stay unset, and both returned
	// values are the worst value for the objective.
	if(tempBestCut!=-1){
		bestcut = tempBestCut;
		orderedLocalIdsAfterBestCut = currentBestLocalOrdering;
		orderedGlobalIdsAfterBestCut = currentBestGlobalOrdering;
		return new double[]{bestMeasureCut,totalMeasureBeforeCut};

	}else{
		if(tr.measure.isToMinimizeForPartition())
			return new double[]{Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY};
		else
			return new double[]{Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY};

	}
}


}
