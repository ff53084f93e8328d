/*
 * Holds a point's position and id, along with values that other code sets on it: a sort key, an
 * encoding, an ordering position, an info object, a colour and a special flag. Only the key and
 * the id take part in compareTo; the other values are stored and handed back unchanged.
 */
package edu.raltetro.geovista.datamining.data.spatial;

import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.sort.Sortable;

import java.awt.Color;

/**
 * A located point with a sort key, a colour and a "special" mark for the viewers; it sorts by
 * key, then by id.
 */
public class SpatialPoint implements GenericOrderableInstance, Sortable, Comparable<SpatialPoint> {
	public Color color = Color.black;
	public boolean showSpecial = false;
	private double x;
	private double y;
	private int id;
	private double key;
	private double encoding;
	private int ordering;
	private Object info;

	public SpatialPoint(double x, double y, int id) {
		this.x = x;
		this.y = y;
		this.id = id;
	}

	public double getX() {
		return x;
	}

	/**
	 * Edges built from this point earlier keep the length computed from the old x.
	 */
	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public int getId() {
		return id;
	}

	public void setKey(double key) {
		this.key = key;
	}

	public double getKey() {
		return key;
	}

	/**
	 * Sets the public showSpecial field, which other code can also set directly.
	 */
	public void setSpecial(boolean special) {
		showSpecial = special;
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

	/**
	 * Compares by key first and id second. Two points with key 1.0 and ids 4 and 2 put id 2 first,
	 * so points with distinct ids never compare as equal.
	 */
	public int compareTo(SpatialPoint p) {
		int c = Double.compare(key, p.key);
		return c != 0 ? c : Integer.compare(id, p.id);
	}

	public String toString() {
		return id + "(" + x + "," + y + ")";
	}
}
