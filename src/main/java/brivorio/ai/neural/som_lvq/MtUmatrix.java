/*
 * Plain data holder with public fields and no methods; the code that fills it keeps the sizes and
 * arrays consistent.
 */
package brivorio.ai.neural.som_lvq;

/**
 * U-matrix values of a map of mxdim by mydim units. The grid is uxdim by uydim cells, unit
 * (col, row) at [2*col][2*row]; uvalue holds the raw values, nuvalue the values scaled to 0..1.
 */
public class MtUmatrix {

	public int mxdim, mydim;
	public int uxdim, uydim;
	public float[][] uvalue;
	public float[][] nuvalue;
}
