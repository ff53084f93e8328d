/*
 * Runs one contiguity-constrained regionalization experiment on an election dataset: init reads
 * polygons and a CSV table, builds a contiguity matrix from the polygons and normalizes one
 * attribute column with MathUtil. testCLKDynamicRegionalization then feeds the contiguity and data
 * to CLKDynamicRegionalizationNew and hands its ordering and edges, with maxK, to
 * HierarchicalCutAndRemerge. The elapsed wall-clock time is printed, and any exception along the
 * way ends the run with a stack trace.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.util.ShapeContiguity;

import java.util.Date;

public class TestRegionalizationIEEETPAMI {
	
	public static void main(String[] args) {
		TestRegionalizationIEEETPAMI test = new TestRegionalizationIEEETPAMI();
		test.init();
	}
	
	/**
	 * Passed as the maxK argument to HierarchicalCutAndRemerge.
	 */
	private static int maxK = 2;

	public void init() {

		
		try {
			ShapeFile shp = new ShapeFile("G:/DataUser/_Data/Regionization/Copy of election2004.shp");
			ReadCSVFile csv = new ReadCSVFile("G:/DataUser/_Data/Regionization/Copy of election2004.csv", true);
			System.out.println(csv.rowCount + " rows and " + csv.colCount + " columns");
			boolean[][] cc = ShapeContiguity.createContiguityMatrix(shp);
			
			// mark these two records as contiguous
			cc[ 833 ][ 841 ] = true; 
			cc[ 841 ][ 833 ] = true; 

			// Only CSV column 12 is used as the clustering attribute; adding ids here widens every
			// per-record vector.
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
				// Each label is the column 1 value, a comma, then the column 0 value.
				recordNames[i] = csv.values[i][1] + ", " + csv.values[i][0];
				for (int d=0; d<colIds.length; d++)
				{
					// A non-numeric cell makes Double.valueOf throw NumberFormatException, which
					// reaches the catch below and stops the whole run.
					dataRowCol[i][d] = Double.valueOf(csv.values[i][colIds[d]]).doubleValue();
					dataColRow[d][i] = dataRowCol[i][d];
				}
			}

			// dataColRow[d] holds column d across all records, so each attribute is normalized as
			// one series in place; the loop below copies the values back into record-major form.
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
			

			date = new Date();
			start = date.getTime();
			System.out.println("\nDynamic CLK Result: \n");
			
			testCLKDynamicRegionalization (cc, dataRowCol, recordNames, true);
	    
		    date = new Date();
		    end = date.getTime();
		    // Integer division truncates, so 2999 ms prints as 2 seconds.
		    System.out.println("Dynamic CLK used time total (seconds): " + (end-start)/1000);  

			
		}
		catch (Exception ee){
			ee.printStackTrace();
			
		}

	}
	
	/**
	 * Converts contiguity into a symmetric 0/1 short matrix, wraps each data row in a cell whose
	 * id equals its row index, then calls setDataInstancesDynamic before reading the ordering and
	 * complete-linkage edges that depend on it.
	 */
	protected static void testCLKDynamicRegionalization (boolean[][] contiguity, double[][] dataRowCol, String[] shapeNames, boolean printResult){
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
		
		CLKDynamicRegionalizationNew clk = new CLKDynamicRegionalizationNew();
		
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i= 0; i< dataRowCol.length; i++)
		{
			int id = i;
			cells[i] = new BasicCell (id, new int[]{0}, null, true);
			BasicInstance instance = new BasicInstance (dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}
		
		clk.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		// Only the constraintGraph_orig copy, not the array handed to clk, goes on to the remerge
		// step.
		constraintGraph = null;
		
		int optord[] = clk.getOrderingResult();
		String name = "CLKrm";
		HierarchyProcessingAndEvaluation.HierarchicalCutAndRemerge (constraintGraph_orig, optord, dataRowCol,
				clk.getCompleteLinkageEdges(), maxK, printResult, name);
	}

}
