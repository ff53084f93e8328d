/*
 * Runs as a one-shot Swing tool: the constructor asks for a CSV file and loads it either as a
 * symmetric similarity matrix or as weighted multivariate rows. It then derives a linear ordering
 * by passing the LinearOrderingCompleteLinkage results into OptimalLeafOrdering, and writes the
 * outcome to the input path plus ".ordering.csv". Loading fills the shared fields originaldata and
 * columnnames, plus exactly one of matrixdata or mvdata; the multivariate path also fills weights.
 * The constructor checks which of matrixdata or mvdata is non-null to choose both the distance
 * input and the save routine. Status text builds up in message and is shown in a final dialog
 * before the JVM exits.
 */
package edu.raltetro.geovista.datamining.test;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.util.MathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class LinearOrderingToolkit {

	private JFileChooser fileChooser = new JFileChooser();

	/**
	 * Kept after loading so both save methods can derive the output path from it.
	 */
	private File datafile = null;

	private JFrame f = new JFrame("Linear Ordering with CLO_OPT");

	/**
	 * Values as read from the file, before any normalization or dissimilarity transform; these are
	 * what the output files contain.
	 */
	private float[][] originaldata;

	private double[][] mvdata;

	private float[][] matrixdata;

	private float[] weights;

	private String[] columnnames;

	/**
	 * Grows through loading, timing and saving, and is shown in the closing dialog or the failure
	 * dialog.
	 */
	private String message = "";

	/**
	 * On cancel nothing is assigned, so both data fields stay null and the constructor reports
	 * failure; on any exception both are cleared and the exception text is appended to message.
	 */
	private void loadData() {
		JFileChooser fc = fileChooser;
		try {
			int open = fc.showOpenDialog(f);
			if (open != JFileChooser.APPROVE_OPTION)
				return;

			datafile = new File(fc.getSelectedFile().getAbsolutePath());

			ReadCSVFile csv = new ReadCSVFile(datafile, true);
			//the file follows a matrix form if column number - 1 equals the row number 
			if (csv.rowCount == csv.colCount - 1) {
				// Example: 5 data rows with 6 columns (a label column plus 5 values) is read as a
				// 5×5 matrix; any other shape is treated as multivariate.
				matrixdata = loadMatrixData(csv);
				mvdata = null;
			} else {

				mvdata = loadMvData(csv);
				matrixdata = null;
			}

		} catch (Exception ee) {
			message += "\n" + ee.getMessage();
			mvdata = null;
			matrixdata = null;
			ee.printStackTrace();
		}
	}

	/**
	 * Row 0 of csv.values holds one weight per column and rows 1..n hold observations, hence nrow
	 * = rowCount - 1. Each column is copied transposed so MathUtil can normalize it as one array,
	 * and the result is read back from traverseddata and multiplied by the column weight; e.g. a
	 * normalized 1.5 with weight 2 becomes 3.0.
	 */
	private double[][] loadMvData(ReadCSVFile csv) {

		int nrow = csv.rowCount - 1;
		int ncol = csv.colCount;

		originaldata = new float[nrow][ncol];
		mvdata = new double[nrow][ncol];
		float[][] traverseddata = new float[ncol][nrow];

		weights = new float[ncol];
		columnnames = csv.colName;

		for (int r = 0; r < nrow; r++) {
			for (int c = 0; c < ncol; c++) {
				originaldata[r][c] = Double.valueOf(csv.values[r + 1][c])
						.floatValue();
				traverseddata[c][r] = originaldata[r][c];
			}
		}

		for (int c = 0; c < ncol; c++) {
			weights[c] = Double.valueOf(csv.values[0][c]).floatValue();
			MathUtil.normalizingMeanStdDev(traverseddata[c], false);

			message += columnnames[c] + " (weight= " + weights[c] + ")\n";

		}

		for (int r = 0; r < nrow; r++) {
			for (int c = 0; c < ncol; c++) {
				mvdata[r][c] = traverseddata[c][r] * weights[c];

			}
		}
		message += "Multivariate data loaded (" + nrow + " rows, " + ncol + " variables)\n";
		message += "\nEach variable is normalized to Z values (i.e. zero mean & unit variance) and multiplies its weight";
		System.out.println(message);

		return mvdata;

	}

	/**
	 * The first CSV column holds row labels and is skipped by reading at c + 1, so columnnames[0]
	 * is the label header. Similarities become dissimilarities as max - value with a zero
	 * diagonal, so the largest similarity maps to distance 0; e.g. max 10 and similarity 7 give 3.
	 */
	private float[][] loadMatrixData(ReadCSVFile csv) {

		int nrow = csv.rowCount;
		int ncol = csv.colCount - 1;

		originaldata = new float[nrow][ncol];
		matrixdata = new float[nrow][ncol];

		columnnames = csv.colName;
		// Starts below any value read so the first cell always replaces it.
		float max = Integer.MIN_VALUE;
		for (int r = 0; r < nrow; r++) {
			for (int c = 0; c < ncol; c++) {

				originaldata[r][c] = Double.valueOf(csv.values[r][c + 1])
						.floatValue();
				if(originaldata[r][c] > max){
					max = originaldata[r][c]; 
				}
			}
		}
		
		message += "Similarity matrix loaded (" + nrow + " rows, " + ncol + " columns)\n +"
				+ "\t\t\tmaximum value = "+ max; 
		//transform to dissimilarity
		for (int r = 0; r < nrow; r++) {
			matrixdata[r][r] = 0;
			for (int c = r + 1; c < ncol; c++) {
				// Float.compare demands exact equality, so any mismatch stops loading; the null
				// return makes loadData set matrixdata to null and the constructor then reports
				// failure.
				int comparison = Float
						.compare(originaldata[r][c],originaldata[c][r]);
				if (comparison != 0) {
					System.err.println ("The matrix is not symetric");
					message += "\n The matrix is not symetric.\n\n";
					return null; 
				}

				matrixdata[r][c] = max-originaldata[r][c]; 
				matrixdata[c][r] = matrixdata[r][c];
			}
		}

		return matrixdata;

	}

	/**
	 * Asks for a data file, derives the CLO_OPT ordering and saves the result
	 * next to the input file.
	 */
	public LinearOrderingToolkit() {

		// Must run first: everything below depends on which data field loadData left non-null.
		this.loadData();

		if (mvdata == null && matrixdata == null) {
			JOptionPane.showMessageDialog(null, "File cannot be loaded. \n\n "
					+ message);
			System.exit(1);
			return;
		}
		
		Date date = new Date();
		long start = date.getTime();

		// Only this second timestamp is used as the start of the timed ordering step.
		date = new Date();
		start = date.getTime();
		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		OptimalLeafOrdering optclo = new OptimalLeafOrdering();

		if (matrixdata != null) {
			clo.setDistanceMatrix(matrixdata, null);
			// The optimal leaf ordering takes the complete-linkage ordering and encoding; in the
			// matrix case it gets null instead of row data plus the dissimilarity matrix.
			optclo
					.setData(clo.getOrderingResult(), clo.getEncodingResult(),
							null, matrixdata, "CLO");
		} else if (mvdata != null) {
			clo.setData(mvdata);
			// Builds the full n×n Euclidean distance matrix over the weighted, normalized rows, so
			// memory grows with the square of the row count.
			float[][] diss = new float[mvdata.length][mvdata.length];
			for (int i = 0; i < mvdata.length; i++) {
				for (int k = 0; k < mvdata.length; k++) {
					diss[i][k] = (float) MathUtil.getEuclideanDistance(
							mvdata[i], mvdata[k]);
				}
			}
			optclo
					.setData(clo.getOrderingResult(), clo.getEncodingResult(),
							mvdata, diss, "CLO");
		}
		date = new Date();
		message +=  "\n\nOrdering derived (time = " + (date.getTime() - start) + " miliseconds)\n";

		// Both save methods read entry i as the index of the row placed at position i.
		int orderedIDs[] = optclo.getOrderingResult();
		
		if (mvdata != null) {
			this.saveMvOrderingResult(orderedIDs);
		} else if (matrixdata != null) {
			this.saveMatrixOrderingResult(orderedIDs);
		}

	}

	/**
	 * Inverts the permutation so each input row can be written with its position: orderedIDs
	 * {2,0,1} gives IDsOrdering[2]=0, [0]=1, [1]=2.
	 */
	private void saveMvOrderingResult(int[] orderedIDs) {
		
		int[] IDsOrdering = new int[orderedIDs.length]; 
		for(int i=0;i<orderedIDs.length;i++){
			IDsOrdering [orderedIDs[i]] = i; 
		}
		
		// The false flag truncates any existing result file instead of appending.
		File resultfile = new File(datafile.getAbsolutePath()+".ordering.csv");
		try {
			PrintWriter exportFile = new PrintWriter(new FileOutputStream(
					resultfile, false));
			
			message += "\nFile saved to \t\t" + resultfile; 


			//descriptions of the output
			String desc = "Ordering created with the CLO_OPT method. \nSee ALDEN and BRISCOE (2006) Spatial ordering and encoding for geographic data mining and visualization. Journal of Intelligent Information Systems. vol. 27. pp.243-266.";
			exportFile.print(desc);
			exportFile.println();
			exportFile.println();

			desc = "The last column represents the ordering positions for the rows based on the Euclidean distance between rows. ";
			exportFile.print(desc);
			exportFile.println();
			exportFile.println();

			desc = "The input data is normalized to Z values and multiplies its weight before deriving the ordering.\n";
			exportFile.print(desc);
			exportFile.println();
			exportFile.println();

			//column names
			for (int c = 0; c < mvdata[0].length; c++) {
				exportFile.print(columnnames[c]+"(w="+weights[c]+")"+",");
			}
			exportFile.print("CLO_OPT");
			exportFile.println();

			for (int r = 0; r < originaldata.length; r++) {
				for (int c = 0; c < originaldata[0].length; c++) {
					exportFile.print(originaldata[r][c] + ",");
				}
				exportFile.print(IDsOrdering[r]);
				exportFile.println();

			}

			exportFile.flush();

			exportFile.close();

		} catch (Exception ee) {
			ee.printStackTrace();
			JOptionPane.showMessageDialog(f, ee.getMessage());
			System.exit(1);
		}
	
		// Reached only after a successful write, since the error path exits with status 1.
		JOptionPane.showMessageDialog(f, message);
		System.exit(0);

	}
	
	/**
	 * Writes the original similarities with rows and columns both permuted. Names are looked up at
	 * orderedIDs + 1 because columnnames[0] is the label header; e.g. orderedIDs {2,0,1} gives
	 * header label, name 3, name 1, name 2.
	 */
	private void saveMatrixOrderingResult(int[] orderedIDs){
		
		File resultfile = new File(datafile.getAbsolutePath()+".ordering.csv");
		try {
			PrintWriter exportFile = new PrintWriter(new FileOutputStream(
					resultfile, false));
			
			message += "\nFile saved to \t\t" + resultfile; 
			
			//descriptions of the output
			String desc = "The ordering is created with the CLO_OPT method. \nSee ALDEN and BRISCOE (2006) Spatial ordering and encoding for geographic data mining and visualization. Journal of Intelligent Information Systems. vol. 27. pp.243-266.";
			exportFile.print(desc);
			exportFile.println();
			exportFile.println();

			desc = "The columns and rows of the matrix are re-ordered ";
			exportFile.print(desc);
			exportFile.println();
			exportFile.println();

			exportFile.print(columnnames[0]);
			for(int c=0;c<orderedIDs.length;c++){
				exportFile.print(","+columnnames[orderedIDs[c]+1]);
			}
			exportFile.println();
			
			for (int r = 0; r < orderedIDs.length; r++) {
				
				exportFile.print(columnnames[orderedIDs[r]+1]);
				
				for (int c = 0; c < orderedIDs.length; c++) {
					exportFile.print(","+originaldata[orderedIDs[r]][orderedIDs[c]]);
				}
				
				exportFile.println();

			}

			exportFile.flush();

			exportFile.close();

		} catch (Exception ee) {
			ee.printStackTrace();
			JOptionPane.showMessageDialog(f, ee.getMessage());
			System.exit(1);
		}
	
		JOptionPane.showMessageDialog(f, message);
		System.exit(0);

	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {

		// All work, including exiting the JVM, happens inside the constructor.
		new LinearOrderingToolkit();
		
	}

}
