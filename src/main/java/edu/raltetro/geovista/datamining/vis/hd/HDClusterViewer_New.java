/*
 * Shows cells as polylines across vertical axes and links them to other views by observation id.
 * lines recomputes the screen points from the current size, cells and axis order on every paint,
 * drag and move, so nothing goes stale after a resize. Mouse drags and moves become selection and
 * indication events for registered listeners, while incoming events only update the highlight.
 * Highlights are stored as cell indices, so they are reset whenever the cells change.
 */
package edu.raltetro.geovista.datamining.vis.hd;

import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.ui.event.IndicationEvent;
import edu.raltetro.geovista.ui.event.IndicationListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Parallel coordinate plot of cells (BasicCell): one axis per dimension, in the given order,
 * each scaled to the cells' range, and one line per cell through its synthetic (mean) values, in
 * the cell's colour. Dragging a rectangle selects the cells whose line has a vertex in it and
 * sends their observations; with indication on, the pointer's nearest line is indicated.
 */
public class HDClusterViewer_New extends JPanel implements SelectionListener, IndicationListener {

	private String[] attNames = new String[0];

	private BasicCell[] cells = new BasicCell[0];

	/**
	 * null means the axes follow the attribute order.
	 */
	private int[] order;

	private boolean indicationEnabled;

	/**
	 * Index of the indicated cell, or -1 for none.
	 */
	private int indicated = -1;

	/**
	 * Holds indices into cells, not observation ids.
	 */
	private HashSet<Integer> selected = new HashSet<Integer>();

	/**
	 * The rectangle being dragged, or null when no drag is in progress.
	 */
	private Rectangle drag;

	private EventListenerList listeners = new EventListenerList();

