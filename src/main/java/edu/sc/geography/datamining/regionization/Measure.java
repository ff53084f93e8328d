package edu.sc.geography.datamining.regionization;

/**
 * The measure a tree partition optimizes (parent of MeasureMV and MeasureSI). A partition
 * (TreePartition, TreePartitionC, TreePartitionFTArt) hands itself to
 * initializeBeforePartition, asks for the change of the measure if a set of ids is cut in two,
 * and reports each cut it makes through addPartition.
 */
public abstract class Measure {

	/** Called once by a partition before its first cut. */
	public void initializeBeforePartition(Object partition) {
	}

	/** Called after a partition has split a region into the two given id sets. */
	public void addPartition(Object partition, int[] region1, int[] region2) {
	}

	/** True when a smaller measure is better, so the cut with the smallest difference wins. */
	public abstract boolean isToMinimizeForPartition();

	/**
	 * The measure of the two parts ids[start1..end1) and ids[start2..end2) less the measure of
	 * both together: [0] that difference, [1] the measure of both together before the cut.
	 */
	public abstract double[] calculateMeasureDifferenceIfCut(int[] ids, int start1, int end1,
			int start2, int end2);
}
