/*
 * Sets up the shared agglomerative regionalization for full-order complete linkage, where a merged
 * cluster keeps the larger of its parts' distances.
 */
package edu.sc.geography.datamining.regionization;

/**
 * Full-order complete linkage regionalization: the distance of two contiguous clusters is the
 * largest distance between their objects.
 */
public class CLKDynamicRegionalization extends LinkageRegionalization {

	public CLKDynamicRegionalization() {
		super(COMPLETE, true);
	}

	public String toString() {
		return "CLKDynamic";
	}
}
