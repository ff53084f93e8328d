/*
 * Builds the linked list of entries directly from a matrix rather than reading them.
 */
package edu.raltetro.geovista.datamining.SOM;

import brivorio.ai.neural.som_lvq.MtEntries;
import brivorio.ai.neural.som_lvq.MtEntry;

/**
 * SOM training entries held in memory, one per row of a double matrix.
 */
public class DataEntries extends MtEntries {

	/** Replaces the entries by the rows of vectors (all of one length); NaN becomes a masked component. */
	public void setVectors(double[][] vectors) {
		close();
		// The first row sets the dimension for all rows.
		dimension = (vectors.length == 0) ? 0 : vectors[0].length;
		MtEntry last = null;
		for (int r = 0; r < vectors.length; r++) {
			MtEntry e = entry(vectors[r]);
			// Entries are chained in row order, with the first row at the head.
			if (last == null)
				entries = e;
			else
				last.next = e;
			last = e;
		}
		num_entries = num_loaded = vectors.length;
		totlen_known = true;
	}

	/** One entry of the values of v; NaN becomes a masked component. */
	static MtEntry entry(double[] v) {
		MtEntry e = new MtEntry(v.length);
		for (int d = 0; d < v.length; d++) {
			if (Double.isNaN(v[d])) {
				// The mask is made only on the first NaN, so a complete row keeps mask null, which
				// the adapt and winner functions treat as nothing masked; masked points stay 0.
				if (e.mask == null)
					e.mask = new boolean[v.length];
				e.mask[d] = true;
			} else
				e.points[d] = (float) v[d];
		}
		return e;
	}
}
