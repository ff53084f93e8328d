/*
 * Stores one vector with an optional mask of missing components and a growable array of label
 * indices, linked to the next vector through next.
 */
package brivorio.ai.neural.som_lvq;

/**
 * One vector of a data set or codebook, a link of the singly linked list that MtEntries holds.
 * mask[i] is true where component i is missing (written "x" in the file); labels are indices of
 * MtLabelDB, 0 meaning no label.
 */
public class MtEntry {

	public float[] points;
	public boolean[] mask;
	public MtEntry next;
	public int num_labs;
	/**
	 * Starts with no slots; only the first num_labs slots hold labels.
	 */
	private int[] labels = new int[0];

	public MtEntry() {
	}

	public MtEntry(int dim) {
		init(dim);
	}

	/** A copy of the vector, its mask and labels; next is not copied. */
	public MtEntry(MtEntry e) {
		init(e.points.length);
		copyEntry(e.points.length, e);
	}

	public void init(int dim) {
		points = new float[dim];
		// init sets mask to null, so a reused entry has nothing masked.
		mask = null;
	}

	/** Copies dim components, the mask and the labels of e. */
	public void copyEntry(int dim, MtEntry e) {
		System.arraycopy(e.points, 0, points, 0, dim);
		// The mask is cloned, so a later change to one entry's mask does not reach the other.
		mask = (e.mask == null) ? null : e.mask.clone();
		copyEntryLabelsFrom(e);
	}

	public void setAttributes(float[] values) {
		System.arraycopy(values, 0, points, 0, points.length);
	}

	/** The first label, 0 when there is none. */
	public int getEntryLabel() {
		return (num_labs > 0) ? labels[0] : 0;
	}

	public int getEntryLabel(int i) {
		return labels[i];
	}

	/** Makes label the only label; 0 clears the labels. */
	public void setEntryLabel(int label) {
		// Resetting num_labs keeps the array, and later adds overwrite the old slots.
		num_labs = 0;
		if (label != 0)
			addEntryLabel(label);
	}

	public void addEntryLabel(int label) {
		// When full, the array grows by two slots: from 0 to 2, then to 4.
		if (num_labs == labels.length) {
			int[] l = new int[num_labs + 2];
			System.arraycopy(labels, 0, l, 0, num_labs);
			labels = l;
		}
		labels[num_labs++] = label;
	}

	public void copyEntryLabelsFrom(MtEntry e) {
		// The whole array is cloned, slots past num_labs included.
		labels = e.labels.clone();
		num_labs = e.num_labs;
	}

	/** True when every component is masked off. */
	public boolean isEmpty() {
		// A null mask means that no component is missing, so the entry is never empty.
		if (mask == null)
			return false;
		for (int i = 0; i < mask.length; i++)
			if (!mask[i])
				return false;
		return true;
	}
}
