/*
 * Draws a point layer as ovals placed at each shape's bounds, sized by per-observation sizes or a
 * 3-pixel default, and colored from the Map's per-layer observation colors. drawLayer reads the
 * selection and colors for its layer_id from the Map. With no selection, every point is filled and
 * outlined. Otherwise all points are filled plainly, and the selected ones are redrawn on top with
 * their colors, outlines and labels. drawIndication overlays the single point at Map.indication at
 * triple size, and findSelectedShapes maps a mouse position to the nearest point within 10 pixels.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.db.dbase.DBaseFile;
import edu.raltetro.geovista.io.geog.ShapeFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A point layer is a layer with only points. It draws points in different
 * sizes and colors
 */
public class LayerPoint extends Layer {

	/**
	 * Oval diameter in pixels when variableSize is off; drawIndication triples it.
	 */
	private int defaultsize = 3;

	//================================ different sizes of ellipses
	protected static int[] ndSizes = { 5, 10, 15, 20, 25, 30, 35, 40, 45 };

	/**
	 * Rebuilt from shapes on every drawLayer call and indexed like shapes; label text is centered
	 * on these points.
	 */
	protected double[][] centroids;

	/**
	 * Points start out filled with a yellow outline.
	 */
	public LayerPoint(final Shape[] layershapes, final int type) {
		super(layershapes, type);
		fill = true;
		drawBoundary = true;
		drawColor = Color.yellow;
	}

	public LayerPoint(final ShapeFile layer, final DBaseFile dbasefile) {
		super(layer, dbasefile);
		fill = true;
		drawBoundary = true;
		drawColor = Color.yellow;
	}

	@Override
	public void drawLayer(Graphics2D g2d, final Map m, final int layer_id) {

		if (shapes == null) {
			return;
		}

		indication = -1;
		// labels are placed at the centroids of the current screen shapes
		centroids = MapUtil.getCentroids(shapes);
		int[] selection = m.selection[layer_id];
		Color[] color = m.observationColors[layer_id];

		// color is the Map's own array, so this rewrites the Map's entries in place: each keeps
		// its RGB and takes transparency as alpha, e.g. transparency 128 turns opaque red into
		// half-transparent red.
		if (transparency >= 0 && transparency <= 255 && color != null) {
			for (int i = 0; i < color.length; i++) {
				int r = color[i].getRed();
				int g = color[i].getGreen();
				int b = color[i].getBlue();
				color[i] = new Color(r, g, b, transparency);
			}
		}
		
		if (selection == null || selection.length == 0) {
			//initial draw of map
			for (int i = 0; i < shapes.length; i++) {
				int w;
				int h;
				if (variableSize) {
					w = observationSizes[i];
					h = w;
				} else {
					w = defaultsize;
					h = defaultsize;
				}

				Shape shp = (shapes[i]);
				// Integer division halves the size, so for w = 5 the oval's left edge sits 2
				// pixels left of the bounds' min x and its top edge 2 pixels above the max y.
				int x = (int) Math.round(shp.getBounds().getMinX() - w / 2);
				int y = (int) Math.round(shp.getBounds().getMaxY() - h / 2);

				// If neither colors nor fillColor applies, the fill uses whatever color the
				// Graphics2D already holds, such as drawColor left from the previous point.
				if (color != null && fill) {
					g2d.setColor(color[i]);
				} else if (fillColor != null && fill) {
					g2d.setColor(fillColor);
				}
				g2d.fillOval(x, y, w, h);

				g2d.setColor(drawColor);
				if (drawBoundary) {
					float linewidth = defaultLineWidth;
					BasicStroke stroke = new BasicStroke(linewidth);
					g2d.setStroke(stroke);
					g2d.drawOval(x, y, w, h);
				}
			}
			// Draw selected observations only if they exist
		} else {
			//This is for already drawn map
			for (int i = 0; i < shapes.length; i++) {

				// draw all points first
				int w;
				int h;
				if (variableSize) {
					w = observationSizes[i];
					h = w;
				} else {
					w = defaultsize;
					h = defaultsize;
				}

				Shape shp = (shapes[i]);
				int x = (int) Math.round(shp.getBounds().getMinX() - w / 2);
				int y = (int) Math.round(shp.getBounds().getMaxY() - h / 2);

				// Background pass: unselected points get fillColor only and no outline; the
				// selected ones are painted over them below.
				if (fillColor != null && fill) {
					g2d.setColor(fillColor);
				}
				g2d.fillOval(x, y, w, h);
			}
			for (int i = 0; i < selection.length; i++) {
				int idx = selection[i];

				int w;
				int h;
				// Unlike the other passes, this size follows observationSizes whenever it exists,
				// regardless of variableSize.
				if (observationSizes != null) {
					w = observationSizes[idx];
					h = w;
				} else {
					w = defaultsize;
					h = defaultsize;
				}

				Shape shp = (shapes[idx]);
				int x = (int) Math.round(shp.getBounds().getMinX() - w / 2);
				int y = (int) Math.round(shp.getBounds().getMaxY() - h / 2);

				if (color != null && fill) {
					g2d.setColor(color[idx]);
				} else if (fillColor != null && fill) {
					g2d.setColor(fillColor);
				}
				g2d.fillOval(x, y, w, h);

				g2d.setColor(drawColor);
				if (drawBoundary) {
					float linewidth = defaultLineWidth;
					BasicStroke stroke = new BasicStroke(linewidth);
					g2d.setStroke(stroke);
					g2d.drawOval(x, y, w, h);
				}
				// Labels are drawn only for selected points; without a labelColor they take
				// drawColor, set just above.
				if (labels != null && drawLabel) {
					if (labelColor != null) {
						g2d.setColor(labelColor);
					}
					FontMetrics fm = g2d.getFontMetrics();
					if (labels[idx] != null) {
						int labelWidth = fm.stringWidth(labels[idx]);
						int labelHeight = fm.getHeight();
						g2d.drawString(labels[idx],
								(int) centroids[idx][0] - labelWidth / 2,
								(int) centroids[idx][1] + labelHeight / 2);
					}
				}
			}
		}
	}

