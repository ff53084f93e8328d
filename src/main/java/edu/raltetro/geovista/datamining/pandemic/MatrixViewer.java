package edu.raltetro.geovista.datamining.pandemic;

import edu.raltetro.geovista.datamining.dimension.ClassificationEvent;
import edu.raltetro.geovista.datamining.dimension.ClassificationListener;
import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.sc.geography.datamining.vis.event.MatrixSelectionEvent;
import edu.sc.geography.datamining.vis.event.MatrixSelectionListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Paints a matrix as a grid of colored squares, one per cell, and recolors it whenever the
 * histogram window attached by setMatrix changes its classification or colors.
 */
public class MatrixViewer extends JPanel implements ClassificationListener
{

  HistogramControl hist = null;
  
  double[][] matrixData = null;
  double breaks[];
  Color colors[];

  private int pixelsize = 4;
  private Image drawingBuff = null;
  private Vector<MatrixSelectionListener> matrixSelectionListeners = new Vector<MatrixSelectionListener>();
  private int pressedRow = -1;

  /** A press on the matrix selects the row under it; dragging extends the selection over the rows passed. */
  public MatrixViewer()
  {
	MouseAdapter rowSelector = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			pressedRow = e.getY() / pixelsize;
			selectRows(pressedRow, pressedRow);
		}
		public void mouseDragged(MouseEvent e) {
			selectRows(pressedRow, e.getY() / pixelsize);
		}
	};
	addMouseListener(rowSelector);
	addMouseMotionListener(rowSelector);
  }

  public void addMatrixSelectionListener(MatrixSelectionListener l)
  {
	matrixSelectionListeners.add(l);
  }

  /**
   * Tells the listeners the rows from first to last (either order, clipped to the matrix) and, for
   * each column, the color of its largest value in those rows (no colors before the histogram has
   * reported its classes).
   */
  void selectRows(int first, int last)
  {
	if (matrixData == null) return;
	int from = Math.max(0, Math.min(first, last));
	int to = Math.min(matrixData.length - 1, Math.max(first, last));
	if (from > to) return;
	int[] selection = new int[to - from + 1];
	for (int r = from; r <= to; r++) selection[r - from] = r;
	Color[] rowColors = null;
	if (breaks != null)
	{
		rowColors = new Color[matrixData[0].length];
		for (int k = 0; k < rowColors.length; k++)
		{
			double max = matrixData[from][k];
			for (int r = from + 1; r <= to; r++) max = Math.max(max, matrixData[r][k]);
			rowColors[k] = findColor(max);
		}
	}
	MatrixSelectionEvent e = new MatrixSelectionEvent(this, selection, rowColors);
	for (MatrixSelectionListener l : matrixSelectionListeners) l.matrixSelectionChanged(e);
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

	if (drawingBuff == null)
	{
		// The buffer is fixed at 1600 x 1200, so at 4 pixels per cell only the first 400 columns
		// and 300 rows can show.
		drawingBuff = createImage(1600, 1200);
	}

	Graphics2D g2d = (Graphics2D) drawingBuff.getGraphics();
	
	g2d.setColor(Color.green);
	g2d.drawLine(0, 0, pixelsize * matrixData.length, pixelsize * matrixData[0].length);
	
	// Breaks and colors are set only by the two listener methods below, so cells are drawn only
	// after the histogram has reported them.
	if (null != matrixData && null != breaks)
	{
		for (int i = 0; i < matrixData.length; i++)
		{
			for (int k = 0; k < matrixData[0].length; k++)
			{
				double temp = matrixData[i][k];
			
				g2d.setColor(findColor(temp));
				g2d.fillRect(k * pixelsize, i * pixelsize, pixelsize, pixelsize);
			}
		}
	}
	
	g.drawImage(drawingBuff, 0, 0, this);
  }
  
  public void updateMatrix(double[][] data)
  {
	  matrixData = data;
	  this.validate();
	  this.repaint();
  }

  public void setMatrix(double[][] data, String title, boolean integertype, 
		  double[] breaks_inc_minmax)
  {
    // Columns map to x and rows to y, matching fillRect in paintComponent; a 248 x 248 matrix asks
    // for 992 x 992 pixels.
    this.setPreferredSize(new Dimension(pixelsize * data[0].length, pixelsize * data.length));

	matrixData = data;
	
	hist = new HistogramControl();
	hist.setData(matrixData, integertype, breaks_inc_minmax);			  		
	hist.addClassificationListener(this);
	
	JFrame frame = new JFrame(title + ": Color Coding");
	frame.getContentPane().add(hist);
	frame.getContentPane().setLayout(new GridLayout(1,1));
	frame.setSize(500, 200);
	frame.setVisible(true);
  }

  private Color findColor(double value)
  {
	  // Values below breaks[1] get colors[0], and values equal to a break fall into the upper
	  // interval. The first and last breaks are never compared, so values outside them take the
	  // first or last color.
	  int i = 1;
	  
	  //not start from i = 0 for we could set the 1st interval of breaks to [minvalue-epslon, ...]	  
	  for (; i < breaks.length-1; i++){
		 if ( value < breaks[i] )   //TODO note the inclusion and exclusion of value relative to the break values 
		 {
			break;
		 }
	  }
	  
	  return colors[i-1];
  }

  //average of the size x size window starting at (r, c)
  public double windowAvgSmooth(double[][] originaldata, int r, int c, int size){
		
	  // r + size and c + size must stay within the array. A size of 0 gives 0/0, which is NaN.
	  double avg = 0.0;
	  int count = 0;
	  
	  for (int i = r; i < r + size; i ++){
		  for (int k = c; k < c + size; k++){
			  avg += originaldata[i][k];
			  count ++;
		  }
	  }
	  
	  return avg/count;
  }
  
  public void classificationChangedEvent(ClassificationEvent e)
  {
	// Breaks and colors are always refreshed together because findColor indexes colors by break
	// interval.
	breaks = hist.getBreaks();
	colors = hist.getColors();
	this.repaint();
  }

  public void colorChangedEvent(ClassificationEvent e)
  {
	colors = hist.getColors();
	breaks = hist.getBreaks();
	this.repaint();
  }
  
  
}
