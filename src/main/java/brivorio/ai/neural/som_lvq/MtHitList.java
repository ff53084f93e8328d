/*
 * Counts label hits and moves each hit entry forward in the list, so the list stays sorted without
 * a full sort.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Label frequencies, kept in descending order of freq (equal counts in order of first hit), so
 * head is the most frequent label. entries is the number of different labels.
 */
public class MtHitList {

	public MtHitEntry head;
	public int entries;

	/** Counts one hit of the label. */
	public void addHit(int label) {
		MtHitEntry prev = null, h = head;
		while (h != null && h.label != label) {
			prev = h;
			h = h.next;
		}
		// A new label starts at freq 0 and is counted below; a known label is first unlinked from
		// its place.
		if (h == null) {
			h = new MtHitEntry();
			h.label = label;
			entries++;
		} else if (prev == null) {
			head = h.next;
		} else {
			prev.next = h.next;
		}
		h.freq++;
		// insert again after the entries with a count at least as high
		prev = null;
		MtHitEntry c = head;
		while (c != null && c.freq >= h.freq) {
			prev = c;
			c = c.next;
		}
		h.next = c;
		if (prev == null)
			head = h;
		else
			prev.next = h;
	}

	/** The entry of the label, null when it was never hit. */
	public MtHitEntry findHit(int label) {
		MtHitEntry h = head;
		while (h != null && h.label != label)
			h = h.next;
		return h;
	}

	public void free() {
		// Drops the whole list, and entries restarts at 0.
		head = null;
		entries = 0;
	}
}
