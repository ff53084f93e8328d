/*
 * Stores the stack in an array that starts at 1024 slots and doubles when full; size counts the
 * used slots and is the next free index.
 */
package edu.sc.geography.datamining.util;

/**
 * A last-in first-out stack of ints that grows as needed.
 */
public class LargeStack {

	private int[] items = new int[1024];

	private int size = 0;

	public void pushIn(int i) {
		if (size == items.length)
			items = java.util.Arrays.copyOf(items, size * 2);
		items[size++] = i;
	}

	/**
	 * Removes and returns the top value. Popping an empty stack throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int popOut() {
		return items[--size];
	}

	public int size() {
		return size;
	}
}
