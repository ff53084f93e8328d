/*
 * Sets up the spatial-attribute analyzer for a state, year and industry table and runs it as a
 * standalone program. The constructor maps column roles to positions and chooses the axes and the
 * value column; main loads state polygons, reads shape names from a companion CSV, then passes the
 * data table and the polygons to loadData.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Shape;
import java.io.File;

import javax.swing.JOptionPane;

public class AnalyzeIndustryData extends SpaceSpaceAttributeAnalyzer2 {

	public AnalyzeIndustryData() {

		// ORIGIN and DEST both use column 0, STATE.
		ORIGIN = 0;
		DEST = 0;
		YEAR = 1;
		IND = 2;
		SALES = 4;
		EMPL = 5;
		COUNT = 3;

		// Rows are states, columns are years and profiles are industries; SALES, column 4, gives
		// each cell's value.
		this.primaryVerticalId = this.ORIGIN;
		this.secondaryHorizontalId = this.YEAR;
		this.profileColId = this.IND;
		this.valueColId = this.SALES;

		this.threshold = 0f;
		this.usethreshold = true;
		this.usecellsize = false;

		this.logtranformation = false;

		this.groupspatialvars = false;
		this.sortingvaluesmallerbetter = false;

		this.columnNames = new String[] { "STATE", "YEAR", "INDUSTRY", "COUNT",
				"SALES", "EMPLOYEE" };

		this.columnTypes = new int[columnNames.length];
		this.columnTypes[1] = 1;
		this.columnTypes[3] = 2;
		this.columnTypes[4] = 2;
		this.columnTypes[5] = 2;
	}// end of constuctor

	public static void main(String[] args) {

		AnalyzeIndustryData analyzeindustrydata = new AnalyzeIndustryData();

		File dataf = new File("C:\\_DATA\\infovis\\data\\ivstateyearindustry19922003.csv");

		Shape[] shapes = (Shape[]) null;
		String directory = "C:\\_DATA\\infovis\\shape\\States.shp";
		String csvPath = null;
		try {
			ShapeFile shp = new ShapeFile(directory);
			shapes = MapUtil.createPolygons(shp);

			int extensionIdx = directory.lastIndexOf(".");
			// The names file shares the shapefile's base name, so States.shp yields States.csv.
			csvPath = directory.substring(0, extensionIdx) + ".csv";

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot find the file you specified: ");
			e.printStackTrace();
			// Exiting here keeps a null csvPath from reaching ReadCSVFile.
			System.exit(0);
		}

		ReadCSVFile csv = new ReadCSVFile(csvPath, true);
		// Names come from column 0 of each CSV row, in file order, and are set before loadData
		// runs.
		analyzeindustrydata.shapenames = new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++) {
			analyzeindustrydata.shapenames[r] = csv.values[r][0];
		}

		csv = new ReadCSVFile(dataf, true);
		analyzeindustrydata.loadData(csv, shapes);

	}// end of main

}// end of class
