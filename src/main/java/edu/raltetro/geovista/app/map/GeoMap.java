/*
 * Swing panel that takes shapes from data set events and keeps per-observation colors and the
 * current selection, redrawing on every change. Painting recomputes the map-to-screen transform
 * from the shapes' bounds, and clicks reuse the last transform to find the shape under the mouse.
 * The click handler builds the new selection, repaints, and fires the selection to listeners.
 */
package edu.raltetro.geovista.app.map;

import edu.raltetro.geovista.data.shapefile.ShapeFileToShape;
import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.DataSetEvent;
import edu.raltetro.geovista.ui.event.DataSetListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Map of the observations of a data set, drawn from its shapes to fit the panel. Observations take
 * the colors an outside view sends (one per observation); selected ones are outlined and the others
 * faded. Clicking a shape selects it (shift adds), and the selection goes to the SelectionListeners.
 */
public class GeoMap extends JPanel implements DataSetListener, ColorArrayListener, SelectionListener {
	private Shape[] shapes;
	private Color[] colors;
	/**
	 * Indexes into shapes; empty means nothing is selected, which also turns fading off.
	 */
	private int[] selection = new int[0];
	/**
	 * Set by each paint; it is the identity until the first paint, so early clicks use raw map
	 * coordinates.
	 */
	private AffineTransform toScreen = new AffineTransform();
	private EventListenerList listeners = new EventListenerList();

	/** The map gets its shapes from the data set events, whatever useLegend says; it draws no legend. */
	public GeoMap(boolean useLegend) {
		setBackground(Color.white);
		setPreferredSize(new Dimension(500, 400));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				clicked(e.getX(), e.getY(), e.isShiftDown());
			}
		});
	}

	public void dataSetChanged(DataSetEvent e) {
		if (e.getSource() instanceof ShapeFileToShape)
			setShapes(((ShapeFileToShape) e.getSource()).getOutputDataSetForApps().getShapeData());
	}

	public void setShapes(Shape[] shapes) {
		this.shapes = shapes;
		// Colors and selection belonged to the old shapes, so they are dropped.
		colors = null;
		selection = new int[0];
		repaint();
	}

	public void colorArrayChanged(ColorArrayEvent e) {
		colors = e.getColors();
		repaint();
	}

	public void selectionChanged(SelectionEvent e) {
		selection = e.getSelection() == null ? new int[0] : e.getSelection();
		repaint();
	}

	public void addSelectionListener(SelectionListener l) {
		listeners.add(SelectionListener.class, l);
	}

	public void removeSelectionListener(SelectionListener l) {
		listeners.remove(SelectionListener.class, l);
	}

	private void clicked(int x, int y, boolean add) {
		if (shapes == null)
			return;
		Point2D p;
		try {
			// A transform that cannot be inverted, such as one with zero scale, makes the click do
			// nothing.
			p = toScreen.inverseTransform(new Point2D.Double(x, y), null);
		} catch (Exception ex) {
			return;
		}
		java.util.TreeSet<Integer> sel = new java.util.TreeSet<Integer>();
		// Without shift the new selection starts empty, so a plain click on an already selected
		// shape keeps it selected alone, and a click on empty space clears the selection.
		if (add)
			for (int s : selection)
				sel.add(s);
		for (int i = 0; i < shapes.length; i++)
			if (shapes[i].contains(p) || shapes[i].getBounds2D().getWidth() == 0 && p.distance(shapes[i].getBounds2D().getX(), shapes[i].getBounds2D().getY()) * toScreen.getScaleX() < 4) {
				if (!sel.remove(i))
					sel.add(i);
				break;
			}
		selection = new int[sel.size()];
		int k = 0;
		for (int s : sel)
			selection[k++] = s;
		repaint();
		SelectionEvent e = new SelectionEvent(this, selection);
		for (SelectionListener l : listeners.getListeners(SelectionListener.class))
			l.selectionChanged(e);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (shapes == null || shapes.length == 0)
			return;
		Rectangle2D box = shapes[0].getBounds2D();
		for (Shape s : shapes)
			box.add(s.getBounds2D());
		// Leaves a 5-pixel margin on each side and uses the same scale on both axes; the 1e-9
		// floor avoids division by zero for a single point. Example: a box 100 by 50 in a 510 by
		// 410 panel gives min(5, 8) = 5.
		double scale = Math.min((getWidth() - 10) / Math.max(box.getWidth(), 1e-9), (getHeight() - 10) / Math.max(box.getHeight(), 1e-9));
		// Map y grows upwards, screen y downwards.
		toScreen = new AffineTransform(scale, 0, 0, -scale, 5 - box.getMinX() * scale, 5 + box.getMaxY() * scale);
		boolean[] selected = new boolean[shapes.length];
		for (int s : selection)
			if (s >= 0 && s < selected.length)
				selected[s] = true;
		Graphics2D g2 = (Graphics2D) g;
		for (int i = 0; i < shapes.length; i++) {
			Shape s = toScreen.createTransformedShape(shapes[i]);
			if (shapes[i].getBounds2D().getWidth() == 0)
				s = new Rectangle2D.Double(s.getBounds2D().getX() - 2, s.getBounds2D().getY() - 2, 4, 4);
			Color c = colors != null && i < colors.length && colors[i] != null ? colors[i] : Color.lightGray;
			if (selection.length > 0 && !selected[i])
				c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 70);
			g2.setColor(c);
			g2.fill(s);
			g2.setColor(selected[i] ? Color.black : Color.gray);
			g2.setStroke(new BasicStroke(selected[i] ? 2f : 1f));
			g2.draw(s);
		}
	}
}
