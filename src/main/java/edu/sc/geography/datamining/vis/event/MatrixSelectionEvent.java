/*
 * An event carrying a selection and its row colours; both arrays are kept as passed in, so the
 * sender and the listeners share the same arrays.
 */
package edu.sc.geography.datamining.vis.event;

import java.awt.Color;
import java.util.EventObject;

/**
 * A selection made in a matrix view: the selected rows (observation indices) and a color for each row.
 */
public class MatrixSelectionEvent extends EventObject {
	private int[] selection;
	private Color[] rowColors;

	public MatrixSelectionEvent(Object source, int[] selection, Color[] rowColors) {
		super(source);
		this.selection = selection;
		this.rowColors = rowColors;
	}

	public int[] getSelection() {
		return selection;
	}

	public Color[] getRowColors() {
		return rowColors;
	}
}
