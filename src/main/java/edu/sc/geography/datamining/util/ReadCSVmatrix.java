package edu.sc.geography.datamining.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Reads a CSV of (row id, column id, value) records into a square float matrix. Each value is
 * stored at both [row][col] and [col][row].
 */
public class ReadCSVmatrix 
{
	public static final int TYPE_NUMBER = 0;
	public static final int TYPE_STRING = 1;

	//total class variable
	private File file = null;
	
	
	
	//data storage class variables: 
	//contains the column names from the first row of the data set.
	public String[] colName;

	//symmetric matrix of the values read from the data set.
	public float[][] values;
	
	public boolean hasColNames = true;
	
	/**
	 * Takes in a file name and the layout of the file.  Parses the file contents
	 * filing the array public String[] colName and public float[][] values
	 * 
	 * @param fileName
	 * @param hasNames
	 * @param matrixsize
	 * @param numColumnsInFile
	 * @param rowIDCol
	 * @param colIDcol
	 * @param valueIdcol
	 */
	public ReadCSVmatrix(String fileName, boolean hasNames,
						 int matrixsize,int numColumnsInFile,
						 int rowIDCol, int colIDcol,int valueIdcol)
	{
		file = new File(fileName);
		hasColNames = hasNames;
		readFile(matrixsize,numColumnsInFile,rowIDCol,colIDcol,valueIdcol);
	}
	/**
	 * Takes in a file and the layout of the file.  Parses the file contents
	 * filing the array public String[] colName and public float[][] values
	 * 
	 * @param file
	 * @param hasNames
	 * @param matrixsize
	 * @param numColumnsInFile
	 * @param rowIDCol
	 * @param colIDcol
	 * @param valueIdcol
	 */
	public ReadCSVmatrix(File file, boolean hasNames,
						 int matrixsize,int numColumnsInFile,
						 int rowIDCol, int colIDcol,int valueIdcol)
	{
		this.file = file;
		hasColNames = hasNames;
		readFile(matrixsize,numColumnsInFile,rowIDCol,colIDcol,valueIdcol);
	}
    
    /**
     * 
     * @param matrixsize
     * @param numColumnsInFile
     * @param rowIDCol
     * @param colIDcol
     * @param valueIdcol
     */
    private void readFile(int matrixsize,int numColumnsInFile,int rowIDCol,int colIDcol,int valueIdcol)
    {
        // Header names land here. A header with more fields than numColumnsInFile fails the
        // read.
        colName = new String[numColumnsInFile];
        // Row and column ids in the data must lie in 0..matrixsize-1. Cells no record names stay
        // 0.
        values = new float[matrixsize][matrixsize];
        Reader r = null;
        try
        {
            //set up the file reader
            r = new FileReader(file);
            StreamTokenizer st = new StreamTokenizer(r);
            // Must run before the header is read so that line ends arrive as tokens.
            setReaderProperties(st);
            
            // read the first line to see if they are data column headers
            if (hasColNames) readColumnNames(st);
  
            // read the file values
            readData(st,matrixsize,numColumnsInFile,rowIDCol,colIDcol,valueIdcol);
            
            //close the file
            r.close();
        }
        catch(Exception ee)
        {
            throw new RuntimeException("Could not read " + file, ee);
        }
    }

