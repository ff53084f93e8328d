/*
 * Sorts and reverses slices of double arrays given inclusive bounds. sort passes the slice to
 * Arrays.sort and turns the inclusive high into the exclusive end that method expects. sort_old
 * partitions once around a random pivot and hands both halves to sort. main sorts a fixed list and
 * prints it.
 */
package edu.raltetro.geovista.datamining.sort;

import java.util.Arrays;

public class QuickSortDouble {
	
	public static int comparisons = 0;
	public static	int swaps = 0;
	public static int numbers = 0;
	public static int usedtimes = 0;
	
		public static void sort(double[] elements, int low_inclusive, int high_inclusive) {
		int low = low_inclusive;
		int high = high_inclusive;
		// The check applies only to slices of two or more elements; an out-of-range slice is
		// reported on standard output and left as is. When high is below low-1, the check is
		// skipped and Arrays.sort throws IllegalArgumentException.
		if ( high > low && (low<0 || high>= elements.length)) {
			System.out.println("###QuickSort: low/high out of range (" + low + "," + high + ")" );
			return;
		}
		Arrays.sort(elements, low, high+1);
	}

	
	public static void sort_old(double[] elements, int low_inclusive, int high_inclusive) {
		int low = low_inclusive;
		int high = high_inclusive;
		if ( high > low && (low<0 || high>= elements.length)) {
			System.out.println("###QuickSort: low/high out of range (" + low + "," + high + ")" );
			return;
		}
		if (high > low) {
			int pivot = partition(elements, low, high);
			// The halves go to sort, not sort_old, so recursion stops after one level and
			// Arrays.sort finishes each side.
			sort (elements, low, pivot-1);
			sort(elements, pivot+1, high);
		}	
	}

	private static int partition(double [] elements, int low, int high) {
		// swap randomly selected pivot with the first item
		int pivot = (int) (Math.random() * (high-low) + 0.5) +low;
		swap(elements, low, pivot);
		// elements[low] now holds the pivot value
		// arrange items
		double pivot_item = elements[low];
		int left = low;
		int right = high;
		// left skips items no greater than the pivot, right skips items greater, and out-of-place
		// pairs are swapped. When the scans cross, right rests on a value no greater than the
		// pivot, so the pivot goes there. Example [3,1,4,2] with pivot 3 at low: left stops at 4
		// and right at 2, and the swap gives [3,1,2,4]. The scans then cross with right at 2,
		// giving [2,1,3,4] and returning 2.
		while (left < right) {
			while ((elements[left] <=pivot_item) && left < high) {
				left++;
			}
			while (elements[right] > pivot_item && right >= left) {
				right --;
			}
			if ( left < right) swap (elements,left,right);
		}
		elements[low] = elements [right];	
		elements[right] = pivot_item;		
		return right;
	}

	private  static void swap(double [] a, int left, int right) {
		double temp = a [left];
		a [left] = a[ right];
		a[right]=temp;
	}
	
	public static void reverse (double elements[], int low_inclusive, int high_inclusive) {
		int left, right;
		int len = high_inclusive-low_inclusive+1;
		int half = len / 2;
		double e;
		// Swaps len/2 mirrored pairs from the ends inward, so an odd-length slice keeps its middle
		// element in place.
		for (left=low_inclusive;left<low_inclusive+half;left++) {
			right = high_inclusive-(left-low_inclusive);			
			e = elements[left];
			elements[left] = elements[right];
			elements[right] = e;
		}
	}

		public static void main(String []argu) {
		double[] values = {42127, 42131, 42069, 42047, 42121, 42053, 42023, 42103, 42081, 
				42113, 42085, 42035, 42031, 42079, 42065, 42037, 42027, 42033, 42089, 42097, 
				42019, 42005, 42093, 42119, 42025, 42073, 42107, 42063, 42109, 42007, 42087, 
				42013, 42061, 42021, 42067, 42129, 42003, 42099, 54029, 42125, 54009, 42009, 
				42111, 54069, 42057, 42051, 54051, 42059, 54061, 54077, 54103, 54065, 54057, 
				54049, 54003, 54095, 54027, 54037, 54073, 54033, 54017, 54091, 54107, 54085, 
				54023, 54001, 54093, 54031, 54105, 54041, 54083, 54097, 54021, 54035, 54013, 
				54053, 54071, 54087, 54007, 21089, 54101, 54075, 21135, 54079, 54015, 54039, 
				54011, 54067, 21069, 21043, 21019, 54099, 21205, 54043, 21011, 21127, 21063, 
				54025, 54019, 54005, 21173, 21175, 21049, 21165, 54045, 21115, 54081, 54059, 
				21159, 21197, 21151, 21153, 54089, 21237, 21065, 21079, 54109, 21071, 21195, 
				54063, 21129, 21025, 21137, 54055, 21109, 21045, 54047, 21189, 21203, 21119, 
				21087, 21193, 21199, 21051, 21125, 21131, 21001, 21133, 21207, 21121, 21095, 
				21231, 21235, 21147, 21013, 21057, 21053, 21171, 42049, 42015, 42117, 42123, 
				42115, 42083, 42105, 42039};
		// Sorts the whole array through sort and prints it one value per line, in ascending order.
		QuickSortDouble.sort(values, 0, values.length-1);
		for (int i=0;i<values.length;i++) {
			System.out.println(values[i]);
		}

	}
}
