/*
 * Orders data rows along a minimum spanning tree of their Euclidean distances. setData makes one
 * SimplePoint per row and one SimpleEdge per pair, weighted by distance. It sorts the edges and
 * hands them to GenericMST, then reads back the ordered ids. Finally it sorts the points and links
 * neighbours into edges whose lengths are encoding differences. setData must run before the
 * getters.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.util.MathUtil;

import java.util.Arrays;

public class LinearOrderingMST implements LinearOrderingInterface {

	private SimplePoint[] points;
	private int[] ordering;
	private SimpleEdge[] orderredEdges;
	private GenericMST mst;


	/**
	 * Passes true to GenericMST and then sets the given split factor; the no-argument constructor
	 * keeps GenericMST's defaults.
	 */
	public LinearOrderingMST(float splitFactor) {
		mst = new GenericMST(true);
		mst.setSplitFactor(splitFactor);
	}//end of constructor


	public LinearOrderingMST() {
		mst = new GenericMST();
	}//end of constructor



	public void setData(double[][] data) {
		// Keeps earlier results when there is no row or fewer than two columns.
		if (data==null||data.length<1||data[0].length<2) return;
		int numofpoints = data.length; 

		points= new SimplePoint[numofpoints];
		for (int i=0;i<numofpoints;i++){
			// The point id is the row index; columns 0 and 1 are its location.
			points[i] = new SimplePoint(i,data[i][0],data[i][1]);
		}//for i
		// Distances use every column, stored as floats; only the upper triangle i<k feeds the
		// edges.
		float[][] diss = new float[numofpoints][numofpoints];
		for (int i=0;i<numofpoints;i++)
			for (int k =0;k<numofpoints;k++) 
				diss[i][k] = (float)MathUtil.getEuclideanDistance(data[i],data[k]);

		//build all edges, with the edge length set directly here
		SimpleEdge[] originalEdges = new SimpleEdge[numofpoints*(numofpoints-1)/2];
		// Edges are numbered by count over the pairs i<k, e.g. 5 points give 10 edges.
		int count=0;
		for (int i=0;i<numofpoints-1;i++){
			for (int k=i+1;k<numofpoints;k++){
				originalEdges[count] = new SimpleEdge(count,points[i],
						points[k],diss[i][k],null);
				count++;
			}//for k
		}//for i
		// Edges are sorted by SimpleEdge's natural order before the tree is built.
		Arrays.sort(originalEdges,0,originalEdges.length);
		//obtain the ordering from the mst
		mst.setEdges(originalEdges,points.length);
		GenericOrderableInstance[] orderredPoints =mst.getOrderedPoints();
		ordering = new int[orderredPoints.length];
		for (int i=0;i<ordering.length;i++){
			ordering[i]=orderredPoints[i].getId();
		}//for i
		//obtain edges
		Arrays.sort(points,0,points.length);
		// After the points are sorted, position i is expected to hold id ordering[i]; a mismatch
		// is only printed.
		SimpleEdge[] edges = new SimpleEdge[points.length-1];
		// The first sorted point's encoding is set to 0.
		points[0].setEncoding(0);
		for (int i=0;i<points.length-1;i++){
			SimplePoint p1=points[i];
			SimplePoint p2=points[i+1];
			try{
				if ((p1.getId()==ordering[i])&&(p2.getId()==ordering[i+1])){
					; //it's fine. otherwise throw an error
				}else
					throw new Exception ("mis-matched id ...");
			}catch (Exception ee){
				ee.printStackTrace();
			}
			// Edge length is the encoding difference of the neighbours, e.g. 0 and 2.5 give 2.5; a
			// negative length is only reported.
			edges[i] = new SimpleEdge(i, p1, p2, p2.getEncoding()-p1.getEncoding(),null);
			try{
				if (edges[i].getLength()<0) throw new Exception ("Edge length is less than zero!???");
			}catch (Exception ee){
				ee.printStackTrace();
			}
		}//for
		orderredEdges = edges;
	}


	public int[] getOrderingResult() { //return the ids after ordering
		return this.ordering;
	}

	public double[] getEncodingResult() { //return the encoding values for all instances
		// Copies each point's encoding in sorted order; points must have been filled by setData.
		double[] encoding = new double[points.length];
		encoding[0]=0;
		for (int i=0;i<points.length;i++){
			encoding[i] = points[i].getEncoding();
		}
		return encoding;
	}

	public String getOrderingMethodName() {
		return "MST";
	}

	public String getOrderingDesc() {
		return "MST-Based Linear Ordering";
	}


	public SimpleEdge[] getOrderredEdges(){
		// Returns null before setData; a count mismatch is printed, but the edges are still
		// returned.
		if (ordering==null) return null;
		try{
			if (orderredEdges.length==ordering.length-1){
				;
			}else
				throw new Exception ("not all points orderred !?!");
		}catch (Exception ee){
			ee.printStackTrace();
		}
		return orderredEdges; 
	}


	public SimplePoint[] getOrderredPoints(){
		if (ordering==null||points==null) return null;
		try{
			if (orderredEdges.length==ordering.length-1){
				;
			}else
				throw new Exception ("not all points orderred !?!");
		}catch (Exception ee){
			ee.printStackTrace();
		}
		return points;
	}




}//end of class
