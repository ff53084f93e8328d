/*
 * Computes a permutation-based significance value of local multivariate entropy for every point
 * and publishes it as colors and as neighborhood selections. setDataSet copies and standardizes
 * the attribute columns, then the search finds each point's k nearest neighbors by location,
 * scores their attribute vectors with an MST-based Renyi entropy estimate, and compares that score
 * with scores after shuffling the first attribute among the neighbors. The resulting p-values are
 * classed by Bonferroni, neighborhood-scaled and false discovery rate cut points, turned into
 * colors for color-array listeners, and followed by an action event. The kNN table filled in that
 * run later expands incoming selections into neighborhoods.
 */
package edu.sc.geography.datamining.localentropymap;

import edu.raltetro.geovista.datamining.entropy.DataGenerator;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.ordering.SimplePoint;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;
import edu.sc.geography.datamining.map.Legend;
import edu.sc.geography.datamining.plot.ScatterPlot;
import edu.sc.geography.datamining.util.NormalDistributionCDF;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Listens for selections and re-emits them, expanded to neighborhoods, to its own selection
 * listeners.
 */
public class EntropyCalculation extends JPanel implements SelectionListener {
	private double[] locX;
	private double[] locY;
	private double[][] dataTable; //[dim][point], standardized
	private double[][] originalData; //[dim][point], copy of the input data
	String[] varNames;
	private int samplesize=50;
	private double[] entropyValues;
	/**
	 * Row i holds the ids of point i's samplesize nearest points by location; it is filled by the
	 * search and read by selectionChanged.
	 */
	private int[][] kNN; //[point][k]
    private int permutation=500; 
    private float alpha=0.5f;
    private String title;
    /**
     * Four p-value cut points in the order Bonferroni, neighborhood Bonferroni, FDR, 0.05.
     */
    protected double[] breaks;
    
	/**
	 * Copy-on-write lists: add and remove swap in a new Vector, so a fire method iterating its own
	 * reference sees a fixed snapshot.
	 */
	private transient Vector colorArrayListeners;
	private transient Vector selectionListeners;
	private transient Vector actionListeners;

	
    
    public EntropyCalculation(){
    	

    }

