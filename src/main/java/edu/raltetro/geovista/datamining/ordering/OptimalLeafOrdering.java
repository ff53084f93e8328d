/*
 * Reorders the leaves of a clustering tree. setData rebuilds the tree from the encoding gaps, and
 * build fills the pairwise path costs bottom up. It then picks the cheapest pair of end leaves at
 * the root, and order walks back down to write the leaf sequence; the new encoding and edges
 * follow from that sequence. build, order and lcaSplit all take a merge to be the first largest
 * gap in a range, so they agree on the tree. Results are kept in fields for the getters after
 * setData.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * Optimal leaf ordering of a hierarchical-clustering ordering. The merge tree is read back from
 * the given ordering and encoding: the largest encoding gap inside a run of leaves is the merge
 * that joined its two halves. The children of every merge are then flipped so that the sum of
 * dissimilarities between neighbouring leaves is minimal (dynamic programming over the leftmost
 * and rightmost leaf of each subtree, O(n^3)). The new encoding adds up, between neighbours, the
 * gap of the merge that joined them, so the tree's levels are kept.
 */
public class OptimalLeafOrdering {

	private String baseName;
	/**
	 * The base ordering. The tree code works on positions into it and turns them into ids only in
	 * d and in the output loop.
	 */
	private int[] input;
	/**
	 * gaps[i] is the encoding step between base positions i and i+1; the last entry stays 0.
	 */
	private double[] gaps;
	private float[][] diss;
	private int n;
	/** tree nodes: leaf range [lo, hi], split position (last leaf of the left child) */
	private int[] lo, hi, split, left, right;
	private int nodeCount;
	/** cost[a][b]: least path cost of the subtree at LCA(a,b) with leaf a first and b last */
	private double[][] cost;

	private int[] ordering;
	private double[] encoding;
	private SimpleEdge[] orderredEdges;

	public void setData(int[] ordering, float[] encoding, double[][] rows, float[][] diss,
			String baseName) {
		// Widens the encoding to double and delegates.
		double[] enc = new double[encoding.length];
		for (int i = 0; i < enc.length; i++)
			enc[i] = encoding[i];
		setData(ordering, enc, rows, diss, baseName);
	}

	/**
	 * @param ordering	the ids in their base order; ids index diss and rows
	 * @param encoding	the base encoding, by position in the ordering
	 * @param rows		point coordinates in columns 0 and 1 (for the edges); may be null
	 * @param diss		the dissimilarity between ids
	 */
	public void setData(int[] ordering, double[] encoding, double[][] rows, float[][] diss,
			String baseName) {
		this.baseName = baseName;
		this.input = ordering;
		this.diss = diss;
		n = ordering.length;
		gaps = new double[n];
		for (int i = 0; i < n - 1; i++)
			gaps[i] = encoding[i + 1] - encoding[i];

		// A binary tree with n leaves has 2n-1 nodes, so 2n slots are enough.
		lo = new int[2 * n];
		hi = new int[2 * n];
		split = new int[2 * n];
		left = new int[2 * n];
		right = new int[2 * n];
		nodeCount = 0;
		cost = new double[n][n];
		for (double[] row : cost)
			java.util.Arrays.fill(row, Double.MAX_VALUE);
		int root = build(0, n - 1);

		int[] path = new int[n];
		if (n == 1)
			path[0] = 0;
		else {
			// Only pairs with one end in each child of the root are tried. The chosen start bi
			// lies in the left child, so the result always starts there; the reverse path would
			// cost the same.
			int bi = -1, bj = -1;
			for (int i = lo[root]; i <= split[root]; i++)
				for (int j = split[root] + 1; j <= hi[root]; j++)
					if (bi < 0 || cost[i][j] < cost[bi][bj]) {
						bi = i;
						bj = j;
					}
			order(root, bi, bj, path, 0);
		}

		this.ordering = new int[n];
		this.encoding = new double[n];
		orderredEdges = new SimpleEdge[Math.max(n - 1, 0)];
		SimplePoint previous = null;
		for (int p = 0; p < n; p++) {
			int id = input[path[p]];
			this.ordering[p] = id;
			if (p > 0)
				this.encoding[p] = this.encoding[p - 1] + gaps[lcaSplit(path[p - 1], path[p])];
			// Without rows every point sits at the origin, so only the ids and encodings carry
			// meaning.
			SimplePoint point = rows == null ? new SimplePoint(id, 0, 0)
					: new SimplePoint(id, rows[id][0], rows[id][1]);
			point.setEncoding(this.encoding[p]);
			if (p > 0)
				orderredEdges[p - 1] = new SimpleEdge(p - 1, previous, point,
						this.encoding[p] - this.encoding[p - 1], null);
			previous = point;
		}
	}

