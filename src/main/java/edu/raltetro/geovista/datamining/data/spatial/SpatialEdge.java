/*
 * Holds an edge between two SpatialPoints, with a length that is either computed when the edge is
 * built or given, plus a separate key. compareTo uses only the length, so edges sort shortest
 * first whatever their keys.
 */
package edu.raltetro.geovista.datamining.data.spatial;

import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.sort.Sortable;

/**
 * An edge between two SpatialPoints; its length is the Euclidean distance unless one is given.
 * It sorts by length; the key is a separate value that callers set (e.g. a neighbour rank).
 */
public class SpatialEdge implements GenericEdge, Sortable, Comparable<SpatialEdge> {
	public SpatialPoint org;
	public SpatialPoint dest;
	private double length;
	private double key;

	public SpatialEdge(SpatialPoint org, SpatialPoint dest) {
		// The length is computed once, here, and moving a point afterwards does not change it.
		// Points (0,0) and (3,4) give 5.
		this(org, dest, Math.hypot(org.getX() - dest.getX(), org.getY() - dest.getY()));
	}

	public SpatialEdge(SpatialPoint org, SpatialPoint dest, double length) {
		this.org = org;
		this.dest = dest;
		this.length = length;
	}

	public SpatialPoint getOrg() {
		return org;
	}

	public SpatialPoint getDest() {
		return dest;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public void setKey(double key) {
		this.key = key;
	}

	public double getKey() {
		return key;
	}

	/**
	 * Two edges of equal length compare as equal, whichever points they join.
	 */
	public int compareTo(SpatialEdge e) {
		return Double.compare(length, e.length);
	}

	public String toString() {
		return org + " - " + dest + ": " + length;
	}
}
