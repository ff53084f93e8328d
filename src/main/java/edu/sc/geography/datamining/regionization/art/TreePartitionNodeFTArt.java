/*
 * Each node runs the regionalization method on its own units, with contiguity restricted to them,
 * and reads back a spanning tree in local ids. It then tries every tree edge as a cut: dropping
 * the edge leaves two connected sides, and the side holding the edge's origin becomes side A. The
 * best admissible cut, optionally refined by fineTune, is stored as the units ordered A then B,
 * with bestcut as the split index. Children are built lazily by getTwoSubTrees, each repeating the
 * whole process on its side. The static helpers are shared with TreePartitionFTArt's last-level
 * tuning.
 */
package edu.sc.geography.datamining.regionization.art;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.sc.geography.datamining.regionization.IDPair;
import edu.sc.geography.datamining.regionization.si.MeasureSI;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A region of a TreePartitionFTArt: its units (global ids), the tree the regionalization method
 * builds over them, and the best cut of that tree (each side with at least the minimum control
 * population), optionally fine-tuned by moving units across the cut. Nodes sort by the measure
 * change of their cut.
 */
public class TreePartitionNodeFTArt implements Comparable<TreePartitionNodeFTArt> {

	/** How fine-tuning stops: 2 when no move improves the measure, 1 after a tabu search. */
	public static int stoppingRule = 2;
	/**
	 * True: each cut is tuned between its two sides only, so the levels nest. False: the
	 * partition also tunes all contiguous region pairs of its last level.
	 */
	public static boolean trueHierarchy = true;

	/**
	 * The units of this region as global ids of the whole partition; positions in this array are
	 * the local ids used by the tree and the side flags.
	 */
	private int[] globalIds;
	private TreePartitionFTArt tr;
	private double measureDiff;
	private double totalMeasureBeforeCut;
	private int[] orderedIdsAfterCut;
	/**
	 * Size of side A once a cut is found; stays -1 when there is none, and isCutable tests for a
	 * value above 0.
	 */
	private int bestcut = -1;
	private TreePartitionNodeFTArt[] subtrees;

	public TreePartitionNodeFTArt(int[] globalIds, TreePartitionFTArt tr) throws Exception {
		this.globalIds = globalIds;
		this.tr = tr;
		boolean min = tr.measure.isToMinimizeForPartition();
		// Starts at the worst value so any admissible cut replaces it; a node with no cut keeps
		// the infinity, which sorts it to the end of the pool that is not taken.
		measureDiff = min ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		int n = globalIds.length;
		// An empty second range makes index 1 the measure of the whole region.
		totalMeasureBeforeCut = tr.measure.calculateMeasureDifferenceIfCut(globalIds, 0, n, n, n)[1];
		// A single unit cannot be cut, so no tree is built.
		if (n == 1)
			return;
		Vector[] geoNeighbors = localContiguity(globalIds, tr.contiguity);
		Hashtable[] local = new Hashtable[n];
		// The method receives contiguity as Hashtables keyed by local neighbour id, all sharing
		// the value 1.
		Integer one = 1;
		for (int i = 0; i < n; i++) {
			local[i] = new Hashtable();
			for (Object k : geoNeighbors[i])
				local[i].put(k, one);
		}
		tr.output.println("\tHierarchical Clustering with " + tr.reg + " ...");
		if (tr.datacells == null) {
			// Dissimilarities are copied into an n by n matrix so the method sees local ids
			// 0..n-1.
			float[][] diss = new float[n][n];
			for (int i = 0; i < n; i++)
				for (int k = 0; k < n; k++)
					diss[i][k] = tr.dissimilaritymatrix[globalIds[i]][globalIds[k]];
			tr.reg.setDataByMatrix(local, diss, null, null, null);
		} else {
			BasicCell[] cells = new BasicCell[n];
			for (int i = 0; i < n; i++) {
				cells[i] = tr.datacells[globalIds[i]];
				cells[i].changeID(i); // the method then reports its tree in local ids
			}
			tr.reg.setDataByInstances(cells, local, null);
		}
		GenericEdge[] treeEdges = tr.reg.getTreeEdges();
		Vector[] treeNeighbors = new Vector[n];
		for (int i = 0; i < n; i++)
			treeNeighbors[i] = new Vector();
		IDPair[] edges = new IDPair[treeEdges.length];
		for (int k = 0; k < treeEdges.length; k++) {
			// Endpoint ids are local because the method received local data; the third argument is
			// the edge's index.
			edges[k] = new IDPair(treeEdges[k].getOrg().getId(), treeEdges[k].getDest().getId(), k);
			treeNeighbors[edges[k].oid].add(edges[k].did);
			treeNeighbors[edges[k].did].add(edges[k].oid);
		}
		tr.output.println("\tTree Partitioning to optimize " + tr.measure + " ...");
		int[] flags = new int[n];
		boolean[] bestSide = null;
		// A spanning tree over n units yields n-1 candidate cuts, each costing one trace and one
		// evaluation.
		for (IDPair e : edges) {
			Arrays.fill(flags, 0);
			// Tracing from oid without entering did collects exactly oid's side, since in a tree
			// any other path to did would need the dropped edge.
			BlondelTreePartitionNode.traceSubGraph(e.oid, e.did, treeNeighbors, flags, 1, 0);
			boolean[] inA = new boolean[n];
			for (int i = 0; i < n; i++)
				inA[i] = flags[i] == 1;
			if (!sizeOK(inA))
				continue;
			double d = evaluate(inA);
			// Strict comparison keeps the earliest edge on ties.
			if (min ? d < measureDiff : d > measureDiff) {
				measureDiff = d;
				bestSide = inA;
			}
		}
		// No edge leaves both sides at the minimum size, so the node stays uncuttable with its
		// infinite measureDiff.
		if (bestSide == null)
			return;
		if (tr.fineTuning != 0)
			measureDiff = fineTune(globalIds, bestSide, geoNeighbors, tr, measureDiff);
		orderedIdsAfterCut = order(bestSide);
		// bestcut counts the A units: starting from -1, three true flags bring it to 2 and the
		// final increment to 3, the index where side B begins in orderedIdsAfterCut.
		for (boolean b : bestSide)
			if (b)
				bestcut++;
		bestcut++;
	}

