/*
 * Refreshes a view of the owning AnalyzeMIPTData on each state change.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AttributeCellsChangeListener implements ChangeListener {
    private final AnalyzeMIPTData owner;

    AttributeCellsChangeListener(AnalyzeMIPTData owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        // Copies the attribute names, then the dense cells as basic cells, from the access$100
        // component into the access$200 one, then repaints it.
        AnalyzeMIPTData.access$200(owner).setAttributeNames(AnalyzeMIPTData.access$100(owner).getAttNames());
        AnalyzeMIPTData.access$200(owner).setCells(AnalyzeMIPTData.access$100(owner).getDenseSOMCellsAsBasicCells());
        AnalyzeMIPTData.access$200(owner).repaint();
    }
}
