/*
 * Builds three polygons that share a wiggly boundary, writes them as a shapefile and simplifies
 * them with ShapeSimplifier. It checks that the needless points are dropped, while the bump
 * survives and both sides keep identical vertices along the shared edge. vertices flattens a
 * Shape's path into its points, and the shared vertices are compared as sets of Point2D.
 */
package edu.sc.geography.datamining.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapefileTestWriter;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapeSimplifierTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A left polygon shares its east side at x = 5 with two right ones that meet it at y = 3. The
	 * side is drawn with 99 points that wiggle far less than the tolerance (0.005 for this 10 x 10
	 * layer), except for a bump of 1 at y = 5. The left one's west side has 49 needless points.
	 */
	@Test
	public void dropsNeedlessPointsAndKeepsSharedBoundariesShared() throws IOException {
		ArrayList<double[]> shared = new ArrayList<double[]>();
		for (int k = 0; k <= 100; k++) {
			double y = k / 10.0;
			// The endpoints stay exactly on x = 5 and point 50 (y = 5) is pushed out to x = 6;
			// every other point deviates by at most 0.001.
			double x = k == 50 ? 6 : 5 + (k == 0 || k == 100 ? 0 : 0.001 * Math.sin(k * k));
			shared.add(new double[] { x, y });
		}
		ArrayList<double[]> left = new ArrayList<double[]>();
		for (int k = 0; k < 50; k++) {
			// The west side sits at x of 0, 0.0001 or 0.0002 in turn, while y runs from 0 to 9.8
			// in steps of 0.2.
			left.add(new double[] { 0.0001 * (k % 3), k / 5.0 });
		}
		left.add(new double[] { 0, 10 });
		// Walks the shared side from top to bottom so that the ring closes back at its first
		// point.
		for (int k = 100; k >= 0; k--) {
			left.add(shared.get(k));
		}
		left.add(left.get(0));
		// Points 0 to 30 reach up to y = 3, where the two right polygons meet. Both reuse the very
		// same arrays at y = 3 and at the ends, so those vertices coincide exactly.
		ArrayList<double[]> bottom = new ArrayList<double[]>(shared.subList(0, 31));
		bottom.add(new double[] { 10, 3 });
		bottom.add(new double[] { 10, 0 });
		bottom.add(shared.get(0));
		ArrayList<double[]> top = new ArrayList<double[]>(shared.subList(30, 101));
		top.add(new double[] { 10, 10 });
		top.add(new double[] { 10, 3 });
		top.add(shared.get(30));
		File base = new File(tmp.getRoot(), "three");
		ShapefileTestWriter.writeShapes(base, 5, new double[][][][] {
				{ left.toArray(new double[0][]) }, { bottom.toArray(new double[0][]) },
				{ top.toArray(new double[0][]) } });

		Shape[] shapes = ShapeSimplifier.simplify(new ShapeFile(base.getPath() + ".shp"));

		ArrayList<Point2D> a = vertices(shapes[0]);
		ArrayList<Point2D> b = vertices(shapes[1]);
		b.addAll(vertices(shapes[2]));
		// Of the 153 vertices written for the left polygon, fewer than 15 may remain.
		assertTrue(a.size() < 15);
		// The bump at x = 6 must survive, so the left polygon's right edge still reaches 6.
		assertEquals(6, shapes[0].getBounds2D().getMaxX(), 0);
		assertTrue(shapes[0].contains(5.5, 5));
		assertTrue(shapes[1].contains(5.5, 2));
		// Vertices with x > 4 on the left and x < 9 on the right are the shared side. Equal sets
		// mean both sides were simplified to the same points.
		HashSet<Point2D> sharedA = new HashSet<Point2D>();
		for (Point2D p : a) {
			if (p.getX() > 4) {
				sharedA.add(p);
			}
		}
		HashSet<Point2D> sharedB = new HashSet<Point2D>();
		for (Point2D p : b) {
			if (p.getX() < 9) {
				sharedB.add(p);
			}
		}
		assertEquals(sharedA, sharedB);
	}

	private static ArrayList<Point2D> vertices(Shape shape) {
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		float[] c = new float[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
			if (it.currentSegment(c) != PathIterator.SEG_CLOSE) {
				// Only the first coordinate pair of each segment is kept, which is the whole point
				// for MOVETO and LINETO segments.
				points.add(new Point2D.Float(c[0], c[1]));
			}
		}
		return points;
	}
}
