/*
 * Static helpers. constructRanges scans each dimension for its non-NaN minimum and maximum and
 * gives it equal-width bins. constructCells then tallies rows into the two-dimensional bin grid of
 * any pair of dimensions that both have ranges.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;

/**
 * Discretization of a data set's dimensions into bins, and the count table of two dimensions.
 */
public class Util {

	/**
	 * One range per dimension, null where the dimension has fewer than two distinct values. A
	 * positive type is the number of bins; otherwise Sturges' rule (1 + log2 n) decides.
	 */
	public static OneDRange[] constructRanges(DataSetByInstances data, int type) {
		int n = data.getInstSize();
		// E.g. 100 rows: log2 100 = 6.64, ceiling 7, so 8 bins; 0 or 1 row gives 1 bin.
		int bins = (type > 0) ? type : 1 + (int) Math.ceil(Math.log(Math.max(1, n)) / Math.log(2));
		OneDRange[] r = new OneDRange[data.getDimSize()];
		for (int d = 0; d < r.length; d++) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				double v = data.getInstance(i).getElement(d);
				if (!Double.isNaN(v)) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
			// An all-NaN dimension keeps min above max and a constant one has min equal to max, so
			// both stay null.
			if (min < max)
				r[d] = new OneDRange(min, max, bins);
		}
		return r;
	}

	/** Counts of the rows by bin of d1 (first index) and bin of d2; rows missing either are left out. */
	public static int[][] constructCells(DataSetByInstances data, int d1, int d2, OneDRange[] ranges) {
		// Both ranges must be non-null, so only dimensions with at least two distinct values can
		// be paired.
		int[][] cells = new int[ranges[d1].getBinCount()][ranges[d2].getBinCount()];
		for (int i = 0; i < data.getInstSize(); i++) {
			int a = ranges[d1].getBin(data.getInstance(i).getElement(d1));
			int b = ranges[d2].getBin(data.getInstance(i).getElement(d2));
			if (a >= 0 && b >= 0)
				cells[a][b]++;
		}
		return cells;
	}
}
