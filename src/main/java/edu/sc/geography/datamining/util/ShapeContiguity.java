package edu.sc.geography.datamining.util;

import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Contiguity Matrix calculated via vectors and line segments between contigious
 * polygons.
 * 
 *
 */
public class ShapeContiguity 
{
	/**
	 * Default constructor
	 *
	 */
	public ShapeContiguity()
	{
		
	}
	
	/**
	 * constructs an array of shapes from a shapefile: 
	 * (note: this method needs refinement and may not work properly with arbitrary shape files)
	 * 
	 * @param shp
	 * @return
	 */
	public static Shape[] createPolygons(ShapeFile shp)
	{
        // Type 5 is the shapefile polygon type. Any other type yields null.
        int  type = shp.getFileHeader().getShapeType();
        if (type != 5) // only polygon shape files are supported
		{
			return null;
		}
        Vector vector = shp.getData();
        
        //get a simplified version of the shape (vector) [x,y] points and the part area breaks that support it. 
          GeneralPath[] shapes = new GeneralPath[vector.size()];
		  for(int i=0;i<shapes.length;i++)
		  {
            ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);
            double[][] points = polygonParts.getPoints();
            int [] parts = polygonParts.getParts();
            // Starts at 1 because parts[0] is the first ring's start, already handled by the
            // initial moveTo. With parts {0,5}, points 0-4 form ring one and point 5 opens ring
            // two.
            int part=1; // part of this poly
            GeneralPath path = new GeneralPath();
            // Each record needs at least one point.
            path.moveTo((float)points[0][0],(float)points[0][1]);
		  	for(int j=1;j<points.length;j++)
		  	{
		  	  //start a new poly break
		  	  if ((part < parts.length) && (j == parts[part]))
		  	  {
		  	  	part++;
		  	  	path.closePath();
		  	  	path.moveTo((float)points[j][0],(float)points[j][1]);
		  	  }
		  	  else
		  	  {
		  	  	path.lineTo((float)points[j][0],(float)points[j][1]);
		  	  }
		  	}
            path.closePath();
            shapes[i] = path;
	       }

