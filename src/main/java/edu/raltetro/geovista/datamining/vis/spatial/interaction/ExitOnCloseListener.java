/*
 * Ends the whole Java process with status 0 as soon as a watched window begins closing.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
    private final AnalyzeMIPTData owner;

    ExitOnCloseListener(AnalyzeMIPTData owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
