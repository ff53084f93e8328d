/*
 * Sets up the shared agglomerative regionalization for first-order average linkage, with a 0/1
 * contiguity matrix entry and access to the resulting tree edges.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;

/**
 * First-order average linkage regionalization: the distance of two contiguous clusters is the
 * average length of the contiguity edges between them.
 */
public class ALKStaticRegionalization extends LinkageRegionalization {

	public ALKStaticRegionalization() {
		// fullOrder false makes updateDistances keep summed link distances plus numLinks counts,
		// which mergeDistance divides to give the average.
		super(AVERAGE, false);
	}

	/** Named so in the tests, though the linkage is first-order. */
	public void setDataInstancesDynamic(BasicCell[] cells, short[][] constraintGraph, String[] names) {
		setDataInstances(cells, constraintGraph, names);
	}

	public GenericEdge[] getAverageLinkEdges() {
		return treeEdges;
	}

	public String toString() {
		return "ALKStatic";
	}
}
