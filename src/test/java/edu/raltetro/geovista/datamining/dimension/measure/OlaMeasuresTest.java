/*
 * Writes a header of class names and three 3x3 matrices to the fixed file OlaLandCoverMatrices
 * reads, then checks where each Ola measure places a known cell. It also checks that
 * FeatureSelection4 builds its matrix and names from the same file. The file sits in the working
 * folder and is deleted in the finally block, so it does not outlive the test.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.datamining.dimension.FeatureSelection4;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Test;

/**
 * The Ola* measures over the land-cover matrices file in the working folder: which half of
 * which (transposed) matrix each one mirrors, and FeatureSelection4 naming the classes.
 */
public class OlaMeasuresTest {

	@Test
	public void halvesOfTheFileMatrices() throws Exception {
		File f = new File(OlaLandCoverMatrices.FILE);
		try (PrintWriter out = new PrintWriter(f)) {
			out.println("Forest, Water, Urban");
			for (int m = 1; m <= 3; m++)
				for (int i = 0; i < 3; i++)
					out.println((m * 100 + i * 10) + "," + (m * 100 + i * 10 + 1) + "," + (m * 100 + i * 10 + 2));
		}
		try {
			// value m*100 + row*10 + column
			assertEquals(120, new OlaLowerSatisfiability().getValues()[0][2], 0);
			assertEquals(102, new OlaLowerSatTranspose().getValues()[0][2], 0);
			assertEquals(220, new OlaLowerDissemblance().getValues()[2][0], 0);
			assertEquals(202, new OlaLowerDisTranspose().getValues()[2][0], 0);
			assertEquals(302, new OlaUpperDissemblance().getValues()[2][0], 0);
			assertEquals(320, new OlaUpperDisTranspose().getValues()[0][2], 0);
			// The diagonal reads 0, not the 311 written there.
			assertEquals(0, new OlaUpperDisTranspose().getValues()[1][1], 0);
			FeatureSelection4 fs = new FeatureSelection4();
			fs.registerMeasure(new OlaLowerDissemblance());
			fs.setData(null);
			// The header has a space before Urban, which does not survive into the name.
			assertEquals("Urban", new OlaLowerDissemblance().getActiveVariables()[2].getName());
			assertEquals(221, fs.matrix.getDataBottomleft()[2][1], 0);
		} finally {
			f.delete();
		}
	}
}
