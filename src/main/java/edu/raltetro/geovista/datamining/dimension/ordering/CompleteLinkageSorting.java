/*
 * Orders variables by chain merging, where the distance between two chains is the largest distance
 * between their members.
 */
package edu.raltetro.geovista.datamining.dimension.ordering;

/**
 * Complete-linkage ordering of variables: chains joined by their farthest members being nearest.
 */
public class CompleteLinkageSorting extends NullSorting {

	protected int[] order(double[][] dist) {
		return chainOrder(dist, true);
	}

	public String toString() {
		return "Complete-linkage ordering";
	}
}
