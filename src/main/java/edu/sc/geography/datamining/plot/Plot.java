/*
 * Shows rows of a float table as a plot with a movable threshold point and keeps that point's
 * state: lastindex is the current row, threshold and threshold2 are its values in the chosen
 * threshold columns, and threshold_x and threshold_y are its x and y truncated to int. Each
 * setThresholdFrom method picks a new row from an x value, a y value or a key step, then copies
 * values of that row into these fields. setData rebuilds the PlotCanvas and PlotControl from this
 * panel and reports the current threshold to PlotListeners.
 */
package edu.sc.geography.datamining.plot;

import edu.raltetro.geovista.datamining.util.SortableNumberWithID;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

public class Plot extends JPanel {
	/**
	 * Rows are points; columns are addressed by xAxis, yAxis, thresholdCol and threshold2Col, so
	 * every row needs an entry at each of these indices.
	 */
	protected float[][] plotData;
	public boolean debug = false;
	protected String[] colNames;
	protected float threshold;

	protected float threshold2;
	
	/**
	 * Int truncations of the current row's y and x; setThresholdFromY compares incoming y values
	 * against threshold_y, not the exact float.
	 */
	protected int threshold_y;
	protected int threshold_x;
	
	protected int xAxis;
	protected int yAxis;
	protected int thresholdCol;
	
	protected int threshold2Col;
	
	/**
	 * True only when the seven-argument constructor supplied threshold2Col; when false, the
	 * row-picking methods never update threshold2 and getLabel omits it.
	 */
	protected boolean thresh2Selected;
	
	/**
	 * Row index into plotData of the current point; setThresholdFromY steps only to its neighbours
	 * lastindex-1 and lastindex+1.
	 */
	protected int lastindex;
	
	protected PlotCanvas   canvas;
	protected PlotControl  control;
	
	/**
	 * Add and remove swap in a modified clone, so fireThresholdChanged can loop over the Vector it
	 * read without being disturbed by listeners changing the list.
	 */
	private transient Vector PlotListeners;
	
	public Plot(float[][] data,String[] colnames,int thresh,int x,
			int y,float defaultThreshold) {
		plotData = data;
		colNames = colnames;
		xAxis = x;
		yAxis = y;
		thresholdCol = thresh;
		thresh2Selected = false;
		// Order matters: the initial x and y search reads plotData and the column indices set
		// above, and setData comes last because it builds the canvas and control from this panel.
		setThreshold(defaultThreshold);
		setInitialYandXFromThreshold(defaultThreshold);
		// lastindex starts at the final row, regardless of which row matched the default
		// threshold.
		setLastindex(data.length-1);
		setData();
	}
	
	public Plot(float[][] data,String[] colnames,int thresh,int thresh2,int x,
			int y,float defaultThreshold)	{
		plotData = data;
		colNames = colnames;
		xAxis = x;
		yAxis = y;
		thresholdCol = thresh;
		thresh2Selected = true;
		threshold2Col = thresh2;
		setThreshold(defaultThreshold);
		setInitialYandXFromThreshold(defaultThreshold);
		setLastindex(data.length-1);
		setData();
	}
	
	public void setPlotData(float[][] data) {
		plotData = data;
		setData();
	}
	
	public void setXLabel(String colname)	{
		colNames[xAxis]=colname;
	}
	
	public void setYLabel(String colname)	{
		colNames[yAxis]=colname;
	}
	
	public float getXMax()	{
		return findMax(xAxis);
	}
	
	public float getXMin()	{
		return findMin(xAxis);
	}
	
	public float getYMax()	{
		return findMax(yAxis);
	}
	
	public float getYMin()	{
		return findMin(yAxis);
	}
	
	/**
	 * Linear scans; with no rows findMin returns positive infinity and findMax negative infinity.
	 */
	private float findMin(int col) {
		float min = Float.POSITIVE_INFINITY;
		for(int i = 0; i<plotData.length; i++)	{
			if (min > plotData[i][col])	min =plotData[i][col];
		}
		return min;
	}
	
	private float findMax(int col)	{
		float max = Float.NEGATIVE_INFINITY;
		for(int i = 0; i<plotData.length; i++)	{
			if (max < plotData[i][col])	max =plotData[i][col];
		}
		return max;
	}
	
