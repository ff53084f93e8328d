/*
 * Generates repeatable place and table files for the incident and InfoVis tests. writePlaces lays
 * the given names out as unit squares, three per row, and writes them as a polygon shapefile, a
 * one-field dBase table and a CSV in the same order. The incident and InfoVis writers draw from
 * fixed-seed Random generators, so every run yields the same rows. main writes the full set of
 * files under one directory.
 */
package edu.sc.geography.datamining.applications;

import static edu.raltetro.geovista.io.geog.ShapefileTestWriter.ring;

import edu.raltetro.geovista.io.geog.ShapefileTestWriter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

/**
 * Test helper: small inputs for the incident and InfoVis analyses. Places are unit squares in a
 * 3 x 2 grid, with .shp, .dbf (NAME) and a .csv whose column 0 holds the names. Its main writes,
 * under DIR, every file the MIPT programs, the Analyze*Data programs and _DemoControl read:
 * java -cp "target/classes:target/test-classes" edu.sc.geography.datamining.applications.IncidentTestData DIR
 */
public class IncidentTestData {
	public static final String[] COUNTRIES = { "Algeria", "Egypt", "France", "Iraq", "Spain", "Turkey" };
	/**
	 * Six names each, filling the 3 x 2 grid that writePlaces lays out.
	 */
	public static final String[] STATES = { "WA", "OR", "CA", "AZ", "TX", "NY" };

	/** Writes base.shp/.shx/.dbf and base.csv for the given place names (at most 6). */
	public static void writePlaces(File base, String[] names) throws IOException {
		// Creates the parent folders, which the nested paths in main need.
		base.getAbsoluteFile().getParentFile().mkdirs();
		double[][][][] squares = new double[names.length][][][];
		String[][] rows = new String[names.length][];
		try (PrintWriter csv = new PrintWriter(base.getPath() + ".csv")) {
			csv.println("NAME,ID");
			for (int i = 0; i < names.length; i++) {
				// Place i sits at column i % 3 and row i / 3, so index 4 is at (1, 1).
				int x = i % 3, y = i / 3;
				squares[i] = new double[][][] { ring(x, y, x, y + 1, x + 1, y + 1, x + 1, y) };
				rows[i] = new String[] { names[i] };
				// ID is the place's index, matching the order of its shape record.
				csv.println(names[i] + "," + i);
			}
		}
		ShapefileTestWriter.writeShapes(base, 5, squares);
		ShapefileTestWriter.writeDbf(base, new String[] { "NAME" }, new char[] { 'C' }, new int[] { 12 }, new int[] { 0 }, rows);
	}

