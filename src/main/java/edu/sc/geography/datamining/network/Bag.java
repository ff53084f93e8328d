/*
 * Capacity doubles when full, so adding is amortized constant time. Network reads objs and numObjs
 * directly.
 */
package edu.sc.geography.datamining.network;

/**
 * A growable array of objects whose storage is open to callers: the first numObjs slots of objs
 * hold the elements in the order they were added.
 */
public class Bag {
	public Object[] objs = new Object[4];
	public int numObjs;

	public void add(Object o) {
		// Four slots become eight, then sixteen.
		if (numObjs == objs.length) {
			Object[] bigger = new Object[objs.length * 2];
			System.arraycopy(objs, 0, bigger, 0, numObjs);
			objs = bigger;
		}
		objs[numObjs++] = o;
	}

	public Object get(int index) {
		// Slots past numObjs are refused even when the array has room.
		if (index >= numObjs) throw new ArrayIndexOutOfBoundsException(index);
		return objs[index];
	}
}
