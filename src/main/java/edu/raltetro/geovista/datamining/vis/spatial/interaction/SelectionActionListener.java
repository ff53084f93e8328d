/*
 * Checks how many items are selected in the owner's access$500 component before running access$700
 * with those indices and the access$600 value.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SelectionActionListener implements ActionListener {
    private final AnalyzeMIPTData owner;

    SelectionActionListener(AnalyzeMIPTData owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        int[] selectedAttributes = AnalyzeMIPTData.access$500(owner).getSelectedIndices();
        // Fewer than two selections shows a message anchored to that component and does nothing
        // else.
        if (selectedAttributes.length < 2) {
            JOptionPane.showMessageDialog(AnalyzeMIPTData.access$500(owner), "You need to select at least TWO variables!");
            return;
        }

        AnalyzeMIPTData.access$700(owner, selectedAttributes, AnalyzeMIPTData.access$600(owner));
    }
}
