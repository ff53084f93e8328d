/*
 * Carries the class breaks and class colours of a classification to its listeners.
 */
package edu.raltetro.geovista.datamining.dimension;

import java.awt.Color;
import java.util.EventObject;

/**
 * Sent when the class breaks or the class colours of a classification change.
 */
public class ClassificationEvent extends EventObject {

	private double[] breaks;

	private Color[] colors;

	/**
	 * The arrays are kept as given. HistogramControl passes its own live arrays, so a later drag
	 * there changes what a kept event shows.
	 */
	public ClassificationEvent(Object source, double[] breaks, Color[] colors) {
		super(source);
		this.breaks = breaks;
		this.colors = colors;
	}

	public double[] getBreaks() {
		return breaks;
	}

	public Color[] getColors() {
		return colors;
	}
}
