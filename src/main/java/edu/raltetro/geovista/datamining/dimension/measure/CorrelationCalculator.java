/*
 * Builds a symmetric matrix of pairwise scores between the columns of a DataSetByInstances,
 * computed on the first getValues call after setData and cached until data is set again. For each
 * column it takes a NaN-skipping mean and a spread, then divides each pair's summed
 * cross-deviations by (row count - 1) and by the product of the two spreads. isSmallerIsBetter is
 * false, so larger entries rank higher.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataCenter;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class CorrelationCalculator implements MeasureCalculator {

	protected String name;
	
	protected DataSetByInstances data;
	
	protected double[][] values;
	
	/**
	 * Set by the constructor and by setData, cleared by getValues once values has been filled, so
	 * the matrix is recomputed only after new data.
	 */
	private boolean notcalculatedyet = true;
	
	public CorrelationCalculator(){
		name = "CORRELATION";
		
		notcalculatedyet = true;
	}
	

	public void setData(DataSetByInstances data) {
		
		this.data = data;
		
		notcalculatedyet = true;
	}

	
	public boolean isSmallerIsBetter() {
		
		return false;
	}
	

	public double[][] getValues() {
		
		// Returning before the flag check leaves the flag set, so computation waits until data
		// arrives.
		if(data == null) {
			return null;
		}
		
		if(notcalculatedyet) {
			
			calculateValues();
			
			notcalculatedyet = false;
		}		
		
		return values;
	}

	
	public String getName() {
		
		return name;
	}

	
	public DataSetByInstances getData() {
		
		return data;
	}

	
	public String getDescription() {
		
		return "Pair-wised correlation measures of each pair of attributes in the data.";
	}
	
	
	private void calculateValues() {

		System.out.println("Calculating CORRELATION...");
		
		int dimsize = data.getDimSize();
		int datasize = data.getInstSize();
		InstanceData [] rows = data.getInstances();
		values = new double[dimsize][dimsize];
		
		double[] means = new double[dimsize];
		
		double[] variances = new double[dimsize];
		double sum = 0;
		
		for(int dim = 0; dim < dimsize; dim++) {
			sum = 0;
			double var = 0;
			int countNotNaN = 0;
			for(int i = 0; i < datasize; i++) {
				double v = rows[i].getElement(dim);
				if (Double.isNaN(v)) 
					continue;
				else {
					sum += v;
					countNotNaN++;
				}
			}
			// The mean divides by the count of non-NaN values; a column that is entirely NaN gives
			// 0/0, which is NaN.
			means[dim] = sum / countNotNaN;
			sum = 0;
			
			for(int i = 0; i < datasize; i++) {
				double v = rows[i].getElement(dim);
				if (Double.isNaN(v))
					continue;
				else
					sum += (v - means[dim]) * (v - means[dim]);
			}		
		
			// The divisor is the full row count minus one, not the non-NaN count; with a single
			// row the spread stays 0. Example: 1, 2, 3 gives mean 2, squared sum 2, spread
			// sqrt(2/2) = 1.
			if(datasize > 1)
				var = Math.sqrt(sum / (datasize - 1));
			
			variances[dim] = var;			
		}
		
		for(int dim1 = 0; dim1 < dimsize; dim1++) {
			// Starting dim2 at dim1 computes each pair once, diagonal included, and mirrors it
			// into the lower half.
			for(int dim2 = dim1; dim2 < dimsize; dim2++) {
				sum = 0;
				double covariance = 0;
				for(int i = 0; i < datasize; i ++) {
					double v1 = rows[i].getElement(dim1);
					double v2 = rows[i].getElement(dim2);
					// A row is left out of the pair sum when either of its two values is NaN.
					if (Double.isNaN(v2) || Double.isNaN(v1))
						continue;
					else
						sum += ((v1 - means[dim1]) * (v2 - means[dim2]));
				}
				covariance = sum / (datasize - 1);
				
				// Example: x = 1, 2, 3 and y = 2, 4, 6 have spreads 1 and 2, cross sum 4,
				// covariance 4/2 = 2, so the entry is 2/(1*2) = 1. A column with spread 0 makes
				// its entries NaN or infinite.
				values[dim1][dim2] = covariance / (variances[dim1] * variances[dim2]);		
				values[dim2][dim1] = values[dim1][dim2];
			}
		}
		
	}
	
	public String toString() {
		
		return name;
	}
	
	/**
	 * Loads a dataset with DataCenter.loadDataFromCSV and prints the matrix one row per line,
	 * entries tab-separated.
	 */
	public static void main(String [] args) {
		
		DataSetByInstances data = DataCenter.loadDataFromCSV();
		
		CorrelationCalculator cor = new CorrelationCalculator();
		
		cor.setData(data);
		
		double [][] vs = cor.getValues();
		
		for(int i = 0; i < vs.length; i++) {
			System.out.println();
			for (int k = 0; k < vs[0].length; k++)
				System.out.print(vs[i][k] + "\t");
		}
	}


    /**
     * Returns null; callers of this measure get no variable list from it.
     */
    public Variable[] getActiveVariables(){
        return null;
    }

}
