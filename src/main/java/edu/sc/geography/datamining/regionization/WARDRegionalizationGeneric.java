/*
 * Ward merging in which each merge cost is recomputed from an SSD measure rather than updated from
 * older distances. initDistances prices every contiguous pair of single units. After each merge,
 * mergedClusters reprices the surviving cluster a against its neighbours from their full member
 * lists, so updateDistances has nothing to do. The dist, contiguityGraph and members arrays are
 * inherited state.
 */
package edu.sc.geography.datamining.regionization;

import edu.sc.geography.datamining.regionization.mv.MeasureMV_SSD;

import java.util.HashSet;

/**
 * Ward regionalization with the merge cost taken from a measure: two contiguous clusters cost
 * what their union's SSD adds to theirs; the cheapest merge comes first. The measure's rows are
 * the object ids.
 */
public class WARDRegionalizationGeneric extends LinkageRegionalization {

	private MeasureMV_SSD measure;

	public WARDRegionalizationGeneric(MeasureMV_SSD measure) {
		super(WARD, false);
		this.measure = measure;
	}

	protected void initDistances(int n) {
		// Only entries for contiguous pairs are set; each key of contiguityGraph[i] is a
		// neighbour's Integer id.
		dist = new float[n][n];
		for (int i = 0; i < n; i++)
			for (Object k : contiguityGraph[i].keySet())
				dist[i][(Integer) k] = cost(new int[] { i }, new int[] { (Integer) k });
	}

	protected void updateDistances(int a, int b, HashSet<Integer>[] adj, boolean[] alive) {
	}

	protected void mergedClusters(int a, HashSet<Integer>[] adj) {
		// members[a] already holds the merged cluster here, so each neighbour's cost is that of a
		// fresh union, written in both directions.
		for (int k : adj[a])
			dist[a][k] = dist[k][a] = cost(members[a], members[k]);
	}

	private float cost(int[] c1, int[] c2) {
		int[] both = new int[c1.length + c2.length];
		System.arraycopy(c1, 0, both, 0, c1.length);
		System.arraycopy(c2, 0, both, c1.length, c2.length);
		// The measure returns the parts' SSD minus the union's, which is zero or less, so flipping
		// the sign gives the SSD that the merge adds. For example, values 1 and 3 with unit
		// weights have SSD 0 apart and 2 together, so the cost is 2.
		return (float) -measure.calculateMeasureDifferenceIfCut(both, 0, c1.length, c1.length, both.length)[0];
	}

	public String toString() {
		return "WARD";
	}
}
