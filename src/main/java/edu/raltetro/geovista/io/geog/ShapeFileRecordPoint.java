/*
 * Immutable x/y pair; ShapeFile gives a null point shape NaN for both coordinates.
 */
package edu.raltetro.geovista.io.geog;

/**
 * A point record of a shapefile.
 */
public class ShapeFileRecordPoint {

	private double x;
	private double y;

	public ShapeFileRecordPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
