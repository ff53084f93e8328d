package edu.raltetro.geovista.datamining.airtrans;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ShapeFilter extends FileFilter {

	//Accept all directories and all shp files.
	public boolean accept(File f) {
		// Directories pass so the user can browse into them. The extension match ignores case.
		if (f.getName().toLowerCase().endsWith(".shp") ||
				f.isDirectory()) {
			return true;
		}
		return false;
	}

	//The description of this filter
	public String getDescription() {
		return "SHP files (*.shp)";
	}
}
