/*
 * Adds only a protected PRODUCT field, starting at -1, to SpaceSpaceAttributeAnalyzer2.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

/**
 * The space-attribute analysis for tables whose horizontal axis is a product or time column
 * rather than a second place column.
 */
public class SpaceTimeAttributeAnalyzer2 extends SpaceSpaceAttributeAnalyzer2 {
	protected int PRODUCT = -1;
}
