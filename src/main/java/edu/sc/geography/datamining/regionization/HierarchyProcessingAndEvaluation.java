/*
 * Both entries fill a label array per level and a running SSD array, then go through report, which
 * trims both to the levels reached and prints them. allPossibilityHierarchicalCut keeps a pool of
 * SubTreeOptionAllPossibleCut nodes and splits one node per level. HierarchicalCutAndRemerge
 * instead rebuilds its options each level from a flat label array and an edge forest, which
 * keepInside prunes after every relabelling. Tree edges become IDPair edges through toPairs, and
 * SSD values come from SubTreeOption.evaluateIntraClusterHomogeneity_.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.ordering.GenericEdge;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Turns a regionalization tree into a hierarchy of regions and evaluates it by the sum of squared
 * differences (SSD) of the data within regions. Both methods return the region labels, a row per
 * object and a column per level (level k has k+1 regions), and print each level's SSD.
 */
public class HierarchyProcessingAndEvaluation {

	/**
	 * Top-down: at each level, of all the regions and all their tree edges, the cut that lowers
	 * the SSD most splits one region in two (SubTreeOptionAllPossibleCut).
	 */
	public static int[][] allPossibilityHierarchicalCut(int[] ordering, double[][] dataRowCol,
			GenericEdge[] treeEdges, int maxK, boolean printResult, String name) {
		int n = ordering.length;
		// Zero-filled, so every object starts in region 0 at every level; a cut only overwrites
		// columns from its own level on.
		int[][] labels = new int[n][maxK];
		ArrayList<SubTreeOptionAllPossibleCut> pool = new ArrayList<SubTreeOptionAllPossibleCut>();
		pool.add(new SubTreeOptionAllPossibleCut(ordering, dataRowCol, toPairs(treeEdges)));
		double[] ssd = new double[maxK];
		int levels = 1;
		ssd[0] = pool.get(0).getHomogeneity();
		for (int k = 1; k < maxK; k++) {
			// The pool's greatest node under its natural ordering is the one split at this level.
			SubTreeOptionAllPossibleCut best = java.util.Collections.max(pool);
			SubTreeOptionAllPossibleCut[] two = best.getTwoSubTrees();
			// Stops early when the chosen node has no cut or reports an Integer.MIN_VALUE gain, so
			// fewer than maxK levels may come back; levels counts those filled.
			if (two == null || best.getHomogeneityGainIfCut() == Integer.MIN_VALUE)
				break;
			pool.remove(best);
			pool.add(two[0]);
			pool.add(two[1]);
			// The second part takes label k from column k to the last, which keeps levels nested:
			// with maxK = 3, a cut at k = 1 writes 1 into columns 1 and 2, and a cut at k = 2
			// overwrites only column 2.
			for (int id : two[1].getLocalIds())
				for (int c = k; c < maxK; c++)
					labels[id][c] = k;
			// The new level's SSD is the previous one less the cut's gain, never recomputed from
			// the data.
			ssd[k] = ssd[k - 1] - best.getHomogeneityGainIfCut();
			levels++;
		}
		return report(labels, levels, ssd, printResult, name);
	}

	/**
	 * As allPossibilityHierarchicalCut, but after each cut, pairs of contiguous regions are
	 * merged and cut again at their best tree edge (over their trees and the shortest data link
	 * between them) while that lowers the SSD; so the levels need not nest.
	 */
	public static int[][] HierarchicalCutAndRemerge(short[][] contiguity, int[] ordering,
			double[][] dataRowCol, GenericEdge[] treeEdges, int maxK, boolean printResult, String name) {
		int n = ordering.length;
		int[][] labels = new int[n][maxK];
		// The current region of each object while a level is built; it goes into labels only after
		// remerging.
		int[] label = new int[n];
		// Mutable edge set: keepInside removes edges between regions, and accepted remerges add
		// their data link.
		ArrayList<IDPair> forest = new ArrayList<IDPair>(Arrays.asList(toPairs(treeEdges)));
		double[] ssd = new double[maxK];
		// Level 0 is all objects in one region.
		ssd[0] = ssd(ordering, dataRowCol);
		int levels = 1;
		for (int k = 1; k < maxK; k++) {
			SubTreeOptionAllPossibleCut best = null;
			// Before the k-th cut, regions are 0..k-1; each is rebuilt from label and its internal
			// forest edges, and the one with the largest gain is cut.
			for (int r = 0; r < k; r++) {
				SubTreeOptionAllPossibleCut s = new SubTreeOptionAllPossibleCut(members(label, r), dataRowCol,
						edgesOf(forest, label, r, r));
				if (best == null || s.getHomogeneityGainIfCut() > best.getHomogeneityGainIfCut())
					best = s;
			}
			SubTreeOptionAllPossibleCut[] two = best.getTwoSubTrees();
			if (two == null || best.getHomogeneityGainIfCut() == Integer.MIN_VALUE)
				break;
			// The cut part becomes the new region k, while the other part keeps its old label.
			for (int id : two[1].getLocalIds())
				label[id] = k;
			// Removes the edge that was cut, which now crosses regions, so edgesOf sees only
			// internal edges.
			keepInside(forest, label);
			double cutSSD = totalSSD(label, k + 1, dataRowCol);
			// remerge contiguous pairs while that lowers the SSD
			boolean improved = true;
			// Repeats passes over all region pairs at most n times; a pass with no accepted change
			// ends the loop.
			for (int round = 0; improved && round < n; round++) {
				improved = false;
				for (int r = 0; r <= k; r++)
					for (int s = r + 1; s <= k; s++) {
						// Only regions with a contiguous object pair can be remerged; the link is
						// their closest such pair in the data.
						IDPair link = shortestLink(contiguity, label, r, s, dataRowCol);
						if (link == null)
							continue;
						ArrayList<IDPair> e = new ArrayList<IDPair>(Arrays.asList(edgesOf(forest, label, r, s)));
						e.add(link);
						int[] both = members(label, r, s);
						SubTreeOptionAllPossibleCut m = new SubTreeOptionAllPossibleCut(both, dataRowCol,
								e.toArray(new IDPair[e.size()]));
						SubTreeOptionAllPossibleCut[] parts = m.getTwoSubTrees();
						double before = ssd(members(label, r), dataRowCol) + ssd(members(label, s), dataRowCol);
						// getHomogeneity less the gain is taken as the SSD of the re-cut parts; a
						// pair is rejected unless that is below their present SSD by more than
						// 1e-9, so ties cannot loop.
						if (parts == null || m.getHomogeneity() - m.getHomogeneityGainIfCut() >= before - 1e-9)
							continue;
						// The link joins the two trees, and keepInside then drops whichever edge
						// crosses the new boundary.
						forest.add(link);
						// The re-cut parts reuse labels r and s, so the region count stays k+1.
						for (int id : parts[0].getLocalIds())
							label[id] = r;
						for (int id : parts[1].getLocalIds())
							label[id] = s;
						keepInside(forest, label);
						improved = true;
					}
			}
			for (int i = 0; i < n; i++)
				labels[i][k] = label[i];
			// Recomputed from the data, because remerges change regions in ways a single gain does
			// not track.
			ssd[k] = totalSSD(label, k + 1, dataRowCol);
			System.out.println("Level " + k + ": SSD after cut " + cutSSD + ", after remerge " + ssd[k]);
			levels++;
		}
		return report(labels, levels, ssd, printResult, name);
	}

