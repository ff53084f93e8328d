/*
 * Writes small shapefiles with ShapefileTestWriter and reads them back with ShapeFile. Polygons
 * with holes and several parts become AWT shapes and a contiguity matrix, and points and polylines
 * keep their coordinates and part starts. A file without the shapefile code is refused with an
 * IOException.
 */
package edu.raltetro.geovista.io.geog;

import static edu.raltetro.geovista.io.geog.ShapefileTestWriter.ring;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.sc.geography.datamining.util.ShapeContiguity;

import java.awt.Shape;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapeFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Square A, square B beside it with a hole, and C with two parts away from both.
	 */
	public static double[][][][] polygons() {
		// Outer rings run clockwise and B's hole runs counterclockwise; C's parts span y 0 to 1
		// and y 2 to 3, leaving a gap between them.
		return new double[][][][] {
				{ ring(0, 0, 0, 1, 1, 1, 1, 0) },
				{ ring(1, 0, 1, 1, 2, 1, 2, 0), ring(1.25, 0.25, 1.75, 0.25, 1.75, 0.75, 1.25, 0.75) },
				{ ring(3, 0, 3, 1, 4, 1, 4, 0), ring(3, 2, 3, 3, 4, 3, 4, 2) } };
	}

	@Test
	public void polygonsWithPartsAndHolesGiveShapesAndContiguity() throws IOException {
		File base = new File(tmp.getRoot(), "poly");
		ShapefileTestWriter.writeShapes(base, 5, polygons());
		ShapeFile shp = new ShapeFile(base.getPath() + ".shp");

		assertEquals(5, shp.getFileHeader().getShapeType());
		// Xmin, Ymin, Xmax, Ymax over all records; C's upper part sets the maximum at (4, 3).
		assertArrayEquals(new double[] { 0, 0, 4, 3 }, shp.getFileHeader().getBoundingBox(), 0);
		assertEquals(3, shp.getData().size());

		Shape[] shapes = ShapeContiguity.createPolygons(shp);
		// (1.1, 0.5) lies in B outside its hole; (1.5, 0.5) falls inside the hole, which spans
		// 1.25 to 1.75.
		assertTrue(shapes[1].contains(1.1, 0.5));
		assertFalse(shapes[1].contains(1.5, 0.5));
		assertTrue(shapes[2].contains(3.5, 0.5));
		assertTrue(shapes[2].contains(3.5, 2.5));
		// y = 1.5 falls in the gap between C's two parts.
		assertFalse(shapes[2].contains(3.5, 1.5));

		boolean[][] cc = ShapeContiguity.createContiguityMatrix(shp);
		// A and B share the edge at x = 1.
		assertTrue(cc[0][1]);
		// C touches nothing, so it is linked to its nearest polygon, B
		assertTrue(cc[2][1]);
		assertFalse(cc[2][0]);
	}

	@Test
	public void pointsAndPolyLinesKeepCoordinatesAndParts() throws IOException {
		File points = new File(tmp.getRoot(), "points");
		ShapefileTestWriter.writeShapes(points, 1,
				new double[][][][] { { { { 1.5, -2 } } }, { { { -80.25, 34.5 } } } });
		ShapeFile shp = new ShapeFile(points.getPath() + ".shp");
		assertEquals(1, shp.getFileHeader().getShapeType());
		// Records keep file order, so index 1 is the second point.
		ShapeFileRecordPoint p = (ShapeFileRecordPoint) shp.getData().elementAt(1);
		assertEquals(-80.25, p.getX(), 0);
		assertEquals(34.5, p.getY(), 0);

		File lines = new File(tmp.getRoot(), "lines");
		ShapefileTestWriter.writeShapes(lines, 3, new double[][][][] {
				{ { { 0, 0 }, { 1, 1 }, { 2, 0 } }, { { 5, 5 }, { 6, 6 } } } });
		shp = new ShapeFile(lines.getPath() + ".shp");
		assertEquals(3, shp.getFileHeader().getShapeType());
		ShapeFileRecordPolyLine line = (ShapeFileRecordPolyLine) shp.getData().elementAt(0);
		// Part starts are point indices: the first part's 3 points take 0 to 2, so the second part
		// starts at 3, and its first point (5, 5) sits at index 3.
		assertArrayEquals(new int[] { 0, 3 }, line.getParts());
		assertEquals(5, line.getPoints().length);
		assertArrayEquals(new double[] { 5, 5 }, line.getPoints()[3], 0);
	}

	@Test(expected = IOException.class)
	public void fileWithoutShapefileCodeIsRefused() throws IOException {
		File f = tmp.newFile("table.shp");
		// 120 zero bytes fill a header's length but lack the file code 9994 the writer puts first.
		Files.write(f.toPath(), new byte[120]);
		new ShapeFile(f.getPath());
	}
}
