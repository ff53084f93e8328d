/*
 * Sets up full-order complete linkage with two entries: cells with a 0/1 contiguity matrix, or a
 * 0/1 contiguity matrix with a precomputed dissimilarity matrix.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;

/**
 * Full-order complete linkage regionalization with the entries of the experiment programs:
 * data instances or a dissimilarity matrix, and a 0/1 contiguity matrix.
 */
public class CLKDynamicRegionalizationNew extends LinkageRegionalization {

	public CLKDynamicRegionalizationNew() {
		super(COMPLETE, true);
	}

	public void setDataInstancesDynamic(BasicCell[] cells, short[][] constraintGraph, String[] names) {
		setDataInstances(cells, constraintGraph, names);
	}

	public void setDataInstancesDynamic(short[][] constraintGraph, float[][] dissimilarity, String[] names) {
		// toTables symmetrizes the matrix, since a 1 in either [i][k] or [k][i] links both
		// objects.
		setDataByMatrix(toTables(constraintGraph), dissimilarity, names, null, null);
	}

	public GenericEdge[] getCompleteLinkageEdges() {
		return treeEdges;
	}

	public String toString() {
		return "CLKDynamic";
	}
}
