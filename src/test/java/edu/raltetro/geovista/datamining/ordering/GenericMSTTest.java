/*
 * Builds all six edges among four collinear points numbered 1 to 4, sorts them and checks that
 * GenericMST keeps three edges with a total length of 6.
 */
package edu.raltetro.geovista.datamining.ordering;

import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.Arrays;

import org.junit.Test;

/**
 * The MST is built from the edges alone: the entropy code numbers its points from 1.
 */
public class GenericMSTTest {

	@Test
	public void treeOverPointsNumberedFromOne() {
		double[] xs = { 0, 1, 3, 6 };
		SpatialPoint[] pts = new SpatialPoint[xs.length];
		for (int i = 0; i < xs.length; i++)
			pts[i] = new SpatialPoint(xs[i], 0, i + 1);
		SpatialEdge[] edges = new SpatialEdge[6];
		int count = 0;
		for (int i = 0; i < 4; i++)
			for (int k = i + 1; k < 4; k++)
				edges[count++] = new SpatialEdge(pts[i], pts[k]);
		// setEdges receives the edges already in SpatialEdge's natural order.
		Arrays.sort(edges);
		GenericMST mst = new GenericMST(false);
		mst.setEdges(edges, pts.length);
		GenericEdge[] tree = mst.getMSTEdges();
		assertEquals(3, tree.length);
		double sum = 0;
		for (GenericEdge e : tree)
			sum += e.getLength();
		// On x = 0, 1, 3, 6 the tree links neighbours, so the lengths are 1 + 2 + 3 = 6.
		assertEquals(6.0, sum, 1e-9);
	}
}
