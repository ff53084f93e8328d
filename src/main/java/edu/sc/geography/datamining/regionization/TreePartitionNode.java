/*
 * The constructor does all the work. It maps ids to local indexes, builds adjacency lists from the
 * edges, and for each edge traces the side reachable from its origin, checks both sides'
 * population against tr.minregionpop and asks tr.measure for the change that cut makes, keeping
 * the best. getTwoSubTrees builds the two child nodes lazily from the kept sides and the edges
 * inside each, so a pool can replace the chosen node by its children. It reads tr.measure,
 * tr.controlPop and tr.minregionpop.
 */
package edu.sc.geography.datamining.regionization;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A subtree of a TreePartition: its data ids and tree edges, and the edge whose removal changes
 * the partition's measure best while both sides keep at least the minimum control population.
 * Nodes sort by that change, so the partition can take the best node of its pool.
 */
public class TreePartitionNode implements Comparable<TreePartitionNode> {

	private int[] ids;
	private IDPair[] edges;
	private TreePartition tr;
	private IDPair bestEdge;
	private int[][] sides;
	private double measureIfCut;
	private double totalMeasureBeforeCut;
	private TreePartitionNode[] subtrees;

	public TreePartitionNode(int[] ids, IDPair[] edges, TreePartition tr) throws Exception {
		this.ids = ids;
		this.edges = edges;
		this.tr = tr;
		boolean min = tr.measure.isToMinimizeForPartition();
		// Starts at the worst value, so any allowed cut replaces it.
		measureIfCut = min ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		// An empty second part (start2 = end2 = length) makes [1] the measure of all ids together.
		totalMeasureBeforeCut = tr.measure.calculateMeasureDifferenceIfCut(ids, 0, ids.length, ids.length, ids.length)[1];
		HashMap<Integer, Integer> local = new HashMap<Integer, Integer>();
		for (int i = 0; i < ids.length; i++)
			local.put(ids[i], i);
		ArrayList<Integer>[] nbs = new ArrayList[ids.length];
		for (int i = 0; i < ids.length; i++)
			nbs[i] = new ArrayList<Integer>();
		// Every edge endpoint must be one of ids, or local.get returns null.
		for (IDPair e : edges) {
			nbs[local.get(e.oid)].add(local.get(e.did));
			nbs[local.get(e.did)].add(local.get(e.oid));
		}
		// Reused for every edge, with the origin's side first and the rest after.
		int[] ordered = new int[ids.length];
		for (IDPair e : edges) {
			int o = local.get(e.oid), d = local.get(e.did);
			boolean[] side = new boolean[ids.length];
			// Marks the origin's part by a search that never enters d; in a tree this is the part
			// left after removing the edge.
			trace(o, d, nbs, side);
			int cut = 0;
			double pop = 0, total = 0;
			for (int i = 0; i < ids.length; i++) {
				// Without controlPop each id weighs 1, so minregionpop is a count.
				double p = tr.controlPop == null ? 1 : tr.controlPop[ids[i]];
				total += p;
				if (side[i]) {
					pop += p;
					ordered[cut++] = ids[i];
				}
			}
			// Example: weights of 1 and minregionpop 2 let a 5-id node split 2|3 or 3|2, but not
			// 1|4.
			if (pop < tr.minregionpop || total - pop < tr.minregionpop)
				continue;
			int k = cut;
			for (int i = 0; i < ids.length; i++)
				if (!side[i])
					ordered[k++] = ids[i];
			if (k != ids.length)
				throw new Exception("the tree edges do not span the node: " + k + "/" + ids.length);
			// ordered holds the cut side in [0, cut) and the rest in [cut, length).
			double diff = tr.measure.calculateMeasureDifferenceIfCut(ordered, 0, cut, cut, ids.length)[0];
			// The comparison is strict, so the first edge found wins a tie.
			if (min ? diff < measureIfCut : diff > measureIfCut) {
				measureIfCut = diff;
				bestEdge = e;
				sides = new int[2][];
				// Copies are needed because ordered is overwritten for the next edge.
				sides[0] = java.util.Arrays.copyOfRange(ordered, 0, cut);
				sides[1] = java.util.Arrays.copyOfRange(ordered, cut, ids.length);
			}
		}
	}

	/** Marks in side the nodes reached from root without crossing to ignore. */
	private static void trace(int root, int ignore, ArrayList<Integer>[] nbs, boolean[] side) {
		// An explicit stack avoids recursion depth on long trees.
		ArrayList<Integer> stack = new ArrayList<Integer>();
		stack.add(root);
		side[root] = true;
		while (!stack.isEmpty()) {
			int obj = stack.remove(stack.size() - 1);
			for (int nb : nbs[obj])
				if (nb != ignore && !side[nb]) {
					side[nb] = true;
					stack.add(nb);
				}
		}
	}

	/** The two subtrees of the best cut (the same pair on every call), or null if no cut is allowed. */
	public TreePartitionNode[] getTwoSubTrees() throws Exception {
		// Built once and cached; when no cut was allowed, sides is null and null is returned.
		if (subtrees == null && sides != null) {
			subtrees = new TreePartitionNode[2];
			for (int s = 0; s < 2; s++) {
				HashMap<Integer, Integer> in = new HashMap<Integer, Integer>();
				for (int id : sides[s])
					in.put(id, s);
				ArrayList<IDPair> sub = new ArrayList<IDPair>();
				// Child edges need both ends on the same side, so the cut edge is left out.
				for (IDPair e : edges)
					if (in.containsKey(e.oid) && in.containsKey(e.did))
						sub.add(e);
				subtrees[s] = new TreePartitionNode(sides[s], sub.toArray(new IDPair[sub.size()]), tr);
			}
		}
		return subtrees;
	}

	public IDPair getCuttedEdge() {
		return bestEdge;
	}

	public int[] getLocalIds() {
		return ids;
	}

	public double getMeasureIfCut() {
		return measureIfCut;
	}

	public double getTotalMeasureBeforeCut() {
		return totalMeasureBeforeCut;
	}

	public int compareTo(TreePartitionNode o) {
		// Orders by measureIfCut ascending; which end a pool takes depends on whether the measure
		// is minimized.
		return Double.compare(measureIfCut, o.measureIfCut);
	}
}
