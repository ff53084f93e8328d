/*
 * Sets the value and ids when the object is built.
 */
package edu.raltetro.geovista.datamining.util;

/**
 * A SortableNumberWithID built in one step, optionally with a second id (the other end of a
 * pair).
 */
public class SortableDoubleWithID extends SortableNumberWithID {

	public SortableDoubleWithID(double val, int id) {
		// The second id is 0, so equal values compare as equal.
		setValueAndID(val, id);
	}

	public SortableDoubleWithID(double val, int id, Integer id2) {
		setValueAndID(val, id, id2);
	}

	public int getID2() {
		// Returns 0 when the two-argument constructor was used.
		return id2;
	}
}
