/*
 * Runs SimpleRegionalization's main in a child JVM on a folder laid out as the program reads it.
 * The folder holds four squares written as a shapefile plus a CSV of classes. The test checks each
 * unit's printed region and the region count.
 */
package edu.sc.geography.datamining.migrationAnalysis.Caglar;

import static edu.raltetro.geovista.io.geog.ShapefileTestWriter.ring;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.io.geog.ShapefileTestWriter;
import edu.sc.geography.datamining.util.MainRunner;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleRegionalizationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The program's main on a row of four squares with classes 1, 1, 2, 1 in the folder it
	 * finds under cvstampusc: the first two form one region, the last class-1 square, cut off by
	 * the class-2 square, forms its own, so three regions are printed with each unit's label.
	 */
	@Test
	public void mainPrintsTheRegionsOfContiguousUnitsOfOneClass() throws Exception {
		File dir = new File(tmp.getRoot(), "cvstampusc/data/migrationdata/TransformedToList");
		dir.mkdirs();
		double[][][][] squares = new double[4][][][];
		for (int x = 0; x < 4; x++) {
			// Square x spans x to x + 1 on a single row, so each square shares an edge only with x
			// - 1 and x + 1.
			squares[x] = new double[][][] { ring(x, 0, x, 1, x + 1, 1, x + 1, 0) };
		}
		// The leading backslash is kept as part of the file name.
		ShapefileTestWriter.writeShapes(new File(dir, "\\classification"), 5, squares);
		try (PrintWriter w = new PrintWriter(new File(dir, "\\classification.csv"))) {
			w.println("ID,NAME,POP,AREA,CLASS");
			int[] classes = { 1, 1, 2, 1 };
			for (int i = 0; i < 4; i++) {
				// Each row gives ID i, name u<i>, population 10, area 1, and the class 1, 1, 2 or
				// 1.
				w.println(i + ",u" + i + ",10,1," + classes[i]);
			}
		}

		String out = MainRunner.run(dir, SimpleRegionalization.class.getName());

		// Region numbers need not be consecutive: units 0 and 1 share region 0, unit 2 gets 3, and
		// unit 3 gets 2. The expected text uses \n, so the output has to end its lines that way.
		assertTrue(out, out.contains("unit 0: region 0\nunit 1: region 0\nunit 2: region 3\nunit 3: region 2\n"));
		assertTrue(out, out.contains("3 regions."));
	}
}
