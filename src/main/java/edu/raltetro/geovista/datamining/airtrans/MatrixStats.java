/*
 * Makes one pass over a possibly ragged matrix, skipping NaN cells, and accumulates count, sum and
 * sum of squares. The constructor then derives the mean and sample standard deviation from these
 * and leaves all results in public fields.
 */
package edu.raltetro.geovista.datamining.airtrans;

/**
 * Descriptive statistics of all cells of a matrix (NaN cells left out): count, non-zero cells,
 * sum, minimum, maximum, mean and standard deviation, optionally printed to the console.
 */
public class MatrixStats {

	public int count, nonZero;
	public double sum, min = Double.MAX_VALUE, max = -Double.MAX_VALUE, mean, stdDev;

	public MatrixStats(double[][] m, boolean toConsole) {
		double sumx2 = 0;
		for (int r = 0; r < m.length; r++) {
			for (int c = 0; c < m[r].length; c++) {
				double v = m[r][c];
				if (Double.isNaN(v)) {
					continue;
				}
				count++;
				if (v != 0) {
					nonZero++;
				}
				sum += v;
				sumx2 += v * v;
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		// With no numeric cells, mean and stdDev stay 0 while min and max keep their starting
		// values.
		if (count > 0) {
			mean = sum / count;
			// Sample variance by the one-pass formula; e.g. cells 1, 2, 3 give (14 - 36 / 3) / 2 =
			// 1. Math.max clamps a slightly negative rounding result to 0.
			stdDev = count > 1 ? Math.sqrt(Math.max(0, (sumx2 - sum * sum / count) / (count - 1))) : 0;
		}
		if (toConsole) {
			// The column count is taken from the first row only.
			System.out.println("matrix " + m.length + " x " + (m.length > 0 ? m[0].length : 0) + ": cells " + count
					+ ", non-zero " + nonZero + ", sum " + sum + ", min " + min + ", max " + max
					+ ", mean " + mean + ", std dev " + stdDev);
		}
	}
}
