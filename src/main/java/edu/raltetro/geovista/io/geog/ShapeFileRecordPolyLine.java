/*
 * Stores both arrays as given; part p runs from parts[p] up to parts[p + 1], and the last part
 * runs to the end of points.
 */
package edu.raltetro.geovista.io.geog;

/**
 * A polyline record of a shapefile: all points of all parts in one array, and for each part the
 * index of its first point.
 */
public class ShapeFileRecordPolyLine {

	private int[] parts;
	/**
	 * One [x, y] per point.
	 */
	private double[][] points;

	public ShapeFileRecordPolyLine(int[] parts, double[][] points) {
		this.parts = parts;
		this.points = points;
	}

	public int[] getParts() {
		return parts;
	}

	public double[][] getPoints() {
		return points;
	}
}
