/*
 * Wraps a seeded Random, so the same seed always yields the same sequence of values.
 */
package edu.raltetro.geovista.datamining.util;

import java.util.Random;

/**
 * Seeded random numbers for synthetic data: uniform in [0,1) and normally distributed.
 */
public class NormalData {

	private Random random;

	public NormalData(long seed) {
		random = new Random(seed);
	}

	public double nextRandomValue() {
		return random.nextDouble();
	}

	public double nextNormalValue(double mean, double stdDev) {
		// Scales a standard normal draw by stdDev and shifts it by mean.
		return mean + random.nextGaussian() * stdDev;
	}
}
