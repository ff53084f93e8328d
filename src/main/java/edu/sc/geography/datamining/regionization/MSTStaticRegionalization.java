/*
 * Sets up the shared agglomerative regionalization for first-order single linkage, with a 0/1
 * contiguity matrix entry and access to the tree edges.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;

/**
 * First-order single linkage regionalization: the minimum spanning tree of the contiguity graph
 * weighted by the objects' distances.
 */
public class MSTStaticRegionalization extends LinkageRegionalization {

	public MSTStaticRegionalization() {
		// Each merge takes the shortest remaining contiguity edge between two clusters, as in
		// Kruskal's algorithm.
		super(SINGLE, false);
	}

	public void setDataInstancesStatic(BasicCell[] cells, short[][] constraintGraph, String[] names) {
		setDataInstances(cells, constraintGraph, names);
	}

	public GenericEdge[] getMSTEdges() {
		return treeEdges;
	}

	public String toString() {
		return "MSTStatic";
	}
}
