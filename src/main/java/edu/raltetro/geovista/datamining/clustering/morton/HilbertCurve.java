/*
 * setPoints finds the bounding box, takes its longer side as the side of a square, resets the
 * counter and recursively splits the points among quadrants. divide passes each quadrant's points
 * to one of four rotated or reflected sub-cells and numbers the points when it reaches a leaf, so
 * orderings run from 0 upward along the curve. The setters take effect only for later setPoints
 * calls.
 */
package edu.raltetro.geovista.datamining.clustering.morton;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbers points along a Hilbert curve: the bounding square of the points is split into
 * quadrants, visited in Hilbert order, until a cell holds at most maxPointsInOneCell points or
 * maxLevel is reached. Each point's position along the curve is written into its ordering.
 */
public class HilbertCurve {

	private int maxLevel = 16;
	private int maxPointsInOneCell = 1;
	/**
	 * Next ordering to hand out; it is shared across the whole recursion and reset by setPoints.
	 */
	private int count;

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setMaxPointsInOneCell(int maxPointsInOneCell) {
		this.maxPointsInOneCell = maxPointsInOneCell;
	}

	public void setPoints(SpatialPoint[] points) {
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		List<SpatialPoint> all = new ArrayList<SpatialPoint>();
		for (SpatialPoint p : points) {
			minX = Math.min(minX, p.getX());
			minY = Math.min(minY, p.getY());
			maxX = Math.max(maxX, p.getX());
			maxY = Math.max(maxY, p.getY());
			all.add(p);
		}
		// The larger extent makes the cell square; the starting vectors are (size, 0) and (0,
		// size) from the minimum corner.
		double size = Math.max(maxX - minX, maxY - minY);
		count = 0;
		divide(all, minX, minY, size, 0, 0, size, 0);
	}

	/**
	 * The cell is the square spanned from (x0,y0) by the vectors (xi,xj) and (yi,yj); the four
	 * sub-cells are visited in the order that keeps the curve continuous.
	 */
	private void divide(List<SpatialPoint> pts, double x0, double y0, double xi, double xj,
			double yi, double yj, int level) {
		if (pts.isEmpty())
			return;
		// A leaf numbers its points in input order, so points sharing a location get consecutive
		// orderings; maxLevel ends the recursion for points that never separate.
		if (pts.size() <= maxPointsInOneCell || level >= maxLevel) {
			for (SpatialPoint p : pts)
				p.setOrdering(count++);
			return;
		}
		double cx = x0 + (xi + yi) / 2, cy = y0 + (xj + yj) / 2;
		List<List<SpatialPoint>> quadrants = new ArrayList<List<SpatialPoint>>();
		for (int q = 0; q < 4; q++)
			quadrants.add(new ArrayList<SpatialPoint>());
		for (SpatialPoint p : pts)
			quadrants.get(quadrant(p.getX(), p.getY(), cx, cy)).add(p);

		// Traced from the root, the sub-cells cover quadrants 0, 1, 3, 2 (low x low y, high x low
		// y, both high, low x high y). The first sub-cell swaps the two vectors and the last also
		// negates them, which keeps the curve joined between cells.
		double[][] subcells = {
				{ x0, y0, yi / 2, yj / 2, xi / 2, xj / 2 },
				{ x0 + xi / 2, y0 + xj / 2, xi / 2, xj / 2, yi / 2, yj / 2 },
				{ x0 + xi / 2 + yi / 2, y0 + xj / 2 + yj / 2, xi / 2, xj / 2, yi / 2, yj / 2 },
				{ x0 + xi / 2 + yi, y0 + xj / 2 + yj, -yi / 2, -yj / 2, -xi / 2, -xj / 2 } };
		for (double[] c : subcells) {
			// Each sub-cell's center is tested with quadrant, so the sub-cell picks up the points
			// of the quadrant it covers, whatever its orientation.
			int q = quadrant(c[0] + (c[2] + c[4]) / 2, c[1] + (c[3] + c[5]) / 2, cx, cy);
			divide(quadrants.get(q), c[0], c[1], c[2], c[3], c[4], c[5], level + 1);
		}
	}

	private static int quadrant(double x, double y, double cx, double cy) {
		return (x >= cx ? 1 : 0) + (y >= cy ? 2 : 0);
	}
}