	// End of draw

	protected int[] findSelectedShapes(int msX, int msY) {
		// Returns a one-element array holding the index of the shape whose rectangle origin is
		// nearest the mouse, or -1 when none lies within 10 pixels; e.g. a mouse at (100,100) and
		// an origin at (103,104) are 5 apart, so that shape is chosen.
		int[] theSelected = null;
		// shapes that are not rectangles end up in the catch and select nothing
		try {
			Point2D.Float pMouse = new Point2D.Float(msX, msY);
			int currentBestId = -1;
			double minDistance = Integer.MAX_VALUE;
			for (int i = 0; i < shapes.length; i++) {
				double originalX = ((Rectangle2D) shapes[i]).getX();
				double originalY = ((Rectangle2D) shapes[i]).getY();
				double tempvalue = pMouse.distance(originalX, originalY);
				if (tempvalue < minDistance) {
					minDistance = tempvalue;
					currentBestId = i;
				}
			}
			if (minDistance < 10) {
				theSelected = new int[1];
				theSelected[0] = currentBestId;
			} else {
				theSelected = new int[1];
				theSelected[0] = -1;
			}
		} catch (Exception ee) {
			theSelected = new int[1];
			theSelected[0] = -1;
	    }
		return theSelected;
	}

	// ======================================================
	@Override
	public void drawIndication(Graphics2D g2d, final Map m) {
		if (shapes == null) {
			return;
		}

		// Any indication outside the index range of shapes, such as -1, draws nothing.
		if ((m.indication < 0) || (m.indication >= shapes.length)) {
			return;
		}

		// The indicated shape is drawn at three times its size, so the default 3 becomes 9 pixels. Colors
		// come from the layer's observationColors, not the map's.
		{
			int i = m.indication;
			int w;
			int h;
			if (variableSize) {
				w = observationSizes[i] * 3;
				h = w;
			} else {
				w = defaultsize * 3;
				h = defaultsize * 3;
			}
			Shape shp = (shapes[i]);
			// Here the oval is centered on the bounds' x and y corner, not on the min-x/max-y
			// corner that drawLayer uses.
			int x = (int) Math.round(shp.getBounds().getX() - w / 2);
			int y = (int) Math.round(shp.getBounds().getY() - h / 2);

			if (variableColor && observationColors != null) {
				g2d.setColor(observationColors[i]);
			} else {
				g2d.setColor(fillColor);
			}
			g2d.fillOval(x, y, w, h);
			g2d.setColor(drawColor);
			g2d.drawOval(x, y, w, h);
		}

	}
	// =============================================
}
