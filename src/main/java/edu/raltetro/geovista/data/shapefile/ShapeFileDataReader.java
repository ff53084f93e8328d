/*
 * Loads one data set per call to setFileNameCSV, replacing the previous one, then notifies
 * listeners; getDataSet returns the latest.
 */
package edu.raltetro.geovista.data.shapefile;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Reads a shapefile and the CSV table beside it (same base name, header row, one row per shape)
 * into a data set: element 0 the column names, then one array per column (double[] where every
 * filled cell is a number, else String[]), then the ShapeFile. Tells its action listeners when a
 * new data set is read.
 */
public class ShapeFileDataReader {
	private Object[] dataSet;
	private Vector<ActionListener> listeners = new Vector<ActionListener>();

	/** fileName is the .shp (or any file of that base name). */
	public void setFileNameCSV(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// The suffix is cut only when the dot follows the last separator, so dots in directory
		// names are kept.
		String base = dot > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) ? fileName.substring(0, dot) : fileName;
		ShapeFile shp;
		try {
			shp = new ShapeFile(base + ".shp");
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the shapefile " + base + ".shp", e);
		}
		ReadCSVFile csv = new ReadCSVFile(base + ".csv", true);
		// Two extra elements: the names at 0 and the ShapeFile at the end.
		dataSet = new Object[csv.colCount + 2];
		dataSet[0] = csv.colName;
		for (int c = 0; c < csv.colCount; c++) {
			double[] numbers = new double[csv.rowCount];
			String[] strings = new String[csv.rowCount];
			boolean numeric = true;
			for (int r = 0; r < csv.rowCount; r++) {
				strings[r] = csv.values[r][c];
				// Blank cells become NaN and never make a column non-numeric.
				if (strings[r] == null || strings[r].trim().length() == 0) {
					numbers[r] = Double.NaN;
					continue;
				}
				try {
					numbers[r] = Double.parseDouble(strings[r]);
				} catch (NumberFormatException e) {
					// One unparsable cell turns the whole column into a String[] of the raw text:
					// "1", "", "x" gives strings, while "1", "", "2.5" gives {1, NaN, 2.5}.
					numeric = false;
				}
			}
			dataSet[c + 1] = numeric ? numbers : strings;
		}
		dataSet[csv.colCount + 1] = shp;
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, base);
		// Iterates over a copy, so a listener may add listeners during the call.
		for (ActionListener l : new Vector<ActionListener>(listeners))
			l.actionPerformed(e);
	}

	public Object[] getDataSet() {
		return dataSet;
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}
}
