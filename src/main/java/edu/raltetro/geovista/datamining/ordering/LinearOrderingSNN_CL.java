/*
 * Hands all the work to one LinearOrderingCompleteLinkage kept for the object's life. setData
 * turns the rows into SNN dissimilarities and passes them with the raw rows, and every getter
 * reads that instance's results.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * Complete-linkage ordering (LinearOrderingCompleteLinkage) on the shared-nearest-neighbour
 * dissimilarity of the rows; x,y come from columns 0 and 1.
 */
public class LinearOrderingSNN_CL implements LinearOrderingInterface {

	private int k;
	private LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();

	public LinearOrderingSNN_CL(int k) {
		this.k = k;
	}

	public void setData(double[][] data) {
		// k was fixed at construction; GenericSNN clamps it to the number of rows minus one.
		clo.setDistanceMatrix(GenericSNN.getSnnDissimilarityMatrix(data, k), data);
	}

	public int[] getOrderingResult() {
		return clo.getOrderingResult();
	}

	public double[] getEncodingResult() {
		return clo.getEncodingResult();
	}

	public String getOrderingMethodName() {
		return "SNN_CLO";
	}

	public String getOrderingDesc() {
		return "SNN Complete-Linkage Ordering (k=" + k + ")";
	}

	public SimpleEdge[] getOrderredEdges() {
		return clo.getOrderredEdges();
	}
}
