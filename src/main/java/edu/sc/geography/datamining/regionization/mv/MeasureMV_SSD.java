/*
 * Computes the weighted SSD in two passes per variable: the weighted mean first, then the weighted
 * squared deviations, summed over variables and reported as a value to minimize.
 */
package edu.sc.geography.datamining.regionization.mv;

/**
 * Sum of squared differences: for each region and variable, the (weighted) squared deviations of
 * the units from the region's (weighted) mean, summed. Smaller is more homogeneous.
 */
public class MeasureMV_SSD extends MeasureMV {

	public double calculateMeasure(int[] ids, int start, int end) {
		double ssd = 0;
		for (int d = 0; d < weightColRow.length; d++) {
			double[] w = weightColRow[d];
			double sw = 0, swx = 0;
			for (int i = start; i < end; i++) {
				sw += w[ids[i]];
				swx += w[ids[i]] * dataRowCol[ids[i]][d];
			}
			// A variable with zero total weight adds nothing, which avoids dividing by zero.
			if (sw == 0)
				continue;
			double mean = swx / sw;
			for (int i = start; i < end; i++) {
				double diff = dataRowCol[ids[i]][d] - mean;
				// For example, values 0 and 4 with weights 1 and 3 give a mean of 12/4 = 3 and an
				// SSD of 1*9 + 3*1 = 12.
				ssd += w[ids[i]] * diff * diff;
			}
		}
		return ssd;
	}

	public boolean isToMinimizeForPartition() {
		return true;
	}

	public String toString() {
		return "SSD";
	}
}
