/*
 * Looks up a distance between two points by their indices, and may also expose the full distance
 * matrix.
 */
package edu.sc.geography.datamining.distance;

public interface Distance {
	public float getDist(int i, int j);
	public float[][] getMatrix();
	

	
}
