/*
 * Checks that DataGenerator's sampler fills an array with distinct integers from a half-open
 * range, both for a partial draw and for a draw of the whole range.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * The permutation tests draw their samples and permutations without replacement.
 */
public class DataGeneratorTest {

	@Test
	public void randomIntegersAreDistinctAndInRange() {
		int[] ids = new int[50];
		DataGenerator.generateRandomIntegersWithoutReplacement(ids, new Random(3), 100, 160, 50);
		// One flag per value in [100, 160), offset by the range start.
		boolean[] seen = new boolean[60];
		for (int id : ids) {
			assertTrue(id >= 100 && id < 160);
			assertTrue(!seen[id - 100]);
			seen[id - 100] = true;
		}
		int[] perm = new int[20];
		DataGenerator.generateRandomIntegersWithoutReplacement(perm, new Random(3), 0, 20, 20);
		int sum = 0;
		for (int v : perm)
			sum += v;
		// 0 + 1 + ... + 19 = 190.
		assertEquals(190, sum);
	}
}
