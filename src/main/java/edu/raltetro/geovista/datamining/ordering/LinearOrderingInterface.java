/*
 * Linear ordering contract: setData takes rows, then the getters return ids, encodings and labels.
 */
package edu.raltetro.geovista.datamining.ordering;

public interface LinearOrderingInterface { 
	public void setData(double[][] data);
	public int[] getOrderingResult();
	public double[] getEncodingResult();
	public String getOrderingMethodName();
	public String getOrderingDesc();
	
}//end of interface