	/**
	 * Computes the local entropy p-values of each point from its samplesize
	 * nearest neighbors and colors the points by significance class.
	 * @param data [dim][point]
	 * @param varNames
	 * @param X
	 * @param Y 
	 * @param samplesize number of nearest neighbors
	 * @param alpha edge power
	 * @param permutation number of permutations
	 * @param progressLabel optional label showing the progress
	 */
	public double[] setDataSet(double[][] data, String[] varNames, 
	   double[] X, double[] Y, int samplesize, float alpha, int permutation,JLabel progressLabel){
		System.out.println("Alpha (i.e., edge power)= "+alpha);
		title="[KNN = "+samplesize+"]";
		System.out.println(title);
		DecimalFormat entropyFormat;
		NumberFormat nf=NumberFormat.getInstance();
	    if (nf instanceof DecimalFormat) {
	     entropyFormat=(DecimalFormat) nf;
	     entropyFormat.applyPattern("#####0.00000000");
	    }
	    
		this.samplesize=samplesize;
		this.alpha=alpha;//edge power
		this.permutation=permutation;
		
		
		// data is [dim][point], so the point count comes from the first column and every column
		// must be at least that long.
		int datasize=data[0].length;
		int dim=data.length;
		
	    this.locX=X;
	    this.locY=Y;

	    dataTable=new double[dim][datasize];
	    originalData= new double[dim][datasize];
		// A fresh kNN on each call means neighbors are always recomputed rather than carried over
		// from an earlier data set.
		kNN=new int[datasize][];
		entropyValues=new double[datasize];
	    this.varNames=varNames;
	    // Five colors for the five classes a value can fall into against four breaks.
	    Color[] cs = Legend.getReverseColorOrange(5);
	    breaks=null;


		
		for (int i=0;i<varNames.length;i++){  
			System.out.println(varNames[i]);
		}
		
		// originalData keeps the raw values for export, while dataTable is standardized in place
		// next.
		for (int i=0;i<datasize;i++){   
		for (int d=0;d<dim;d++) {
			originalData[d][i]=data[d][i];
			dataTable[d][i]=originalData[d][i];  
		}
		}
		
		for (int d=0;d<dim;d++) {
			MathUtil.normalizingMeanStdDev(dataTable[d],false);
		}

		// The returned values are normal-CDF p-values, one per point, not raw entropies.
		entropyValues=searchMultivariateLocalPatternKNUsingPermutation(dataTable, locX, locY, samplesize,alpha, kNN,permutation,progressLabel);
		

		//FDR begin
		double[] pvalues=new double[entropyValues.length];
		// Sorting a copy keeps entropyValues in point order for coloring.
		System.arraycopy(entropyValues, 0, pvalues, 0, pvalues.length);
		Arrays.sort(pvalues);
		// The critical value is the last p-value, scanning up from the smallest, that stays below
		// (i+1)/n*0.05; e.g. n=100 with sorted 0.0001, 0.0008, 0.002 against limits 0.0005, 0.001,
		// 0.0015 stops at the third and keeps 0.0008. If the smallest already fails, the value
		// stays 0.
		double fdrcriticalvalue=0;
		for (int i=0;i<pvalues.length;i++){
			if (pvalues[i]<(i+1.0f)/(pvalues.length)*0.05f){
				fdrcriticalvalue=pvalues[i];
			}
			else
				break;
		}
		
		breaks=new double[4];
		breaks[0]=0.05/(pvalues.length);
		// n/samplesize is integer division: 1000 points with k=50 give 0.05/20 = 0.0025, and fewer
		// points than k give a zero divisor and an infinite break.
		breaks[1]=0.05/(pvalues.length/samplesize);
		breaks[2]=fdrcriticalvalue;
		breaks[3]=0.05;
		System.out.println("(0.05\n, FDR="+fdrcriticalvalue+"\nBonfferoni Spatial Correction/(alpha/v) = "+breaks[1]+"\nBonfferroni (alpha/n) = "+ breaks[0]);
		//FDR end
		
		prepareColorArrays(entropyValues,breaks, cs) ;
		
		// Fired after the colors, so action listeners run once color listeners have the new
		// classes.
		fireActionEvent(new ActionEvent(this,0,"Enropy Ready"));
		return entropyValues;
	    
	}

	
	
