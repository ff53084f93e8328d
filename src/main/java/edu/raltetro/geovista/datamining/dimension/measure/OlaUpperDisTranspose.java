/*
 * Serves a fixed symmetric matrix built from the upper triangle of
 * OlaLandCoverMatrices.getUpperDisTranpose, with variables named by OlaLandCoverMatrices.getNames.
 * It is built once in the constructor; smaller values rank better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class OlaUpperDisTranspose  implements MeasureCalculator {

	private double[][] values;
	
	private Variable[] vars;
	
	public OlaUpperDisTranspose() {
		
		double[][] temp = OlaLandCoverMatrices.getUpperDisTranpose();
		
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
	 * Ignores the dataset; the values are fixed at construction.
	 */
	public void setData(DataSetByInstances dataset) {
		
		
	}

	public double[][] getValues() {
		
		return values;
	}

	public String getName() {

		return "UpperDisTranspose";
	}

	public String getDescription() {
		
		return "UpperDisTranspose";
	}

	public boolean isSmallerIsBetter() {
		
		return true;
	}

	/**
	 * Null, since no dataset backs this measure.
	 */
	public DataSetByInstances getData() {
		
		return null;
	}
	
	public Variable [] getActiveVariables() {
		return vars;
	}
	
	public String toString() { return this.getName(); }

}
