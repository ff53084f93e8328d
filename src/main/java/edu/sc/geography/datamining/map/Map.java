/*
 * Keeps parallel arrays indexed by layer id (layers, selections, observation colors, names,
 * removable flags), and the add, replace and remove methods keep them aligned. Every paint first
 * runs transformShapes. That method fits the combined layer extent into the panel, applies zoom
 * and pan, and has each layer rebuild its pixel shapes when the view has changed. Mouse handlers
 * change zoom and pan, select on the selection layer, and track the indicated shape on the
 * indication layer. A local selection is fired to the listeners, and selections or colors from
 * other components are applied to the configured layers.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A map panel that draws a stack of layers (layer 0 at the bottom) fitted to the panel, with zoom
 * and pan. A click selects shapes of the selection layer and sends a SelectionEvent; the pointer
 * indicates shapes of the indication layer. It takes selections and observation colors from
 * other components.
 */
public class Map extends JPanel implements SelectionListener, ColorArrayListener {
	public GeneralLayer[] allLayers = new GeneralLayer[0];
	/**
	 * Selected observations and observation colors per layer id; null entries mean none.
	 */
	public int[][] selection = new int[0][];
	public Color[][] observationColors = new Color[0][];
	/**
	 * The observation of the indication layer under the pointer, or -1.
	 */
	public int indication = -1;

	private String[] layerNames = new String[0];
	private boolean[] removable = new boolean[0];
	/**
	 * These ids point into the layer arrays. removeLayer shifts them down when a layer below them
	 * is removed.
	 */
	private int selectionLayer = 0, indicationLayer = 0, colorChangedLayer = 0;
	private boolean indicationEnabled = true;

	/**
	 * zoom multiplies the fitted scale. panX and panY are screen-pixel offsets from the panel
	 * center.
	 */
	private double zoom = 1, panX = 0, panY = 0;
	private double currentScale = 1;
	private AffineTransform transform = new AffineTransform();
	private java.awt.Point dragFrom;
	private transient Vector selectionListeners;

	public Map() {
		setBackground(Color.white);
		setPreferredSize(new java.awt.Dimension(600, 400));
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The press point is the drag anchor, so panning follows the pointer from wherever
				// the button went down.
				dragFrom = e.getPoint();
				if (e.isPopupTrigger())
					showLayerMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showLayerMenu(e);
			}

			public void mouseDragged(MouseEvent e) {
				if (dragFrom == null)
					return;
				// Pan is kept in pixels, so the map moves exactly as far as the pointer did.
				panX += e.getX() - dragFrom.x;
				panY += e.getY() - dragFrom.y;
				dragFrom = e.getPoint();
				repaint();
			}

			public void mouseClicked(MouseEvent e) {
				// Only a single left click selects. A double click does nothing here.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
					select(e.getX(), e.getY(), e.isShiftDown());
			}

			public void mouseMoved(MouseEvent e) {
				indicate(e.getX(), e.getY());
			}

			public void mouseWheelMoved(MouseWheelEvent e) {
				// Rolling the wheel away from the user zooms in by 1.25, and rolling it toward the
				// user zooms out by 0.8.
				double f = e.getWheelRotation() < 0 ? 1.25 : 0.8;
				// zoom about the pointer
				double cx = e.getX() - getWidth() / 2.0 - panX, cy = e.getY() - getHeight() / 2.0 - panY;
				// The pan moves by the pointer's offset times the scale change, so the map point
				// under the pointer stays put. For example, with the pointer 100 px right of
				// center and f = 1.25, panX drops by 25. The point's offset grows from 100 to 125
				// and the shift brings it back to 100.
				panX -= cx * (f - 1);
				panY -= cy * (f - 1);
				zoom *= f;
				repaint();
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
		addMouseWheelListener(m);
	}

	public static String getHelp() {
		return "Map: click a unit to select it (shift-click adds or removes units), click the empty "
				+ "background to clear the selection; drag to pan, turn the mouse wheel to zoom; "
				+ "right-click for the layer list (show, hide, remove) and the full extent.";
	}

	// ---------------------------------------------------------- layers

	/**
	 * Builds a layer for shapes of a shapefile type: 1 points, 3 lines, anything else polygons.
	 */
	public Layer addDataLayer(Shape[] shapes, int type) {
		Layer l;
		// Codes 1 and 3 are the shapefile point and polyline types. Every other code, including
		// unknown ones, is drawn as polygons.
		if (type == 1)
			l = new LayerPoint(shapes, type);
		else if (type == 3)
			l = new LayerPolyLine(shapes, type);
		else
			l = new LayerPolygon(shapes, type);
		addLayer(l);
		return l;
	}

	/**
	 * Puts the layer on top; the layer gets its id.
	 */
	public GeneralLayer addLayer(GeneralLayer l) {
		// Every parallel array grows by one first, so replaceLayer can fill slot n in all of them.
		int n = allLayers.length;
		allLayers = Arrays.copyOf(allLayers, n + 1);
		selection = Arrays.copyOf(selection, n + 1);
		observationColors = Arrays.copyOf(observationColors, n + 1);
		layerNames = Arrays.copyOf(layerNames, n + 1);
		removable = Arrays.copyOf(removable, n + 1);
		layerNames[n] = "Layer " + n;
		removable[n] = true;
		replaceLayer(l, n);
		return l;
	}

