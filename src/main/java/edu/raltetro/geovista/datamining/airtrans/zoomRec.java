package edu.raltetro.geovista.datamining.airtrans;

/**
 * holds zoom/pan data for zooming and panning.
 */
class zoomRec{
	public int offX; //pan x offset
	public int offY; //pan y offset
	/**
	 * Defaults to 0.0 until set, like both offsets.
	 */
	public double scale; //zoom scale
}
