/*
 * Carries the Plot as its source and the threshold, fixed when the event is made.
 */
package edu.sc.geography.datamining.plot;

import java.util.EventObject;

/**
 * The threshold a Plot was set to.
 */
public class PlotEvent extends EventObject {
	private float threshold;

	public PlotEvent(Plot source, float threshold) {
		super(source);
		this.threshold = threshold;
	}

	public float getThreshold() {
		return threshold;
	}
}
