/*
 * Compares two region tables of 11 nodes over three levels with WADP, checks the per-level WADP
 * and correspondence values, and saves the WADP row through ReadCSVFile.writeToCSV.
 */
package edu.sc.geography.datamining.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;

public class WADPTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// node, then the region of each node at levels 1..3 (the program's own debug tables)
	static final String A = "node,L1,L2,L3\n0,0,0,0\n1,0,1,0\n2,0,0,0\n3,0,0,0\n4,0,0,1\n5,0,0,2\n6,0,1,2\n7,0,0,2\n8,0,0,0\n9,0,0,0\n10,0,0,0\n";
	static final String B = "node,L1,L2,L3\n0,0,0,0\n1,0,0,0\n2,0,0,0\n3,0,0,0\n4,0,0,2\n5,0,0,1\n6,0,1,1\n7,0,1,1\n8,0,1,0\n9,0,1,0\n10,0,1,0\n";

	/**
	 * Skips column 0, the node number, so r[i][j] is node i's region at level j + 1.
	 */
	private int[][] regions(ReadCSVFile csv, int levels) {
		int[][] r = new int[csv.rowCount][levels];
		for (int i = 0; i < csv.rowCount; i++)
			for (int j = 0; j < levels; j++)
				r[i][j] = Integer.parseInt(csv.values[i][j + 1]);
		return r;
	}

	/** Two region files compared as WADP.start does, and the WADP row saved. */
	@Test
	public void comparesTwoRegionFilesAndSavesTheWadpRow() throws Exception {
		File a = tmp.newFile("a.csv"), b = tmp.newFile("b.csv");
		Files.write(a.toPath(), A.getBytes());
		Files.write(b.toPath(), B.getBytes());
		ReadCSVFile csv1 = new ReadCSVFile(a.getPath(), true);
		ReadCSVFile csv2 = new ReadCSVFile(b.getPath(), true);
		// Three levels, because the node column is not counted.
		int levels = Math.min(csv1.colCount, csv2.colCount) - 1;
		int[][] r1 = regions(csv1, levels), r2 = regions(csv2, levels);

		float[] wadp = WADP.calculateWADP1D(r1, r2);
		// At level 1 every node is in region 0 in both tables.
		assertEquals(0f, wadp[0], 0);
		// level 2: region 0 (9 nodes, 5 stay, 4 move: 26 of 36 pairs), region 1 (1 of 1 pair)
		assertEquals(27f / 37f, wadp[1], 1e-6);

		float[] match = WADP.calculateCorrespondenceMeasure(r1, r2);
		// Identical level-1 tables correspond fully.
		assertEquals(1f, match[0], 0);
		assertEquals(0.45f, match[1], 1e-6);

		String out = new File(tmp.getRoot(), "wadp.csv").getPath();
		// Column names come from the first table, and the row is named WADP.
		ReadCSVFile.writeToCSV(csv1.colName, new String[] { "WADP" }, new float[][] { wadp }, out);
		ReadCSVFile saved = new ReadCSVFile(out, true);
		assertEquals(1, saved.rowCount);
		assertEquals("WADP", saved.values[0][0]);
		// Column 0 holds the row name, so wadp[1] is in column 2.
		assertEquals(wadp[1], Float.parseFloat(saved.values[0][2]), 0);
	}
}
