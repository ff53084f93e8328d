package edu.sc.geography.datamining.migrationAnalysis.Caglar;

import static edu.raltetro.geovista.io.geog.ShapefileTestWriter.ring;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapefileTestWriter;
import edu.sc.geography.datamining.data.ShapeSimplifier;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Shape;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleRegionalizationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The program's steps on a 3 x 3 grid of squares: simplified shapes, queen contiguity, then
	 * regions of equal class. The two class-5 squares meet only at a corner, which queen
	 * contiguity counts, so they form one region.
	 */
	@Test
	public void cornerNeighboursOfOneClassFormOneRegion() throws Exception {
		double[][][][] squares = new double[9][][][];
		for (int i = 0; i < 9; i++) {
			int x = i % 3;
			int y = i / 3;
			squares[i] = new double[][][] { ring(x, y, x, y + 1, x + 1, y + 1, x + 1, y) };
		}
		File base = new File(tmp.getRoot(), "classification");
		ShapefileTestWriter.writeShapes(base, 5, squares);

		Shape[] shps = ShapeSimplifier.simplify(new ShapeFile(base.getPath() + ".shp"));
		boolean[][] contiguity = MapUtil.createContiguityMatrixQueen(shps);
		int[] regions = SimpleRegionalization.regionalize(new int[] { 5, 1, 1, 1, 5, 1, 1, 1, 1 },
				contiguity);

		assertEquals(regions[0], regions[4]);
		assertNotEquals(regions[0], regions[1]);
		assertEquals(regions[1], regions[2]);
	}
}
