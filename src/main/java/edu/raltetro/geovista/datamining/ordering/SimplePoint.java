/*
 * A mutable point that carries an id, a position, an encoding, a rank and any attached object. Its
 * natural order is by encoding, with the rank as tie-breaker.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * A plain 2-D point for the MST and linkage orderings; sorts by encoding, then by ordering.
 */
public class SimplePoint implements GenericOrderableInstance, Comparable<SimplePoint> {
	public double x;
	public double y;
	private int id;
	private double encoding;
	/**
	 * The rank is 0 until set, so unranked points with equal encodings compare as equal.
	 */
	private int ordering;
	private Object info;

	public SimplePoint(int id, double x, double y) {
		this.id = id;
		this.x = x;
		this.y = y;
	}

	public int getId() {
		return id;
	}

	public double getEncoding() {
		return encoding;
	}

	public void setEncoding(double encoding) {
		this.encoding = encoding;
	}

	public int getOrdering() {
		return ordering;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public Object getInfoObject() {
		return info;
	}

	public void setInfoObject(Object info) {
		this.info = info;
	}

	public int compareTo(SimplePoint p) {
		// Double.compare places NaN encodings after all numbers.
		int c = Double.compare(encoding, p.encoding);
		return c != 0 ? c : Integer.compare(ordering, p.ordering);
	}

	public String toString() {
		return id + "(" + x + "," + y + ")";
	}
}