	/**
	 * Writes n incident rows: COUNTRY,YEAR,[MONTH,]TARGET,TACTIC,WEAPON,FATALITIES,INJURIES,
	 * FATA_INJU,ALL,COUNTRYNAME (without MONTH when withMonth is false).
	 */
	public static void writeIncidents(File file, int n, boolean withMonth) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		// Fixed seed: the same n and withMonth always give the same file.
		Random rnd = new Random(7);
		String[] targets = { "Business", "Government", "Police" }, tactics = { "Bombing", "Armed Attack" }, weapons = { "Explosives", "Firearms", "Fire", "Other" };
		try (PrintWriter out = new PrintWriter(file)) {
			out.println("COUNTRY,YEAR," + (withMonth ? "MONTH," : "") + "TARGET,TACTIC,WEAPON,FATALITIES,INJURIES,FATA_INJU,ALL,COUNTRYNAME");
			for (int i = 0; i < n; i++) {
				// Fatalities scale with the country index, up to 3 x 1 for the first country and 3
				// x 6 = 18 for the last.
				int c = rnd.nextInt(COUNTRIES.length), f = rnd.nextInt(4) * (c + 1), j = rnd.nextInt(6);
				// Years run from 1998 to 2003; row 1 of country 2 gives 1998 + 9 % 6 = 2001. Draws
				// happen left to right, so the month draw shifts every later draw when withMonth
				// changes. Each country's weapon is one of two neighbouring entries starting at
				// its index.
				out.println(COUNTRIES[c] + "," + (1998 + (i * 7 + c) % 6) + "," + (withMonth ? 1 + rnd.nextInt(12) + "," : "")
						+ targets[rnd.nextInt(3)] + "," + tactics[rnd.nextInt(2)] + "," + weapons[(c + rnd.nextInt(2)) % 4] + ","
						+ f + "," + j + "," + (f + j) + ",ALL," + COUNTRIES[c]);
			}
		}
	}

	/** Writes the InfoVis state tables: industry (or product) by state and year, and movings. */
	public static void writeInfoVis(File industry, File products, File moving) throws IOException {
		// One generator serves all three tables, so the products values continue from the industry
		// draws.
		Random rnd = new Random(11);
		String[] inds = { "COM", "ENR", "SOF", "TEL" };
		for (File file : new File[] { industry, products }) {
			file.getAbsoluteFile().getParentFile().mkdirs();
			try (PrintWriter out = new PrintWriter(file)) {
				// The files are compared by reference to pick the name of the third column.
				out.println("STATE,YEAR," + (file == industry ? "INDUSTRY" : "PRODUCT") + ",COUNT,SALES,EMPLOYEE");
				for (int s = 0; s < STATES.length; s++)
					for (int y = 1992; y <= 1997; y++)
						for (int k = s % 2; k < inds.length; k++)
							out.println(STATES[s] + "," + y + "," + inds[k] + "," + (1 + rnd.nextInt(9)) + "," + (10 + rnd.nextInt(90) * (s + 1)) + "," + (5 + rnd.nextInt(50)));
			}
		}
		try (PrintWriter out = new PrintWriter(moving)) {
			out.println("CID,ORIGIN,DESTINATION,YEARMOVED,INDUSTRY,SALES,EMPLOYEE,NAICS,ZIP,YFOUND");
			for (int i = 0; i < 120; i++)
				out.println(i + "," + STATES[rnd.nextInt(6)] + "," + STATES[(i % 5 + 1 + rnd.nextInt(2)) % 6] + "," + (1995 + rnd.nextInt(4)) + ","
						+ inds[rnd.nextInt(4)] + "," + (10 + rnd.nextInt(500)) + "," + (1 + rnd.nextInt(80)) + ",5112,9" + i + "," + (1980 + rnd.nextInt(10)));
		}
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args[0]);
		// The paths follow the ones the programs read, placed under DIR; the same countries are
		// written under three bases.
		writePlaces(new File(dir, "C:/_DATA/start/shape/euro_asia_africa_cnty_region2"), COUNTRIES);
		writePlaces(new File(dir, "C:/_DATA/start/shape/euro_asia_africa"), COUNTRIES);
		writePlaces(new File(dir, "C:/_DATA/start/shape/euro_asia_africa_points"), COUNTRIES);
		// Two incident tables carry MONTH and one does not.
		writeIncidents(new File(dir, "C:/_DATA/start/2006May/mipt_domestic_1998_2006May_sel_4weapons.csv"), 200, true);
		writeIncidents(new File(dir, "C:/_DATA/start/2006May/mipt_international_1968_2005_sel.csv"), 200, true);
		writeIncidents(new File(dir, "C:/_DATA/start/miptinternational_europ_mideast_northafrica.csv"), 200, false);
		writePlaces(new File(dir, "C:\\_DATA\\infovis\\shape\\States"), STATES);
		writeInfoVis(new File(dir, "C:\\_DATA\\infovis\\data\\ivstateyearindustry19922003.csv"), new File(dir, "C:\\_DATA\\infovis\\data\\ivstateyearNAICS.csv"),
				new File(dir, "C:\\_DATA\\infovis\\data\\ivmovingdetails.csv"));
		// The demo set repeats the places and the InfoVis tables under demo/D.
		File demo = new File(dir, "demo/D");
		writePlaces(new File(demo.getPath() + "\\States"), STATES);
		writeInfoVis(new File(demo.getPath() + "\\ivstateyearindustry19922003.csv"), new File(demo.getPath() + "\\ivstateyearNAICS.csv"),
				new File(demo.getPath() + "\\ivmovingdetails.csv"));
	}
}
