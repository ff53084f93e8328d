package edu.sc.geography.datamining.data;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;

/**
 * The class is to read in CSV (Comma-Separated-Values) - formatted data, such as Microsoft-Excel's csv document. <br />
 * The class assumes the input file only contains one worksheet of data. <br />
 */
public class GeoCSVReader {
	//Temporarily define the following target variable types
	/**
	 * For integer. NOTE: Double is deemed as double, not integer
	 */
	final static public int TYPE_INTEGER=0x1;
	/**
	 * For float, just like double; however, less accurate. Not ready for use.
	 */
	final static public int TYPE_FLOAT=0x2;//just like double; however, less accurate. Not ready.
	/**
	 * For double.
	 */
	final static public int TYPE_DOUBLE=0x3;
	/**
	 * For string.
	 */
	final static public int TYPE_STRING=0x4;

	/**
	 * See the static field {@link GeoCSVReader} for possible data types. "ID" is presented with data type as {@link GeoCSVReader#TYPE_INTEGER}<br />
	 */
	private int[] types;
	/**
	 * The column names of the worksheet
	 */
	private String[] columnnames;
	/**
	 * Each element contains a column. For {@link GeoCSVReader} integer, the class is a int[]; For double, the class is a double[]; for String, the class is a String[].
	 */
	private Object[] data;

	
	/**
	 * 
	 * @param filename
	 * @param hastypes whether the first line of CSV file specifies the variable types
	 * @param hascolumnnames whether the next line of CSV file (after the types line, if any) specifies the column names
	 */
	public GeoCSVReader( String filename, boolean hastypes, boolean hascolumnnames){
		ReadCSVFile csv=new ReadCSVFile(filename, false);
		int numofrows=csv.rowCount;
		// Header lines are not data. For example, 102 rows with both header lines give 100 data
		// rows.
		if (hastypes) numofrows--;
		if (hascolumnnames) numofrows--;
		// One slot more than the file has columns. Slot 0 is a generated id column, and file
		// column i lands in slot i+1.
		types=new int[csv.colCount+1];
		data=new Object[csv.colCount+1];
		columnnames=new String[csv.colCount+1];
		// r counts the header lines consumed, so data row k is read from csv.values[k+r].
		int r=0; //first row of the real data in the worksheet
		types[0]=TYPE_INTEGER; data[0]=new int[numofrows];
		if (hastypes){
			String[] temprow=csv.values[r];//the first line (1st row) of the CSV file
			//initialize data
			//iterate to create columns to store data
			for (int i=0;i<csv.colCount;i++){//because I have already assigned TYPE_INTEGER to the column (id), so here colCount does not +1
				// Both "integer" and "double" are stored as double[], and TYPE_INTEGER is used
				// only for the id column. Any word other than these two and "string" throws
				// IllegalArgumentException.
				if (temprow[i].equalsIgnoreCase("integer") || temprow[i].equalsIgnoreCase("double")){
					data[i+1]=new double[numofrows];
					types[i+1]=TYPE_DOUBLE;
				}else if (temprow[i].equalsIgnoreCase("string")){
					data[i+1]=new String[numofrows];
					types[i+1]=TYPE_STRING;
				}else throw new IllegalArgumentException("GeoCSVReader, unknown type = "+temprow[i]);
			}
			r++;//for the next row outside "if"
		}else{
			for (int i=0;i<csv.colCount;i++){
				data[i+1]=new String[numofrows];
				types[i+1]=TYPE_STRING;
			}
		}
		//---scan to specify column names
		if (hascolumnnames){
			String[] temprow=csv.values[r];//the row holding the column names
			columnnames[0]="id"; //The column name for the extra column "ID"
			for (int i=0;i<csv.colCount;i++){//because I have already assigned columnnames[0], so here colCount does not +1
				columnnames[i+1]=temprow[i];
			}
			r++;//for the next row outside "if"
		}else{
			//---use default column names: COL1, COL2,...
			columnnames[0]="id";
			for (int i=0;i<csv.colCount;i++){//because I have already assigned columnnames[0], so here colCount does not +1
				columnnames[i+1]="COL"+(i+1);
			}
		}
		//---transfer the data to memory
		for (int row=0;row<numofrows;row++)
			((int[])data[0])[row]=row+1;//the first column-= row number+1
		// Ids above run from 1 to numofrows in file order.
		for (int col=0;col<csv.colCount;col++){
			for (int row=0;row<numofrows;row++){
				// Numeric cells go through Double.valueOf, which ignores surrounding whitespace
				// and throws NumberFormatException on non-numeric text. String cells are trimmed
				// explicitly.
				if (types[col+1]==TYPE_DOUBLE){
					((double[])data[col+1])[row]=Double.valueOf(csv.values[row+r][col]).doubleValue();
				}else{
					((String[])data[col+1])[row]=csv.values[row+r][col].trim();//TODO to see whether a custom String object would be better than the intrisic String object
				}
			}
		}
		
		
		
	}

	
	
}
