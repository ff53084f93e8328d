/*
 * Represents a tree of objects, given by their ids and edges, and finds the one edge whose removal
 * most lowers the within-group sum of squared distances. findBestCut tries every edge, splits the
 * nodes into the two components on either side by graph traversal, and keeps the split with the
 * largest gain together with each side's edges. getTwoSubTrees builds and caches the two child
 * trees from that split. compareTo ranks trees by gain.
 */
package edu.sc.geography.datamining.regionization;

import java.util.Vector;

public class SubTreeOptionAllPossibleCut implements Comparable{
	private double _homogeneityGain;
	private double _homogeneity;
	private int[] localOrdering;
	private IDPair[] localEdges;
	private double[][] globalDataRowCol;
	
	private int[] orderingAfterBestCut;
	private IDPair[] edgesLeftAfterBestCut;
	private IDPair[] edgesRightAfterBestCut;
	private int bestcut;
	SubTreeOptionAllPossibleCut[] subtrees;
	
	/**
	 * Copies the id and edge arrays so later splits never change the caller's arrays, though the
	 * IDPair objects themselves are shared. The gain is computed right away here.
	 */
	public SubTreeOptionAllPossibleCut(int[] localordering, double[][] dataRowCol, IDPair[] treeedges){
		localOrdering = new int[localordering.length];
		System.arraycopy(localordering, 0, localOrdering, 0, localordering.length);
		localEdges = new IDPair[treeedges.length];
		System.arraycopy(treeedges, 0, localEdges, 0, treeedges.length);
		this.globalDataRowCol = dataRowCol;
		this._homogeneity = SubTreeOption.evaluateIntraClusterHomogeneity_(0, localordering.length, localordering, dataRowCol);
		this._homogeneityGain = findBestCut();		
	}
	public double getHomogeneityGainIfCut() {
		return _homogeneityGain;
	}

	public double getHomogeneity() {
		return _homogeneity;
	}

	public int[] getLocalIds() {
		return localOrdering;
	}
	
	/**
	 * Children are built once and cached. Returns null when the tree had no edge to remove.
	 */
	public SubTreeOptionAllPossibleCut[] getTwoSubTrees() {
		if (subtrees != null) {
			return subtrees;
		}
		if (orderingAfterBestCut != null) {
			int[] branchOrderingLeft = new int[bestcut];
			System.arraycopy(orderingAfterBestCut, 0, branchOrderingLeft, 0, bestcut);
			int[] branchOrderingRight = new int[localOrdering.length - bestcut];
			System.arraycopy(orderingAfterBestCut, bestcut, branchOrderingRight, 0, branchOrderingRight.length);
			SubTreeOptionAllPossibleCut tree1 = new SubTreeOptionAllPossibleCut(branchOrderingLeft, globalDataRowCol, edgesLeftAfterBestCut);
			SubTreeOptionAllPossibleCut tree2 = new SubTreeOptionAllPossibleCut(branchOrderingRight, globalDataRowCol, edgesRightAfterBestCut);
			subtrees = new SubTreeOptionAllPossibleCut[]{tree1, tree2};
		}
		return subtrees;
	}
	
	public int compareTo(Object o) {
		if (this._homogeneityGain < ((SubTreeOptionAllPossibleCut)o).getHomogeneityGainIfCut())
			return -1;
		if (this._homogeneityGain > ((SubTreeOptionAllPossibleCut)o).getHomogeneityGainIfCut())
			return 1;
		return 0;
	}
	