	/** The contiguity among the given units, as lists of local ids. */
	static Vector[] localContiguity(int[] ids, Hashtable[] contiguity) {
		// Maps each global id to its local index, so neighbours outside this region are dropped
		// and self entries skipped.
		Hashtable<Integer, Integer> local = new Hashtable<Integer, Integer>();
		for (int i = 0; i < ids.length; i++)
			local.put(ids[i], i);
		Vector[] nbs = new Vector[ids.length];
		for (int i = 0; i < ids.length; i++) {
			nbs[i] = new Vector();
			for (Object k : contiguity[ids[i]].keySet())
				if (local.containsKey(k) && local.get(k) != i)
					nbs[i].add(local.get(k));
		}
		return nbs;
	}

	private boolean sizeOK(boolean[] inA) {
		return sizeOK(globalIds, inA, tr);
	}

	static boolean sizeOK(int[] ids, boolean[] inA, TreePartitionFTArt tr) {
		double a = 0, b = 0;
		for (int i = 0; i < ids.length; i++) {
			// Without control populations each unit counts 1, so minregionpop is then a unit
			// count.
			double p = tr.controlPop == null ? 1 : tr.controlPop[ids[i]];
			if (inA[i])
				a += p;
			else
				b += p;
		}
		// The a > 0 and b > 0 tests keep both sides non-empty even when minregionpop is 0 or
		// negative; with control populations they also reject a side whose units all have
		// population 0.
		return a >= tr.minregionpop && b >= tr.minregionpop && a > 0 && b > 0;
	}

	private int[] order(boolean[] inA) {
		return order(globalIds, inA);
	}

	/** The ids of side A, then those of side B. */
	static int[] order(int[] ids, boolean[] inA) {
		int[] ordered = new int[ids.length];
		int c = 0;
		for (int i = 0; i < ids.length; i++)
			if (inA[i])
				ordered[c++] = ids[i];
		for (int i = 0; i < ids.length; i++)
			if (!inA[i])
				ordered[c++] = ids[i];
		return ordered;
	}

	private double evaluate(boolean[] inA) {
		return evaluate(globalIds, inA, tr);
	}

	static double evaluate(int[] ids, boolean[] inA, TreePartitionFTArt tr) {
		int a = 0;
		for (boolean b : inA)
			if (b)
				a++;
		// Side A occupies [0, a) of the ordered ids and side B occupies [a, n).
		return tr.measure.calculateMeasureDifferenceIfCut(order(ids, inA), 0, a, a, ids.length)[0];
	}

	/** True if the units of one side, less unit skip, are still connected. */
	private static boolean connectedWithout(boolean[] inA, boolean side, int skip, Vector[] nbs) {
		// Units of the other side and skip are flagged 2, so the trace, which fills only flags
		// still 0, never enters them.
		int[] flags = new int[inA.length];
		int start = -1, count = 0;
		for (int i = 0; i < inA.length; i++)
			if (inA[i] != side || i == skip)
				flags[i] = 2;
			else {
				count++;
				start = i;
			}
		// An empty side counts as not connected, which also bars any move that would empty a side.
		if (count == 0)
			return false;
		BlondelTreePartitionNode.traceSubGraph(start, -1, nbs, flags, 1, 0);
		// A unit still flagged 0 was unreachable from start, so the side is split.
		for (int f : flags)
			if (f == 0)
				return false;
		return true;
	}

