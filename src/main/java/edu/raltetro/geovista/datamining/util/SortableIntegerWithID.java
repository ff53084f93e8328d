/*
 * An immutable pair of an int value and an id, ordered by value.
 */
package edu.raltetro.geovista.datamining.util;

/**
 * An int value with the id of what it belongs to, sorted ascending by value.
 */
public class SortableIntegerWithID implements Comparable<SortableIntegerWithID> {

	private int val;

	private int id;

	public SortableIntegerWithID(int val, int id) {
		this.val = val;
		this.id = id;
	}

	public int getVal() {
		return val;
	}

	public int getId() {
		return id;
	}

	public int compareTo(SortableIntegerWithID o) {
		// Integer.compare avoids the overflow a subtraction could cause. Equal values compare as
		// equal, so a stable sort keeps their input order.
		return Integer.compare(val, o.val);
	}
}