	/**
	 * Example: threshold column "d" at 0.5 gives "d= 0.5"; with a second column "k" at 3 it gives
	 * "d= 0.5  k= 3.0".
	 */
	public String getLabel()	{
		if (thresh2Selected)	{
			String text = colNames[thresholdCol]+"= "+threshold+
			"  "+ colNames[threshold2Col]+"= "+threshold2;
			return text;
		}
		else	{
			String text = colNames[thresholdCol]+"= "+threshold;
			return text;
		}
	}
	
	/**
	 * Finds a row for defaultThresh in the threshold column and takes its y and x as the initial
	 * threshold point; needs at least one row, since the clamp reads the first sorted entry.
	 */
	public void setInitialYandXFromThreshold(float defaultThresh)	{
		int indexThresh = -1, initialYthresh, initialXthresh;
		
		double[] plotd = new double[plotData.length];
		for( int k = 0; k < plotData.length; k++)	{
			plotd[k] = plotData[k][thresholdCol];	
		}
		
		SortableNumberWithID[] plotSortedThresh= new SortableNumberWithID[plotd.length];
 	    for(int i = 0;i<plotSortedThresh.length;i++) 
	    	{
	    		plotSortedThresh[i] =new SortableNumberWithID();
	    	}
 	    for(int i = 0;i<plotSortedThresh.length;i++)
 	    {
 	    	plotSortedThresh[i].setValueAndID(plotd[i],i);
 	    }
 	    // Each value keeps its row index as the id, so the search below can return a plotData row.
 	    Arrays.sort(plotSortedThresh);
 	    
 	   
 		// A value below the first sorted entry is raised to it, so it then matches that entry
 		// exactly.
 		if( defaultThresh < plotSortedThresh[0].getVal() )
 			defaultThresh = (float)plotSortedThresh[0].getVal();
 		
		// Scans from the last sorted entry down: an exact match wins, larger entries are skipped,
		// and at the first smaller entry it takes the entry just above it, or itself if nothing
		// was skipped. Example: sorted 0.1, 0.3, 0.5 with 0.4 skips 0.5, stops at 0.3 and takes
		// the 0.5 row; with 0.6 it takes the 0.5 row at once.
		for(int i=plotSortedThresh.length-1;i>=0;i--)	{
			if(plotSortedThresh[i].getVal() == defaultThresh)	{
				indexThresh=plotSortedThresh[i].getId();
				break;
			}
			else if(defaultThresh < plotSortedThresh[i].getVal())
			{
				continue;
			}	
			else	{
				if(i==plotSortedThresh.length-1)	{
					indexThresh=plotSortedThresh[i].getId();
					break;
				}
				else {
					indexThresh=plotSortedThresh[i+1].getId(); 
					break;
				}
			}
		}
 	    if(indexThresh==-1) System.out.println("error");
		// The int cast truncates toward zero, e.g. 7.9 becomes 7.
		initialYthresh=(int)plotData[indexThresh][yAxis];	
		initialXthresh=(int)plotData[indexThresh][xAxis];
		setThreshold_y(initialYthresh);
		setThreshold_x(initialXthresh);
	}
	
	/**
	 * Uses the same ceiling search on the x column; an x below the smallest takes its row. Moves
	 * lastindex and the thresholds to that row and sets threshold_y, leaving threshold_x to the caller.
	 */
	public void setThresholdFromX(int x)	{
			int indexX = -1;
			
			double[] plotd = new double[plotData.length];
			for( int k = 0; k < plotData.length; k++)	{
				plotd[k] = plotData[k][xAxis];	
			}
			
			SortableNumberWithID[] plotSortedX= new SortableNumberWithID[plotd.length];
	 	    for(int i = 0;i<plotSortedX.length;i++) 
		    	{
		    		plotSortedX[i] =new SortableNumberWithID();
		    	}
	 	    for(int i = 0;i<plotSortedX.length;i++)
	 	    {
	 	    	plotSortedX[i].setValueAndID(plotd[i],i);
	 	    }
	 	    Arrays.sort(plotSortedX);
	 	      	   

			for(int i=plotSortedX.length-1;i>=0;i--)	{
				// x is widened for the comparison, so only a column value with no fractional part
				// can match it exactly.
				if(plotSortedX[i].getVal() == x)	{
					indexX=plotSortedX[i].getId();
					break;
				}
				else if(x < plotSortedX[i].getVal())
				{
					continue;
				}	
				else	{
					if( i==plotSortedX.length-1 )
						indexX=plotSortedX[i].getId();
					else
						indexX=plotSortedX[i+1].getId();	
					
					break;
				}
			}
	 	    if(indexX==-1) indexX=plotSortedX[0].getId();
			
			setLastindex(indexX);
			if (thresh2Selected)	{
				setThreshold2(plotData[indexX][threshold2Col]);	
			}
			setThreshold(plotData[indexX][thresholdCol]);
			setThreshold_y((int)plotData[indexX][yAxis]);
	}
	
