/*
 * Orders variables by chain merging, where the distance between two chains is the smallest
 * distance between their members.
 */
package edu.raltetro.geovista.datamining.dimension.ordering;

/**
 * Single-linkage (minimum spanning tree) ordering of variables: chains joined by their nearest
 * members.
 */
public class MSTBasedSorting extends NullSorting {

	protected int[] order(double[][] dist) {
		return chainOrder(dist, false);
	}

	public String toString() {
		return "Single-linkage (MST) ordering";
	}
}
