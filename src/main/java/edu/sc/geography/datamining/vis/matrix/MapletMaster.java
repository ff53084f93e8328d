package edu.sc.geography.datamining.vis.matrix;

import edu.raltetro.geovista.db.dbase.DBaseFile;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPoint;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolyLine;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;
import edu.sc.geography.datamining.vis.event.MatrixSelectionEvent;
import edu.sc.geography.datamining.vis.event.MatrixSelectionListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Holds up to 10 layers in parallel arrays that share one layer index. originalLayers keeps map
 * coordinates, and mapLayers keeps the same shapes in screen pixels.
 */
public class MapletMaster
extends MapLet
implements MouseListener, MouseMotionListener, ComponentListener,
			SelectionListener, MatrixSelectionListener {

private int xPos, yPos;

// need a few of these, probably a better way to structure them than
// this!
protected Shape[][] mapLayers = new Shape[10][]; // holds converted map layers
protected Shape[][] originalLayers = new Shape[10][]; // holds the orginal layers
protected DBaseFile[] dbf = new DBaseFile[10];

protected int[] mapLayerTypes = new int[10]; // see shape layer types constants
// for which layer this is
protected String[][] mapAttNumNames = new String[10][]; // numeric attribute names
protected String[][] mapAttStrNames = new String[10][]; // String attribute names

protected double[][][] mapAttNumData = new double[10][][]; // numeric attributes
protected String[][][] mapAttStrData = new String[10][][]; // string attributes
protected boolean[] visible = new boolean[10];

protected int numOfLayers = 0;

/**
 * The extent starts inverted so that the first layer's bounds replace all four values. After that
 * it only grows.
 */
protected double xmin = Integer.MAX_VALUE;
protected double xmax = Integer.MIN_VALUE;
protected double ymin = Integer.MAX_VALUE;
protected double ymax = Integer.MIN_VALUE;
protected int xOffset = 0;
protected int yOffset = 0;
/**
 * Pixels per map unit, the same on both axes.
 */
protected double scale;


public MapletMaster(boolean autoload) {
    mode = 1;
	addComponentListener(this);
	if( autoload){
		loadLayer();
	}
}

protected void loadLayer(){
	JFileChooser chooser = new JFileChooser(
			"c:/_Data/start/shape/euro_asia_africa_points.shp"
	);
	chooser.setDialogTitle("Select Polygon Data Layer (e.g. country boundaries)");
	int returnVal = chooser.showOpenDialog (null);
	if(returnVal == JFileChooser.APPROVE_OPTION) {
		File file = chooser.getSelectedFile();
		try {
			ShapeFile shp = new ShapeFile(file.getAbsolutePath());
			// dbf file name has the same name and with .dbf extension
			int extensionIdx = file.getAbsolutePath().lastIndexOf(".");
			String dbfPath = file.getAbsolutePath().substring(0,extensionIdx)+".dbf";
			DBaseFile dbf = new DBaseFile(dbfPath);
			addDataLayer(shp, dbf);
			System.out.println("shape type is " + shp.getFileHeader().getShapeType());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	chooser.setDialogTitle("Select Point Data Layer (e.g. country centroids)");
	returnVal = chooser.showOpenDialog (null);
	if(returnVal == JFileChooser.APPROVE_OPTION) {
		File file = chooser.getSelectedFile();
		try {
			ShapeFile shp = new ShapeFile(file.getAbsolutePath());
			// dbf file name has the same name and with .dbf extension
			int extensionIdx = file.getAbsolutePath().lastIndexOf(".");
			String dbfPath = file.getAbsolutePath().substring(0,extensionIdx)+".dbf";
			DBaseFile dbf = new DBaseFile(dbfPath);
			addDataLayer(shp, dbf);
			System.out.println("shape type is " + shp.getFileHeader().getShapeType());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}


/**
 * Adds a layer built from a shapefile and its attribute table.
 * @param layer
 * @param dbasefile
 */
public void addDataLayer(
		ShapeFile layer,
		DBaseFile dbasefile ){
	// The limit matches the array sizes above. Extra layers are dropped with a message only.
	if(this.numOfLayers==10){
		System.out.println("No more than 10 layers!");
		return;
	}
	// set shape type (5 polygon, 3 polyline, 1 point)
	int type = layer.getFileHeader().getShapeType();
	if( !(type==5 ||
			type==3 ||
			type==1)){
		System.out.println("Do not support this type of shape: " + type);
		return;
	}
	// From here on the slot at numOfLayers is filled. It only counts as a layer after the
	// increment below.
	mapLayerTypes[this.numOfLayers] = type;


	// set data attributes
	int numOfRecords = dbasefile.getNumRecords();
	int numOfFields = dbasefile.getNumFields();
	int countStrFields = 0;
	int countNumFields = 0;
	// The first pass only counts fields to size the arrays. Fields that are neither 'N' nor 'C'
	// are skipped in both passes, so the column indexes stay dense.
	for(int i=0; i<numOfFields; i++){
		if(dbasefile.getRecordDiscriptor(i).getFieldType()=='N'){
			countNumFields++;
		}else if(dbasefile.getRecordDiscriptor(i).getFieldType()=='C'){
			countStrFields++;
		}
	}
	this.mapAttNumNames[this.numOfLayers] = new String[countNumFields];
	// Rows are records and columns are numeric fields in file order.
	this.mapAttNumData[this.numOfLayers] = new double[numOfRecords][countNumFields];
	System.out.println("Count of numerical attributes: " + countNumFields);
	this.mapAttStrNames[this.numOfLayers] = new String[countStrFields];
	this.mapAttStrData[this.numOfLayers] = new String[numOfRecords][countStrFields];
	System.out.println("Count of String attributes: " + countStrFields);
	// Element 0 of the data set is cast to the field-name array, which is indexed like the field
	// descriptors.
	String[] allAttNames = (String[]) dbasefile.getDataSet()[0];
	int countNum = 0;
	int countStr = 0;
	for(int i=0; i<numOfFields; i++){
		if(dbasefile.getRecordDiscriptor(i).getFieldType()=='N'){
			this.mapAttNumNames[this.numOfLayers][countNum] = allAttNames[i];
			// int columns are widened to double. A numeric field of any other array type still
			// takes a column index, and that column stays all zero.
			if( dbasefile.getRecordDiscriptor(i).getDataArray().getClass().isInstance(new int[0]) ){
				int[] temp = (int[]) dbasefile.getRecordDiscriptor(i).getDataArray();
				for(int len=0; len<temp.length; len++){
					this.mapAttNumData[this.numOfLayers][len][countNum] = temp[len] ;
				}
			}else if(dbasefile.getRecordDiscriptor(i).getDataArray().getClass().isInstance(new double[0])) {
				double[] temp = (double[]) dbasefile.getRecordDiscriptor(i).getDataArray();
				for(int len=0; len<temp.length; len++){
					this.mapAttNumData[this.numOfLayers][len][countNum] = temp[len] ;
				}	
			}else System.out.println("ERROR: numerical data that is neither double or int");
			countNum++;
		} else if(dbasefile.getRecordDiscriptor(i).getFieldType()=='C'){
			this.mapAttStrNames[this.numOfLayers][countStr] = allAttNames[i];
			String[] temp = (String[]) dbasefile.getRecordDiscriptor(i).getDataArray();
			for(int len=0; len<temp.length; len++){
				this.mapAttStrData[this.numOfLayers][len][countStr] = temp[len] ;
			}
			countStr++;
		}
	}


	// check bbox size
	double[] box = layer.getFileHeader().getBoundingBox();
	// The extent is the union of every layer's header box.
	if( xmin>box[0] ) xmin = box[0];
	if( ymin>box[1] ) ymin = box[1];
	if( xmax<box[2] ) xmax = box[2];
	if( ymax<box[3] ) ymax = box[3];
	// Before layout getWidth() is 0, so scale is 0 until componentResized calls fullExtent. A
	// zero-width extent divides by zero and gives Infinity.
	double scaleX = getWidth() /(xmax - xmin);
	double scaleY = getHeight() /(ymax - ymin);
	// automatically fit in the center
	if( scaleX < scaleY ){
		scale = scaleX;
	    xOffset = 0;
	    yOffset = (int)((getHeight() - (ymax - ymin) * scale)/2);
	}else{
		scale = scaleY;
	    yOffset = 0;
	    xOffset = (int)((getWidth() - (xmax - xmin) * scale)/2);
	}

	// convert the data to shapes and save the old ones at the same time
	originalLayers[this.numOfLayers] = createShapes(layer);
	dbf[this.numOfLayers] = dbasefile;
    this.setVisibleLayer(this.numOfLayers, true);

	// Incremented before transformShapes so the new layer is included in the transform.
	this.numOfLayers++;
	transformShapes();
	repaint();
}


/**
 * Simply wrap up the original addDataLayer to make it more convinent for the cases that
 * does not have access to the original ShapeFile, DBaseFile objects.
 * Note: this is meant to be used in the cases that the data is already processed so only fragments of
 *  the original PointData files is obtained. e.g. the selected features in the SMMatrixDisplay.
 *
 * @param layerShapes
 * @param shapeType
 * @param strValues
 * @param strNames
 * @param numValues_double_int
 * @param numNames
 */
public void addDataLayer(
		Shape[] layerShapes, int shapeType,
		String[][] strValues, String[] strNames,
		Object[] numValues_double_int, String[] numNames){
	if(this.numOfLayers==10){
		System.out.println("No more than 10 layers!");
		return;
	}
	// set shape type (5 polygon, 3 polyline, 1 point)
	int type = shapeType;
	if( !(type==5 ||
			type==3 ||
			type==1)){
		System.out.println("Do not support this type of shape: " + type);
		return;
	}
	this.mapLayerTypes[this.numOfLayers] = type;


	// set data attributes
	int numOfRecords = layerShapes.length;
	// The string count comes from strValues and the numeric count from numNames, so strNames and
	// numValues_double_int must be at least as long.
	int countStrFields = strValues.length;
	int countNumFields = numNames.length;
	this.mapAttNumNames[this.numOfLayers] = new String[countNumFields];
	this.mapAttNumData[this.numOfLayers] = new double[numOfRecords][countNumFields];
	System.out.println("Count of numerical attributes: " + countNumFields);
	this.mapAttStrNames[this.numOfLayers] = new String[countStrFields];
	this.mapAttStrData[this.numOfLayers] = new String[numOfRecords][countStrFields];
	System.out.println("Count of String attributes: " + countStrFields);

	// Each element of numValues_double_int is one field's column, either an int[] or a double[].
	for(int i=0; i<countNumFields; i++){
		this.mapAttNumNames[numOfLayers][i] = numNames[i];
		if( numValues_double_int[i].getClass().isInstance(new int[0]) ){
			int[] temp = (int[]) numValues_double_int[i];
			for(int len=0; len<temp.length; len++){
				mapAttNumData[numOfLayers][len][i] = temp[len] ;
			}
		}else if(numValues_double_int[i].getClass().isInstance(new double[0])) {
			double[] temp = (double[]) numValues_double_int[i];
			for(int len=0; len<temp.length; len++){
				mapAttNumData[numOfLayers][len][i] = temp[len] ;
			}	
		}else System.out.println("ERROR: numerical data that is neither double or int");
	}

	for(int i=0; i<countStrFields; i++){
		this.mapAttStrNames[this.numOfLayers][i] = strNames[i];
		String[] temp = strValues[i];
		for(int len=0; len<temp.length; len++){
			mapAttStrData[this.numOfLayers][len][i] = temp[len] ;
		}
	}

	// check bbox size
	for(int i=0; i<layerShapes.length; i++){
		Rectangle2D box = layerShapes[i].getBounds2D();
		if( xmin>box.getMinX() ) xmin = box.getMinX();
		if( ymin>box.getMinY() ) ymin = box.getMinY();
		if( xmax<box.getMaxX() ) xmax = box.getMaxX();
		if( ymax<box.getMaxY() ) ymax = box.getMaxY();		
	}

	double scaleX = getWidth() /(xmax - xmin);
	double scaleY = getHeight() /(ymax - ymin);
	// automatically fit in the center
	if( scaleX < scaleY ){
		scale = scaleX;
	    xOffset = 0;
	    yOffset = (int)((getHeight() - (ymax - ymin) * scale)/2);
	}else{
		scale = scaleY;
	    yOffset = 0;
	    xOffset = (int)((getWidth() - (xmax - xmin) * scale)/2);
	}

	// keep the given shapes as the original layer
	this.originalLayers[this.numOfLayers] = layerShapes;
    this.setVisibleLayer(this.numOfLayers, true);

	this.numOfLayers++;
	transformShapes();
	repaint();
}



/**
 * Converts the records of a shapefile into shapes according to its shape type.
 * @param layer
 * @return the shapes, or null if the type is not supported
 */
private Shape[] createShapes(ShapeFile layer){
	int type = layer.getFileHeader().getShapeType();
	if( type==5 )
		return createPolygonShapes( layer );
	else if( type==3 )
		return createPolylineShapes( layer );
	else if( type==1 )
		return createPointShapes( layer );
	else{
		System.out.println("Cannot handle the type: " + type);
		return null;
	}
}

/**
 * Needs a visible layer whose first string attribute holds the names. With no visible layer, lid
 * is -1 and the array access throws.
 */
public String[] getShapeNames(){
	// find top layer and return the shapenames
	int lid = findTopVisibleLayer();

	Shape[] shapes = this.getLayerShapes(lid);
	int numShapes = shapes.length;
	String[] shapenames = new String[numShapes];
	String[][] attStrValues = this.getLayerAttValuesStr(lid);
	for(int sid=0; sid<numShapes; sid++){
		shapenames[sid] = attStrValues[sid][0];
	}
	return shapenames;
}


/**
 * Only have a sigle visible layer? or multiple visible layers possible?
 * @param layerIndex
 * @param isVisible
 */
public void setVisibleLayer(int layerIndex, boolean isVisible){
	this.visible[layerIndex] = isVisible;
}




/* (non-Javadoc)
 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
 */
public void paintComponent(Graphics g) {
	Graphics2D g2d = (Graphics2D)g;
	g2d.drawImage(this.drawingBuff, 0, 0, this.getWidth(), this.getHeight(),this);

	int layerid = findTopVisibleLayer();
	// no visible layer yet
	if (layerid < 0) return;
	drawTopLayer(this.mapLayers[layerid],this.mapLayerTypes[layerid],
			g2d, Color.gray, Color.lightGray);
}


protected Image drawingBuff = null;
private void createBackgroundImage(){
	// The buffer is reallocated only when the size changes. Otherwise it is cleared and redrawn.
	if (this.getWidth() <= 0 || this.getHeight() <= 0) return;
	if (this.drawingBuff == null ||
			this.getWidth() != drawingBuff.getWidth(this) ||
			this.getHeight() != drawingBuff.getHeight(this))
		drawingBuff = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
	Graphics2D gbuff2d = (Graphics2D) drawingBuff.getGraphics();
	gbuff2d.setColor(this.getBackground());
	gbuff2d.fillRect(0, 0, this.getWidth(), this.getHeight() );

	for(int i=0; i<numOfLayers; i++){
		// Visible layers are drawn in index order, so later layers paint over earlier ones.
		if(this.visible[i] && mapLayers[i].length>=1){
			drawShapeLayer(mapLayers[i], mapLayerTypes[i], gbuff2d, Color.gray, Color.lightGray);
		}
	}
}

public void mouseDragged(MouseEvent e) {
	// Pans only while Alt is held. The delta is measured from xPos/yPos, which only mousePressed,
	// mouseClicked and this method set.
	if(e.isAltDown()){
		  int x = e.getX();
		  int y = e.getY();
		  this.xOffset += (x - this.xPos);
		  this.yOffset += (y - this.yPos);

		  this.xPos = x;
		  this.yPos = y;


		  transformShapes();
		  repaint();
	  }

}

public void mousePressed(MouseEvent e) {
	super.mousePressed(e);
	xPos = e.getX();
	yPos = e.getY();
}

public void mouseClicked(MouseEvent e)
{
  xPos = e.getX();
  yPos = e.getY();
  if(e.isPopupTrigger()){
	  System.out.println("pop up menu");
  }

  // Ctrl+Shift is tested first because the Shift-only branch would also match it.
  if( e.isControlDown() && e.isShiftDown()){

	  fullExtent();

  }else if(e.isShiftDown()){
	  zoomInAtAPoint(xPos, yPos);

  }else if( e.isControlDown() ){

	   zoomOutAtAPoint(xPos, yPos);
	  }
}

public void fullExtent(){
	double scaleX = getWidth() /(xmax - xmin);
	double scaleY = getHeight() /(ymax - ymin);
	// automatically fit in the center
	if( scaleX < scaleY ){
		scale = scaleX;
	    xOffset = 0;
	    yOffset = (int)((getHeight() - (ymax - ymin) * scale)/2);
	}else{
		scale = scaleY;
	    yOffset = 0;
	    xOffset = (int)((getWidth() - (xmax - xmin) * scale)/2);
	}
	transformShapes();
	repaint();
}

public void zoomInAtAPoint(int x, int y){
	// First the offset shifts so the clicked point lands at the center. Then the scale doubles
	// about the center. Example: width 800 gives centerX 400, and a click at x=300 adds 100 to
	// xOffset.
	int centerX = ( getWidth()+1 ) /2;
	int centerY = ( getHeight()+1 ) /2;
	xOffset =  xOffset + (centerX-x);
	yOffset =  yOffset + (centerY-y);

	double scaleIncrease = 2;
	double oldscale = scale;
	scale *= scaleIncrease;
	// (new-old)/old is 1 here, so xOffset moves by the full distance to the center and the center
	// point stays fixed.
	double xdiff = (getWidth()/2.0 - xOffset)*((scale-oldscale)/oldscale);
	double ydiff = (getHeight()/2.0 - yOffset)*((scale-oldscale)/oldscale);
	xOffset -= (int)Math.round( xdiff );
	yOffset -= (int)Math.round( ydiff );
	transformShapes();
	repaint();

}

public void zoomOutAtAPoint(int x, int y){
	int centerX = ( getWidth()+1 ) /2;
	int centerY = ( getHeight()+1 ) /2;
	xOffset =  xOffset + (centerX-x);
	yOffset =  yOffset + (centerY-y);

	double scaleDecrease = 2;
	double oldscale = scale;
	scale /= scaleDecrease;
	// (old-new)/old is 0.5, so the offset moves halfway back toward the center.
	double xdiff = (getWidth()/2.0 - xOffset)*((oldscale-scale)/oldscale);
	double ydiff = (getHeight()/2.0 - yOffset)*((oldscale-scale)/oldscale);
	xOffset += (int)Math.round( xdiff );
	yOffset += (int)Math.round( ydiff );
	transformShapes();
	repaint();
}

public void fixedZoomOut(){
	double oldscale = scale;
	scale /= 2;

	double dx = (getWidth()/2.0 - xOffset);
	// This equals -dx/2, so xOffset grows by half its distance to the center and the center point
	// stays fixed.
	double xdiff = dx/oldscale*scale -dx;

	double dy = (getHeight()/2.0 - yOffset);
	double ydiff = dy/oldscale*scale -dy;

	xOffset -= (int)Math.round( xdiff );
	yOffset -= (int)Math.round( ydiff );

	transformShapes();
	repaint();
}

public void fixedZoomIn(){
	double oldscale = scale;
	scale *= 2;

	// make sure the center location stays the same
	double xdiff = (getWidth()/2.0 - xOffset)*((scale-oldscale)/oldscale);
	double ydiff = (getHeight()/2.0 - yOffset)*((scale-oldscale)/oldscale);
	xOffset -= (int)Math.round( xdiff );
	yOffset -= (int)Math.round( ydiff );

	transformShapes();
	repaint();
}


/**
 * 1 zoom in, 2 zoom out, 3 pan, 4 select. The constructor starts in 1.
 */
protected int mode;
public void zoomInMode() {
	mode = 1;
}

public void zoomOutMode() {
	mode = 2;
}

public void panMode() {
	mode = 3;
}

public void selectMode() {
	mode = 4;
}


/**
 * Convenient way of creating Polygon Shapes from a shapefile
 * @param shp ShapeFile
 * @return Shape[] the ith is the ith polygon shape in the shapefile layer.
 */
private Shape[] createPolygonShapes(ShapeFile shp ){
	Vector vector = shp.getData();
	Shape[] shapes = new Shape[vector.size()];
	for (int i = 0; i < shapes.length; i++)
	{
		ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);

		double[][] points = polygonParts.getPoints(); //two dimensional array of points
		int[] parts = polygonParts.getParts(); // list of which part starting point goes with which point
		int part = 1;

		GeneralPath path = new GeneralPath();
		//The first point in the array always needs to be moved to
		path.moveTo((float) points[0][0], (float) points[0][1]);
		for (int counter = 1; counter < points.length; counter++)
		{
			//check to to handle multipart polygons
			if (part < parts.length && counter == parts[part])
			{
				path.closePath();
				part++;
				path.moveTo((float) points[counter][0], (float) points[counter][1]);
			} else
			{
				path.lineTo((float) points[counter][0], (float) points[counter][1]);
			}
		}
		//This method will cause the path's end to connect with the beginning.
		path.closePath();

		shapes[i] = path;
	}
	return shapes;
}

private Shape[] createPolylineShapes(ShapeFile shp ){
	Vector vector = shp.getData();
	Shape[] shapes = new Shape[vector.size()];

	for (int i = 0; i < shapes.length; i++)
	{
		ShapeFileRecordPolyLine polyline = (ShapeFileRecordPolyLine) vector.elementAt(i);

		double[][] points = polyline.getPoints();
		int[] parts = polyline.getParts();
		int part = 0;

		GeneralPath path = new GeneralPath();
		for (int counter = 0; counter < points.length; counter++)
		{
			if (part < parts.length && counter == parts[part])
			{
				path.moveTo((float) points[counter][0], (float) points[counter][1]);
				part++;
			}
			else
			{
				path.lineTo((float) points[counter][0], (float) points[counter][1]);
			}
		}

		shapes[i] = path;
	}
	return shapes;

}

/**
 * Points are treated as rectangle2D with width/height as 0
 * @param shapelayer
 * @return array of ith rectangle2D represents the ith point in the shapefile
 */
private Shape[] createPointShapes(ShapeFile shapelayer){
		Vector vector = shapelayer.getData();

		Shape[] shapes = new Shape[vector.size()];

		for (int featureId = 0; featureId < vector.size(); featureId++)
		{
			ShapeFileRecordPoint point = (ShapeFileRecordPoint)vector.elementAt(featureId);

			float x = (float) point.getX();
			float y = (float) point.getY();
			shapes[featureId] =
				new Rectangle2D.Float( x, y, 0, 0);

		}


		return shapes;
}


// transform the orginal shapes into the current view of window
private void transformShapes(){
	// transform the original layer to the new frame
	AffineTransform transform = new AffineTransform(scale, 0.0, 0.0, -scale, xOffset - xmin*scale, ymax*scale + yOffset);
	for(int layer=0; layer<numOfLayers; layer++){
		Shape[] origintalShapes = originalLayers[layer];
		Shape[] transformedShapes = new Shape[origintalShapes.length];
		for(int s =0; s <origintalShapes.length; s++)
			transformedShapes[s] = transform.createTransformedShape(origintalShapes[s]);
		mapLayers[layer] = transformedShapes;
	}

	// update the buffer image
	createBackgroundImage();

	// update the cloned maps
	Enumeration e = maplets.elements();
	while( e.hasMoreElements() ){
		((MapletCloned)e.nextElement()).repaint();
	}
}

@Override
public void componentResized(ComponentEvent e) {
	// Every resize refits the full extent, which discards the current zoom and pan.
	fullExtent();
	
}
@Override
public void componentMoved(ComponentEvent e) {}
@Override
public void componentShown(ComponentEvent e) {}
@Override
public void componentHidden(ComponentEvent e) {}

// MatrixMap communication

/**
 * All used maplets are stored here.
 */
private Vector maplets = new Vector(30);
/**
 * Create a MapLet that is connected to the current MapLet
 * @return a MapLet that is connected to the current MapLet
 */
public MapletCloned getMapletCloned(){
	MapletCloned maplet = new MapletCloned(this);
	// Registered so that transformShapes repaints this clone.
	maplets.add(maplet);
	return maplet;
}

/* (non-Javadoc)
 * @see edu.sc.geography.datamining.vis.matrix.MapLet#findTopVisibleLayer()
 */
@Override
public int findTopVisibleLayer() {
	for(int i=numOfLayers-1; i>=0; i--){
		if (this.visible[i]) return i;
	}
	return -1;
}

@Override
public Shape[] getLayerShapes(int layerid) {
	return this.mapLayers[layerid];
}

@Override
public int getLayerType(int layerid) {
	return this.mapLayerTypes[layerid];
}

@Override
public String[] getLayerAttributesStr(int layerid) {
	return this.mapAttStrNames[layerid];
}

@Override
public String[] getLayerAttributesNum(int layerid) {
	return this.mapAttNumNames[layerid];
}

@Override
public String[][] getLayerAttValuesStr(int layerid) {
	return this.mapAttStrData[layerid];
}

@Override
public double[][] getLayerAttValuesNum(int layerid) {
	return this.mapAttNumData[layerid];
}

@Override
public void selectionChanged(final SelectionEvent e) {
	int[] sel = e.getSelection();
	// An empty selection is passed on as null.
	if(sel==null || sel.length<1) sel = null;
	this.setSelectedObservationsInt(sel);	
	repaint();
}

@Override
public void matrixSelectionChanged(final MatrixSelectionEvent e) {
	int[] sel = e.getSelection();
	if(sel==null || sel.length<1) sel = null;
	this.setSelectedObservationsInt(sel);

	// A matrix event also carries row colors, which a plain SelectionEvent does not.
	Color[] colors = e.getRowColors();
	setObservationColors(colors);
	repaint();
}




}
