/*
 * addNode gives each new node two empty bags, addEdge adds missing ends and files the edge in both
 * bags, and the getters read those bags. Nodes are HashMap keys, so they are matched by equals and
 * hashCode.
 */
package edu.sc.geography.datamining.network;

import java.util.HashMap;

/**
 * A directed, weighted graph over arbitrary node objects (compared with equals). allNodes keeps
 * the nodes in the order they were added; each node has a bag of incoming and of outgoing edges.
 */
public class Network {
	public Bag allNodes = new Bag();
	private HashMap<Object, Bag> in = new HashMap<Object, Bag>();
	private HashMap<Object, Bag> out = new HashMap<Object, Bag>();

	/** Adds a node; adding one that is already there changes nothing. */
	public void addNode(Object node) {
		// in and out always hold the same keys, so one lookup tells whether the node exists.
		if (in.containsKey(node)) return;
		allNodes.add(node);
		in.put(node, new Bag());
		out.put(node, new Bag());
	}

	/** Adds an edge from one node to another, adding either node that is not yet there. */
	public Edge addEdge(Object from, Object to, double weight) {
		addNode(from);
		addNode(to);
		Edge e = new Edge(from, to, weight);
		out.get(from).add(e);
		in.get(to).add(e);
		return e;
	}

	/** The edges that end at node; the network's own bag, not a copy. */
	public Bag getEdgesIn(Object node) {
		Bag b = in.get(node);
		// An unknown node gets a fresh empty Bag that the network does not keep.
		return b == null ? new Bag() : b;
	}

	/** The edges that start at node; the network's own bag, not a copy. */
	public Bag getEdgesOut(Object node) {
		Bag b = out.get(node);
		return b == null ? new Bag() : b;
	}

	/** Adds the node's incoming and then its outgoing edges to bag (a new one if null) and returns it. */
	public Bag getEdges(Object node, Bag bag) {
		// A self loop sits in both bags, so it is added twice.
		if (bag == null) bag = new Bag();
		Bag b = getEdgesIn(node);
		for (int i = 0; i < b.numObjs; i++) bag.add(b.objs[i]);
		b = getEdgesOut(node);
		for (int i = 0; i < b.numObjs; i++) bag.add(b.objs[i]);
		return bag;
	}
}
