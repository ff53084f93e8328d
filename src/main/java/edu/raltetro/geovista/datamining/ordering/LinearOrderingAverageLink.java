/*
 * Wraps each data row as a one-instance BasicCell, lets GenericAverageLink order the cells, and
 * turns the result into row indices and encodings. It also makes one SimpleEdge for each pair of
 * rows that are next to each other in the order.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.InstanceData;

/**
 * Average-linkage ordering (GenericAverageLink) of the rows over all their columns; x,y come
 * from columns 0 and 1.
 */
public class LinearOrderingAverageLink implements LinearOrderingInterface {

	private int[] ordering;
	private double[] encoding;
	private SimpleEdge[] orderredEdges;

	public void setData(double[][] data) {
		// Returns without computing on null, empty or single-column input, so the getters keep
		// their earlier results, or null.
		if (data == null || data.length < 1 || data[0].length < 2)
			return;
		int n = data.length;
		int[] dims = new int[data[0].length];
		for (int d = 0; d < dims.length; d++)
			dims[d] = d;
		BasicCell[] cells = new BasicCell[n];
		DataElement[] elements = new DataElement[dims.length];
		for (int i = 0; i < n; i++) {
			for (int d = 0; d < dims.length; d++)
				elements[d] = new DataElement(data[i][d]);
			// The cell id is the row index, which lets the ordered cells be mapped back to rows
			// below.
			cells[i] = new BasicCell(i, dims, null, true);
			cells[i].addInstance(new InstanceData(elements, data[i][0], data[i][1], i), true);
		}
		GenericAverageLink alo = new GenericAverageLink();
		alo.setDataInstances(cells);
		GenericOrderableInstance[] orderred = alo.getOrderedPoints();

		ordering = new int[n];
		encoding = new double[n];
		orderredEdges = new SimpleEdge[n - 1];
		SimplePoint previous = null;
		for (int i = 0; i < n; i++) {
			// getId gives the row index because cell ids were set to i.
			ordering[i] = orderred[i].getId();
			encoding[i] = orderred[i].getEncoding();
			SimplePoint point = new SimplePoint(ordering[i], data[ordering[i]][0], data[ordering[i]][1]);
			point.setEncoding(encoding[i]);
			if (i > 0)
				orderredEdges[i - 1] = new SimpleEdge(i - 1, previous, point, encoding[i] - encoding[i - 1], null);
			previous = point;
		}
	}

	public int[] getOrderingResult() {
		return ordering;
	}

	public double[] getEncodingResult() {
		return encoding;
	}

	public String getOrderingMethodName() {
		return "ALO";
	}

	public String getOrderingDesc() {
		return "Average-Linkage Ordering";
	}

	public SimpleEdge[] getOrderredEdges() {
		return orderredEdges;
	}
}