	/**
	 * Same search as setThresholdFromX on the y column, with a limit: the found row is kept only
	 * if its row index is within one of lastindex, so from row 4 a match at row 7 leaves the point
	 * at row 4 while a match at row 5 moves it. Updates threshold_x but leaves threshold_y
	 * unchanged.
	 */
	public void setThresholdFromY_(float y)	{
		int indexY = -1;
		
		double[] plotd = new double[plotData.length];
		for( int k = 0; k < plotData.length; k++)	{
			plotd[k] = plotData[k][yAxis];	
		}
		
		SortableNumberWithID[] plotSortedY= new SortableNumberWithID[plotd.length];
 	    for(int i = 0;i<plotSortedY.length;i++) 
	    	{
	    		plotSortedY[i] =new SortableNumberWithID();
	    	}
 	    for(int i = 0;i<plotSortedY.length;i++)
 	    {
 	    	plotSortedY[i].setValueAndID(plotd[i],i);
 	    }
 	    Arrays.sort(plotSortedY);
 	      	   

		for(int i=plotSortedY.length-1;i>=0;i--)	{
			if(plotSortedY[i].getVal() == y)	{
				indexY=plotSortedY[i].getId();
				break;
			}
			else if(y < plotSortedY[i].getVal())
			{
				
				continue;
			}	
			else	{
				// can't go up 2 or more points at once
				if( i==plotSortedY.length-1 )
					indexY=plotSortedY[i].getId();
				else
					indexY=plotSortedY[i+1].getId();
				
				float temp = Math.abs(getLastindex()-indexY);
				if( temp > 1 )	{
					indexY = getLastindex();
				}	
				break;
				
			}
		}
		
		// y below every value falls back to the first sorted row, under the same one-row limit.
		if(indexY==-1)	{
			indexY=plotSortedY[0].getId();
			if( Math.abs(getLastindex()-indexY) > 1 )
				indexY = getLastindex();
		}
		setLastindex(indexY);
		
 	    if(indexY==-1)	System.out.println("error");
		if (thresh2Selected)	{
			setThreshold2(plotData[indexY][threshold2Col]);	
		}
		setThreshold(plotData[indexY][thresholdCol]);
		setThreshold_x((int)plotData[indexY][xAxis]);
	}
	
