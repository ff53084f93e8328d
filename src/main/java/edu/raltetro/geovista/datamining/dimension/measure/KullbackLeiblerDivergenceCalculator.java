/*
 * Scores every pair of columns by discretising each column with Util.constructRanges, counting
 * joint occurrences in a cell grid with Util.constructCells, and summing
 * p(x,y)*log(p(x,y)/(p(x)p(y))) over the cells. The matrix is built on the first getValues call
 * after setData and cached until data changes, and isSmallerIsBetter reports true.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.OneDRange;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.Util;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

//kl divergence, the smaller the better
public class KullbackLeiblerDivergenceCalculator implements MeasureCalculator{

	private String name = "KullbackLeiblerDivergence";
	
	private String description = "Pair-wised KullbackLeiblerDivergence measures of each pair of attributes in the data.";
	
	/**
	 * Passed unchanged to Util.constructRanges on every computation.
	 */
	private int discretizationtype = -1000;
	
	private DataSetByInstances data;
	
	/**
	 * Result matrix; the diagonal is never written and stays 0.
	 */
	private double[][] ChisqareMatrix;
	
	private boolean notcalculatedyet = true;
	
	public KullbackLeiblerDivergenceCalculator(){
		
		notcalculatedyet = true;
	}
	
	public void setData(DataSetByInstances data) {
		
		this.data = data;
		
		notcalculatedyet = true;
		
	}

	public boolean isSmallerIsBetter() {
		return true;
	}

	public double[][] getValues() {

		if(data == null)
			return null;
		
		if (notcalculatedyet) {
			calculateValues(data, discretizationtype);
			notcalculatedyet = false;
		}
		return ChisqareMatrix;
	}

	public String getName() {
		return name;
	}

	public DataSetByInstances getData() {
		return data;
	}

	public String getDescription() {
		return description;
	}

	private void calculateValues(DataSetByInstances data, int discretizationtype) {

		int numdims = data.getDimSize();
		int numdata = data.getInstSize();
		ChisqareMatrix = new double[numdims][numdims];

		OneDRange[] ranges = Util.constructRanges(data, discretizationtype);
		
		// Only the upper triangle is computed and then mirrored; a pair where either column has a
		// null range is skipped and keeps 0.
		for (int outerd = 0; outerd < numdims - 1; outerd++) {
			for (int innerd = outerd + 1; innerd < numdims; innerd++) {

				if ((ranges[outerd] == null) || (ranges[innerd] == null))
					continue;
				ChisqareMatrix[outerd][innerd] = calculateKLEntropy(Util
						.constructCells(data, outerd, innerd, ranges), numdata);
				ChisqareMatrix[innerd][outerd] = ChisqareMatrix[outerd][innerd];
			}
		}
	}
	
	private double calculateKLEntropy(int[][] cells, int totaldatapoints){
		
		// A null grid puts -1 into the matrix for that pair.
		if(cells == null)
			return -1;
		
		int cellCountX = cells.length;
		// Assumes the grid has at least one row to read the column count from.
		int cellCountY = cells[0].length;
		
		double total_cells = cellCountX * cellCountY;
		
		long[] sumX = new long[cellCountX];
		long[] sumY = new long[cellCountY];
		
		// Marginal counts per row and per column of the grid, kept as long.
		for(int x = 0; x < cellCountX; x++) {			
			for(int y = 0; y < cellCountY; y++) {
				sumX[x] +=cells[x][y];
				sumY[y] += cells[x][y];
			}			
		}
		
		double value = 0;
		double pxpy = 0;
      

        double KL = 0;

		for (int x = 0; x < cellCountX; x++) {
			for (int y = 0; y < cellCountY; y++) {
				// The product of marginals uses totaldatapoints, which the caller passes as the
				// dataset's full instance count.
				pxpy = (double) sumX[x] / totaldatapoints;
                pxpy*= (double) sumY[y] / totaldatapoints;
                // An empty marginal or an empty cell adds 0, following the convention that 0*log 0
                // counts as 0.
                if (pxpy == 0){
                    KL = 0;
                }
                else if(cells[x][y] == 0){
                     KL = 0;
                }else{

                    double pxy = (double) cells[x][y] / totaldatapoints;
                    // Example: 4 points in cells [[2,0],[0,2]] give marginals 2,2 and 2,2, so pxpy
                    // = 0.25; each filled cell has pxy = 0.5 and adds 0.5*ln 2, totalling ln 2,
                    // about 0.693. [[1,1],[1,1]] gives ln 1 = 0 everywhere.
                    KL = Math.log( pxy /pxpy);

                    KL = pxy * KL;
                }

				value += KL ;
				
			}
		}

		//a single term may be negative, but the sum should never be
		if(value < 0)
			System.out.println("KL < 0 !! " + value);

		return value;
	}
	
	public String toString() {
		
		return name;
	}

    /**
     * Returns null; this measure provides no variable list.
     */
    public Variable[] getActiveVariables(){
        return null;
    }
	
	

}
