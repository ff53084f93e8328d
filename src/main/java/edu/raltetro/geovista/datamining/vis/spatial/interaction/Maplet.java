/*
 * Abstract Swing panel that draws map layers of shapes and shows a hover tool tip for the feature
 * under the mouse. Subclasses supply the layers through the abstract getters, all keyed by a layer
 * id, and pick the layer used for hover tests through findTopVisibleLayer. On each mouse move the
 * panel finds that layer and hit-tests it: points by nearest distance, polygons by containment. It
 * then shows the hit feature's first string attribute, or else its first numeric one. Colors and
 * selected ids set from outside are read by drawTopLayer when it marks polygon centers.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public abstract class Maplet extends JPanel implements MouseListener, MouseMotionListener {
	
	public static final int MODE_ZOOM_IN =  1;
	public static final int MODE_ZOOM_OUT = 2;
	public static final int MODE_PANNING =  3;
	public static final int MODE_SELECT =   4;
	public static final int MODE_NONE =     0;
	
	/**
	 * Per-feature marker colors, indexed by feature id in the top layer. Null entries are not
	 * drawn, and a null array makes drawTopLayer fall back to gray or blue markers.
	 */
	private Color[] observationColors;
	/**
	 * Feature ids to mark in drawTopLayer; when null, every polygon in the top layer gets a marker
	 * instead. Each id must be a valid index into both the shapes and observationColors arrays.
	 */
	private int[]   selectedIds;
	
	protected Color[] colors =
	    new Color[] {Color.darkGray, Color.red,      Color.BLUE,  Color.green, Color.yellow, 
			         Color.orange,   Color.magenta,  Color.black, Color.pink,  Color.cyan};
	
	/**
	 * This is the shared manager, so the settings made in the constructor apply to every Swing
	 * tool tip, not just this panel's.
	 */
	ToolTipManager ttm = ToolTipManager.sharedInstance();
	
	/**
	 * Registers the panel as its own mouse listener so that mouseMoved drives the tool tips, and
	 * shortens the tool tip delay to 50 milliseconds.
	 */
	public Maplet() {
		setBackground(Color.black);
		addMouseListener(this);
		addMouseMotionListener(this);
		setSize(800,800);
		
		ttm.setInitialDelay(50);
		ttm.setEnabled(true);
		ttm.setLightWeightPopupEnabled(true);
		ttm.registerComponent(this);
	}
	
	
	/**
	 * Keeps the caller's array itself, so later changes to it show on the next paint.
	 */
	public void setObservationColors(Color[] colorsNocopy) {
		observationColors = colorsNocopy;
	}

	
	public void setSelectedObservationsInt(int[] selectionNocopy) {
		selectedIds = selectionNocopy;
	}

	public void mouseDragged(MouseEvent e) {
		
	}

	/**
	 * Returns the index of the layer used for hover tests, or -1 when there is none, in which case
	 * mouseMoved does nothing.
	 */
	public abstract int findTopVisibleLayer();

	
	public void mouseMoved(MouseEvent e) {
			
		int layerid = findTopVisibleLayer();
		if( layerid == -1) {
			return;
		}
		
		// All six lookups use the same layer id, so the shape array and each attribute table must
		// line up: row i of the data belongs to shape i.
		Shape[] shapes = getLayerShapes(layerid);
		int type = getLayerType(layerid);
		
		String[] mapAttStrNames = getLayerAttributesStr(layerid);
		String[] mapAttNumNames = getLayerAttributesNum(layerid);

		String[][] mapAttStrData = getLayerAttValuesStr(layerid);
		double[][]  mapAttNumData = getLayerAttValuesNum(layerid);

		// Stays -1 for line layers and any other type, which clears the tool tip below.
		int selectionId = -1;
		
		// layer types: 1 = points, 3 = lines, 5 = areal units (polygons)
		if( type == 5)
			selectionId = findPolygonSelection(shapes, e.getX(), e.getY());
		else if ( type == 1 )
			selectionId = findPointSelection(shapes, e.getX(), e.getY());
		
		if( selectionId > -1) {
			// String attributes take precedence, and the tip shows column 0 of the hit feature's
			// row. If both name arrays are empty, the previous tip text is left in place.
			if( mapAttStrNames.length > 0)
				setToolTipText("<html><b>" + mapAttStrData[selectionId][0] + "</b></html>");
			else if( mapAttNumNames.length > 0)
				setToolTipText("<html><b>" + mapAttNumData[selectionId][0] + "</b></html>");
		}	
		else setToolTipText(null);			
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

	
	/**
	 * Index checked by findPolygonSelection before its full scan; -1 means no stored index.
	 */
	private int currentPolySelection = -1; 

	
	/**
	 * Returns the index of the first polygon that contains the mouse point, so with overlapping
	 * polygons the lowest index wins. Returns -1 if no polygon contains it or an exception is
	 * thrown.
	 */
	protected int findPolygonSelection(Shape[] shapes, int msX, int msY) {
		
		try {
			Point2D.Float pMouse = new Point2D.Float(msX, msY);
			
			// The length check keeps a stored index from reaching past a shorter shape array.
			if( currentPolySelection != -1 && shapes.length > currentPolySelection && shapes[currentPolySelection].contains(pMouse) ) {					
					return currentPolySelection;
			}
						
			for( int i = 0; i < shapes.length; i++) {
								
				if( shapes[i].contains(pMouse) ) {					
					return i;
				}
			}
			
			return -1;
			
		} catch (Exception ee) { ee.printStackTrace(); return -1; }		
	}
	
	
	protected int findPolylineSelection(Shape[] shapes, int msX, int msY) {
				
		return -1;
	}
	
	
	/**
	 * Treats each point shape as a Rectangle2D whose corner (getX, getY) is the point's location,
	 * and returns the nearest point within 10 pixels. With the mouse at (100,100), a point at
	 * (106,108) is 10 away and rejected, while one at (103,104) is 5 away and returned. Ties keep
	 * the lower index because the test is strict. A shape that is not a Rectangle2D throws
	 * ClassCastException, which yields -1.
	 */
	protected int findPointSelection(Shape[] points, int msX, int msY) {
		
		try {
			Point2D.Float pMouse = new Point2D.Float(msX, msY);
			
			int currentBestId = -1;			
			// Starts above any on-screen distance, so the first point always becomes the
			// candidate.
			double minDistance = Integer.MAX_VALUE;
			
			for( int i = 0; i < points.length; i++) {
				
				double originalX = ((Rectangle2D)points[i]).getX();
				double originalY = ((Rectangle2D)points[i]).getY();
				double tempvalue = pMouse.distance(originalX, originalY);
				
				if ( tempvalue < minDistance ) { minDistance = tempvalue; currentBestId = i; }				
			} 
			
			if( minDistance < 10 ) return currentBestId;
			else                   return -1;
			
		} catch (Exception ee) { return -1; }		
	}
	
	
	/**
	 * Outlines one feature with a 3-pixel stroke on graphics taken from getGraphics; a negative id
	 * draws nothing. Type 3 and 5 shapes get their outline, and points get a 4-pixel box.
	 */
	protected void drawSelectedShape(Shape[] shapes, int type, int featureId, Color color) {
		
		if( featureId < 0) return;
		
		Graphics2D g2d = (Graphics2D)getGraphics();
		
		BasicStroke stroke = new BasicStroke(3.0f);
				
		g2d.setColor(color);
		g2d.setStroke(stroke);
		
		if( type == 1) {			
			int w = 4, h= 4;
			
			Shape shp = shapes[featureId];			
			// Centers a 4x4 box on the bounds' corner: with a bounds x of 10.0, x becomes
			// round(10.0 - 2) = 8, so the box spans 8 to 12.
			int x = (int)Math.round(shp.getBounds().getX() - w/2);
			int y = (int)Math.round(shp.getBounds().getY() - h/2);
			g2d.drawRect(x, y, w, h);
		}			
		
		else if ( type == 5 || type == 3) {								
			Shape shp = shapes[featureId];
			g2d.draw(shp);
		}				
	}
	
	
	/**
	 * Paints a whole layer with one color pair: points as 4x4 boxes, polygons filled and then
	 * outlined, lines outlined only. A null fillColor leaves points and polygons unfilled; lines
	 * never use fillColor. Other types draw nothing.
	 */
	protected void drawShapeLayer(Shape[] shapes, int type, Graphics2D g2d, Color drawColor, Color fillColor) {
		
		if( type == 1 ) {
			
			int w = 4, h= 4;			
			for(int i = 0; i < shapes.length; i++) {
								
				Shape shp = shapes[i];
								
				int x = (int)Math.round(shp.getBounds().getX() - w/2);
				int y = (int)Math.round(shp.getBounds().getY() - h/2);				
				
				// Filling before outlining keeps the outline visible on top of the fill.
				if( fillColor != null ){ 
					g2d.setColor(fillColor);
					g2d.fillRect(x, y, w, h);
				}				
				
				g2d.setColor(drawColor);
				g2d.drawRect(x, y, w, h);
			}			
		}
		
		else if ( type == 5 ) {
						
			for(int i = 0; i < shapes.length; i++) {				
				Shape shp = shapes[i];
								
				if( fillColor != null ){ 
					g2d.setColor(fillColor);  g2d.fill(shp);
				}
				
				g2d.setColor(drawColor);
				g2d.draw(shp);
			}
		}		
		
		else if ( type == 3) {
			
			for(int i = 0; i < shapes.length; i++) {				
				Shape shp = shapes[i];
				g2d.setColor(drawColor);
				g2d.draw(shp);
			}
		}
	}
	

	/** draw top layer */
	protected void drawTopLayer(Shape[] shapes, int type, Graphics2D g2d, Color drawColor, 
			                                                            Color fillColor) {
		
		// Points and lines are drawn as in drawShapeLayer. Polygons are replaced by 12-pixel
		// circles at their bounding-box centers, colored per feature.
		if( type == 1 ) {
			int w = 4, h= 4;			
			for(int i = 0; i < shapes.length; i++) {								
				Shape shp = shapes[i];
								
				int x = (int)Math.round(shp.getBounds().getX() - w/2);
				int y = (int)Math.round(shp.getBounds().getY() - h/2);
				
				if( fillColor != null ){ 
					g2d.setColor(fillColor);
					g2d.fillRect(x, y, w, h);
				}				
				g2d.setColor(drawColor);
				g2d.drawRect(x, y, w, h);
			}			
		}		
		else if ( type == 5  ) {
			
			// The 2-pixel stroke stays set on g2d after this method returns.
			BasicStroke stroke = new BasicStroke(2.0f);
			g2d.setStroke(stroke);
			
			// With a selection, only the listed ids are marked, each looked up by id in both
			// shapes and observationColors.
			if( selectedIds != null ) {
									
				for(int si = 0; si < selectedIds.length; si++) {					
					int id = selectedIds[si];										
										
					Shape shp = shapes[id];
					// A center of (50.4, 30.6) rounds to (50, 31), and the circle's box starts 6
					// pixels up and to the left of it.
					int x = (int)Math.round(shp.getBounds2D().getCenterX());
					int y = (int)Math.round(shp.getBounds2D().getCenterY());
					
					if( observationColors != null ) {
						// A feature whose color is null gets no marker at all, unlike the
						// null-array case, which falls back to gray.
						if( observationColors[id] != null ) {
							g2d.setColor(Color.black);
							g2d.drawOval(x - 6, y - 6, 12, 12);
							
							g2d.setColor(observationColors[id]);
							g2d.fillOval(x - 6, y - 6, 12, 12);
						}
					}				
					else { g2d.setColor(Color.gray); g2d.fillOval(x - 6, y - 6, 12, 12); }
				}
			}
			
			else {				
				// With no selection, every polygon gets a marker, in blue when no colors are set.
				for(int i = 0; i < shapes.length; i++) {
									
					Shape shp = shapes[i];
					int x = (int)Math.round(shp.getBounds2D().getCenterX());
					int y = (int)Math.round(shp.getBounds2D().getCenterY());
						
					if( observationColors != null ) {
						if( observationColors[i] != null ) {
							g2d.setColor(Color.black);
							g2d.drawOval(x - 6, y - 6, 12,12);
							
							g2d.setColor(observationColors[i]);
							g2d.fillOval(x - 6, y - 6, 12,12);
						}
					}				
					else { g2d.setColor(Color.blue); g2d.fillOval(x - 6, y - 6, 12, 12); }
				}
			}
		}
		else if ( type == 3 ) {			
			for(int i = 0; i < shapes.length; i++) {				
				Shape shp = shapes[i];
				g2d.setColor(drawColor);
				g2d.draw(shp);				
			}
		}		
	}
	
	
	/**
	 * Layer accessors implemented by subclasses, all keyed by the same layer id that
	 * findTopVisibleLayer returns.
	 */
	public abstract Shape[] getLayerShapes(int layerId);
	
	public abstract int     getLayerType(int layerId);
	
	public abstract String[] getLayerAttributesStr(int layerId);
	
	public abstract String[] getLayerAttributesNum(int layerId);
	
	public abstract String[][] getLayerAttValuesStr(int layerId);
	
	public abstract double[][] getLayerAttValuesNum(int layerId);
	
}
