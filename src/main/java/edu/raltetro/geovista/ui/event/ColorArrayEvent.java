/*
 * Immutable event object holding its source and the color array as passed in, index i for
 * observation i.
 */
package edu.raltetro.geovista.ui.event;

import java.awt.Color;
import java.util.EventObject;

/**
 * Carries one color per observation.
 */
public class ColorArrayEvent extends EventObject {
	private Color[] colors;

	public ColorArrayEvent(Object source, Color[] colors) {
		super(source);
		this.colors = colors;
	}

	public Color[] getColors() {
		return colors;
	}
}
