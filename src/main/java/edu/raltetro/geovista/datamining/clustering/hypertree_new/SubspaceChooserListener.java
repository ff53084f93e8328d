/*
 * Declares two callbacks, one for a newly constructed subspace and one for a selected one, each
 * taking a SubspaceChooserEvent.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import java.util.EventListener;

/**
 * Listens for subspaces (sets of variables) being constructed or selected.
 */
public interface SubspaceChooserListener extends EventListener {

	public void subspaceConstructed(SubspaceChooserEvent e);

	public void subspaceSelected(SubspaceChooserEvent e);
}
