/*
 * Holds the two ends and the weight; Network files the same Edge under from's outgoing edges and
 * to's incoming edges.
 */
package edu.sc.geography.datamining.network;

/**
 * A directed, weighted edge of a Network, from one node object to another.
 */
public class Edge {
	Object from;
	Object to;
	double weight;

	public Edge(Object from, Object to, double weight) {
		this.from = from;
		this.to = to;
		this.weight = weight;
	}

	public double getWeight() {
		return weight;
	}

	/** The end of this edge that is not the given node; for a self loop, the node itself. */
	public Object getOtherNode(Object node) {
		// Any node not equal to from gets from back.
		return node.equals(from) ? to : from;
	}
}
