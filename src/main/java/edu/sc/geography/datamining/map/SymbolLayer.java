/*
 * Subclasses compute their symbol shapes in map units inside rebuild and hand them over through
 * setSymbols. drawLayer then paints every shape, fading the unselected ones whenever the Map holds
 * a selection for this layer. drawIndication outlines the one shape at the Map's indication.
 * Colors, stroke widths and transparency come from fields inherited from GeneralLayer. Two
 * copy-on-write listener lists pass size changes to other symbol layers and selections to other
 * components.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;
import edu.sc.geography.datamining.map.event.SymbolLayerEvent;
import edu.sc.geography.datamining.map.event.SymbolLayerListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Vector;

/**
 * A layer of symbols (flow lines, nodes) built in map units over a base data layer, with symbol
 * sizes given in pixels at the map scale of the time. It tells SymbolLayerListeners when its
 * symbol sizes change and listens to other symbol layers.
 */
public abstract class SymbolLayer extends GeneralLayer implements SymbolLayerListener {
	/**
	 * Styles for setStyle: straight or curved lines.
	 */
	public static final int STRAIGHT = 0;
	public static final int CURVED = 1;

	protected Layer baseLayer;
	/**
	 * Only CURVED is tested by the subclasses, so any other value draws straight lines.
	 */
	protected int style = STRAIGHT;
	/**
	 * An add replaces this Vector with a copy instead of changing it, so a fire loop already
	 * walking the old Vector never sees the change.
	 */
	private transient Vector symbolLayerListeners;
	private transient Vector selectionListeners;

	public SymbolLayer(Layer base, boolean fill, boolean drawBoundary) {
		baseLayer = base;
		this.fill = fill;
		this.drawBoundary = drawBoundary;
	}

	/**
	 * Sets the symbols, in map units; the Map rebuilds their screen copies.
	 */
	protected void setSymbols(Shape[] s) {
		// No copy is made: the caller's array is held as both originalShapes and shapes, so later
		// changes to its elements show in both.
		originalShapes = s;
		shapes = s;
		shapesTransform = null;
	}

	/**
	 * STRAIGHT or CURVED; the symbols are rebuilt.
	 */
	public void setStyle(int s) {
		style = s;
		rebuild();
	}

	/**
	 * Builds the symbols again from the data last set.
	 */
	protected abstract void rebuild();

	/**
	 * Another symbol layer changed its sizes; the default does nothing.
	 */
	public void symboLayerChanged(SymbolLayerEvent e) {
	}

	public void drawLayer(Graphics2D g2d, Map m, int layer_id) {
		if (shapes == null)
			return;
		// There is one selection array per layer id. Null means nothing is selected on this layer,
		// and ids outside 0..shapes.length-1 are dropped rather than thrown.
		int[] sel = m.selection[layer_id];
		boolean[] selected = new boolean[shapes.length];
		if (sel != null)
			for (int i : sel)
				if (i >= 0 && i < selected.length)
					selected[i] = true;
		for (int i = 0; i < shapes.length; i++) {
			// with a selection, the others are drawn faint
			int alpha = sel == null || selected[i] ? transparency : 40;
			// Selected symbols, or all of them when nothing is selected, use transparency; the
			// rest get alpha 40 of 255.
			if (fill) {
				// Per-symbol colors take precedence over fillColor and are read by symbol index,
				// so observationColors needs at least shapes.length entries. A null color leaves
				// that symbol unfilled.
				Color c = observationColors != null ? observationColors[i] : fillColor;
				if (c != null) {
					// An alpha outside 0..255, such as a negative transparency, keeps the color's
					// own alpha instead of replacing it.
					g2d.setColor(alpha >= 0 && alpha <= 255 ? new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha) : c);
					g2d.fill(shapes[i]);
				}
			}
			if (drawBoundary && drawColor != null) {
				// The stroke width comes from observationSizes, read by symbol index, or else from
				// defaultLineWidth.
				g2d.setStroke(new BasicStroke(observationSizes != null ? observationSizes[i] : defaultLineWidth));
				g2d.setColor(drawColor);
				g2d.draw(shapes[i]);
			}
		}
	}

	public void drawIndication(Graphics2D g2d, Map m) {
		// A negative indication means none. The cyan 2-pixel outline is drawn over what drawLayer
		// painted.
		if (shapes != null && m.indication >= 0 && m.indication < shapes.length) {
			g2d.setColor(Color.cyan);
			g2d.setStroke(new BasicStroke(2f));
			g2d.draw(shapes[m.indication]);
		}
	}

	public synchronized void addSymbolLayerListener(SymbolLayerListener l) {
		// A null listener, or one already present, is ignored.
		Vector v = symbolLayerListeners == null ? new Vector(2) : (Vector) symbolLayerListeners.clone();
		if (l != null && !v.contains(l)) {
			v.addElement(l);
			symbolLayerListeners = v;
		}
	}

	protected void fireSymbolLayerChanged(SymbolLayerEvent e) {
		// The field is read once, so an add during the loop, which swaps in a new Vector, does not
		// change this pass.
		Vector listeners = symbolLayerListeners;
		if (listeners != null)
			for (int i = 0; i < listeners.size(); i++)
				((SymbolLayerListener) listeners.elementAt(i)).symboLayerChanged(e);
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		// This uses the same copy-on-write scheme as addSymbolLayerListener; duplicates are
		// ignored.
		Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	/**
	 * Sends a selection of this layer's symbols to its SelectionListeners.
	 */
	public void fireSelectionChanged(SelectionEvent e) {
		Vector listeners = selectionListeners;
		if (listeners != null)
			for (int i = 0; i < listeners.size(); i++)
				((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
	}
}
