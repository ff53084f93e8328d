/*
 * Turns a matrix selection event into a list of directed edges with a color array kept parallel to
 * it. It lays out the nodes involved once for each new selection and paints the result scaled to
 * the panel. Node positions live in the pos map, keyed by id, and persist across selections, so a
 * node seen before starts where it last ended; setDataSet clears them. Labels come from names,
 * which is indexed by hubID, and painting falls back to the numeric id when a name is missing.
 */
package edu.raltetro.geovista.datamining.airtrans.touchgraphClone;

import edu.raltetro.geovista.data.geog.DataSetForApps;
import edu.raltetro.geovista.datamining.airtrans.Ipair;
import edu.raltetro.geovista.datamining.airtrans.MatrixSelectionEvent;
import edu.raltetro.geovista.datamining.airtrans.MatrixSelectionEventListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Node-link graph of the flows selected in the RMx matrix: a node per place in the selection,
 * labelled with its shortName from the data set (keyed by hubID), an arrow per flow in its class
 * color, placed by a force-directed (spring) layout that starts from the places' earlier positions.
 */
public class LinkGraph extends JPanel implements MatrixSelectionEventListener {

	/**
	 * Steps of the spring layout per selection; the cooling in layoutNodes is spread over this
	 * count.
	 */
	private static final int ITERATIONS = 200;

	private String[] names = new String[0];
	/** Selected flows as {origin, destination} node ids; null when nothing is selected. */
	private int[][] edges;
	/**
	 * Colors parallel to edges by index; null for selections set from outside, which are then
	 * drawn gray.
	 */
	private Color[] edgeColors;
	/** Layout position in the unit square of each node id (Integer to double[2]). */
	private HashMap pos = new HashMap();
	/**
	 * The fixed seed gives new nodes the same random start positions, in the same order, on every
	 * run, so layouts repeat.
	 */
	private Random random = new Random(1);

	public LinkGraph() {
		setBackground(Color.white);
	}

	public void setDataSet(DataSetForApps ds) {
		int id = ds.getAttributeIndex("hubID");
		int name = ds.getAttributeIndex("shortName");
		names = new String[ds.getNumObservations()];
		for (int i = 0; i < names.length; i++) {
			// Each name is stored at the index given by its row's hubID, so hubIDs must lie in 0
			// to observations - 1; indexes no row covers keep a null name and are drawn as
			// numbers.
			names[(int) ds.getNumericValueAsDouble(id, i)] = ds.getValueAsString(name, i);
		}
		// Old positions belong to the previous data set, so the layout restarts from random
		// places.
		pos.clear();
	}

	/** Shows the given {origin, destination} flows, or none for null. */
	public void setSubspaceFromExternalSelection(int[][] selection) {
		edges = selection;
		// Colors are dropped here, so a caller that has colors must set them after this call.
		edgeColors = null;
		if (edges != null) {
			layoutNodes();
		}
	}

	/** Takes the selected cells that hold a flow between two places, in their class colors. */
	public void MatrixSelectionEventOccurred(MatrixSelectionEvent e) {
		Vector sel = new Vector();
		Vector cols = new Vector();
		// A null flowList yields no flows, and the view is cleared.
		for (int i = 0; e.flowList != null && i < e.flowList.length; i++) {
			Ipair p = e.flowList[i];
			// flowData is indexed by destination first, then origin.
			double v = e.flowData[p.dest][p.orig];
			// Color.BLACK marks a class hidden in the legend
			if (p.orig != p.dest && v > 0 && e.getItemColor(v) != Color.BLACK) {
				// Self flows and non-positive values are dropped as well; each kept pair and its
				// color go into sel and cols at the same index.
				sel.add(new int[] { p.orig, p.dest });
				cols.add(e.getItemColor(v));
			}
		}
		// setSubspaceFromExternalSelection resets edgeColors, so the colors must be assigned after
		// it. When nothing is kept, edges becomes null and the panel paints blank.
		setSubspaceFromExternalSelection(sel.isEmpty() ? null : (int[][]) sel.toArray(new int[0][]));
		edgeColors = (Color[]) cols.toArray(new Color[0]);
		repaint();
	}

	private double[] position(int id) {
		// Returns the stored array itself and creates a random one in the unit square on first
		// use; layoutNodes moves nodes by writing into these arrays, which updates pos directly.
		double[] p = (double[]) pos.get(Integer.valueOf(id));
		if (p == null) {
			p = new double[] { random.nextDouble(), random.nextDouble() };
			pos.put(Integer.valueOf(id), p);
		}
		return p;
	}

