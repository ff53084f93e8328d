/*
 * Plots each non-null SpatialPoint by mapping the rectangle given to setBounds onto the panel
 * inside a fixed margin. Both axes share one scale, so shapes keep their proportions. setPoints
 * and setBounds each store their input and request a repaint, and painting reads both. Nothing is
 * drawn until an array has been given.
 */
package edu.raltetro.geovista.datamining.vis.spatial;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws SpatialPoints within given bounds, scaled to the panel with larger y values higher up.
 * Points marked special (showSpecial, set by setSpecial) are drawn small and grey; the others are
 * drawn larger in their colour.
 */
public class SpatialPointViewer extends JPanel {

	private static final int MARGIN = 10;

	private SpatialPoint[] points;
	private double minX, minY, maxX, maxY;

	public SpatialPointViewer() {
		setBackground(Color.white);
	}

	public void setPoints(SpatialPoint[] points) {
		this.points = points;
		repaint();
	}

	public void setBounds(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (points == null)
			return;
		double w = getWidth() - 2 * MARGIN, h = getHeight() - 2 * MARGIN;
		// The smaller of the two ratios is taken so the whole range fits on both axes, and the
		// 1e-12 floor keeps a zero-width range from dividing by zero. Example: a 220 x 120 panel
		// gives w 200 and h 100, and bounds 0..10 by 0..10 give min(20, 10) = 10.
		double scale = Math.min(w / Math.max(maxX - minX, 1e-12), h / Math.max(maxY - minY, 1e-12));
		for (SpatialPoint p : points) {
			if (p == null)
				continue;
			int x = MARGIN + (int) ((p.getX() - minX) * scale);
			// Subtracting from maxY flips the axis, because screen y grows downward.
			int y = MARGIN + (int) ((maxY - p.getY()) * scale);
			if (p.showSpecial) {
				g.setColor(Color.lightGray);
				g.fillRect(x - 1, y - 1, 2, 2);
			} else {
				g.setColor(p.color == null ? Color.red : p.color);
				g.fillOval(x - 3, y - 3, 6, 6);
			}
		}
	}
}
