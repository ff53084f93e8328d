/*
 * Splits a tree, given as an edge array, into subtrees by cutting an edge whose removal leaves
 * more than minsize points on each side, then recursing on both halves. A part with no such edge
 * has its local-to-original id array stored in the first empty slot of subtrees. traceSubGraph
 * flags and counts one side of each candidate edge through the shared graphsize field and stack,
 * so calls on one instance must not overlap.
 */
package edu.sc.geography.datamining.graphpart;

import edu.sc.geography.datamining.regionization.IDPair;
import edu.sc.geography.datamining.util.LargeStack;

import java.util.Vector;

public class GraphPartitioningMST {

	private boolean debug=true;
	
	public GraphPartitioningMST(){
		
	}
	
	//parameter:  IDPair[] edges, in the local/subtree id scheme
	//parameter: minsize, minimum # of points in each subtree
	//return: subtrees, local/subtree points id scheme
	public  void partitionTree(int[][] subtrees, int[] globalmapping, IDPair[] localEdges,int minsize){
		// globalmapping must map every endpoint id to a local index in 0..edges, since a tree of e
		// edges has e+1 points.
		int partID=0;
		int localsize=localEdges.length+1;
		Vector[] nodeNeighbors=new Vector[localsize];
		// Maps a local index back to the endpoint id, and is stored as the subtree when no cut is
		// made.
		int[] reversemapping=new int[localsize];
		
		for (int edge=0;edge<localEdges.length;edge++) {
			try {
			int oid=localEdges[edge].oid;
			int did=localEdges[edge].did;
			oid=globalmapping[oid];
			did=globalmapping[did];

			reversemapping[oid]=localEdges[edge].oid;
			reversemapping[did]=localEdges[edge].did;
			
			//add neighbor
			if (nodeNeighbors[oid]==null)
				nodeNeighbors[oid]=new Vector(10);
			if (nodeNeighbors[did]==null)
				nodeNeighbors[did]=new Vector(10);
			
			nodeNeighbors[oid].add(new Integer(did));
			nodeNeighbors[did].add(new Integer(oid));
			} catch (Exception ee){
				System.out.println("#edges= "+localEdges.length+",\tedgeid="+edge);
			}
			
		}
		
		
		boolean ok=false;
		boolean[] flags=new boolean[localsize];
		// E.g. minsize 5 needs more than 6 edges before the search runs, but a cut still needs at
		// least 6 points per side, so at least 12 points.
		if (localEdges.length>minsize*2-4) {
		 for (int edge=localEdges.length-1;edge>=0;edge--){
			 if (localEdges[edge].flag)
				continue; //ignore MST leaf edges
			 
			 int oid=localEdges[edge].oid;
			 int did=localEdges[edge].did;
			 oid=globalmapping[oid];
			 did=globalmapping[did];
			 
			 //init flags
			 for (int i=0;i<flags.length;i++){
				// Flags from the last trace decide the split below, so they are cleared before
				// each trace.
				flags[i]=false;	 
			 }
			 
			 // traceSubGraph adds to this shared field, so it is reset here; afterwards it holds
			 // the point count on oid's side.
			 graphsize=0;
			 //trace the graph from oid
			 traceSubGraph( oid,  did,  nodeNeighbors,  flags);
			 
			 if (graphsize>minsize && localsize-graphsize>minsize){
				 ok=true;
				 localEdges[edge]=null;
				 break;
			 }
			 else
			 {
				 // The IDPair objects pass into the recursive calls, so an edge rejected here
				 // stays skipped there too.
				 localEdges[edge].flag=true; //this edge can be a leaf in the future 
			 }
		 }
		}
		
		if (ok){
			 //split edges
			 IDPair[] left=new IDPair[graphsize-1]; //edges on the side traced from oid
			 IDPair[] right=new IDPair[localsize-graphsize-1];
			 
			 int leftEdgeCount=0;
			 int rightEdgeCount=0;
			 for (int edge=0;edge<localEdges.length;edge++){
				 if (localEdges[edge]==null){
					 continue;
				 }
				 
				 int oid=localEdges[edge].oid;
				 int did=localEdges[edge].did;
				 oid=globalmapping[oid];
				 did=globalmapping[did];
				 
				 // In a tree, both ends of a remaining edge lie on the same side, and the flags
				 // from the last trace decide which side.
				 if (flags[oid]!=flags[did]){
					 System.out.println("Edge connecting two regions!???");
				 }
				 
				 if (flags[oid]){
					 left[leftEdgeCount++]=localEdges[edge];
				 }
				 else{
					 right[rightEdgeCount++]=localEdges[edge];
				 }
			 }
			 
			 if (debug)
				System.out.println("\t leftEdgeCount = "+leftEdgeCount+"\trightEdgeCount = "+rightEdgeCount);

			/**divide the graph nodes***/
			 int leftPointCount=0;
			 int rightPointCount=0;
			 // Renumbers each side densely in index order; e.g. flags {true,false,true} give left
			 // ids 0,1 and right id 0.
			 for (int i=0;i<flags.length;i++){
				 if (flags[i]){
					 globalmapping[reversemapping[i]]=leftPointCount++;
				 }
				 else{
					 globalmapping[reversemapping[i]]=rightPointCount++;
				 }
				 
			 }
			 if (debug)
				System.out.println("\t leftPointCount = "+leftPointCount+"\trightPointCount = "+rightPointCount);
			
			
			 //recursive paritioning 
			 partitionTree(subtrees,globalmapping,left,minsize);
			 // Each recursion rewrites globalmapping only at the ids of its own side, so the left
			 // call leaves the right side's mapping intact.
			 partitionTree(subtrees,globalmapping,right,minsize);
	
		}
		else
		{
			System.out.println("Subtree size, "+ (localEdges.length+1));
			// If subtrees has no null slot left, the part is dropped.
			for (int i=0;i<subtrees.length;i++){
				if (subtrees[i]==null) {
					subtrees[i]=reversemapping;
					break;
				}
			}
		  //final subtree
		}
		
		
		
	}//end of partitionTree
	
	
	private int graphsize=-1; 
	
	private  LargeStack stack=new LargeStack();
	

	/**
	 * In a tree, skipping ignoreId at every node has the same effect as removing the one edge
	 * between treeroot and ignoreId.
	 */
	private void traceSubGraph(int treeroot, int ignoreId, Vector[] nodeNeighbors, boolean[] flagResult) {
		if (stack.size()!=0)
			System.out.println("########### Stack size is NOT zero!");

		flagResult[treeroot]=true;
		graphsize++;
		stack.pushIn(treeroot); // add to stack
			 
			 while ( stack.size()>0){
				int node = stack.popOut(); //pop out
				int nn = nodeNeighbors[node].size();
				
				 for (int i=0;i<nn;i++) {
					 int neighbor = ((Integer)nodeNeighbors[node].elementAt(i)).intValue();
					 if (neighbor==ignoreId) 
						 continue;
					 if (flagResult[neighbor]==false) { //not visited yet
						 // Marking a point when it is pushed keeps it from being pushed twice, so
						 // graphsize counts each point once.
						 flagResult[neighbor]=true;
						 graphsize++;
						 stack.pushIn(neighbor); 
					 }
				 }
			 
			 }
			 
			 
	}//end of traceSubGraph

	
	

	

}
