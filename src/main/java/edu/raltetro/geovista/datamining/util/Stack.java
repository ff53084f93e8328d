/*
 * An array-backed last-in first-out stack that doubles when full and never shrinks.
 */
package edu.raltetro.geovista.datamining.util;

/**
 * A last-in first-out stack of objects. The capacity given is where it starts; it grows when
 * full.
 */
public class Stack {

	private Object[] items;

	private int size = 0;

	public Stack(int capacity) {
		// At least 1, so doubling a full stack always adds room.
		items = new Object[Math.max(capacity, 1)];
	}

	public void pushIn(Object o) {
		if (size == items.length)
			items = java.util.Arrays.copyOf(items, size * 2);
		items[size++] = o;
	}

	/**
	 * Removes and returns the top item, or null when the stack is empty.
	 */
	public Object popOut() {
		if (size == 0)
			return null;
		Object o = items[--size];
		// Clears the slot so the array no longer refers to the popped item.
		items[size] = null;
		return o;
	}

	public int size() {
		return size;
	}
}
