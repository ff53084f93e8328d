/*
 * Works in two stages. setEdges picks tree edges with a union-find and drops any cached order.
 * getOrderedPoints then runs once: it gives each tree endpoint a fresh one-point chain, merges
 * chains along the tree edges in the order they were picked, and walks the final chain. That step
 * overwrites each point's info object, ordering and encoding.
 */
package edu.raltetro.geovista.datamining.ordering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;

/**
 * Minimum spanning tree (Kruskal) over edges given in ascending order of length, and the
 * ordering and encoding that merging its edges into chains gives. Points are told apart by
 * identity, not by id, so ids need not be array positions.
 */
public class GenericMST {
	/**
	 * The split factor is used only when considerSplit is true.
	 */
	private boolean considerSplit = false;
	private float splitFactor = 1.2f;
	private GenericEdge[] mstEdges = null;
	private GenericOrderableInstance[] orderedPoints = null;

	public GenericMST() {
	}

	/**
	 * considerSplit: let the chains split as GenericChain describes, by the split factor.
	 */
	public GenericMST(boolean considerSplit) {
		this.considerSplit = considerSplit;
	}

	public void setSplitFactor(float splitFactor) {
		this.splitFactor = splitFactor;
	}

	/**
	 * edges must be sorted, shortest first; numPoints is the number of points they join.
	 */
	public void setEdges(GenericEdge[] edges, int numPoints) {
		IdentityHashMap<GenericOrderableInstance, Integer> index = new IdentityHashMap<GenericOrderableInstance, Integer>();
		// Sized at least 1 so the first index call has a slot even when numPoints is 0.
		int[] roots = new int[Math.max(numPoints, 1)];
		ArrayList<GenericEdge> tree = new ArrayList<GenericEdge>();
		// Stops once numPoints-1 edges are taken, a full tree. Edges that never connect all points
		// leave fewer tree edges.
		for (int i = 0; i < edges.length && tree.size() < numPoints - 1; i++) {
			int a = find(roots, index(index, edges[i].getOrg(), roots));
			// Growing whenever size reaches length-1 keeps at least two free slots, so the next
			// index call, which adds at most one point, stays in bounds.
			if (index.size() > roots.length - 2)
				roots = grow(roots);
			int b = find(roots, index(index, edges[i].getDest(), roots));
			if (index.size() > roots.length - 2)
				roots = grow(roots);
			// Both ends share a root, so the edge would close a cycle.
			if (a == b)
				continue;
			// Union: a's root now points to b's root.
			roots[a] = b;
			tree.add(edges[i]);
		}
		mstEdges = tree.toArray(new GenericEdge[tree.size()]);
		// Clearing the cache makes the next getOrderedPoints rebuild from the new tree.
		orderedPoints = null;
	}

	private static int index(IdentityHashMap<GenericOrderableInstance, Integer> index,
			GenericOrderableInstance p, int[] roots) {
		Integer i = index.get(p);
		if (i == null) {
			// A new point takes the next dense index and starts as its own root.
			i = index.size();
			index.put(p, i);
			roots[i] = i;
		}
		return i;
	}

	private static int[] grow(int[] roots) {
		return Arrays.copyOf(roots, roots.length * 2 + 2);
	}

	private static int find(int[] roots, int i) {
		while (roots[i] != i) {
			// Path halving: each visited entry is pointed at its grandparent, which shortens later
			// finds.
			roots[i] = roots[roots[i]];
			i = roots[i];
		}
		return i;
	}

	public GenericEdge[] getMSTEdges() {
		return mstEdges;
	}

	/**
	 * The points of the tree in order; each gets its ordering and its encoding, the sum of the
	 * link lengths from the first point.
	 */
	public GenericOrderableInstance[] getOrderedPoints() {
		// Returns the cached order, or null when there are no tree edges, as with fewer than two
		// points or before setEdges.
		if (orderedPoints != null || mstEdges == null || mstEdges.length == 0)
			return orderedPoints;
		// All endpoints get fresh chains first, so no chain or link from an earlier run remains.
		for (int i = 0; i < mstEdges.length; i++) {
			init(mstEdges[i].getOrg());
			init(mstEdges[i].getDest());
		}
		GenericChain root = null;
		for (int i = 0; i < mstEdges.length; i++) {
			GenericEdge e = mstEdges[i];
			// po and pd differ, because a tree edge never joins points already connected. The
			// chain from the last edge is the root, and it holds every point when the tree is
			// connected.
			GenericChain po = GenericChain.findTopParent(e.getOrg());
			GenericChain pd = GenericChain.findTopParent(e.getDest());
			if (considerSplit)
				root = new GenericChain(po, pd, e.getOrg(), e.getDest(), e, splitFactor);
			else
				root = new GenericChain(po, pd, e);
		}
		orderedPoints = GenericChain.deriveOrderingAndEncoding(root, root.size());
		return orderedPoints;
	}

	/**
	 * A new info replaces any earlier one on the point.
	 */
	private static void init(GenericOrderableInstance p) {
		GenericOrderableInstanceInfo info = new GenericOrderableInstanceInfo(p);
		info.chain = new GenericChain(p);
		p.setInfoObject(info);
	}
}
