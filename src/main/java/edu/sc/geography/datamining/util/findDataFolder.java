/*
 * Builds a data-folder path from the current working directory by cutting its canonical path just
 * after the first occurrence of a project marker and appending /data/. It returns null when the
 * marker is absent.
 */
package edu.sc.geography.datamining.util;

import java.io.File;
import java.io.IOException;

public class findDataFolder {
	
	
	static public String find(){
		
		String dataFolder = null;
		try {
			// canonical path of a file in the current working directory
			File file = new File("findDataFolder.java");  
			String path = file.getCanonicalPath();
			
			// If the marker is missing, indexOf returns -1 and substring throws, so the empty
			// catch leaves null. For example, .../cvstampusc/src/findDataFolder.java gives
			// .../cvstampusc/data/.
			int cv = path.indexOf("cvstampusc");
			String projectFolder = path.substring(0, cv)+"cvstampusc";
			
			dataFolder = projectFolder + "/data/";
			
		}
		catch (Exception e) {
		}
		return dataFolder;
	}
	
	/**
	 * Same steps with a caller-given marker; the first match in the path wins.
	 */
	static public String find(String projectName){
		
		String dataFolder = null;
		try {
			
			// canonical path of a file in the current working directory
			File file = new File("findDataFolder.java");  
			String path = file.getCanonicalPath();
			
			int cv = path.indexOf(projectName);
			String projectFolder = path.substring(0, cv)+projectName;
			
			dataFolder = projectFolder + "/data/";
			
		}
		catch (Exception e) {
		}
		return dataFolder;
	}

	public static void main(String[] args) throws IOException {
		
		
		String s = findDataFolder.find();
		System.out.print(s);
	}

}
