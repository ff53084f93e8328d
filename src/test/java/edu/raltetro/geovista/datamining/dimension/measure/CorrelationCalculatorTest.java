/*
 * Reads a small CSV through ReadCSVFile, hands its instances to CorrelationCalculator and checks
 * the resulting column-by-column correlation matrix: its size, a perfect linear pair, a negative
 * pair and its symmetry.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;

public class CorrelationCalculatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The matrix main prints, for the table DataCenter.loadDataFromCSV builds from a chosen CSV. */
	@Test
	public void correlationMatrixOfACsv() throws Exception {
		File f = tmp.newFile("data.csv");
		// Column b is exactly twice column a, so their correlation is 1, while c is not linear in
		// a.
		Files.write(f.toPath(), "a,b,c\n1,2,5\n2,4,1\n3,6,2\n4,8,0\n".getBytes());
		CorrelationCalculator cor = new CorrelationCalculator();
		cor.setData(new ReadCSVFile(f, true).getDataSetByInstances());
		double[][] v = cor.getValues();
		assertEquals(3, v.length);
		assertEquals(1.0, v[0][0], 1e-9);
		assertEquals(1.0, v[0][1], 1e-9);
		// a = 1..4 against c = 5,1,2,0: r = -7 / sqrt(5 * 14)
		assertEquals(-7 / Math.sqrt(70), v[0][2], 1e-9);
		// Delta 0 means the two mirrored entries must be identical, not just close.
		assertEquals(v[0][2], v[2][0], 0);
	}
}
