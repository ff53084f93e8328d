/*
 * setData stores the flow matrix, centers, threshold and node diameters, then runs rebuild.
 * rebuild turns each qualifying pair into a band through band and lets a subclass append more
 * symbols through addSymbols. It records every symbol's region pair and flow value before calling
 * setSymbols. resetObservationColors reads those flow values, so it must run after rebuild. When a
 * SymbolNode reports new sizes, the bands are rebuilt so their ends follow the new circles.
 */
package edu.sc.geography.datamining.map;

import edu.sc.geography.datamining.map.event.SymbolLayerEvent;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * Flow lines between region centers for the flows at or above a threshold, as filled bands whose
 * width (in pixels at the map scale of the time) grows with the flow. Undirected flows are one
 * band per pair; directed flows taper from origin to destination on the right-hand side, so the
 * two directions of a pair lie side by side. The ends stop at the node circles.
 */
public class SymbolLine extends SymbolLayer {
	/**
	 * Widest flow in pixels.
	 */
	public static final int MAX_WIDTH = 12;

	/**
	 * Only rebuild and band read this. setUndirected does not rebuild, so a change shows at the
	 * next rebuild.
	 */
	protected boolean undirected = false;
	protected double scale;
	protected double[][] xy;
	protected float[][] values;
	protected float threshold;
	protected int[] nodeSizes;
	/**
	 * pairs[k] and flowValues[k] describe symbol k: the flows come first, then any symbols a
	 * subclass added.
	 */
	protected int[][] pairs;
	protected float[] flowValues;

	public SymbolLine(Layer base, boolean fill, boolean drawBoundary) {
		super(base, fill, drawBoundary);
	}

	public void setUndirected(boolean b) {
		undirected = b;
	}

	/**
	 * @param scale map units per pixel
	 * @param regXY region centers in map units
	 * @param values2D flows, [origin][destination]
	 * @param threshold smaller flows are left out
	 * @param nodeSizes node diameters in pixels by region, or null
	 */
	public void setData(double scale, double[][] regXY, float[][] values2D, float threshold, int[] nodeSizes) {
		this.scale = scale;
		xy = regXY;
		values = values2D;
		this.threshold = threshold;
		this.nodeSizes = nodeSizes;
		rebuild();
		resetObservationColors();
	}

	protected void rebuild() {
		if (xy == null)
			return;
		ArrayList<int[]> p = new ArrayList<int[]>();
		ArrayList<Shape> s = new ArrayList<Shape>();
		// Starting at threshold means max never falls below it. The diagonal counts toward max
		// even though it gets no band.
		float max = threshold;
		for (float[] row : values)
			for (float v : row)
				if (v > max)
					max = v;
		for (int i = 0; i < values.length; i++)
			for (int j = undirected ? i + 1 : 0; j < values[i].length; j++) {
				float v = values[i][j];
				// The negated test also drops NaN flows. A region whose x center is NaN gets no
				// band.
				if (i == j || !(v >= threshold) || Double.isNaN(xy[i][0]) || Double.isNaN(xy[j][0]))
					continue;
				// Width runs linearly from 1 pixel at the threshold to MAX_WIDTH at the largest
				// flow. For example, threshold 10, max 110 and flow 60 give 1 + 11 * 0.5 = 6.5
				// pixels. If max equals threshold, every band is MAX_WIDTH.
				double w = 1 + (MAX_WIDTH - 1) * (max > threshold ? (v - threshold) / (max - threshold) : 1);
				p.add(new int[] { i, j });
				// Multiplying by scale turns pixels into map units.
				s.add(band(i, j, w * scale));
			}
		addSymbols(s, p);
		pairs = p.toArray(new int[p.size()][]);
		flowValues = new float[pairs.length];
		for (int k = 0; k < pairs.length; k++)
			flowValues[k] = values[pairs[k][0]][pairs[k][1]];
		setSymbols(s.toArray(new Shape[s.size()]));
	}