	public GeneralLayer addSymbolLayer(SymbolLayer l) {
		return addLayer(l);
	}

	/**
	 * Puts the layer in the slot of layer id; its selection is cleared.
	 */
	public void replaceLayer(GeneralLayer l, int id) {
		l.id = id;
		// Clearing the stored transform makes the next paint rebuild this layer's screen shapes
		// even when the view is unchanged.
		l.shapesTransform = null;
		allLayers[id] = l;
		selection[id] = null;
		// The map's color slot starts from whatever colors the new layer already carries.
		observationColors[id] = l.getObservationColors();
		if (id == indicationLayer)
			indication = -1;
		repaint();
	}

	public void replaceSymbolLayer(SymbolLayer l, int id) {
		replaceLayer(l, id);
	}

	public GeneralLayer getLayer(int id) {
		return id >= 0 && id < allLayers.length ? allLayers[id] : null;
	}

	public void removeAllLayers() {
		allLayers = new GeneralLayer[0];
		selection = new int[0][];
		observationColors = new Color[0][];
		layerNames = new String[0];
		removable = new boolean[0];
		selectionLayer = indicationLayer = colorChangedLayer = 0;
		indication = -1;
		// Resetting to full extent also repaints the now empty map.
		fullExtent();
	}

	/**
	 * Removes one layer; the layers above it move down one id.
	 */
	private void removeLayer(int id) {
		int n = allLayers.length - 1;
		// Each entry above the removed one moves down one slot, and each moved layer's id is
		// rewritten to match its new slot.
		for (int i = id; i < n; i++) {
			allLayers[i] = allLayers[i + 1];
			allLayers[i].id = i;
			selection[i] = selection[i + 1];
			observationColors[i] = observationColors[i + 1];
			layerNames[i] = layerNames[i + 1];
			removable[i] = removable[i + 1];
		}
		allLayers = Arrays.copyOf(allLayers, n);
		selection = Arrays.copyOf(selection, n);
		observationColors = Arrays.copyOf(observationColors, n);
		layerNames = Arrays.copyOf(layerNames, n);
		removable = Arrays.copyOf(removable, n);
		// Removing the indication layer itself or any layer below it clears the indication. Only
		// layers strictly below it shift its id down.
		if (id <= indicationLayer)
			indication = -1;
		if (id < indicationLayer)
			indicationLayer--;
		if (id < selectionLayer)
			selectionLayer--;
		if (id < colorChangedLayer)
			colorChangedLayer--;
		repaint();
	}

	public void setVisibleLayer(int id, boolean b) {
		allLayers[id].visible = b;
		repaint();
	}

	public void setLayerName(String name, int id) {
		layerNames[id] = name;
	}

	public void setRemovable(int id, boolean b) {
		removable[id] = b;
	}

	/**
	 * One color per observation of layer id.
	 */
	public void setLayerColors(Color[] colors, int id) {
		observationColors[id] = colors;
		allLayers[id].setObservationColors(colors);
		repaint();
	}

	public void setLabelColor(Color c, int id) {
		allLayers[id].labelColor = c;
		repaint();
	}

	public void setSelectionLayer(int id) {
		selectionLayer = id;
	}

	public int getSelectionLayerID() {
		return selectionLayer;
	}

	public void setIndicationLayer(int id) {
		indicationLayer = id;
		indication = -1;
	}

	public void setColorChangedLayer(int id) {
		colorChangedLayer = id;
	}

	public void setIndicationEnabled(boolean b) {
		indicationEnabled = b;
		if (!b) {
			indication = -1;
			repaint();
		}
	}

	/**
	 * Selects observations of the selection layer; null or empty clears the selection.
	 */
	public void setSelectedObservationsInt(int[] sel) {
		// The bounds check makes this a no-op, apart from the repaint, when the map has no layers.
		if (selectionLayer < selection.length)
			selection[selectionLayer] = sel == null || sel.length == 0 ? null : sel;
		repaint();
	}

	// ---------------------------------------------------------- view

	/**
	 * Pixels per map unit at the current view.
	 */
	public double getCurrentScale() {
		// Recomputing the transform here makes the scale current even before the first paint.
		transformShapes();
		return currentScale;
	}

	private void fullExtent() {
		zoom = 1;
		panX = panY = 0;
		repaint();
	}