	/**
	 * Moves single units across the cut between two contiguous sides (inA, changed in place) while
	 * that betters the measure change (stoppingRule 2), or by a tabu search that keeps the best
	 * split seen (stoppingRule 1). Both sides stay connected and within the size constraint.
	 * A spatial-interaction measure prices the moves from the expectation's two-region flows.
	 * Returns the measure change of the final split.
	 */
	static double fineTune(int[] ids, boolean[] inA, Vector[] nbs, TreePartitionFTArt tr, double current) {
		boolean min = tr.measure.isToMinimizeForPartition();
		MeasureSI si = tr.measure instanceof MeasureSI ? (MeasureSI) tr.measure : null;
		int n = ids.length;
		if (si != null) {
			int a = 0;
			for (boolean b : inA)
				if (b)
					a++;
			// The two-region state is set once, with side A as region 0; after that, only accepted
			// moves update it.
			si.getExpectationSI().setFlowAndExpectation(order(ids, inA), 0, a, a, n, false);
		}
		boolean[] best = inA.clone();
		double bestValue = current;
		int[] tabuUntil = new int[n];
		// Tabu tenure: 50 units give max(3, 5) = 5 iterations, 20 units give 3.
		int tenure = Math.max(3, n / 10), sinceBest = 0;
		// At most 5n iterations, and the loop ends after n iterations in a row without a new best
		// split.
		for (int iter = 1; iter <= 5 * n && sinceBest < n; iter++) {
			int move = -1;
			double moveValue = min ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
			for (int u = 0; u < n; u++) {
				boolean border = false;
				for (Object k : nbs[u])
					border |= inA[(Integer) k] != inA[u];
				// Only units with a neighbour on the other side may move; tabu is honoured only
				// under stoppingRule 1.
				if (!border || (stoppingRule == 1 && tabuUntil[u] >= iter))
					continue;
				// The flip is tentative and undone below; sizeOK and the connectivity checks read
				// inA, so it must be applied first.
				inA[u] = !inA[u];
				// The first check covers the side u left, the second the side it joined.
				if (sizeOK(ids, inA, tr) && connectedWithout(inA, !inA[u], -1, nbs)
						&& connectedWithout(inA, inA[u], -1, nbs)) {
					// After the flip, a true inA[u] means u came from region 1, so its from-region
					// is 1. The difference is added to current because the expectation's state
					// still reflects the split before this candidate move.
					double v = si != null ? current + si.calculateMoveDifference(ids[u], inA[u] ? 1 : 0)
							: evaluate(ids, inA, tr);
					if (min ? v < moveValue : v > moveValue) {
						moveValue = v;
						move = u;
					}
				}
				inA[u] = !inA[u];
			}
			if (move < 0)
				break;
			// The 1e-9 margin keeps rounding noise from counting as an improvement.
			boolean better = min ? moveValue < current - 1e-9 : moveValue > current + 1e-9;
			// Under stoppingRule 2 the best border move must improve, or the search ends; under 1
			// a worse move is still taken.
			if (stoppingRule != 1 && !better)
				break;
			// This must run before the flag flips: a true inA[move] means the unit is still
			// leaving region 0.
			if (si != null)
				si.getExpectationSI().updateFlowAndExpectation(ids, inA[move], new int[] { ids[move] }, false);
			inA[move] = !inA[move];
			current = moveValue;
			// Under stoppingRule 1 the unit may not move again for tenure iterations.
			tabuUntil[move] = iter + tenure;
			if (min ? current < bestValue - 1e-9 : current > bestValue + 1e-9) {
				bestValue = current;
				best = inA.clone();
				sinceBest = 0;
			} else
				sinceBest++;
		}
		// inA ends as the best split seen, not the last one visited.
		System.arraycopy(best, 0, inA, 0, n);
		// With a spatial-interaction measure the value is recomputed from the final split;
		// otherwise it is the best value tracked.
		return si != null ? evaluate(ids, inA, tr) : bestValue;
	}

	/** The two regions of the cut (the same pair on every call), or null if there is no cut. */
	protected TreePartitionNodeFTArt[] getTwoSubTrees() throws Exception {
		// Built once and cached, so TreePartitionFTArt's later calls return the same children it
		// filed in its pool; each child constructor reruns the clustering and cut search on its
		// side.
		if (subtrees == null && bestcut > 0) {
			int[] left = Arrays.copyOfRange(orderedIdsAfterCut, 0, bestcut);
			int[] right = Arrays.copyOfRange(orderedIdsAfterCut, bestcut, orderedIdsAfterCut.length);
			subtrees = new TreePartitionNodeFTArt[] { new TreePartitionNodeFTArt(left, tr),
					new TreePartitionNodeFTArt(right, tr) };
		}
		return subtrees;
	}

	public double getMeasureDiffIfCut() {
		return measureDiff;
	}

	public double getTotalMeasureBeforeCut() {
		return totalMeasureBeforeCut;
	}

	public int[] getOrderedGlobalIds() {
		return orderedIdsAfterCut;
	}

	public int[] getLocalIds() {
		return globalIds;
	}

	protected boolean isCutable() {
		return bestcut > 0;
	}

	/**
	 * Ascending by measureDiff; the partition relies on this order when it takes the first or last
	 * pool entry.
	 */
	public int compareTo(TreePartitionNodeFTArt o) {
		return Double.compare(measureDiff, o.measureDiff);
	}
}
