package edu.sc.geography.datamining.data;

/***
 * The class handles two coordinate pairs: (x1,y1) and (x2,y2). The class is often used a segment between these two coordinates. 
 *
 * <br /> ID is defaulted to 0. <br/>
 */
public class LineSegment{
	public int id;//a default ID for each of the segment object
	public float x1,y1,x2,y2;

	public LineSegment(){
	}
	
	public LineSegment(float x1, float y1,float x2, float y2){
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
	}
	public void setValue(float x1, float y1,float x2, float y2){
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
	}
	
	/**
	 * In case if two segments are mirror of each other their (x1,y1,x2,y2) values are not equal, they are deemed as same.
	 */
	public boolean equals(Object o){
		// Segments are equal when their endpoints match in the same or reversed order. The id
		// field is ignored.
		if (o==null) return false;
		// The exact class check means a subclass instance never equals a LineSegment.
		if (getClass()!=o.getClass()) return false;
		if (this==o) return true;//this is a lot more efficient than the following step (x1==line.x1 && y1==line.x2 &&  x2==line.y1 &&   y2==line.y2)
		LineSegment line=(LineSegment)o;
		// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, in line with
		// floatToIntBits in hashCode.
		if ((   Float.compare(x1, line.x1)==0 && Float.compare(y1, line.y1)==0 && Float.compare(x2, line.x2)==0 && Float.compare(y2, line.y2)==0)){
			return true;
		}else if ((   Float.compare(x1, line.x2)==0 && Float.compare(y1, line.y2)==0 && Float.compare(x2, line.x1)==0 && Float.compare(y2, line.y1)==0)){
			return true;
		}else return false;
	}	

	/**
	 * In case if two segments are mirror of each other their (x1,y1,x2,y2) values are not equal, they will get the same hashcode.
	 */
	public int hashCode(){
		//for the same segment but with mirrored coordinates, the x1=x2, y1=y2. but their hashcode = should be the same.
		int c=Float.compare(x1,x2);
		float tempx1,tempy1,tempx2,tempy2;
		// Puts the endpoints in a fixed order, smaller x first with y breaking ties, so a segment
		// and its mirror hash alike.
		if (c<0){
			tempx1=x1; tempy1=y1;
			tempx2=x2; tempy2=y2;
		}else if (c==0){
			if (y1<y2){
				tempx1=x1; tempy1=y1;
				tempx2=x2; tempy2=y2;
			}else{
				tempx1=x2; tempy1=y2;//switch them
				tempx2=x1; tempy2=y1;
			}
		}else{
			tempx1=x2; tempy1=y2;//switch them
			tempx2=x1; tempy2=y1;
		}
		// The coordinates are public and mutable. Changing them while the segment is in a
		// hash-based collection changes its hash.
		int result=17;
		result=37*result+Float.floatToIntBits(tempx1);
		result=37*result+Float.floatToIntBits(tempy1);
		result=37*result+Float.floatToIntBits(tempx2);
		result=37*result+Float.floatToIntBits(tempy2);
		return result;
	}
	
}
