/*
 * Orders rows by placing them on a line. setData computes all pairwise distances and starts each
 * row at its value in the widest column. It refines the positions for a fixed number of rounds,
 * then sorts by position and measures from the first point. The ordering, points and edges are
 * kept in fields for the getters.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.util.MathUtil;

import java.util.Arrays;

/**
 * Projects the rows onto one dimension with Sammon's mapping (Newton steps with the magic factor,
 * started from the column of largest spread) and reads the line as an ordering: the encoding is
 * the position on the line. x,y come from columns 0 and 1.
 */
public class SammonMap2OrderedPoints implements LinearOrderingInterface {

	private static final int ITERATIONS = 100;
	private static final double MAGIC_FACTOR = 0.3;

	private int[] ordering;
	private SpatialPoint[] points;
	private SpatialEdge[] orderredEdges;

	public void setData(double[][] data) {
		int n = data.length;
		// Symmetric with a zero diagonal; it takes n^2 doubles of memory.
		double[][] dist = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				dist[i][j] = MathUtil.getEuclideanDistance(data[i], data[j]);
				dist[j][i] = dist[i][j];
			}
		// start from the column with the largest range
		double[] y = new double[n];
		double bestRange = -1;
		for (int d = 0; d < data[0].length; d++) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (double[] row : data) {
				min = Math.min(min, row[d]);
				max = Math.max(max, row[d]);
			}
			// The test is strictly greater, so on equal ranges the first column is kept.
			if (max - min > bestRange) {
				bestRange = max - min;
				for (int i = 0; i < n; i++)
					y[i] = data[i][d];
			}
		}
		for (int it = 0; it < ITERATIONS; it++) {
			double[] next = new double[n];
			// Every new position is computed from the previous round's y, so the order in which i
			// is visited does not matter.
			for (int i = 0; i < n; i++) {
				double gradient = 0, curvature = 0;
				for (int j = 0; j < n; j++) {
					double target = dist[i][j];
					// Identical rows are skipped, which also keeps a zero target out of the
					// denominators.
					if (j == i || target == 0)
						continue;
					double diff = y[i] - y[j];
					// Clamped so that rows meeting at the same point on the line do not divide by
					// zero.
					double current = Math.max(Math.abs(diff), 1e-9);
					double delta = target - current;
					gradient += delta / (target * current) * diff;
					curvature += (delta - diff * diff / current * (1 + delta / current)) / (target * current);
				}
				// The step is the gradient divided by the curvature's magnitude and damped by
				// MAGIC_FACTOR; zero curvature leaves the row in place.
				next[i] = y[i] + (curvature == 0 ? 0 : MAGIC_FACTOR * gradient / Math.abs(curvature));
			}
			y = next;
		}

		points = new SpatialPoint[n];
		for (int i = 0; i < n; i++) {
			points[i] = new SpatialPoint(data[i][0], data[i][1], i);
			// The projected position is set as the key before sorting.
			points[i].setKey(y[i]);
		}
		Arrays.sort(points);
		ordering = new int[n];
		orderredEdges = new SpatialEdge[n - 1];
		for (int i = 0; i < n; i++) {
			ordering[i] = points[i].getId();
			// Encodings are positions relative to the first point after sorting, so the first
			// encoding is 0.
			points[i].setEncoding(y[ordering[i]] - y[ordering[0]]);
			if (i > 0)
				orderredEdges[i - 1] = new SpatialEdge(points[i - 1], points[i],
						points[i].getEncoding() - points[i - 1].getEncoding());
		}
	}

	public int[] getOrderingResult() {
		return ordering;
	}

	public double[] getEncodingResult() {
		// Builds a fresh array from the points on every call.
		double[] encoding = new double[points.length];
		for (int i = 0; i < points.length; i++)
			encoding[i] = points[i].getEncoding();
		return encoding;
	}

	public String getOrderingMethodName() {
		return "SAM";
	}

	public String getOrderingDesc() {
		return "Sammon Mapping and Ordering";
	}

	public SpatialEdge[] getOrderredEdges() {
		return orderredEdges;
	}
}
