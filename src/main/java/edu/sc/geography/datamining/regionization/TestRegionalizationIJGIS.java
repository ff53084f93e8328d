/*
 * Holds a set of regionalization experiments on an election dataset: init loads polygons and a CSV
 * table, builds a contiguity matrix, normalizes one attribute column and times each method. Each
 * test method turns the boolean contiguity into a symmetric 0/1 short matrix, wraps every data row
 * in a one-instance cell whose id is its row index, feeds both to one CLK, ALK or MST
 * regionalizer, static or dynamic, and passes the resulting ordering and edges with maxK to
 * allPossibilityHierarchicalCut. Only the static MST test is invoked from init; the other timed
 * sections print a header and an elapsed time with no work between them.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.util.ShapeContiguity;

import java.awt.Shape;
import java.util.Date;

public class TestRegionalizationIJGIS {
	
	public static void main(String[] args) {
		TestRegionalizationIJGIS test = new TestRegionalizationIJGIS();
		test.init();
	}
	
	/**
	 * Passed as the maxK argument of every allPossibilityHierarchicalCut call in this class.
	 */
	private static int maxK = 100;

	public void init() {

		
		try {
			ShapeFile shp = new ShapeFile("G:/DataUser/_Data/Regionization/Copy of election2004.shp");
			ReadCSVFile csv = new ReadCSVFile("G:/DataUser/_Data/Regionization/Copy of election2004.csv", true);
			System.out.println(csv.rowCount + " rows and " + csv.colCount + " columns");
			boolean[][] cc = ShapeContiguity.createContiguityMatrix(shp);
			
			// mark these two records as contiguous
			cc[ 833 ][ 841 ] = true; 
			cc[ 841 ][ 833 ] = true; 
			
			ShapeContiguity.createPolygons(shp);

			// Column 12 is the single attribute fed to every test.
			int[] colIds = {12};
			
			//get column names
			
			String[] colNames = new String[colIds.length];
			for (int i=0; i<colIds.length; i++){
				colNames[i] = csv.colName[colIds[i]];
				System.out.println(colNames[i]);
			}

			//get data
			double[][] dataRowCol = new double[csv.rowCount][colIds.length];
			double[][] dataColRow = new double[dataRowCol.length][dataRowCol.length];
			
			String[] recordNames = new String[csv.rowCount];
			for (int i=0; i<csv.rowCount; i++)
			{
				// Each label is the column 1 value alone.
				recordNames[i] = csv.values[i][1];
				for (int d=0; d<colIds.length; d++)
				{
					// A non-numeric cell makes Double.valueOf throw NumberFormatException, which
					// reaches the catch below and stops every remaining test.
					dataRowCol[i][d] = Double.valueOf(csv.values[i][colIds[d]]).doubleValue();
					dataColRow[d][i] = dataRowCol[i][d];
				}
			}

			// dataColRow[d] holds column d across all records, so each attribute is normalized as
			// one series in place before being copied back into record-major form below.
			for (int i=0; i<dataColRow.length; i++)
				MathUtil.normalizingMeanStdDev(dataColRow[i]);
			
			//translate back to dataRowCol
			for (int i=0; i<csv.rowCount; i++){
				for (int d=0; d<colIds.length; d++)
				{
					dataRowCol[i][d] = dataColRow[d][i];
				}
			}
			
			Date date;
			long start, end;

			// Timings use wall-clock Date values in milliseconds; the MST and dynamic sections
			// divide by 1000 and so print whole seconds, truncated.
			date = new Date();
			start = date.getTime();

			System.out.println("\nStatic MST Tree Result: \n");

			// shapes is passed as null; none of the test methods in this class reads that
			// parameter.
			testMSTStaticRegionalization (cc, dataRowCol, null, recordNames, true);
			
		    date = new Date();
		    end = date.getTime();
		    System.out.println("Static MST used time total (seconds): " + (end-start)/1000);  

		    // Each remaining start/end pair encloses only a print call, so these lines report
		    // elapsed times near zero.
		    date = new Date();
		    start = date.getTime();
		    System.out.println("\nStatic ALK Result: \n");
		    date = new Date();
		    end = date.getTime();
		    System.out.println("Static ALK used time total (milliseconds): " + (end-start));
		    
		    date = new Date();
		    start = date.getTime();
		    		    
		    System.out.println("\nStatic CLK Result: \n");
		    date = new Date();
		    end = date.getTime();
		    System.out.println("Static CLK used time total (milliseconds): " + (end-start));
		    
		    date = new Date();
		    start = date.getTime();
		    System.out.println("\nDynamic CLK Result: \n");
		    date = new Date();
		    end = date.getTime();
		    System.out.println("Dynamic CLK used time total (seconds): " + (end-start)/1000);  

			date = new Date();
		    start = date.getTime();
		    System.out.println("\nDynamic ALK Result: \n");
		    date = new Date();
		    // end2 holds the end time for the two dynamic sections below.
		    long end2 = date.getTime();
		    System.out.println("Dynamic ALK used time total (seconds): " + (end2-start)/1000);

		    
		    date = new Date();
		    start = date.getTime();
		    System.out.println("\nDynamic MST Result: \n");
		    date = new Date();
		    end2 = date.getTime();
		    System.out.println("Dynamic MST used time total (seconds): " + (end2-start)/1000); 
			
		}
		catch (Exception ee){
			ee.printStackTrace();
			
		}

	}
	
	
	/**
	 * Dynamic CLK run: setDataInstancesDynamic must run before getOrderingResult and
	 * getCompleteLinkageEdges, whose ordering and edges allPossibilityHierarchicalCut receives
	 * under the label CLKdynamic.
	 */
	protected static void testCLKDynamicRegionalization (boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes, String[] shapeNames, boolean printResult){
		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];
		
		// Setting both [i][k] and [k][i] makes the matrix symmetric even if contiguity marks a
		// pair in one direction only; the inner bound uses row 0's length, so contiguity must be
		// square.
		for (int i=0; i<contiguity.length; i++)
			for (int k=0; k<contiguity[0].length; k++)
			{
				if (contiguity[i][k] == true)
				{
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;	
					
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;	
				}
			}
		
		CLKDynamicRegionalizationNew clk = new CLKDynamicRegionalizationNew();
		
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		// Cell i gets id i, so cell ids, data rows and contiguity indices all line up.
		for (int i= 0; i< dataRowCol.length; i++)
		{
			int id = i;
			cells[i] = new BasicCell (id, new int[]{0}, null, true);
			BasicInstance instance = new BasicInstance (dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}
		
		clk.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		// Drops only this method's reference to the array handed to clk.
		constraintGraph = null;
		
		int optord[] = clk.getOrderingResult();
		String name = "CLKdynamic";
		// Unlike HierarchicalCutAndRemerge, this cut receives no contiguity matrix, only the
		// ordering, data, edges and maxK.
		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut (optord, dataRowCol,
				clk.getCompleteLinkageEdges(), maxK, printResult, name);
	}

	/**
	 * Same pipeline as the dynamic CLK test but with CLKStaticRegionalizationNew and
	 * setDataInstancesStatic; results are labelled CLKstatic.
	 */
	protected static void testCLKStaticRegionalization (boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes, String[] shapeNames, boolean printResult){
		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];
		
		for (int i=0; i<contiguity.length; i++)
			for (int k=0; k<contiguity[0].length; k++)
			{
				if (contiguity[i][k] == true)
				{
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;	
					
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;	
				}
			}
		
		CLKStaticRegionalizationNew clk = new CLKStaticRegionalizationNew();
		
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i= 0; i< dataRowCol.length; i++)
		{
			int id = i;
			cells[i] = new BasicCell (id, new int[]{0}, null, true);
			BasicInstance instance = new BasicInstance (dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}
		
		clk.setDataInstancesStatic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		
		int optord[] = clk.getOrderingResult();
		String name = "CLKstatic";
		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut (optord, dataRowCol,
				clk.getCompleteLinkageEdges(), maxK, printResult, name);
	}

	/**
	 * MST variant: after setDataInstancesDynamic, the ordering and getMSTEdges feed the cut under
	 * the label MSTdynamic.
	 */
	protected static void testMSTDynamicRegionalization (boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes, String[] shapeNames, boolean printResult){

		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];
		for (int i=0; i<contiguity.length; i++)
			for (int k=0; k<contiguity[0].length; k++)
			{
				if (contiguity[i][k] == true)
				{
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;	
					
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;	
				}
			}	
		
		MSTDynamicRegionalization mst = new MSTDynamicRegionalization();
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i= 0; i< dataRowCol.length; i++)
		{
			int id = i;
			cells[i] = new BasicCell (id, new int[]{0}, null, true);
			BasicInstance instance = new BasicInstance (dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}		

		mst.setDataInstancesDynamic(cells, constraintGraph, shapeNames);  
		constraintGraph = null;
		
		int[] ordering = mst.getOrderingResult();

		String name = "MSTdynamic";
		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut (ordering, dataRowCol,
				mst.getMSTEdges(), maxK, printResult, name);
	}

	
	/**
	 * ALK dynamic variant; cc is the contiguity matrix, and getAverageLinkEdges supplies the edges
	 * for the cut labelled ALKdynamic.
	 */
	protected static void testALKDynamicRegionalization (boolean[][] cc, double[][] dataRowCol, Shape[] shapes, String[] shapeNames, boolean printResult){
		
		short[][] constraintGraph = new short[cc.length][cc.length];
		short[][] constraintGraph_orig = new short[cc.length][cc.length];
		for (int i=0; i<cc.length; i++)
			for (int k=0; k<cc[0].length; k++)
			{
				if (cc[i][k] == true)
				{
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;	
					
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;	
				}
			}		
		
		Date date;
		long start;
		date = new Date();
		start = date.getTime();
		ALKDynamicRegionalization alk = new ALKDynamicRegionalization();
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i= 0; i< dataRowCol.length; i++)
		{
			int id = i;
			cells[i] = new BasicCell (id, new int[]{0}, null, true);
			BasicInstance instance = new BasicInstance (dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}		
		alk.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		GenericOrderableInstance[] expand = alk.getOrderedPoints();
		
		int[] ordering = alk.getOrderingResult();
		String name = "ALKdynamic";
		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut (ordering, dataRowCol,
			alk.getAverageLinkEdges(), maxK, printResult, name);
	}

	/**
	 * Builds an ALKStaticRegionalization and passes the inputs through setDataInstancesDynamic
	 * before reading the ordering and average-link edges under the label ALKstatic.
	 */
	protected static void testALKStaticRegionalization (boolean[][] cc, double[][] dataRowCol, Shape[] shapes, String[] shapeNames, boolean printResult){
		
		short[][] constraintGraph = new short[cc.length][cc.length];
		short[][] constraintGraph_orig = new short[cc.length][cc.length];
		for (int i=0; i<cc.length; i++)
			for (int k=0; k<cc[0].length; k++)
			{
				if (cc[i][k] == true)
				{
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;	
					
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;	
				}
			}		
		
		Date date;
		long start;
		date = new Date();
		start = date.getTime();
		ALKStaticRegionalization alk = new ALKStaticRegionalization();
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i= 0; i< dataRowCol.length; i++)
		{
			int id = i;
			cells[i] = new BasicCell (id, new int[]{0}, null, true);
			BasicInstance instance = new BasicInstance (dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}		
		alk.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		
		int[] ordering = alk.getOrderingResult();
		String name = "ALKstatic";
		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut (ordering, dataRowCol,
			alk.getAverageLinkEdges(), maxK, printResult, name);
	}

	/**
	 * Static MST variant, the one init calls: setDataInstancesStatic loads the cells, then the
	 * ordering and getMSTEdges go to allPossibilityHierarchicalCut labelled MSTstatic.
	 */
	protected static void testMSTStaticRegionalization (boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes, String[] shapeNames, boolean printResult){
		
		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];
		for (int i=0; i<contiguity.length; i++)
			for (int k=0; k<contiguity[0].length; k++)
			{
				if (contiguity[i][k] == true)
				{
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;	
					
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;	
				}
			}	
		
		MSTStaticRegionalization mst = new MSTStaticRegionalization();
		
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i= 0; i< dataRowCol.length; i++)
		{
			int id = i;
			cells[i] = new BasicCell (id, new int[]{0}, null, true);			
			BasicInstance instance = new BasicInstance (dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}		
		
		mst.setDataInstancesStatic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		// diss is an n-by-n matrix filled from constraintGraph_orig: 0 for contiguous pairs and
		// 1000000 otherwise, mirrored across the diagonal; for touching cells 3 and 7, diss[3][7]
		// = diss[7][3] = 0.
		int n = cells.length;
		float[][] diss = new float[n][n];

		// Only the upper triangle (c > r) is visited; the diagonal stays 0 from array
		// initialization.
		for (int r=0; r<n; r++)
			for (int c=r+1; c<n; c++)
			{
				// Indexing by getId relies on cell ids equalling row indices, as set above.
				int i = cells[r].getId();
				int k = cells[c].getId();
				if (constraintGraph_orig[i][k] == 1)
					diss[i][k] = 0;
				else diss[i][k] = 1000000;
				diss[k][i] = diss[i][k];
			}			
			
		int[] optord = mst.getOrderingResult();
		double[] encoding = mst.getEncodingResult();
		
		String name = "MSTstatic";
		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut (optord, dataRowCol,
			    mst.getMSTEdges(), maxK, printResult, name);
	}
}
