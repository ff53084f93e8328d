/*
 * simplify makes two passes over the polygon records. The first turns every part into an open ring
 * of distinct consecutive points and records, for each distinct point, the set of points next to
 * it on any ring; this map is shared by all polygons. The second pass simplifies each ring with
 * simplifyRing, which splits it at nodes and runs douglasPeucker on each piece, and then builds
 * the paths. compare gives the fixed point order that makes a shared line be processed the same
 * way from both sides.
 */
package edu.sc.geography.datamining.data;

import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * Turns the polygons of a polygon shapefile into GeneralPaths with fewer points (one path per
 * record, one closed subpath per part, as MapUtil.createPolygons builds them), so that contiguity
 * tests and drawing run faster. Boundaries shared by neighbouring polygons stay shared:
 * points where more than two boundary lines meet (nodes) are kept, and each line between two nodes
 * is simplified by Douglas-Peucker in one fixed direction, so both polygons get the same points.
 * The tolerance is TOLERANCE times the larger side of the layer's bounding box. A ring that would
 * drop below three points is kept whole.
 */
public class ShapeSimplifier {

	public static final double TOLERANCE = 0.0005;

	public static Shape[] simplify(ShapeFile shp) {
		double[] box = shp.getFileHeader().getBoundingBox();
		// With a box 10 wide and 4 high, the tolerance is 10 * 0.0005 = 0.005 in map units.
		double tolerance = Math.max(box[2] - box[0], box[3] - box[1]) * TOLERANCE;
		Vector records = shp.getData();

		// the rings of each polygon, open (no repeated closing point), no repeated points in a row
		ArrayList<ArrayList<ArrayList<Point2D.Double>>> polygons = new ArrayList<ArrayList<ArrayList<Point2D.Double>>>();
		HashMap<Point2D.Double, HashSet<Point2D.Double>> neighbours = new HashMap<Point2D.Double, HashSet<Point2D.Double>>();
		for (int i = 0; i < records.size(); i++) {
			// Every record must be a polygon; any other record type makes this cast throw.
			ShapeFileRecordPolygon polygon = (ShapeFileRecordPolygon) records.elementAt(i);
			int[] parts = polygon.getParts();
			double[][] points = polygon.getPoints();
			ArrayList<ArrayList<Point2D.Double>> rings = new ArrayList<ArrayList<Point2D.Double>>();
			for (int p = 0; p < parts.length; p++) {
				// A part ends where the next one begins; the last part ends with the points.
				int end = p + 1 < parts.length ? parts[p + 1] : points.length;
				ArrayList<Point2D.Double> ring = new ArrayList<Point2D.Double>();
				for (int k = parts[p]; k < end; k++) {
					Point2D.Double pt = new Point2D.Double(points[k][0], points[k][1]);
					// Consecutive duplicates are dropped so that no segment has zero length.
					if (ring.isEmpty() || !ring.get(ring.size() - 1).equals(pt)) {
						ring.add(pt);
					}
				}
				// The closing copy of the first point is removed, leaving an open ring; a ring
				// made of one repeated point keeps one point.
				while (ring.size() > 1 && ring.get(ring.size() - 1).equals(ring.get(0))) {
					ring.remove(ring.size() - 1);
				}
				// A part with no points adds no ring.
				if (ring.isEmpty()) {
					continue;
				}
				rings.add(ring);
				int n = ring.size();
				for (int k = 0; k < n; k++) {
					// Point2D.Double compares by coordinates, so the same point in different
					// polygons shares one set. An inner point of a line shared by two polygons
					// gets the same two neighbours from both; where three polygons meet, a point
					// gets three or more.
					HashSet<Point2D.Double> set = neighbours.get(ring.get(k));
					if (set == null) {
						set = new HashSet<Point2D.Double>();
						neighbours.put(ring.get(k), set);
					}
					// The modulo wraps the ends, so the first point's previous neighbour is the
					// last point.
					set.add(ring.get((k + n - 1) % n));
					set.add(ring.get((k + 1) % n));
				}
			}
			polygons.add(rings);
		}

		Shape[] shapes = new Shape[polygons.size()];
		for (int i = 0; i < shapes.length; i++) {
			GeneralPath path = new GeneralPath();
			for (ArrayList<Point2D.Double> ring : polygons.get(i)) {
				ArrayList<Point2D.Double> kept = simplifyRing(ring, neighbours, tolerance);
				// Falls back to the whole ring rather than draw a degenerate one.
				if (kept.size() < 3) {
					kept = ring;
				}
				path.moveTo((float) kept.get(0).x, (float) kept.get(0).y);
				for (int k = 1; k < kept.size(); k++) {
					path.lineTo((float) kept.get(k).x, (float) kept.get(k).y);
				}
				// Returns to the first point explicitly and then closes the subpath.
				path.lineTo((float) kept.get(0).x, (float) kept.get(0).y);
				path.closePath();
			}
			shapes[i] = path;
		}
		return shapes;
	}

