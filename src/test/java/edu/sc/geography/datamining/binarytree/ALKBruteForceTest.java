/*
 * Tests the two contiguity-constrained average-link programs end to end, and adds one small
 * in-process case. makeInput writes a 4x4 grid of squares as a shapefile plus a CSV under a
 * relative folder. merges runs a main in a child JVM with that folder's root as the working
 * directory and keeps the "*** S" merge lines. checkHalves asserts that every merge but the last
 * stays within one half. The last test builds the cells and a rook adjacency matrix by hand and
 * checks the span of the encoding result.
 */
package edu.sc.geography.datamining.binarytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.io.geog.ShapefileTestWriter;
import edu.sc.geography.datamining.util.MainRunner;

/**
 * Both contiguity-constrained average-link programs, run as their mains run them (in a child
 * JVM, in a folder holding the relative "G:/..." input): a 4x4 grid of squares whose left half
 * has low and right half high values merges within each half first.
 */
public class ALKBruteForceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File makeInput() throws Exception {
		// The nested folder mirrors the relative path the mains open, so it is created under the
		// temporary root, and the root is what gets returned as the child's working directory.
		File dir = new File(tmp.getRoot(), "G:/SampleUser/_Data/shape");
		dir.mkdirs();
		double[][][][] squares = new double[16][][][];
		for (int i = 0; i < 16; i++) {
			// Square i sits at column i % 4 and row i / 4, so squares that share an edge are grid
			// neighbours; each ring runs round the unit square from its lower left corner.
			double x = i % 4, y = i / 4;
			squares[i] = new double[][][] { ShapefileTestWriter.ring(x, y, x, y + 1, x + 1, y + 1, x + 1, y) };
		}
		ShapefileTestWriter.writeShapes(new File(dir, "Copy of States"), 5, squares);
		try (FileWriter w = new FileWriter(new File(dir, "Copy of States.csv"))) {
			w.write("ID,NAME,A,B,C,D,VALUE\n");
			for (int i = 0; i < 16; i++)
				w.write(i + ",S" + (i / 4) + (i % 4) + ",0,0,0,0," + ((i % 4 < 2 ? 10 : 50) + i * 0.1) + "\n");
		}
		return tmp.getRoot();
	}

	private List<String> merges(String mainClass) throws Exception {
		File dir = makeInput();
		List<String> merges = new ArrayList<String>();
		for (String line : MainRunner.run(dir, mainClass).split("\\R")) {
			// Any exception trace or "not all points" message in the child's output fails the
			// test, with the offending line as the message.
			assertTrue(line, !line.contains("Exception") && !line.contains("not all points"));
			if (line.startsWith("*** S"))
				merges.add(line);
		}
		return merges;
	}

	private static void checkHalves(List<String> merges) {
		// Sixteen units need exactly 15 merges to end as one cluster.
		assertEquals(15, merges.size());
		// "*** Src -> Src": columns 0,1 are low, 2,3 high; only the last merge crosses
		for (int i = 0; i < 15; i++) {
			String m = merges.get(i);
			// In "*** S<row><col> -> S<row><col>", index 6 is the first unit's column and index 13
			// the second's. A column below 2 is the low half, so a merge crosses when the two
			// sides differ.
			boolean cross = (m.charAt(6) < '2') != (m.charAt(13) < '2');
			assertEquals(m, i == 14, cross);
		}
	}

	@Test
	public void staticMergesEachHalfFirst() throws Exception {
		checkHalves(merges("edu.sc.geography.datamining.binarytree.ALKStaticBruteForce"));
	}

	@Test
	public void dynamicMergesEachHalfFirst() throws Exception {
		checkHalves(merges("edu.sc.geography.datamining.binarytree.ALKDynamicBruteForce"));
	}

	@Test
	public void staticAveragesEachOutsideClusterOnce() {
		// 2 x 3 grid 54 91 22 / 21 31 3: merges at 10, 19, 28, 33; then {1}'s links 37, 60, 69 to the
		// rest average 55.3, so 1-4 (60) makes the last merge and the encoding spans 150
		double[] v = { 54, 91, 22, 21, 31, 3 };
		BasicCell[] cells = new BasicCell[6];
		short[][] g = new short[6][6];
		for (int i = 0; i < 6; i++) {
			cells[i] = new BasicCell(i, new int[1], null, true);
			double[] d = { v[i] };
			cells[i].addInstance(new BasicInstance(6, i, d, d), true);
			// Links each cell to its right neighbour within a row of three (i % 3 < 2) and, for
			// the first row, to the cell below. This gives the symmetric rook adjacency of the 2 x
			// 3 grid.
			if (i % 3 < 2)
				g[i][i + 1] = g[i + 1][i] = 1;
			if (i < 3)
				g[i][i + 3] = g[i + 3][i] = 1;
		}
		ALKStaticBruteForce alk = new ALKStaticBruteForce();
		alk.setDataInstancesDynamic(cells, g, new String[] { "a", "b", "c", "d", "e", "f" });
		double[] enc = alk.getEncodingResult();
		// The difference between the first and last of the six encoding entries must equal the 150
		// worked out in the comment above.
		assertEquals(150, enc[5] - enc[0], 1e-6);
	}
}
