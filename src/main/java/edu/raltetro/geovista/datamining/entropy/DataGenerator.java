/*
 * Fills caller-owned arrays with synthetic test data from a shared Random, so a seeded generator
 * reproduces a whole data set. Several calls can fill one array in turn by giving each a different
 * start, which builds mixtures. Two-array methods write one x,y pair per slot. Multivariate
 * methods write data[d][i] for every dimension d of the slot. The without-replacement sampler
 * writes ids from index 0 and takes no start.
 */
package edu.raltetro.geovista.datamining.entropy;

import java.util.Random;

/**
 * Static generators of synthetic data: Gaussian clusters, uniform random data, random samples of
 * integers without replacement, and linear, parabolic and log patterns (bivariate, or
 * multivariate where dimension 0 is the driving value and the others follow it with noise).
 * Each generator fills the slots [start, start+count) of the arrays it is given.
 */
public class DataGenerator {

	/**
	 * Normal values around (meanX, meanY) with the given standard deviations.
	 */
	public static void generateGaussianClusters(Random rand, double[] x, double[] y, int start,
			int count, double meanX, double meanY, double stddevX, double stddevY) {
		// The arrays must hold at least start+count entries; a count of 0 or less writes nothing.
		for (int i = start; i < start + count; i++) {
			x[i] = meanX + rand.nextGaussian() * stddevX;
			y[i] = meanY + rand.nextGaussian() * stddevY;
		}
	}

	/**
	 * Uniform values in [minX, maxX) and [minY, maxY).
	 */
	public static void generateRandomData(Random rand, double[] x, double[] y, int start,
			int count, double minX, double maxX, double minY, double maxY) {
		for (int i = start; i < start + count; i++) {
			// nextDouble is in [0, 1), so maxX itself is never produced; with minX equal to maxX
			// every x is minX.
			x[i] = minX + rand.nextDouble() * (maxX - minX);
			y[i] = minY + rand.nextDouble() * (maxY - minY);
		}
	}

	/**
	 * Uniform values in [min[d], max[d]) for every dimension d of data.
	 */
	public static void generateRandomDataMV(Random rand, double[][] data, int start, int count,
			double[] min, double[] max) {
		// Every dimension must have a min and max entry and at least start+count slots.
		for (int i = start; i < start + count; i++)
			for (int d = 0; d < data.length; d++)
				data[d][i] = min[d] + rand.nextDouble() * (max[d] - min[d]);
	}

	/**
	 * Writes count distinct integers drawn from [from, to) into ids[0..count-1] (a partial
	 * shuffle). With from=0 and count=to it gives a random permutation of 0..to-1.
	 */
	public static void generateRandomIntegersWithoutReplacement(int[] ids, Random rand, int from,
			int to, int count) {
		// pool holds from..to-1, so to-from must be at least count. With a smaller pool, nextInt
		// gets a bound of 0 or less and throws IllegalArgumentException.
		int[] pool = new int[to - from];
		for (int i = 0; i < pool.length; i++)
			pool[i] = from + i;
		for (int i = 0; i < count; i++) {
			// k is drawn from the not-yet-used part pool[i..end), so a value is never drawn twice.
			int k = i + rand.nextInt(pool.length - i);
			ids[i] = pool[k];
			// The drawn slot is refilled with pool[i], which keeps the unused values in
			// pool[i+1..]. Example from=0, to=4: pool 0,1,2,3; k=2 gives ids[0]=2 and pool
			// 0,1,0,3, so values 1,0,3 remain.
			pool[k] = pool[i];
		}
	}

	/**
	 * y = slope*x + intercept plus normal noise, with x uniform in [minX, maxX).
	 */
	public static void generateLinearPatterns(Random rand, double[] x, double[] y, int start,
			int count, double slope, double intercept, double minX, double maxX, double noise) {
		for (int i = start; i < start + count; i++) {
			x[i] = minX + rand.nextDouble() * (maxX - minX);
			// noise scales a standard normal draw, so it is the standard deviation around the
			// line; a noise of 0 puts every point exactly on it.
			y[i] = slope * x[i] + intercept + rand.nextGaussian() * noise;
		}
	}

	/**
	 * y = a*(x-h)^2 + k plus normal noise, with x uniform in [minX, maxX).
	 */
	public static void generateParabolicPatterns(Random rand, double[] x, double[] y, int start,
			int count, double a, double h, double k, double minX, double maxX, double noise) {
		for (int i = start; i < start + count; i++) {
			x[i] = minX + rand.nextDouble() * (maxX - minX);
			// The vertex is at (h, k); a positive a opens upward. Example a=1, h=2, k=0, x=3 gives
			// 1 before noise.
			y[i] = a * (x[i] - h) * (x[i] - h) + k + rand.nextGaussian() * noise;
		}
	}

	/**
	 * Multivariate linear pattern: dimension 0 is x, every other dimension is
	 * slope*x + intercept with its own noise.
	 */
	public static void generateLinearPatternsMV(Random rand, double[][] data, int start, int count,
			double slope, double intercept, double minX, double maxX, double noise) {
		for (int i = start; i < start + count; i++) {
			// One x is drawn per slot and shared by all dimensions, so the other dimensions are
			// related only through x; each gets its own noise draw.
			double x = minX + rand.nextDouble() * (maxX - minX);
			data[0][i] = x;
			for (int d = 1; d < data.length; d++)
				data[d][i] = slope * x + intercept + rand.nextGaussian() * noise;
		}
	}

	/**
	 * Multivariate parabolic pattern: dimension 0 is x, every other dimension is a*(x-h)^2 + k
	 * with its own noise.
	 */
	public static void generateParabolicPatternsMV(Random rand, double[][] data, int start,
			int count, double a, double h, double k, double minX, double maxX, double noise) {
		for (int i = start; i < start + count; i++) {
			double x = minX + rand.nextDouble() * (maxX - minX);
			data[0][i] = x;
			for (int d = 1; d < data.length; d++)
				data[d][i] = a * (x - h) * (x - h) + k + rand.nextGaussian() * noise;
		}
	}

	/**
	 * Multivariate log pattern: dimension 0 is x, every other dimension is ln(1+x) with its own
	 * noise.
	 */
	public static void generateLogPatternsMV(Random rand, double[][] data, int start, int count,
			double minX, double maxX, double noise) {
		for (int i = start; i < start + count; i++) {
			// Math.log gives NaN for x below -1 and negative infinity at -1, so minX should stay
			// above -1.
			double x = minX + rand.nextDouble() * (maxX - minX);
			data[0][i] = x;
			for (int d = 1; d < data.length; d++)
				data[d][i] = Math.log(1 + x) + rand.nextGaussian() * noise;
		}
	}

	/**
	 * Bivariate data with spatial patterns in a polygon, a circle and along a line; the regions
	 * and the pattern draws are those of TestEntropyMapSynth_perm.generateBivariateSpatialPatterns,
	 * whose pattern types are not kept here.
	 */
	public static void generateMultivariateSpatialPatterns(Random rand, double[] dataX,
			double[] dataY, double[] locX, double[] locY, int[][] polyXY) {
		TestEntropyMapSynth_perm.generateBivariateSpatialPatterns(rand, dataX, dataY, locX, locY,
				new int[dataX.length], polyXY);
	}
}
