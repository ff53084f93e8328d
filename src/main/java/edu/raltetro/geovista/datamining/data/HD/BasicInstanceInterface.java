/*
 * Four methods: the element value by dimension, a normalization code, the dimension count, and the
 * cell the record is assigned to.
 */
package edu.raltetro.geovista.datamining.data.HD;

/**
 * One data record as the classification and regionalization panels see it.
 */
public interface BasicInstanceInterface {
	public double getElement(int d);
	/**
	 * How dimension d was normalized: 0 min/max, 1 mean/standard deviation, null unknown.
	 */
	public Integer getNormalization(int d);
	public int getNumOfDimensions();
	public void setParentGroup(BasicCell cell);
}
