/*
 * Mutable state for one instance. chain is the starting one-point chain, from which findTopParent
 * climbs, and GenericChain's link and unlink fill and clear the n and e slots.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * The chain bookkeeping of one instance: the chain it started in, its neighbours n1/n2 in the
 * chain and the edges e1/e2 that join it to them (e1 leads to n1, e2 to n2).
 */
public class GenericOrderableInstanceInfo {
	public GenericOrderableInstance owner;
	public GenericChain chain;
	public GenericOrderableInstance n1;
	public GenericOrderableInstance n2;
	public GenericEdge e1;
	public GenericEdge e2;

	public GenericOrderableInstanceInfo(GenericOrderableInstance owner) {
		this.owner = owner;
	}
}
