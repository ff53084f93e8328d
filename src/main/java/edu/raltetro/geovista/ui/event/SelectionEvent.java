/*
 * Event holding the selected observation indices plus optional extra arrays.
 */
package edu.raltetro.geovista.ui.event;

import java.awt.Color;
import java.util.EventObject;

/**
 * Tells listeners which observations (by index) are now selected.
 * A source may also attach a selection per level and the colors of the selected observations.
 */
public class SelectionEvent extends EventObject {
	/**
	 * Observation indices; SpaceTimeMatrix builds them in ascending order and drops out-of-range
	 * ones when it receives them.
	 */
	private int[] selection;
	private int[][] multipleSelection;
	private Color[] colors;

	public SelectionEvent(Object source, int[] selection) {
		super(source);
		this.selection = selection;
	}

	/**
	 * Chains to the short constructor, then stores the per-level selection and the colors; the
	 * short form leaves both null.
	 */
	public SelectionEvent(Object source, int[] selection, int[][] multipleSelection, Color[] colors) {
		this(source, selection);
		this.multipleSelection = multipleSelection;
		this.colors = colors;
	}

	public int[] getSelection() {
		return selection;
	}
}
