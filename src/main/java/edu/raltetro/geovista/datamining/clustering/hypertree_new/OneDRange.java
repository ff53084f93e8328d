/*
 * Stores a range and a bin count; getBin maps a value to a bin by its fraction of the range width.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

/**
 * Equal-width bins over [min, max] of one dimension.
 */
public class OneDRange {

	private double min, max;

	private int bins;

	public OneDRange(double min, double max, int bins) {
		this.min = min;
		this.max = max;
		this.bins = bins;
	}

	public int getBinCount() {
		return bins;
	}

	/** The bin of v, the maximum falling in the last bin; -1 for NaN. */
	public int getBin(double v) {
		if (Double.isNaN(v))
			return -1;
		// E.g. min 0, max 10, 5 bins: 2 gives bin 1, 10 gives 5 clamped to 4, and -3 clamps to 0.
		// Needs max above min.
		int b = (int) ((v - min) / (max - min) * bins);
		return Math.max(0, Math.min(bins - 1, b));
	}
}
