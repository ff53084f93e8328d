/*
 * Prepares cells for chain-based complete-linkage ordering. Each cell gets an info object holding
 * a one-point chain, every pair of cells becomes one edge, and the sorted edges go to the
 * inherited setEdges. The constructors only set inherited split settings.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicEdge;

import java.util.Arrays;

/**
 * Complete-linkage ordering of cells: GenericAverageLink.setEdges keeps the larger distance when
 * clusters merge, so this class hands all pairs of cells to it. With a split factor the chains
 * may split (see GenericChain).
 */
public class GenericCompleteLinkage extends GenericAverageLink {

	public GenericCompleteLinkage() {
	}

	public GenericCompleteLinkage(float splitFactor) {
		// considerSplit and splitFactor are inherited; the no-argument constructor leaves them at
		// their inherited values.
		this.considerSplit = true;
		this.splitFactor = splitFactor;
	}

	/**
	 * cells[i].getId() must equal i.
	 */
	public void setDataInstances(BasicCell[] cells) {
		int n = cells.length;
		// Example: 5 cells give 10 edges. The size is computed in int, so it stays exact only
		// while n*(n-1) fits, up to 46341 cells.
		BasicEdge[] edges = new BasicEdge[n * (n - 1) / 2];
		int count = 0;
		for (int i = 0; i < n; i++) {
			GenericOrderableInstanceInfo pinfo = new GenericOrderableInstanceInfo(cells[i]);
			pinfo.chain = new GenericChain(cells[i]);
			cells[i].setInfoObject(pinfo);
			for (int k = i + 1; k < n; k++)
				edges[count++] = new BasicEdge(cells[i], cells[k]);
		}
		// The merging takes edges in array order, so this ascending sort puts the shortest pairs
		// first.
		Arrays.sort(edges);
		setEdges(edges, n);
	}
}
