/*
 * Turns a measure's values into a distance matrix over a group of variables, asks order for a new
 * sequence of positions, and builds the reordered group from it. getOrderedDimensions does this
 * work once after each setMeasure and caches the result. Subclasses override only order. This
 * class sorts by id, and chainOrder supplies the merging that both linkage sortings share.
 */
package edu.raltetro.geovista.datamining.dimension.ordering;

import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;

/**
 * Orders variables by a measure between them; this one restores their original order (by id). The measure's
 * value for variables a and b is getValues()[a.getId()][b.getId()]; subclasses order by the
 * distance it gives (the value, or its negative where larger is better).
 */
public class NullSorting {

	protected MeasureCalculator measure;

	protected GroupedVariables vars;

	private GroupedVariables ordered;

	public void setMeasure(MeasureCalculator measure, GroupedVariables vars) {
		this.measure = measure;
		this.vars = vars;
		// Clearing the cache makes the next getOrderedDimensions recompute.
		ordered = null;
	}

	public GroupedVariables getOrderedDimensions() {
		if (ordered == null && vars != null) {
			Variable[] v = vars.getVariables();
			double[][] dist = new double[v.length][v.length];
			// Without a measure or its values, every distance stays 0.
			double[][] values = (measure == null) ? null : measure.getValues();
			for (int i = 0; values != null && i < v.length; i++)
				for (int j = 0; j < v.length; j++) {
					double d = values[v[i].getId()][v[j].getId()];
					// Negating makes smaller always better. A chi-square of 20 becomes -20, which
					// is nearer than 5, which becomes -5.
					dist[i][j] = measure.isSmallerIsBetter() ? d : -d;
				}
			int[] order = order(dist);
			Variable[] o = new Variable[v.length];
			for (int i = 0; i < o.length; i++)
				o[i] = v[order[i]];
			ordered = vars.reorder(o);
		}
		return ordered;
	}

	/** The positions of the variables in their new order: here their original order, by id. */
	protected int[] order(double[][] dist) {
		// Example: ids [3, 1, 2] give positions [1, 2, 0].
		final Variable[] v = vars.getVariables();
		Integer[] o = new Integer[dist.length];
		for (int i = 0; i < o.length; i++)
			o[i] = i;
		java.util.Arrays.sort(o, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return v[a].getId() - v[b].getId();
			}
		});
		int[] r = new int[o.length];
		for (int i = 0; i < r.length; i++)
			r[i] = o[i];
		return r;
	}

	/**
	 * Chain merging: starting from one chain per variable, the two chains nearest by the linkage
	 * (complete: the largest distance between their members, else the smallest) are joined end to
	 * end, at the two ends nearest each other, until one chain is left.
	 */
	protected static int[] chainOrder(double[][] dist, boolean complete) {
		java.util.ArrayList<java.util.LinkedList<Integer>> chains = new java.util.ArrayList<java.util.LinkedList<Integer>>();
		for (int i = 0; i < dist.length; i++) {
			java.util.LinkedList<Integer> c = new java.util.LinkedList<Integer>();
			c.add(i);
			chains.add(c);
		}
		while (chains.size() > 1) {
			int ba = 0, bb = 1;
			double best = Double.MAX_VALUE;
			for (int a = 0; a < chains.size(); a++)
				for (int b = a + 1; b < chains.size(); b++) {
					// Starts at the neutral value for max or for min.
					double link = complete ? -Double.MAX_VALUE : Double.MAX_VALUE;
					for (int x : chains.get(a))
						for (int y : chains.get(b))
							link = complete ? Math.max(link, dist[x][y]) : Math.min(link, dist[x][y]);
					// The strict less-than keeps the first pair found among equal links.
					if (link < best) {
						best = link;
						ba = a;
						bb = b;
					}
				}
			// bb is always greater than ba, so removing bb leaves ba pointing at the same chain.
			java.util.LinkedList<Integer> a = chains.get(ba), b = chains.remove(bb);
			// ff is a's last to b's first, fl is a's last to b's last, lf is a's first to b's
			// first, and ll is a's first to b's last.
			double ff = dist[a.getLast()][b.getFirst()], fl = dist[a.getLast()][b.getLast()];
			double lf = dist[a.getFirst()][b.getFirst()], ll = dist[a.getFirst()][b.getLast()];
			double m = Math.min(Math.min(ff, fl), Math.min(lf, ll));
			// Reversing puts the chosen ends next to each other. For lf, a is reversed so its
			// first member comes last and meets b's first; for ll, both chains are reversed.
			if (m == lf || m == ll)
				java.util.Collections.reverse(a);
			if (m == fl || m == ll)
				java.util.Collections.reverse(b);
			a.addAll(b);
		}
		int[] o = new int[dist.length];
		int i = 0;
		// With no variables there is no chain, and the order is empty.
		for (int x : chains.isEmpty() ? new java.util.LinkedList<Integer>() : chains.get(0))
			o[i++] = x;
		return o;
	}

	public String toString() {
		return "Original order (NULL)";
	}
}
