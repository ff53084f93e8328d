/*
 * Loads a whole .dbf file into memory and fills one DBaseFieldDescriptor per field, in column
 * order. The header pass finds each field's offset within a record by adding up the widths of the
 * fields before it. The record pass then cuts each field's text out of every record and lets the
 * descriptor parse it. getDataSet packs the names and arrays for callers.
 */
package edu.raltetro.geovista.db.dbase;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Reads a dBase III table (.dbf), such as the attribute table of a shapefile. The 32-byte header
 * gives the record count, header length and record length (little-endian); 32-byte field
 * descriptors follow up to a 0x0D byte; then fixed-width records, each starting with a deletion
 * flag. All records are kept, so record i matches shape i.
 */
public class DBaseFile {

	private int numRecords;
	private DBaseFieldDescriptor[] fields;

	public DBaseFile(String fileName) throws IOException {
		byte[] bytes = Files.readAllBytes(Paths.get(fileName));
		ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (bytes.length < 32) {
			throw new IOException("Not a dBase file: " + fileName);
		}
		numRecords = buf.getInt(4);
		// Lengths are unsigned 16-bit values, hence the mask.
		int headerLength = buf.getShort(8) & 0xFFFF;
		int recordLength = buf.getShort(10) & 0xFFFF;

		ArrayList<DBaseFieldDescriptor> list = new ArrayList<DBaseFieldDescriptor>();
		// each record starts with its deletion flag, so the first field is at offset 1
		int offset = 1;
		// A descriptor is read only if all 32 of its bytes lie within the header.
		for (int p = 32; p + 32 <= headerLength && bytes[p] != 0x0D; p += 32) {
			// Names take 11 bytes padded with NUL; ISO-8859-1 maps each byte to one char, so
			// offsets stay exact.
			String name = new String(bytes, p, 11, StandardCharsets.ISO_8859_1);
			int nul = name.indexOf('\0');
			if (nul >= 0) {
				name = name.substring(0, nul);
			}
			int length = bytes[p + 16] & 0xFF;
			list.add(new DBaseFieldDescriptor(name.trim(), (char) bytes[p + 11], offset, length,
					bytes[p + 17] & 0xFF, numRecords));
			offset += length;
		}
		fields = list.toArray(new DBaseFieldDescriptor[list.size()]);

		for (int r = 0; r < numRecords; r++) {
			// Records follow the header back to back, recordLength apart; deleted records are read
			// like the rest.
			int start = headerLength + r * recordLength;
			for (DBaseFieldDescriptor field : fields) {
				field.setValue(r, new String(bytes, start + field.getOffset(), field.getLength(),
						StandardCharsets.ISO_8859_1));
			}
		}
	}

	public int getNumRecords() {
		return numRecords;
	}

	public int getNumFields() {
		return fields.length;
	}

	public DBaseFieldDescriptor getRecordDiscriptor(int field) {
		return fields[field];
	}

	/**
	 * Element 0 is the String[] of field names; element i + 1 is the data array of field i.
	 */
	public Object[] getDataSet() {
		Object[] dataSet = new Object[fields.length + 1];
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getFieldName();
			dataSet[i + 1] = fields[i].getDataArray();
		}
		dataSet[0] = names;
		return dataSet;
	}
}
