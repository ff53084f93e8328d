/*
 * Parses a comma separated text file into a rectangular table of strings held in public fields,
 * then offers it as a numeric data set or writes tables back out. The constructor reads every
 * non-blank line through splitLine. splitLine splits on commas outside double quotes and uses cell
 * to turn each field into a trimmed string or null. The first line fixes the width. readNumeric
 * and getDataSetByInstances work on the values the constructor left, so they must come after it.
 * The float and int writeToCSV overloads turn their tables into strings and share one text writer.
 */
package edu.raltetro.geovista.datamining.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import edu.sc.geography.datamining.util.ReadCSVmatrix;

/**
 * Reads a comma separated file into a table of strings, with or without a header row. Fields may
 * be quoted ("a, b"). Cells are trimmed, and an empty cell is null. colCount is the number of
 * fields in the first line; shorter rows are filled up with null, longer ones cut. Blank lines
 * are skipped. A file that can't be read is reported and leaves an empty table.
 */
public class ReadCSVFile {

	/**
	 * Counts data rows only; a header row, when there is one, is not included.
	 */
	public int rowCount = 0;

	public int colCount = 0;

	/** the header row, or null when the file has none */
	public String[] colName;

	/** values[row][col], null for an empty cell */
	public String[][] values = new String[0][0];

	public ReadCSVFile(String fileName, boolean hasColNames) {
		this(new File(fileName), hasColNames);
	}

	public ReadCSVFile(File file, boolean hasColNames) {
		// Rows are collected in a list first, because their number is known only at the end of the
		// file.
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader r = new BufferedReader(new FileReader(file));
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() > 0)
					rows.add(splitLine(line));
			}
			r.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (rows.isEmpty())
			return;
		// The width comes from the first non-blank line, which is the header when there is one.
		colCount = rows.get(0).length;
		int first = 0;
		if (hasColNames) {
			colName = new String[colCount];
			for (int c = 0; c < colCount; c++)
				colName[c] = rows.get(0)[c] == null ? "" : rows.get(0)[c];
			first = 1;
		}
		rowCount = rows.size() - first;
		values = new String[rowCount][colCount];
		for (int i = 0; i < rowCount; i++) {
			String[] row = rows.get(i + first);
			// Cells past the end of a short row keep the null they were created with, and extra
			// fields of a long row are dropped. For a width of 3, the row "a,b" gives {a, b,
			// null}.
			System.arraycopy(row, 0, values[i], 0, Math.min(row.length, colCount));
		}
	}

	private static String[] splitLine(String line) {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (quoted) {
				// Inside quotes a doubled quote stands for one quote character, and the index
				// skips its second half, so "say ""hi""" becomes say "hi".
				if (ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (ch == '"')
					quoted = false;
				else
					field.append(ch);
			} else if (ch == '"')
				quoted = true;
			else if (ch == ',') {
				// A comma inside quotes never reaches here, so "a, b",c gives the two fields a, b
				// and c.
				fields.add(cell(field));
				field.setLength(0);
			} else
				field.append(ch);
		}
		// The last field has no comma after it, so it is added here. An empty line would still
		// give one null field, which is why the constructor skips blank lines.
		fields.add(cell(field));
		return fields.toArray(new String[fields.size()]);
	}

	private static String cell(StringBuilder field) {
		// Trimming also strips spaces that were inside quotes.
		String s = field.toString().trim();
		return s.length() == 0 ? null : s;
	}

	/**
	 * Prepares the table for numeric use: an empty cell counts as the number 0.
	 */
	public void readNumeric() {
		for (int i = 0; i < rowCount; i++)
			for (int c = 0; c < colCount; c++)
				if (values[i][c] == null)
					values[i][c] = "0";
	}

	/**
	 * The table as a data set: one instance per row (id = row index), one attribute per column,
	 * named by the header (or COL1, COL2, ...). A cell that is empty or not a number is NaN.
	 */
	public DataSetByInstances getDataSetByInstances() {
		String[] names = new String[colCount];
		for (int c = 0; c < colCount; c++)
			names[c] = colName != null ? colName[c] : "COL" + (c + 1);
		InstanceData[] instances = new InstanceData[rowCount];
		DataElement[] elements = new DataElement[colCount];
		for (int i = 0; i < rowCount; i++) {
			for (int c = 0; c < colCount; c++) {
				// Double.parseDouble throws on a null cell as well as on text that is not a
				// number, so both cases end up as NaN.
				double v = Double.NaN;
				try {
					v = Double.parseDouble(values[i][c]);
				} catch (Exception e) {
					// empty or not a number
				}
				elements[c] = new DataElement(v);
			}
			// Each row becomes one instance, and its last argument is the row index.
			instances[i] = new InstanceData(elements, 0, 0, i);
		}
		return new DataSetByInstances(instances, names);
	}

	/**
	 * Writes an optional header line and the rows, each preceded by its row name if row names are
	 * given (colNames then holds a name for that column too).
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames, double[][] data, String filename) {
		ReadCSVmatrix.writeToCSV(colNames, rowNames, data, filename);
	}

	public static void writeToCSV(String[] colNames, String[] rowNames, float[][] data, String filename) {
		// Each value becomes its String.valueOf text, so 1.5f is written as 1.5 and 7 as 7.
		String[][] s = new String[data.length][];
		for (int r = 0; r < data.length; r++) {
			s[r] = new String[data[r].length];
			for (int c = 0; c < data[r].length; c++)
				s[r][c] = String.valueOf(data[r][c]);
		}
		writeToCSV(colNames, rowNames, s, filename);
	}

	public static void writeToCSV(String[] colNames, String[] rowNames, int[][] data, String filename) {
		String[][] s = new String[data.length][];
		for (int r = 0; r < data.length; r++) {
			s[r] = new String[data[r].length];
			for (int c = 0; c < data[r].length; c++)
				s[r][c] = String.valueOf(data[r][c]);
		}
		writeToCSV(colNames, rowNames, s, filename);
	}

	/**
	 * A null cell is written empty. Errors are reported, not thrown.
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames, String[][] data, String filename) {
		try {
			// Cells are written as they are, without quotes, and every line ends in a plain
			// newline.
			PrintWriter p = new PrintWriter(new FileWriter(filename));
			if (colNames != null)
				p.print(String.join(",", colNames) + "\n");
			for (int r = 0; r < data.length; r++) {
				StringBuilder line = new StringBuilder();
				if (rowNames != null)
					line.append(rowNames[r]).append(',');
				for (int c = 0; c < data[r].length; c++) {
					if (c > 0)
						line.append(',');
					if (data[r][c] != null)
						line.append(data[r][c]);
				}
				p.print(line + "\n");
			}
			p.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
