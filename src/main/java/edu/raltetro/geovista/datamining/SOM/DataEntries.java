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
		dimension = (vectors.length == 0) ? 0 : vectors[0].length;
		MtEntry last = null;
		for (int r = 0; r < vectors.length; r++) {
			MtEntry e = new MtEntry(dimension);
			for (int d = 0; d < dimension; d++) {
				if (Double.isNaN(vectors[r][d])) {
					if (e.mask == null)
						e.mask = new boolean[dimension];
					e.mask[d] = true;
				} else
					e.points[d] = (float) vectors[r][d];
			}
			if (last == null)
				entries = e;
			else
				last.next = e;
			last = e;
		}
		num_entries = num_loaded = vectors.length;
		totlen_known = true;
	}
}
