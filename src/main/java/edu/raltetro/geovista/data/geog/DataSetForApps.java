/*
 * Wraps the array without copying it; attribute indexes start at 0, while the columns sit one
 * element later.
 */
package edu.raltetro.geovista.data.geog;

import java.awt.Shape;
import java.lang.reflect.Array;

/**
 * A data set as the applications pass it around: an Object[] whose element 0 is the String[]
 * of attribute names and whose elements 1..n are the columns, one array (int[], double[],
 * String[], ...) per name, as DBaseFile.getDataSet builds it. An element after the named
 * columns may hold the Shape[] of the observations.
 */
public class DataSetForApps {

	private Object[] dataSet;

	private String[] attNames;

	public DataSetForApps(Object[] dataSet) {
		this.dataSet = dataSet;
		// Element 0 must be a String[], or the cast throws ClassCastException.
		this.attNames = (String[]) dataSet[0];
	}

	public String[] getAttributeNamesOriginal() {
		return attNames;
	}

	public int getNumberOfAttributes() {
		return attNames.length;
	}

	public int getNumObservations() {
		// The length of column 1 stands for every column; with no names there are no observations.
		return attNames.length == 0 ? 0 : Array.getLength(dataSet[1]);
	}

	/** The column of the named attribute, or -1. */
	public int getAttributeIndex(String name) {
		for (int i = 0; i < attNames.length; i++) {
			// Case is ignored and the first match wins.
			if (attNames[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public boolean isNumeric(int att) {
		Class<?> c = dataSet[att + 1].getClass().getComponentType();
		// Primitive numeric arrays and arrays of Number types count; boolean[], char[] and
		// String[] do not.
		return c.isPrimitive() && c != boolean.class && c != char.class || Number.class.isAssignableFrom(c);
	}

	public double getNumericValueAsDouble(int att, int obs) {
		Object v = Array.get(dataSet[att + 1], obs);
		// A null element, possible only in object arrays, gives NaN; a non-Number throws
		// ClassCastException.
		return v == null ? Double.NaN : ((Number) v).doubleValue();
	}

	public String getValueAsString(int att, int obs) {
		Object v = Array.get(dataSet[att + 1], obs);
		return v == null ? "" : v.toString();
	}

	/** The Shape[] held after the named columns, or null. */
	public Shape[] getShapeData() {
		// Only elements after the named columns are searched, so a column is never mistaken for
		// the shapes.
		for (int i = attNames.length + 1; i < dataSet.length; i++) {
			if (dataSet[i] instanceof Shape[]) {
				return (Shape[]) dataSet[i];
			}
		}
		return null;
	}
}
