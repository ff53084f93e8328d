/*
 * An iterative depth-first flood fill over neighbour lists, marking the component around a root;
 * an explicit stack replaces recursion, so large graphs do not deepen the call stack.
 */
package edu.sc.geography.datamining.regionization.art;

import java.util.ArrayDeque;
import java.util.Vector;

/**
 * Graph tracing for the partition nodes of this package (the Blondel clustering uses it to find
 * the connected parts of its clusters).
 */
public class BlondelTreePartitionNode {

	/**
	 * Sets flags[i] = fillValue for every node i reachable from root (neighbours as Integer
	 * local ids in nodeNeighbors) through nodes still flagged nullValue, never entering ignoreId.
	 */
	public static void traceSubGraph(int root, int ignoreId, Vector[] nodeNeighbors, int[] flags,
			int fillValue, int nullValue) {
		ArrayDeque<Integer> stack = new ArrayDeque<Integer>();
		stack.push(root);
		// The root is flagged before the loop, so it is filled even if it equals ignoreId or was
		// not flagged nullValue.
		flags[root] = fillValue;
		while (!stack.isEmpty()) {
			int obj = stack.pop();
			for (Object o : nodeNeighbors[obj]) {
				int nb = (Integer) o;
				// Flagging before pushing means each node enters the stack at most once.
				if (nb != ignoreId && flags[nb] == nullValue) {
					flags[nb] = fillValue;
					stack.push(nb);
				}
			}
		}
	}
}
