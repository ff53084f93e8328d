/*
 * A reusable holder for a value and an id. setValueAndID refills it, so one array of holders can
 * be sorted again and again.
 */
package edu.raltetro.geovista.datamining.util;

import edu.raltetro.geovista.datamining.sort.Sortable;

/**
 * A number with the id of what it belongs to, for sorting ids by value (Arrays.sort, ascending).
 * The value is the Sortable key. Equal values are ordered by a second id when one is set.
 */
public class SortableNumberWithID implements Sortable, Comparable<SortableNumberWithID> {

	protected double val;

	protected int id;

	/**
	 * Breaks ties in compareTo; the primary id never does.
	 */
	protected int id2;

	public SortableNumberWithID() {
	}

	public void setValueAndID(double val, int id) {
		// id2 is reset to 0, so equal values then compare as equal.
		setValueAndID(val, id, 0);
	}

	public void setValueAndID(double val, int id, int id2) {
		this.val = val;
		this.id = id;
		this.id2 = id2;
	}

	public double getVal() {
		return val;
	}

	public int getId() {
		return id;
	}

	public void setKey(double key) {
		// The key and the value are the same field.
		val = key;
	}

	public double getKey() {
		return val;
	}

	public int compareTo(SortableNumberWithID o) {
		int c = Double.compare(val, o.val);
		return c != 0 ? c : Integer.compare(id2, o.id2);
	}
}
