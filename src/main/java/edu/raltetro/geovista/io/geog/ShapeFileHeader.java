/*
 * Plain value holder that ShapeFile fills from the main header; it keeps the bounding-box array it
 * is given, and ShapeSimplifier derives its tolerance from that box.
 */
package edu.raltetro.geovista.io.geog;

/**
 * The 100-byte main file header of an ESRI shapefile (.shp): shape type and the bounding box of
 * all shapes.
 */
public class ShapeFileHeader {

	private int shapeType;
	/**
	 * xmin, ymin, xmax, ymax.
	 */
	private double[] boundingBox;

	public ShapeFileHeader(int shapeType, double[] boundingBox) {
		this.shapeType = shapeType;
		this.boundingBox = boundingBox;
	}

	/**
	 * 1 point, 3 polyline, 5 polygon (11, 13, 15 and 21, 23, 25 for their Z and M variants).
	 */
	public int getShapeType() {
		return shapeType;
	}

	public double[] getBoundingBox() {
		return boundingBox;
	}
}
