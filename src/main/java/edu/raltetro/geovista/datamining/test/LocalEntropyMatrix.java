/*
 * Swing panel that paints values as colored squares, either as a grid of cells from a 2-D array or
 * as small markers at given x/y positions for a 1-D array. Each value gets the color of the first
 * class whose break exceeds it, falling back to the last color. The grid constructor sets data and
 * the other leaves it null, and paintComponent uses that to choose the mode.
 */
package edu.raltetro.geovista.datamining.test;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JPanel;

public class LocalEntropyMatrix extends JPanel {
	
	private double min = Integer.MAX_VALUE;

	private double max = Integer.MIN_VALUE;

	private double[][] data;

	private double[] datapoints;

	private int margin = 50;

	Color[] colors = new Color[7];

	private double[] breaks = new double[7];

	private double overallValue;

	private int startXpos;

	private int startYpos;

	private int pixelSize;

	private boolean labelCount = true;

	DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(
			Locale.US));
	
	int pointX;

	int pointY;

	int circleRadius;

	boolean hasACircle = false;

	int[] polyX;

	int[] polyY;

	int lineX1, lineX2, lineY1, lineY2;

	boolean hasALine = false;

	private double[] datapointsX;

	private double[] datapointsY;

	////////methods for drawing////////////////////////////

	public void setPolygonToDraw(int[] x, int[] y) {

		if (x == null || y == null) {
			return;
		}

		polyX = new int[x.length];
		polyY = new int[x.length];

		for (int i = 0; i < x.length; i++) {
			polyX[i] = x[i] * pixelSize / 2 + margin;
			polyY[i] = y[i] * pixelSize / 2 + margin;
		}
	}

	/**
	 * Center and radius use the same half-cell scaling as the polygon; the radius gets no margin
	 * offset.
	 */
	public void setCircleToDraw(int centerx, int centery, int radius) {
		pointX = centerx * pixelSize / 2 + margin;
		pointY = centery * pixelSize / 2 + margin;
		circleRadius = radius * pixelSize / 2;
		hasACircle = true;
	}

	public void setLineSegmentToDraw(int x1, int y1, int x2, int y2) {
		lineX1 = x1 * pixelSize / 2 + margin;
		lineX2 = x2 * pixelSize / 2 + margin;
		lineY1 = y1 * pixelSize / 2 + margin;
		lineY2 = y2 * pixelSize / 2 + margin;
		hasALine = true;

	}

	////////////////////////////////////////////////////////////
	/**
	 * Creates a panel that draws a matrix of values as colored cells.
	 */
	public LocalEntropyMatrix(double[][] values, double[] brks, Color[] colrs,
			int startXpos, int startYpos, int pixelSize) {

		this.setBackground(Color.white);

		// Breaks and colors are copied so later changes to the caller's arrays do not affect
		// painting; the value array itself is kept by reference.
		breaks = new double[brks.length];
		System.arraycopy(brks, 0, breaks, 0, brks.length);

		colors = new Color[colrs.length];
		System.arraycopy(colrs, 0, colors, 0, colrs.length);

		data = values;
		//Max and Min values

		this.max = Integer.MIN_VALUE;
		this.min = Integer.MAX_VALUE;

		this.overallValue = overallValue;
		this.startXpos = startXpos;
		this.startYpos = startYpos;
		this.pixelSize = pixelSize;

	}
	
	public LocalEntropyMatrix(double[] values, double[] brks, Color[] colrs,
			double[] xpos, double[] ypos, int pixelsize) {

		this.setBackground(Color.white);

		breaks = new double[brks.length];
		System.arraycopy(brks, 0, breaks, 0, brks.length);

		colors = new Color[colrs.length];
		System.arraycopy(colrs, 0, colors, 0, colrs.length);

		datapoints = values;
		//Max and Min values

		this.max = Integer.MIN_VALUE;
		this.min = Integer.MAX_VALUE;

		this.overallValue = overallValue;
		this.datapointsX = xpos;
		this.datapointsY = ypos;
		this.pixelSize = pixelsize;

	}

	@Override
	public void paintComponent(Graphics gg) {
		super.paintComponent(gg);
		
		Graphics2D g = (Graphics2D) gg;
		int w = getWidth() - 2 * margin;
		int h = getHeight() - 2 * margin;
		
		g.setColor(Color.gray);

		g.drawRect(margin - 1, margin - 1, w + 1, h + 1);
		int idx = -1;
		if(data != null){
		
		// Requires breaks to have at least colors.length entries, since every color index is
		// checked against its break.
		for (int row = 0; row < data.length; row++) {
			for (int col = 0; col < data[0].length; col++) {
				int x = col * pixelSize + margin;
				int y = row * pixelSize + margin;

				// Example: breaks {1,2,3} with 3 colors puts 2.5 in class 2, while 5 matches no
				// break and falls back to the last color.
				for (int i = 0; i < colors.length; i++) {
					if (data[row][col] < breaks[i]) {
						idx = i;
						break;
					}
				}

				if (idx == -1) {
					idx = colors.length - 1;
				}
				g.setColor(colors[idx]);
				// Reset so the next cell starts its search from scratch instead of reusing this
				// index.
				idx = -1;
				g.fillRect(x, y, pixelSize, pixelSize);
				g.setColor(Color.red);

			}
		}
		
		}else{
			
			for(int i=0;i<datapoints.length;i++){
				// Positions use the same half-cell scaling as the shape setters, marking each
				// point with a 6×6 square centered on it.
				int x = (int)(datapointsX[i]*pixelSize/2.0) + margin;
				int y = (int)(datapointsY[i]*pixelSize/2.0) + margin;
				
				//find out where the value lies (which breaks interval) 
				for(int c=0;c<colors.length-1;c++){
					if(datapoints[i] < breaks[c]){
						idx = c;
						break;
					}
				}
				if (idx == -1) {
					idx = colors.length - 1;
				}
				g.setColor(colors[idx]);
				idx = -1;
				
				g.fillRect(x-3,y-3,6,6);
				g.setColor(Color.lightGray);
				g.drawRect(x-3,y-3,6,6);
			}
			
		}
		

	}

}
