/*
 * Draws map layers of AWT shapes and shows a tooltip for the feature under the mouse. Subclasses
 * supply the layers through the abstract methods. mouseMoved asks for the top visible layer,
 * hit-tests it with findPolygonSelection or findPointSelection, and reads the first attribute of
 * the hit feature. Callers set per-observation colors, sizes and selected ids, which drawTopLayer
 * reads by shape index, so each of those arrays must line up with the shape array of the layer
 * drawn. The arrays are stored as given, not copied.
 */
package edu.sc.geography.datamining.vis.matrix;

import edu.raltetro.geovista.datamining.util.MathUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public abstract class MapLet extends JPanel implements MouseListener,
		MouseMotionListener {
	public static final int MODE_ZOOM_IN = 1;
	public static final int MODE_ZOOM_OUT = 2;
	public static final int MODE_PANNING = 3;
	public static final int MODE_SELECT = 4;
	public static final int MODE_NONE = 0;
	private Color[] observationColors;
	private double[] observationSizes;
	private int[] selectedIds;
	protected Color[] colors = new Color[] { Color.darkGray, Color.red,
			Color.BLUE, Color.green, Color.yellow, Color.orange, Color.magenta,
			Color.black, Color.pink, Color.cyan };
	ToolTipManager ttm = ToolTipManager.sharedInstance();

	public MapLet() {
		super();
		setBackground(Color.white);
		addMouseListener(this);
		addMouseMotionListener(this);
		setSize(800, 800);
		// These settings go on the shared ToolTipManager, so they apply to every component that
		// uses it, not just this panel.
		ttm.setInitialDelay(50);
		ttm.setEnabled(true);
		ttm.setLightWeightPopupEnabled(true);

		ttm.registerComponent(this);
	}

	public void setObservationColors(Color[] colorsNocopy) {
		// A null array makes drawTopLayer fall back to its default blue symbols, and a null entry
		// leaves that one observation undrawn.
		observationColors = colorsNocopy;
	}

	/**
	 * Must return -1 when no layer is visible; mouseMoved then returns early and leaves the
	 * tooltip text as it was.
	 */
	public abstract int findTopVisibleLayer();

	public abstract Shape[] getLayerShapes(int layerId);

	public abstract int getLayerType(int layerId);

	public abstract String[] getLayerAttributesStr(int layerId);

	public abstract String[] getLayerAttributesNum(int layerId);

	/**
	 * Rows are indexed by feature, since mouseMoved reads the first column of the hovered
	 * feature's row.
	 */
	abstract public String[][] getLayerAttValuesStr(int layerId);

	abstract public double[][] getLayerAttValuesNum(int layerId);

	public void setSelectedObservationsInt(int[] selectionNocopy) {
		selectedIds = selectionNocopy;
	}

	public void setObservationSizes(double[] sizes) {
		// Sizes become symbol diameters in drawTopLayer. A negative minimum prints the message and
		// returns, so the previously set sizes stay in use.
		double min = MathUtil.getMin(sizes);
		if (min < 0) {
			try {
				throw new Exception("Symbol size cannot be negative. ");
			} catch (Exception ee) {
				System.out.println(ee);

				return;
			}
		}
		observationSizes = sizes;
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		int layerid = findTopVisibleLayer();
		if (layerid == -1)
			return;
		Shape[] shapes = getLayerShapes(layerid);
		int type = getLayerType(layerid);
		String[] mapAttStrNames = getLayerAttributesStr(layerid);
		String[] mapAttNumNames = getLayerAttributesNum(layerid);
		String[][] mapAttStrData = getLayerAttValuesStr(layerid);
		double[][] mapAttNumData = getLayerAttValuesNum(layerid);

		// layer types: 1 = point, 3 = polyline, 5 = polygon
		int selectionId = -1;
		// Only polygon and point layers are hit-tested; any other type keeps selectionId at -1 and
		// clears the tooltip.
		if (type == 5) {
			selectionId = findPolygonSelection(shapes, e.getX(), e.getY());
		} else if (type == 1) {
			selectionId = findPointSelection(shapes, e.getX(), e.getY());
		}

		if (selectionId > -1) {
			// The first string attribute is preferred over the first numeric one; with neither,
			// the tooltip text stays as it was.
			if (mapAttStrNames.length > 0) {
				setToolTipText("<html><b>" + mapAttStrData[selectionId][0]
						+ "</b></html>");
			} else if (mapAttNumNames.length > 0) {
				setToolTipText("<html><b>" + mapAttNumData[selectionId][0]
						+ "</b></html>");
			}
		} else {
			setToolTipText(null);
		}
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	private int currentPolySelection = -1;

	/**
	 * Returns the first shape in array order whose interior contains the mouse point, so with
	 * overlapping polygons the lower index wins. An empty array gives -1, and any exception is
	 * printed and also gives -1.
	 */
	protected int findPolygonSelection(Shape[] shapes, int msX, int msY) {
		try {
			java.awt.geom.Point2D.Float pMouse = new java.awt.geom.Point2D.Float(
					msX, msY);

			if (currentPolySelection != -1) {
				if (shapes.length > currentPolySelection) {
					if (shapes[currentPolySelection].contains(pMouse)) {
						return currentPolySelection;
					}
				}
			}

			for (int i = 0; i < shapes.length; i++) {
				if (shapes[i].contains(pMouse)) {
					return i;
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return -1;
	}

	protected int findPolylineSelection(Shape[] shapes, int msX, int msY) {

		return -1;
	}

	/**
	 * Picks the shape whose bounding-box corner (its minimum x and y, not its center) is nearest
	 * the mouse, and accepts it only when closer than 10 pixels. Example: corner (100,100) with
	 * mouse (106,108) gives distance 10, which is rejected; mouse (103,104) gives 5 and returns
	 * that index. An empty array or any exception gives -1.
	 */
	protected int findPointSelection(Shape[] points, int msX, int msY) {
		try {
			java.awt.geom.Point2D.Float pMouse = new java.awt.geom.Point2D.Float(
					msX, msY);
			int j = -1;
			double minDistance = Integer.MAX_VALUE;
			double originalX;
			double originalY;
			for (int i = 0; i < points.length; i++) {

				originalX = points[i].getBounds2D().getX();
				originalY = points[i].getBounds2D().getY();

				double tempvalue = pMouse.distance(originalX, originalY);
				if (tempvalue < minDistance) {
					minDistance = tempvalue;
					j = i;
				}
			}

			if (minDistance < 10) {
				return j;
			} else {
				return -1;
			}
		} catch (Exception ee) {
			return -1;
		}
	}

	protected void drawSelectedShape(Shape[] shapes, int type, int featureId,
			Color color) {
		if (featureId < 0)
			return;
		// Paints through getGraphics, straight onto the panel, rather than inside a paint pass.
		Graphics2D g2d = (Graphics2D) this
				.getGraphics();
		BasicStroke stroke = new BasicStroke(3.0f);
		g2d.setColor(color);
		g2d.setStroke(stroke);
		if (type == 1) {
			int w = 4;
			int h = 4;
			Shape shp = shapes[featureId];

			// w / 2 is integer division, so the 4-pixel square is shifted by 2 from the
			// bounding-box corner.
			int x = (int) (Math.round(shp.getBounds().getX() - w / 2));
			int y = (int) (Math.round(shp.getBounds().getY() - h / 2));
			g2d.drawRect(x, y, w, h);
		} else if (type == 5
				|| type == 3) {
			Shape shp = shapes[featureId];
			g2d.draw(shp);
		}
	}

	/**
	 * Draws a plain layer: points as 4-pixel squares, polygons filled then outlined, and polylines
	 * outlined only. A null fillColor skips the filling.
	 */
	protected void drawShapeLayer(Shape[] shapes, int type, Graphics2D g2d,
			Color drawColor, Color fillColor) {
		if (type == 1) {
			int w = 4;
			int h = 4;
			for (int i = 0; i < shapes.length; i++) {
				Shape shp = shapes[i];

				int x = (int) (Math.round(shp.getBounds().getX() - w / 2));
				int y = (int) (Math.round(shp.getBounds().getY() - h / 2));
				// The fill is drawn before the outline so that the outline stays visible on top.
				if (fillColor != null) {
					g2d.setColor(fillColor);
					g2d.fillRect(x, y, w, h);
				}
				g2d.setColor(drawColor);
				g2d.drawRect(x, y, w, h);
			}
		} else if (type == 5) {
			for (int i = 0; i < shapes.length; i++) {
				Shape shp = shapes[i];

				if (fillColor != null) {
					g2d.setColor(fillColor);
					g2d.fill(shp);
				}
				g2d.setColor(drawColor);
				g2d.draw(shp);
			}
		} else if (type == 3) {
			for (int i = 0; i < shapes.length; i++) {
				Shape shp = shapes[i];

				g2d.setColor(drawColor);
				g2d.draw(shp);
			}
		}
	}

	/**
	 * Draws the layer that carries the observation symbols. Point observation i is drawn at the
	 * center of shapes[i] with the diameter and color at index i, and polygon i gets fill color i.
	 * Selected ids are drawn last, in red, so they stay on top.
	 */
	protected void drawTopLayer(Shape[] shapes, int type, Graphics2D g2d,
			Color drawColor, Color fillColor) {
		if (type == 1) {
			BasicStroke stroke = new BasicStroke(2.0f);
			g2d.setStroke(stroke);
			for (int i = 0; i < shapes.length; i++) {
				Shape shp = shapes[i];

				int x = (int) (Math.round(shp.getBounds2D().getCenterX()));
				int y = (int) (Math.round(shp.getBounds2D().getCenterY()));

				// draw symbol
				int size;
				// The default diameter is 20; a given size is truncated to int, so 7.9 becomes 7.
				if (observationSizes == null) {
					size = 20;
				} else {
					size = (int) observationSizes[i];
				}
				if (observationColors == null) {
					g2d.setColor(Color.blue);
					g2d.fillOval(x - size / 2, y - size / 2, size, size);
				} else if (observationColors[i] != null) {
					// The black outline is drawn before the fill, so the fill covers the inner
					// part of the 2-pixel stroke and only a thin dark rim stays outside.
					g2d.setColor(Color.black);
					g2d.drawOval(x - size / 2, y - size / 2, size, size);

					g2d.setColor(observationColors[i]);
					g2d.fillOval(x - size / 2, y - size / 2, size, size);
				}
			}

			// draw selection
			if (selectedIds != null) {
				for (int si = 0; si < selectedIds.length; si++) {
					int id = selectedIds[si];

					Shape shp = shapes[id];

					int x = (int) (Math.round(shp.getBounds2D().getCenterX()));
					int y = (int) (Math.round(shp.getBounds2D().getCenterY()));

					// draw selection
					g2d.setColor(Color.red);

					// The first selected id gets a 20-pixel red cross and every later one a
					// 10-pixel cross.
					if (si == 0) {
						g2d.fillRect(x - 1, y - 10, 2, 20);
						g2d.fillRect(x - 10, y - 1, 20, 2);
					} else {
						g2d.fillRect(x - 1, y - 5, 2, 10);
						g2d.fillRect(x - 5, y - 1, 10, 2);
					}
				}
			}
		}
		if (type == 5) {
			BasicStroke stroke = new BasicStroke(1.0f);
			g2d.setStroke(stroke);
			for (int i = 0; i < shapes.length; i++) {
				Shape shp = shapes[i];

				// With no colors set, every polygon is filled blue over its light gray outline;
				// with colors set, a null entry leaves that polygon undrawn.
				if (observationColors == null) {
					g2d.setColor(Color.lightGray);
					g2d.draw(shp);
					g2d.setColor(Color.blue);
					g2d.fill(shp);
				} else if (observationColors[i] != null) {
					g2d.setColor(observationColors[i]);
					g2d.fill(shp);
				}
			}

			// Selected polygons are refilled solid red, which hides their observation color.
			if (selectedIds != null) {
				for (int si = 0; si < selectedIds.length; si++) {
					int id = selectedIds[si];
					Shape shp = shapes[id];
					g2d.setColor(Color.red);
					g2d.fill(shp);
				}
			}
		} else if (type == 3) {
			// Polylines ignore observation colors and selection and use drawColor only.
			for (int i = 0; i < shapes.length; i++) {
				Shape shp = shapes[i];

				g2d.setColor(drawColor);
				g2d.draw(shp);
			}
		}
	}

}
