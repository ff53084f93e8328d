/*
 * setData derives circle diameters from the diagonal and passes them up as the node sizes. The
 * inherited rebuild therefore stops the bands at these circles and, through addSymbols, appends
 * the circles after the bands.
 */
package edu.sc.geography.datamining.map;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

/**
 * Flows and nodes in one layer: the flow lines of SymbolLine plus a circle for each region whose
 * internal flow (the diagonal) reaches the threshold, listed with the pair (region, region).
 */
public class SymbolLineAndNodes extends SymbolLine {
	private int[] sizes;

	public SymbolLineAndNodes(Layer base, boolean fill, boolean drawBoundary) {
		super(base, fill, drawBoundary);
	}

	/**
	 * Node sizes are computed here from the internal flows; a nodeSizes argument is ignored.
	 */
	public void setData(double scale, double[][] regXY, float[][] values2D, float threshold, int[] nodeSizes) {
		float max = threshold;
		for (float[] row : values2D)
			for (float v : row)
				if (v > max)
					max = v;
		sizes = new int[values2D.length];
		for (int r = 0; r < sizes.length; r++) {
			float v = values2D[r][r];
			// Size is MIN_SIZE plus a share of the range given by the square root of the flow's
			// share of max. A diagonal of max / 4 gives 4 + 26 * 0.5 = 17 pixels; regions below
			// the threshold keep 0.
			if (v >= threshold && max > 0)
				sizes[r] = (int) Math.round(SymbolNode.MIN_SIZE
						+ (SymbolNode.MAX_SIZE - SymbolNode.MIN_SIZE) * Math.sqrt(v / max));
		}
		// sizes must be filled before this call, because the call runs rebuild, which calls
		// addSymbols.
		super.setData(scale, regXY, values2D, threshold, sizes);
	}

	protected void addSymbols(ArrayList<Shape> s, ArrayList<int[]> p) {
		for (int r = 0; r < sizes.length; r++) {
			// A size of 0 or a NaN center means no circle and no entry in pairs.
			if (sizes[r] == 0 || Double.isNaN(xy[r][0]))
				continue;
			double d = sizes[r] * scale;
			s.add(new Ellipse2D.Double(xy[r][0] - d / 2, xy[r][1] - d / 2, d, d));
			p.add(new int[] { r, r });
		}
	}

	/**
	 * Internal-flow node diameters in pixels by region (0 for none); null before setData.
	 */
	public int[] getSizeArray() {
		return sizes;
	}
}
