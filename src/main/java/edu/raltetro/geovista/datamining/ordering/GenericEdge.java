package edu.raltetro.geovista.datamining.ordering;

/**
 * An edge between two orderable instances. The implementations sort by length.
 */
public interface GenericEdge {
	public GenericOrderableInstance getOrg();
	public GenericOrderableInstance getDest();
	public double getLength();
}
