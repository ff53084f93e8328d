/*
 * setData stores the inputs, rebuild makes one circle per region that has a center, and a
 * TYPE_SIZE event then tells listeners such as SymbolLine to fetch the new diameters through
 * getSizeArray. Regions without a center are skipped, so node index and region index can differ;
 * nodeIds maps the first to the second.
 */
package edu.sc.geography.datamining.map;

import edu.sc.geography.datamining.map.event.SymbolLayerEvent;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Circles at the region centers, sized by each region's internal value (the diagonal of the flow
 * matrix) on the scale of the largest value in the whole matrix, so nodes and flows compare.
 */
public class SymbolNode extends SymbolLayer {
	/**
	 * Smallest and largest node diameters in pixels.
	 */
	public static final int MIN_SIZE = 4, MAX_SIZE = 30;

	private double scale;
	private double[][] xy;
	/**
	 * all is a flat array; only its largest value is used, as the top of the size scale.
	 */
	private float[] all, internal;
	private float threshold;
	private int[] nodeIds;
	private int[] sizes;

	public SymbolNode(Layer base, boolean fill, boolean drawBoundary) {
		super(base, fill, drawBoundary);
	}

	/**
	 * @param scale map units per pixel
	 * @param regXY region centers in map units; regions without a center (NaN) get no node
	 * @param values2D the flow matrix row by row
	 * @param values1D the internal value of each region
	 * @param threshold values below it get the smallest node
	 */
	public void setData(double scale, double[][] regXY, float[] values2D, float[] values1D, float threshold) {
		this.scale = scale;
		xy = regXY;
		all = values2D;
		internal = values1D;
		this.threshold = threshold;
		rebuild();
		// The event is fired after rebuild so listeners read the new sizes. A rebuild through
		// setStyle sends no event.
		fireSymbolLayerChanged(new SymbolLayerEvent(this, SymbolLayerEvent.TYPE_SIZE));
	}

	protected void rebuild() {
		if (xy == null)
			return;
		// Starting at 0 means that when no value is positive, every node gets MIN_SIZE.
		float max = 0;
		for (float v : all)
			if (v > max)
				max = v;
		sizes = new int[xy.length];
		int[] ids = new int[xy.length];
		Shape[] nodes = new Shape[xy.length];
		int n = 0;
		for (int r = 0; r < xy.length; r++) {
			if (Double.isNaN(xy[r][0]) || Double.isNaN(xy[r][1]))
				continue;
			double v = internal[r];
			// Below the threshold a node still gets MIN_SIZE, not 0. An internal value equal to
			// max gives 30 pixels, and max / 4 gives 17.
			sizes[r] = v < threshold || max <= 0 ? MIN_SIZE
					: (int) Math.round(MIN_SIZE + (MAX_SIZE - MIN_SIZE) * Math.sqrt(v / max));
			double d = sizes[r] * scale;
			nodes[n] = new Ellipse2D.Double(xy[r][0] - d / 2, xy[r][1] - d / 2, d, d);
			ids[n++] = r;
		}
		// The arrays are cut to the n nodes actually built.
		nodeIds = java.util.Arrays.copyOf(ids, n);
		setSymbols(java.util.Arrays.copyOf(nodes, n));
	}

	/**
	 * The region of each node, by node index.
	 */
	public int[] getNodeIds() {
		return nodeIds;
	}

	/**
	 * Node diameters in pixels by region; 0 for a region without a node; null before setData.
	 */
	public int[] getSizeArray() {
		return sizes;
	}
}
