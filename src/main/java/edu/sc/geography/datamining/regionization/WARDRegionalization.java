/*
 * A Ward linkage regionalization with no behaviour of its own: it passes the WARD constant and
 * true to LinkageRegionalization, which does all the clustering.
 */
package edu.sc.geography.datamining.regionization;

/**
 * Ward regionalization: the two contiguous clusters whose merge adds the least to the sum of
 * squared distances to the cluster means merge first (Lance-Williams update of the squared
 * object distances).
 */
public class WARDRegionalization extends LinkageRegionalization {

	public WARDRegionalization() {
		super(WARD, true);
	}

	public String toString() {
		return "WARD";
	}
}
