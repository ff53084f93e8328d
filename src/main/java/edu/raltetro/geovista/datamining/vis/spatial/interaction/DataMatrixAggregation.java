package edu.raltetro.geovista.datamining.vis.spatial.interaction;

/**
 * Sums or counts table rows into 1D, 2D and 3D arrays indexed by positions in sorted lists of
 * unique keys.
 */
public class DataMatrixAggregation {
	/**
	 * aggregate dim d and collected value in d
	 * output 1 D array containing collected values
	 * leny=dimension the array
	 * valued: column id of the value field, if no specified then count
	 **/
	public static double[] createValueMatrix(String[][] valuesRowCol, int dy,
			String[] uniqueValuesY, int valued) {
		// uniqueValuesY must be sorted in natural String order for binarySearch; rows whose key is
		// missing are skipped. E.g. rows (A,5),(B,2),(A,3) with keys [A,B] give [8,2], or [2,1]
		// when counting.
		int leny = uniqueValuesY.length;

		double[] histValues = new double[leny];

		for (int r = 0; r < valuesRowCol.length; r++) {
			if (valuesRowCol[r][dy] == null)
				continue;

			// find the dimension in the array
			int yid = java.util.Arrays.binarySearch(uniqueValuesY, valuesRowCol[r][dy]);

			// if match then increment row else ignore
			if (yid < 0)
				continue;

			if (valued >= 0) {
				// no value given
				if (valuesRowCol[r][valued] == null)
					continue;

				// A non-numeric value throws NumberFormatException and aborts the whole
				// aggregation; the text "NaN" parses and is skipped below.
				double value = Double.parseDouble(valuesRowCol[r][valued]);

				// ignore NaN values
				if (Double.isNaN(value))
					continue;

				histValues[yid] = histValues[yid] + value;
			} else
				// no field selected
				// just count
				histValues[yid] = histValues[yid] + 1;

		}// end for

		return histValues;
	}// end-createDataMatrix()

	/**
	 * aggregate dim x, dim y and return the matrix of collected/counted value
	 * lenx=dimension on horizontal
	 * leny=dimension on vertical
	 * valued: column id of the value field, if no specified then count
	 **/
	public static double[][] createValueMatrix(String[][] valuesRowCol, int dx,
			String[] uniqueValuesX, int dy, String[] uniqueValuesY, int valued) {
		int lenx = uniqueValuesX.length;
		int leny = uniqueValuesY.length;

		// Indexed [y][x]: the Y keys are rows, the X keys columns.
		double[][] interactionValues = new double[leny][lenx];

		for (int r = 0; r < valuesRowCol.length; r++) {
			if (valuesRowCol[r][dx] == null || valuesRowCol[r][dy] == null)
				continue;

			// find the dimension in the array
			int xid = java.util.Arrays.binarySearch(uniqueValuesX, valuesRowCol[r][dx]);
			int yid = java.util.Arrays.binarySearch(uniqueValuesY, valuesRowCol[r][dy]);

			// if match then increment row else ignore
			if (xid >= 0 && yid >= 0) {
				if (valued >= 0) {
					// no value given
					if (valuesRowCol[r][valued] == null)
						continue;

					double value = Double.parseDouble(valuesRowCol[r][valued]);

					// ignore NaN values
					if (Double.isNaN(value))
						continue;

					interactionValues[yid][xid] = interactionValues[yid][xid] + value;
				} else
					// no field selected
					// just count
					interactionValues[yid][xid] = interactionValues[yid][xid] + 1;

			}// end if
		} // end for

		return interactionValues;
	}// end-createDataMatrix()

	// divide values element-wise by denominators; zero where the denominator is not positive
	public static void normalizeMatrix(double[][] values, double[][] denominators) {
		// Needs at least one row; only the first row's length is compared, and a mismatch returns
		// with values unchanged.
		if (!(values.length == denominators.length && values[0].length == denominators[0].length))
			return;
		System.out.println("data is normalized by another variable");

		for (int r = 0; r < values.length; r++) {
			for (int k = 0; k < values[0].length; k++) {
				// Works in place. E.g. 6/3 gives 2, while a denominator of 0 or below sets the
				// cell to 0.
				if (denominators[r][k] > 0)
					values[r][k] = values[r][k] / denominators[r][k];
				else
					values[r][k] = 0;
			}// end for
		}// end for

	}

	// 3D matrix aggregation
	public static double[][][] createValueMatrix(String[][] valuesRowCol, int dx,
			String[] uniqueValuesX, int dy, String[] uniqueValuesY, int dz, String[] uniqueValuesZ,
			int valued) {
		int lenx = uniqueValuesX.length;
		int leny = uniqueValuesY.length;
		int lenz = uniqueValuesZ.length;

		// Indexed [y][x][z], matching the 2D layout with Z added last; all three key lists must be
		// sorted.
		double[][][] interactionValues = new double[leny][lenx][lenz];
		String svalX;
		String svalY;
		String svalZ;

		for (int r = 0; r < valuesRowCol.length; r++) {
			if (valuesRowCol[r][dx] == null || valuesRowCol[r][dy] == null
					|| valuesRowCol[r][dz] == null)
				continue;

			svalX = valuesRowCol[r][dx];
			svalY = valuesRowCol[r][dy];
			svalZ = valuesRowCol[r][dz];

			// find the dimension in the array
			int xid = java.util.Arrays.binarySearch(uniqueValuesX, svalX);
			int yid = java.util.Arrays.binarySearch(uniqueValuesY, svalY);
			int zid = java.util.Arrays.binarySearch(uniqueValuesZ, svalZ);
			// if match then increment row else ignore
			if (!(xid >= 0 && yid >= 0 && zid >= 0))
				continue;

			if (valued >= 0) {
				// no value given
				if (valuesRowCol[r][valued] == null)
					continue;

				// A non-numeric value throws NumberFormatException and aborts the whole
				// aggregation.
				double value = Double.parseDouble(valuesRowCol[r][valued]);

				// ignore NaN values
				if (Double.isNaN(value))
					continue;

				interactionValues[yid][xid][zid] = interactionValues[yid][xid][zid] + value;
			} else
				// no field selected
				// just count
				interactionValues[yid][xid][zid] = interactionValues[yid][xid][zid] + 1;

		}// end for over all rows

		return interactionValues;
	}// end-createDataMatrix()

}// end of class
