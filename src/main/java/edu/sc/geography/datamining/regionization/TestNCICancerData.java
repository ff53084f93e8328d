/*
 * Loads a county shapefile and its matching CSV table from fixed local paths and prints the
 * table's row and column counts; any exception during loading ends init with no output.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;

public class TestNCICancerData {

	public static void main (String[] args){
		TestNCICancerData test = new TestNCICancerData();
		test.init();
	}
	
	public void init(){
		try {
			ShapeFile shp = new ShapeFile("G:/DataUser/_Data/Regionization/nci/Copy of county_covars.shp");
			ReadCSVFile csv = new ReadCSVFile ("G:/DataUser/_Data/Regionization/nci/Copy of county_covars.csv", true);
			System.out.println("\nNCI Cancer Data\n" + csv.rowCount + " rows and " + csv.colCount +" columns");
			
		}
		catch (Exception ee){}
		
		
	}
}
