/*
 * Per-cluster state is indexed by a representative object id: clusterOf, members, dist, the local
 * adj sets and alive. regionalize sets these up with initDistances, then repeatedly picks the
 * contiguous pair with the smallest mergeDistance and links the pair in the tree and chain. It
 * then calls updateDistances before folding b's members and neighbours into a, and finally calls
 * mergedClusters. Subclasses choose the linkage and order through the constructor and may react to
 * each merge through mergedClusters.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicEdge;
import edu.raltetro.geovista.datamining.ordering.GenericChain;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Contiguity-constrained agglomerative clustering, the common part of the regionalization
 * methods: starting from one cluster per object, the two contiguous clusters with the smallest
 * linkage distance merge, until one cluster is left. Each merge adds to the tree the shortest
 * contiguity edge between the two clusters, and joins their chains along it (its length being
 * the merge distance), which gives the ordering and the encoding.
 * The linkage is single (MST), average, complete or Ward. First-order (static) linkages look at
 * contiguous pairs only; full-order (dynamic) ones at all pairs of the two clusters.
 */
public abstract class LinkageRegionalization extends Regionalization {

	/**
	 * Linkage codes that the constructor takes and updateDistances branches on.
	 */
	protected static final int SINGLE = 0, AVERAGE = 1, COMPLETE = 2, WARD = 3;

	private final int linkage;
	private final boolean fullOrder;

	/**
	 * Maps each object to its cluster's representative id; on a merge, the surviving id a takes
	 * over b's objects.
	 */
	protected int[] clusterOf;
	/**
	 * The objects of each live cluster; absorbed ids hold null.
	 */
	protected int[][] members;
	/** cluster distance between two current clusters (representative ids) */
	protected float[][] dist;
	/**
	 * Used only for first-order average linkage: the number of contiguity links between two
	 * clusters, the divisor of the summed distances in dist.
	 */
	private int[][] numLinks;

	protected LinkageRegionalization(int linkage, boolean fullOrder) {
		this.linkage = linkage;
		this.fullOrder = fullOrder;
	}

	/** The old entry of the tests: a 0/1 contiguity matrix instead of neighbour tables. */
	protected void setDataInstances(BasicCell[] cells, short[][] constraintGraph, String[] names) {
		setDataByInstances(cells, toTables(constraintGraph), names);
	}

	protected static Hashtable<Integer, Double>[] toTables(short[][] constraintGraph) {
		// Unchecked generic array; each table maps a neighbour index to 1.0, with the diagonal
		// skipped.
		Hashtable<Integer, Double>[] cc = new Hashtable[constraintGraph.length];
		for (int i = 0; i < cc.length; i++) {
			cc[i] = new Hashtable<Integer, Double>();
			for (int k = 0; k < cc.length; k++)
				if (i != k && (constraintGraph[i][k] == 1 || constraintGraph[k][i] == 1))
					cc[i].put(k, 1.0);
		}
		return cc;
	}

	/** The distance between two objects, squared for Ward. */
	private float objectDist(int i, int k) {
		float d = distance.getDist(i, k);
		return linkage == WARD ? d * d : d;
	}

	/**
	 * Sets the distances from cluster a to the others when b is merged into it (before the
	 * neighbours of b become neighbours of a).
	 */
	protected void updateDistances(int a, int b, HashSet<Integer>[] adj, boolean[] alive) {
		// Sizes are read before members[a] grows, since the average and Ward formulas need the old
		// na and nb.
		int na = members[a].length, nb = members[b].length;
		// Read before the loop overwrites distances from a.
		float dab = dist[a][b];
		for (int k = 0; k < alive.length; k++) {
			if (!alive[k] || k == a || k == b)
				continue;
			boolean inA = adj[a].contains(k), inB = adj[b].contains(k);
			float da = dist[a][k], db = dist[b][k], v;
			if (!fullOrder) {
				// First-order linkages update only clusters contiguous to a or b, because merges
				// only consider adj pairs.
				if (!inA && !inB)
					continue;
				if (linkage == AVERAGE) {
					// sums of the link distances, divided by the link counts in mergeDistance
					numLinks[a][k] = numLinks[k][a] = numLinks[a][k] + numLinks[b][k];
					v = da + db;
				} else if (!inA || !inB)
					v = inA ? da : db;
				else
					v = linkage == SINGLE ? Math.min(da, db) : Math.max(da, db);
			} else if (linkage == SINGLE)
				v = Math.min(da, db);
			else if (linkage == COMPLETE)
				v = Math.max(da, db);
			else if (linkage == AVERAGE)
				v = (da * na + db * nb) / (na + nb);
			else {
				int nk = members[k].length;
				// Lance-Williams update for Ward on squared distances. Example: nk = na = nb = 1,
				// da = db = 4 and dab = 1 give (8 + 8 - 1) / 3 = 5.
				v = ((nk + na) * da + (nk + nb) * db - nk * dab) / (nk + na + nb);
			}
			dist[a][k] = dist[k][a] = v;
		}
	}