		  return shapes;
	}
	
	
	/**
	 * Creates a contiguity matrix defining the contiguity between polygons 
	 * in a shape file by either edge, point or distance
	 * 
	 * @param shp
	 * @return
	 */
	public static boolean[][] createContiguityMatrix(ShapeFile shp)
	{
        int  type = shp.getFileHeader().getShapeType();
        if (type != 5) // only polygon shape files are supported
		{
			return null;
		}
        Vector vector = shp.getData();
        
        //get a simplified version of the shape (vector) [x,y] points and the part area breaks that support it. 
          GeneralPath[] shapes = new GeneralPath[vector.size()];
		  // Same ring building as createPolygons.
		  for(int i=0;i<shapes.length;i++)
		  {
            ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);
            double[][] points = polygonParts.getPoints();
            int [] parts = polygonParts.getParts();
            int part=1; // part of this poly
            GeneralPath path = new GeneralPath();
            path.moveTo((float)points[0][0],(float)points[0][1]);
		  	for(int j=1;j<points.length;j++)
		  	{
		  	  //start a new poly break
		  	  if ((part < parts.length) && (j == parts[part]))
		  	  {
		  	  	part++;
		  	  	path.closePath();
		  	  	path.moveTo((float)points[j][0],(float)points[j][1]);
		  	  }
		  	  else
		  	  {
		  	  	path.lineTo((float)points[j][0],(float)points[j][1]);
		  	  }
		  	}
            path.closePath();
            shapes[i] = path;
	       }
		 
	      //create a contiguity matrix and determine neigbors based on intersecting bounding boxes first
          boolean[][] contiguity = new boolean[shapes.length][shapes.length];
		  for(int i=0;i<shapes.length;i++)
		  {
            GeneralPath path = shapes[i];
            Rectangle2D rect = path.getBounds2D();
            contiguity[i][i] = true; // true by definition
            for(int j=i+1;j<shapes.length;j++)
            {
                contiguity[i][j] = false;
                contiguity[j][i] = contiguity[i][j];
                GeneralPath path2 = shapes[j];
                Rectangle2D rect2 = path2.getBounds2D();
                
                //first test if boxes intersect first 
                if (intersect(rect,rect2))
                {
                	//get a distance between the lines of each poly.
                    double d = getShortestDistance(path,path2);
                    // Any distance below 1e-9 counts as touching, so a shared edge or a single
                    // shared point makes neighbours.
                    if (d < .000000001)
                    {
                        contiguity[i][j] = true;
                        contiguity[j][i] = contiguity[i][j];
                    }
                }
            }
	      }
		  
		  /** IDENTIFY ISLANDS **/
		  
		  //get islands in the contiguity matrix
		  Vector islands = new Vector(1);
		  // An island is a polygon with no neighbour other than itself.
		  for(int i=0;i<contiguity.length;i++)
		  {
		  	int count =0;
		  	for(int j=0;j<contiguity[i].length;j++)
		  	{
				if ((contiguity[i][j]) && (i!=j))
				{
					count ++;
				}
		  	}

		  	if (count == 0) 
			{
				islands.add(new Integer(i));
				System.out.println("island: " + i + "");
			}
		  }
		  
		  //link each island to its nearest (as the crow flies) non-island neighbor.
		  for(int i=0;i<islands.size();i++)
		  {
		  	int shortestId = -1;
		  	double shortestdist = Integer.MAX_VALUE;
		  	int id = ((Integer)islands.elementAt(i)).intValue();
		  	GeneralPath path = shapes[id];
		  	
		  	for(int k=0; k<shapes.length;k++)
		  	{
				//only link to a polygon that is not an island itself.
				boolean valid = true;
				// Islands link only to non-islands. If every polygon is an island, shortestId
				// stays -1 and nothing is linked.
				for(int is=0; is<islands.size(); is++)
				{
					if (k == ((Integer)islands.elementAt(is)).intValue())
					{
					  valid =false;
					  break;	
					}
				}
				
				if (valid)
				{
				  GeneralPath path2 = shapes[k];
				  double temp = getShortestDistance(path,path2);
				  
				  if (temp < shortestdist)
				  {
					shortestId = k;
					shortestdist = temp;
				  }
				}
		  	}
		  	System.out.println(id + " --> " + shortestId);
		  	if (shortestId != -1)
		  	{
				contiguity[id][shortestId] = true;
				contiguity[shortestId][id] = true;
		  	}
		  }
          
          
		  return contiguity;
	}
	
	//***** SPATIAL FUNCTIONS: 
	
	/**
	 * Gets the shortest distance between the arc segments of two different polygons
	 * 
	 * @param path1
	 * @param path2
	 * @return
	 */
	private static double getShortestDistance(GeneralPath path1,
										      GeneralPath path2)
	{
		// Only LINETO segments are measured. SEG_CLOSE adds none, and x1/y1 carry the previous
		// point so each segment starts where the last one ended.
		PathIterator pi = path1.getPathIterator(new AffineTransform());
		PathIterator pi2 = path2.getPathIterator(new AffineTransform());
		// Stays Integer.MAX_VALUE if either path has no LINETO segment.
		double dist = Integer.MAX_VALUE;
		float[] vals = new float[6]; // coordinates of the current path segment
        float[] vals2 = new float[6];
        Line2D.Double seg1 = new Line2D.Double();
        Line2D.Double seg2 = new Line2D.Double();

		float x1 = 0, y1=0;
		float xx1 = 0, yy1=0;
		
		while (!pi.isDone())
		{
			int type = pi.currentSegment(vals);
			int iteratortype;
            if (type == PathIterator.SEG_LINETO)
            {
                seg1.setLine(x1,y1,vals[0],vals[1]);
                // The second path is walked again for every segment of the first.
                pi2 = path2.getPathIterator(new AffineTransform());
                while (!pi2.isDone())
                {
                    iteratortype = pi2.currentSegment(vals2);
                    if (iteratortype == PathIterator.SEG_LINETO)
                    {
                        seg2.setLine(xx1,yy1,vals2[0],vals2[1]);
                        double temp = ShapeContiguity.distBetweenLineSegments(seg1,seg2);
                        if (temp < dist) {dist = temp;}
                    }
                    xx1 = vals2[0]; yy1=vals2[1];
	    			pi2.next();
                }
            }

			x1 = vals[0]; y1 = vals[1];
			pi.next();
		}

		return dist;
	}
	
	

	/**
	 * Determines whether two rectangles (bounding boxes) intersect with each other
	 * 
	 * @param rect
	 * @param rect2
	 * @return
	 */
	private static boolean intersect(Rectangle2D rect, Rectangle2D rect2)
	{
		// Strict comparisons make boxes that only touch count as intersecting, so polygons sharing
		// just a border are still tested.
		if (rect2.getMaxX()<rect.getMinX()||
			rect2.getMinX()>rect.getMaxX()||
			rect2.getMaxY()<rect.getMinY()||
			rect2.getMinY()>rect.getMaxY()) return false;
		return true;
	}
	
	/**
	 * Gets the closest distance between any two line segments
	 * 
	 * @param seg1
	 * @param seg2
	 * @return
	 */
	private static double distBetweenLineSegments(Line2D seg1, Line2D seg2)
	{
		if (seg1.intersectsLine(seg2)) return 0;
		
		// Segments that do not cross are nearest at an endpoint of one of them, so four
		// point-to-segment checks suffice.
		double dist = Integer.MAX_VALUE;
		double temp = seg1.ptSegDist(seg2.getP1());
		if (temp < dist) dist = temp; 
		
		temp = seg1.ptSegDist(seg2.getP2());
		if (temp < dist) dist = temp;
		
		temp = seg2.ptSegDist(seg1.getP1());
		if (temp < dist) dist = temp;
		
		temp = seg2.ptSegDist(seg1.getP2());
		if (temp < dist) dist = temp;
		
		return dist;
	}


	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		new ShapeContiguity();

	}

}