	private static int[][] report(int[][] labels, int levels, double[] ssd, boolean printResult, String name) {
		// Trims each row to the levels reached, so an early stop gives fewer columns than maxK.
		int[][] result = new int[labels.length][levels];
		for (int i = 0; i < labels.length; i++)
			System.arraycopy(labels[i], 0, result[i], 0, levels);
		System.out.println(name + "\n#Regions\tSSD");
		// One line per level: the region count k+1, then its SSD.
		for (int k = 0; k < levels; k++)
			System.out.println((k + 1) + "\t" + ssd[k]);
		// Optional table: a header of ID and name1..nameL, then one row per object index with its
		// labels.
		if (printResult) {
			System.out.print("ID");
			for (int k = 0; k < levels; k++)
				System.out.print("\t" + name + (k + 1));
			for (int i = 0; i < result.length; i++) {
				System.out.print("\n" + i);
				for (int k = 0; k < levels; k++)
					System.out.print("\t" + result[i][k]);
			}
			System.out.println();
		}
		return result;
	}

	private static IDPair[] toPairs(GenericEdge[] edges) {
		IDPair[] pairs = new IDPair[edges.length];
		for (int k = 0; k < edges.length; k++)
			pairs[k] = new IDPair(edges[k].getOrg().getId(), edges[k].getDest().getId(), k);
		return pairs;
	}

	private static int[] members(int[] label, int r) {
		return members(label, r, r);
	}

	private static int[] members(int[] label, int r, int s) {
		// Counts, then fills, so the object indices come out ascending; r == s selects one region.
		int count = 0;
		for (int l : label)
			if (l == r || l == s)
				count++;
		int[] m = new int[count];
		count = 0;
		for (int i = 0; i < label.length; i++)
			if (label[i] == r || label[i] == s)
				m[count++] = i;
		return m;
	}

	/** The forest edges inside the regions r and s. */
	private static IDPair[] edgesOf(ArrayList<IDPair> forest, int[] label, int r, int s) {
		ArrayList<IDPair> e = new ArrayList<IDPair>();
		// Keeps an edge only when both ends share a region and that region is r or s.
		for (IDPair p : forest)
			if (label[p.oid] == label[p.did] && (label[p.oid] == r || label[p.oid] == s))
				e.add(p);
		return e.toArray(new IDPair[e.size()]);
	}

	/** Drops the forest edges between regions. */
	private static void keepInside(ArrayList<IDPair> forest, int[] label) {
		// Walks backwards so that removing by index does not skip the next edge.
		for (int i = forest.size() - 1; i >= 0; i--)
			if (label[forest.get(i).oid] != label[forest.get(i).did])
				forest.remove(i);
	}

	/** The contiguous pair across regions r and s with the closest data, or null. */
	private static IDPair shortestLink(short[][] contiguity, int[] label, int r, int s, double[][] data) {
		IDPair link = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < label.length; i++) {
			// Pairs run from region r to region s only, using contiguity[i][j] in that direction.
			if (label[i] != r)
				continue;
			for (int j = 0; j < label.length; j++)
				if (label[j] == s && contiguity[i][j] == 1) {
					double d = 0;
					// Squared Euclidean distance; comparing squares picks the same pair as true
					// distances.
					for (int c = 0; c < data[i].length; c++)
						d += (data[i][c] - data[j][c]) * (data[i][c] - data[j][c]);
					if (d < best) {
						best = d;
						// k = -1 because the link is not in the treeEdges list.
						link = new IDPair(i, j, -1);
					}
				}
		}
		return link;
	}

	private static double ssd(int[] ids, double[][] data) {
		// Passes the whole id range 0..length to the shared homogeneity routine.
		return SubTreeOption.evaluateIntraClusterHomogeneity_(0, ids.length, ids, data);
	}

	private static double totalSSD(int[] label, int k, double[][] data) {
		double t = 0;
		// Sums regions 0..k-1, so k must be the current region count.
		for (int r = 0; r < k; r++)
			t += ssd(members(label, r), data);
		return t;
	}
}