	/** The distance at which the clusters a and b would merge. */
	protected float mergeDistance(int a, int b) {
		// Turns the summed link distance into the mean over the links.
		if (!fullOrder && linkage == AVERAGE)
			return dist[a][b] / numLinks[a][b];
		return dist[a][b];
	}

	protected void regionalize() {
		int n = contiguityGraph.length;
		BasicCell[] cells = new BasicCell[n];
		// Recovers cells by id from connEdges, so a cell in no edge stays null.
		for (BasicEdge e : connEdges) {
			cells[e.getOrg().getId()] = e.getOrg();
			cells[e.getDest().getId()] = e.getDest();
		}
		clusterOf = new int[n];
		members = new int[n][];
		boolean[] alive = new boolean[n];
		HashSet<Integer>[] adj = new HashSet[n];
		for (int i = 0; i < n; i++) {
			clusterOf[i] = i;
			members[i] = new int[] { i };
			alive[i] = true;
			adj[i] = new HashSet<Integer>();
			for (Object k : contiguityGraph[i].keySet())
				if (((Integer) k).intValue() != i)
					adj[i].add((Integer) k);
		}
		initDistances(n);
		ArrayList<GenericEdge> tree = new ArrayList<GenericEdge>();
		// root_chain starts as findTopParent of cell 0, or null when cell 0 lies in no edge.
		root_chain = cells[0] == null ? null : findTopParent(cells[0]);
		for (int step = 1; step < n; step++) {
			int a = -1, b = -1;
			float best = Float.POSITIVE_INFINITY;
			// Each contiguous pair is scanned once (k > i), and a tie keeps the pair found first,
			// the one with the lowest ids.
			for (int i = 0; i < n; i++)
				if (alive[i])
					for (int k : adj[i])
						if (k > i && mergeDistance(i, k) < best) {
							best = mergeDistance(i, k);
							a = i;
							b = k;
						}
			if (a < 0)
				break; // the contiguity graph is not connected
			// the shortest contiguity edge between the two clusters joins them in the tree
			BasicEdge link = null;
			for (BasicEdge e : connEdges) {
				int co = clusterOf[e.getOrg().getId()], cd = clusterOf[e.getDest().getId()];
				// Among connEdges joining the two clusters in either direction, the shortest by
				// getLength is kept.
				if ((co == a && cd == b || co == b && cd == a)
						&& (link == null || e.getLength() < link.getLength()))
					link = e;
			}
			// The tree edge carries the merge distance best, not the link's own length.
			BasicEdge edge = new BasicEdge(link.getOrg(), link.getDest(), best);
			tree.add(edge);
			// Joins the two chains holding the link's ends; after the last merge, root_chain holds
			// everything.
			root_chain = new GenericChain(findTopParent(link.getOrg()), findTopParent(link.getDest()), edge);
			// b is retired before updateDistances so that its loop skips b; a keeps the merged
			// cluster's id.
			alive[b] = false;
			// Must run before members[a] grows and adj is rewired, since it reads both sides' old
			// sizes and neighbours.
			updateDistances(a, b, adj, alive);
			int[] m = new int[members[a].length + members[b].length];
			System.arraycopy(members[a], 0, m, 0, members[a].length);
			System.arraycopy(members[b], 0, m, members[a].length, members[b].length);
			members[a] = m;
			for (int id : members[b])
				clusterOf[id] = a;
			members[b] = null;
			// Each neighbour of b now neighbours a instead, and a only loses b.
			for (int k : adj[b]) {
				adj[k].remove(b);
				if (k != a) {
					adj[k].add(a);
					adj[a].add(k);
				}
			}
			adj[a].remove(b);
			adj[b] = null;
			mergedClusters(a, adj);
		}
		treeEdges = tree.toArray(new GenericEdge[tree.size()]);
		if (root_chain != null) {
			// The ordering and encodings come from walking the final chain.
			orderedPoints = GenericChain.deriveOrderingAndEncoding(root_chain, root_chain.size());
			orderings = new int[orderedPoints.length];
			encodings = new double[orderedPoints.length];
			for (int i = 0; i < orderings.length; i++) {
				orderings[i] = orderedPoints[i].getId();
				encodings[i] = orderedPoints[i].getEncoding();
			}
		}
	}

	/** Sets dist (and the link counts of first-order average linkage) for single objects. */
	protected void initDistances(int n) {
		dist = new float[n][n];
		// Link counts exist only for first-order average linkage; mergeDistance divides by them.
		numLinks = !fullOrder && linkage == AVERAGE ? new int[n][n] : null;
		for (int i = 0; i < n; i++)
			for (int k = i + 1; k < n; k++)
				if (fullOrder || contiguityGraph[i].containsKey(k)) {
					dist[i][k] = dist[k][i] = objectDist(i, k);
					if (numLinks != null)
						numLinks[i][k] = numLinks[k][i] = 1;
				}
	}

	/** Called after cluster a has absorbed another one. */
	protected void mergedClusters(int a, HashSet<Integer>[] adj) {
	}
}
