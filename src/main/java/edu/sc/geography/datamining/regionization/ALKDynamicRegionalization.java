/*
 * Sets up the shared agglomerative regionalization for full-order average linkage and exposes its
 * entry points: a 0/1 contiguity matrix entry and the resulting tree edges.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;

/**
 * Full-order average linkage regionalization: the distance of two contiguous clusters is the
 * average distance over all pairs of their objects.
 */
public class ALKDynamicRegionalization extends LinkageRegionalization {

	public ALKDynamicRegionalization() {
		// AVERAGE with fullOrder true makes updateDistances use the size-weighted mean (da*na +
		// db*nb)/(na+nb).
		super(AVERAGE, true);
	}

	public void setDataInstancesDynamic(BasicCell[] cells, short[][] constraintGraph, String[] names) {
		setDataInstances(cells, constraintGraph, names);
	}

	public GenericEdge[] getAverageLinkEdges() {
		// Returns the field itself, set by regionalize, so callers share the stored array.
		return treeEdges;
	}

	public String toString() {
		return "ALKDynamic";
	}
}
