package edu.sc.geography.datamining.data;

import java.util.ArrayList;

public class LineComponent {
	/**
	 * use to identity the line it self
	 */
	public int ID;
	/**
	 * the nearby connected line component ID1
	 */
	public int nbID1;
	/**
	 * the nearby connected line component ID2
	 */
	public int nbID2;
	public float length;
	public ArrayList<Coordinate> points;
	
	
	public LineComponent(int ID, int nbID1, int nbID2){
		this.ID=ID;
		this.nbID1=nbID1;
		this.nbID2=nbID2;
		points=new ArrayList<Coordinate>(5);
	}
	public LineComponent(int ID, int nbID1, int nbID2, float length){
		this.ID=ID;
		this.nbID1=nbID1;
		this.nbID2=nbID2;
		this.length=length;
		points=new ArrayList<Coordinate>(5);
	}
	
	
	public void addPoint(float x, float y){
		points.add(new Coordinate(x,y));

	}
	public void addPoint(Coordinate pt){
		points.add(pt);
	}
	
	/**
	 * calculate the length of the line
	 * @return
	 */
	public float calLength(){
		// Fewer than two points give length 0.
		if (points.size()<=1) return 0;
		float tempLength=0;
		//at least two points
		float x1=points.get(0).x;
		float y1=points.get(0).y;
		float x2,y2;
		// Sums straight distances between consecutive points, without storing the result in
		// length. For example, (0,0),(3,4),(3,10) gives 5+6=11.
		for (int i=1;i<this.points.size();i++){
			x2=points.get(i).x;
			y2=points.get(i).y;
			// The += narrows the double from Math.sqrt back to float.
			tempLength+=Math.sqrt( (x1-x2)*(x1-x2)+(y1-y2)*(y1-y2) );
			x1=x2;
			y1=y2;
		}
		return tempLength;
	}
}
