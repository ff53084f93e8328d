/*
 * Serves distances straight from a supplied dissimilarity matrix indexed [i][j], without checking
 * that it is symmetric or metric.
 */
package edu.sc.geography.datamining.distance;

public class NonmetricDistance implements Distance {
	float[][] distanceMatrix;
	
	public NonmetricDistance(float[][] dissimilarity){
		distanceMatrix=dissimilarity;
	}
	
	public float getDist(int i, int j) {
		return distanceMatrix[i][j];
	}
    public float[][] getMatrix(){
    	return distanceMatrix;
    }


}