	/** The split of the smallest range holding two base positions is the one between them. */
	private int lcaSplit(int a, int b) {
		// Ties keep the earliest position, which matches the split build chose for the same range.
		int from = Math.min(a, b), to = Math.max(a, b), best = from;
		for (int s = from; s < to; s++)
			if (gaps[s] > gaps[best])
				best = s;
		return best;
	}

	private double d(int a, int b) {
		return diss[input[a]][input[b]];
	}

	/** Builds the subtree over base positions [l, r] and fills cost for its leaf pairs. */
	private int build(int l, int r) {
		// Nodes are numbered in preorder as they are created.
		int v = nodeCount++;
		lo[v] = l;
		hi[v] = r;
		if (l == r) {
			cost[l][l] = 0;
			return v;
		}
		// The largest gap is the last merge made in this range, so it divides the range into the
		// two children. For example, gaps [1,2,0] over [0,2] split at 1 into [0,1] and [2,2].
		int s = l;
		for (int i = l; i < r; i++)
			if (gaps[i] > gaps[s])
				s = i;
		split[v] = s;
		left[v] = build(l, s);
		right[v] = build(s + 1, r);

		// For the current start i, t[m] holds the least cost of covering the left child and
		// stepping to leaf m of the right child. It is indexed by position, so it is sized r+1.
		double[] t = new double[r + 1];
		for (int i = l; i <= s; i++) {
			int[] kr = partners(left[v], i);
			for (int m = s + 1; m <= r; m++) {
				double best = Double.MAX_VALUE;
				// k runs over the leaves that can end the left child when i begins it.
				for (int k = kr[0]; k <= kr[1]; k++)
					best = Math.min(best, cost[i][k] + d(k, m));
				t[m] = best;
			}
			for (int j = s + 1; j <= r; j++) {
				int[] mr = partners(right[v], j);
				double best = Double.MAX_VALUE;
				// m runs over the leaves that can begin the right child when j ends it; because
				// costs are symmetric, the same partner rule applies from the far end.
				for (int m = mr[0]; m <= mr[1]; m++)
					best = Math.min(best, t[m] + cost[m][j]);
				cost[i][j] = best;
				// Stored both ways so that order can read cost[m][b] with b as the last leaf.
				cost[j][i] = best;
			}
		}
		return v;
	}

	/** The leaves that can end the subtree v when leaf a begins it: those of the other child. */
	private int[] partners(int v, int a) {
		// A single leaf both begins and ends its subtree.
		if (lo[v] == hi[v])
			return new int[] { a, a };
		// In an inner node, a path that enters one child must cover it fully and finish in the
		// other child.
		return a <= split[v] ? new int[] { split[v] + 1, hi[v] } : new int[] { lo[v], split[v] };
	}

	/** Writes the leaves of subtree v, from leaf a to leaf b, into path at from. */
	private void order(int v, int a, int b, int[] path, int from) {
		if (lo[v] == hi[v]) {
			path[from] = a;
			return;
		}
		// x is the child holding the start leaf a and is written first; y holds b.
		int x = a <= split[v] ? left[v] : right[v];
		int y = x == left[v] ? right[v] : left[v];
		// Makes the same two-step choice as build, but keeps the minimizing k and m so it can
		// recurse into them.
		int[] kr = partners(x, a), mr = partners(y, b);
		int bk = kr[0], bm = mr[0];
		double best = Double.MAX_VALUE;
		for (int k = kr[0]; k <= kr[1]; k++)
			for (int m = mr[0]; m <= mr[1]; m++) {
				double c = cost[a][k] + d(k, m) + cost[m][b];
				if (c < best) {
					best = c;
					bk = k;
					bm = m;
				}
			}
		order(x, a, bk, path, from);
		// The leaves of y come right after the hi[x]-lo[x]+1 leaves of x.
		order(y, bm, b, path, from + hi[x] - lo[x] + 1);
	}

	public int[] getOrderingResult() {
		return ordering;
	}

	public double[] getEncodingResult() {
		return encoding;
	}

	public String getOrderingMethodName() {
		return "OPT_" + baseName;
	}

	public String getOrderingDesc() {
		return "Optimal Leaf Ordering of " + baseName;
	}

	public SimpleEdge[] getOrderredEdges() {
		return orderredEdges;
	}
}
