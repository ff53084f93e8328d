/*
 * Exposes the matrix from OlaLandCoverMatrices.getLowerSatTranpose as a fixed symmetric measure,
 * with variables indexed in the order of OlaLandCoverMatrices.getNames. It is built once in the
 * constructor, and larger values rank better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class OlaLowerSatTranspose implements MeasureCalculator {
	
	private double[][] values;
	
	private Variable[] vars;
	
	public OlaLowerSatTranspose() {
		
		double[][] temp = OlaLandCoverMatrices.getLowerSatTranpose();
		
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
	 * The argument is ignored; getValues always returns the constructor's matrix.
	 */
	public void setData(DataSetByInstances dataset) {

	}

	public double[][] getValues() {
		
		return values;
	}

	public String getName() {

		return "LowerSatTranspose";
	}

	public String getDescription() {
		
		return "LowerSatTranspose";
	}

	public boolean isSmallerIsBetter() {

		return false;
	}

	/**
	 * Null, as no dataset backs these values.
	 */
	public DataSetByInstances getData() {
		
		return null;
	}
	
	public Variable [] getActiveVariables() {
		return vars;
	}
	
	public String toString() { return this.getName(); }

}
