/*
 * Swing scatter plot that splits each axis into 8 classes with 7 breaks, made either by equal
 * intervals or by nested means, and counts the points in each of the 8×8 cells. The constructors
 * set the bounds, either from the data or from the caller, and then call initialize to compute the
 * breaks and the counts. paintComponent scales the points into the panel, and it can draw break
 * lines and cell counts when drawGrids or labelCount is set. main builds a synthetic data set of
 * crossing bands plus noise and shows it with nested means.
 */
package edu.raltetro.geovista.datamining.test;

import edu.raltetro.geovista.datamining.util.NormalData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ScatterPlot extends JPanel {

	
	/**
	 * Selector for equal-interval breaks; NM below selects nested means.
	 */
	public static final int EI = 0;

	public static final int NM = 1;

	private int discretization = EI;

	private double xmin = Integer.MAX_VALUE;

	private double xmax = Integer.MIN_VALUE;

	private double ymin = Integer.MAX_VALUE;

	private double ymax = Integer.MIN_VALUE;

	private double[] xdata;

	private double[] ydata;
	
	private double[] xmean;

	private double[] ymean;
	
	/**
	 * Point counts indexed [x class][y class], 8 classes on each axis.
	 */
	private int[][] count;

	private int datasize = 0;

	private int margin = 50;

	private boolean labelCount = false;

	private boolean drawGrids = false; 
	DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(
			Locale.US));

	/**
	 * Creates a scatter plot whose bounds are taken from the data.
	 */
	public ScatterPlot(double[] x, double[] y, int discretization) {

		this.xdata = x;
		this.ydata = y;
		this.datasize = x.length;
		this.discretization = discretization; 
		
		xmin = Integer.MAX_VALUE;
		ymin = Integer.MAX_VALUE;
		xmax = Integer.MIN_VALUE;
		ymax = Integer.MIN_VALUE;
		for(int i=0;i<this.datasize;i++){
			if(xdata[i]>xmax){
				xmax = xdata[i];
			}
			if(ydata[i]>ymax){
				ymax = ydata[i];
			}
			if(xdata[i]<xmin){
				xmin = xdata[i];
			}
			if(ydata[i]<ymin){
				ymin = ydata[i];
			}
		}
		
		initialize();
	}

	
	/**
	 * The given bounds drive both the breaks and the scaling; points outside them still count in
	 * the edge classes but are drawn outside the frame.
	 */
	public ScatterPlot(double[] x, double[] y, int discretization, double minx, double miny, double maxx, double maxy) {

		this.xdata = x;
		this.ydata = y;
		this.datasize = x.length;
		this.discretization = discretization; 
		
		this.xmin = minx;
		this.ymin = miny;
		this.xmax = maxx;
		this.ymax = maxy;
		
		initialize();
	}
	
	private void initialize(){
		
		// Seven breaks per axis split it into the eight classes held by count.
		this.xmean = new double[7];
		this.ymean = new double[7];
		this.count = new int[8][8];
		
		//equal interval
		if(this.discretization == this.EI){
		
		for(int i=0;i<xmean.length;i++){
			// Equal intervals: with min 0 and max 8 the breaks are 1, 2, …, 7.
			xmean[i] = (this.xmax-this.xmin)/8.0*(i+1) + this.xmin;
			ymean[i] = (this.ymax-this.ymin)/8.0*(i+1) + this.ymin;
		}
		
		}else if(this.discretization == this.NM){
			//nested means
			this.xmean[3] = this.calculateMean(xdata, this.xmin, this.xmax+1.0);
			// Index 3 holds the overall mean, indices 1 and 5 the means of each half, and 0, 2, 4
			// and 6 the means of each quarter. max + 1.0 is the upper bound so the half-open
			// interval still includes the maximum.
			this.xmean[1] = this.calculateMean(xdata, this.xmin, this.xmean[3]);
			this.xmean[5] = this.calculateMean(xdata, this.xmean[3], this.xmax+1.0);
			
			this.xmean[0] = this.calculateMean(xdata, this.xmin, this.xmean[1]);
			this.xmean[2] = this.calculateMean(xdata, this.xmean[1], this.xmean[3]);
			this.xmean[4] = this.calculateMean(xdata, this.xmean[3], this.xmean[5]);
			this.xmean[6] = this.calculateMean(xdata, this.xmean[5], this.xmax+1.0);
			
			this.ymean[3] = this.calculateMean(ydata, this.ymin, this.ymax+1.0);
			this.ymean[1] = this.calculateMean(ydata, this.ymin, this.ymean[3]);
			this.ymean[5] = this.calculateMean(ydata, this.ymean[3], this.ymax+1.0);
			
			this.ymean[0] = this.calculateMean(ydata, this.ymin, this.ymean[1]);
			this.ymean[2] = this.calculateMean(ydata, this.ymean[1], this.ymean[3]);
			this.ymean[4] = this.calculateMean(ydata, this.ymean[3], this.ymean[5]);
			this.ymean[6] = this.calculateMean(ydata, this.ymean[5], this.ymax+1.0);
			
		}
		
		this.countPoints();
	
		this.setBackground(Color.white);


	}
	
	
	/**
	 * Each point's class is the index of the first break greater than it; if no break is greater,
	 * the per-step increments leave the index at 7. With breaks 1..7, x = 0.5 falls in class 0, x
	 * = 3 in class 3 (equal to a break goes up), and x = 8 in class 7.
	 */
	private void countPoints(){
		int xpos = 0;
		int ypos = 0;
				
		for(int i=0;i<this.datasize;i++){
			for(int m=0;m<this.xmean.length;m++){
				if(this.xdata[i] < this.xmean[m]){
					xpos = m;
					break;
				}
				
				xpos++;
			}
			
			for(int m=0;m<this.ymean.length;m++){
				if(this.ydata[i] < this.ymean[m]){
					ypos = m;
					break;
				}
				
				ypos++;
			}
			
			this.count[xpos][ypos]++;
			
			
			xpos = 0;
			ypos = 0;
		
		}
	}
	
	
	/**
	 * Averages values in the half-open range [min, max); if none fall inside, the division is 0/0
	 * and the result is NaN.
	 */
	private static double calculateMean(double[] data, double min, double max){
		 double mean =0;;
		 int count = 0;
		 for(int i=0;i<data.length;i++){
			 if(data[i]>=min && data[i]<max){
				 mean += data[i];
				 count ++;		
			 }
		 }
		 
		 mean = mean/(double)count;
		 return mean; 
	}
	
	

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth() - 2 * margin;
		int h = getHeight() - 2 * margin;
		
		// Pixels per data unit; y is not flipped, so larger y values are drawn lower in the panel.
		double xratio = w/(this.xmax-this.xmin);
		double yratio = h/(this.ymax-this.ymin);
		
		g.setColor(Color.gray);
		g.drawRect(margin - 1, margin - 1, w + 1, h + 1);
		
		if(this.drawGrids){
			for(int i=0;i<xmean.length;i++){
				int x = (int)((this.xmean[i]-this.xmin)*xratio) + margin;
				int y = (int)((this.ymean[i]-this.ymin)*yratio) + margin;
				
				g.drawLine(x, margin - 1, x, h+margin);
				g.drawLine(margin - 1, y, w+margin, y);
				
				
				g.setColor(Color.black);
				// Alternating labels are raised by 9 pixels so neighbouring break values do not
				// overlap.
				g.drawString(this.df.format(this.xmean[i]), x-7, this.margin - 3 -(i%2)*9);
				
				g.drawString(this.df.format(this.ymean[i]), margin - 20, y + 5);
				
				g.setColor(Color.gray);
			}
		}
		
		
		g.setColor(Color.black);
		
		
		g.setColor(Color.black);

		for(int i=0;i<this.datasize;i++){
			int x = (int)((this.xdata[i]-this.xmin)*xratio) + margin;
			int y = (int)((this.ydata[i]-this.ymin)*yratio) + margin;
			
			g.fillRect(x-2,y-2,4,4);
		}
		
		
		if(this.labelCount){
			g.setColor(Color.red);		
			int x, y, prex, prey;
			prex = margin; 
			prey = margin;
			// Walks the 8 columns and 8 rows of cells, using the last break or the axis maximum as
			// the far edge. Each count is placed midway between the previous and current edges;
			// prey resets to the margin at each new column.
			for(int i=0;i<this.xmean.length+1;i++){
				
				if(i==this.xmean.length){
					x = (int)((this.xmax-this.xmin)*xratio) + margin; 
				}else{
					x = (int)((this.xmean[i]-this.xmin)*xratio) + margin;
				}
				
				for(int j=0;j<this.ymean.length+1;j++){
					if(j==this.ymean.length){
						 y = (int)((this.ymax-this.ymin)*yratio) + margin;
					}else{
						y = (int)((this.ymean[j]-this.ymin)*yratio) + margin;
					}
					
					g.drawString(String.valueOf(this.count[i][j]), (x+prex)/2-7, (y+prey)/2+5);
					prey = y;
				}
				prex = x; 
				prey = margin;
			}
		}
		
		
	}
	
	public static void main(String[] args){

		int datasize =3600;
		// 3600 structured points plus 96400 noise points, 100000 in all.
		int noise = 100000-datasize;
		
		double[] xdata = new double[datasize+noise];
		double[] ydata = new double[datasize+noise];
		NormalData nd = new NormalData(149L);

		// The first half forms a band spread along x with y from nextNormalValue(0.3, 0.25); the
		// second half swaps the axes, and the rest uses scaled random values on both axes.
		for(int i=0;i<datasize/2;i++){
			
			xdata[i] = nd.nextRandomValue()*13.0 - 2;
			ydata[i] = nd.nextNormalValue(0.3, 0.25);; 

		}
		
		for(int i=datasize/2;i<datasize;i++){
			ydata[i] = nd.nextRandomValue()*13.0 - 2;
			xdata[i] = nd.nextNormalValue(0.3, 0.25);; 
			
		}
		
		for(int i=datasize;i<datasize+noise;i++){
			xdata[i] = nd.nextRandomValue()*13.0 - 2;
			ydata[i] = nd.nextRandomValue()*13.0 - 2;
		}
		
		
		// Discretization 1 is NM, so the breaks are nested means.
		ScatterPlot plot2 = new ScatterPlot(xdata,
				ydata, 1);
		
		JFrame f = new JFrame();

		f.setSize(500, 500);
		f.setLocation(300, 300);
		f.getContentPane().setLayout(new GridLayout(1,1));
		f.getContentPane().add(plot2); 
		
		f.setVisible(true);
		f.repaint();
		
		
	}

}
