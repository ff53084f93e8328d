/*
 * Writes a two-record dBase table with one character and two numeric fields, then reads it back
 * with DBaseFile. It checks the counts, the field names, the field types and each field's column
 * of values.
 */
package edu.raltetro.geovista.db.dbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.io.geog.ShapefileTestWriter;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBaseFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the table the way MapletMaster.addDataLayer does: names from getDataSet()[0], then
	 * each field's type and data array. A null number is written as asterisks.
	 */
	@Test
	public void characterAndNumericFieldsAreReadPerRecord() throws IOException {
		File base = new File(tmp.getRoot(), "counties");
		// Widths 10, 8 and 9, with 3 decimals on RATE; the second record's POP is all asterisks,
		// the null form.
		ShapefileTestWriter.writeDbf(base, new String[] { "NAME", "POP", "RATE" },
				new char[] { 'C', 'N', 'N' }, new int[] { 10, 8, 9 }, new int[] { 0, 0, 3 },
				new String[][] { { "Richland", "384504", "12.125" }, { "Lexington", "********", "-0.500" } });

		DBaseFile dbf = new DBaseFile(base.getPath() + ".dbf");
		assertEquals(2, dbf.getNumRecords());
		assertEquals(3, dbf.getNumFields());
		assertArrayEquals(new String[] { "NAME", "POP", "RATE" }, (String[]) dbf.getDataSet()[0]);

		assertEquals('C', dbf.getRecordDiscriptor(0).getFieldType());
		assertArrayEquals(new String[] { "Richland", "Lexington" },
				(String[]) dbf.getRecordDiscriptor(0).getDataArray());
		assertEquals('N', dbf.getRecordDiscriptor(1).getFieldType());
		// A numeric field without decimals comes back as int[], and the asterisk null reads as 0.
		assertArrayEquals(new int[] { 384504, 0 }, (int[]) dbf.getRecordDiscriptor(1).getDataArray());
		// With decimals the column is double[]; zero tolerance holds because 12.125 and -0.5 are
		// exact in binary.
		assertArrayEquals(new double[] { 12.125, -0.5 },
				(double[]) dbf.getRecordDiscriptor(2).getDataArray(), 0);
	}
}
