/*
 * Lays out shapefile and dBase bytes in memory with ByteBuffer and writes each file whole.
 * writeShapes first walks all records to size each record's content and the file and to find the
 * bounding box, because the header comes first and needs both. It then writes the .shp records and
 * the .shx index entries in one pass. writeDbf sizes the header and the fixed-width records from
 * the field widths, ring builds closed rings, and main combines these into a grid, a point set and
 * a polyline set.
 */
package edu.raltetro.geovista.io.geog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: writes small ESRI shapefile sets (.shp, .shx, .dbf) from the format description.
 * Its main writes a sample set for trying the programs by hand:
 * java -cp "target/classes:target/test-classes" edu.raltetro.geovista.io.geog.ShapefileTestWriter DIR [N]
 * gives DIR/grid.shp (N x N unit squares, polygons; the last one has two parts and a hole) with
 * grid.dbf and grid.csv (ID,NAME,POP,VALUE), DIR/centers.shp (points) and DIR/rows.shp (polylines),
 * each with its .dbf.
 */
public class ShapefileTestWriter {

	/**
	 * Writes base.shp and base.shx. Each record is a list of parts, each a list of [x, y] points;
	 * a point record is one part with one point.
	 */
	public static void writeShapes(File base, int type, double[][][][] records) throws IOException {
		// Content lengths in bytes, kept so the second pass can write them to both files.
		int[] lengths = new int[records.length];
		// Starts at the extremes so any point replaces them; -MAX_VALUE is used because MIN_VALUE
		// is positive. With no records the box keeps these values.
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		// The 100-byte header, to which each record adds its own 8-byte header and its content.
		int total = 100;
		for (int r = 0; r < records.length; r++) {
			int numPoints = 0;
			for (double[][] part : records[r]) {
				for (double[] p : part) {
					box[0] = Math.min(box[0], p[0]);
					box[1] = Math.min(box[1], p[1]);
					box[2] = Math.max(box[2], p[0]);
					box[3] = Math.max(box[3], p[1]);
				}
				numPoints += part.length;
			}
			// A point is the type int plus x and y, 20 bytes. Otherwise the type, box and part and
			// point counts make 44, plus 4 per part start and 16 per point. Square A, one ring of
			// 5 points: 44 + 4 + 80 = 128, so a file holding only it is 100 + 8 + 128 = 236 bytes.
			lengths[r] = type == 1 ? 20 : 44 + 4 * records[r].length + 16 * numPoints;
			total += 8 + lengths[r];
		}
		ByteBuffer shp = header(total, type, box);
		// The index holds one 8-byte entry per record after the same 100-byte header.
		ByteBuffer shx = header(100 + 8 * records.length, type, box);
		for (int r = 0; r < records.length; r++) {
			// The offset is taken before the record is written, so it points at the record header;
			// offsets and lengths are in 16-bit words. The order is set each time because header()
			// and the previous record leave the buffers little-endian.
			shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(lengths[r] / 2);
			// Record numbers count from 1.
			shp.order(ByteOrder.BIG_ENDIAN).putInt(r + 1).putInt(lengths[r] / 2);
			shp.order(ByteOrder.LITTLE_ENDIAN).putInt(type);
			if (type == 1) {
				// Only the first point of the first part is written, and continue skips the
				// polygon layout.
				shp.putDouble(records[r][0][0][0]).putDouble(records[r][0][0][1]);
				continue;
			}
			// Each record carries its own box, found the same way as the file's.
			double[] b = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
			int numPoints = 0;
			for (double[][] part : records[r]) {
				for (double[] p : part) {
					b[0] = Math.min(b[0], p[0]);
					b[1] = Math.min(b[1], p[1]);
					b[2] = Math.max(b[2], p[0]);
					b[3] = Math.max(b[3], p[1]);
				}
				numPoints += part.length;
			}
			shp.putDouble(b[0]).putDouble(b[1]).putDouble(b[2]).putDouble(b[3]);
			shp.putInt(records[r].length).putInt(numPoints);
			// Each part start is the number of points in the parts before it.
			int start = 0;
			for (double[][] part : records[r]) {
				shp.putInt(start);
				start += part.length;
			}
			for (double[][] part : records[r]) {
				for (double[] p : part) {
					shp.putDouble(p[0]).putDouble(p[1]);
				}
			}
		}
		write(new File(base.getPath() + ".shp"), shp.array());
		write(new File(base.getPath() + ".shx"), shx.array());
	}

