/*
 * Provides the upper triangle of OlaLandCoverMatrices.getUpperDissemblance as a fixed symmetric
 * measure, paired with one Variable per name from OlaLandCoverMatrices.getNames. All work happens
 * in the constructor, and smaller values rank better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class OlaUpperDissemblance implements MeasureCalculator {
	
	private double[][] values;
	private Variable[] vars;
	
	public OlaUpperDissemblance() {
		
		double[][] temp = OlaLandCoverMatrices.getUpperDissemblance();
		
		values = new double[temp.length][temp[0].length];
		
		for(int i = 0; i < temp.length; i++)
			for ( int j = 0; j < i; j++) {
				values[i][j] = temp[j][i];
				values[j][i] = values[i][j];
			}
		
		String[] names = OlaLandCoverMatrices.getNames();
		vars = new Variable[names.length];
		for(int i = 0; i < vars.length; i++)
			vars[i] = new Variable(names[i], i);
	}

	/**
	 * Does nothing; the matrix does not depend on any dataset.
	 */
	public void setData(DataSetByInstances dataset) {

	}

	public double[][] getValues() {
		
		return values;
	}

	public String getName() {

		return "UpperDissemblance";
	}

	public String getDescription() {
		
		return "UpperDissemblance";
	}

	public boolean isSmallerIsBetter() {
		
		return true;
	}

	/**
	 * Returns null because the values come from the fixed source.
	 */
	public DataSetByInstances getData() {
		
		return null;
	}
	
	public Variable [] getActiveVariables() {
		return vars;
	}
	
	public String toString() { return this.getName(); }

}
