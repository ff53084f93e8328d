/*
 * Computes the conditional entropy of the second attribute given the first, over their binned
 * count table, for every ordered pair of attributes of a data set. The matrix is cached until
 * setData is called again. getValues builds value ranges once and a count table per pair, and
 * conditionalEntropy reduces each table to bits.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.OneDRange;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.Util;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * Conditional entropy H(b | a) (bits) of attribute b given attribute a, at [a][b], over their
 * binned count table; smaller means a tells more about b (better).
 */
public class ConditionalEntropyCalculator implements MeasureCalculator {

	private DataSetByInstances data;

	private double[][] values;

	public void setData(DataSetByInstances data) {
		this.data = data;
		values = null;
	}

	public double[][] getValues() {
		if (data == null)
			return null;
		if (values == null) {
			int n = data.getDimSize();
			values = new double[n][n];
			OneDRange[] ranges = Util.constructRanges(data, -1);
			// Unlike chi-square this measure is not symmetric, so both orders of each pair are
			// computed. The diagonal, and any pair lacking a range, stay 0.
			for (int a = 0; a < n; a++)
				for (int b = 0; b < n; b++)
					if (a != b && ranges[a] != null && ranges[b] != null)
						values[a][b] = conditionalEntropy(Util.constructCells(data, a, b, ranges));
		}
		return values;
	}

	/** H(Y|X) = - sum p(x,y) log2 (p(x,y) / p(x)), cells indexed [x][y]. */
	static double conditionalEntropy(int[][] cells) {
		double total = 0;
		double[] px = new double[cells.length];
		for (int x = 0; x < cells.length; x++)
			for (int c : cells[x]) {
				px[x] += c;
				total += c;
			}
		double h = 0;
		for (int x = 0; x < cells.length; x++)
			for (int c : cells[x])
				if (c > 0)
					h -= c / total * Math.log(c / px[x]) / Math.log(2);
		return h;
	}

	public String getName() {
		return "ConditionalEntropy";
	}

	public String getDescription() {
		return "Conditional entropy of each attribute given each other attribute in the data.";
	}

	public boolean isSmallerIsBetter() {
		return true;
	}

	public DataSetByInstances getData() {
		return data;
	}

	public Variable[] getActiveVariables() {
		return null;
	}

	public String toString() {
		return getName();
	}
}
