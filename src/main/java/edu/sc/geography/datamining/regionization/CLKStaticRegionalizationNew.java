/*
 * Sets up the shared agglomerative regionalization for first-order complete linkage, with a 0/1
 * contiguity matrix entry and access to the resulting tree edges.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;

/**
 * First-order complete linkage regionalization: the distance of two contiguous clusters is the
 * longest contiguity edge between them.
 */
public class CLKStaticRegionalizationNew extends LinkageRegionalization {

	public CLKStaticRegionalizationNew() {
		// With fullOrder false, only contiguous clusters get distances, and a merged cluster keeps
		// the larger edge distance.
		super(COMPLETE, false);
	}

	public void setDataInstancesStatic(BasicCell[] cells, short[][] constraintGraph, String[] names) {
		setDataInstances(cells, constraintGraph, names);
	}

	public GenericEdge[] getCompleteLinkageEdges() {
		return treeEdges;
	}

	public String toString() {
		return "CLKStatic";
	}
}
