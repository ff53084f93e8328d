/*
 * Maps label strings to small integer indices and back, in one table shared by the whole program;
 * both lookups are synchronized on the class.
 */
package brivorio.ai.neural.som_lvq;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The table of label strings shared by all entries. Entries store a label as its index here;
 * index 0 is reserved for "no label".
 */
public class MtLabelDB {

	private static final ArrayList labels = new ArrayList();
	private static final HashMap indices = new HashMap();

	static {
		// The null at index 0 makes the first real label get index 1, so 0 can stand for no label.
		labels.add(null);
	}

	/** The index of the label, added to the table if it is new. */
	public static synchronized int findConvToInd(String label) {
		Integer ind = (Integer) indices.get(label);
		if (ind == null) {
			// A new label gets the current table size, so the first label gets 1 and the second
			// gets 2.
			ind = new Integer(labels.size());
			labels.add(label);
			indices.put(label, ind);
		}
		return ind.intValue();
	}

	/** The label with the index, null for 0 or an unknown index. */
	public static synchronized String findConvToLab(int ind) {
		return (ind > 0 && ind < labels.size()) ? (String) labels.get(ind) : null;
	}
}