	/**
	 * Fits all layers into the panel (north up), applies zoom and pan and rebuilds the screen
	 * shapes of every layer that is out of date.
	 */
	public void transformShapes() {
		Rectangle2D ext = null;
		for (GeneralLayer l : allLayers) {
			Rectangle2D r = l.getExtent();
			if (r != null) {
				if (ext == null)
					ext = r;
				else
					ext.add(r);
			}
		}
		// Width and height are held to at least 10. Both being exactly 10 is taken to mean the
		// panel is not laid out yet, and the preferred size is used instead.
		int w = Math.max(getWidth(), 10), h = Math.max(getHeight(), 10);
		if (w == 10 && h == 10) {
			w = getPreferredSize().width;
			h = getPreferredSize().height;
		}
		AffineTransform at = new AffineTransform();
		double s = 1;
		if (ext != null) {
			double margin = 10;
			// The tiny floor keeps a single point, or a perfectly flat extent, from dividing by
			// zero.
			double ew = Math.max(ext.getWidth(), 1e-9), eh = Math.max(ext.getHeight(), 1e-9);
			// This is the largest scale that fits the extent inside a 10-pixel margin. For a 600
			// by 400 panel and a 100 by 50 extent it gives min(5.8, 7.6) = 5.8, times zoom.
			s = Math.min((w - 2 * margin) / ew, (h - 2 * margin) / eh) * zoom;
			// Applied in reverse order, these steps move the extent center to the origin, scale it
			// with y flipped so that north is up, and then place it at the panel center plus the
			// pan.
			at.translate(w / 2.0 + panX, h / 2.0 + panY);
			at.scale(s, -s);
			at.translate(-ext.getCenterX(), -ext.getCenterY());
		}
		currentScale = s;
		transform = at;
		for (GeneralLayer l : allLayers)
			l.transform(at);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Shapes are brought in line with the current size, zoom and pan before any layer draws.
		transformShapes();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < allLayers.length; i++)
			if (allLayers[i].visible)
				allLayers[i].drawLayer(g2d, this, i);
		GeneralLayer il = getLayer(indicationLayer);
		// The indication is drawn after all layers so that it stays on top.
		if (indicationEnabled && indication >= 0 && il != null && il.visible)
			il.drawIndication(g2d, this);
	}

	private void showLayerMenu(MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();
		// Layers are listed top first, matching the drawing stack seen on screen.
		for (int i = allLayers.length - 1; i >= 0; i--) {
			final int id = i;
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(layerNames[i], allLayers[i].visible);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					setVisibleLayer(id, item.isSelected());
				}
			});
			menu.add(item);
		}
		menu.addSeparator();
		for (int i = allLayers.length - 1; i >= 0; i--) {
			// Only layers still flagged removable get a Remove entry.
			if (!removable[i])
				continue;
			final int id = i;
			JMenuItem item = new JMenuItem("Remove " + layerNames[i]);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					removeLayer(id);
				}
			});
			menu.add(item);
		}
		JMenuItem full = new JMenuItem("Full extent");
		full.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				fullExtent();
			}
		});
		menu.add(full);
		menu.show(this, e.getX(), e.getY());
	}

	// ---------------------------------------------------------- interaction

	private void select(int x, int y, boolean add) {
		GeneralLayer l = getLayer(selectionLayer);
		if (l == null || !l.visible)
			return;
		int[] sel = l.findPointSelection(x, y, add ? selection[selectionLayer] : null,
				add ? GeneralLayer.SELECTION_TOGGLE : GeneralLayer.SELECTION_SINGLE);
		// A shift-click on empty space keeps the current selection. A plain click on empty space
		// clears it.
		if (sel == null && add)
			return;
		if (sel == null)
			sel = new int[0];
		setSelectedObservationsInt(sel);
		// The event carries an empty array when the selection is cleared, although the map itself
		// stores null.
		fireSelectionChanged(new SelectionEvent(this, sel));
	}

	private void indicate(int x, int y) {
		GeneralLayer l = getLayer(indicationLayer);
		if (!indicationEnabled || l == null || !l.visible)
			return;
		int[] hit = l.findSelectedShapes(x, y);
		// A miss comes back as {-1}, so ind becomes -1.
		int ind = hit == null || hit.length == 0 ? -1 : hit[0];
		// The map repaints only when the indicated shape changes, not on every pointer move.
		if (ind != indication) {
			indication = ind;
			repaint();
		}
	}

	/**
	 * Shows a selection made elsewhere on the selection layer.
	 */
	public void selectionChanged(SelectionEvent e) {
		// The map's own events are ignored because it has already applied those selections.
		if (e.getSource() == this)
			return;
		setSelectedObservationsInt(e.getSelection());
	}

	/**
	 * Colors the observations of the color-changed layer.
	 */
	public void colorArrayChanged(ColorArrayEvent e) {
		// The event is dropped when the color-changed layer id has no layer.
		if (colorChangedLayer < allLayers.length)
			setLayerColors(e.getColors(), colorChangedLayer);
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		// Copy-on-write: a new Vector replaces the old one, so a fire in progress keeps iterating
		// the list it started with. A listener that is already registered is not added twice.
		Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	protected void fireSelectionChanged(SelectionEvent e) {
		// The list is read once into a local, so adding a listener during the loop does not change
		// this delivery.
		Vector listeners = selectionListeners;
		if (listeners != null)
			for (int i = 0; i < listeners.size(); i++)
				((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
	}
}
