/*
 * Paints a legend of circles from the arrays handed to update: every circle shares one bottom line
 * and is followed by its value label. setBlank clears values, which paintComponent takes as the
 * signal to draw nothing.
 */
package edu.sc.geography.datamining.vis.legend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Legend of proportional circle symbols: one circle per value, side by side, each labelled with
 * its value.
 */
public class CircleSymbolLegend extends JPanel {
	private int[] ws, hs, values;
	private int leftmargin, topmargin, gap;

	public CircleSymbolLegend() {
		setBackground(Color.white);
	}

	/** Shows nothing until the next update. */
	public void setBlank() {
		values = null;
		repaint();
	}

	/**
	 * Circle i has width ws[i] and height hs[i] and stands for values[i]. Each circle takes a slot
	 * as wide as the widest circle plus gap, and the labels follow the circles.
	 */
	public void update(int[] ws, int[] hs, int[] values, int leftmargin, int topmargin, Dimension size, int gap) {
		this.ws = ws;
		this.hs = hs;
		this.values = values;
		this.leftmargin = leftmargin;
		this.topmargin = topmargin;
		this.gap = gap;
		// The preferred width is double the given width; revalidate lets the enclosing layout pick
		// up the new size.
		setPreferredSize(new Dimension(size.width * 2, size.height + 16));
		revalidate();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (values == null)
			return;
		int slot = 0, maxh = 0;
		// ws and hs must be at least as long as values, and values must not be empty, because the
		// last value's label is measured.
		for (int i = 0; i < ws.length; i++) {
			slot = Math.max(slot, ws[i]);
			maxh = Math.max(maxh, hs[i]);
		}
		// The slot is the widest circle, a gap, the width of the last value's label and the gap
		// again; a widest circle of 30, a gap of 5 and a label of 20 pixels give 60.
		slot += gap + g.getFontMetrics().stringWidth(String.valueOf(values[values.length - 1])) + gap;
		for (int i = 0; i < values.length; i++) {
			int x = leftmargin + i * slot;
			// Each circle is lowered by its height difference so that all bottoms line up at
			// topmargin + maxh, where the label baseline also sits.
			int y = topmargin + maxh - hs[i];
			g.setColor(Color.lightGray);
			g.fillOval(x, y, ws[i], hs[i]);
			g.setColor(Color.darkGray);
			g.drawOval(x, y, ws[i], hs[i]);
			g.drawString(String.valueOf(values[i]), x + ws[i] + gap, topmargin + maxh);
		}
	}
}
