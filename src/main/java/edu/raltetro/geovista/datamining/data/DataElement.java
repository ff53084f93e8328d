/*
 * An immutable holder for one double, set by the constructor and read by getValue.
 */
package edu.raltetro.geovista.datamining.data;

/**
 * One numeric attribute value of an instance. A missing value is NaN.
 */
public class DataElement {

	private double value;

	public DataElement(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