    /**
     * 
     * @param st
     * @param matrixsize
     * @param numColumnsInFile
     * @param rowIDcol
     * @param colIDcol
     * @param valuecol
     */
	private void readData(StreamTokenizer st, int matrixsize,
                          int numColumnsInFile, int rowIDcol, int colIDcol,
                          int valuecol)
	{
		// The loop handles the current token, then advances. readColumnNames leaves the first data
		// token already loaded. Without a header the tokenizer starts with no token yet, and the
		// loop simply advances.
		int col = 0; // keeps the column number of the token reading in.
		int row = 0; // keeps the row number of the token reading in.
		try
		{
			String previous = ""; //the previous token string - used to 
			//support multi words values
			
			//temporary string holder to store record values until they
			// are transposed into the 2D values array
			String[] tempvalues = new String[numColumnsInFile];
			int count = 0; // put values into each collum of temp array
			
			while (st.ttype!=st.TT_EOF)
			{
				// Word tokens get a trailing space so multi-word fields join. The trim at the
				// field end drops it.
				if (st.sval != null)
				{
					previous += st.sval + " ";				
				}
				else if (st.ttype == st.TT_NUMBER)
				{
					// Whole numbers are written without a decimal part so Integer.valueOf can
					// parse the ids: 12.0 becomes "12", while 3.5 stays "3.5".
					if (Double.compare(st.nval, (int) st.nval)==0)
					{
						previous += (int) st.nval;
					}
					else
					{
						previous += st.nval;	
					}
				}
				else if (st.ttype == ',' || st.ttype == '\n')
				{
					// A field ends at a comma or at the end of the line.
					tempvalues[count] = previous.trim();
					count ++;
					previous = "";								
				}
				// A record is stored when its end of line or the end of file is reached. A blank line
				// is skipped. Any exception, such as an out-of-range id, fails the read.
				if (st.ttype == '\n' && count == 1 && tempvalues[0].length() == 0)
				{
					count = 0;
				}
				else if (st.ttype == '\n')
				{
					count = 0;
                    
					//note: column/row names are from 0 to N-1
					col = Integer.valueOf(tempvalues[colIDcol]);
					row = Integer.valueOf(tempvalues[rowIDcol]);
                    
					//inserts the col/row record value into the values array
					values[row][col] = Float.valueOf(tempvalues[valuecol]);
                    // A later record for (col,row) overwrites the earlier one in both cells.
                    values[col][row] = values[row][col];
				}
	            
                st.nextToken();
			}
			// A last record without a line end is stored as well.
			if (count > 0 || previous.trim().length() > 0)
			{
				tempvalues[count] = previous.trim();
				col = Integer.valueOf(tempvalues[colIDcol]);
				row = Integer.valueOf(tempvalues[rowIDcol]);
				values[row][col] = Float.valueOf(tempvalues[valuecol]);
				values[col][row] = values[row][col];
			}
		}
		catch(Exception ee)
		{
			throw new RuntimeException(ee);
		}
	}

	/**
	 * reads and fills the colName names from the header of the csv file
	 * 
	 * @param st
	 */
	private void readColumnNames(StreamTokenizer st)
	{
		// Starts at -1 because it is incremented before each store, so the first name goes to
		// index 0.
		int col = -1; // keeps the column for the token reading in.

		try
		{
			String previous = ""; //the previous token string - used to 
			//support multi words values
			
			while (st.ttype!=st.TT_EOF)
			{
				if (st.sval != null)
				{
					previous += st.sval + " ";				
				}
				else if (st.ttype == st.TT_NUMBER)
				{
					// Unlike data fields, header numbers keep their decimal form: 2001 becomes
					// "2001.0".
					previous += st.nval + " ";	
				}
				else if (st.ttype == ',')
				{
					col++;
					colName[col] = previous.trim();
					previous = "";								
				}
				else if (st.ttype == '\n')
				{
					col++;
					colName[col] = previous.trim();
					// Advance past the header's newline so readData starts on the first data
					// token.
					st.nextToken();
					return;								
				}
				st.nextToken();
			}
		}
		catch(Exception ee)
		{
			throw new RuntimeException(ee);
		}
	}

