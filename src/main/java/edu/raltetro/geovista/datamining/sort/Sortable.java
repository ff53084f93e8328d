/*
 * Contract for objects ordered by a double key that callers can read and reset.
 */
package edu.raltetro.geovista.datamining.sort;

public interface Sortable {
	void setKey(double key);
	double getKey();
}
