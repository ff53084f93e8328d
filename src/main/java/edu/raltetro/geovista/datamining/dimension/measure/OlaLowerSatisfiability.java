/*
 * Turns the matrix from OlaLandCoverMatrices.getLowerSatisfiability into a fixed symmetric
 * measure, with variables from OlaLandCoverMatrices.getNames indexed by position. The constructor
 * does all the work; larger values rank better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class OlaLowerSatisfiability implements MeasureCalculator {
	
	private double[][] values;
	private Variable[] vars;
	
	public OlaLowerSatisfiability() {
		
		double[][] temp = OlaLandCoverMatrices.getLowerSatisfiability();
		
		values = new double[temp.length][temp[0].length];
		
		for(int i = 0; i < temp.length; i++)
			for ( int j = 0; j < i; j++) {
				values[i][j] = temp[i][j];
				values[j][i] = values[i][j];
			}
		
		String[] names = OlaLandCoverMatrices.getNames();
		vars = new Variable[names.length];
		for(int i = 0; i < vars.length; i++)
			vars[i] = new Variable(names[i], i);
	}

	/**
	 * Does nothing, so the measure is the same whatever data is set.
	 */
	public void setData(DataSetByInstances dataset) {

	}

	public double[][] getValues() {
		
		return values;
	}

	public String getName() {

		return "LowerSatisfiability";
	}

	public String getDescription() {
		
		return "LowerSatisfiability";
	}

	public boolean isSmallerIsBetter() {

		return false;
	}

	/**
	 * Returns null because the values are not derived from a dataset.
	 */
	public DataSetByInstances getData() {
		
		return null;
	}
	
	public Variable [] getActiveVariables() {
		return vars;
	}
	
	public String toString() { return this.getName(); }

}
