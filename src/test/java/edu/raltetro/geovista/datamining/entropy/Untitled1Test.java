/*
 * Checks Untitled1's standard normal CDF and its inverse at well-known quantiles, and how the
 * inverse behaves at and beyond the ends of [0, 1].
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.Assert.*;

import org.junit.Test;

public class Untitled1Test {

	@Test
	public void normalCdfAndItsInverse() {
		assertEquals(0.5, Untitled1.getStdNormalCumulativeDistribution(0), 1e-6);
		// 1.645 and 1.96 are the 95% and 97.5% points, and -2.326 is the 1% point.
		assertEquals(0.95, Untitled1.getStdNormalCumulativeDistribution(1.645), 1e-4);
		assertEquals(0.1587, Untitled1.getStdNormalCumulativeDistribution(-1), 1e-4);
		assertEquals(1.96, Untitled1.getStdNormalCumulativeInverse(0.975), 1e-3);
		assertEquals(-2.326, Untitled1.getStdNormalCumulativeInverse(0.01), 1e-3);
		assertEquals(0, Untitled1.getStdNormalCumulativeInverse(0.5), 1e-6);
	}

	@Test
	public void inverseAtAndBeyondTheEnds() {
		assertEquals(Untitled1.MIN, Untitled1.getStdNormalCumulativeInverse(0), 0);
		assertEquals(Untitled1.MAX, Untitled1.getStdNormalCumulativeInverse(1), 0);
		// An input outside the probability range gives NaN rather than a clamped value.
		assertTrue(Double.isNaN(Untitled1.getStdNormalCumulativeInverse(1.5)));
	}
}