	/**
	 * Moves the point at most one row from lastindex by comparing y with threshold_y: rising, it
	 * goes to a neighbour above threshold_y; falling, to one below it; if both qualify it takes
	 * the one with the larger y, and if neither does it stays. With both neighbours present, a
	 * right neighbour equal to threshold_y also counts. Example: lastindex 3, threshold_y 10, row
	 * 2 at 12, row 4 at 15, y 11 gives row 4.
	 */
	public void setThresholdFromY(float y)	{
		// adjacent points on the x-axis
		if(debug) System.out.println(y);
		int indexY = -1;
		try	{
			
			// -1 marks a missing neighbour at either end; with a single row, reading row 1 throws,
			// the exception is caught and printed, indexY stays -1 and nothing changes.
			float right = -1, left = -1;
			if( getLastindex() == 0)
			{
				right = plotData[getLastindex()+1][yAxis];
			}
			else if(getLastindex() == plotData.length-1)
			{
				left = plotData[getLastindex()-1][yAxis];
			}
			else
			{
				right = plotData[getLastindex()+1][yAxis];
				left = plotData[getLastindex()-1][yAxis];
			}
			
			float current = getThreshold_y();
			if( y > current )
			{
				if(left==-1)
				{
					if( right > current)
					{
						indexY = getLastindex()+1;
					}
					else
					{
						indexY = getLastindex();
					}
				}
				else if( right == -1)
				{
					if( left > current)
					{
						indexY = getLastindex()-1;
					}
					else
					{
						indexY = getLastindex();
					}
				}
				else
				{
					if( left > current )
					{
						if(right > current)
						{
							if( right > left )
							{
								indexY = getLastindex()+1;
							}
							else
							{
								indexY = getLastindex()-1;
							}	
						}
						else
						{
							indexY = getLastindex()-1;
						}
					}
					else
					{
						if( right < current )
						{
							indexY = getLastindex();
						}
						else
						{
							indexY = getLastindex()+1;
						}
					}
				}
			}
			else if( y < current )
			{
				if(right==-1)
				{
					if( left < current)
					{
						indexY = getLastindex()-1;
					}
					else
					{
						indexY = getLastindex();
					}
				}
				else if( left == -1)
				{
					if( right < current)
					{
						indexY = getLastindex()+1;
					}
					else
					{
						indexY = getLastindex();
					}
				}
				else
				{
					if( left < current )
					{
						if(right < current)
						{
							if( right > left )
							{
								indexY = getLastindex()+1;
							}
							else
							{
								indexY = getLastindex()-1;
							}	
						}
						else
						{
							indexY = getLastindex()-1;
						}
					}
					else
					{
						if( right > current )
						{
							indexY = getLastindex();
						}
						else
						{
							indexY = getLastindex()+1;
						}
					}
				}
			}
			else if( y == current )
			{
				indexY = getLastindex();
			}
			
			setLastindex(indexY);
		}
		catch(Exception e) { System.out.println(e.getMessage()); }
		
		if(indexY==-1)	{
			System.out.println("error: indexY = -1");
		}
		else	{
			if (thresh2Selected)	{
				setThreshold2(plotData[indexY][threshold2Col]);	
			}
			setThreshold(plotData[indexY][thresholdCol]);
			setThreshold_x((int)plotData[indexY][xAxis]);
			setThreshold_y((int)plotData[indexY][yAxis]);
		}
	}
	
	/**
	 * Steps the point one row along plotData from the row whose threshold value equals the current
	 * threshold: keyUp false moves to the next row, true to the previous, and at either end the
	 * point stays. Example: with 10 rows and the threshold matching row 4, keyUp false selects row
	 * 5.
	 */
	public void setThresholdFromKeyEvent(boolean keyUp)	{
		
		int indexThresh = -1;
		float thresh = getThreshold();
		double[] plotd = new double[plotData.length];
		for( int k = 0; k < plotData.length; k++)	{
			plotd[k] = plotData[k][thresholdCol];	
		}
		
		SortableNumberWithID[] plotSortedThresh= new SortableNumberWithID[plotd.length];
 	    for(int i = 0;i<plotSortedThresh.length;i++) 
	    	{
	    		plotSortedThresh[i] =new SortableNumberWithID();
	    	}
 	    for(int i = 0;i<plotSortedThresh.length;i++)
 	    {
 	    	plotSortedThresh[i].setValueAndID(plotd[i],i,(int)plotData[i][xAxis]);
 	    }
 	    Arrays.sort(plotSortedThresh);
 	    
 	   // Exact float match scanned from the end of the sorted order, so among equal values the
 	   // entry sorted last wins; with no match the step starts from lastindex.
 	   for(int i=plotSortedThresh.length-1;i>=0;i--)	{
			if(plotSortedThresh[i].getVal() == thresh)	{
				indexThresh=plotSortedThresh[i].getId();
				break;
			}	
		}
 	    
 	    if(indexThresh==-1) System.out.println("error");
 	    
 	    if(indexThresh==-1) indexThresh=getLastindex();
 	    if( keyUp==false )	{
 	    	if( indexThresh == (plotData.length-1)) {
 	    		setThreshold(plotData[indexThresh][thresholdCol]);
 	    		if (thresh2Selected)	{
 	    			setThreshold2(plotData[indexThresh][threshold2Col]);	
 	    		}
 	    	
 	    		setThreshold_y((int)plotData[indexThresh][yAxis]);
 	    		setThreshold_x((int)plotData[indexThresh][xAxis]);
 	    		setLastindex(indexThresh);
 	    	}
 	    	else {
 	    		setThreshold(plotData[indexThresh+1][thresholdCol]);
 	    		if (thresh2Selected)	{
 	    			setThreshold2(plotData[indexThresh+1][threshold2Col]);	
 	    		}
 	    	
 	    		setThreshold_y((int)plotData[indexThresh+1][yAxis]);
 	    		setThreshold_x((int)plotData[indexThresh+1][xAxis]);
 	    		setLastindex(indexThresh+1);	
 	    	}
 	    }
 	    else	{
 	    	if( indexThresh == 0) {
 	    		setThreshold(plotData[indexThresh][thresholdCol]);
 	    		if (thresh2Selected)	{
 	    			setThreshold2(plotData[indexThresh][threshold2Col]);	
 	    		}
 	    	
 	    		setThreshold_y((int)plotData[indexThresh][yAxis]);
 	    		setThreshold_x((int)plotData[indexThresh][xAxis]);
 	    		setLastindex(indexThresh);
 	    	}
 	    	else {
 	    		setThreshold(plotData[indexThresh-1][thresholdCol]);
 	    		if (thresh2Selected)	{
 	    			setThreshold2(plotData[indexThresh-1][threshold2Col]);	
 	    		}
 	    		setThreshold_y((int)plotData[indexThresh-1][yAxis]);
 	    		setThreshold_x((int)plotData[indexThresh-1][xAxis]);
 	    		setLastindex(indexThresh-1);	
 	    	}
 	    }
	}
		
