/*
 * Loads a shapefile's records as JTS geometries, keeping record order so that geometry i comes
 * from record i. A point record becomes a Point. Every other record is split into coordinate runs,
 * one per part. A polygon record's runs are sorted into shells and holes by winding and then
 * grouped into Polygons. A line record gives one LineString, or a MultiLineString when it has
 * several parts.
 */
package edu.sc.geography.datamining.data;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPoint;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolyLine;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Reads the shapes of a shapefile as JTS geometries, one per record: points, (multi)line strings
 * and (multi)polygons. Polygon rings are shells when clockwise and holes when counterclockwise, as
 * the shapefile format has it; each hole goes to the first shell that holds it.
 */
public class ShapefileDataReader {

	/**
	 * @param shapefileBasename the shapefile's path, with or without the ".shp" extension
	 */
	public static Geometry[] getGeoms(String shapefileBasename) {
		// The extension test ignores case, so "roads.SHP" is used as given, while "roads" becomes
		// "roads.shp".
		String name = shapefileBasename.toLowerCase().endsWith(".shp") ? shapefileBasename
				: shapefileBasename + ".shp";
		ShapeFile shp;
		try {
			shp = new ShapeFile(name);
		} catch (IOException e) {
			// Wrapping the IOException as an unchecked exception lets getGeoms declare no checked
			// exception, so a failed read reaches the caller as UncheckedIOException.
			throw new UncheckedIOException(e);
		}
		GeometryFactory factory = new GeometryFactory();
		Vector records = shp.getData();
		// The output array has one slot per record, so indices match the shapefile's record order.
		Geometry[] geoms = new Geometry[records.size()];
		for (int i = 0; i < geoms.length; i++) {
			Object record = records.elementAt(i);
			if (record instanceof ShapeFileRecordPoint) {
				ShapeFileRecordPoint point = (ShapeFileRecordPoint) record;
				geoms[i] = factory.createPoint(
						new com.vividsolutions.jts.geom.Coordinate(point.getX(), point.getY()));
				continue;
			}
			// Every record that is not a point is cast to ShapeFileRecordPolyLine, so a record of
			// any other class would throw ClassCastException here.
			com.vividsolutions.jts.geom.Coordinate[][] parts = splitParts((ShapeFileRecordPolyLine) record);
			if (record instanceof ShapeFileRecordPolygon) {
				geoms[i] = createPolygon(factory, parts);
			} else if (parts.length == 1) {
				geoms[i] = factory.createLineString(parts[0]);
			} else {
				LineString[] lines = new LineString[parts.length];
				for (int p = 0; p < parts.length; p++) {
					lines[p] = factory.createLineString(parts[p]);
				}
				geoms[i] = factory.createMultiLineString(lines);
			}
		}
		return geoms;
	}

	/**
	 * Turns a record's part start offsets into one coordinate array per part, keeping only x and
	 * y.
	 */
	private static com.vividsolutions.jts.geom.Coordinate[][] splitParts(ShapeFileRecordPolyLine record) {
		int[] parts = record.getParts();
		double[][] points = record.getPoints();
		com.vividsolutions.jts.geom.Coordinate[][] result = new com.vividsolutions.jts.geom.Coordinate[parts.length][];
		for (int p = 0; p < parts.length; p++) {
			// A part ends where the next one starts, and the last part ends at the final point.
			// With parts {0, 4} and 9 points, part 0 gets points 0..3 and part 1 gets points 4..8.
			int end = p + 1 < parts.length ? parts[p + 1] : points.length;
			result[p] = new com.vividsolutions.jts.geom.Coordinate[end - parts[p]];
			for (int k = parts[p]; k < end; k++) {
				result[p][k - parts[p]] = new com.vividsolutions.jts.geom.Coordinate(points[k][0], points[k][1]);
			}
		}
		return result;
	}

	/**
	 * Every ring is classified before any hole is placed, so a hole listed ahead of its shell in
	 * the record still finds that shell.
	 */
	private static Geometry createPolygon(GeometryFactory factory,
			com.vividsolutions.jts.geom.Coordinate[][] rings) {
		ArrayList<LinearRing> shells = new ArrayList<LinearRing>();
		ArrayList<LinearRing> holes = new ArrayList<LinearRing>();
		for (com.vividsolutions.jts.geom.Coordinate[] ring : rings) {
			(CGAlgorithms.isCCW(ring) ? holes : shells).add(factory.createLinearRing(ring));
		}
		ArrayList<ArrayList<LinearRing>> holesOfShell = new ArrayList<ArrayList<LinearRing>>();
		for (int s = 0; s < shells.size(); s++) {
			holesOfShell.add(new ArrayList<LinearRing>());
		}
		for (LinearRing hole : holes) {
			// Only the hole's first vertex is tested, and shells are tried in order, so a hole
			// goes to the earliest shell that contains that vertex.
			int s = 0;
			while (s < shells.size() && !CGAlgorithms.isPointInRing(hole.getCoordinateN(0),
					shells.get(s).getCoordinates())) {
				s++;
			}
			// a counterclockwise ring outside every shell is taken as a shell itself
			if (s == shells.size()) {
				shells.add(hole);
				holesOfShell.add(new ArrayList<LinearRing>());
			} else {
				holesOfShell.get(s).add(hole);
			}
		}
		Polygon[] polygons = new Polygon[shells.size()];
		for (int s = 0; s < polygons.length; s++) {
			ArrayList<LinearRing> h = holesOfShell.get(s);
			polygons[s] = factory.createPolygon(shells.get(s), h.toArray(new LinearRing[h.size()]));
		}
		// One shell gives a bare Polygon and several give a MultiPolygon. With no rings at all,
		// the result is an empty MultiPolygon.
		return polygons.length == 1 ? polygons[0] : factory.createMultiPolygon(polygons);
	}
}
