/*
 * Groups spatial units into regions, so that adjacent units sharing a class code get the same
 * region label. regionalize does the labelling on plain arrays. test loads a shapefile and its
 * CSV, reads class codes from column 4 and builds a queen contiguity matrix from the shapes. It
 * then prints each unit's label and the number of distinct regions.
 */
package edu.sc.geography.datamining.migrationAnalysis.Caglar;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.SortableIntegerWithID;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.data.ShapeSimplifier;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.findDataFolder;

import java.awt.Shape;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JOptionPane;

public class SimpleRegionalization {

	private void test(){
		String cvsdatafolder = findDataFolder.find();
		String folderName = cvsdatafolder + "migrationdata/TransformedToList/";
		
		Shape[] shps = (Shape[])null;
		String shapefilename = folderName + "\\" +"classification.shp";
		String shapecsvfilename = folderName + "\\" +"classification.csv";
		File fileShp = new File(shapefilename);
		try {
			ShapeFile shpF = new ShapeFile(fileShp.getAbsolutePath());
			int type = shpF.getFileHeader().getShapeType();
			// shape type 5: polygon, 1: point
			if (type == 5) {
				shps = ShapeSimplifier.simplify(shpF);
			} else if (type == 1) {
				shps = MapUtil.createPolygonsFromPoints(shpF);
			} else {
				JOptionPane.showMessageDialog(null,"Shape file is not polygon or Point type!");
				SystemOutput.error("shape file is not polygon or Point type. ");
			}
			SystemOutput.println("   " + shps.length + " shapes (spatial objects).");

		} catch (Exception ee) {
			ee.printStackTrace();
		}
		File fileShpCSV = new File(shapecsvfilename);
		SystemOutput.println("Shape attributes(Population): " + fileShpCSV.getName());
		// CSV row i is taken as unit i, so the rows must follow the shape order for the contiguity
		// lookup to match.
		ReadCSVFile shpCSV = new ReadCSVFile(fileShpCSV, true);
		int rCnt = shpCSV.rowCount;
		
		int[] classification = new int[rCnt];
		for (int i = 0; i < rCnt; i++) {
			classification[i] = Integer.parseInt(shpCSV.values[i][4]);
		}
	
		boolean[][] contiguity = MapUtil.createContiguityMatrixQueen(shps);

		
		int[] regions = regionalize(classification,contiguity);
		// Labels need not be consecutive, so a set counts the distinct regions.
		HashSet<Integer> labels = new HashSet<Integer>();
		for (int i = 0; i < regions.length; i++) {
			labels.add(regions[i]);
			SystemOutput.println("unit " + i + ": region " + regions[i]);
		}
		SystemOutput.println("   " + labels.size() + " regions.");
	}
	
	public static int[] regionalize( int[] classification, boolean[][] contiguity ) {
		// Every unit starts at -1, meaning unassigned; the result holds one region label per unit
		// index.
		int[] regionalization = new int[classification.length];
		// Initialize the regionalization
		for (int i = 0; i < regionalization.length; i++) {
			regionalization[i] = -1;
		}
		// Sort Classifications
		SortableIntegerWithID[] classCodeSorted = new SortableIntegerWithID[classification.length];
		// Copy the classification
		for (int i = 0; i < classCodeSorted.length; i++) {
			classCodeSorted[i] = new SortableIntegerWithID(classification[i], i);
		}
		// Sort
		Arrays.sort(classCodeSorted);

		// regionIndex rises once per sorted position, so a new label equals the position where its
		// unit was first reached, and labels can skip numbers.
		int regionIndex = 0;
		for (int i = 0; i < classCodeSorted.length; i++) {
			// If this location is unassigned, assign it to the current region
			if (regionalization[classCodeSorted[i].getId()] == -1) {
				regionalization[classCodeSorted[i].getId()] = regionIndex;
			}
			// Unit i takes the label of each other, already labelled unit that has the same code
			// and touches it; if there are several, the last one scanned wins. Example: units 0
			// and 1 both have code 1, are adjacent and are sorted in that order. Unit 0 gets 0. At
			// i=1, unit 1 first gets 1, then finds unit 0 and takes 0, giving [0, 0].
			for (int j = 0; j < classCodeSorted.length; j++) {
				if (i != j && regionalization[classCodeSorted[j].getId()] != -1
						&& classCodeSorted[i].getVal() == classCodeSorted[j].getVal()
						&& contiguity[classCodeSorted[i].getId()][classCodeSorted[j].getId()]) {
					if (regionalization[classCodeSorted[j].getId()] == -1) {
						regionalization[classCodeSorted[j].getId()] = regionalization[classCodeSorted[i]
						                                                              .getId()];
					} else {
						regionalization[classCodeSorted[i].getId()] = regionalization[classCodeSorted[j]
						                                                              .getId()];
					}
				}
			}
			regionIndex++;
		}
		return regionalization;
	}
	
	public static void main(String[] args) {
		SimpleRegionalization simpleRegionalization = new SimpleRegionalization();
		simpleRegionalization.test();
	}

}
