/*
 * Generates three data columns over 120 located points with TestEntropyMapSynth_perm and checks
 * that all four pattern types occur. It then runs RenyiEntropy's permutation search and checks
 * that it yields one p-value in [0, 1] per point.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * TestEntropyMapSynth_perm's run on a small data set: multivariate patterns in the three
 * regions, then the permutation test of the local entropy, whose results are p-values.
 */
public class TestEntropyMapSynth_permTest {

	@Test
	public void permutationPValuesOfMultivariatePatterns() {
		int n = 120;
		// A fixed seed keeps the generated layout, and so the pattern counts, the same on every
		// run.
		Random rand = new Random(1974011735);
		double[] locX = new double[n], locY = new double[n];
		double[][] data = new double[3][n];
		int[] patterntype = new int[n];
		int[][] polyXY = new int[2][];
		TestEntropyMapSynth_perm.generateMultivariateSpatialPatterns(rand, data, locX, locY, patterntype, polyXY);
		int[] types = new int[4];
		for (int t : patterntype)
			types[t]++;
		for (int t = 0; t < 4; t++)
			assertTrue(types[t] > 0);

		double[] p = RenyiEntropy.searchMultivariateLocalPatternKNUsingPermutation(data, locX, locY, 8, 0.5f, new int[n][]);
		assertEquals(n, p.length);
		for (double v : p)
			assertTrue(v >= 0 && v <= 1);
	}
}
