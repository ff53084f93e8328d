/*
 * Contract for pairwise measures: callers pass data with setData, read a square matrix from
 * getValues, and use isSmallerIsBetter to decide which direction ranks higher.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public interface MeasureCalculator {

	public void setData(DataSetByInstances data);
	
	public double[][] getValues();
	
	public String getName();
	
	public String getDescription();
	
	public boolean isSmallerIsBetter();
	
	public DataSetByInstances getData();

    public Variable[] getActiveVariables();
}
