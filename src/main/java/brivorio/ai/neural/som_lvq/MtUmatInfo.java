/*
 * Holds a U-matrix with its drawing geometry; computeUmat leaves x0 and y0 at 0.
 */
package brivorio.ai.neural.som_lvq;

/**
 * A U-matrix with the geometry of its drawing: the origin (x0, y0), the step between grid cells
 * and the radius of a cell.
 */
public class MtUmatInfo {

	public MtUmatrix umat;
	public float x0, y0;
	public float xstep, ystep;
	public float radius;
}
