/*
 * Returns the standard normal probability of a value at most z by passing z to Untitled1.
 */
package edu.sc.geography.datamining.util;

import edu.raltetro.geovista.datamining.entropy.Untitled1;

/**
 * The cumulative distribution function of the standard normal distribution.
 */
public class NormalDistributionCDF {

	public static double getCDF(double z) {
		return Untitled1.getStdNormalCumulativeDistribution(z);
	}
}
