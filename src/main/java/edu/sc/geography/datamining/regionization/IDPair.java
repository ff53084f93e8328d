/*
 * Holds one undirected tree edge as two data ids, its index in the source edge list and a mutable
 * flag, all as public fields.
 */
package edu.sc.geography.datamining.regionization;

/**
 * One tree edge between two data ids (origin, destination) with its position k in the edge list;
 * flag marks an edge already handled by a partitioning pass.
 */
public class IDPair {

	public int oid;
	public int did;
	public int k;
	public boolean flag = false;

	public IDPair(int oid, int did, int k) {
		this.oid = oid;
		this.did = did;
		this.k = k;
	}
}
