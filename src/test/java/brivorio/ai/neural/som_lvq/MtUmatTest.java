/*
 * Checks the U-matrix values MtUmat computes against hand-worked numbers for a rect map and a hexa
 * map, then the median, average and scale options, and how MtSammon and MtVisual read MtUmatInfo.
 * A map of xdim by ydim units gives a grid of (2 * xdim - 1) by (2 * ydim - 1) cells indexed
 * [x][y]. Unit cells sit at even indices and the cells between neighbours at odd ones.
 */
package brivorio.ai.neural.som_lvq;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MtUmatTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 4x3 rect map with a jump between columns 1 and 2 in rows 1 and 2. */
	static final String RECT = "3 rect 4 3 bubble\n0 0 0 A\n1 0 0\n2 0 0\n3 0 0 B\n0 1 0\n1 1 0\n5 1 0\n6 1 0\n"
		+ "0 2 0 C\n1 2 0\n5 2 0\n6 2 0 D\n";
	/** A 3x3 hexa map, its odd row shifted right. */
	static final String HEXA = "2 hexa 3 3 bubble\n0 0 A\n1 0\n2 0\n0 1\n1 1\n5 1\n0 2\n1 2\n2 2 B\n";

	/**
	 * Writes the text to a file in the temporary folder and reads it back as MtEntries.
	 */
	static MtEntries codes(TemporaryFolder tmp, String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return new MtEntries(f.getPath());
	}

	static final float R2 = (float) Math.sqrt(2);

	/** Distances between neighbours, the rect diagonals over sqrt(2), unit cells the mean of their 4 cells. */
	@Test
	public void rectByHand() throws IOException {
		MtUmat umat = new MtUmat();
		final int[] heard = { 0 };
		// Counts the events fired; setCodes must fire exactly one.
		umat.addUmatListener(e -> heard[0]++);
		umat.setCodes(codes(tmp, "rect.cod", RECT));
		assertEquals(1, heard[0]);
		MtUmatrix u = umat.getUmatInfo().umat;
		// 4 by 3 units give 2 * 4 - 1 = 7 columns and 2 * 3 - 1 = 5 rows.
		assertEquals(7, u.uxdim);
		assertEquals(5, u.uydim);
		float[][] v = u.uvalue;
		// Cell (1,0) lies between units (0,0) and (1,0), whose codes differ by 1 in x.
		assertEquals(1, v[1][0], 1e-6f);
		// Cell (4,1) lies between unit (2,0), code (2,0,0), and unit (2,1), code (5,1,0): sqrt(9 +
		// 1).
		assertEquals((float) Math.sqrt(10), v[4][1], 1e-6f);
		// Cell (3,1) takes the two diagonals of units (1,0) to (2,1), sqrt(17), and (2,0) to
		// (1,1), sqrt(2), divides each by sqrt(2) and averages them.
		assertEquals(((float) Math.sqrt(17) + R2) / (2 * R2), v[3][1], 1e-6f);
		// unit (2,0): left 1, right 1, below sqrt(10); unit (0,0) in the corner: 1 and 1
		assertEquals((2 + (float) Math.sqrt(10)) / 3, v[4][0], 1e-6f);
		assertEquals(1, v[0][0], 1e-6f);
		// the largest cell, 4 between units (1,2) and (2,2), scales to 1; the smallest, 1, to 0
		assertEquals(1, u.nuvalue[3][4], 1e-6f);
		assertEquals(0, u.nuvalue[1][0], 1e-6f);
		// Unit (2,2) has neighbours at 4, 1 and 1, mean 2, which scales to (2 - 1) / (4 - 1) =
		// 1/3.
		assertEquals(1 / 3f, u.nuvalue[4][4], 1e-6f);
		// Rows of a rect map are one whole step apart.
		assertEquals(1, umat.getUmatInfo().ystep, 0);
	}

	/** On a hexa map the rows between units cross to the shifted row; an inner unit has 6 cells. */
	@Test
	public void hexaByHand() throws IOException {
		MtUmat umat = new MtUmat();
		umat.setCodes(codes(tmp, "hexa.cod", HEXA));
		float[][] v = umat.getUmatInfo().umat.uvalue;
		// row 0 even: (2,0) with (1,1); row 1 odd: (1,1) with (2,2)
		assertEquals(R2, v[3][1], 1e-6f);
		assertEquals(R2, v[3][3], 1e-6f);
		// Cell (3,2) lies between units (1,1) and (2,1) in one row, with codes 1 and 5: 4.
		assertEquals(4, v[3][2], 1e-6f);
		// unit (1,1): 1 and 4 beside it, 1 and sqrt(2) above, 1 and sqrt(2) below
		assertEquals((7 + 2 * R2) / 6, v[2][2], 1e-6f);
		// Hexa rows are sqrt(3)/2 apart, so neighbouring units are equally spaced.
		assertEquals((float) Math.sqrt(0.75), umat.getUmatInfo().ystep, 1e-6f);
	}

	/** median, then average, smooth each cell over its neighbourhood; scale multiplies the values. */
	@Test
	public void smoothingAndScale() throws IOException {
		MtUmat umat = new MtUmat();
		umat.setCodes(codes(tmp, "rect.cod", RECT));
		float[][] v = umat.getUmatInfo().umat.uvalue;
		umat.setMedian(true);
		// corner (6,0), 2.08, with (5,0) 1, (5,1) 2.25, (6,1) sqrt(10): the mean of the middle two
		float[][] m = umat.getUmatInfo().umat.uvalue;
		assertEquals((v[6][0] + v[5][1]) / 2, m[6][0], 1e-6f);
		umat.setAverage(true);
		// Median is turned off, so cell values come from averaging the raw cells alone.
		umat.setMedian(false);
		float[][] a = umat.getUmatInfo().umat.uvalue;
		// Corner (0,0) averages its 2 by 2 neighbourhood, and edge cell (3,0) its 3 by 2 one.
		assertEquals((v[0][0] + v[1][0] + v[0][1] + v[1][1]) / 4, a[0][0], 1e-6f);
		assertEquals((v[2][0] + v[3][0] + v[4][0] + v[2][1] + v[3][1] + v[4][1]) / 6, a[3][0], 1e-6f);
		umat.setAverage(false);
		float[] nu = umat.getUmatInfo().umat.nuvalue[3];
		umat.setScale(2);
		assertEquals(2 * v[3][1], umat.getUmatInfo().umat.uvalue[3][1], 1e-6f);
		// Scaling multiplies uvalue, while nuvalue stays the same, since normalizing cancels the
		// factor.
		assertArrayEquals(nu, umat.getUmatInfo().umat.nuvalue[3], 1e-6f);
	}

	/** MtSammon and MtVisual read the unit cells of MtUmat's info. */
	@Test
	public void sammonAndVisualTakeUmatInfo() throws IOException {
		MtEntries codes = codes(tmp, "hexa.cod", HEXA);
		MtUmat umat = new MtUmat();
		umat.setCodes(codes);
		MtUmatInfo info = umat.getUmatInfo();
		MtSammon sammon = new MtSammon();
		sammon.setCodes(codes);
		sammon.setUmatInfo(info);
		sammon.setIterationLength(5);
		sammon.iterate();
		double[] uv = sammon.getUmatValues();
		for (int k = 0; k < 9; k++)
			assertEquals(1 - info.umat.nuvalue[2 * (k % 3)][2 * (k / 3)], uv[k], 1e-6);
		MtVisual visual = new MtVisual();
		visual.setCodes(codes);
		visual.setUmatInfo(info);
		visual.setData(codes(tmp, "data.dat", "2\n5 1.1 X\n0.1 0 Y\n"));
		// (5, 1.1) falls on unit (2,1): doubled (4,2), the odd row shifted a step
		assertEquals(5, visual.getXCoordinates()[0], 1e-6);
		// y is the doubled row 2 times ystep.
		assertEquals(2 * info.ystep, visual.getYCoordinates()[0], 1e-6);
		// z is the U-matrix value of the unit's cell (4, 2); the second sample falls on unit
		// (0,0).
		assertEquals(info.umat.uvalue[4][2], visual.getZCoordinates()[0], 1e-6);
		assertEquals(info.umat.uvalue[0][0], visual.getZCoordinates()[1], 1e-6);
	}
}
