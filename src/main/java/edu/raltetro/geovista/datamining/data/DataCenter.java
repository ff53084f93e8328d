/*
 * Shows a file chooser filtered to csv and starting in the working directory, then hands the
 * chosen file to ReadCSVFile.
 */
package edu.raltetro.geovista.datamining.data;

import javax.swing.JFileChooser;

import edu.raltetro.geovista.datamining.util.MyFileFilter;

/**
 * Loads data sets for the data mining tools.
 */
public class DataCenter {

	/**
	 * Asks for a CSV file (with a header row) and returns its table as a data set, or null when
	 * the dialog is cancelled.
	 */
	public static DataSetByInstances loadDataFromCSV() {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setFileFilter(new MyFileFilter(new String[] { "csv" }));
		chooser.setDialogTitle("Open Data File (.csv)");
		// Cancel and error both return null, so callers must check the result before use.
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return null;
		return new ReadCSVFile(chooser.getSelectedFile(), true).getDataSetByInstances();
	}
}
