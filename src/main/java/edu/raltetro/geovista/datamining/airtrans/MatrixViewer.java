/*
 * Shows a numeric matrix as a grid of colored square cells and lets the user zoom, pan and select
 * blocks of cells with the mouse and arrow keys. Painting goes into an offscreen image that is
 * then copied to the panel through a clip rectangle. The visible window is the aperture
 * (upper-left cell plus width and height in cells), and together with pixelsize and zoomFactor it
 * drives all four screen/data conversions, so every handler that moves or resizes it must keep it
 * inside the matrix. Any change to the selection is turned into a sorted list of
 * origin/destination cell pairs and sent in a MatrixSelectionEvent to registered listeners.
 * Selections arriving from the map are stored and drawn as highlights.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MatrixViewer extends JPanel
  implements MouseListener, MouseMotionListener, KeyListener, MapSelectionEventListener, ActionListener {

  
  /**
   * Selected block in data-cell coordinates: x is the first column, y the first row, and width and
   * height are counts of cells. Null means nothing is selected.
   */
  public Rectangle dataSelect;  //x, y, width,  height
  
  /**
   * Indexed [column][row] as painted. Painting, zooming and every bounds check read its
   * dimensions, so it must be set before the first paint.
   */
  double [][] matrixData = null;

  /**
   * Class boundaries read by findColor. Each class maps to one entry of colors.
   */
  double [] breaks;
  Color [] colors;
  Color diagColor = Color.darkGray;
  /**
   * Base edge of one cell in pixels. The drawn edge is pixelsize * zoomFactor.
   */
  public int pixelsize = 1;
  private Image drawingBuff = null;
  /**
   * One row per node. mouseMoved reads column 1 as a node's label and column 0 as the text shown
   * in parentheses.
   */
  public String [][] pixelNames;
  private JLabel reportBox;
  private JLabel statusBox;
  private String status;

  private int displayWidth;
  private int displayHeight;
  /**
   * Size of the buffer region copied to the panel. It is reset when the buffer is recreated and
   * again by zoomExtents.
   */
  private int clipWidth = 0;
  private int clipHeight = 0;
  private int zoomFactor = 1;
  /**
   * Upper-left data cell of the visible aperture. Pan, zoom and the conversion methods all read
   * and write these.
   */
  private int apertureULX = 0;
  private int apertureULY = 0;
  private int apertureWidth;
  private int apertureHeight;
  private int plotX;
  private int plotY;
  /**
   * Graphics of drawingBuff, fetched again on each paint. clearScreen draws through it, so it
   * needs at least one earlier paint.
   */
  private Graphics2D g2d;

  /**
   * Set while a left drag outside the selection is in progress, and consumed by mouseReleased.
   */
  private boolean isWinSelect = false;
  /**
   * Set by mouseMoved while the pointer is over the current selection. It routes drags and clicks
   * to moving the selection and to the popup menu.
   */
  private boolean isFingeringSelection = false;

  /**
   * Ipair entries, drawn as cell outlines at (dest column, orig row).
   */
  public Vector flowSelect;
  /**
   * Integer node indices, each drawn as a filled diagonal cell with its row and column outlined.
   */
  public Vector nodeSelect;

  private RMx rmx;
  /**
   * Press position. Pan and selection moves reset it after each drag step, so each step uses only
   * the movement since the previous one.
   */
  private int mouseStartX;
  private int mouseStartY;
  private int mouseEndX;
  private int mouseEndY;
  
  String report;

  Cursor defaultCursor = getCursor();
  Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

  public boolean isDragging = false;
  public boolean isScrolling = false;

  private JPopupMenu matrixPopMenu;


  /**
   * Adds only the column and row popup items. rmx and both labels stay unset here, so any handler
   * that reaches them needs the RMx constructor.
   */
  public MatrixViewer (){
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);

    matrixPopMenu = new JPopupMenu();
    JMenuItem columnItem = new JMenuItem("select column", new ImageIcon("item.jpg"));
    columnItem.addActionListener(this);
    matrixPopMenu.add(columnItem);
    JMenuItem rowItem = new JMenuItem("select row", new ImageIcon("item.jpg"));
    rowItem.addActionListener(this);
    matrixPopMenu.add(rowItem);
  }

  /**
   * The report and status labels are static fields of RMx and are shared with it. All four menu
   * items report to actionPerformed, which tells them apart by their text.
   */
  public MatrixViewer (RMx caller) {
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);
    rmx = caller;
    pixelNames = caller.nodeNames;
    reportBox = RMx.vectorLabel;
    statusBox = RMx.statusLine;

    matrixPopMenu = new JPopupMenu();
    JMenuItem columnItem = new JMenuItem("select column", new ImageIcon("item.jpg"));
    columnItem.addActionListener(this);
    matrixPopMenu.add(columnItem);
    JMenuItem rowItem = new JMenuItem("select row", new ImageIcon("item.jpg"));
    rowItem.addActionListener(this);
    matrixPopMenu.add(rowItem);
    JMenuItem allColumnItem = new JMenuItem("all columns", new ImageIcon("item.jpg"));
    allColumnItem.addActionListener(this);
    matrixPopMenu.add(allColumnItem);
    JMenuItem allRowItem = new JMenuItem("all rows", new ImageIcon("item.jpg"));
    allRowItem.addActionListener(this);
    matrixPopMenu.add(allRowItem);
  }
  
  public void paintComponent(Graphics g){
    super.paintComponent(g);
    
    // The buffer is rebuilt only when it is missing or the panel size has changed.
    if (drawingBuff == null || getWidth() != drawingBuff.getWidth(this) ||
    getHeight() != drawingBuff.getHeight(this)){
      // if our drawingBuff hasn't been created or the size of the
      // map has changed after a resize then create a new drawingBuff
      drawingBuff = createImage(getWidth(),getHeight());
      // The clip is reset to the whole matrix at the current cell size, so matrixData must be set
      // before the first paint or resize.
      clipWidth = matrixData.length * pixelsize;
      clipHeight = matrixData[0].length * pixelsize;
    }
    // grab the Graphics2D context associated with the drawingBuff
    g2d = (Graphics2D)drawingBuff.getGraphics();

    // Fills only the cells inside the aperture, each as one square pixelsize*zoomFactor on a side.
    if ((matrixData != null) && (breaks != null)) {
      for (int i= apertureULX; i < apertureULX + apertureWidth; i++){
        for (int k= apertureULY; k < apertureULY + apertureHeight; k++){
          plotX = dataX2screenX(i);
          plotY = dataY2screenY(k);
          Color plotColor = findColor(matrixData[i][k]);
          // A class color that is the Color.BLACK object itself is painted in the panel background
          // instead.
          if (plotColor == Color.BLACK){
            plotColor = getBackground();
          }
          g2d.setColor(plotColor);
          g2d.fillRect(plotX,plotY,pixelsize*zoomFactor,pixelsize*zoomFactor);
        }
      }
    }

    // Each selected node fills its diagonal cell and outlines its whole row and column with a
    // 2-pixel cyan stroke. The previous color and stroke are restored afterward.
    if (nodeSelect != null && !(nodeSelect.isEmpty())){
      Color oldColor = g2d.getColor();
      g2d.setColor(Color.cyan);
      BasicStroke oldStroke = (BasicStroke)g2d.getStroke();
      BasicStroke newStroke = new BasicStroke(2.0f);
      g2d.setStroke(newStroke);
      for (int i=0; i < nodeSelect.size(); i++){
        Integer next = (Integer)nodeSelect.get(i);
        int index = Integer.valueOf(next.intValue());

        g2d.fillRect(dataX2screenX(index),dataY2screenY(index),pixelsize*zoomFactor,pixelsize*zoomFactor);

        g2d.drawRect(dataX2screenX(0),dataY2screenY(index),pixelsize*zoomFactor*matrixData[0].length,pixelsize*zoomFactor);
        g2d.drawRect(dataX2screenX(index),dataY2screenY(0),pixelsize*zoomFactor,pixelsize*zoomFactor*matrixData[0].length);
      }
      g2d.setColor(oldColor);
      g2d.setStroke(oldStroke);
    }

    // Flow pairs are outlined in yellow. After that, a red 2-pixel border is drawn around the
    // visible clip area.
    if (flowSelect != null && !(flowSelect.isEmpty())){
      Color oldColor = g2d.getColor();
      g2d.setColor(Color.yellow);
      for (int i=0; i < flowSelect.size(); i++){
        Ipair nextPair = (Ipair)flowSelect.get(i);
        g2d.drawRect(dataX2screenX(nextPair.dest),dataY2screenY(nextPair.orig),pixelsize*zoomFactor,pixelsize*zoomFactor);
      }

      oldColor = g2d.getColor();
      g2d.setColor(Color.red);
      BasicStroke stroke = new BasicStroke(2.0f);
      g2d.setStroke(stroke);
      g2d.drawRect(0,0,clipWidth,clipHeight);
      g2d.setColor(oldColor);
    }

    // The selection is converted from cells to pixels and outlined with a 3-pixel red stroke.
    if (dataSelect != null) {
      Color oldColor = g2d.getColor();
      g2d.setColor(Color.red);
      BasicStroke stroke = new BasicStroke(3.0f);
      g2d.setStroke(stroke);

      g2d.drawRect(dataX2screenX((int)dataSelect.getX()),dataY2screenY((int)dataSelect.getY()),(int)dataSelect.getWidth()*pixelsize*zoomFactor,(int)dataSelect.getHeight()*pixelsize*zoomFactor);
      g2d.setColor(oldColor);
   }

    // Only the clipWidth by clipHeight corner of the buffer reaches the screen, so buffer area
    // outside the matrix stays hidden.
    g.clipRect(0,0,clipWidth,clipHeight);
    g.drawImage(drawingBuff,0,0,this);

  }

  /**
   * Swaps in new data, labels and breaks but keeps the current zoom and aperture. It also pushes
   * the breaks and the matrix view's colors to the legend.
   */
  public void updateMatrix (double[][] data, String[][] datalabels, double[] brks){
    matrixData = data;
    pixelNames = datalabels;
    breaks = brks;
    rmx.legend.updateLegend(breaks, rmx.interactionMatrixView.getColors());
    validate();
    repaint();
  }

  /**
   * Resets the view to show the whole matrix at zoom 1 and rebuilds the default color ramp.
   * pixelNames is left unchanged.
   */
  public void setMatrix (double[][] data, double[] brks){
    matrixData = data;
    breaks = brks;
    zoomFactor = 1;
    apertureULX = 0;
    apertureULY = 0;
    apertureWidth = matrixData.length;
    apertureHeight = matrixData[0].length;

    defaultColors();
    repaint();
  }


  /**
   * Walks the breaks from index 1 until value < breaks[i] or i reaches the last index. It then
   * returns colors[i-1]. Example with breaks {0,10,20,30}: 5 gives colors[0], 15 gives colors[1],
   * and both 25 and 100 give colors[2]. Any value below breaks[1], including a negative one, gives
   * colors[0].
   */
  public Color findColor(double value){
    int i = 1;
    while ((i < breaks.length -1) && !(value < breaks[i])) i++;
    return colors[i-1];
  }

  public Color [] getColors() {
    return colors;
  }

  public void mouseDragged(MouseEvent e){
    isDragging = true;
    
    int mouseMods = e.getModifiers();

    // Modifiers are compared with ==, so only a plain single-button drag matches. Holding Shift or
    // another key makes every branch fail.
    if ((mouseMods == InputEvent.BUTTON1_MASK) && !isFingeringSelection) {
    // left mouse button drag
      mouseEndX = e.getX();
      mouseEndY = e.getY();
      isWinSelect = true;
      status = "x,y: " + e.getX() + "," + e.getY();
      status = status + " window select";
      statusBox.setText(status);
    }
    else if ((mouseMods == InputEvent.BUTTON3_MASK) && !isFingeringSelection){
      // right mouse button drag, pan
      mouseEndX = e.getX();
      mouseEndY = e.getY();
      // adjust the screen by the number of increments of data entity movement since the last movement
      int dataMoveX = screenX2dataX(mouseEndX) - screenX2dataX(mouseStartX);
      int dataMoveY = screenY2dataY(mouseEndY) - screenY2dataY(mouseStartY);
      apertureULX = apertureULX - dataMoveX;
      apertureULY = apertureULY - dataMoveY;

      // Clamps the aperture so it never shows beyond the matrix edges.
      if (apertureULX < 0) apertureULX = 0;
      if ((apertureULX + apertureWidth) > matrixData.length) apertureULX = matrixData.length - apertureWidth;
      if (apertureULY < 0) apertureULY = 0;
      if ((apertureULY + apertureHeight) > matrixData[0].length) apertureULY = matrixData[0].length - apertureHeight;
      
      status = "x,y: " + e.getX() + "," + e.getY();
      status = status + " pan";
      statusBox.setText(status);
      mouseStartX = mouseEndX;
      mouseStartY = mouseEndY;
      // The buffer is cleared first, because paint overwrites only aperture cells and the old
      // picture would otherwise stay around them.
      clearScreen();
      repaint();
    }
    else if ((mouseMods == InputEvent.BUTTON1_MASK) && isFingeringSelection){
      mouseEndX = e.getX();
      mouseEndY = e.getY();
      
      // adjust selection rect by the number of increments of data entity movement since the last movement
      int dataMoveX = screenX2dataX(mouseEndX) - screenX2dataX(mouseStartX);
      int dataMoveY = screenY2dataY(mouseEndY) - screenY2dataY(mouseStartY);

      // Moves the selection by whole cells and clamps it inside the matrix. The event fires on
      // every drag step, so listeners follow the drag live.
      dataSelect.x = dataSelect.x + dataMoveX;
      dataSelect.y = dataSelect.y + dataMoveY;
      // check for out of limits
      if (dataSelect.x < 0) dataSelect.x = 0;
      if (dataSelect.x + dataSelect.getWidth() > matrixData.length) dataSelect.x = matrixData.length - (int)dataSelect.getWidth();
      if (dataSelect.y < 0) dataSelect.y = 0;
      if (dataSelect.y + dataSelect.getHeight() > matrixData[0].length) dataSelect.y = matrixData[0].length - (int)dataSelect.getHeight();

      mouseStartX = mouseEndX;
      mouseStartY = mouseEndY;

      MatrixSelectionEvent cellSelect = new MatrixSelectionEvent(this);
      fireMatrixSelectionEvent(cellSelect);
      repaint();  // catch and pass on to other panels

    }
  }

  public void mouseMoved(MouseEvent e){
    // Ignored during a window select, so the hover state cannot change mid-drag.
    if (!isWinSelect){
      int dataX = screenX2dataX(e.getX());
      int dataY = screenY2dataY(e.getY());

      if (dataSelect != null){
        // The hover test includes both ends. The cell just past the right or bottom edge still
        // counts as over the selection.
        if (dataX >= dataSelect.x && dataX <= (dataSelect.x + dataSelect.getWidth()) &&
          dataY >= dataSelect.y && dataY <= (dataSelect.y + dataSelect.getHeight())){
          isFingeringSelection = true;
          setCursor(handCursor);
        }
        else {
          setCursor(defaultCursor);
          isFingeringSelection = false;
        }
      }
      else {
        setCursor(defaultCursor);
        isFingeringSelection = false;
      }
      
      // Only upper bounds are checked. The text reads row node -> column node, followed by the
      // cell value matrixData[dataX][dataY].
      if ((dataX < pixelNames.length) && (dataY < pixelNames.length)){
        report = pixelNames[dataY][1] + "(" + pixelNames[dataY][0] + ") -> " +
        pixelNames[dataX][1] + "(" + pixelNames[dataX][0] + "): " + matrixData[dataX][dataY];
      }
      else {
        report = "";
      }
      reportBox.setText(report);
      status = "x,y: " + e.getX() + "," + e.getY();
      statusBox.setText(status);
    }
  }

  public void mouseClicked(MouseEvent e){
    mouseStartX = e.getX();
    mouseStartY = e.getY();
    int increment = 0;
    int mouseMods = e.getModifiers();
    int selectMode = 0;

    // Java delivers click after release, so mouseReleased has already cleared isWinSelect by the
    // time this runs.
    if ((mouseMods == InputEvent.BUTTON1_MASK) && (!isWinSelect && !isFingeringSelection)) {
    //    left button click, not a window select or interactive mouse motion selection, zoom in
      increment = 1;
      zoom(increment,e.getX(), e.getY());
    }
    else if (((mouseMods & InputEvent.BUTTON1_MASK) != 0) && isFingeringSelection){
      if (e.isShiftDown()) {
        selectMode = 1;
      }
      else if (e.isAltDown()) {
        selectMode = -1;
      }
      else {
        selectMode = 0;
      }
      int dataX = screenX2dataX(e.getX());
      int dataY = screenY2dataY(e.getY());
      
      double [][] nodelist = rmx.getPoints();
      double worldX = (nodelist[dataX][0] + nodelist[dataY][0]) / 2.0;
      double worldY = (nodelist[dataX][1] + nodelist[dataY][1]) / 2.0;
      rmx.targetMap.map.selectLines(worldX,worldY, selectMode);
      rmx.targetMap.map.repaint();
      repaint();
    }
    else if ((mouseMods == InputEvent.BUTTON3_MASK) && isFingeringSelection) {
      Component cmpnt = getComponentAt(e.getX(),e.getY());
      matrixPopMenu.show(cmpnt,e.getX(),e.getY());

    }
    else if ((mouseMods == InputEvent.BUTTON3_MASK) && (!isWinSelect && !isFingeringSelection)){
    // right button click, not a window select, zoom out
      increment = -1;
      zoom(increment,e.getX(),e.getY());
    }
  }

  public void mousePressed(MouseEvent e){
    mouseStartX = e.getX();
    mouseStartY = e.getY();
  }

  public void mouseReleased(MouseEvent e){
    isDragging = false;
    mouseEndX = e.getX();
    mouseEndY = e.getY();
    
    // Corners are rounded down to whole cells. Example with 4-pixel cells and a drag from x=5 to
    // x=18: the edges become 4 and 16, which is 3 cells wide. If either side snaps to zero length,
    // the drag is dropped.
    if (isWinSelect){
      int minX = Math.min(mouseStartX,mouseEndX);
      int maxX = Math.max(mouseStartX,mouseEndX);
      int minY = Math.min(mouseStartY,mouseEndY);
      int maxY = Math.max(mouseStartY,mouseEndY);

      // snap to cell boundaries and make sure a rectangle with some area was dragged out
      int rectX1 = minX - (minX % (pixelsize*zoomFactor));
      int rectY1 = minY - (minY % (pixelsize*zoomFactor));
      int rectX2 = maxX - (maxX % (pixelsize*zoomFactor));
      int rectY2 = maxY - (maxY % (pixelsize*zoomFactor));
      if (rectX1 == rectX2 || rectY1 == rectY2){
        // ignore selection, no area dragged out
      }
      else {
        // check data coords against boundaries, adjust, no selection outside data cell range
        if (rectX1 < 0) rectX1 = 0;
        if (rectX2 > matrixData[0].length * pixelsize) rectX2 = matrixData[0].length * pixelsize;
        if (rectY1 < 0) rectY1 = 0;
        if (rectY2 > matrixData.length * pixelsize) rectY2 = matrixData.length * pixelsize;

        // convert screen rect coords to data cell coords
        dataSelect = new Rectangle(screenX2dataX(rectX1),screenY2dataY(rectY1), screenX2dataX(rectX2)-screenX2dataX(rectX1),screenY2dataY(rectY2)-screenY2dataY(rectY1));

        repaint();
      }
      isWinSelect = false;
    }

    status = "x,y: " + e.getX() + "," + e.getY();
    statusBox.setText(status);

    // Fires even when the release did not change the selection, so listeners get the current block
    // after every release.
    if (dataSelect != null) {
      MatrixSelectionEvent cellSelect = new MatrixSelectionEvent(this);
      fireMatrixSelectionEvent(cellSelect);
    }

    if (dataSelect != null) {
      // make sure select box is highlighted in destinations JList
      int[] selectedNodes = new int[dataSelect.width];
      int nextIndex = 0;
      for (int j=dataSelect.x; j < (dataSelect.x + dataSelect.width); j++) {
        selectedNodes[nextIndex] = j;
        nextIndex = nextIndex + 1;
      }
      rmx.destinations.setSelectedIndices(selectedNodes);
      rmx.destinations.ensureIndexIsVisible(rmx.destinations.getMinSelectionIndex());

      // make sure select box is highlighted in origins JList
      selectedNodes = new int[dataSelect.height];
      nextIndex = 0;
      for (int j=dataSelect.y; j < (dataSelect.y + dataSelect.height); j++) {
        selectedNodes[nextIndex] = j;
        nextIndex = nextIndex + 1;
      }
      rmx.origins.setSelectedIndices(selectedNodes);
      rmx.origins.ensureIndexIsVisible(rmx.origins.getMinSelectionIndex());
    }
    // Keyboard focus is needed here because arrow keys reach keyPressed only while this panel has
    // focus.
    this.requestFocus();  // need so key controls will work
  }
  
  public void mouseEntered(MouseEvent e){
  }
  
  public void mouseExited(MouseEvent e){
    // A single space rather than an empty string is set, which keeps the labels' text non-empty.
    report = " ";
    status = " ";
    reportBox.setText(report);
    statusBox.setText(status);
  }

  /**
   * The picked cell is found with the old zoom factor before the increment is applied. The new
   * aperture is the matrix size divided by zoomFactor, centred on that cell and clamped. Example
   * with 100 columns going from zoom 1 to 2: width 50, a pick at 10 gives -15 and is clamped to 0,
   * and a pick at 90 gives 65 and is clamped to 50.
   */
  public void zoom(int increment, int pickX, int pickY){
    int dataX = apertureULX + (pickX / (pixelsize * zoomFactor));
    int dataY = apertureULY + (pickY / (pixelsize * zoomFactor));

    zoomFactor += increment;
    if (zoomFactor < 1) zoomFactor = 1;

    apertureWidth = matrixData.length / zoomFactor;
    apertureHeight = matrixData[0].length / zoomFactor;
    apertureULX = dataX - (apertureWidth / 2);
    apertureULY = dataY - (apertureHeight / 2);
    // make sure the aperture doesn't go outside of data cell range
    if (apertureULX < 0) apertureULX = 0;
    if (apertureULX > matrixData.length - apertureWidth) apertureULX = matrixData.length - apertureWidth;
    if (apertureULY < 0) apertureULY = 0;
    if (apertureULY > matrixData[0].length - apertureHeight) apertureULY = matrixData[0].length - apertureHeight;
    clearScreen();
    repaint();
  }

  /**
   * Resets to zoom 1 and picks a cell size that fits the view. Fit 0 uses the shorter display side
   * over the column count, fit 1 fits columns to the width, and fit 2 fits rows to the height. The
   * size is never below 1. Example for fit 1 with an 800x600 view and a 200x300 matrix: newpix is
   * 4, 150 rows show, and the clip is 800x600.
   */
  public void zoomExtents(int fit){
    zoomFactor = 1;
    apertureULX = 0;
    apertureULY = 0;
    int newpix = -1;
    displayWidth = rmx.interactionMatrixView.getWidth();
    displayHeight = rmx.interactionMatrixView.getHeight();

    switch (fit){
    case 0:
      // fit to both horizontally and vertically
      int mindim = Math.min(displayWidth,displayHeight);
      apertureWidth = matrixData.length;
      apertureHeight = matrixData[0].length;
      newpix = Math.max((int)(mindim/(double)apertureWidth), 1);
      break;
    case 1:
      // fit to horizontally
      apertureWidth = matrixData.length;

      newpix = Math.max(displayWidth/apertureWidth, 1);
      apertureHeight = Math.min(displayHeight/newpix, matrixData[0].length);
      break;
    case 2:
      // fit vertically
      apertureHeight = matrixData[0].length;
      newpix = Math.max(displayHeight/apertureHeight, 1);
      apertureWidth = Math.min(displayWidth/newpix,matrixData.length);
      break;
    }

    clipWidth = apertureWidth * newpix;
    clipHeight = apertureHeight * newpix;
    if (newpix < 1) newpix = 1;
    setPixelSize(newpix);
    clearScreen();
    repaint();
  }

  /**
   * Scales the base cell size by the truncated pixels-per-cell ratio of the tighter axis. It then
   * zooms by that ratio minus the current factor, centred on the selection. Example with a 10x20
   * selection in a 400x400 view: the tighter ratio is 20/400, so sf is 20, pixelsize 1 becomes 20
   * and the zoom increment is 19.
   */
  public void zoomSelection(){
    displayWidth = rmx.interactionMatrixView.getWidth();
    displayHeight = rmx.interactionMatrixView.getHeight();
    double sf = Math.max((dataSelect.getHeight() / displayHeight),(dataSelect.getWidth()/displayWidth));
    sf = 1 / sf;
    pixelsize = (int)sf * pixelsize;
    sf = sf - zoomFactor;
    double pickX = dataX2screenX(dataSelect.x) + (dataSelect.getWidth()*pixelsize*zoomFactor/2.0);
    double pickY = dataY2screenY(dataSelect.y) + (dataSelect.getHeight()*pixelsize*zoomFactor/2.0);
    this.zoom((int)sf,(int)pickX,(int)pickY);
  }

  /**
   * Data-to-screen conversion is relative to the aperture corner. Example with pixelsize 2, zoom 2
   * and apertureULX 10: cell 12 maps to pixel 8.
   */
  private int dataX2screenX(int x){
    return (x - apertureULX) * pixelsize * zoomFactor;
  }

  private int dataY2screenY(int y){
    return (y - apertureULY) * pixelsize * zoomFactor;
  }

  /**
   * Integer division rounds non-negative pixels down to their cell. With the same numbers as
   * above, pixel 9 maps back to cell 12.
   */
  private int screenX2dataX(int x){
    return apertureULX + (x / (pixelsize * zoomFactor));
  }

  private int screenY2dataY(int y){
    return apertureULY + (y / (pixelsize * zoomFactor));
  }

  /**
   * Wipes the whole buffer to the background color so that areas outside the new aperture are
   * cleared before repaint.
   */
  public void clearScreen() {
    Color oldColor = g2d.getColor();
    g2d.setColor(getBackground());

    Rectangle r = getBounds();
    int width = (int)r.getWidth();
    int height = (int)r.getHeight();
    g2d.fillRect(0,0, width, height);
    g2d.setColor(oldColor);
  }

  /**
   * Builds flowNumClasses colors stepping from light gray toward dark blue. Each channel's step is
   * (start - end) / classes, truncated. Example with 5 classes: the steps are 44, 36 and 12, so
   * colors[1] is (176,184,208) and the last color is fixed at (0,40,160). With a single class, the
   * end color replaces the start color.
   */
  public void defaultColors() {
    colors = new Color[rmx.flowNumClasses];
    int redStart = 220;
    int greenStart = 220;
    int blueStart = 220;
    int redEnd = 0;
    int greenEnd = 40;
    int blueEnd = 160;
    int nextRed;
    int nextGreen;
    int nextBlue;
    int redBin;
    int greenBin;
    int blueBin;
    redBin = (int)((redStart - redEnd)/(double)rmx.flowNumClasses);
    greenBin = (int)((greenStart - greenEnd)/(double)rmx.flowNumClasses);
    blueBin = (int)((blueStart - blueEnd)/(double)rmx.flowNumClasses);
    nextRed = redStart;
    nextGreen = greenStart;
    nextBlue = blueStart;
    colors[0] = new Color(redStart,blueStart,greenStart);
    colors[rmx.flowNumClasses-1] = new Color(redEnd,greenEnd,blueEnd);
    for (int j=1; j < rmx.flowNumClasses - 1; j++){
      nextRed = nextRed - redBin;
      nextGreen = nextGreen - greenBin;
      nextBlue = nextBlue - blueBin;
      colors[j] = new Color(nextRed,nextGreen,nextBlue);
    System.out.println();
    }
  }

  public void setPixelSize(int ps) {
    pixelsize = ps;
  }

  public int getPixelSize() {
    return pixelsize;
  }

  /**
   * Each arrow key shifts the selection one cell, but only if it stays inside the matrix. Other
   * keys return without firing while a selection exists. With no selection, any key fires an event
   * and repaints.
   */
  public void keyPressed(KeyEvent e){
    isScrolling = true;
    int nextCode = e.getKeyCode();
    Rectangle newSelect = new Rectangle();
    if (dataSelect != null) {
      if (nextCode == KeyEvent.VK_UP){
        if (dataSelect.getMinY() > 0) {
          newSelect = new Rectangle((int)dataSelect.getMinX(),((int)dataSelect.getMinY())-1,(int)dataSelect.getWidth(),(int)dataSelect.getHeight());
          dataSelect = newSelect;
        }
      }
      else if (nextCode == KeyEvent.VK_DOWN){
        if (dataSelect.getMaxY() < matrixData[0].length) {
          newSelect = new Rectangle((int)dataSelect.getMinX(),((int)dataSelect.getMinY())+1,(int)dataSelect.getWidth(),(int)dataSelect.getHeight());
          dataSelect = newSelect;
        }
      }
      else if (nextCode == KeyEvent.VK_LEFT){
        if (dataSelect.getMinX() > 0) {
          newSelect = new Rectangle(((int)dataSelect.getMinX())-1,(int)dataSelect.getMinY(),(int)dataSelect.getWidth(),(int)dataSelect.getHeight());
          dataSelect = newSelect;
        }
      }
      else if (nextCode == KeyEvent.VK_RIGHT){
        if (dataSelect.getMaxX() < matrixData.length) {
          newSelect = new Rectangle(((int)dataSelect.getMinX())+1,(int)dataSelect.getMinY(),(int)dataSelect.getWidth(),(int)dataSelect.getHeight());
          dataSelect = newSelect;
        }
      }
      else return;
    }

    MatrixSelectionEvent cellSelect = new MatrixSelectionEvent(this);
    fireMatrixSelectionEvent(cellSelect);
    repaint();
  } // key pressed

  /**
   * Fires again on release, so listeners see the final position once scrolling stops.
   */
  public void keyReleased(KeyEvent e){
    isScrolling = false;
    MatrixSelectionEvent cellSelect = new MatrixSelectionEvent(this);
    fireMatrixSelectionEvent(cellSelect);
  }


  public void keyTyped(KeyEvent e){
    if (dataSelect != null) {
      if (KeyEvent.KEY_TYPED == KeyEvent.VK_UP){
        if (dataSelect.getMinY() > 0) {
          Rectangle newSelect = new Rectangle((int)dataSelect.getMinX(),((int)dataSelect.getMinY())-1,(int)dataSelect.getWidth(),(int)dataSelect.getHeight());
          dataSelect = newSelect;
          MatrixSelectionEvent cellSelect = new MatrixSelectionEvent(this);
          isScrolling = false;
          fireMatrixSelectionEvent(cellSelect);
          repaint();
        }
      }
    }
  }

  /**
   * Listeners are stored in the listenerList inherited from JComponent, keyed by their interface
   * class.
   */
  public void addMatrixSelectionEventListener(MatrixSelectionEventListener listener) {
    listenerList.add(MatrixSelectionEventListener.class, listener);
  }

  public void removeMatrixSelectionEventListener(MatrixSelectionEventListener listener){
    listenerList.remove(MatrixSelectionEventListener.class, listener);
  }

  /**
   * New colors are taken only if the count matches the current classes. The event fires either
   * way, so listeners get whichever colors are current.
   */
  public void colorGizmo(Color [] newCols) {
    if (newCols.length == colors.length){
      colors = newCols;
    }
    MatrixSelectionEvent cellSelect = new MatrixSelectionEvent(this);
    fireMatrixSelectionEvent(cellSelect);
  }

  public void refreshSelection(){
    MatrixSelectionEvent cellSelect = new MatrixSelectionEvent(this);
    fireMatrixSelectionEvent(cellSelect);
  }


  /**
   * Builds one Ipair per selected cell, column by column, with dest as the column and orig as the
   * row. The pairs are then sorted by CompareIpair against matrixData. With no selection, flowList
   * is null. The event carries the live data, breaks, colors and names, not copies.
   */
  private void fireMatrixSelectionEvent(MatrixSelectionEvent evt) {
    Ipair [] newflows = (Ipair [])null;
    if (dataSelect != null) {
      newflows = new Ipair[dataSelect.height*dataSelect.width];

      int startColumn = dataSelect.x;
      int startRow = dataSelect.y;

      int endColumn = startColumn + dataSelect.width - 1;
      int endRow = startRow + dataSelect.height - 1;

      int flowIndex = 0;
      for (int i=startColumn; i < (endColumn + 1); i++) {
        for (int j=startRow; j < (endRow + 1); j++) {
          Ipair newPair = new Ipair();
          newPair.orig = j;
          newPair.dest = i;
          newflows[flowIndex] = newPair;
          flowIndex++;
        }
      }
      Arrays.sort(newflows,new CompareIpair(matrixData));
    }

    evt.flowSource = this;
    evt.flowData = matrixData;
    evt.flowList = newflows;
    evt.flowBreaks = breaks;
    evt.flowColors = colors;
    evt.flowNodeNames = pixelNames;
    evt.flowNodeCoords = rmx.getPoints();
    evt.flowClassifier = rmx.flowClass;
    
    Object []listeners = listenerList.getListenerList();
    
    // The listener array alternates class and listener, hence the step of 2 and the cast of the
    // following entry.
    for (int i = 0; i < listeners.length; i += 2){
      if (listeners[i] == MatrixSelectionEventListener.class){
        // inform listeners about the matrix selection
        ((MatrixSelectionEventListener)listeners[i + 1]).MatrixSelectionEventOccurred(evt);
      }
    }
  }

  /**
   * Stores the map's flow and node sets as given and repaints so they are highlighted.
   */
  public void MapSelectionEventOccurred(MapSelectionEvent msevt){
    flowSelect = msevt.flowSelectSet;
    nodeSelect = msevt.nodeSelectSet;
    repaint();
  }

  /**
   * Each command rebuilds dataSelect from the current one, so a selection must already exist.
   * Mapping matrixData.length to a screen value and back yields matrixData.length again, so the
   * new extent is the full matrix on that axis.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand() == "select column") {
      System.out.println("select entire column");
      // Keeps only the selection's first column and stretches it to the full height.
      int x1 = dataSelect.x;
      int height = dataY2screenY(matrixData.length);
      dataSelect = new Rectangle(x1,0,1,screenY2dataY(height));
      MatrixSelectionEvent mse = new MatrixSelectionEvent(this);
      fireMatrixSelectionEvent(mse);
      repaint();
    }
    else if (e.getActionCommand() == "select row") {
      System.out.println("select entire row");
      // Keeps only the selection's first row and stretches it across the full width.
      int y1 = dataSelect.y;
      int width = dataX2screenX(matrixData.length);
      dataSelect = new Rectangle(0,y1,screenX2dataX(width),1);
      MatrixSelectionEvent mse = new MatrixSelectionEvent(this);
      fireMatrixSelectionEvent(mse);
      repaint();
    }
    else if (e.getActionCommand() == "all columns") {
      System.out.println("select all columns");
      // Keeps the selected columns and extends them to the full height.
      int x1 = dataSelect.x;
      int width = dataSelect.width;
      int height = dataY2screenY(matrixData.length);
      dataSelect = new Rectangle(x1,0,width,screenY2dataY(height));
      MatrixSelectionEvent mse = new MatrixSelectionEvent(this);
      fireMatrixSelectionEvent(mse);
      repaint();
    }
    else if (e.getActionCommand() == "all rows") {
      System.out.println("select all rows");
      // Keeps the selected rows and extends them across the full width.
      int y1 = dataSelect.y;
      int width = dataX2screenX(matrixData.length);
      int height = dataSelect.height;
      dataSelect = new Rectangle(0,y1,screenX2dataX(width),height);
      MatrixSelectionEvent mse = new MatrixSelectionEvent(this);
      fireMatrixSelectionEvent(mse);
      repaint();
    }
    
  }

}
