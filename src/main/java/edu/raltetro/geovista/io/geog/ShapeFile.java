/*
 * Loads the whole file into a ByteBuffer and switches its byte order around each read to match the
 * mixed layout. The loop walks from record to record by each record's stated content length.
 * readRecord turns the bytes after each record header into one of the record types, which are
 * collected in data for getData.
 */
package edu.raltetro.geovista.io.geog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Reads an ESRI shapefile (.shp): the 100-byte header (file code and length big-endian; version,
 * shape type and bounding box little-endian), then the records, each a big-endian record number
 * and content length followed by little-endian content. Point, polyline and polygon records (and
 * the x/y part of their Z and M variants) are kept in file order; a null shape becomes an empty
 * record of the file's type so record i still matches row i of the .dbf.
 */
public class ShapeFile {

	private ShapeFileHeader fileHeader;
	private Vector data = new Vector();

	public ShapeFile(String fileName) throws IOException {
		ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(Paths.get(fileName)));
		// A new ByteBuffer is big-endian, so the file code 9994 is read in the order the format
		// stores it.
		if (buf.limit() < 100 || buf.getInt(0) != 9994) {
			throw new IOException("Not a shapefile: " + fileName);
		}
		// the file length is counted in 16-bit words
		int end = Math.min(buf.getInt(24) * 2, buf.limit());
		// From byte 28 on, the header is little-endian.
		buf.order(ByteOrder.LITTLE_ENDIAN);
		int type = buf.getInt(32);
		double[] box = { buf.getDouble(36), buf.getDouble(44), buf.getDouble(52), buf.getDouble(60) };
		fileHeader = new ShapeFileHeader(type, box);

		int pos = 100;
		// A record needs its 8-byte header inside the stated file length; a trailing stub is
		// ignored.
		while (pos + 8 <= end) {
			buf.order(ByteOrder.BIG_ENDIAN);
			// Content length is also counted in 16-bit words: 10 words mean 20 bytes after the
			// record header.
			int contentLength = buf.getInt(pos + 4) * 2;
			buf.order(ByteOrder.LITTLE_ENDIAN);
			data.add(readRecord(buf, pos + 8, type));
			// The stated length, not what readRecord parsed, moves the position to the next
			// record.
			pos += 8 + contentLength;
		}
	}

	private static Object readRecord(ByteBuffer buf, int pos, int fileType) throws IOException {
		int type = buf.getInt(pos);
		// Shape type 0 is a null shape; it takes the file's type so that an empty record of the
		// right kind keeps the index.
		boolean empty = type == 0;
		if (empty) {
			type = fileType;
		}
		switch (type) {
		case 1: case 11: case 21:
			if (empty) {
				return new ShapeFileRecordPoint(Double.NaN, Double.NaN);
			}
			// The point's x and y follow the 4-byte type; any Z or M values after them are
			// skipped.
			return new ShapeFileRecordPoint(buf.getDouble(pos + 4), buf.getDouble(pos + 12));
		case 3: case 13: case 23:
		case 5: case 15: case 25:
			// box (4 doubles), number of parts, number of points, part starts, points
			int numParts = empty ? 0 : buf.getInt(pos + 36);
			// Offsets count the 4-byte type and the 32-byte box, so the counts sit at 36 and 40
			// and the part starts at 44.
			int numPoints = empty ? 0 : buf.getInt(pos + 40);
			int[] parts = new int[numParts];
			for (int i = 0; i < numParts; i++) {
				parts[i] = buf.getInt(pos + 44 + 4 * i);
			}
			// Points begin after the part starts, 16 bytes each; Z and M arrays after them are not
			// read.
			int p = pos + 44 + 4 * numParts;
			double[][] points = new double[numPoints][2];
			for (int i = 0; i < numPoints; i++) {
				points[i][0] = buf.getDouble(p + 16 * i);
				points[i][1] = buf.getDouble(p + 16 * i + 8);
			}
			// Types 3, 13 and 23 end in 3 and are polylines; 5, 15 and 25 are polygons.
			if (type % 10 == 3) {
				return new ShapeFileRecordPolyLine(parts, points);
			}
			return new ShapeFileRecordPolygon(parts, points);
		default:
			// Any other type, such as multipoint, stops the whole file from loading.
			throw new IOException("Unsupported shape type: " + type);
		}
	}

	public ShapeFileHeader getFileHeader() {
		return fileHeader;
	}

	/**
	 * The records in file order: ShapeFileRecordPoint, ShapeFileRecordPolyLine or
	 * ShapeFileRecordPolygon, according to the shape type.
	 */
	public Vector getData() {
		return data;
	}
}
