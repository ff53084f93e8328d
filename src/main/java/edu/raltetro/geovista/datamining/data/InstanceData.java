/*
 * Holds a copied element array, a Point2D.Double location and an id, all set in the constructor;
 * getElement and getOriginalElementValue read the same elements.
 */
package edu.raltetro.geovista.datamining.data;

import java.awt.geom.Point2D;

/**
 * One data row: its attribute values, a spatial location (x, y) and its id. The instance keeps
 * its own copy of the element array, so a caller may fill and reuse one array for every row.
 */
public class InstanceData {

	private DataElement[] elements;

	private Point2D spatialLocation;

	private int id;

	public InstanceData(DataElement[] elements, double x, double y, int id) {
		// clone copies the array but not the DataElements, which stay shared; DataElement has no
		// setter.
		this.elements = elements.clone();
		this.spatialLocation = new Point2D.Double(x, y);
		this.id = id;
	}

	/**
	 * The value of attribute d, NaN where it is missing.
	 */
	public double getElement(int d) {
		return elements[d].getValue();
	}

	/**
	 * Nothing rescales the elements in place, so this is the value as it was read.
	 */
	public double getOriginalElementValue(int d) {
		return elements[d].getValue();
	}

	public Point2D getSpatialLocation() {
		// Returns the stored point, not a copy, so changing it moves the instance.
		return spatialLocation;
	}

	public int getId() {
		return id;
	}
}