	/**
	 * For each point, compares the entropy of its k nearest neighbors' attribute vectors with
	 * entropies after shuffling the first attribute among them, and returns the normal CDF of the
	 * z-score. Rows already in kNN are reused and missing rows are filled in, so kNN must have
	 * datasize rows.
	 */
	public static double[] searchMultivariateLocalPatternKNUsingPermutation(
			double[][] data, double[] locX, double[] locY, int sampleK, float alpha, int[][] kNN, int permNum, JLabel progressLabel) {
		
		int datasize=data[0].length;
		 double[] localEntropyValues=new double[datasize];
	    SimpleEdge[] distances=new SimpleEdge[datasize];
	    SimplePoint[] datapoints=new SimplePoint[datasize];
	    for (int i=0;i<datasize;i++) {
			datapoints[i]=new SimplePoint(i,locX[i],locY[i]);
		}

		int dim=data.length;
		double[][] kdata=new double[sampleK][dim];

	    boolean hasKNN=true;
		//using existing k near neighbors for permutation  
	    
		Random rand=new Random();

        System.out.println("Permute dependent variabel only, #permutations = "+permNum);
		// The orderings are drawn once, so every point is tested against the same shuffles.
		int[][] permOrderings=new int[permNum][sampleK];
		for (int count=0;count<permNum;count++) { //each permutation
   	        DataGenerator.generateRandomIntegersWithoutReplacement(permOrderings[count], rand, 0, sampleK,sampleK);
		}

		for (int currentPoint=0;currentPoint<datasize;currentPoint++) {
		if (currentPoint%100==0){
			System.out.print(currentPoint+", ");
		}
		if (progressLabel!=null){
			progressLabel.setText((currentPoint+1)+" / "+datasize);
		}


		SimplePoint currentpoint=datapoints[currentPoint];
		
		//determine K nearest neighbor
		if (kNN[currentPoint]==null){
			kNN[currentPoint]=new int[sampleK];
			hasKNN=false;
		}
		
		// hasKNN is cleared only when this point's row was missing, so a row passed in already
		// filled is used as it is.
		if (hasKNN==false){
			for (int p=0;p<datasize;p++) {
				// Neighbors are chosen in X/Y location space, not attribute space, and the point
				// itself is a candidate at distance 0.
				float tempval=(float)Point.distance(currentpoint.x, currentpoint.y,datapoints[p].x,datapoints[p].y);
				distances[p]=new SimpleEdge(p,currentpoint,datapoints[p],tempval,null);
			}

			Arrays.sort(distances);
			
			// The first sampleK entries after sorting become the neighbors, so sampleK must not
			// exceed datasize.
			for (int i=0;i<sampleK;i++) {
				int id=distances[i].getDest().getId();	
				kNN[currentPoint][i]=id;
			}
			hasKNN=true;
		}
		
		
		//copy k near neighbors points into kdata
		for (int i=0;i<sampleK;i++){
			int id=kNN[currentPoint][i];  
			for (int d=0;d<dim;d++){
				kdata[i][d]=data[d][id];
			}
		}
		
		//compute local R IEI
		localEntropyValues[currentPoint]=(float)estimateRenyiEntropyMV(kdata,alpha);
		
		//compute local IEI permuted: only the first variable is permuted
		double[][] perm=new double[sampleK][dim];
        double[] permEntropyValues=new double[permNum];
		for (int i=0;i<permNum;i++){
			for (int k=0;k<sampleK;k++){
				// Only column 0 comes from the shuffled slot while the other columns stay in
				// place, breaking the pairing of the first variable with the rest but keeping each
				// variable's set of values.
				perm[k][0]=kdata[permOrderings[i][k]][0];
				for (int d=1;d<dim;d++){
					perm[k][d]=kdata[k][d];

				}
			}
			permEntropyValues[i]=(float)estimateRenyiEntropyMV(perm,alpha);
		}
		
		//p-value from z-score
		double mean=MathUtil.getMean(permEntropyValues);
		double stddev=MathUtil.getStdDev(permEntropyValues);
	    // An observed entropy lower than the permuted ones gives a small value, e.g. z = -2 maps
	    // to about 0.023; if all permuted entropies are equal, stddev is 0 and the z-score is
	    // infinite or NaN.
	    localEntropyValues[currentPoint]=NormalDistributionCDF.getCDF((localEntropyValues[currentPoint]-mean)/stddev);

		} //for
		System.out.println();

		
		return localEntropyValues;
	}//end of searchMultivariateLocalPattern


	
	//Renyi entropy estimate from the minimum spanning tree of the points;
	//returns NaN if the tree does not cover all points
	private static  double estimateRenyiEntropyMV(double[][] attr, float alpha) {
		int dim=attr[0].length;
		int n = attr.length;

		SimplePoint[] points=new SimplePoint[n];
		for (int i=0;i<n;i++) {
			points[i]=new SimplePoint(i,-1,-1);
		}
		
		// A complete graph on the n rows has n(n-1)/2 edges; e.g. 50 neighbors give 1225.
		SimpleEdge[] edges = new SimpleEdge[n*(n-1)/2];

		float[][] distances = new float[n][n];
		
		int count = 0; //keep id order
		for (int i=0;i<n;i++) {
			for (int k=i+1;k<n;k++) {
				double dist = MathUtil.getEuclideanDistance(attr[i],	attr[k]);
				distances[i][k]=(float)dist;
				distances[k][i]=(float)dist;
				edges[count]=new SimpleEdge(count,points[i],points[k],dist,distances);
				
				count++;
			}
		}
		GenericMST mst = new GenericMST(false);
		Arrays.sort(edges);
		mst.setEdges(edges,n);
		GenericEdge[] mstedges = mst.getMSTEdges();
		
		if (mstedges.length!=n-1) {
			System.out.println("MST tree does not cover all data points. ");
			return Double.NaN;
		}
		
		double sum=0.0;
		for (int i=0;i<mstedges.length; i++){
			sum += Math.pow(mstedges[i].getLength(), alpha);
		}
		
		// Scales the sum by n^((alpha-dim)/dim); e.g. n=50, dim=2, alpha=0.5 gives 50^-0.75, about
		// 0.053.
		sum *= Math.pow(n, ((double)alpha - dim)/dim);
	
		return sum;
		
	}


	