	/**
	 * Hook for subclasses that add more symbols, with their region pairs, after the flows.
	 */
	protected void addSymbols(ArrayList<Shape> s, ArrayList<int[]> p) {
	}

	/**
	 * The band from region i to j of width w in map units.
	 */
	private Shape band(int i, int j, double w) {
		double x0 = xy[i][0], y0 = xy[i][1], dx = xy[j][0] - x0, dy = xy[j][1] - y0;
		// The floor keeps the divisions finite when two centers coincide.
		double len = Math.max(Math.hypot(dx, dy), 1e-12);
		double r0 = nodeSizes != null ? nodeSizes[i] * scale / 2 : 0;
		double r1 = nodeSizes != null ? nodeSizes[j] * scale / 2 : 0;
		// The band starts at most 45% and ends at least 55% of the way along, so a sliver remains
		// even when the circles overlap. For example, len 100 and r0 60 give t0 = 0.45 instead of
		// 0.6.
		double t0 = Math.min(r0 / len, 0.45), t1 = Math.max(1 - r1 / len, 0.55);
		double bend = style == CURVED ? 0.15 * len : 0;
		int steps = style == CURVED ? 12 : 1;
		double[][] left = new double[steps + 1][], right = new double[steps + 1][];
		for (int k = 0; k <= steps; k++) {
			double t = t0 + (t1 - t0) * k / steps;
			// center line, bowed to the right of the direction when curved: 4t(1-t) peaks at 1
			double nx = dy / len, ny = -dx / len;
			// b is 0 at t = 0 and at t = 1, and it reaches bend, 15% of the center distance, at t
			// = 0.5.
			double b = bend * 4 * t * (1 - t);
			double cx = x0 + dx * t + nx * b, cy = y0 + dy * t + ny * b;
			if (undirected) {
				left[k] = new double[] { cx - nx * w / 2, cy - ny * w / 2 };
				right[k] = new double[] { cx + nx * w / 2, cy + ny * w / 2 };
			} else {
				// The band tapers linearly from w at the origin end to 0 at the destination end;
				// halfway along it is w / 2.
				double wt = w * (t1 - t) / (t1 - t0);
				left[k] = new double[] { cx, cy };
				right[k] = new double[] { cx + nx * wt, cy + ny * wt };
			}
		}
		GeneralPath g = new GeneralPath();
		g.moveTo(left[0][0], left[0][1]);
		for (int k = 1; k <= steps; k++)
			g.lineTo(left[k][0], left[k][1]);
		for (int k = steps; k >= 0; k--)
			g.lineTo(right[k][0], right[k][1]);
		g.closePath();
		return g;
	}

	/**
	 * Colors the flows in five classes of equal count from light to dark and returns the colors.
	 */
	public Color[] resetObservationColors() {
		Color[] ramp = Legend.getReverseColorOrange(5);
		float[] sorted = flowValues.clone();
		java.util.Arrays.sort(sorted);
		Color[] c = new Color[flowValues.length];
		for (int k = 0; k < c.length; k++) {
			int rank = java.util.Arrays.binarySearch(sorted, flowValues[k]);
			// Rank times 5 over the count picks one of five classes, reversed into the ramp. With
			// 10 flows, rank 0 gives ramp[4], rank 7 gives class 3 and so ramp[1], and rank 9
			// gives ramp[0].
			c[k] = ramp[4 - Math.min(4, rank * 5 / sorted.length)];
		}
		setObservationColors(c);
		return c;
	}

	/**
	 * Origin and destination region of each flow, by flow index.
	 */
	public int[][] getIDPair() {
		// The array itself is returned, not a copy.
		return pairs;
	}

	/**
	 * Node sizes are taken from the node layer that changed them.
	 */
	public void symboLayerChanged(SymbolLayerEvent e) {
		if (e.getType() == SymbolLayerEvent.TYPE_SIZE && e.getLayer() instanceof SymbolNode) {
			// A size of 0 gives radius 0, so the band reaches that region's center.
			nodeSizes = ((SymbolNode) e.getLayer()).getSizeArray();
			rebuild();
		}
	}
}
