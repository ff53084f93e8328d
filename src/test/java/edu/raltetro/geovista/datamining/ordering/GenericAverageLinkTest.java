/*
 * Builds one BasicCell per 1-D value, runs GenericAverageLink over the cells and reads the ordered
 * points back. The gaps between consecutive encodings are checked against hand-computed
 * average-link merge distances, and either direction of the order is accepted.
 */
package edu.raltetro.geovista.datamining.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.InstanceData;

import org.junit.Test;

/**
 * Average-link ordering of 1-D values, with cells built as GenericAverageLink.main builds them.
 */
public class GenericAverageLinkTest {

	private static GenericOrderableInstance[] order(double[] data) {
		BasicCell[] cells = new BasicCell[data.length];
		int[] dims = { 0 };
		DataElement[] elements = new DataElement[1];
		for (int i = 0; i < cells.length; i++) {
			elements[0] = new DataElement(data[i]);
			cells[i] = new BasicCell(i, dims, null, true);
			// Locations are random, so the expected gaps can depend only on the values.
			cells[i].addInstance(new InstanceData(elements, Math.random(), Math.random(), i), true);
		}
		GenericAverageLink alo = new GenericAverageLink();
		alo.setDataInstances(cells);
		return alo.getOrderedPoints();
	}

	@Test
	public void encodingGapsAreTheAverageLinkDistances() {
		// 0 and 1 merge at 1; the pair joins 10 at (10 + 9) / 2 = 9.5
		GenericOrderableInstance[] ordered = order(new double[] { 10, 0, 1 });
		// The gaps are sorted before comparing, because the order may run either way.
		double[] gaps = { ordered[1].getEncoding() - ordered[0].getEncoding(),
				ordered[2].getEncoding() - ordered[1].getEncoding() };
		java.util.Arrays.sort(gaps);
		assertEquals(1.0, gaps[0], 1e-6);
		assertEquals(9.5, gaps[1], 1e-6);
		// the value 10 (id 0) is at one end
		assertTrue(ordered[0].getId() == 0 || ordered[2].getId() == 0);
	}

	@Test
	public void equalDistancesAllMerge() {
		// every gap is 1: edges of equal length must all stay in the search tree
		GenericOrderableInstance[] ordered = order(new double[] { 0, 1, 2, 3, 4, 5, 6, 7 });
		boolean[] seen = new boolean[8];
		for (GenericOrderableInstance p : ordered)
			seen[p.getId()] = true;
		for (boolean b : seen)
			assertTrue(b);
	}

	@Test
	public void mergesFollowTheUpdatedAverages() {
		// 585-614 at 29, 882-981 at 99; 277 joins 585/614 at (308 + 337) / 2 = 322.5, before the two
		// pairs at 332; all join at 2637 / 6 = 439.5
		GenericOrderableInstance[] ordered = order(new double[] { 585, 882, 277, 614, 981 });
		double[] gaps = new double[4];
		for (int i = 0; i < 4; i++)
			gaps[i] = ordered[i + 1].getEncoding() - ordered[i].getEncoding();
		// Sorting drops where each merge falls along the line and keeps only the merge heights.
		java.util.Arrays.sort(gaps);
		org.junit.Assert.assertArrayEquals(new double[] { 29, 99, 322.5, 439.5 }, gaps, 1e-3);
	}
}
