/*
 * Sets up the space-time analyzer for a state, year and product table and runs it as a standalone
 * program. The constructor maps roles to columns, with states by products as the matrix axes, year
 * as the profile and SALES as the value; main loads state polygons, reads shape names from the
 * companion CSV and passes the table and the polygons to loadData.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Shape;
import java.io.File;

import javax.swing.JOptionPane;

public class AnalyzeProductsData extends SpaceTimeAttributeAnalyzer2 {

	public AnalyzeProductsData() {

		// ORIGIN and DEST both use column 0, STATE.
		ORIGIN = 0;
		DEST = 0;
		YEAR = 1;
		PRODUCT = 2;
		COUNT = 3;
		SALES = 4;
		EMPL = 5;

		this.primaryVerticalId = this.ORIGIN;
		this.secondaryHorizontalId = this.PRODUCT;
		this.profileColId = this.YEAR;
		this.valueColId = this.SALES;

		this.threshold = 0f;
		this.usecellsize = false;
		this.logtranformation = false;
		this.groupspatialvars = true;
		this.sortingvaluesmallerbetter = false;

		this.f = new File("D:/_DATA/InfoVis/data/ivstateyearNAICS.csv");

		this.columnNames = new String[] { "STATE", "YEAR", "PRODUCT", "COUNT", "SALES",
				"EMPLOYEE" };
		// The types are built in a local array and then assigned; unset entries stay 0, indexed
		// like columnNames.
		int[] columnTypes = new int[columnNames.length];
		columnTypes[1] = 1;
		columnTypes[3] = 2;
		columnTypes[4] = 2;
		columnTypes[5] = 2;
		this.columnTypes = columnTypes;

	}// end of constuctor

	public static void main(String[] args) {

		AnalyzeProductsData analyzeproductsdata = new AnalyzeProductsData();

		File dataf = new File("C:\\_DATA\\infovis\\data\\ivstateyearNAICS.csv");

		Shape[] shapes = (Shape[]) null;
		String directory = "C:\\_DATA\\infovis\\shape\\States.shp";
		String csvPath = null;
		try {
			ShapeFile shp = new ShapeFile(directory);
			shapes = MapUtil.createPolygons(shp);

			int extensionIdx = directory.lastIndexOf(".");
			// States.shp becomes States.csv.
			csvPath = directory.substring(0, extensionIdx) + ".csv";

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot find the file you specified: ");
			e.printStackTrace();
			// Exiting stops a null csvPath from reaching ReadCSVFile.
			System.exit(0);
		}

		ReadCSVFile csv = new ReadCSVFile(csvPath, true);
		analyzeproductsdata.shapenames = new String[csv.rowCount];
		// Names come from column 0 of each row, in order, and are filled before loadData runs.
		for (int r = 0; r < csv.rowCount; r++) {
			analyzeproductsdata.shapenames[r] = csv.values[r][0];
		}

		csv = new ReadCSVFile(dataf, true);
		analyzeproductsdata.loadData(csv, shapes);

	}// end of main

}// end of class
