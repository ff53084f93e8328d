/*
 * Each variable is scaled to its own range inside a margin of M pixels. A press, drag and release
 * build a box in pixels. On release, selectInBox tests every point's pixel position against it,
 * highlights the hits and sends them to the SelectionListeners, while selectionChanged only
 * highlights. paintComponent draws the unselected points first so the selected ones lie on top.
 */
package edu.sc.geography.datamining.plot;

import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A scatter plot of two variables. Dragging a box selects the points in it and sends a
 * SelectionEvent (a click on empty space clears it); selections from elsewhere are highlighted.
 */
public class ScatterPlot extends JComponent implements SelectionListener {
	private static final int M = 45;
	private double[] x, y;
	private int pointSize = 4;
	private String xLabel = "", yLabel = "", title;
	/**
	 * When true, the smallest y is drawn at the top.
	 */
	private boolean yTopIsSmall = false;
	private boolean gradient = true;
	/**
	 * Null means no selection, and every point is then drawn in the normal blue.
	 */
	private boolean[] selected;
	/**
	 * The box is non-null only between a press and the release that ends it.
	 */
	private Rectangle box;
	private java.awt.Point from;
	private transient Vector selectionListeners;

	public ScatterPlot() {
		setPreferredSize(new Dimension(500, 300));
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				from = e.getPoint();
				// The box starts with zero size at the press point, so a plain click leaves a box
				// of width and height 0.
				box = new Rectangle(from);
			}

			public void mouseDragged(MouseEvent e) {
				box = new Rectangle(from);
				box.add(e.getPoint());
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				// With no data, the box is dropped without a selection event.
				if (x != null && box != null)
					selectInBox();
				box = null;
				repaint();
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	/**
	 * @param x values along the horizontal axis
	 * @param y values along the vertical axis, one per x
	 * @param pointSize the point diameter in pixels; 0 or less for the default
	 */
	public void setData(double[] x, double[] y, int pointSize) {
		// y needs at least as many values as x, because points are indexed by their position in x.
		this.x = x;
		this.y = y;
		if (pointSize > 0)
			this.pointSize = pointSize;
		// Old selection indices refer to the old data, so they are cleared.
		selected = null;
		repaint();
	}

	/**
	 * Axis titles and a plot title (null for none).
	 */
	public void setLabel(String xLabel, String yLabel, String title) {
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		this.title = title;
		repaint();
	}

	public void setYTopIsSmall(boolean b) {
		yTopIsSmall = b;
		repaint();
	}

	public void setDrawGradientBackground(boolean b) {
		gradient = b;
		repaint();
	}

	private static double[] range(double[] v) {
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
		for (double d : v) {
			lo = Math.min(lo, d);
			hi = Math.max(hi, d);
		}
		// A range of one value is widened by 1 each way so px and py never divide by zero; all
		// values 5 give 4 to 6.
		return hi > lo ? new double[] { lo, hi } : new double[] { lo - 1, lo + 1 };
	}

	private int px(double v, double[] r) {
		return (int) Math.round(M + (v - r[0]) / (r[1] - r[0]) * (getWidth() - 2 * M));
	}

	private int py(double v, double[] r) {
		double f = (v - r[0]) / (r[1] - r[0]);
		// With yTopIsSmall, the fraction is measured from the top margin instead of the bottom
		// one.
		return (int) Math.round(yTopIsSmall ? M + f * (getHeight() - 2 * M) : getHeight() - M - f * (getHeight() - 2 * M));
	}

	private void selectInBox() {
		double[] rx = range(x), ry = range(y);
		int n = 0;
		int[] ids = new int[x.length];
		// A point counts if it lies in the box. For a click under 3 pixels wide and high, it also
		// counts if it lies within pointSize pixels of the click on both axes.
		for (int i = 0; i < x.length; i++)
			if (box.contains(px(x[i], rx), py(y[i], ry))
					|| box.width < 3 && box.height < 3 && Math.abs(px(x[i], rx) - box.x) <= pointSize
							&& Math.abs(py(y[i], ry) - box.y) <= pointSize)
				ids[n++] = i;
		int[] sel = java.util.Arrays.copyOf(ids, n);
		highlight(sel);
		// An empty selection is sent too, which is how a click on empty space clears the other
		// views.
		fireSelectionChanged(new SelectionEvent(this, sel));
	}

	private void highlight(int[] sel) {
		if (x == null)
			return;
		// An empty or null selection clears the highlight.
		selected = sel == null || sel.length == 0 ? null : new boolean[x.length];
		if (selected != null)
			for (int i : sel)
				if (i >= 0 && i < selected.length)
					selected[i] = true;
		repaint();
	}

	public void selectionChanged(SelectionEvent e) {
		// Events this plot sent itself are skipped, because selectInBox already highlighted them.
		if (e.getSource() != this)
			highlight(e.getSelection());
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		int w = getWidth(), h = getHeight();
		g2.setPaint(gradient ? new GradientPaint(0, 0, new Color(230, 236, 250), 0, h, Color.white) : Color.white);
		g2.fillRect(0, 0, w, h);
		g2.setColor(Color.gray);
		g2.drawRect(M, M, w - 2 * M, h - 2 * M);
		g2.setColor(Color.black);
		g2.drawString(xLabel == null ? "" : xLabel, w / 2 - 30, h - 10);
		g2.drawString(yLabel == null ? "" : yLabel, 5, M - 8);
		if (title != null)
			g2.drawString(title, w / 2 - 30, 15);
		if (x == null)
			return;
		double[] rx = range(x), ry = range(y);
		g2.drawString(String.format("%.3g", rx[0]), M, h - M + 15);
		g2.drawString(String.format("%.3g", rx[1]), w - M - 30, h - M + 15);
		g2.drawString(String.format("%.3g", yTopIsSmall ? ry[1] : ry[0]), 2, h - M);
		g2.drawString(String.format("%.3g", yTopIsSmall ? ry[0] : ry[1]), 2, M + 10);
		// Pass 0 draws the unselected points and pass 1 the selected ones, so red points are never
		// covered.
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < x.length; i++) {
				boolean s = selected != null && selected[i];
				if (s != (pass == 1))
					continue;
				// While a selection exists, the other points turn light gray.
				g2.setColor(s ? Color.red : selected == null ? new Color(40, 80, 160) : Color.lightGray);
				g2.fillOval(px(x[i], rx) - pointSize / 2, py(y[i], ry) - pointSize / 2, pointSize, pointSize);
			}
		if (box != null) {
			g2.setColor(Color.darkGray);
			g2.draw(box);
		}
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		// The Vector is replaced, never changed, so a firing loop keeps its own list; duplicates
		// are ignored.
		Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	protected void fireSelectionChanged(SelectionEvent e) {
		// The field is read once, so a listener added during the loop waits for the next event.
		Vector listeners = selectionListeners;
		if (listeners != null)
			for (int i = 0; i < listeners.size(); i++)
				((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
	}
}
