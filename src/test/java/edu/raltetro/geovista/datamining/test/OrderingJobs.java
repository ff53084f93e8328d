/*
 * Supplies the ordering benchmark tests with shared pieces: a seeded two-cluster data set in row
 * form, assertions on an ordering's result and seven scores, conversion of a SimpleEdge path to
 * SpatialEdges, and a pixel count of that path painted by SpatialEdgeViewer. Callers order
 * clusteredRows, then pass the results to check, toSpatialEdges and paint.
 */
package edu.raltetro.geovista.datamining.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.entropy.DataGenerator;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.vis.spatial.SpatialEdgeViewer;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Random;

/**
 * Helpers for the ordering benchmark tests: small clustered data, checks of an ordering and its
 * scores, and the path drawn the way the benchmarks draw it.
 */
public class OrderingJobs {

	/** Two Gaussian clusters of 15 points, one row per point, as the benchmarks transpose them. */
	public static double[][] clusteredRows() {
		double[][] xy = new double[2][30];
		Random rand = new Random(11);
		// Both calls draw from the same Random, so the second cluster depends on what the first
		// one drew; xy holds one column per point.
		DataGenerator.generateGaussianClusters(rand, xy[0], xy[1], 0, 15, 20, 20, 5, 5);
		DataGenerator.generateGaussianClusters(rand, xy[0], xy[1], 15, 15, 80, 70, 5, 10);
		// Transposed into one (x, y) row per point.
		double[][] rows = new double[30][2];
		for (int i = 0; i < 30; i++) {
			rows[i][0] = xy[0][i];
			rows[i][1] = xy[1][i];
		}
		return rows;
	}

	/** The ordering holds every row once, the encoding never decreases, the 7 scores are numbers. */
	public static void check(int[] ordering, double[] encoding, double[] scores, double[] encodingScores) {
		// A clone is sorted so the caller's ordering stays untouched; a permutation of 0..n-1,
		// once sorted, equals its own indices.
		int[] sorted = ordering.clone();
		Arrays.sort(sorted);
		for (int i = 0; i < sorted.length; i++)
			assertEquals(i, sorted[i]);
		for (int i = 1; i < encoding.length; i++)
			assertTrue(encoding[i] >= encoding[i - 1]);
		assertEquals(7, scores.length);
		assertEquals(7, encodingScores.length);
		// Only NaN is rejected, so infinite scores pass.
		for (int m = 0; m < 7; m++) {
			assertFalse(Double.isNaN(scores[m]));
			assertFalse(Double.isNaN(encodingScores[m]));
		}
	}

	/** Rebuilds the path as SpatialEdges, as the benchmarks do for SimpleEdge paths. */
	public static SpatialEdge[] toSpatialEdges(SimpleEdge[] sedges) {
		SpatialEdge[] edges = new SpatialEdge[sedges.length];
		for (int i = 0; i < edges.length; i++)
			edges[i] = new SpatialEdge(
					new SpatialPoint(sedges[i].getOrg().x, sedges[i].getOrg().y, sedges[i].getOrg().getId()),
					new SpatialPoint(sedges[i].getDest().x, sedges[i].getDest().y, sedges[i].getDest().getId()),
					sedges[i].getLength());
		return edges;
	}

	/** Paints the path into an image and returns the number of pixels that are not white. */
	public static int paint(SpatialEdge[] edges, boolean upsidedown) {
		SpatialEdgeViewer ev = new SpatialEdgeViewer();
		ev.setUpsidedown(upsidedown);
		ev.setEdges(edges);
		ev.setSize(200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		ev.paint(image.getGraphics());
		int count = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
					count++;
		return count;
	}
}
