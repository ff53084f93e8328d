/*
 * Orders data rows by complete-linkage clustering with a split factor and exposes the result as
 * ordered ids, per-row encodings, points and edges. setData wraps each row as a one-instance
 * BasicCell and hands all cells to GenericCLWithSplit. It then reads the ordered ids back, sorts
 * the cells and walks neighbouring pairs to build one SimplePoint per cell and one SimpleEdge per
 * adjacent pair. setData must run before any getter, because until then the result fields stay
 * null.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.util.MathUtil;

import java.util.Arrays;

public class LinearOrderingCLOWithSplit implements LinearOrderingInterface {

	/**
	 * Filled in sorted cell order; edge i joins points[i] and points[i+1], so there is one edge
	 * fewer than there are points.
	 */
	private SimplePoint[] points;
	private int[] ordering;
	private SimpleEdge[] orderredEdges;
	private GenericCLWithSplit clo;

	public LinearOrderingCLOWithSplit(float splitfactor) {
		clo = new GenericCLWithSplit(splitfactor);
	}//end of constructor

	public void setData(double[][] data) {
		// Keeps earlier results unchanged when there is no row or fewer than two columns, since
		// columns 0 and 1 become each cell's x and y location.
		if (data == null || data.length < 1 || data[0].length < 2)
			return;
		// transform the data
		BasicCell[] cells = new BasicCell[data.length];
		// dims lists every column index, e.g. three columns give {0,1,2}; each cell's id is its
		// row index.
		int[] dims = new int[data[0].length];
		for (int i = 0; i < dims.length; i++)
			dims[i] = i;
		DataElement[] elements = new DataElement[dims.length];
		for (int i = 0; i < cells.length; i++) {
			for (int d = 0; d < dims.length; d++) {
				elements[d] = new DataElement(data[i][d]);
			}
			cells[i] = new BasicCell(i, dims, null, true);
			cells[i].addInstance(new InstanceData(elements, data[i][0],
					data[i][1], i), true);
		}
		clo.setDataInstances(cells);
		GenericOrderableInstance[] orderredPoints = clo.getOrderedPoints();
		ordering = new int[orderredPoints.length];
		for (int i = 0; i < ordering.length; i++) {
			ordering[i] = orderredPoints[i].getId();
		}// for i
		// obtain edges
		Arrays.sort(cells, 0, cells.length);
		SimpleEdge[] edges = new SimpleEdge[cells.length - 1];
		points = new SimplePoint[cells.length];
		// Gives the first sorted cell encoding 0, which becomes points[0]'s encoding below.
		cells[0].setEncoding(0);

		for (int i = 0; i < cells.length - 1; i++) {
			BasicCell p1 = cells[i];
			BasicCell p2 = cells[i + 1];
			try {
				// After the sort above, position i is expected to hold the cell with id
				// ordering[i]; a mismatch only prints a stack trace and the loop still builds the
				// point and edge.
				if ((p1.getId() == ordering[i]) && (p2.getId() == ordering[i + 1])) {
					; // it's fine. otherwise throw an error
				} else {
					throw new Exception("mis-matched id ...");
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			double dist = MathUtil.getEuclideanDistance(data[p1.getId()],
					data[p2.getId()]);
			double x = ((InstanceData) p1.getInstances()[0])
					.getSpatialLocation().getX();
			double y = ((InstanceData) p1.getInstances()[0])
					.getSpatialLocation().getY();
			SimplePoint sp1 = new SimplePoint(p1.getId(), x, y);
			points[i] = sp1;
			points[i].setEncoding(p1.getEncoding());
			// end of a point
			x = ((InstanceData) p2.getInstances()[0]).getSpatialLocation()
					.getX();
			y = ((InstanceData) p2.getInstances()[0]).getSpatialLocation()
					.getY();
			SimplePoint sp2 = new SimplePoint(p2.getId(), x, y);
			points[i + 1] = sp2;
			points[i + 1].setEncoding(p2.getEncoding());
			// end of a point
			edges[i] = new SimpleEdge(i, sp1, sp2, (points[i + 1].getEncoding()
					- points[i].getEncoding()), null);
			// Edge length is the encoding difference between neighbours, e.g. encodings 0.4 and
			// 1.1 give 0.7; a negative length is only reported.
			try {
				if (edges[i].getLength()<0)
					throw new Exception (
				"Edge length is less than zero!???");
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		orderredEdges = edges;
	}// end of method

	public int[] getOrderingResult() { // return the ids after ordering
		return this.ordering;
	}

	/**
	 * Copies each point's encoding in sorted order; points must have been filled by setData.
	 */
	public double[] getEncodingResult() { // return the encoding values for all
											// instances
		double[] encoding = new double[points.length];
		encoding[0] = 0.0;
		for (int i = 0; i < points.length; i++)
			encoding[i] = points[i].getEncoding();

		return encoding;
	}

	public String getOrderingMethodName() {
		// Appends the first three characters of the split factor's text, e.g. 0.5f gives "CLO0.5".
		return "CLO"+(clo.getSplitFactor()+"").substring(0, 3);
	}

	public String getOrderingDesc() {
		return "Complete-Linkage Ordering (factor="+clo.getSplitFactor();
	}

	public SimpleEdge[] getOrderredEdges() {
		// Returns null before setData; otherwise it prints a stack trace when the edge count is
		// not one less than the id count, but still returns the edges.
		if (ordering == null)
			return null;
		try {
			if (orderredEdges.length == ordering.length - 1) {
				;
			} else
				throw new Exception("not all points orderred !?!");
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return orderredEdges;
	}

	public SimplePoint[] getOrderredPoints() {
		// Same count check as for the edges; the points come back in sorted cell order.
		if (ordering == null || points == null)
			return null;
		try {
			if (orderredEdges.length == ordering.length - 1) {
				;
			} else
				throw new Exception("not all points orderred !?!");
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return points;
	}

}// end of class
