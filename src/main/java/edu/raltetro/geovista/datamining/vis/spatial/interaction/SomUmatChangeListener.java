/*
 * On each state change, passes what the access$000 component's getThis returns into the access$100
 * component through setSomUmat.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SomUmatChangeListener implements ChangeListener {
    private final AnalyzeMIPTData owner;

    SomUmatChangeListener(AnalyzeMIPTData owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        AnalyzeMIPTData.access$100(owner).setSomUmat(AnalyzeMIPTData.access$000(owner).getThis());
    }
}
