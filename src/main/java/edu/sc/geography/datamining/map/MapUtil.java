package edu.sc.geography.datamining.map;

import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Geometry;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.ordering.SimplePoint;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.util.SortableDoubleWithID;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPoint;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolyLine;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;
import edu.sc.geography.datamining.data.LineComponent;
import edu.sc.geography.datamining.data.LineSegment;
import edu.sc.geography.datamining.data.ShapefileDataReader;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.findDataFolder;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MapUtil {
	private static double xy[][];
	private static Shape shps[];

	public MapUtil() {

	}


	/**
	 * Signed area of each polygon from the shoelace formula, written as (x0+x1)*(y1-y0)/2 per
	 * edge. Parts are summed with their signs before the absolute value is taken, so rings wound
	 * opposite to the outer ring are subtracted. The unit square (0,0),(0,1),(1,1),(1,0),(0,0)
	 * sums to -2, giving -1 and then 1. Returns null unless the shape type is 5 (polygon).
	 */
	public static double[] calculateArea(ShapeFile shp) {

		int type = shp.getFileHeader().getShapeType();

		if (type != 5)
			return null;

		Vector vector = shp.getData();
		double[] areas = new double[vector.size()];
		Arrays.fill(areas, 0);

		double[][] points;
		int[] parts;
		ShapeFileRecordPolygon polygonParts;

		for (int i = 0; i < vector.size(); i++) {
			polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);

			// There are one set of points per shape
			points = polygonParts.getPoints();
			// There may be more than one part
			parts = polygonParts.getParts();

			// parts[0] is always 0, so the first part boundary to watch for is parts[1].
			int part = 1;

			double temp2 = 0.0, temp1 = 0.0;
			// Sum the signed area of each part that makes up the whole
			// polygon
			for (int counter = 1; counter < points.length; counter++) {
				// At a part boundary the edge joining the last point of one part to the first
				// point of the next is skipped, and the sum for the finished part is banked.
				if (part < parts.length && counter == parts[part]) {

					areas[i] += (temp1 / 2);

					temp2 = 0.0;
					temp1 = 0.0;

					part++;

				} else {

					temp1 += ((points[counter - 1][0] + points[counter][0])
							* (points[counter][1] - points[counter - 1][1]));
				}
			}
			areas[i] += (temp1 / 2);
			areas[i] = Math.abs(areas[i]);
		}

		return areas;
	}

	/**
	 * This method returns the area of polygons using GeoTools toolkit. It does
	 * not support Geometry (point,line) shape files.
	 * ShapefileDataReader.getGeoms() is used store all polygons as Geometry
	 * object.
	 * 
	 * @param shapefileBasename
	 *            the base name of the shape file.
	 * @return the area array for individual polygons in the shape file.
	 */
	public static double[] calculateAreaGeotools(String shapefileBasename) {

		Geometry[] geoms = ShapefileDataReader.getGeoms(shapefileBasename);

		double[] areas = new double[geoms.length];

		for (int i = 0; i < areas.length; i++)
			areas[i] = geoms[i].getArea();

		return areas;
	}

	/**
	 * The output is in the same order as ShapefileDataReader.getGeoms.
	 */
	public static Shape[] createShapesGeotools(String shapefileBasename) {

		Geometry[] geoms = ShapefileDataReader.getGeoms(shapefileBasename);

		ShapeWriter shpWriter = new ShapeWriter();

		Shape[] shapes = new Shape[geoms.length];

		for (int i = 0; i < shapes.length; i++)

			shapes[i] = shpWriter.toShape(geoms[i]);

		return shapes;
	}

	/**
	 * Shape types 5, 1 and 3 are the shapefile polygon, point and polyline types. Any other type
	 * returns null.
	 */
	public static Shape[] createShapes(ShapeFile shp) {
		int type = shp.getFileHeader().getShapeType();
		if (type == 5) {
			return createPolygons(shp);

		} else if (type == 1) {
			return createPoints(shp);
		} else if (type == 3) {
			return createLines(shp);
		} else {

			return null;
		}

	}

	/**
	 * Point shapefiles fall back to small squares around each point.
	 */
	public static Shape[] createPolygons(ShapeFile shp) {

		int type = shp.getFileHeader().getShapeType();

		if (type != 5) {
			if (type == 1)
				return createPolygonsFromPoints(shp);

			else
				return null;
		}

		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];

		double[][] points;
		int[] parts;
		ShapeFileRecordPolygon polygonParts;

		for (int i = 0; i < shapes.length; i++) {
			polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);

			// There are one set of points per shape
			points = polygonParts.getPoints();
			// There may be more than one part
			parts = polygonParts.getParts();

			GeneralPath path;

			int part = 1;
			path = new GeneralPath();

			// Coordinates are narrowed to float, about 7 significant digits. A value of 1234567.89
			// becomes 1234567.875.
			path.moveTo((float) points[0][0], (float) points[0][1]);
			// Build a closed subpath for each part of the whole polygon
			for (int counter = 1; counter < points.length; counter++) {
				if (part < parts.length && counter == parts[part]) {
					path.closePath();
					path.moveTo((float) points[counter][0],
							(float) points[counter][1]);
					part++;
				} else {
					path.lineTo((float) points[counter][0],
							(float) points[counter][1]);
				}
			}
			path.closePath();
			shapes[i] = path;

		}

		return shapes;
	}

	public static Shape[] createPoints(ShapeFile shp) {

		int type = shp.getFileHeader().getShapeType();

		if (type != 1) {
			if (type == 5)
				return createPolygons(shp);
			else if (type == 3)
				return createLines(shp);
		}

		Vector vector = shp.getData();
		Rectangle2D.Double pt;
		ShapeFileRecordPoint point;

		Shape[] shapes = new Shape[vector.size()];

		for (int i = 0; i < shapes.length; i++) {
			point = (ShapeFileRecordPoint) vector.elementAt(i);

			// A 1 x 1 square in map units, anchored at the point's lower corner.
			pt = new Rectangle2D.Double(point.getX(), point.getY(), 1, 1);
			shapes[i] = pt;
		}

		return shapes;
	}

	public static Shape[] createPolygonsFromPoints(ShapeFile shp) {

		int type = shp.getFileHeader().getShapeType();

		if (type != 1) {
			return null;
		}

		double[] boundbox = shp.getFileHeader().getBoundingBox();
		double xrange = boundbox[2] - boundbox[0];
		double yrange = boundbox[3] - boundbox[1];
		int n = shp.getData().size();
		// Half-side of each square is one fifth of the square root of the bounding-box area per
		// point. For a 1000 x 400 box with 100 points this is sqrt(4000)/5, about 12.6.
		double psize = Math.sqrt(xrange * yrange / n) / 5.0;
		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];

		GeneralPath path;
		ShapeFileRecordPoint point;

		for (int i = 0; i < shapes.length; i++) {
			point = (ShapeFileRecordPoint) vector.elementAt(i);

			path = new GeneralPath();

			path.moveTo(point.getX() - psize, point.getY() - psize);
			path.lineTo(point.getX() + psize, point.getY() - psize);
			path.lineTo(point.getX() + psize, point.getY() + psize);
			path.lineTo(point.getX() - psize, point.getY() + psize);
			path.closePath();
			shapes[i] = path;
		}

		return shapes;
	}

	public static Shape[] createLines(ShapeFile shp) {
		int type = shp.getFileHeader().getShapeType();

		if (type != 3) {
			if (type == 5)
				return createPolygons(shp);
			else if (type == 1)
				return createPoints(shp);
		}

		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];

		double[][] points;
		int[] parts;
		ShapeFileRecordPolyLine plineParts;

		for (int i = 0; i < shapes.length; i++) {
			plineParts = (ShapeFileRecordPolyLine) vector.elementAt(i);

			// There are one set of points per shape
			points = plineParts.getPoints();
			// There may be more than one part
			parts = plineParts.getParts();

			GeneralPath path;

			int part = 1;
			path = new GeneralPath();

			path.moveTo((float) points[0][0], (float) points[0][1]);
			// Build an open subpath for each part of the whole line
			for (int counter = 1; counter < points.length; counter++) {
				if (part < parts.length && counter == parts[part]) {

					// Polylines start a new subpath at each part without closing the previous one.
					path.moveTo((float) points[counter][0],
							(float) points[counter][1]);
					part++;
				} else {
					path.lineTo((float) points[counter][0],
							(float) points[counter][1]);
				}
			}
			shapes[i] = path;
		}

		return shapes;
	}

	/**
	 * Every shape must be a GeneralPath, such as those from createPolygons or createLines. The
	 * Rectangle2D shapes from createPoints make the cast throw ClassCastException.
	 */
	public static boolean[][] createContiguityMatrixRook(Shape[] shapes) {

		GeneralPath[] paths = new GeneralPath[shapes.length];
		for (int i = 0; i < shapes.length; i++) {
			paths[i] = (GeneralPath) shapes[i];
		}

		return createContiguityMatrixROOK(paths);
	}

	public static boolean[][] createContiguityMatrixQueen(Shape[] shapes) {

		GeneralPath[] paths = new GeneralPath[shapes.length];
		for (int i = 0; i < shapes.length; i++) {
			paths[i] = (GeneralPath) shapes[i];
		}

		return createContiguityMatrixQueen(paths);
	}

	/**
	 * Returns null for anything other than polygon shapefiles.
	 */
	public static GeneralPath[] processPolygonShapeFile(ShapeFile shp) {
		int type = shp.getFileHeader().getShapeType();

		if (type != 5) {
			return null;
		}

		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];

		double[][] points;
		int[] parts;
		ShapeFileRecordPolygon polygonParts;

		for (int i = 0; i < shapes.length; i++) {
			polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);

			// There are one set of points per shape
			points = polygonParts.getPoints();
			// There may be more than one part
			parts = polygonParts.getParts();

			GeneralPath path;

			int part = 1;
			path = new GeneralPath();

			path.moveTo((float) points[0][0], (float) points[0][1]);
			// Build a closed subpath for each part of the whole polygon
			for (int counter = 1; counter < points.length; counter++) {
				if (part < parts.length && counter == parts[part]) {
					path.closePath();
					path.moveTo((float) points[counter][0],
							(float) points[counter][1]);
					part++;
				} else {
					path.lineTo((float) points[counter][0],
							(float) points[counter][1]);
				}
			}
			path.closePath();
			shapes[i] = path;

		}
		return shapes;

	}

	// memory intensive: builds a full n x n matrix
	public static boolean[][] createContiguityMatrixROOK(GeneralPath[] shapes) {

		// The diagonal is set true. Pairs whose bounding boxes do not meet are never checked
		// further.
		boolean[][] contiguity = new boolean[shapes.length][shapes.length];

		long startTime = System.currentTimeMillis();
		for (int i = 0; i < shapes.length; i++) {

			GeneralPath path = shapes[i];
			contiguity[i][i] = true;

			for (int k = i + 1; k < shapes.length; k++) {
				contiguity[i][k] = false;
				contiguity[k][i] = contiguity[i][k];

				GeneralPath path2 = shapes[k];

				// rook: neighbors must share a common segment
				if (intersect(path.getBounds2D(), path2.getBounds2D())
						&& shareCommonSegment(path, path2)) {

					contiguity[i][k] = true;
					contiguity[k][i] = contiguity[i][k];
				}
			}

		}

		long endTime1 = System.currentTimeMillis();

		// May add bridging links, so the returned matrix is always connected.
		processIslands(contiguity, shapes, false);

		long endTime2 = System.currentTimeMillis();

		System.out.println("time 1:  " + (endTime1 - startTime));
		System.out.println("time 2:  " + (endTime2 - endTime1));

		return contiguity;
	}

	// memory intensive: builds a full n x n matrix
	public static boolean[][] createContiguityMatrixQueen(GeneralPath[] shapes) {

		boolean[][] contiguity = new boolean[shapes.length][shapes.length];

		for (int i = 0; i < shapes.length; i++) {
			if (i % 100 == 0)
				System.out.println("..." + i + "/" + shapes.length);

			GeneralPath path = shapes[i];

			contiguity[i][i] = true;
			for (int k = i + 1; k < shapes.length; k++) {
				contiguity[i][k] = false;
				contiguity[k][i] = contiguity[i][k];
				GeneralPath path2 = shapes[k];
				// Cheap bounding-box rejection before the quadratic segment comparison.
				if (!intersect(path.getBounds2D(), path2.getBounds2D()))
					continue;

				// queen: any touching point is enough
				if (getShortestDistance(path, path2, 0.0000000001) < 0.0000000001) {
					contiguity[i][k] = true;
					contiguity[k][i] = contiguity[i][k];
				}

			}

		}

		processIslands(contiguity, shapes, false);

		return contiguity;
	}

	public static boolean[][] createContiguityMatrixDistance(ShapeFile shp,
			float distance) {

		int type = shp.getFileHeader().getShapeType();

		if (type != 5) {
			return null;
		}

		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];

		double[][] points;
		int[] parts;
		ShapeFileRecordPolygon polygonParts;

		for (int i = 0; i < shapes.length; i++) {
			polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);

			// There are one set of points per shape
			points = polygonParts.getPoints();
			// There may be more than one part
			parts = polygonParts.getParts();

			GeneralPath path;

			int part = 1;
			path = new GeneralPath();

			path.moveTo((float) points[0][0], (float) points[0][1]);
			// Build a closed subpath for each part of the whole polygon
			for (int counter = 1; counter < points.length; counter++) {
				if (part < parts.length && counter == parts[part]) {
					path.closePath();
					path.moveTo((float) points[counter][0],
							(float) points[counter][1]);
					part++;

				} else {
					path.lineTo((float) points[counter][0],
							(float) points[counter][1]);
				}
			}
			path.closePath();
			shapes[i] = path;

		}

		boolean[][] contiguity = new boolean[shapes.length][shapes.length];
		for (int i = 0; i < shapes.length; i++) {
			if (i % 100 == 0)
				System.out.println("..." + i + "/" + shapes.length);

			GeneralPath path = shapes[i];

			contiguity[i][i] = true;
			for (int k = i + 1; k < shapes.length; k++) {
				contiguity[i][k] = false;
				contiguity[k][i] = contiguity[i][k];
				GeneralPath path2 = shapes[k];
				// There is no bounding-box prefilter, because shapes within distance can have
				// disjoint boxes. Distance is in map units.
				if (getShortestDistance(path, path2, distance) < distance) {
					contiguity[i][k] = true;
					contiguity[k][i] = contiguity[i][k];
				}

			}

		}

		processIslands(contiguity, shapes, false);

		return contiguity;

	}


	/**
	 * For each centroid, adds the nearest other units in order of distance until their population
	 * plus its own reaches thresholdPopulation. The result list holds, in order: neighbours per
	 * unit, population in kernel, bandwidth and the full distance matrix. Both the n x n matrix
	 * and the sort are done for every unit. Requires a polygon shapefile, since getCentroids
	 * returns null otherwise.
	 */
	public static ArrayList<Object> determineNeighborhood(ShapeFile shapefile, float[] attribute, double thresholdPopulation){
		
		double[][] centroids = getCentroids(shapefile);
		ArrayList<Integer>[] pointsInKernel=new ArrayList[centroids.length];
		
		float[][] distances=new float[centroids.length][centroids.length];
		float[] bandwidth=new float[centroids.length];
		
		double [] popinkernel = new double[centroids.length];
		double [] neighSize = new double[centroids.length];
		
		ArrayList <Object> smoothingResult = new ArrayList<Object>();
		for(int i=0;i<centroids.length;i++){
			
			Point2D pointA= new Point2D.Double(centroids[i][0],centroids[i][1]);
			SortableDoubleWithID[] dist=new SortableDoubleWithID[centroids.length];
			
			
			for (int j=0;j<centroids.length;j++){
				Point2D pointB= new Point2D.Double(centroids[j][0],centroids[j][1]);
	            // Map distance divided by 1000, so bandwidth and the returned distances are in
	            // these scaled units.
	            float distance=(float)(pointA.distance(pointB)/1000);
	            dist[j]=new SortableDoubleWithID(distance,j);
	            distances[i][j]=distance; 
			}
			
			Arrays.sort(dist);
			pointsInKernel[i]=new ArrayList<Integer>();
			
			//initialize it with the input point population
			
			double popInKrnl=attribute[i];  
			// After sorting, dist[0] is the unit itself at distance 0, so neighbours start at
			// index 1. The sum of attribute over all units must reach thresholdPopulation, or k
			// runs past the last unit and the access throws. If the unit alone meets the
			// threshold, its list stays empty and its bandwidth stays 0.
			int k=1;
			int neigh=-1;
			//add the nearest neighbors in order until the population threshold is reached
			while(popInKrnl < thresholdPopulation){
				popInKrnl=popInKrnl+attribute[dist[k].getId()];
				pointsInKernel[i].add(dist[k].getId());
				bandwidth[i] = (float) dist[k].getVal()+10;  //just to make it more than the actual nearest neighbor distance
				k++;
			}
			
			popinkernel[i] = popInKrnl;
			neighSize[i] = pointsInKernel[i].size();
			
			
			dist=null;
		}
		
		//add all those arrays that changed during this method.
		smoothingResult.add(pointsInKernel);
		smoothingResult.add(popinkernel);
		smoothingResult.add(bandwidth);
		smoothingResult.add(distances);
		return smoothingResult;
		
	}
	
	
	/**
	 * Grows a circle around each centroid in steps of bandwidth until the other units inside it
	 * reach thresholdPopulation. The result holds only neighbours per unit and population in
	 * kernel.
	 */
	public static ArrayList<Object> determineNeighborhoodUsingBuffer (ShapeFile shapefile, float[] attribute, double thresholdPopulation){
		
		double[][] centroids = getCentroids(shapefile);
		
		double bandwidth = 10000;  //initial buffer radius, also the growth step
		ArrayList<Integer>[] pointsInKernel=new ArrayList[centroids.length];
		
		double[] dist=new double[centroids.length];
		
		
		double [] popinkernel = new double[centroids.length];
		double [] neighSize = new double[centroids.length];
		
		ArrayList <Object> smoothingResult = new ArrayList<Object>();
		
		//grow a circular buffer around each centroid until the population threshold is reached
		for(int i=0;i<centroids.length;i++){
           
			double x=centroids[i][0];
			double y=centroids[i][1];
			
			pointsInKernel[i]=new ArrayList<Integer>();
			
			double upperLeftX = x-bandwidth;
			double upperLeftY = y-bandwidth;
			double width = 2*bandwidth;
			double height = 2*bandwidth;
			double popInKrnl = attribute[i];
			// The first test includes the unit's own population, but later sums do not. The other
			// units together must reach the threshold or this loop never ends.
			while (popInKrnl < thresholdPopulation ){
				Shape kernel = new Ellipse2D.Double(upperLeftX, upperLeftY, width, height);
				popInKrnl =0;
				for(int j=0;j<centroids.length;j++){
					if(i!=j){
						Point2D point = new Point2D.Double(centroids[j][0],centroids[j][1]);
						
						if(kernel.contains(point)){
							popInKrnl = popInKrnl+(attribute[j]);
							pointsInKernel[i].add(j);
						}
					}
				}
				if (popInKrnl<thresholdPopulation){
					pointsInKernel[i].clear();
					// Radius grows by one step per round: 10000, then 20000, then 30000, and so
					// on, with the circle kept centred on the centroid.
					upperLeftX = upperLeftX-bandwidth;
					upperLeftY = upperLeftY-bandwidth;
					width = width+2*bandwidth;
					height =height+2*bandwidth;
				}
			}
			
			
			dist[i] = width/2;
			popinkernel[i] = popInKrnl;
			neighSize[i] = pointsInKernel[i].size();
		}
		//add all those arrays that changed during this method.
		smoothingResult.add(pointsInKernel);
		smoothingResult.add(popinkernel);
		
		return smoothingResult;
	}
	
	private void testdetermineNeighborhood(){
		
			ShapeFile shp = null;
			String shapefilename = findDataFolder.find()+"\\migrationdata\\TransformedToList\\continental_cnty_simplified.shp";
			try {
				  shp = new ShapeFile(shapefilename);
		         
		         
		     } catch (Exception e1) {
		    	 e1.printStackTrace();
		         return;
		     }
			 //read the csv file that accompanies the shape file
		     String fileShpCSVName=(shapefilename.substring(0,shapefilename.length()-3))+"csv";
			 // The csv file sits next to the shapefile, with the "shp" extension replaced by
			 // "csv".
			 File fileShpCSV=new File(fileShpCSVName);
			
			 SystemOutput.println("Shape attributes(Population): "+fileShpCSV.getName());
			 ReadCSVFile shpCSV = new ReadCSVFile(fileShpCSV,true);
			 int rowCnt = shpCSV.rowCount;
			 float[] attribute = new float[rowCnt];
			 
			 for(int i=0;i<rowCnt;i++){
				 // Population is taken from column 2 of each csv row.
				 attribute[i] = Float.parseFloat(shpCSV.values[i][2]);
			 }
			 
			 double [] deviation = new double[10];
			 double thresholdPopulation = 100000;
			 for(int i=0;i<10;i++){
			 ArrayList<Object> neighborhood = determineNeighborhood(shp, attribute, thresholdPopulation);
			 deviation[i] = MathUtil.getStdDev((double[])neighborhood.get(1));
			 thresholdPopulation +=100000;
			 }
			 
			 double [][] output = new double[deviation.length][1];
			 for(int m=0;m<deviation.length;m++){
				 output [m][0] = deviation[m];
			 }
			 
			 String[] colnames = new String[1];
			 colnames[0] = "deviation";
			 String filename = findDataFolder.find()+"\\deviations.csv";
			 ReadCSVFile.writeToCSV(colnames, null, output, filename);
			 
	}
	
	private static void testContiguityMatrixDistance() {
		ShapeFile shp = null;
		String filename="C:\\user1\\project\\data\\commutingdata\\US_Cnty_Commute_Centrality.shp";
		 try {
		    shp = new ShapeFile(filename);
		 } catch (Exception e1) {
		    e1.printStackTrace();
		    return;
		 }
		     int featureCnt = shp.getData().size();
		     boolean[][] tempCtg = new boolean[featureCnt][featureCnt];
		     tempCtg = MapUtil.createContiguityMatrixDistance(shp, 150000);
		     filename=filename.replace(".shp", ".ctg");
		     writeCCMatrixToFile(tempCtg,null,filename);
	}

	/**
	 * Writes a compact representation of a contiguity/connectivity matrix to
	 * file: one row per connected pair (including each region with itself).
	 * 
	 * Column 1 - id of the first region, Column 2 - id of the second region.
	 * 
	 * @param cc
	 * @param featurenames
	 * @param filename
	 */
	public static void writeCCMatrixToFile(boolean[][] cc,
			String[] featurenames, String filename) {

		// Row capacity is 10000 per region, and the first row is the header.
		String[][] cclist = new String[cc.length*10000][2];  //assumes total connections are not more than this.
		int count = 0;
		cclist[count][0] = "id1";
		cclist[count][1] = "id2";
		count++;
		for (int i = 0; i < cc.length; i++)
			for (int k = 0; k < cc[0].length; k++) {
				// The diagonal is always written, even where cc[i][i] is false.
				if (cc[i][k] || i==k) {
					cclist[count][0] = i+"";
					cclist[count][1] = k+"";
					count++;
				}
			}
		String[][] cclistcopy=new String[count][5]; //trim to the actual size, otherwise writing to csv file breaks at the first null
		// arraycopy copies row references, so each copied row is still a two-element array.
		System.arraycopy(cclist, 0, cclistcopy, 0, count);
		ReadCSVFile.writeToCSV(null, null, cclistcopy, filename);
	}

	/**
	 * Labels the connected components of the contiguity graph. When there is more than one
	 * component and shapes are given, it bridges them with a minimum spanning tree over
	 * component-to-component distances. contiguity must be square and symmetric, because only its
	 * upper triangle is read.
	 */
	public static void processIslands(boolean[][] contiguity,
			GeneralPath[] shapes, boolean printDetails) {

		// check if contiguity graph is connected or not? if not then add
		// connecting edges here.

		// for each node, the list of its neighbors (each edge once per
		// direction)
		Vector[] nodeNeighbors = new Vector[contiguity.length];

		for (int i = 0; i < contiguity.length; i++)
			for (int k = i + 1; k < contiguity[0].length; k++)
				if (contiguity[i][k]) {
					if (nodeNeighbors[i] == null)
						nodeNeighbors[i] = new Vector(10);
					if (nodeNeighbors[k] == null)
						nodeNeighbors[k] = new Vector(10);

					nodeNeighbors[i].add(new Integer(k));
					nodeNeighbors[k].add(new Integer(i));
				}

		// nullvalue is a flag we initialize it with to denote that a node
		// has not been assigned to a certain sub-graph.
		int nullValue = -1;
		// for each node, the component of the multi-part graph it belongs to
		int[] flags = new int[contiguity.length];
		for (int i = 0; i < flags.length; i++)
			flags[i] = nullValue;

		int flagValue = 0; // also the number of sub-graphs
		int seed = 0;
		// The first pass starts from node 0. Each later pass starts from the lowest unlabelled
		// node, so when the loop ends flagValue is the number of components.
		do {
			traceSubGraph(seed, nodeNeighbors, nullValue, flagValue, flags);
			seed = -1;
			for (int i = 0; i < flags.length; i++) {
				if (flags[i] == nullValue) {
					seed = i;
					break;
				}
			}
			flagValue++;
		} while (seed != -1);

		System.out.println("The contiguity graph has " + (flagValue)
				+ " component(s).");
		// flagValue is the number of separate components.
		if (printDetails && flagValue > 1) {
			for (int i = 0; i < flagValue; i++) {
				System.out.println("\nItems in component " + (i + 1));
				for (int k = 0; k < flags.length; k++) {
					if (flags[k] == i) // if it belongs to this group.
						System.out.println("\t" + k);
				}
			}
		}
		if (flagValue > 1 && shapes != null) {

			System.out.println("....bridging the " + flagValue
					+ " component(s) with " + (flagValue - 1)
					+ " forced connections.");

			// lets find an MST here.
			GenericMST mst = new GenericMST();
			int count = 0;
			for (int i = 0; i < flags.length; i++)
				for (int k = i + 1; k < flags.length; k++) {
					if (flags[i] != flags[k]) // if they're not in the same
												// component
						count++;
				}

			// nodes are subgraphs representatives
			SimplePoint[] points = new SimplePoint[flagValue];
			for (int p = 0; p < points.length; p++) {
				points[p] = new SimplePoint(p, -1, -1);
			}

			// edges of the complete graph induced on the components, used to
			// compute the MST
			SimpleEdge[] edges;
			count = 0;
			// keep the shortest pair-wise distances between the components
			// in a matrix for quick retrieval
			float[][] distmatrix = new float[points.length][points.length];
			// origIDs[c][d] holds the shape in component d that lies closest to component c.
			// Together with origIDs[d][c] this gives the two shapes to join.
			int origIDs[][] = new int[points.length][points.length];
			for (int i = 0; i < points.length; i++) {
				// Integer.MAX_VALUE marks a pair of components that has not been measured yet.
				Arrays.fill(distmatrix[i], Integer.MAX_VALUE);
			}

			for (int i = 0; i < flags.length; i++) {
				for (int k = i + 1; k < flags.length; k++) {
					// The box distance is a lower bound on the shape distance, so the exact and
					// costly getShortestDistance runs only when it could beat the best distance
					// found so far for this pair of components.
					double temp = getBoundingBoxDistance(shapes[i]
							.getBounds2D(), shapes[k].getBounds2D());
					if (flags[i] != flags[k]) {
						if (distmatrix[flags[i]][flags[k]] > temp) {
							// A threshold of 0 disables the early exit, so the exact minimum
							// distance is kept.
							temp = getShortestDistance(shapes[i], shapes[k], 0);
							if (distmatrix[flags[i]][flags[k]] > temp) {
								distmatrix[flags[i]][flags[k]] = (float) temp;
								distmatrix[flags[k]][flags[i]] = (float) temp;
								origIDs[flags[k]][flags[i]] = i;
								origIDs[flags[i]][flags[k]] = k;
							}
						}
					}
				}
			}

			edges = new SimpleEdge[distmatrix.length
					* (distmatrix.length - 1) / 2];

			count = 0;
			for (int i = 0; i < distmatrix.length; i++)
				for (int k = i + 1; k < distmatrix.length; k++) {
					edges[count++] = new SimpleEdge(count, points[i],
							points[k], distmatrix[i][k], distmatrix);
				}

			Arrays.sort(edges);

			mst.setEdges(edges, points.length);
			GenericEdge[] mstEdges = mst.getMSTEdges();
			for (int i = 0; i < mstEdges.length; i++) {
				// Each MST edge joins two components through their closest pair of shapes. This
				// adds exactly flagValue - 1 links and makes the graph connected.
				int x = mstEdges[i].getOrg().getId();
				int y = mstEdges[i].getDest().getId();
				// ids of the closest shapes of the two components
				int a = origIDs[x][y];
				int b = origIDs[y][x];
				// set both a,b and b,a so that the connection is symmetric
				System.out.println("\t connecting " + a + " and " + b);
				// The caller's matrix is changed in place, so the result is no longer purely
				// geometric.
				contiguity[a][b] = true;
				contiguity[b][a] = true;
			}

		} else if (flagValue > 1) {
			// Reached only when shapes is null. JOptionPane needs a display and throws
			// HeadlessException without one.
			JOptionPane
					.showMessageDialog(null,
							"Your contiguity graph is NOT connected and has "
									+ (flagValue) + " component(s).");
		}

	}

	/**
	 * Recursive depth-first labelling. Recursion depth can reach the size of the component, so
	 * very large connected regions can exhaust the stack.
	 */
	private static void traceSubGraph(int root, Vector[] nodeNeighbors,
			int nullValue, int flagValue, int[] flagResult) {
		flagResult[root] = flagValue;
		int neighbor, nn = -1;
		if (nodeNeighbors[root] == null)
			return;
		if ((nn = nodeNeighbors[root].size()) != 0) {
			for (int i = 0; i < nn; i++) {
				neighbor = ((Integer) nodeNeighbors[root].elementAt(i))
						.intValue();
				if (flagResult[neighbor] == nullValue)
					traceSubGraph(neighbor, nodeNeighbors, nullValue,
							flagValue, flagResult);
			}
		}
	}

	public static double[][] getCentroids(ShapeFile shp) {
		int type = shp.getFileHeader().getShapeType();

		if (type != 5)
			return null;

		Vector vector = shp.getData();
		double[][] centroidMulti = new double[vector.size()][2];

		double[][] points;
		ShapeFileRecordPolygon polygonParts;

		for (int u = 0; u < vector.size(); u++) {
			polygonParts = (ShapeFileRecordPolygon) vector.elementAt(u);

			// There are one set of points per shape
			points = polygonParts.getPoints();

			// All parts of the record, including holes, are passed together as one point sequence.
			centroidMulti[u] = calcCenterSingle(points);

		}

		return centroidMulti;
	}

	/**
	 * Takes only the first coordinate pair of each path segment; curve control points beyond it
	 * are ignored. The first pass counts segments so the point array can be sized.
	 */
	public static double[][] getCentroids(Shape[] shp) {
		double[][] centroidMulti = new double[shp.length][2];
		for (int i = 0; i < shp.length; i++) {
			PathIterator pi = shp[i].getPathIterator(new AffineTransform()); // get
																				// all
																				// the
																				// parts
			float[] vals = new float[6];
			int cnt = 0;
			while (!pi.isDone()) {
				cnt++;
				pi.next();
			}
			pi = shp[i].getPathIterator(new AffineTransform());
			double[][] pts = new double[cnt][2];
			for (int k = 0; k < cnt; k++) {
				// SEG_CLOSE writes no coordinates, so vals still holds the previous point. That
				// repeated point adds a zero-length edge and leaves the centroid unchanged.
				pi.currentSegment(vals);
				pts[k][0] = vals[0];
				pts[k][1] = vals[1];
				pi.next();
			}
			centroidMulti[i] = calcCenterSingle(pts);
		}
		return centroidMulti;

	}

	public static double[][] getCentroids(Area[] shapes) {
		double[][] centroidMulti = new double[shapes.length][2];
		for (int i = 0; i < shapes.length; i++) {
			PathIterator pi = shapes[i].getPathIterator(new AffineTransform()); // get
																				// all
																				// the
																				// parts
			float[] vals = new float[6];
			int cnt = 0;
			while (!pi.isDone()) {
				cnt++;
				pi.next();
			}
			pi = shapes[i].getPathIterator(new AffineTransform());
			double[][] pts = new double[cnt][2];
			for (int k = 0; k < cnt; k++) {
				pi.currentSegment(vals);
				pts[k][0] = vals[0];
				pts[k][1] = vals[1];
				pi.next();
			}
			centroidMulti[i] = calcCenterSingle(pts);
		}
		return centroidMulti;

	}

	/**
	 * Centroid of a single ring: Cx = sum((xi+xj)*(xi*yj - xj*yi)) / (6*A), and likewise for Cy.
	 * Winding direction flips the signs of both the numerator and A, so it cancels. The square
	 * (0,0),(2,0),(2,2),(0,2) gives A = 4 and centroid (1,1).
	 */
	private static double[] calcCenterSingle(double[][] tempPts) {
		double[][] points = new double[tempPts.length + 1][2];
		double[] centroid = new double[2];

		for (int i = 0; i < tempPts.length; i++) {
			points[i] = tempPts[i];
		}

		// close the ring by repeating the first point at the end, in case
		// the two end points don't match
		points[tempPts.length] = tempPts[0];

		// polygon centroid formula

		double area = 0.0, cx = 0.0, cy = 0.0;

		for (int i = 0; i < points.length - 1; i++) {
			int j = i + 1;

			area += points[i][0] * points[j][1];
			area -= points[i][1] * points[j][0];
		}

		area /= 2.0;

		double factor = 0.0;

		for (int i = 0; i < points.length - 1; i++) {
			int j = i + 1;

			factor = points[i][0] * points[j][1] - points[j][0] * points[i][1];

			cx += (points[i][0] + points[j][0]) * factor;
			cy += (points[i][1] + points[j][1]) * factor;
		}

		area *= 6; // the centroid divides by 6*area
		// A ring with zero area, such as a single point or collinear points, makes this an
		// infinite divisor, and the centroid comes out as NaN or infinite. An empty point array
		// fails earlier, at tempPts[0].
		factor = 1 / (area);

		cx *= factor;
		cy *= factor;

		centroid[0] = cx;
		centroid[1] = cy;

		return centroid;
	}

	public static Area[] refineShapes(Shape[] rawShapes) {
		Area[] rawAreas = new Area[rawShapes.length];

		Area[] refinedAreas = new Area[rawShapes.length];
		for (int i = 0; i < rawShapes.length; i++) {
			rawAreas[i] = new Area(rawShapes[i]);
		}
		refinedAreas = refineAreas(rawAreas);
		return refinedAreas;
	}

	/**
	 * For areas made of more than one subpath, keeps only the subpath with
	 * the most points; single-path areas are returned unchanged.
	 * 
	 * @param rawAreas
	 * @return
	 */
	public static Area[] refineAreas(Area[] rawAreas) {
		// Segment counts include the MOVETO and CLOSE entries. Only subpaths that end in CLOSE
		// compete, and on a tie the first one found is kept.
		Area[] refinedAreas = new Area[rawAreas.length];
		for (int i = 0; i < rawAreas.length; i++) {
			// generate parts
			PathIterator pi = rawAreas[i]
					.getPathIterator(new AffineTransform()); // get all the
																// parts
			float[] vals = new float[6];
			int type = 0;
			int pathCnt = 0;
			int allPtsN = 0;
			while (!pi.isDone()) {
				type = pi.currentSegment(vals);
				// Type 0 is SEG_MOVETO and type 4 is SEG_CLOSE.
				if (type == 0)
					pathCnt++;
				allPtsN++;
				pi.next();
			}
			if (pathCnt == 1) {
				refinedAreas[i] = rawAreas[i];
			} else {
				int[] segPtsCnt = new int[pathCnt];
				int[] segStartPtID = new int[pathCnt];

				int ptCounter = 0;
				int segCnt = 0;
				int maxSegPts = 0;
				int maxSegID = 0;

				float[][] allPts = new float[allPtsN][2];
				pi = rawAreas[i].getPathIterator(new AffineTransform()); // get
																			// all
																			// the
																			// parts
				while (!pi.isDone()) {
					type = pi.currentSegment(vals);
					allPts[ptCounter][0] = vals[0];
					allPts[ptCounter][1] = vals[1];
					segPtsCnt[segCnt]++;

					if (type == 0)
						segStartPtID[segCnt] = ptCounter;
					else if (type == 4) {
						if (segPtsCnt[segCnt] > maxSegPts) {
							maxSegPts = segPtsCnt[segCnt];
							maxSegID = segCnt;
						}
						segCnt++;
					}
					ptCounter++;
					pi.next();
				}

				GeneralPath path = new GeneralPath();

				path.moveTo(allPts[segStartPtID[maxSegID]][0],
						allPts[segStartPtID[maxSegID]][1]);

				// Rebuilds the kept subpath with straight lines through the first coordinate of
				// each entry, so curves become chords. Area closes the path implicitly.
				for (int j = segStartPtID[maxSegID] + 1; j < segStartPtID[maxSegID]
						+ maxSegPts; j++) {
					path.lineTo(allPts[j][0], allPts[j][1]);
				}
				refinedAreas[i] = new Area(path);
			}

		}
		return refinedAreas;
	}

	/**
	 * Returns the smallest distance between any LINETO segment of path1 and any LINETO segment of
	 * path2, comparing every pair, so cost grows with the product of their vertex counts. Closing
	 * edges that come only from SEG_CLOSE are not measured. Shapefile rings repeat their first
	 * point, so for those paths the closing edge is already a LINETO.
	 */
	private static double getShortestDistance(GeneralPath path1,
			GeneralPath path2, double threshold) {
		PathIterator pi = path1.getPathIterator(new AffineTransform());
		PathIterator pi2 = path2.getPathIterator(new AffineTransform());

		double dist = Integer.MAX_VALUE;
		float[] vals = new float[6];
		float[] vals2 = new float[6];
		int type;
		int tppe2;
		double temp;
		Line2D.Double seg1 = new Line2D.Double();
		Line2D.Double seg2 = new Line2D.Double();
		float x1 = 0;
		float y1 = 0;
		float xx1 = 0;
		float yy1 = 0;
		boolean path2Done = false;
		while (!pi.isDone()) { // outer loop
			type = pi.currentSegment(vals);
			if (type == PathIterator.SEG_LINETO) {

				// x1/y1 hold the end point of the previous segment, so each LINETO becomes the
				// line from the previous point to the new one.
				seg1.setLine(x1, y1, vals[0], vals[1]);
				pi2 = path2.getPathIterator(new AffineTransform());
				while (!pi2.isDone()) { // inner loop
					tppe2 = pi2.currentSegment(vals2);
					if (tppe2 == PathIterator.SEG_LINETO) {
						seg2.setLine(xx1, yy1, vals2[0], vals2[1]);
						temp = distBetweenLineSegments(seg1, seg2);
						if (temp < dist)
							dist = temp;
						// Any distance below threshold returns 0 at once, so callers can only test
						// the result against threshold. With a threshold of 0 this never fires and
						// the full minimum is returned.
						if (dist < threshold)
							return 0;
					}
					xx1 = vals2[0];
					yy1 = vals2[1];
					pi2.next();
				}
				path2Done = true;
			}

			x1 = vals[0];
			y1 = vals[1];
			pi.next();
		}
		// Stays Integer.MAX_VALUE when either path has no LINETO segment.
		return dist;
	}

	/**
	 * Returns true once more than one line segment of path1 starts at the same point, within 1e-7,
	 * as a line segment of path2. A single shared point is not enough, which is what separates
	 * rook contiguity from queen contiguity.
	 */
	public static boolean shareCommonSegment(GeneralPath path1,
			GeneralPath path2) {

		PathIterator pi = path1.getPathIterator(new AffineTransform());
		PathIterator pi2 = path2.getPathIterator(new AffineTransform());

		int commonSegCnt = 0;
		float[] vals = new float[6];
		float[] vals2 = new float[6];
		int type;
		int tppe2;
		Line2D.Double seg1 = new Line2D.Double();
		Line2D.Double seg2 = new Line2D.Double();
		float x1 = 0;
		float y1 = 0;
		float xx1 = 0;
		float yy1 = 0;
		while (!pi.isDone()) { // outer loop
			type = pi.currentSegment(vals);
			if (type == PathIterator.SEG_LINETO) {

				seg1.setLine(x1, y1, vals[0], vals[1]);
				pi2 = path2.getPathIterator(new AffineTransform());
				while (!pi2.isDone()) { // inner loop
					tppe2 = pi2.currentSegment(vals2);
					if (tppe2 == PathIterator.SEG_LINETO) {
						seg2.setLine(xx1, yy1, vals2[0], vals2[1]);
						// intersectsLine() would also be true for partial
						// overlap, which is not what we want
						if (Math.abs(x1 - xx1) < .0000001f
								&& Math.abs(y1 - yy1) < .0000001f) {
							commonSegCnt++;
						}
						if (commonSegCnt > 1)
							return true;
					}
					xx1 = vals2[0];
					yy1 = vals2[1];
					pi2.next();
				}
			}

			x1 = vals[0];
			y1 = vals[1];
			pi.next();
		}
		return false;
	}

	/**
	 * Boxes that only touch along an edge or a corner count as intersecting, because the
	 * comparisons are strict.
	 */
	private static boolean intersect(Rectangle2D rect, Rectangle2D rect2) {
		// these are checks in opposite direction
		if (rect2.getMaxX() < rect.getMinX()
				|| rect2.getMinX() > rect.getMaxX()
				|| rect2.getMaxY() < rect.getMinY()
				|| rect2.getMinY() > rect.getMaxY())
			return false;
		return true;
	}

	/**
	 * Returns 0 for overlapping or touching boxes. Otherwise returns the smallest positive axis
	 * gap, which is never larger than the true distance. For example, boxes 3 apart in x and 4
	 * apart in y give 3, while the corner-to-corner distance is 5.
	 */
	private static double getBoundingBoxDistance(Rectangle2D rect,
			Rectangle2D rect2) {
		// overlapping boxes are at distance 0
		if (!(rect2.getMaxX() < rect.getMinX()
				|| rect2.getMinX() > rect.getMaxX()
				|| rect2.getMaxY() < rect.getMinY()
				|| rect2.getMinY() > rect.getMaxY()))
			return 0;

		double dist = Integer.MAX_VALUE;

		double temp;
		temp = rect.getMinX() - rect2.getMaxX();
		if (temp > 0) {
			if (temp < dist)
				dist = temp;
		}
		temp = rect2.getMinX() - rect.getMaxX();
		if (temp > 0) {
			if (temp < dist)
				dist = temp;
		}
		temp = rect.getMinY() - rect2.getMaxY();
		if (temp > 0) {
			if (temp < dist)
				dist = temp;
		}
		temp = rect2.getMinY() - rect.getMaxY();
		if (temp > 0) {
			if (temp < dist)
				dist = temp;
		}
		return dist;
	}

	/**
	 * When segments do not cross, their closest pair of points always includes an endpoint of one
	 * of them, so four point-to-segment distances suffice.
	 */
	private static double distBetweenLineSegments(Line2D seg1, Line2D seg2) {
		if (seg1.intersectsLine(seg2)) {
			return 0;
		} else {
			double dist = Integer.MAX_VALUE;
			double temp = seg1.ptSegDist(seg2.getP1());
			if (temp < dist)
				dist = temp;
			temp = seg1.ptSegDist(seg2.getP2());
			if (temp < dist)
				dist = temp;
			temp = seg2.ptSegDist(seg1.getP1());
			if (temp < dist)
				dist = temp;
			temp = seg2.ptSegDist(seg1.getP2());
			if (temp < dist)
				dist = temp;
			return dist;
		}
	}

	/**
	 * regIdx holds k+1 boundaries into dataIDsOrderredByRegions. For example, {0,3,5} gives two
	 * regions, at positions 0 to 2 and 3 to 4.
	 */
	public static double[][] getPopWeightedRegionCentroids(
			double[][] unitCentroids, double[] population,
			int[] dataIDsOrderredByRegions, int[] regIdx) {
		int k = regIdx.length - 1;
		double[][] regCentroids = new double[k][2];
		double popSum;
		int i;
		int dataid = -1;
		for (int r = 0; r < k; r++) {
			popSum = 0;
			for (i = regIdx[r]; i < regIdx[r + 1]; i++) {
				dataid = dataIDsOrderredByRegions[i];
				regCentroids[r][0] += unitCentroids[dataid][0]
						* population[dataid];
				regCentroids[r][1] += unitCentroids[dataid][1]
						* population[dataid];
				popSum += population[dataid];
			}
			// A region with zero total population gets a NaN centroid.
			regCentroids[r][0] /= popSum;
			regCentroids[r][1] /= popSum;
		}
		return regCentroids;
	}
	
	public static GeneralPath areaToGeneralpath(Area area){
		// A null transform returns the coordinates untransformed.
		PathIterator pi = area.getPathIterator(null);
		GeneralPath gp = new GeneralPath();
		while (!pi.isDone()) {
			describeCurrentSegment(pi,gp);
			pi.next();
		}
		return gp;
	}
	
	/**
	 * Copies one segment, curves included, with its control points unchanged.
	 */
	public static void describeCurrentSegment(PathIterator pi,GeneralPath gp){
		// create an array for the returned coordinates
			double[] coordinates = new double[6];
			// get the current segment
			int type = pi.currentSegment(coordinates);
		
			// interpret the return value
			switch (type) {
			case PathIterator.SEG_MOVETO:
				gp.moveTo(coordinates[0], coordinates[1]);
				break; 
			case PathIterator.SEG_LINETO:
				gp.lineTo(coordinates[0], coordinates[1]);
				break; 
			case PathIterator.SEG_QUADTO: 
				gp.quadTo( coordinates[0],coordinates[1], 
					coordinates[2],coordinates[3]);
				break; 
			case PathIterator.SEG_CUBICTO: 
				gp.curveTo(coordinates[0], coordinates[1],
					coordinates[2], coordinates[3],coordinates[4],coordinates[5]);
				break; 
			case PathIterator.SEG_CLOSE: 
				gp.closePath();
				break; 
			default:
				break;
			}
		}
	
	// This function takes the shapes in a file and separates them into 
	  // components based on contiguity.  In the end, every feature is 
	  // broken up into line segments.  Every feature is associated 
	  // with a list of component numbers.  Every component is a collection
	  // of line segments that are contiguous.  
	  
	  private void getShapeComponents(Shape[] shapes) {

	    // First - create a HashMap with an entry per line segment
	    int polygonCount = shapes.length;
	    GeneralPath path;
	    PathIterator pi;
	    float[] vals = new float[6];
	    float x1 = 0, y1 = 0;
	    // Each value is {first shape, second shape or -1, component id or -1}. A segment seen by a
	    // third shape overwrites the second entry.
	    HashMap<LineSegment, Integer[]> lineMap = new HashMap(polygonCount * 10);
	    LineSegment curSeg = new LineSegment();
	    for (int i = 0; i < polygonCount; i++) {

	      path = (GeneralPath) shapes[i];
	      pi = path.getPathIterator(new AffineTransform());

	      while (pi.isDone() == false) {
	        int type = pi.currentSegment(vals);

	        if (type == PathIterator.SEG_LINETO) {
	          curSeg = new LineSegment(x1, y1, vals[0], vals[1]);

	          if (lineMap.containsKey(curSeg) == true) {
	            lineMap.get(curSeg)[1] = i;
	          }
	          else {
	            Integer[] polygonID=new Integer[3];
	            polygonID[0]=i;
	            polygonID[1]=-1;
	            polygonID[2]=-1; // a placeholder for component id
	            lineMap.put(curSeg, polygonID);
	          }
	        }

	        x1 = vals[0];
	        y1 = vals[1];
	        pi.next();
	      }
	    }
	    
	    //-------------------------------
	    //just for testing

	    System.out.println("unique seg:"+lineMap.size());

	    //-------------------------------
	    // Now that I have a collection of line segments (Contiguity),
	    // I can build components. Every feature is a arrayList of components
	    // and every component is a set of contiguous line segments.
	    ArrayList<LineComponent> lineCom = new ArrayList(polygonCount * 5);
	    
	    //the component ids of each shape
	    int[][] shapeComponents=new int[polygonCount][];
	    LineComponent curCom = null;
	    int curNbID = -99;
	    int totalCntCom = 0;  //total number of components up to now
	    int curComID = -99; // current component id
	    float curLength = 0;
	    boolean lastComExist = true;
	    //a way to track the components in any shape
	    LinkedHashSet <Integer > set=new LinkedHashSet<Integer>();
	    for (int i = 0; i < polygonCount; i++) {
	      curComID = -99; // current component id
	      curNbID = -99;
	      curLength = 0;
	      lastComExist = true;
	     
	      path = (GeneralPath) shapes[i];
	      pi = path.getPathIterator(new AffineTransform());

	      while (pi.isDone() == false) {
	        int type = pi.currentSegment(vals);
	        if(type==PathIterator.SEG_MOVETO){ //initialize all lines.
	        	//Connectivity between regions is not guaranteed across the lines.
	        	//So reset the ids
	        	
	        		if(curLength!=0){
	        			curCom.length = curLength;
	        			lineCom.add(curCom);
	        		
		        		set.add(totalCntCom);// a hashset for selecting unique component ids
		        		totalCntCom++;
	        			curComID = -99;
	        			curNbID = -99;
	        			curLength = 0;
	        			lastComExist = true;
	        			
	        		}
	        	
	        } 	
	        if (type == PathIterator.SEG_LINETO) {
	        //commons across multiple shapes, we are concerned here only with the component that neighbor shape belongs to.  
	          curSeg = new LineSegment(x1, y1, vals[0], vals[1]);
	          // A component id set while walking a neighbour's boundary is reused, so a shared
	          // border belongs to a single component.
	          int tempComID=lineMap.get(curSeg)[2];
	          if (tempComID!=-1){
	              if (tempComID != curComID) { // this is not the component we were
	                // checking before!
	                 if(!lastComExist){ // otherwise the last component would be dropped
	                  curCom.length = curLength;
	                  lineCom.add(curCom);
	                 set.add(totalCntCom);// a hashset for selecting unique component ids
	                  totalCntCom++; // the order is important.
	                  curLength = 0;
	                  lastComExist = true;
	                }	
	                set.add(tempComID);
	                curComID = tempComID; // replaced with the id of the new one.
	                curLength = 0;
	                curNbID = -99; //because there is no nb for the region on the other side.
	                
	              }
	          }else{
	            lastComExist = false;
	            Integer[] curPolygonComID = lineMap.get(curSeg);
	            int nbID;
	            if(curPolygonComID[0] == i)
	              nbID = curPolygonComID[1];
	            else
	              nbID = curPolygonComID[0];
	            
	            if (curNbID == -99) { // there was no previous component
	              curNbID = nbID;
	              curPolygonComID[2]=totalCntCom;
	              lineMap.put(curSeg, curPolygonComID); // this segment could get muliple component id for border
	                                                    // lines
	              curLength += Math.sqrt ((x1 - vals[0]) * (x1- vals[0]) +
	                                      (y1 - vals[1]) * (y1- vals[1]));
	              curCom = new LineComponent(totalCntCom,i,curNbID);
	              curCom.addPoint(x1, y1);
	              curCom.addPoint(vals[0], vals[1]);
	            }
	            else {
	              if (nbID != curNbID) { // this is a segment from a different
	                // component
	                // so lets add this one and get ready for the next
	                // component
	                curCom.length = curLength;
	                lineCom.add(curCom);
	                set.add(totalCntCom);// a hashset for selecting unique component ids
	                totalCntCom++;
	                curPolygonComID[2]=totalCntCom;
	                lineMap.put(curSeg, curPolygonComID);
	                curNbID = nbID;
	                curLength = 0;
	                curCom = new LineComponent(totalCntCom,i,curNbID);
	                curLength += Math.sqrt ((x1 - vals[0]) * (x1- vals[0]) +
	                                        (y1 - vals[1]) * (y1- vals[1]));
	                curCom.addPoint(x1, y1);
	                curCom.addPoint(vals[0], vals[1]);

	              }
	              else { // we have to be dealing with a segment that
	                // happens to match the current component
	                curPolygonComID[2]=totalCntCom;
	                lineMap.put(curSeg, curPolygonComID);
	                curLength += Math.sqrt ((x1 - vals[0]) * (x1- vals[0]) +
	                                        (y1 - vals[1]) * (y1- vals[1]));
	                curCom.addPoint(vals[0], vals[1]); //add the end point 
	              }
	            }
	          }

	        }

	        x1 = vals[0];
	        y1 = vals[1];
	        pi.next();
	      }
	      // Flushes the open component at the end of the shape's path.
	      if(curLength!=0){
    			curCom.length = curLength;
    			lineCom.add(curCom);
	    		
        		set.add(totalCntCom);// a hashset for selecting unique component ids
        		totalCntCom++;
    			
    		}
	      int j=0;
	      shapeComponents[i]=new int[set.size()];
	      // LinkedHashSet keeps the component ids of this shape in the order they were first met.
	      for(Integer n: set){
	    	  shapeComponents[i][j++]=n;
	    	  
	      }
	      set.clear();
	    }

	  }

	public static void main(String[] args) {
		MapUtil test = new MapUtil();
		test.testdetermineNeighborhood();
	}

	

}