	public HDClusterViewer_New() {
		setBackground(Color.white);
		// One adapter handles both press/release and drag/move, so it is registered as both a
		// mouse listener and a motion listener.
		MouseAdapter m = new MouseAdapter() {
			int x0, y0;

			public void mousePressed(MouseEvent e) {
				x0 = e.getX();
				y0 = e.getY();
			}

			public void mouseDragged(MouseEvent e) {
				// Built from the pressed corner and the current point with min and abs, so
				// dragging up or left still gives a positive size.
				drag = new Rectangle(Math.min(x0, e.getX()), Math.min(y0, e.getY()), Math.abs(e.getX() - x0), Math.abs(e.getY() - y0));
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				// A click without a drag leaves drag null and keeps the current selection.
				if (drag != null)
					select(drag);
				drag = null;
				repaint();
			}

			public void mouseMoved(MouseEvent e) {
				if (indicationEnabled)
					indicate(e.getX(), e.getY());
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	public void setAttributeNames(String[] names) {
		attNames = (names == null) ? new String[0] : names;
		// New names drop the axis order, so setOrderredDimensions must be called after this
		// method.
		order = null;
		repaint();
	}

	public void setCells(BasicCell[] cells) {
		this.cells = (cells == null) ? new BasicCell[0] : cells;
		// Old highlight indices would point into the old array.
		selected.clear();
		indicated = -1;
		repaint();
	}

	/** The axes from left to right, as positions in the attribute names. */
	public void setOrderredDimensions(int[] order) {
		this.order = order;
		repaint();
	}

	public void setIndicationEnabled(boolean b) {
		indicationEnabled = b;
	}

	public JComponent getPCPCanvas() {
		return this;
	}

	private int[] axes() {
		if (order != null)
			return order;
		int n = attNames.length;
		// Without names, the number of axes comes from the first cell's dimensions.
		if (n == 0 && cells.length > 0)
			n = cells[0].getDimensions().length;
		int[] a = new int[n];
		for (int i = 0; i < n; i++)
			a[i] = i;
		return a;
	}

	/** The screen points of each cell's line: [cell][axis] = {x, y}. */
	private int[][][] lines() {
		int[] axes = axes();
		// The plot runs from y=20 down to 25 pixels above the bottom edge.
		int w = getWidth(), h = getHeight(), top = 20, bottom = h - 25;
		double[] min = new double[axes.length], max = new double[axes.length];
		java.util.Arrays.fill(min, Double.MAX_VALUE);
		java.util.Arrays.fill(max, -Double.MAX_VALUE);
		// Each axis is scaled to the range of the cells' non-NaN values.
		for (BasicCell c : cells)
			for (int a = 0; a < axes.length; a++) {
				double v = c.getSyntheticValue(axes[a]);
				if (!Double.isNaN(v)) {
					min[a] = Math.min(min[a], v);
					max[a] = Math.max(max[a], v);
				}
			}
		int[][][] pts = new int[cells.length][axes.length][2];
		for (int c = 0; c < cells.length; c++)
			for (int a = 0; a < axes.length; a++) {
				double v = cells[c].getSyntheticValue(axes[a]);
				// A constant axis, or one with only NaN values, puts every cell at the middle.
				double f = (max[a] > min[a]) ? (v - min[a]) / (max[a] - min[a]) : 0.5;
				// Axes are spaced evenly between 40-pixel margins; for example, width 480 with 3
				// axes gives x = 40, 240 and 440. A single axis sits at the centre.
				pts[c][a][0] = 40 + (axes.length > 1 ? a * (w - 80) / (axes.length - 1) : (w - 80) / 2);
				// A missing value is drawn at the bottom of its axis.
				pts[c][a][1] = Double.isNaN(v) ? bottom : (int) (bottom - f * (bottom - top));
			}
		return pts;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int[] axes = axes();
		int h = getHeight();
		int[][][] pts = lines();
		g.setColor(Color.gray);
		for (int a = 0; a < axes.length; a++) {
			// Uses the same spacing as lines, so the polylines meet the axes.
			int x = 40 + (axes.length > 1 ? a * (getWidth() - 80) / (axes.length - 1) : (getWidth() - 80) / 2);
			g.drawLine(x, 20, x, h - 25);
			// Only axes that have a name are labelled.
			if (axes[a] < attNames.length)
				g.drawString(attNames[axes[a]], x - 20, h - 8);
		}
		Graphics2D g2 = (Graphics2D) g;
		for (int c = 0; c < cells.length; c++) {
			Color col = cells[c].getHDColor();
			// Selected or indicated cells are drawn black and thick; a cell without a colour is
			// drawn blue.
			boolean hi = selected.contains(c) || c == indicated;
			g2.setColor(hi ? Color.black : (col == null ? Color.blue : col));
			g2.setStroke(new BasicStroke(hi ? 3 : 1));
			for (int a = 1; a < axes.length; a++)
				g2.drawLine(pts[c][a - 1][0], pts[c][a - 1][1], pts[c][a][0], pts[c][a][1]);
			// A single axis gives no segments, so a dot marks each cell.
			if (axes.length == 1)
				g2.fillOval(pts[c][0][0] - 3, pts[c][0][1] - 3, 7, 7);
		}
		// Reset so the drag rectangle is drawn thin.
		g2.setStroke(new BasicStroke(1));
		if (drag != null) {
			g.setColor(Color.black);
			g.drawRect(drag.x, drag.y, drag.width, drag.height);
		}
	}

	private void select(Rectangle r) {
		int[][][] pts = lines();
		// A drag replaces the previous selection rather than adding to it.
		selected.clear();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int c = 0; c < cells.length; c++)
			for (int[] p : pts[c])
				if (r.contains(p[0], p[1])) {
					selected.add(c);
					for (Object o : cells[c].getInstances())
						ids.add(idOf(o));
					// One vertex inside is enough; breaking here stops the cell's observations
					// from being added twice.
					break;
				}
		int[] sel = new int[ids.size()];
		for (int i = 0; i < sel.length; i++)
			sel[i] = ids.get(i);
		SelectionEvent e = new SelectionEvent(this, sel);
		// Fired even when nothing was hit, so an empty drag tells listeners the selection is
		// empty.
		for (SelectionListener l : listeners.getListeners(SelectionListener.class))
			l.selectionChanged(e);
	}

	private void indicate(int x, int y) {
		int[][][] pts = lines();
		int best = -1;
		// Only vertices closer than 6 pixels count, and the first closest vertex wins ties.
		double bestD = 6;
		for (int c = 0; c < cells.length; c++)
			for (int[] p : pts[c]) {
				double d = Math.hypot(p[0] - x, p[1] - y);
				if (d < bestD) {
					bestD = d;
					best = c;
				}
			}
		// An unchanged indication sends no event and causes no repaint.
		if (best == indicated)
			return;
		indicated = best;
		repaint();
		Object[] inst = (best < 0) ? new Object[0] : cells[best].getInstances();
		// Only the first observation of the cell is sent; the id is -1 when the cell has none or
		// the pointer is away from all lines.
		IndicationEvent e = new IndicationEvent(this, inst.length > 0 ? idOf(inst[0]) : -1);
		for (IndicationListener l : listeners.getListeners(IndicationListener.class))
			l.indicationChanged(e);
	}

	private static int idOf(Object o) {
		// Objects of any other type map to -1.
		if (o instanceof BasicInstance)
			return ((BasicInstance) o).getId();
		return (o instanceof InstanceData) ? ((InstanceData) o).getId() : -1;
	}

	/** Highlights the cells that hold a selected observation. */
	public void selectionChanged(SelectionEvent e) {
		HashSet<Integer> ids = new HashSet<Integer>();
		// A null selection clears all highlights.
		if (e.getSelection() != null)
			for (int i : e.getSelection())
				ids.add(i);
		// Only the highlight changes; no event is fired back to listeners.
		selected.clear();
		for (int c = 0; c < cells.length; c++)
			for (Object o : cells[c].getInstances())
				if (ids.contains(idOf(o)))
					selected.add(c);
		repaint();
	}

	/** Highlights the cell that holds the indicated observation. */
	public void indicationChanged(IndicationEvent e) {
		if (!indicationEnabled)
			return;
		indicated = -1;
		// The first cell holding the id wins.
		for (int c = 0; c < cells.length && indicated < 0; c++)
			for (Object o : cells[c].getInstances())
				if (idOf(o) == e.getIndication())
					indicated = c;
		repaint();
	}

	public void addSelectionListener(SelectionListener l) {
		listeners.add(SelectionListener.class, l);
	}

	public void removeSelectionListener(SelectionListener l) {
		listeners.remove(SelectionListener.class, l);
	}

	public void addIndicationListener(IndicationListener l) {
		listeners.add(IndicationListener.class, l);
	}

	public void removeIndicationListener(IndicationListener l) {
		listeners.remove(IndicationListener.class, l);
	}
}