	/**
	 * The working arrays are indexed by global id up to the largest id in this tree, so ids
	 * outside the tree keep null neighbor lists and false flags. The edges are expected to join
	 * only ids of this tree and to form a spanning tree of it.
	 */
	private double findBestCut() {
		int[] tempOrdering = new int[localOrdering.length];
		IDPair[] tempEdgesLeft = new IDPair[localEdges.length];
		IDPair[] tempEdgesRight = new IDPair[localEdges.length];
		
		int[] currentBestOrdering = new int[localOrdering.length];
		IDPair[] currentBestEdgesLeft = new IDPair[localEdges.length];
		IDPair[] currentBestEdgesRight = new IDPair[localEdges.length];
		int countEdgesLeft = -1;
		int countEdgesRight = -1;
		
		int bestCut = -1;
		double bestHomgeneityGain = Integer.MIN_VALUE;
		
		//find the max id
		int maxid = -1;
		for (int i=0;i<localOrdering.length;i++){
			if(localOrdering[i] > maxid)
				maxid = localOrdering[i];
		}
		
		//build neighborhood list
		Vector[] nodeNeighbors = new Vector[maxid+1];
		for (int edge=0;edge<localEdges.length;edge++){
			int oid = localEdges[edge].oid;
			int did = localEdges[edge].did;
			if (nodeNeighbors[oid] == null)
				nodeNeighbors[oid] = new Vector<Integer>(10);
			if (nodeNeighbors[did] == null)
				nodeNeighbors[did] = new Vector<Integer>(10);
			nodeNeighbors[oid].add(new Integer(did));
			nodeNeighbors[did].add(new Integer(oid));
		}
		
		//prepare flags to mark if a node has been visited
		boolean[] flags = new boolean[maxid+1];
		
		int tempCut = -1;
		for (int e=0;e<localEdges.length;e++){
			int oid = localEdges[e].oid;
			int did = localEdges[e].did;
			
			for (int i=0;i<flags.length;i++){
				flags[i] = false;
			}
			// Collects the side reachable from oid without passing through did. Ids are gathered
			// in ascending id order, not tree order, and their count becomes the cut position.
			traceSubGraph(oid, did, nodeNeighbors, flags);
			int count = 0;
			for (int i=0;i<flags.length;i++){
				if(flags[i]){
					tempOrdering[count] = i;
					count++;
				}
			}
			tempCut = count;
			
			for (int i=0;i<flags.length;i++){
				flags[i] = false;
			}
			// The other side is appended after the first, so tempOrdering holds the left part in
			// [0,tempCut) and the right part after it.
			traceSubGraph(did, oid, nodeNeighbors, flags);
			for (int i=0;i<flags.length;i++){
				if(flags[i]){
					tempOrdering[count] = i;
					count++;
				}
			}
			
			try{
				
				// If the two sides do not cover every id, the mismatch is only printed and the
				// split is still scored.
				if (count != localOrdering.length) {
					throw new Exception("count != localOrdering.length: "+count+"/"+localOrdering.length);
				}
			}catch(Exception ee){
				ee.printStackTrace();
			}
			
			for (int i=0;i<flags.length;i++){
				flags[i] = false;
			}
			// Re-marks only the left side so each edge can be classified. An edge goes to the left
			// list if both ends are left, to the right list if both are right, and the removed
			// crossing edge goes to neither.
			for (int i=0;i<tempCut;i++){
				flags[tempOrdering[i]] = true;
			}
			int countLeft = 0;
			int countRight = 0;
			for (int i=0;i<localEdges.length;i++){
				if(flags[localEdges[i].oid] && flags[localEdges[i].did])
					tempEdgesLeft[countLeft++] = localEdges[i];
				else if (!flags[localEdges[i].oid] && !flags[localEdges[i].did])
					tempEdgesRight[countRight++] = localEdges[i];
			}
			
			double heterogeneity1 = SubTreeOption.evaluateIntraClusterHomogeneity_(
					0, tempCut, tempOrdering, globalDataRowCol);
			double heterogeneity2 = SubTreeOption.evaluateIntraClusterHomogeneity_(
					tempCut,localOrdering.length, tempOrdering, globalDataRowCol);
			// For example, 1-D values 0,0,10 have mean 10/3 and a sum of 600/9 ≈ 66.7. Removing
			// the edge to 10 leaves sums of 0 and 0, a gain of about 66.7.
			double gain = _homogeneity - heterogeneity1 -heterogeneity2;
			
			// Strict > keeps the earliest edge among equal gains. The best state is copied out
			// because the temp arrays are reused in the next iteration.
			if (gain > bestHomgeneityGain) {
				bestCut = tempCut;
				System.arraycopy(tempOrdering, 0, currentBestOrdering, 0, localOrdering.length);
				System.arraycopy(tempEdgesLeft, 0, currentBestEdgesLeft, 0, countLeft);
				System.arraycopy(tempEdgesRight, 0, currentBestEdgesRight, 0, countRight);
				countEdgesLeft = countLeft;
				countEdgesRight = countRight;
				bestHomgeneityGain = gain;
			}						
		}
		
		// With no edges the loop never runs and nothing is stored. The result is then
		// Integer.MIN_VALUE, which sorts such a tree lowest.
		if (bestCut != -1) {
			this.bestcut = bestCut;
			this.orderingAfterBestCut = currentBestOrdering;
			this.edgesLeftAfterBestCut = new IDPair[countEdgesLeft];
			System.arraycopy(currentBestEdgesLeft, 0, edgesLeftAfterBestCut, 0, countEdgesLeft);
			this.edgesRightAfterBestCut = new IDPair[countEdgesRight];
			System.arraycopy(currentBestEdgesRight, 0, edgesRightAfterBestCut, 0, countEdgesRight);
			return bestHomgeneityGain;
		}
		return Integer.MIN_VALUE;
	}
	/**
	 * Recursively scan all the neighbors of an object, mark them in flagResult
	 * @param root the object to check its neighbors
	 * @param ignoreId the neighbor not to follow
	 * @param nodeNeighbors the neighbor list of each object
	 * @param flagResult the flag indicating if ith object is visited
	 */
	private void traceSubGraph(int root, int ignoreId, Vector[] nodeNeighbors, boolean[] flagResult) {
		// Works depth-first. ignoreId is never entered, so in a tree the walk stays on root's side
		// of the removed edge. Each id is marked before recursing into it, so no node is expanded
		// twice.
		int nn = nodeNeighbors[root].size();
		flagResult[root] = true;
		for (int i=0;i<nn;i++){
			int neighbor = ((Integer)nodeNeighbors[root].elementAt(i)).intValue();
			if (neighbor == ignoreId) {
				continue;
			}
			if (flagResult[neighbor]==true) {
				continue;
			} else {
				flagResult[neighbor] = true;
				this.traceSubGraph(neighbor, ignoreId, nodeNeighbors, flagResult);
			}
		}
	}
	
}
