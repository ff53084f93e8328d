/*
 * Draws edges and their end points in a panel. Each paint fits the bounds of all end points into
 * the panel with one scale, draws every edge in grey, then draws the end points on top.
 */
package edu.raltetro.geovista.datamining.vis.spatial;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws a path of SpatialEdges and their end points in the points' colours, scaled to the
 * panel. Upside down, larger y values are drawn higher up (map orientation).
 */
public class SpatialEdgeViewer extends JPanel {

	private static final int MARGIN = 10;
	private static final int POINT_SIZE = 6;

	private SpatialEdge[] edges;
	private boolean upsidedown = false;

	public SpatialEdgeViewer() {
		setBackground(Color.white);
	}

	public void setEdges(SpatialEdge[] edges) {
		this.edges = edges;
		repaint();
	}

	public void setUpsidedown(boolean upsidedown) {
		this.upsidedown = upsidedown;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (edges == null || edges.length == 0)
			return;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		// The bounds come from both ends of every edge.
		for (SpatialEdge e : edges) {
			for (SpatialPoint p : new SpatialPoint[] { e.org, e.dest }) {
				minX = Math.min(minX, p.getX());
				maxX = Math.max(maxX, p.getX());
				minY = Math.min(minY, p.getY());
				maxY = Math.max(maxY, p.getY());
			}
		}
		double w = getWidth() - 2 * MARGIN, h = getHeight() - 2 * MARGIN;
		// One scale for both axes keeps the shape's proportions, and the 1e-12 floor avoids
		// dividing by zero when all points share a coordinate. For example, a 220x120 panel and
		// extents of 10 by 5 give min(200/10, 100/5) = 20.
		double scale = Math.min(w / Math.max(maxX - minX, 1e-12), h / Math.max(maxY - minY, 1e-12));
		// Screen ends are stored so the points can be drawn after all lines, on top of them.
		int[][] ends = new int[edges.length][4];
		for (int i = 0; i < edges.length; i++) {
			SpatialEdge e = edges[i];
			ends[i][0] = MARGIN + (int) ((e.org.getX() - minX) * scale);
			ends[i][2] = MARGIN + (int) ((e.dest.getX() - minX) * scale);
			ends[i][1] = screenY(e.org.getY(), minY, maxY, scale);
			ends[i][3] = screenY(e.dest.getY(), minY, maxY, scale);
			g.setColor(Color.gray);
			g.drawLine(ends[i][0], ends[i][1], ends[i][2], ends[i][3]);
		}
		for (int i = 0; i < edges.length; i++) {
			fillPoint(g, edges[i].org, ends[i][0], ends[i][1]);
			fillPoint(g, edges[i].dest, ends[i][2], ends[i][3]);
		}
	}

	private int screenY(double y, double minY, double maxY, double scale) {
		// By default larger y is drawn lower, since screen y grows downward; upside down, y is
		// measured from maxY instead, so larger y is drawn higher.
		return MARGIN + (int) ((upsidedown ? maxY - y : y - minY) * scale);
	}

	private void fillPoint(Graphics g, SpatialPoint p, int x, int y) {
		// Points without a colour are red; a point shared by two edges is drawn twice.
		g.setColor(p.color == null ? Color.red : p.color);
		g.fillOval(x - POINT_SIZE / 2, y - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
	}
}
