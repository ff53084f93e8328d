/*
 * Serves the matrix from OlaLandCoverMatrices.getLowerDissemblance as a fixed pairwise measure,
 * with one Variable per name from OlaLandCoverMatrices.getNames. Everything is built in the
 * constructor, and smaller values rank better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class OlaLowerDissemblance implements MeasureCalculator {
	
	private double[][] values;
	private Variable[] vars;
	
	public OlaLowerDissemblance() {
		
		double[][] temp = OlaLandCoverMatrices.getLowerDissemblance();
		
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
	 * Does nothing; no dataset changes the values.
	 */
	public void setData(DataSetByInstances dataset) {

	}

	public double[][] getValues() {
		
		return values;
	}

	public String getName() {

		return "LowerDissembance";
	}

	public String getDescription() {
		
		return "LowerDissembance";
	}

	public boolean isSmallerIsBetter() {
		
		return true;
	}

	/**
	 * Returns null because the matrix comes from the fixed source, not a dataset.
	 */
	public DataSetByInstances getData() {
		
		return null;
	}
	
	public Variable [] getActiveVariables() {
		return vars;
	}
	
	public String toString() { return this.getName(); }

}
