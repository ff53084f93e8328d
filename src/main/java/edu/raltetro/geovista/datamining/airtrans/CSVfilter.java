package edu.raltetro.geovista.datamining.airtrans;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for directories and comma separated value files (*.csv).
 */
public class CSVfilter extends FileFilter {

	//Accept all directories and all csv files.
	public boolean accept(File f) {
		return f.getName().toLowerCase().endsWith(".csv") || f.isDirectory();
	}

	//The description of this filter
	public String getDescription() {
		return "CSV files (*.csv)";
	}
}