	/**
	 * Returns the standardized column for dimension id, or null outside 0..dim-1; setDataSet must
	 * have run first.
	 */
	public double[] getAtt(int id) {

		if (id<0 || id>=dataTable.length)
			return null;
		else
		return dataTable[id];
	}


	/**
	 * Each value takes the color at the index of the first break, in array order, that it is
	 * below, or the last color if it is below none; e.g. breaks {0.00005, 0.0025, 0.001, 0.05} put
	 * 0.01 at index 3 and 0.2 at index 4. cs needs breaks.length+1 colors.
	 */
	private void prepareColorArrays(double[] values, double[] breaks, Color[] cs) {
		
	    Color[] colorarray=new Color[values.length];

		for (int i=0; i<values.length; i++) {
			int breakIndex;
			for (breakIndex=0; breakIndex<breaks.length; breakIndex++) {
				if (values[i]<breaks[breakIndex]) 
					break;
			}
			colorarray[i]=cs[breakIndex];
		}
		
		
		ColorArrayEvent ce=new ColorArrayEvent(this,colorarray);
		fireColorArrayChanged(ce);
		
	}

	public synchronized void removeColorArrayListener(ColorArrayListener l) {
		if (colorArrayListeners != null && colorArrayListeners.contains(l)) {
			Vector v = (Vector) colorArrayListeners.clone();
			v.removeElement(l);
			colorArrayListeners = v;
		}
	}
	
