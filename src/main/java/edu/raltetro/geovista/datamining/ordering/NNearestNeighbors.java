/*
 * Builds a k-nearest-neighbour graph over the rows. setDataDuplicateEdges fills the edge array and
 * getNNSpatialEdges returns that same array, so it is null until the first call.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.util.SortableNumberWithID;

import java.util.Arrays;

/**
 * The k nearest neighbours of every row (Euclidean over all columns). "Duplicate": each row gets
 * its own k edges, so a mutual pair appears twice. Edge ends are points at columns 0,1 with the
 * row index as id; the edge key is the neighbour rank 1..k.
 */
public class NNearestNeighbors {
	private int k;
	private SpatialEdge[] edges;

	public NNearestNeighbors(int k) {
		this.k = k;
	}

	public void setDataDuplicateEdges(double[][] rows) {
		int n = rows.length;
		// A row has only n-1 other rows, so k is capped; with k=5 and 4 rows, each row gets 3
		// edges.
		int kk = Math.min(k, n - 1);
		SpatialPoint[] points = new SpatialPoint[n];
		for (int i = 0; i < n; i++)
			points[i] = new SpatialPoint(rows[i][0], rows[i][1], i);
		// Edges are stored row by row, so row i's neighbour of rank r sits at i*kk + r - 1.
		edges = new SpatialEdge[n * kk];
		SortableNumberWithID[] dists = new SortableNumberWithID[n];
		for (int i = 0; i < n; i++)
			dists[i] = new SortableNumberWithID();
		int count = 0;
		for (int i = 0; i < n; i++) {
			// Distances are never negative, so -1 always sorts the row itself first. The array is
			// refilled in j order and object sorting is stable, so equal distances keep the lower
			// row index first.
			for (int j = 0; j < n; j++)
				dists[j].setValueAndID(j == i ? -1 : MathUtil.getEuclideanDistance(rows[i], rows[j]), j);
			Arrays.sort(dists);
			// dists[0] is the row itself
			for (int r = 1; r <= kk; r++) {
				edges[count] = new SpatialEdge(points[i], points[dists[r].getId()], dists[r].getVal());
				edges[count].setKey(r);
				count++;
			}
		}
	}

	public SpatialEdge[] getNNSpatialEdges() {
		return edges;
	}
}
