/*
 * Each edge takes a serial from a class-wide counter when it is constructed. Its length is also
 * fixed then: given directly, looked up in a matrix by cell ids, or computed from the cells'
 * synthetic values at that moment. Instances added to a cell later do not change existing lengths
 * unless setLength is called.
 */
package edu.raltetro.geovista.datamining.data.HD;

import edu.raltetro.geovista.datamining.ordering.GenericEdge;

/**
 * An edge between two cells. Without a given length it is the Euclidean distance between the
 * cells' synthetic values. Edges sort by length, then by the ids of their ends, then by creation,
 * so two different edges never compare equal (BinarySearchTree drops equal keys).
 */
public class BasicEdge implements GenericEdge, Comparable<BasicEdge> {
	/**
	 * Shared by every edge; the lock on BasicEdge.class keeps serials distinct across threads.
	 */
	private static long created = 0;
	private BasicCell org;
	private BasicCell dest;
	private float length;
	private long serial;

	public BasicEdge(BasicCell org, BasicCell dest, float length) {
		this.org = org;
		this.dest = dest;
		this.length = length;
		synchronized (BasicEdge.class) {
			serial = created++;
		}
	}

	public BasicEdge(BasicCell org, BasicCell dest) {
		this(org, dest, distance(org, dest));
	}

	/**
	 * The length is matrix[org id][dest id].
	 */
	public BasicEdge(BasicCell org, BasicCell dest, float[][] matrix) {
		// The matrix must cover the largest id in both indexes.
		this(org, dest, matrix[org.getId()][dest.getId()]);
	}

	private static float distance(BasicCell a, BasicCell b) {
		double sum = 0;
		// Loops over a's dimensions, so b needs at least as many; e.g. synthetic values (0, 0) and
		// (3, 4) give 5, and a NaN value gives a NaN length.
		for (int d = 0; d < a.getDimensions().length; d++) {
			double diff = a.getSyntheticValue(d) - b.getSyntheticValue(d);
			sum += diff * diff;
		}
		return (float) Math.sqrt(sum);
	}

	public BasicCell getOrg() {
		return org;
	}

	public BasicCell getDest() {
		return dest;
	}

	public double getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public int compareTo(BasicEdge e) {
		// Float.compare orders NaN after all numbers, so NaN-length edges sort last.
		int c = Float.compare(length, e.length);
		if (c == 0)
			c = Integer.compare(org.getId(), e.org.getId());
		if (c == 0)
			c = Integer.compare(dest.getId(), e.dest.getId());
		if (c == 0)
			c = Long.compare(serial, e.serial);
		return c;
	}

	public String toString() {
		return org.getId() + " - " + dest.getId() + ": " + length;
	}
}
