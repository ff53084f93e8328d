package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import javax.swing.JPanel;

/**
 * Empty panel; the listener classes in this package hold one as owner.
 */
public class AnalyzeMIPTData extends JPanel {

}// end of class
