/*
 * Adds no data or behavior; the separate type tells polygons from polylines, and ShapeSimplifier
 * casts records to it.
 */
package edu.raltetro.geovista.io.geog;

/**
 * A polygon record of a shapefile. Each part is a closed ring (its last point repeats its first);
 * outer rings run clockwise, holes counterclockwise.
 */
public class ShapeFileRecordPolygon extends ShapeFileRecordPolyLine {

	public ShapeFileRecordPolygon(int[] parts, double[][] points) {
		super(parts, points);
	}
}
