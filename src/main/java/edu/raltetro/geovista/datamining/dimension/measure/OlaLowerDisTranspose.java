/*
 * Serves a fixed symmetric matrix built from OlaLandCoverMatrices.getLowerDisTranpose, together
 * with variables named by OlaLandCoverMatrices.getNames, instead of computing from data. The
 * matrix is built once in the constructor; smaller values rank better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class OlaLowerDisTranspose  implements MeasureCalculator {

	private double[][] values;
	
	private Variable[] vars;
	
	public OlaLowerDisTranspose() {
		
		double[][] temp = OlaLandCoverMatrices.getLowerDisTranpose();
		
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
	 * The dataset is ignored; the matrix never changes after construction.
	 */
	public void setData(DataSetByInstances dataset) {
		
		
	}

	public double[][] getValues() {
		
		return values;
	}

	public String getName() {

		return "LowerDisTranspose";
	}

	public String getDescription() {
		
		return "LowerDisTranspose";
	}

	public boolean isSmallerIsBetter() {
		
		return true;
	}

	/**
	 * Always null, since the values come from the fixed matrix rather than a dataset.
	 */
	public DataSetByInstances getData() {
		
		return null;
	}
	
	public Variable [] getActiveVariables() {
		return vars;
	}
	
	public String toString() { return this.getName(); }

}
