/*
 * Declares what the chain and tree code read and write. getId maps a result back to an input row,
 * ordering and encoding receive the results, and the info object holds chain state only while
 * building.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * A point or cell that an ordering method can place: it has an id, gets a position (ordering)
 * and a coordinate along the order (encoding), and carries a GenericOrderableInstanceInfo while
 * the chains are built.
 */
public interface GenericOrderableInstance {
	public int getId();
	public double getEncoding();
	public void setEncoding(double encoding);
	public int getOrdering();
	public void setOrdering(int ordering);
	public Object getInfoObject();
	public void setInfoObject(Object info);
}
