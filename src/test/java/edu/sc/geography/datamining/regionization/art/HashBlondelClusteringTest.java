package edu.sc.geography.datamining.regionization.art;

import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.io.geog.ShapefileTestWriter;
import edu.sc.geography.datamining.util.MainRunner;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HashBlondelClusteringTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * 6 x 6 squares in three column bands with strong flows within a band: the clustering finds the
	 * three bands, and the cluster-level expectations, after one cluster moves between the two
	 * halves, agree with a fresh computation.
	 */
	@Test
	public void findsTheBandsAndKeepsTheTwoRegionStateExact() throws Exception {
		File dir = new File(tmp.getRoot(), "cvstampusc/data/migrationdata/TransformedToList");
		dir.mkdirs();
		double[][][][] squares = new double[36][][][];
		for (int i = 0; i < 36; i++) {
			int x = i % 6, y = i / 6;
			squares[i] = new double[][][] { ShapefileTestWriter.ring(x, y, x, y + 1, x + 1, y + 1, x + 1, y) };
		}
		ShapefileTestWriter.writeShapes(new File(dir, "continental_cnty_simplified"), 5, squares);
		try (PrintWriter ids = new PrintWriter(new File(dir, "continental_cnty_simplified.csv"));
				PrintWriter flows = new PrintWriter(new File(dir, "continental_cnty_Migrationflows_list.csv"))) {
			ids.println("ID,NAME");
			flows.println("O,D,FLOW");
			for (int i = 0; i < 36; i++) {
				ids.println("c" + i + ",n" + i);
				for (int k = 0; k < 36; k++)
					if (k != i)
						flows.println("c" + i + ",c" + k + "," + (i % 6 / 2 == k % 6 / 2 ? 50 : 2));
			}
		}
		String out = MainRunner.run(new File(tmp.getRoot(), "cvstampusc"), HashBlondelClustering.class.getName());
		assertTrue(out, out.contains("#clusters:\t3"));
		assertTrue(out, out.contains("No errors in the flows and expectations to the two regions."));
	}
}
