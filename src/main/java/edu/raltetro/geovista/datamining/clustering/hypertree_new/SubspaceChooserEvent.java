/*
 * Carries nothing but its source; it adds no fields to EventObject.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import java.util.EventObject;

/**
 * Sent when a subspace (a set of variables) is constructed or selected.
 */
public class SubspaceChooserEvent extends EventObject {

	public SubspaceChooserEvent(Object source) {
		super(source);
	}
}
