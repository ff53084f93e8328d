/*
 * Immutable event holding one observation index set at construction; the index is not checked
 * against any range.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventObject;

/**
 * Tells listeners which observation (by index) the pointer indicates; -1 for none.
 */
public class IndicationEvent extends EventObject {
	private int indication;

	public IndicationEvent(Object source, int indication) {
		super(source);
		this.indication = indication;
	}

	public int getIndication() {
		return indication;
	}
}
