/*
 * Runs PandemicViewLocations.main through the aggregation helper that ViewLocationsTest shares, on
 * a temporary folder. It then checks the cluster list that comes back.
 */
package edu.sc.geography.datamining.applications;

import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.datamining.pandemic.ViewLocationsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PandemicViewLocations.main aggregates the same ordered location CSV as ViewLocations.
 */
public class PandemicViewLocationsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aggregatesOrderedLocationsIntoClusters() throws Exception {
		// The result is compared as one whole string, so the order, the count of five entries and
		// the number formatting all have to match.
		assertEquals("[0.0/200.0, 0.0/200.0, 1.0/500.0, 2.0/450.0, 2.0/450.0]",
				ViewLocationsTest.runAggregation(tmp, PandemicViewLocations.class.getName()));
	}
}