	private static ArrayList<Point2D.Double> simplifyRing(ArrayList<Point2D.Double> ring,
			HashMap<Point2D.Double, HashSet<Point2D.Double>> neighbours, double tolerance) {
		int n = ring.size();
		ArrayList<Integer> nodes = new ArrayList<Integer>();
		for (int k = 0; k < n; k++) {
			// A node is a point joined to more than two distinct points across all rings.
			if (neighbours.get(ring.get(k)).size() > 2) {
				nodes.add(k);
			}
		}
		// a ring with fewer than two nodes is cut at points that any copy of it picks alike:
		// its lowest point (by x, then y) and the point farthest from its first node
		if (nodes.isEmpty()) {
			int low = 0;
			for (int k = 1; k < n; k++) {
				if (compare(ring.get(k), ring.get(low)) < 0) {
					low = k;
				}
			}
			nodes.add(low);
		}
		// Ties in distance go to the lower point by compare, so the far point does not depend on
		// where the ring starts or which way it runs.
		if (nodes.size() == 1 && n > 1) {
			Point2D.Double first = ring.get(nodes.get(0));
			// The search starts from a point other than the node.
			int far = nodes.get(0) == 0 ? 1 : 0;
			for (int k = 0; k < n; k++) {
				double d = first.distance(ring.get(k)) - first.distance(ring.get(far));
				if (d > 0 || (d == 0 && compare(ring.get(k), ring.get(far)) < 0)) {
					far = k;
				}
			}
			nodes.add(far);
			// Sorting keeps the pieces in ring order for the walk below.
			Collections.sort(nodes);
		}

		boolean[] keep = new boolean[n];
		for (int a = 0; a < nodes.size(); a++) {
			int from = nodes.get(a);
			int to = nodes.get((a + 1) % nodes.size());
			// Piece length in steps around the ring: nodes 7 and 2 on a 10-point ring give (2 - 7
			// + 10) % 10 = 5. Equal ends, as with a single node on a one-point ring, mean the
			// whole ring.
			int len = (to - from + n) % n;
			if (len == 0) {
				len = n;
			}
			// the line from node to node, walked from its lower end point
			int[] line = new int[len + 1];
			// Two polygons walk a shared line the same way even though their rings run in opposite
			// directions, so both keep the same points.
			boolean reverse = compare(ring.get(from), ring.get(to)) > 0;
			for (int k = 0; k <= len; k++) {
				int step = reverse ? len - k : k;
				line[k] = (from + step) % n;
			}
			// Each piece marks its start node; its end node is the start of the next piece.
			keep[from] = true;
			douglasPeucker(ring, line, 0, len, tolerance, keep);
		}
		ArrayList<Point2D.Double> kept = new ArrayList<Point2D.Double>();
		for (int k = 0; k < n; k++) {
			if (keep[k]) {
				kept.add(ring.get(k));
			}
		}
		return kept;
	}

	private static void douglasPeucker(ArrayList<Point2D.Double> ring, int[] line, int first,
			int last, double tolerance, boolean[] keep) {
		// Without an interior point there is nothing to drop.
		if (last - first < 2) {
			return;
		}
		Point2D.Double a = ring.get(line[first]);
		Point2D.Double b = ring.get(line[last]);
		int farthest = -1;
		// Starting at the tolerance keeps only points farther than the tolerance from the chord.
		double max = tolerance;
		for (int k = first + 1; k < last; k++) {
			Point2D.Double p = ring.get(line[k]);
			// A piece that returns to its start has no segment, so the distance to the point is
			// used instead.
			double d = a.equals(b) ? a.distance(p) : Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y);
			if (d > max) {
				max = d;
				farthest = k;
			}
		}
		if (farthest >= 0) {
			keep[line[farthest]] = true;
			douglasPeucker(ring, line, first, farthest, tolerance, keep);
			douglasPeucker(ring, line, farthest, last, tolerance, keep);
		}
	}

	private static int compare(Point2D.Double p, Point2D.Double q) {
		// Orders by x, then by y.
		return p.x != q.x ? Double.compare(p.x, q.x) : Double.compare(p.y, q.y);
	}
}