	/** The node ids of the edges, each once. */
	private int[] nodes() {
		// Ids come out in order of first appearance, origin before destination; Vector.contains
		// makes this quadratic in the number of edges.
		Vector v = new Vector();
		for (int i = 0; i < edges.length; i++) {
			for (int k = 0; k < 2; k++) {
				if (!v.contains(Integer.valueOf(edges[i][k]))) {
					v.add(Integer.valueOf(edges[i][k]));
				}
			}
		}
		int[] ids = new int[v.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Integer) v.get(i)).intValue();
		}
		return ids;
	}

	/**
	 * Fruchterman-Reingold: all nodes repel with k^2/d, the ends of each edge attract with d^2/k,
	 * and each step moves a node at most the temperature, which cools linearly.
	 */
	private void layoutNodes() {
		int[] ids = nodes();
		int n = ids.length;
		HashMap index = new HashMap();
		double[][] p = new double[n][];
		for (int i = 0; i < n; i++) {
			p[i] = position(ids[i]);
			index.put(Integer.valueOf(ids[i]), Integer.valueOf(i));
		}
		// Ideal distance k for n nodes in the unit square; e.g. n = 4 gives k = 0.5, so repulsion
		// is 0.25 / d and attraction d^2 / 0.5.
		double k = Math.sqrt(1.0 / n);
		for (int it = 0; it < ITERATIONS; it++) {
			// Displacements restart from zero each step and are applied only after all forces are
			// summed, so node order does not bias a step.
			double[][] d = new double[n][2];
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					force(p, d, i, j, k * k, -1);
				}
			}
			for (int e = 0; e < edges.length; e++) {
				int i = ((Integer) index.get(Integer.valueOf(edges[e][0]))).intValue();
				int j = ((Integer) index.get(Integer.valueOf(edges[e][1]))).intValue();
				// An edge from a node to itself would add no force, so it is skipped.
				if (i != j) {
					force(p, d, i, j, 1 / k, 2);
				}
			}
			// Temperature falls linearly from 0.1 on the first step to 0.0005 on the last and caps
			// how far a node may move.
			double t = 0.1 * (1 - it / (double) ITERATIONS);
			for (int i = 0; i < n; i++) {
				double len = Math.sqrt(d[i][0] * d[i][0] + d[i][1] * d[i][1]);
				// A node with zero net force stays put; any other node moves along its force by
				// the smaller of the force length and the temperature.
				if (len > 0) {
					p[i][0] += d[i][0] / len * Math.min(len, t);
					p[i][1] += d[i][1] / len * Math.min(len, t);
				}
			}
		}
	}

	/** Adds c * dist^power along i-j to the displacements: power -1 pushes apart, 2 pulls together. */
	private static void force(double[][] p, double[][] d, int i, int j, double c, int power) {
		double dx = p[i][0] - p[j][0], dy = p[i][1] - p[j][1];
		// The 1e-4 floor keeps coincident nodes from dividing by zero; such nodes get no push,
		// since dx and dy are 0.
		double dist = Math.max(Math.sqrt(dx * dx + dy * dy), 1e-4);
		// Dividing by dist makes dx * f the x part of a force of size c * dist^power, and the sign
		// turns attraction toward j. E.g. c = 2, dist = 0.5, power 2 gives a pull of size 0.5.
		double f = c * Math.pow(dist, power) * (power > 0 ? -1 : 1) / dist;
		// Equal and opposite: i gets the force and j its negation.
		d[i][0] += dx * f;
		d[i][1] += dy * f;
		d[j][0] -= dx * f;
		d[j][1] -= dy * f;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// With no selection only the background is painted.
		if (edges == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int[] ids = nodes();
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < ids.length; i++) {
			double[] p = position(ids[i]);
			minX = Math.min(minX, p[0]);
			maxX = Math.max(maxX, p[0]);
			minY = Math.min(minY, p[1]);
			maxY = Math.max(maxY, p[1]);
		}
		int m = 40;
		// A 40-pixel margin; x and y are scaled separately, so the node bounding box fills the
		// panel without keeping aspect. The 1e-9 floor covers a single node or nodes on one line.
		double sx = (getWidth() - 2 * m) / Math.max(maxX - minX, 1e-9);
		double sy = (getHeight() - 2 * m) / Math.max(maxY - minY, 1e-9);
		int[][] xy = new int[ids.length][2];
		HashMap screen = new HashMap();
		for (int i = 0; i < ids.length; i++) {
			double[] p = position(ids[i]);
			xy[i][0] = m + (int) ((p[0] - minX) * sx);
			xy[i][1] = m + (int) ((p[1] - minY) * sy);
			screen.put(Integer.valueOf(ids[i]), xy[i]);
		}
		for (int e = 0; e < edges.length; e++) {
			int[] a = (int[]) screen.get(Integer.valueOf(edges[e][0]));
			int[] b = (int[]) screen.get(Integer.valueOf(edges[e][1]));
			// Gray when this edge has no color, as after an external selection.
			g2.setColor(edgeColors != null && e < edgeColors.length ? edgeColors[e] : Color.gray);
			g2.drawLine(a[0], a[1], b[0], b[1]);
			double dx = b[0] - a[0], dy = b[1] - a[1], len = Math.sqrt(dx * dx + dy * dy);
			// Edges of 12 pixels or less get no arrowhead.
			if (len > 12) {
				// arrowhead ending at the destination's circle
				double ux = dx / len, uy = dy / len, tx = b[0] - ux * 6, ty = b[1] - uy * 6;
				// The tip sits 6 pixels before the destination center, just outside the 5-pixel
				// circle; the base is 10 pixels back, with corners 4 pixels to each side along the
				// perpendicular (-uy, ux).
				int[] hx = { (int) tx, (int) (tx - ux * 10 - uy * 4), (int) (tx - ux * 10 + uy * 4) };
				int[] hy = { (int) ty, (int) (ty - uy * 10 + ux * 4), (int) (ty - uy * 10 - ux * 4) };
				g2.fillPolygon(hx, hy, 3);
			}
		}
		// Nodes are drawn after all edges so that their circles cover the line ends.
		for (int i = 0; i < ids.length; i++) {
			g2.setColor(Color.orange);
			g2.fillOval(xy[i][0] - 5, xy[i][1] - 5, 10, 10);
			g2.setColor(Color.black);
			g2.drawOval(xy[i][0] - 5, xy[i][1] - 5, 10, 10);
			// Ids beyond names, or without a name, are labelled by the number.
			String label = ids[i] < names.length ? names[ids[i]] : null;
			g2.drawString(label != null ? label : Integer.toString(ids[i]), xy[i][0] + 7, xy[i][1] - 4);
		}
	}
}
