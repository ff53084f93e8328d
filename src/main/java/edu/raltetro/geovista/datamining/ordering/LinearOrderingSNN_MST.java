/*
 * Builds a point for every row and an edge for every pair of rows, weighted by SNN dissimilarity.
 * GenericMST then orders the points from the sorted edges. The result becomes row indices,
 * encodings starting at 0, and one edge for each pair of rows next to each other in the order.
 */
package edu.raltetro.geovista.datamining.ordering;

import java.util.Arrays;

/**
 * MST-based ordering (GenericMST) on the shared-nearest-neighbour dissimilarity of the rows; x,y
 * come from columns 0 and 1. The encoding adds up the MST edges along the ordering.
 */
public class LinearOrderingSNN_MST implements LinearOrderingInterface {

	private int k;
	private int[] ordering;
	private double[] encoding;
	private SimpleEdge[] orderredEdges;

	public LinearOrderingSNN_MST(int k) {
		this.k = k;
	}

	public void setData(double[][] data) {
		int n = data.length;
		float[][] diss = GenericSNN.getSnnDissimilarityMatrix(data, k);
		SimplePoint[] points = new SimplePoint[n];
		for (int i = 0; i < n; i++)
			points[i] = new SimplePoint(i, data[i][0], data[i][1]);
		// Example: 4 rows give 6 edges, and each edge's id is its position in this array.
		SimpleEdge[] edges = new SimpleEdge[n * (n - 1) / 2];
		int count = 0;
		for (int i = 0; i < n - 1; i++)
			for (int m = i + 1; m < n; m++) {
				edges[count] = new SimpleEdge(count, points[i], points[m], diss[i][m], null);
				count++;
			}
		// GenericMST needs the shortest edges first. SNN values are whole numbers from 0 to k, so
		// ties are common and the sort's order breaks them.
		Arrays.sort(edges);
		GenericMST mst = new GenericMST();
		mst.setEdges(edges, n);
		// With fewer than two rows there are no tree edges, and this returns null.
		GenericOrderableInstance[] orderred = mst.getOrderedPoints();

		ordering = new int[n];
		encoding = new double[n];
		orderredEdges = new SimpleEdge[n - 1];
		for (int i = 0; i < n; i++) {
			ordering[i] = orderred[i].getId();
			// Subtracting the first point's encoding makes the first value 0.
			encoding[i] = orderred[i].getEncoding() - orderred[0].getEncoding();
			if (i > 0)
				orderredEdges[i - 1] = new SimpleEdge(i - 1, points[ordering[i - 1]],
						points[ordering[i]], encoding[i] - encoding[i - 1], null);
		}
	}

	public int[] getOrderingResult() {
		return ordering;
	}

	public double[] getEncodingResult() {
		return encoding;
	}

	public String getOrderingMethodName() {
		return "SNN_MST";
	}

	public String getOrderingDesc() {
		return "SNN MST-Based Linear Ordering (k=" + k + ")";
	}

	public SimpleEdge[] getOrderredEdges() {
		return orderredEdges;
	}
}
