/*
 * Loads a watershed attribute table and its contiguity file, standardizes ten attribute columns,
 * and partitions the units into at most maxK regions. init reads the CSV into column-major arrays,
 * normalizes each column and transposes the result to one row per unit. It then passes the rows
 * and the contiguity tables to testCLKDynamicRegionalizationNew, which builds a tree with
 * WARDRegionalizationGeneric over a MeasureMV_SSD measure and cuts it with TreePartition.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.regionization.mv.MeasureMV_SSD;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

public class TestWaterShedsData {

	/**
	 * maxK is the region limit handed to TreePartition, and minSize is its minimum region
	 * population.
	 */
	private int maxK = 30;
	private int minSize = 20;
	private boolean printresult = false;

	public static void main(String[] args) {
		TestWaterShedsData test = new TestWaterShedsData();
		test.init();
	}

	public TestWaterShedsData() {

	}

	public void init() {
		try {

			String folder = "/WORK/DATA/watershedS/";
			ReadCSVFile csv = new ReadCSVFile(folder+"test_pre_sim.csv", true);
			System.out.println(csv.rowCount+" rows and "+csv.colCount+" columns");
			// One table per CSV row, sized before RegUtil.readCCMatrix fills the array from the
			// .ctg file.
			Hashtable[] cc = new Hashtable[csv.rowCount];
			RegUtil.readCCMatrix(cc, folder+"test.shp.ctg",null);
			
			// Uses CSV columns 1 to 10 as attributes; column 1 also supplies each record's name.
			int[] colIds = {1,2,3,4,5,6,7,8,9,10};
			String[] colNames = new String[colIds.length];
			for (int i=0;i<colIds.length;i++) {
				colNames[i] = csv.colName[colIds[i]];
				System.out.println(colNames[i]);
			}
			
			double[][] dataRowCol = new double[csv.rowCount][colIds.length];
			double[][] dataColRow = new double[colIds.length][csv.rowCount];
			
			String[] recordNames = new String[csv.rowCount];
			for (int i=0;i<csv.rowCount;i++) {
				recordNames[i] = csv.values[i][1];
				for (int d=0;d<colIds.length;d++) {
					// Double.valueOf throws NumberFormatException on a non-numeric cell, which
					// ends init through the catch below.
					dataColRow[d][i] = Double.valueOf(csv.values[i][colIds[d]]);					
				}
			}

			// The call's result is not assigned, so the transpose below sees whatever
			// normalizingMeanStdDev wrote into dataColRow[i].
			for (int i=0;i<dataColRow.length;i++)
				MathUtil.normalizingMeanStdDev(dataColRow[i], true);
			
			// Transposes back to one row per unit for the cell-building step.
			for (int i=0;i<csv.rowCount;i++) {
				for (int d=0;d<colIds.length;d++) {
					dataRowCol[i][d] = dataColRow[d][i];					
				}
			}

			Date date = new Date();
			long start = date.getTime();
			testCLKDynamicRegionalizationNew(cc, dataRowCol);
			
			
			date = new Date();
			long end = date.getTime();
			// Integer division: elapsed time is printed in whole seconds, truncated.
			System.out.println("Time used (seconds): " + (end - start) / 1000);

			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public void testCLKDynamicRegionalizationNew(Hashtable[] contiguity, double[][] dataRowCol) {

		// report the minimum region size
		System.out.println("region pop > "+this.minSize);

		// Here to define the measure
		MeasureMV_SSD measure = new MeasureMV_SSD();
		// Every unit gets control population 1. This array and minSize go to TreePartition as its
		// population data and its minimum region population.
		double[] controlpop = new double[dataRowCol.length];
		Arrays.fill(controlpop, 1);
		measure.setData(dataRowCol, null, null);

		WARDRegionalizationGeneric reg = new WARDRegionalizationGeneric(measure);
		BasicCell[] cells = new BasicCell[dataRowCol.length];

		int[] dims = new int[dataRowCol[0].length];
		for (int i = 0; i < dims.length; i++)
			dims[i] = i;

		for (int i = 0; i < dataRowCol.length; i++) {
			int id = i;
			cells[i] = new BasicCell(id, dims, (double[][]) null, true);
			BasicInstance instance = new BasicInstance(dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance, true);
		}

		reg.setDataByInstances(cells, contiguity, null);
		System.out.println("Tree partitioning... ");

		int[] optord = reg.getOrderingResult();
		GenericEdge[] edges = reg.getTreeEdges();
		// All cutting and printing happens inside the TreePartition constructor. The literal false
		// here turns off its per-unit label table.
		TreePartition par = new TreePartition(optord, edges, this.maxK, false, reg.toString(), controlpop, minSize, measure);

	}
	

}
