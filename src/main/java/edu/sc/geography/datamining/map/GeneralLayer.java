/*
 * Holds each layer's shapes twice: in map units (originalShapes) and in screen pixels (shapes).
 * The Map calls transform with its current view, and shapes are rebuilt only when that view has
 * changed. Hit testing works on the screen shapes. findSelectedShapes returns the topmost shape
 * under a pixel, and findPointSelection turns that hit into a new selection for single or toggle
 * mode. Subclasses draw from the shapes together with the color, size, label and fill settings
 * kept here.
 */
package edu.sc.geography.datamining.map;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * The common part of every layer a Map draws: the shapes in map units, their copies in screen
 * pixels (shapes), the drawing settings and the hit test. Layer (data layers) and SymbolLayer
 * (flow and node symbols) extend it.
 */
public abstract class GeneralLayer {
	/**
	 * findPointSelection mode: the hit shape alone is selected.
	 */
	public static final int SELECTION_SINGLE = 11111;
	/**
	 * findPointSelection mode: the hit shape is added to, or removed from, the current selection.
	 */
	public static final int SELECTION_TOGGLE = 22222;

	/**
	 * Shapes in screen pixels, rebuilt by the Map from originalShapes whenever the view changes.
	 */
	public Shape[] shapes;
	/**
	 * These are the source shapes in map units. They are never changed by transform, so every
	 * rebuild of the screen shapes starts from them.
	 */
	protected Shape[] originalShapes;
	/**
	 * The transform shapes were last built with; null when they must be rebuilt.
	 */
	protected AffineTransform shapesTransform;

	public boolean visible = true;
	public boolean fill = true;
	public boolean drawBoundary = true;

	/**
	 * The layer's slot in its Map. Map.replaceLayer sets it, and it stays -1 until then.
	 */
	protected int id = -1;
	protected Color drawColor = Color.darkGray;
	protected Color fillColor = Color.lightGray;
	protected Color labelColor;
	protected float defaultLineWidth = 1f;
	/**
	 * The default of -1 is outside 0..255, so transparency starts off.
	 */
	protected int transparency = -1;
	protected int[] observationSizes;
	protected Color[] observationColors;
	protected boolean variableSize = false;
	protected boolean variableColor = false;
	protected boolean drawLabel = false;
	protected String[] labels;
	protected int indication = -1;

	public abstract void drawLayer(Graphics2D g2d, Map m, int layer_id);

	public void drawIndication(Graphics2D g2d, Map m) {
	}

	/**
	 * Rebuilds the screen shapes when the transform differs from the one they were built with.
	 * Rectangles stay rectangles, so point layers can still read their corners.
	 */
	void transform(AffineTransform at) {
		// Skipping the rebuild when the transform is unchanged lets every repaint call this
		// cheaply. Clearing shapesTransform to null forces the next call to rebuild.
		if (originalShapes == null || at.equals(shapesTransform))
			return;
		Shape[] s = new Shape[originalShapes.length];
		for (int i = 0; i < s.length; i++) {
			Shape t = at.createTransformedShape(originalShapes[i]);
			// A Rectangle2D is transformed into a general path. Taking its bounds turns it back
			// into a rectangle, which matches exactly because the Map's transform only scales
			// (with y flipped) and translates.
			s[i] = originalShapes[i] instanceof Rectangle2D ? t.getBounds2D() : t;
		}
		shapes = s;
		// A copy of the transform is kept so that later changes to the caller's object cannot make
		// the equality test pass wrongly.
		shapesTransform = new AffineTransform(at);
	}

	/**
	 * Bounds of the shapes in map units, or null when there are none.
	 */
	Rectangle2D getExtent() {
		// Null shapes are skipped. Each bounds box after the first is merged into r with add.
		Rectangle2D r = null;
		if (originalShapes != null)
			for (Shape s : originalShapes) {
				if (s == null)
					continue;
				if (r == null)
					r = s.getBounds2D();
				else
					r.add(s.getBounds2D());
			}
		return r;
	}

	/**
	 * Returns {index} of the shape under (x, y) in screen pixels, or {-1}. A shape is hit when it
	 * contains the point or its outline passes within 3 pixels.
	 */
	protected int[] findSelectedShapes(int x, int y) {
		if (shapes != null) {
			// The search runs from the last shape down, so the shape drawn last (on top) wins when
			// shapes overlap.
			for (int i = shapes.length - 1; i >= 0; i--)
				if (shapes[i] != null && shapes[i].contains(x, y))
					return new int[] { i };
			// A stroke 6 pixels wide reaches 3 pixels on each side of an outline. The 6 by 6 box
			// around the point is a cheap bounds check before the costlier stroked-shape test.
			BasicStroke near = new BasicStroke(6f);
			Rectangle2D box = new Rectangle2D.Double(x - 3, y - 3, 6, 6);
			for (int i = shapes.length - 1; i >= 0; i--)
				if (shapes[i] != null && shapes[i].getBounds2D().intersects(box)
						&& near.createStrokedShape(shapes[i]).contains(x, y))
					return new int[] { i };
		}
		return new int[] { -1 };
	}

	/**
	 * Returns the selection after a click at (x, y): null when nothing is hit, {index} in
	 * SELECTION_SINGLE mode or without a current selection, and otherwise the current selection
	 * with the hit shape added or removed.
	 */
	public int[] findPointSelection(int x, int y, int[] current, int mode) {
		int[] hit = findSelectedShapes(x, y);
		// A miss comes back from findSelectedShapes as {-1}. The null and empty checks cover
		// subclasses that return those instead.
		if (hit == null || hit.length == 0 || hit[0] < 0)
			return null;
		if (current == null || mode == SELECTION_SINGLE)
			return hit;
		// Toggle: every entry equal to the hit is dropped, and the hit is appended only when
		// nothing was dropped. With current {2, 5}, a hit on 5 gives {2}, and a hit on 7 gives {2,
		// 5, 7}.
		int n = 0;
		int[] out = new int[current.length + 1];
		for (int c : current)
			if (c != hit[0])
				out[n++] = c;
		if (n == current.length)
			out[n++] = hit[0];
		return java.util.Arrays.copyOf(out, n);
	}

	public int getId() {
		return id;
	}

	public Color getDrawColor() {
		return drawColor;
	}

	public void setDrawColor(Color c) {
		drawColor = c;
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public void setFill(boolean b) {
		fill = b;
	}

	public void setDrawBoundary(boolean b) {
		drawBoundary = b;
	}

	public void setDefaultLineWidth(float w) {
		defaultLineWidth = w;
	}

	/**
	 * An alpha in 0..255 applied to the observation colors when drawn; anything else leaves them.
	 */
	public void setFillClrTransparency(int alpha) {
		transparency = alpha;
	}

	/**
	 * Sizes (line widths or symbol diameters in pixels), one per shape; they also turn on
	 * variableSize.
	 */
	public void setObservationSizes(int[] sizes) {
		observationSizes = sizes;
		// A null array switches variable sizing off again.
		variableSize = sizes != null;
	}

	public Color[] getObservationColors() {
		return observationColors;
	}

	public void setObservationColors(Color[] c) {
		observationColors = c;
		// Map.setLayerColors calls this, so a null array turns variable colors off.
		variableColor = c != null;
	}
}