	/**
	 * @return the number of columns in the first line of the file, or -1 on error
	 */
	private int determineDimensionality()
	{
		Reader r = null;
		try
		{
			r = new FileReader(file);
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
			return -1;
		}
		
		StreamTokenizer st = new StreamTokenizer(r);
		setReaderProperties(st);
	    
		// For "a,b,c\n": two commas bring col to 1 and the newline brings it to 2, so 3 is
		// returned.
		int col = -1; // keeps the column for the token reading in.
	
		try
		{
			String previous = ""; //the previous token string - used to 
			//support multi words values
			
			while (st.ttype!=st.TT_EOF)
			{
				if (st.ttype == ',')
				{
					col++;
				}
				else if (st.ttype == '\n')
				{
					col++;
					break;								
				}
				st.nextToken();
			}
			r.close();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
			return -1;
		}    
		return (col+1);
	}

	
	/**
	 * @param st
	 */
	private void setReaderProperties(StreamTokenizer st)
	{
		// Line ends are the only record separator readData sees.
		st.eolIsSignificant(true);
		st.ordinaryChar(':');
	    
	    // These ranges leave space, '"', ',' and the digits out. Commas therefore stay
	    // single-character tokens and digits still start numbers.
	    st.wordChars('!','!');
	    st.wordChars('#','+');
	    // '-' and '.' become word characters, so a value like "-2" arrives as a word with its text
	    // kept as written.
	    st.wordChars('-','/');
	    // This range includes ':', so ':' ends up a word character.
	    st.wordChars(':','~');
	    // The Latin-1 upper half is treated as word characters.
	    st.wordChars(161,255);
	}
	
	/**
	 * prints the column names and the values to the screen
	 *
	 */
	public void printData()
	{
		//print the column names
		if (hasColNames)
		{
			for(int c=0;c<colName.length;c++)
			{
				System.out.print(colName[c] + "\t");
			}
		}
		System.out.println();
		
		//print the values
		for(int r=0;r<values.length;r++)
		{
			for(int c=0;c<values[0].length;c++)
			{
				System.out.print(values[r][c] + "\t");
			}
			System.out.println();
		}
	}
    
    /**
     * writes the column names, row names and data to a comma seperated file which can be read by excel
     * 
     * @param colNames
     * @param rowNames
     * @param data
     * @param filename
     */
    public static void writeToCSV(String[] colNames,String[] rowNames,double[][] data,
				  String filename)
    {
        try
	    {
	        // writeBytes keeps only the low byte of each char, so text outside Latin-1 is altered.
	        FileOutputStream fostream = new FileOutputStream(filename);
	        DataOutputStream p = new DataOutputStream(fostream);  
            String dataStr = "";
            
            //write the collumn names first
            if (colNames != null)
            {
                // colNames must have at least one entry. No cell is added for the row-name column.
                dataStr = colNames[0];
                for(int c=1;c<colNames.length;c++)
                {
                    dataStr += "," + colNames[c];
                }
                dataStr += "\n";
                p.writeBytes(dataStr);
            }
            
            //write each row, preceded by its row name if given
            for(int r=0;r<data.length;r++)
            {
                if (rowNames != null)
                {
                    dataStr = rowNames[r] + "," + data[r][0];
                }
                else 
                {
                    dataStr = data[r][0]+ "";
                }
                
                // Every row is written with the width of data[0].
                for(int c=1;c<data[0].length;c++)
                {
                    dataStr += "," + data[r][c];
                }
                dataStr += "\n";
                p.writeBytes(dataStr);
            }
            
            //close up shop
            p.flush();
            fostream.close();
            p.close();
	    }
	    catch(Exception ee)
	    {
	        ee.printStackTrace();
	    }
    }
	
	/**
	 * removes thousands separator commas and any decimal part from a value
	 * 
	 * @param value
	 * @return
	 */
	private String clearComma(String value)
	{
		System.out.print("\n"+value);
		String retval = value;
		int idx=-1;
		
		//remove the comma as a thousands seperator
		for(idx = retval.lastIndexOf(",");
			idx != -1;
			idx = retval.lastIndexOf(","))
		{
			retval = retval.substring(0, idx) +
			retval.substring(idx+1, retval.length());
		}
		
		//remove any decimal points
		retval = retval.trim();
		idx = retval.lastIndexOf(".");
		if (idx != -1)
		{
			retval = retval.substring(0, idx);
		}
		System.out.print("===>"+retval+"<");
		return retval;
	}
	

}
