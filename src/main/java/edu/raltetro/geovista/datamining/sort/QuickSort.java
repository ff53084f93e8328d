/*
 * Reverses a slice of a Sortable array in place, including both ends.
 */
package edu.raltetro.geovista.datamining.sort;

public class QuickSort {
	public static void reverse (Sortable [] elements, int low_inclusive, int high_inclusive) {
		int left, right;
		Sortable e;
		int len = high_inclusive-low_inclusive+1;
		int half = len / 2;
		e = null;		
		// Swaps mirrored pairs; an odd-length slice keeps its middle.
		for (left=low_inclusive;left<low_inclusive+half;left++) {
			right = high_inclusive-(left-low_inclusive);			
			e = elements[left];
			elements[left] = elements[right];
			elements[right] = e;
		}
	}
}