	public synchronized void addColorArrayListener(ColorArrayListener l) {
		Vector v = colorArrayListeners == null ? new Vector(2) : (Vector) colorArrayListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			colorArrayListeners = v;
		}
	}
	
	/** 
	 * Notify all registered color array listeners.
	 */
	protected void fireColorArrayChanged(ColorArrayEvent e) {
		if (colorArrayListeners != null) {
			// Reading the field once fixes the snapshot, since add and remove never edit this
			// Vector.
			Vector listeners = colorArrayListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((ColorArrayListener) listeners.elementAt(i)).colorArrayChanged(e);
				}
			}
			return;
	}	    


	/**
	 * Writes a CSV header of id, the variable names and a p-value column, then one row per point
	 * with its raw values and its p-value; .csv is always appended to the chosen path, and write
	 * errors are only printed.
	 */
	private void saveEntropyToFile() {
		MyFileFilter filter = new MyFileFilter(new String[] { "csv"});
		JFileChooser fileChooser = new javax.swing.JFileChooser();
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Save entropy valuest to a CSV File (.csv)");
		int returnVal = fileChooser.showSaveDialog(this);
		String filename = null;
		if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
			filename = fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("\n" + filename);

			try {
				File file = new File(filename + ".csv");
				PrintWriter exportFile = new PrintWriter(new FileOutputStream(file));
				System.out.println("Entropy values are saved to \t\t" + file.getAbsolutePath());
				exportFile.print("id");
				for (int d=0;d<varNames.length;d++)
					exportFile.print(","+varNames[d]);
				exportFile.print(",EntropyPvalue(k="+samplesize+")");

				exportFile.println();

				for (int n = 0; n < entropyValues.length; n++) {
					exportFile.print(n);
					for (int d=0;d<originalData.length;d++)
						exportFile.print(","+originalData[d][n]);

					exportFile.print(","+entropyValues[n]);
					exportFile.println();
				}

				exportFile.close();

			} catch (Exception ee) {
				ee.printStackTrace();
			}

		}
	}

	@Override
	/**
	 * Empty selections and selections from a ScatterPlot are passed on;
	 * otherwise the k nearest neighbors of the selected points are selected.
	 */
	public void selectionChanged(SelectionEvent e) {
		// Empty or ScatterPlot-sourced selections pass through unchanged; otherwise ids are
		// expanded through kNN, and nothing is sent while kNN is null.
		int[] ids=e.getSelection();
		int n=ids.length;
		if (n==0 || e.getSource() instanceof ScatterPlot) {    

			fireSelectionChanged(e);
		}
		else if (n==1) { //send kNN ids of clicked point for simulation
			if (kNN!=null) {
				int k=samplesize;
				int[] nnSelection=new int[k];
				// Copies exactly samplesize ids, the row length the neighbor search builds.
				System.arraycopy(kNN[ids[0]], 0, nnSelection, 0, k);
				SelectionEvent eee=new SelectionEvent(this,nnSelection);
				fireSelectionChanged(eee);
			}
			
		}
		else if (n>1) {
			if (kNN!=null) {
				int k=samplesize;
				int nnSelection[]=new int[k*n];
				for (int i=0;i<n;i++) {
					System.arraycopy(kNN[ids[i]], 0, nnSelection, i*k, k);
				}
				// Neighborhoods overlap, so duplicates are removed; e.g. two points sharing 10 of
				// 50 neighbors give 90 ids.
				SelectionEvent eee=new SelectionEvent(this,findUniqueIds(nnSelection));
				
				fireSelectionChanged(eee);
			}
			
		}
	}


	/**
	 * Adds the specified SelectionListener
	 */
	public synchronized void addSelectionListener(SelectionListener l) {
		Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}
	/**
	 * Removes the specified SelectionListener
	 */
	public synchronized void removeSelectionListener(SelectionListener l) {
		if (selectionListeners != null && selectionListeners.contains(l)) {
			Vector v = (Vector) selectionListeners.clone();
			v.removeElement(l);
			selectionListeners = v;
		}
	}
	/**
	 * Notify all registered selection listeners.
	 */
	protected void fireSelectionChanged(SelectionEvent e) {
		if (selectionListeners != null) {
			Vector listeners = selectionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((SelectionListener) listeners.elementAt(i)).
				selectionChanged(e);
			}
		}
	}
	
	
	//remove duplicate values from selection
	//sort first
	private int[] findUniqueIds(int[] selection) {
		
		// Sorts the caller's array in place, then compacts distinct values to its front; e.g.
		// {3,1,3,2} yields {1,2,3}. The input must be non-empty because selection[0] is read.
		Arrays.sort(selection);
		int currentId=selection[0];
		int count=1;
		for (int i=1;i<selection.length;i++) {
			if (selection[i]==currentId) {
				//ignore
			}
			else {
				currentId=selection[i];
				selection[count]=selection[i];
				count++;
			}
		}
		
		int[] uniqueIds=new int[count];
		System.arraycopy(selection, 0, uniqueIds, 0, count);
		return uniqueIds;
	}
	
	public synchronized void removeActionListener(ActionListener l) {
		if (actionListeners != null && actionListeners.contains(l)) {
			Vector v = (Vector) actionListeners.clone();
			v.removeElement(l);
			actionListeners = v;
		}
	}
	public synchronized void addActionListener(ActionListener l) {
		// Same copy-on-write pattern as the other listener lists; a listener already present is
		// not added twice.
		Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}
	/**
	 * Notify all registered action listeners.
	 */
	protected void fireActionEvent(ActionEvent e) {
		if (actionListeners != null) {
			Vector listeners = actionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((ActionListener) listeners.elementAt(i)).
				actionPerformed(e);
			}
		}
	}
	
	
	

    
	
}