	private static ByteBuffer header(int length, int type, double[] box) {
		ByteBuffer buf = ByteBuffer.allocate(length);
		// The file code is written big-endian, the buffer's starting order; position 24 skips
		// unused words, which allocate left zero.
		buf.putInt(9994).position(24);
		// The file length is stored in 16-bit words.
		buf.putInt(length / 2);
		// Version and shape type are little-endian, as is everything after them; the box is
		// followed by Z and M ranges left zero up to byte 100.
		buf.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type);
		buf.putDouble(box[0]).putDouble(box[1]).putDouble(box[2]).putDouble(box[3]);
		// The buffer comes back at byte 100, where records begin, and still in little-endian
		// order.
		return buf.position(100);
	}

	/**
	 * Writes base.dbf with 'C' or 'N' fields of the given widths and decimals; rows hold the
	 * values as text.
	 */
	public static void writeDbf(File base, String[] names, char[] types, int[] widths,
			int[] decimals, String[][] rows) throws IOException {
		// One leading byte per record holds the deletion flag.
		int recordLength = 1;
		for (int w : widths) {
			recordLength += w;
		}
		// A 32-byte table header, one 32-byte descriptor per field, and the 0x0D terminator. For
		// NAME, POP and RATE with widths 10, 8 and 9 this gives a 129-byte header and 28-byte
		// records.
		int headerLength = 32 + 32 * names.length + 1;
		// One more byte holds the 0x1A end marker.
		ByteBuffer buf = ByteBuffer.allocate(headerLength + rows.length * recordLength + 1)
				.order(ByteOrder.LITTLE_ENDIAN);
		// The version byte, then the three bytes of the header's update date.
		buf.put((byte) 3).put((byte) 124).put((byte) 1).put((byte) 1);
		buf.putInt(rows.length).putShort((short) headerLength).putShort((short) recordLength);
		for (int f = 0; f < names.length; f++) {
			// Descriptors are placed absolutely: the name from offset 0, the type at 11, the width
			// at 16 and the decimals at 17; bytes not set stay zero.
			buf.position(32 + 32 * f);
			buf.put(names[f].getBytes(StandardCharsets.ISO_8859_1));
			buf.position(32 + 32 * f + 11);
			buf.put((byte) types[f]).position(32 + 32 * f + 16);
			buf.put((byte) widths[f]).put((byte) decimals[f]);
		}
		buf.position(headerLength - 1);
		buf.put((byte) 0x0D);
		for (String[] row : rows) {
			// A space marks the record as not deleted.
			buf.put((byte) ' ');
			for (int f = 0; f < names.length; f++) {
				// Character values are padded on the right and numbers on the left to fill their
				// width.
				String v = types[f] == 'C' ? String.format("%-" + widths[f] + "s", row[f])
						: String.format("%" + widths[f] + "s", row[f]);
				buf.put(v.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		buf.put((byte) 0x1A);
		write(new File(base.getPath() + ".dbf"), buf.array());
	}

	private static void write(File file, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	/**
	 * A ring through the given corners, closed by repeating the first.
	 */
	public static double[][] ring(double... xy) {
		// One slot more than the corners, for the closing point.
		double[][] ring = new double[xy.length / 2 + 1][];
		for (int i = 0; i < xy.length / 2; i++) {
			ring[i] = new double[] { xy[2 * i], xy[2 * i + 1] };
		}
		// The closing point is the same array as the first, not a copy.
		ring[xy.length / 2] = ring[0];
		return ring;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args[0]);
		dir.mkdirs();
		// The grid side defaults to 10.
		int n = args.length > 1 ? Integer.parseInt(args[1]) : 10;
		double[][][][] squares = new double[n * n][][][];
		double[][][][] centers = new double[n * n][][][];
		double[][][][] rows = new double[n][][][];
		String[][] values = new String[n * n][];
		String[] names = { "NAME", "POP", "VALUE" };
		try (PrintWriter csv = new PrintWriter(new File(dir, "grid.csv"))) {
			csv.println("ID,NAME,POP,VALUE");
			for (int i = 0; i < n * n; i++) {
				int x = i % n;
				int y = i / n;
				// clockwise outer ring
				squares[i] = new double[][][] { ring(x, y, x, y + 1, x + 1, y + 1, x + 1, y) };
				centers[i] = new double[][][] { { { x + 0.5, y + 0.5 } } };
				// 37 * i % 500 is evaluated before the addition, so POP runs from 1000 to 1499;
				// cell 20 gives 1000 + 740 % 500 = 1240.
				values[i] = new String[] { "cell" + i, String.valueOf(1000 + 37 * i % 500),
						String.format("%.2f", Math.sin(x) + Math.cos(y) + x * 0.1) };
				csv.println(i + "," + String.join(",", values[i]));
			}
		}
		// the last cell gets a counterclockwise hole and a second part outside the grid
		int x = n - 1;
		// Replaces the last cell, whose x equals its y because it is the corner at (n - 1, n - 1).
		squares[n * n - 1] = new double[][][] {
				ring(x, x, x, x + 1, x + 1, x + 1, x + 1, x),
				ring(x + 0.25, x + 0.25, x + 0.75, x + 0.25, x + 0.75, x + 0.75, x + 0.25, x + 0.75),
				ring(n + 1, 0, n + 1, 1, n + 2, 1, n + 2, 0) };
		String[][] rowValues = new String[n][];
		for (int y = 0; y < n; y++) {
			// Each row is one polyline of n + 1 points from x 0 to n, wavering around the row's
			// middle.
			double[][] line = new double[n + 1][];
			for (int k = 0; k <= n; k++) {
				line[k] = new double[] { k, y + 0.5 + 0.2 * Math.sin(k) };
			}
			rows[y] = new double[][][] { line };
			rowValues[y] = new String[] { "row" + y, String.valueOf(y), "0" };
		}
		char[] types = { 'C', 'N', 'N' };
		int[] widths = { 12, 8, 10 };
		int[] decimals = { 0, 0, 2 };
		writeShapes(new File(dir, "grid"), 5, squares);
		writeDbf(new File(dir, "grid"), names, types, widths, decimals, values);
		writeShapes(new File(dir, "centers"), 1, centers);
		// The points reuse the grid's values, one per cell, and the rows get their own values with
		// VALUE 0.
		writeDbf(new File(dir, "centers"), names, types, widths, decimals, values);
		writeShapes(new File(dir, "rows"), 3, rows);
		writeDbf(new File(dir, "rows"), names, types, widths, decimals, rowValues);
	}
}
