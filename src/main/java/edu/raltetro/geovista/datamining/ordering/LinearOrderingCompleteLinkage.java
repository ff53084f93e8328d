/*
 * Orders items by complete-linkage clustering, starting either from raw data rows or from a square
 * distance matrix. It exposes the result as ordered ids, per-item encodings, points and edges.
 * setData hands BasicCells straight to GenericCompleteLinkage. setDistanceMatrix instead builds
 * every pairwise BasicEdge itself and passes the sorted edges. Both then call deriveOrdering,
 * which reads the ordered ids back, sorts the cells and links neighbours into SimplePoints and
 * SimpleEdges; one of the two setters must run before any getter.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicEdge;
import edu.raltetro.geovista.datamining.data.InstanceData;

import java.util.Arrays;

public class LinearOrderingCompleteLinkage implements LinearOrderingInterface {

    /**
     * Filled by deriveOrdering in sorted cell order; edge i joins points[i] and points[i+1].
     */
    private SimplePoint[] points;
    private int[] ordering;
    private SimpleEdge[] orderredEdges;
    private GenericCompleteLinkage clo;

    /**
     * Uses GenericCompleteLinkage's own settings; the other constructor passes a split factor
     * instead.
     */
    public LinearOrderingCompleteLinkage() {
        super();
        this.clo = new GenericCompleteLinkage();
    }

    public LinearOrderingCompleteLinkage(float splitfactor) {
        super();
        clo = new GenericCompleteLinkage(splitfactor);
    } //end of constructor

    //if point coordinates are provided they are used as locations, otherwise random locations are used
    public void setDistanceMatrix(float[][] matrix, double[][] points) {
        // Only a non-empty matrix whose first row is as long as the matrix has rows is accepted;
        // otherwise nothing changes.
        if (matrix == null || matrix.length < 1 || matrix.length != matrix[0].length)
            return;
        //transform the data
        BasicCell[] cells = new BasicCell[matrix.length];
        for (int i = 0; i < cells.length; i++) {
            // Cells carry no data dimensions, so only the matrix and the locations tie them to the
            // input; the id is the row index, and random locations fall in [0,1).
            cells[i] = new BasicCell(i, new int[0], null, true);
            if (points == null)
                cells[i].addInstance(new InstanceData(new DataElement[0], Math.random(), Math.random(), i), true);
            else
                cells[i].addInstance(new InstanceData(new DataElement[0], points[i][0], points[i][1], i), true);
        }

        GenericOrderableInstanceInfo pinfo = null;
        GenericOrderableInstance p = null;
        int count = 0;
        int n = cells.length;
        // One edge per unordered pair i<k, e.g. n=4 gives 3*4/2 = 6 edges, filled in the order
        // (0,1),(0,2),(0,3),(1,2),(1,3),(2,3).
        BasicEdge[] edges = new BasicEdge[(n - 1) * n / 2];
        // The last cell gets its cluster here because the pair loop below runs i only up to n-2,
        // as cell n-1 starts no pair of its own.
        p = cells[n - 1];
        // Drops any info object left on the cell before a new one is built for it.
        p.setInfoObject(null);

        //put instance p into its own cluster
        pinfo = new GenericOrderableInstanceInfo(p);
        pinfo.chain = new GenericChain(p);
        p.setInfoObject(pinfo);

        for (int i = 0; i < n - 1; i++) {
            p = cells[i];
            p.setInfoObject(null);

            //put instance p into its own cluster
            pinfo = new GenericOrderableInstanceInfo(p);
            pinfo.chain = new GenericChain(p);
            p.setInfoObject(pinfo);

            for (int k = i + 1; k < n; k++) {
                // count moves through the edges array in step with the pairs; each edge is built
                // from both cells and the matrix.
                edges[count] = new BasicEdge(cells[i], cells[k], matrix);
                count++;
            } //for k
        } //for i

        //sort the edges
        Arrays.sort(edges);

        // The edges reach the clusterer sorted by BasicEdge's natural order, together with the
        // cell count.
        clo.setEdges(edges, n);

        // Only the cells go on; deriveOrdering takes the order itself from the clusterer.
        this.deriveOrdering(cells);

    } //setdistancematrix

    public void setData(double[][] data) {
        // Keeps earlier results when there is no row or fewer than two columns, since columns 0
        // and 1 become each cell's x and y location.
        if (data == null || data.length < 1 || data[0].length < 2)
            return;
        //transform the data
        BasicCell[] cells = new BasicCell[data.length];
        // dims lists every column index, e.g. three columns give {0,1,2}.
        int[] dims = new int[data[0].length];
        for (int i = 0; i < dims.length; i++)
            dims[i] = i;
        DataElement[] elements = new DataElement[dims.length];
        for (int i = 0; i < cells.length; i++) {
            for (int d = 0; d < dims.length; d++) {
                elements[d] = new DataElement(data[i][d]);
            }
            cells[i] = new BasicCell(i, dims, null, true);
            cells[i].addInstance(new InstanceData(elements, data[i][0], data[i][1], i), true);
        }
        // Here the clusterer receives the cells rather than prebuilt edges.
        clo.setDataInstances(cells);
        this.deriveOrdering(cells);

    } //end of method

    /**
     * Needs the clusterer to have received cells or edges first; the edge count comes out as
     * cells.length - 1, e.g. 5 cells give 4 edges.
     */
    private void deriveOrdering(BasicCell[] cells) {
        GenericOrderableInstance[] orderredPoints = clo.getOrderedPoints();
        ordering = new int[orderredPoints.length];
        for (int i = 0; i < ordering.length; i++) {
            ordering[i] = orderredPoints[i].getId();
        }//for i

        // obtain edges
        Arrays.sort(cells, 0, cells.length);
        // After the sort, position i is expected to hold the cell with id ordering[i]; the check
        // below only prints on a mismatch.
        SimpleEdge[] edges = new SimpleEdge[cells.length - 1];
        points = new SimplePoint[cells.length];
        for (int i = 0; i < cells.length - 1; i++) {
            BasicCell p1 = cells[i];
            BasicCell p2 = cells[i + 1];
            try {
                if ((p1.getId() == ordering[i]) && (p2.getId() == ordering[i + 1])) {
                    ; //it's fine. otherwise throw an error
                } else
                    throw new Exception("mis-matched id ...");
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            double x = ((InstanceData) p1.getInstances()[0]).getSpatialLocation().getX();
            double y = ((InstanceData) p1.getInstances()[0]).getSpatialLocation().getY();
            SimplePoint sp1 = new SimplePoint(p1.getId(), x, y);
            points[i] = sp1;
            // No encoding is reset here, so the first point keeps whatever encoding its cell
            // carries.
            points[i].setEncoding(cells[i].getEncoding());
            //end of a point    
            x = ((InstanceData) p2.getInstances()[0]).getSpatialLocation().getX();
            y = ((InstanceData) p2.getInstances()[0]).getSpatialLocation().getY();
            SimplePoint sp2 = new SimplePoint(p2.getId(), x, y);
            points[i + 1] = sp2;
            points[i + 1].setEncoding(cells[i + 1].getEncoding());
            //end of a point    
            edges[i] = new SimpleEdge(i, sp1, sp2, (p2.getEncoding() - p1.getEncoding()), null);

            try {
                // Edge length is the encoding difference of the neighbours, e.g. 2.0 and 3.5 give
                // 1.5; a negative length is only reported.
                if (edges[i].getLength() < 0)
                    throw new Exception("Edge length is less than zero!???");
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } //for
        orderredEdges = edges;

    }

    public int[] getOrderingResult() { //return the ids after ordering
        return this.ordering;
    }

    /**
     * Copies each point's encoding in sorted order; points must have been filled by one of the
     * setters.
     */
    public double[] getEncodingResult() { //return the encoding values for all instances
        double[] encoding = new double[points.length];
        encoding[0] = 0;
        for (int i = 0; i < points.length; i++)
            encoding[i] = points[i].getEncoding();

        return encoding;
    }

    public String getOrderingMethodName() {
        return "CLO";
    }

    public String getOrderingDesc() {
        return "Complete-Linkage Ordering";
    }

    public SimpleEdge[] getOrderredEdges() {
        // Returns null before any setter has run; a count mismatch is printed, but the edges are
        // still returned.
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

} //end of class
