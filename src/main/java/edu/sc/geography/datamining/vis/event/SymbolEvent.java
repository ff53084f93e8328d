/*
 * An event that holds its sizes array by reference, so the sender and every listener see the same
 * array.
 */
package edu.sc.geography.datamining.vis.event;

import java.util.EventObject;

/**
 * Carries one symbol size per observation.
 */
public class SymbolEvent extends EventObject {
	private double[] symbolSizes;

	public SymbolEvent(Object source, double[] symbolSizes) {
		super(source);
		this.symbolSizes = symbolSizes;
	}

	public double[] getSymbolSizes() {
		return symbolSizes;
	}
}