	public float getThreshold() {
         return threshold;
     }
	
	
     public void setThreshold(float newthresh) {
         
           threshold=newthresh;
     }

     /**
      * Recomputes threshold_x and threshold_y from the threshold search without touching
      * lastindex, and neither repaints nor notifies listeners.
      */
     public void setParameters(float newthresh)	{
         
         setThreshold(newthresh);
         setInitialYandXFromThreshold(newthresh);
     }
     
     public void setThreshold2(float newthresh) {
         
         threshold2=newthresh;
     }
     
     public int getThreshold_y() {
         return threshold_y;
     }
     
     public void setThreshold_y(int newthreshy) {
         
         threshold_y=newthreshy;
        
     }
     
     public int getThreshold_x() {
         return threshold_x;
     }
     
     public void setThreshold_x(int newthreshx) {
         
         threshold_x=newthreshx;
        
     }

     /**
      * removeAll first, so repeated calls, as from setPlotData, replace the canvas and control
      * rather than stacking them.
      */
     public void setData(){
        if(debug) System.out.println("Construct Plot...");
         
		 removeAll();
		 canvas  = new PlotCanvas(this);		 
		 control =new PlotControl(this);
		 setLayout(new BorderLayout());	
		 add(canvas,BorderLayout.CENTER);
	     add(control,BorderLayout.SOUTH);
	     validate();
	     thresholdChanged();
     }
    
     /**
      * Negative values are ignored entirely: e.g. -1 leaves the threshold, the display and the
      * listeners untouched.
      */
     protected void thresholdChanged(float value) {
    	
    	 if (value < 0.0f) return; 
    	 setThreshold(value);
    	 repaint(); 
    	 fireThresholdChanged(new PlotEvent(this,value));
     }

     /**
      * Reports the current threshold without changing it; relies on control, which setData
      * creates.
      */
     protected void thresholdChanged() {
    	 fireThresholdChanged(new PlotEvent(this,getThreshold()));
    	 control.repaint();
     }

     protected void zoomIn() {
         canvas.zoomIn();
     }

     protected void zoomOut() {
         canvas.zoomOut();
     }

	/**
	 * @return Returns the lastindex.
	 */
	public int getLastindex() {
		return lastindex;
	}
	/**
	 * @param lastindex The lastindex to set.
	 */
	public void setLastindex(int lastindex) {
		this.lastindex = lastindex;
	}
	
	public synchronized void removePlotListener(PlotListener l) {
		if (PlotListeners != null && PlotListeners.contains(l)) {
		Vector v = (Vector) PlotListeners.clone();
		v.removeElement(l);
		PlotListeners = v;
		}
		}

		public synchronized void addPlotListener(PlotListener l) {
		Vector v = PlotListeners == null ? new Vector(2) : (Vector) PlotListeners.clone();
		if (!v.contains(l)) {
		v.addElement(l);
		PlotListeners = v;
		}
		}
		
		/**
		 * Reads the listener Vector once and calls each entry in order on the calling thread.
		 */
		protected void fireThresholdChanged(PlotEvent e) {
			if (PlotListeners != null) {
			Vector listeners = PlotListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) 
			((PlotListener) listeners.elementAt(i)).plotChanged(e);
			}
		}
		
		/**
		 * Entry point that only constructs a TestPlot.
		 */
		public static void main(String [] args)	{
			new TestPlot();
		}	
}
