package edu.raltetro.geovista.datamining.airtrans;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class RmxFilter extends FileFilter {

	//Accept all directories and all rmx/xml files.
	public boolean accept(File f) {
		// Directories pass so the user can browse into them. Extensions are matched without regard
		// to case.
		if (f.getName().toLowerCase().endsWith(".rmx") ||
				f.getName().toLowerCase().endsWith(".xml") ||
				f.isDirectory()) {
			return true;
		}
		return false;
	}

	//The description of this filter
	public String getDescription() {
		return "rmx configuration files (*.rmx or *.xml)";
	}
}
