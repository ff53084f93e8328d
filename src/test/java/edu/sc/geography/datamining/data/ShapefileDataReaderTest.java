/*
 * Writes the polygons that ShapeFileTest supplies to a shapefile and reads them back with
 * ShapefileDataReader.getGeoms. It checks the JTS geometry types and areas.
 */
package edu.sc.geography.datamining.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import edu.raltetro.geovista.io.geog.ShapeFileTest;
import edu.raltetro.geovista.io.geog.ShapefileTestWriter;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapefileDataReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The areas MapUtil.calculateAreaGeotools takes from the geometries: holes are cut out and
	 * the parts of a multipart polygon are added.
	 */
	@Test
	public void polygonHolesAndPartsGiveTheRightAreas() throws IOException {
		File base = new File(tmp.getRoot(), "poly");
		// Three shapes: one of area 1, one with a single hole that leaves 0.75, and a two-part
		// shape totalling 2.
		ShapefileTestWriter.writeShapes(base, 5, ShapeFileTest.polygons());

		// The base path is passed without the .shp suffix.
		Geometry[] geoms = ShapefileDataReader.getGeoms(base.getPath());
		assertEquals(3, geoms.length);
		assertEquals(1.0, geoms[0].getArea(), 1e-12);
		assertEquals(1, ((Polygon) geoms[1]).getNumInteriorRing());
		assertEquals(0.75, geoms[1].getArea(), 1e-12);
		assertTrue(geoms[2] instanceof MultiPolygon);
		assertEquals(2.0, geoms[2].getArea(), 1e-12);
	}
}
