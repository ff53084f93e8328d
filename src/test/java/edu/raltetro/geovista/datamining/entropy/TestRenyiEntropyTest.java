/*
 * Runs TestRenyiEntropy's helpers on data from DataGenerator and checks their results. Permutation
 * reference entropies must be finite, the local grid must hold a number at [10][10], and a
 * hand-built four-point case must match exactly.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Random;

import org.junit.Test;

/**
 * TestRenyiEntropy's run on a small generated data set: the reference entropies of random
 * samples and the grid of local entropies.
 */
public class TestRenyiEntropyTest {

	@Test
	public void permutationAndLocalEntropiesOfGeneratedPatterns() {
		Random rand = new Random(598328935);
		double[] locX = new double[200], locY = new double[200];
		double[] dataX = new double[200], dataY = new double[200];
		int[][] polyXY = new int[2][];
		DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY, locX, locY, polyXY);
		// The generator replaces polyXY[0] with an 11-element array.
		assertEquals(11, polyXY[0].length);

		double[] reference = TestRenyiEntropy.calculatePermutationEntroy(rand, dataX, dataY, 5, 20, 1.0f, 0);
		assertEquals(5, reference.length);
		for (double v : reference)
			assertFalse(Double.isNaN(v) || Double.isInfinite(v));

		// The grid must be at least 11 by 11 for this read to stay in bounds.
		double[][] local = TestRenyiEntropy.searchLocalPatternKN(dataX, dataY, locX, locY, 10, 1.0f, 0);
		assertFalse(Double.isNaN(local[10][10]));
	}

	@Test
	public void aConstantLocalColumnIsRaisedToTheOverallDeviation() {
		// pairs of neighbours: X is constant within each pair, Y spreads as much as overall
		double[] local = TestRenyiEntropy.searchLocalPatternKNInstanceByInstance(new double[] { 0, 0, 1, 1 },
				new double[] { 0, 1, 0, 1 }, new double[] { 0, 1, 10, 11 }, new double[4], 2, 1.0f, 0, true,
				new int[4][], 0.5, 0.5);
		// Over all four points, X and Y each have a population standard deviation of 0.5, equal to
		// the two trailing arguments, so 1 / (0.5 * 0.5) = 4 is expected at every location.
		for (double v : local)
			assertEquals(1 / (0.5 * 0.5), v, 1e-6);
	}
}
