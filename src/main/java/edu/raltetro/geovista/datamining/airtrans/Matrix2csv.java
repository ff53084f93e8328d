/*
 * Writes a 2-D double array to a comma-separated text file, one line per second-index value, so
 * matrix[n][m] lands on line m, column n.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class Matrix2csv {
	double[][] matrix;
	String fqName;

	public Matrix2csv(double[][] woot, String filename) {
		matrix = woot;
		fqName = filename;
	}

	public void write() {
		PrintWriter out = null;
		try {
			out = new PrintWriter( 
					new FileOutputStream(fqName));

			for(int m=0; m<matrix[0].length; m++){
				for(int n=0; n<matrix.length; n++){
					out.print(matrix[n][m]+",");
				}
				// Each line ends with one more comma after the last value's own trailing comma.
				out.println(",");
			}

		} catch (FileNotFoundException e) {
			// A file that cannot be opened ends the whole JVM with status 1.
			System.out.println("Error opening the export file "+fqName);
			System.exit(1);
		} catch (IOException e){
			System.out.println("Error writing the export file "+fqName);
		}
		try{ 
			out.close(); 
		} catch(Exception e2){
			System.out.println("Error closing the export file "+fqName);
		}
	}
}
