/*
 * Stores the given arrays as they are. getElement reads the normalized array, and the weights,
 * once set, decide which dimensions are rates.
 */
package edu.raltetro.geovista.datamining.data.HD;

/**
 * One record: its id, its (normalized) values, which the cells and edges read, and its original
 * values. The first constructor argument is the number of records in the data set.
 */
public class BasicInstance implements BasicInstanceInterface {
	private int id;
	private double[] elements;
	private double[] originalElements;
	private BasicCell parentGroup;
	private double[] weights;

	public BasicInstance(int numOfInstances, int id, double[] elements, double[] originalElements) {
		// The arrays are kept, not copied.
		this.id = id;
		this.elements = elements;
		this.originalElements = originalElements;
	}

	public int getId() {
		return id;
	}

	public double getElement(int d) {
		return elements[d];
	}

	/**
	 * The dimension count comes from the normalized array.
	 */
	public int getNumOfDimensions() {
		return elements.length;
	}

	/**
	 * This constructor records no normalization.
	 */
	public Integer getNormalization(int d) {
		return null;
	}

	public void setParentGroup(BasicCell cell) {
		parentGroup = cell;
	}

	/**
	 * Marks rate dimensions: weights[d] is the denominator (such as the population) of the rate in
	 * dimension d, NaN where dimension d is no rate.
	 */
	public void setWeights(double[] weights) {
		this.weights = weights;
	}

	public boolean isRate(int d) {
		// E.g. weights {NaN, 5000}: dimension 0 is no rate, and dimension 1 is a rate with weight
		// 5000.
		return weights != null && !Double.isNaN(weights[d]);
	}

	public double getWeight(int d) {
		// Without weights every dimension weighs 1; with weights, a dimension that is no rate
		// returns NaN.
		return weights == null ? 1 : weights[d];
	}
}
