/*
 * Builds a seven-node tree as adjacency lists and traces it depth-first from node 1 with node 2
 * treated as removed, printing each node reached.
 */
package edu.sc.geography.datamining.regionization;

import java.util.Vector;

public class Test {

	
	public static void main (String[] args){
		// Index 0 is unused; edges 1-2, 1-3, 2-4, 2-5, 3-6 and 3-7 are each listed from both ends.
		Vector[] nodeNeighbors = new Vector[8];
		for (int i=0; i<nodeNeighbors.length; i++)
			nodeNeighbors[i] = new Vector(3);
		
		nodeNeighbors[1].add(new Integer(2));
		nodeNeighbors[1].add(new Integer(3));
		
		nodeNeighbors[2].add(new Integer(4));
		nodeNeighbors[2].add(new Integer(5));
		nodeNeighbors[2].add(new Integer(1));
		
		nodeNeighbors[3].add(new Integer(1));
		nodeNeighbors[3].add(new Integer(6));
		nodeNeighbors[3].add(new Integer(7));
		
		nodeNeighbors[4].add(new Integer(2));
		nodeNeighbors[5].add(new Integer(2));
		nodeNeighbors[6].add(new Integer(3));
		nodeNeighbors[7].add(new Integer(3));
		
		boolean[] flags = new boolean[8];
		traceSubGraph (1, 2, nodeNeighbors, flags);
	}
	
	/**
	 * Visits each unflagged neighbor other than ignoreId and flags it before recursing, so no node
	 * prints twice; the root itself is not flagged on entry, so tracing from root 1 prints 3, 1,
	 * 6, 7 and never reaches 4 or 5.
	 */
	private static void traceSubGraph (int root, int ignoreId, Vector[] nodeNeighbors, boolean[] flagResult){
		int nn = nodeNeighbors[root].size();
		for (int i=0; i<nn; i++){
			int neighbor = ((Integer) nodeNeighbors[root].elementAt(i)).intValue();
			if ((neighbor == ignoreId) || flagResult[neighbor]) //skip the ignored node and nodes traced before
			{
				continue;
			}
			else {
				System.out.println(neighbor);
				flagResult[neighbor] = true;
				traceSubGraph(neighbor, ignoreId, nodeNeighbors, flagResult);
			}
		}
	}
}
