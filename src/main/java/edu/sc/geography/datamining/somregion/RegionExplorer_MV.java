/*
 * Static, mutable display settings shared by every reader: flow line type codes 0 to 3, layer
 * target codes 0 to 3, and one flag for drawing unit boundaries.
 */
package edu.sc.geography.datamining.somregion;

/**
 * Display settings shared by the region explorers and the flow map: the flow line types (an
 * index into styleInLayer, the style a symbol layer draws with), the layer targets of colour and
 * size changes, and whether unit boundaries are drawn.
 */
public class RegionExplorer_MV {
	public static final int DIRECTIONALSTRAIGHT = 0, DIRECTIONALCURVED = 1,
			UNDIRECTIONALSTRAIGHT = 2, UNDIRECTIONALCURVED = 3;
	/**
	 * Layer targets reuse the values 0 to 3 of the line types, so a bare int can't say which set
	 * it belongs to.
	 */
	public static final int UNIT = 0, REGION = 1, NODE = 2, FLOW = 3;
	/** symbol layer style of each line type: 0 straight, 1 curved */
	public static int[] styleInLayer = { 0, 1, 0, 1 };
	public static boolean showUnitBoundary = true;
}
