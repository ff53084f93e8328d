/*
 * Filters files in a Swing file chooser by extension and supplies the description shown for the
 * filter.
 */
package edu.raltetro.geovista.datamining.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that passes folders and files with one of the given extensions (case
 * ignored).
 */
public class MyFileFilter extends FileFilter {

	private String[] extensions;

	private String description;

	public MyFileFilter(String[] extensions) {
		this.extensions = extensions;
		description = "";
		// For example, csv and txt give the description *.csv, *.txt.
		for (int i = 0; i < extensions.length; i++)
			description += (i > 0 ? ", " : "") + "*." + extensions[i];
	}

	public MyFileFilter(String extension, String description) {
		this.extensions = new String[] { extension };
		// For example, csv with Table gives Table (*.csv).
		this.description = description + " (*." + extension + ")";
	}

	public boolean accept(File f) {
		// Folders always pass so the chooser can still open them.
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		// The dot is part of the match, so a name like datacsv does not pass for csv.
		for (int i = 0; i < extensions.length; i++)
			if (name.endsWith("." + extensions[i].toLowerCase()))
				return true;
		return false;
	}

	public String getDescription() {
		return description;
	}
}
