/*
 * Orders 2D points along a Hilbert curve and gives each point the distance travelled along the
 * resulting path. setData wraps each row's first two columns as a SpatialPoint whose id is the row
 * index, then calls deriveOrdering. deriveOrdering hands the points to HilbertCurve, copies each
 * point's curve ordering into its sort key and sorts. It then links neighbours into SpatialEdges
 * and accumulates their lengths; the getters return the fields filled there.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.clustering.morton.HilbertCurve;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.awt.Color;
import java.util.Arrays;

public class LinearOrderingHilbertCurve implements LinearOrderingInterface {

    private int[] ordering;
    private SpatialPoint[] points;
    private SpatialEdge[] orderredEdges;

    /**
     * When true, setData ignores its input and uses a 16x16 grid with id = i*16 + k, e.g. (2,3)
     * gets id 35.
     */
    private boolean usesampledata = false; //used for testing with a 16x16 grid

    public void setData(double[][] pts) {
        if (usesampledata) {
            int len = 16;
            points = new SpatialPoint[len * len];
            for (int i = 0; i < len; i++) {
                for (int k = 0; k < len; k++) {
                    points[i * len + k] = new SpatialPoint(i, k, i * len + k);
                }
            }//i
        } else {
            // There is no null or size check here; every row needs at least two columns.
            points = new SpatialPoint[pts.length];
            for (int i = 0; i < pts.length; i++) {
                points[i] = new SpatialPoint(pts[i][0], pts[i][1], i);
            }
        }
        this.deriveOrdering();
    } //end of method

    public int[] getOrderingResult() { //return the ids after ordering
        return this.ordering;
    }

    public double[] getEncodingResult() { //return the encoding values for all instances
        double[] encoding = new double[points.length];
        encoding[0] = 0;
        for (int i = 0; i < points.length; i++)
            encoding[i] = points[i].getEncoding();

        return encoding;
    }

    public String getOrderingMethodName() {
        return "Hilbert Curve Linear Ordering";
    }

    public String getOrderingDesc() {
        return "Hilbert Curve Linear Ordering";
    }

    /**
     * Returned without checks; it is null before setData.
     */
    public SpatialEdge[] getOrderredEdges() {
        return this.orderredEdges;
    }

    private void deriveOrdering() {
        HilbertCurve tree = new HilbertCurve();
        // The curve is built with at most 8 levels and at most 3 points per cell.
        tree.setMaxLevel(8);
        tree.setMaxPointsInOneCell(3);
        tree.setPoints(points);
        for (int i = 0; i < points.length; i++) {
            // The key copied from each point's ordering drives the sort below; every point starts
            // out red.
            points[i].setKey(points[i].getOrdering());
            points[i].color = Color.red;
        }
        Arrays.sort(points, 0, points.length);

        ordering = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            ordering[i] = points[i].getId(); //here i assume the id equals to the index of the points to be ordered 
        }
        orderredEdges = new SpatialEdge[points.length - 1];
        // After sorting, the path's first point is green and its last point is yellow.
        points[0].color = Color.GREEN;
        points[points.length - 1].color = Color.yellow;
        // Encodings accumulate along the path: the first point is 0 and each next one adds its
        // edge length, e.g. lengths 5 and 1 give 0, 5, 6.
        points[0].setEncoding(0);
        for (int i = 0; i < points.length - 1; i++) {
            SpatialPoint p1 = points[i];
            SpatialPoint p2 = points[i + 1];
            // On a mismatch it prints and breaks, so the later edges stay null and the later
            // points keep their earlier encodings.
            if ((p1.getId() == ordering[i]) && (p2.getId() == ordering[i + 1])) {
                ; //it's fine. otherwise throw an error
            } else {
                System.out.println("mis-matched id ...");
                break;
            }
            orderredEdges[i] = new SpatialEdge(p1, p2);
            p2.setEncoding(p1.getEncoding() + orderredEdges[i].getLength());
        }
    }//end of method

    /**
     * Returns null before setData; a count mismatch is only printed.
     */
    public SpatialPoint[] getOrderredPoints() {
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

} //end of class
