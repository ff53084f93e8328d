/*
 * Scores a flow by how far its expectation exceeds it, the negation of MeasureSI_MODULARITY, so
 * the methods treat it as a dissimilarity and minimize it.
 */
package edu.sc.geography.datamining.regionization.si;

/**
 * Modularity as a measure to minimize: expected flow minus actual flow. Between two units it is a
 * dissimilarity; regions are cut to make it as small as possible.
 */
public class MeasureSI_MODULARITY_MIN extends MeasureSI {

	protected double measure(double flow, double expectation) {
		// Flow 12 against an expectation of 8 gives -4, the opposite sign of the maximizing form.
		return expectation - flow;
	}

	public boolean isDissimillarityForClustering() {
		return true;
	}

	public boolean isToMinimizeForPartition() {
		return true;
	}

	public String toString() {
		return "Modularity (min)";
	}
}
