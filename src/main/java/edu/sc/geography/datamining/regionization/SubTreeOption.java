/*
 * Represents a contiguous segment [start_in, end_ex) of a shared ordering and scores it by the sum
 * of squared distances of its rows to their centroid. It also precomputes the gain from splitting
 * the segment at the largest jump in the encoding. getTwoSubTrees splits at that point into two
 * new options over the same arrays. compareTo ranks options by that gain.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.util.MathUtil;

public class SubTreeOption implements Comparable {
	private double _homogeneityGain;
	private double _homogeneity;
	private double[] encoding;
	private int[] ordering;
	private double[][] dataRowCol;
	private int start_in;
	private int end_ex;
	private int parentCut;
	private int bestCut;
	
	/**
	 * _homogeneity needs only the parameters, so it is computed first. findBestCutStrict must run
	 * last because it reads the encoding, the ordering and the bounds stored here.
	 */
	public SubTreeOption(int start_in, int end_ex, int[] orderings, 
			double[] encodings, int parentCut, double[][] dataRowCol) {
		this._homogeneity = evaluateIntraClusterHomogeneity_(start_in,
				end_ex, orderings, dataRowCol);
		this.encoding = encodings;
		this.ordering = orderings;
		this.start_in = start_in;
		this.end_ex = end_ex;
		this.parentCut = parentCut;
		this.dataRowCol = dataRowCol;
		//overall homogeneity gain at the best cut point
		this._homogeneityGain = findBestCutStrict();
	}

	public double getHomogeneityGainIfCut(){
		return this._homogeneityGain;
	}
	
	public double getHomogeneity(){
		return this._homogeneity;
	}
	
	public int getParentCut() {
		return parentCut;
	}
	
	public int getBestCut() {
		return bestCut;
	}
	
	/**
	 * Returns null when no cut was found, since bestCut then stays 0. Both children share the
	 * ordering, encoding and data arrays, and both record the cut as their parentCut.
	 */
	public SubTreeOption[] getTwoSubTrees(){
		SubTreeOption[] twotrees = null;
		if (bestCut > 0){
			SubTreeOption tree1 = new SubTreeOption(start_in, bestCut, ordering, encoding, bestCut, dataRowCol);
			SubTreeOption tree2 = new SubTreeOption(bestCut, end_ex, ordering, encoding, bestCut, dataRowCol);
			twotrees = new SubTreeOption[]{tree1, tree2};
		}
		return twotrees;
	}
	
	/**
	 * Orders ascending by gain; a segment that cannot be cut has Integer.MIN_VALUE and sorts
	 * lowest.
	 */
	public int compareTo(Object o) {
		if (this._homogeneityGain < ((SubTreeOption)o).getHomogeneityGainIfCut())
			return -1;
		if (this._homogeneityGain > ((SubTreeOption)o).getHomogeneityGainIfCut())
			return 1;
		return 0;
	}
	
	/**
	 * Scan all the distances between successive edges, find the one with max value
	 * This warranty adjacent objects in the same group. 
	 * @return the homogeneity gain when cutting at the maximum weight edge in this tree
	 */
	private double findBestCutStrict() {
		double temp = Integer.MIN_VALUE;
		int cut = -1;
		// Position i cuts between i-1 and i, and strict > keeps the first of equal jumps. For
		// example, encoding 0,1,5,6 over [0,4) has jumps 1,4,1, so the cut is 2, giving [0,2) and
		// [2,4). A one-element segment runs no iteration and leaves cut at -1.
		for (int i=start_in+1;i<end_ex;i++) {
			if (encoding[i]-encoding[i-1]>temp) {
			 	temp=encoding[i]-encoding[i-1];
				cut=i;
			}
		}

		double heterogeneity = evaluateIntraClusterHomogeneity_(start_in,
				end_ex, ordering, dataRowCol);
		if (cut>0) {
			this.bestCut = cut;
			double heterogeneity1 = evaluateIntraClusterHomogeneity_(start_in, cut, ordering, dataRowCol);
			double heterogeneity2 = evaluateIntraClusterHomogeneity_(cut, end_ex, ordering, dataRowCol);
			return heterogeneity - heterogeneity1 - heterogeneity2;   
		} else {//can not cut
			return Integer.MIN_VALUE;
		}
	}
		
	//debug
	private static int count = 0;
	
	/**
	 * Averages each column over the rows named by ordering[start_in..end_ex), then sums each row's
	 * squared Euclidean distance to those means. For example, 1-D values 0 and 2 have mean 1 and a
	 * sum of 2.
	 */
	protected static double evaluateIntraClusterHomogeneity_(int start_in, int end_ex, 
			int[] ordering, double[][] dataRowCol) {
		//get means
		double[] columnData = new double[end_ex-start_in];
		double[] means = new double[dataRowCol[0].length];
		for (int d=0;d<means.length;d++) {
			for (int r=start_in;r<end_ex;r++) {
				columnData[r-start_in]=dataRowCol[ordering[r]][d];
			}
			means[d]=MathUtil.getMean(columnData);
		}

		// evaluate homogeneity
		double sumOfSquaredDifferences=0;
		// The static counter prints the message only on the first call across all instances.
		if(count++==0)System.out.println("Optimizing sum of squared distances (SSD)");
		for (int r=start_in;r<end_ex;r++) {
			int dataId=ordering[r];
			// squared distance between each point and the center
  			double temp=MathUtil.getEuclideanDistance(dataRowCol[dataId],means);
  			sumOfSquaredDifferences+=Math.pow(temp,2);
		}
		return sumOfSquaredDifferences;
	}
}
