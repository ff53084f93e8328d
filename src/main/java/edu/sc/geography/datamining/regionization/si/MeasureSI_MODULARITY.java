/*
 * Scores a flow by how far it exceeds its expectation, and tells the clustering and partitioning
 * code to treat that score as a similarity to maximize.
 */
package edu.sc.geography.datamining.regionization.si;

/**
 * Modularity: actual flow minus expected flow. Regions are cut to make it as large as possible;
 * a larger value between two units means they belong together.
 */
public class MeasureSI_MODULARITY extends MeasureSI {

	/**
	 * Flow 12 against an expectation of 8 gives 4; a flow below its expectation gives a negative
	 * score.
	 */
	protected double measure(double flow, double expectation) {
		return flow - expectation;
	}

	public boolean isDissimillarityForClustering() {
		return false;
	}

	public boolean isToMinimizeForPartition() {
		return false;
	}

	public String toString() {
		return "Modularity";
	}
}
