/*
 * Sets up the shared agglomerative regionalization for full-order single linkage, with a 0/1
 * contiguity matrix entry and access to the resulting tree edges.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;

/**
 * Full-order single linkage regionalization: contiguous clusters merge at the shortest distance
 * between any of their objects.
 */
public class MSTDynamicRegionalization extends LinkageRegionalization {

	public MSTDynamicRegionalization() {
		// SINGLE with fullOrder true keeps the minimum distance over all object pairs of the two
		// clusters.
		super(SINGLE, true);
	}

	public void setDataInstancesDynamic(BasicCell[] cells, short[][] constraintGraph, String[] names) {
		setDataInstances(cells, constraintGraph, names);
	}

	public GenericEdge[] getMSTEdges() {
		return treeEdges;
	}

	public String toString() {
		return "MSTDynamic";
	}
}
