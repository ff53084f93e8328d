/*
 * Holds an interval's share of all points before a split and each half's share after.
 */
package edu.raltetro.geovista.datamining.hse;

public class SplitInfo{
	public double oldPercentage;
	public double newPercentageLeft;
	public double newPercentageRight;
	public String toString(){
		return oldPercentage+"--> ("+this.newPercentageLeft+","+this.newPercentageRight+")";
	}
}
