/*
 * Checks QuickSortInt and QuickSortDouble: their mains print the same sample in ascending order,
 * and sort_old, sort and reverse act on inclusive index ranges. runMain captures System.out around
 * a call and returns the trimmed output split into lines.
 */
package edu.raltetro.geovista.datamining.sort;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class QuickSortTest {

	private static String[] runMain(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			// Restored in finally, so a main that throws does not leave later tests writing into
			// the buffer.
			System.setOut(old);
		}
		return out.toString().trim().split("\\R");
	}

	@Test
	public void mainsPrintTheSampleInAscendingOrder() {
		String[] doubles = runMain(() -> QuickSortDouble.main(new String[0]));
		String[] ints = runMain(() -> QuickSortInt.main(new String[0]));
		assertEquals(156, ints.length);
		assertEquals(ints.length, doubles.length);
		assertEquals("21001", ints[0]);
		assertEquals("54109", ints[ints.length - 1]);
		for (int i = 1; i < ints.length; i++) {
			assertTrue(Integer.parseInt(ints[i - 1]) <= Integer.parseInt(ints[i]));
			assertEquals(Double.parseDouble(ints[i]), Double.parseDouble(doubles[i]), 0);
		}
	}

	@Test
	public void partitionSortSortsASubRangeOnly() {
		int[] ints = { 9, 5, 7, 5, 1, 8, 3, 0 };
		double[] doubles = { 9, 5, 7, 5, 1, 8, 3, 0 };
		// Indices 1 to 6 inclusive hold 5,7,5,1,8,3 and become 1,3,5,5,7,8, while indices 0 and 7
		// keep 9 and 0.
		QuickSortInt.sort_old(ints, 1, 6);
		QuickSortDouble.sort_old(doubles, 1, 6);
		assertArrayEquals(new int[] { 9, 1, 3, 5, 5, 7, 8, 0 }, ints);
		assertArrayEquals(new double[] { 9, 1, 3, 5, 5, 7, 8, 0 }, doubles, 0);
	}

	@Test
	public void outOfRangeRequestLeavesTheArrayAlone() {
		int[] ints = { 3, 2, 1 };
		// 3 is one past the last index; output is captured so that anything printed stays off the
		// console.
		runMain(() -> QuickSortInt.sort(ints, 0, 3));
		assertArrayEquals(new int[] { 3, 2, 1 }, ints);
	}

	@Test
	public void reverseKeepsTheMiddleOfAnOddRange() {
		double[] doubles = { 0, 1, 2, 3, 4, 5, 6 };
		// Indices 2 to 6 inclusive are reversed, and index 4, the centre, keeps its 4.
		QuickSortDouble.reverse(doubles, 2, 6);
		assertArrayEquals(new double[] { 0, 1, 6, 5, 4, 3, 2 }, doubles, 0);
		int[] ints = { 0, 1, 2, 3 };
		QuickSortInt.reverse(ints, 0, 3);
		assertArrayEquals(new int[] { 3, 2, 1, 0 }, ints);
	}
}
