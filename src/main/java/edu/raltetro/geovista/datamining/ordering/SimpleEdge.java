/*
 * A weighted link between two points whose natural order is by length, shortest first.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * An edge between two SimplePoints with a given length; sorts by length.
 */
public class SimpleEdge implements GenericEdge, Comparable<SimpleEdge> {
	public SimplePoint org;
	public SimplePoint dest;
	private int id;
	private double length;

	/**
	 * diss is the dissimilarity matrix the length was read from; the length given is used.
	 */
	public SimpleEdge(int id, SimplePoint org, SimplePoint dest, double length, float[][] diss) {
		this.id = id;
		this.org = org;
		this.dest = dest;
		this.length = length;
	}

	public SimpleEdge(SimplePoint org, SimplePoint dest, float length, float[][] diss) {
		// Without an id the edge gets -1; the float length widens to double.
		this(-1, org, dest, length, diss);
	}

	public SimplePoint getOrg() {
		return org;
	}

	public SimplePoint getDest() {
		return dest;
	}

	public double getLength() {
		return length;
	}

	public int compareTo(SimpleEdge e) {
		// Double.compare gives a total order, placing NaN lengths after all numbers.
		return Double.compare(length, e.length);
	}

	public String toString() {
		// Prints both ends with their ids and coordinates, then the length.
		return org + " - " + dest + ": " + length;
	}
}
