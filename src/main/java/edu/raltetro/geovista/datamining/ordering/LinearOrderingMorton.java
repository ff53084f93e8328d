/*
 * Builds SpatialPoints from columns 0 and 1, gives each a Z-order key, and sorts them with
 * Arrays.sort by SpatialPoint's natural order. Consecutive points are then joined by SpatialEdges,
 * whose lengths add up to the encoding. Points, order and edges are replaced on every setData
 * call.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.Arrays;

/**
 * Orders points along a Morton (Z-order) curve: x and y, scaled to 16-bit integers over the
 * bounding square, are bit-interleaved into the sort key. The encoding is the distance travelled
 * along that path.
 */
public class LinearOrderingMorton implements LinearOrderingInterface {

	private static final int BITS = 16;

	private int[] ordering;
	private SpatialPoint[] points;
	private SpatialEdge[] orderredEdges;

	public void setData(double[][] pts) {
		points = new SpatialPoint[pts.length];
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, size = 0;
		for (int i = 0; i < pts.length; i++) {
			points[i] = new SpatialPoint(pts[i][0], pts[i][1], i);
			minX = Math.min(minX, pts[i][0]);
			minY = Math.min(minY, pts[i][1]);
		}
		for (int i = 0; i < pts.length; i++)
			size = Math.max(size, Math.max(pts[i][0] - minX, pts[i][1] - minY));
		// One scale for both axes keeps the aspect ratio, and the largest extent maps to 65535.
		// Example: size 10 gives 6553.5, so an offset of 5 becomes 32767. When all points are
		// equal, the scale is 0 and every key is 0.
		double scale = size > 0 ? ((1 << BITS) - 1) / size : 0;
		for (SpatialPoint p : points) {
			long x = (long) ((p.getX() - minX) * scale);
			long y = (long) ((p.getY() - minY) * scale);
			long key = 0;
			for (int b = 0; b < BITS; b++)
				key |= ((x >> b) & 1) << (2 * b) | ((y >> b) & 1) << (2 * b + 1);
			p.setKey(key);
		}
		Arrays.sort(points);

		ordering = new int[points.length];
		// At least one point is needed; an empty input makes this array size -1 and throws.
		orderredEdges = new SpatialEdge[points.length - 1];
		points[0].setEncoding(0);
		ordering[0] = points[0].getId();
		for (int i = 1; i < points.length; i++) {
			ordering[i] = points[i].getId();
			orderredEdges[i - 1] = new SpatialEdge(points[i - 1], points[i]);
			// Example: step lengths 3 and 4 give encodings 0, 3, 7.
			points[i].setEncoding(points[i - 1].getEncoding() + orderredEdges[i - 1].getLength());
		}
	}

	public int[] getOrderingResult() {
		return ordering;
	}

	public double[] getEncodingResult() {
		// Built fresh on each call in sorted order, so encoding[i] belongs to ordering[i].
		double[] encoding = new double[points.length];
		for (int i = 0; i < points.length; i++)
			encoding[i] = points[i].getEncoding();
		return encoding;
	}

	public String getOrderingMethodName() {
		return "MOR";
	}

	public String getOrderingDesc() {
		return "Morton (Z-Order) Linear Ordering";
	}

	public SpatialEdge[] getOrderredEdges() {
		return orderredEdges;
	}
}
