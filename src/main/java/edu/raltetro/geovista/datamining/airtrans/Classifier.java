package edu.raltetro.geovista.datamining.airtrans;

/**
 * Class breaks over all cells of a matrix. classify(n, method, userBreaks) makes n classes and
 * getClassBreaks returns n + 1 values {min, t1 .. t(n-1), max}, as MatrixViewer.findColor and the
 * Legend read them. Methods (the codes of RMx): 1 equal intervals of the value range; 2 user
 * intervals, userBreaks holding the n - 1 widths of the first classes as fractions of the range
 * (the last class takes the rest); 3 user breaks, userBreaks holding the n - 1 thresholds as
 * fractions of the range.
 */
public class Classifier {

	private String name;
	private double[][] data;
	private MatrixStats stats;
	private double[] breaks;

	public Classifier(String name, double[][] data) {
		this.name = name;
		this.data = data;
		stats = new MatrixStats(data, false);
	}

	public void classify(int numClasses, int method, double[] userBreaks) {
		double min = stats.count == 0 ? 0 : stats.min;
		double range = stats.count == 0 ? 0 : stats.max - min;
		breaks = new double[numClasses + 1];
		double acc = 0;
		for (int i = 1; i < numClasses; i++) {
			if (method == RMx.USER_DEFINED_INTERVALS) {
				acc += userBreaks[i - 1];
			} else if (method == RMx.USER_DEFINED_BREAKS) {
				acc = userBreaks[i - 1];
			} else {
				acc = i / (double) numClasses;
			}
			breaks[i] = min + acc * range;
		}
		breaks[0] = min;
		breaks[numClasses] = min + range;
	}

	public double[] getClassBreaks() {
		return breaks;
	}

	/** The class of a value: the first break it is below, as MatrixViewer.findColor counts. */
	public int classOf(double value) {
		int i = 1;
		while (i < breaks.length - 1 && !(value < breaks[i])) {
			i++;
		}
		return i - 1;
	}

	public void stats2console() {
		System.out.println(name + " statistics:");
		new MatrixStats(data, true);
		int[] counts = new int[breaks.length - 1];
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < data[r].length; c++) {
				if (!Double.isNaN(data[r][c])) {
					counts[classOf(data[r][c])]++;
				}
			}
		}
		for (int k = 0; k < counts.length; k++) {
			System.out.println("class " + (k + 1) + ": " + breaks[k] + " - " + breaks[k + 1] + ", " + counts[k] + " cells");
		}
	}
}
