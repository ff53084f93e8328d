/*
 * Computes the Euclidean distance between two rows of the stored vector table on each call,
 * without keeping a distance matrix.
 */
package edu.sc.geography.datamining.distance;

import edu.raltetro.geovista.datamining.util.MathUtil;

public class EuclideanDistance implements Distance {
	private float[][] data;
	
	public EuclideanDistance(float[][] dataVectors){
		data=dataVectors;
	}
	
	public float getDist(int i, int j) {
		return MathUtil.getEuclideanDistance(data[i],data[j]); 
	}

	public float[][] getMatrix(){
		// No matrix is built, so this returns null.
		return null;
	}
}
