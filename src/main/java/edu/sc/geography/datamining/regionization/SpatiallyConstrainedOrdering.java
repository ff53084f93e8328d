/*
 * Builds three inputs from a polygon file and two CSV tables: a contiguity matrix, a symmetric
 * dissimilarity matrix derived from interaction totals, and a straight-line distance matrix from
 * point coordinates. It then runs a contiguity-constrained regionalization and refines its
 * ordering with an optimal leaf ordering over the distances. main prepares the inputs and times
 * the run. testCLKSpatiallyConstrainedOrdering clusters, reorders and prints each id, name and the
 * step in encoding from the previous position.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.util.ShapeContiguity;

import java.util.Date;

public class SpatiallyConstrainedOrdering {
	protected static void testCLKSpatiallyConstrainedOrdering(
														boolean[][] contiguityMatrix,
														float[][] spatialDistances,
														float[][] dissimilarityMatrix,
														String[] shapeNames,
														boolean printResult){
		// prepare contiguity matrix
		short[][] constraintGraph = new short[contiguityMatrix.length][contiguityMatrix.length];
		// Any true entry, in either direction, links both cells with 1, so the short matrix handed
		// on is symmetric even if contiguityMatrix is not.
		short[][] constraintGraph_orig = new short[contiguityMatrix.length][contiguityMatrix.length];
		for (int i=0;i<contiguityMatrix.length;i++) {
			for (int k=0;k<contiguityMatrix[0].length;k++) {
				if (contiguityMatrix[i][k]){
					constraintGraph[i][k]=1;
					constraintGraph[k][i]=1;
					constraintGraph_orig[i][k]=1;
					constraintGraph_orig[k][i]=1;
				}
			}
		}
		// apply CLK
		CLKDynamicRegionalizationNew clk = new CLKDynamicRegionalizationNew();
		// The ordering and encoding are read from clk only after this call has been made with the
		// contiguity and dissimilarity data.
		clk.setDataInstancesDynamic(constraintGraph_orig, dissimilarityMatrix, shapeNames);
		constraintGraph = null;
		//apply OptimalLeafOrdering
		int n = dissimilarityMatrix.length;
		// This is a second matrix for the leaf ordering. Each off-diagonal entry is the planar
		// distance plus 10000, so 3.5 becomes 10003.5. The diagonal stays 0, and only the upper
		// triangle of spatialDistances is read and then mirrored.
		float[][]diss = new float[n][n];
		for (int r=0;r<n;r++){
			for(int c=r+1; c<n; c++){
				diss[r][c] = (spatialDistances[r][c] + 10000);
				diss[c][r] = diss[r][c];
			}
		}
		int[] clkord = clk.getOrderingResult();
		double[] clkenc = clk.getEncodingResult();
		OptimalLeafOrdering optclo = new OptimalLeafOrdering();
		// Passes the regionalization order and encoding together with diss; no second double
		// matrix is given.
		optclo.setData(clkord, clkenc, (double[][]) null, diss, "CLO");
		int[] optord = optclo.getOrderingResult();
		double[] optend = optclo.getEncodingResult();
		// The first object has no predecessor, so only its id and name are printed. Each later
		// line adds the difference between consecutive encoding values.
		System.out.println(optord[0]+"\t"+shapeNames[optord[0]]);
		for (int i=1;i<optord.length;i++){
			int id = optord[i];
			System.out.println(id+"\t"+shapeNames[id]+"\t" + (optend[i] - optend[i-1]));	
		}
		
	}

	/**
	 * Any failure while reading or parsing is caught once at the end, which prints the stack trace
	 * and skips everything after it.
	 */
	public static void main(String[] args) {
		
		try{
		ShapeFile shp = new ShapeFile("G:/data/_Data/2006_airport/airp-thiessen.shp");
		//Read the interaction data (non-zero interactions)
		ReadCSVFile csvInteraction = new ReadCSVFile("G:/data/_Data/2006_airport/airpAllYearsInter.csv", true);
		//Read the locations of airports
		ReadCSVFile csvAirports = new ReadCSVFile("G:/data/_Data/2006_airport/airp-thiessen.csv", true);
		System.out.println("\nAirport Data:\n"+csvAirports.rowCount+" airports "+ csvAirports.colCount);
		System.out.println("\nInteraction Data:\n"+csvInteraction.rowCount+" interactions");

		//create contiguity from shape
		boolean[][] cc = ShapeContiguity.createContiguityMatrix(shp);
		
		//Read airport names
		String[] airportNames = new String[csvAirports.rowCount];
		// Maps the id in column 4 to its row index, which is also the index used in every matrix
		// below; each such id must be smaller than the row count.
		int[] hubId2ShapeId = new int[csvAirports.rowCount];
		double[] xx = new double[csvAirports.rowCount];
		double[] yy = new double[csvAirports.rowCount];
		for (int i=0; i<csvAirports.rowCount; i++){
			airportNames[i] = csvAirports.values[i][8];
			int hubid = Integer.valueOf(csvAirports.values[i][4]).intValue();
			xx[i] = Double.valueOf(csvAirports.values[i][5]).doubleValue();
			yy[i] = Double.valueOf(csvAirports.values[i][6]).doubleValue();
			hubId2ShapeId[hubid] = i;
		}
		//Read the interactions
		int n = csvAirports.rowCount;
		float[][] passengers = new float[n][n];
		for (int i=0; i<csvInteraction.rowCount;i++){
			int oid = Integer.valueOf(csvInteraction.values[i][0]).intValue();
			int did = Integer.valueOf(csvInteraction.values[i][1]).intValue();
			// Column 2 is parsed as an integer and widened to float. A repeated origin-destination
			// pair overwrites the earlier value.
			float val = Integer.valueOf(csvInteraction.values[i][2]).intValue();
			passengers[hubId2ShapeId[oid]][hubId2ShapeId[did]]  = val; 
		}
		//Normalize it into distance scale
		float max = -1.0f;
		//find max
		for (int r=0; r< passengers.length;r++){
			// Folds both directions into one symmetric total per pair and tracks the largest
			// total; for example, 30 one way plus 20 back gives 50 in both cells.
			for(int c=r+1; c<passengers[0].length; c++){
				float val = passengers[r][c] + passengers[c][r];
				if (val > max)	max = val;
				passengers[r][c] = val;
				passengers[c][r] = val;
			}
		}
		//normalized
		for (int r=0; r< passengers.length;r++){
			for(int c=r+1; c<passengers[0].length; c++){
				// Inverts volume into dissimilarity as max/(total+1). A pair with no interaction
				// gets max, and the busiest pair gets max/(max+1), just under 1. The diagonal is
				// never written and stays 0.
				passengers[r][c] = max / (passengers[r][c] + 1);
				passengers[c][r] = max / (passengers[c][r] + 1);
			}
		}
		
		//create spatial distance matrix
		float[][] spatialDistances = new float[airportNames.length][airportNames.length];
		for (int r=0; r< passengers.length;r++){
			for(int c=r+1; c<passengers[0].length; c++){
			// Straight-line distance from the coordinates in columns 5 and 6, filled symmetrically
			// with a zero diagonal.
			spatialDistances[r][c] = (float)Math.sqrt((xx[r]-xx[c])*(xx[r]-xx[c])+(yy[r]-yy[c])*(yy[r]-yy[c])); 
			spatialDistances[c][r] = spatialDistances[r][c];
			}
		}
		Date date = new Date();
		long start = date.getTime();
		System.out.println("\nDynamic Complete Linkage Result: \n");
		testCLKSpatiallyConstrainedOrdering(cc, spatialDistances, passengers, airportNames, true);
		// Elapsed milliseconds are divided by 1000 in integer arithmetic, so the time is reported
		// in whole seconds, truncated.
		date = new Date();
		long end = date.getTime();
		System.out.println("Dynamic CLK used time total (seconds): "+(end-start)/1000);
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

}
