/*
 * Sets up the analyzer for a table of moves, where each row carries an origin, a destination, a
 * year moved and firm attributes, and runs it as a standalone program. The constructor maps roles
 * to columns and picks origin by destination as the matrix axes, year as the profile and employees
 * as the value; main loads state polygons, reads names from the companion CSV and passes the table
 * and the polygons to loadData.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Shape;
import java.io.File;

import javax.swing.JOptionPane;

public class AnalyzeMovingData extends SpaceSpaceAttributeAnalyzer2 {

	public AnalyzeMovingData() {

		CID = 0;
		ORIGIN = 1;
		DEST = 2;
		YEAR = 3;
		IND = 4;
		SALES = 5;
		EMPL = 6;

		// Rows are origins (column 1), columns are destinations (column 2), profiles are years
		// (column 3) and values come from EMPLOYEE (column 6).
		this.primaryVerticalId = this.ORIGIN;
		this.secondaryHorizontalId = this.DEST;
		this.profileColId = this.YEAR;
		this.valueColId = this.EMPL;

		this.threshold = 0f;
		this.usethreshold = true;
		this.usecellsize = false;
		this.logtranformation = false;

		this.groupspatialvars = true;
		this.sortingvaluesmallerbetter = false;

		this.columnNames = new String[] { "CID", "ORIGIN", "DESTINATION", "YEARMOVED", "INDUSTRY",
				"SALES", "EMPLOYEE", "NAICS", "ZIP", "YFOUND" };

		// The types are indexed like columnNames, and unset entries stay 0.
		this.columnTypes = new int[columnNames.length];
		this.columnTypes[0] = 11;
		this.columnTypes[3] = 1;
		this.columnTypes[5] = 2;
		this.columnTypes[6] = 2;
		this.columnTypes[9] = 1;

	}// end of constuctor

	public static void main(String[] args) {

		AnalyzeMovingData analyzemovingData = new AnalyzeMovingData();

		File dataf = new File("C:\\_DATA\\infovis\\data\\ivmovingdetails.csv");

		Shape[] shapes = (Shape[]) null;
		String directory = "C:\\_DATA\\infovis\\shape\\States.shp";
		String csvPath = null;
		try {
			ShapeFile shp = new ShapeFile(directory);
			shapes = MapUtil.createPolygons(shp);

			int extensionIdx = directory.lastIndexOf(".");
			// States.shp becomes States.csv, which holds the shape names.
			csvPath = directory.substring(0, extensionIdx) + ".csv";

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot find the file you specified: ");
			e.printStackTrace();
			// Exiting stops a null csvPath from reaching ReadCSVFile.
			System.exit(0);
		}

		ReadCSVFile csv = new ReadCSVFile(csvPath, true);
		analyzemovingData.shapenames = new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++) {
			analyzemovingData.shapenames[r] = csv.values[r][0];
		}

		csv = new ReadCSVFile(dataf, true);
		analyzemovingData.loadData(csv, shapes);

	}// end of main

}// end of class
