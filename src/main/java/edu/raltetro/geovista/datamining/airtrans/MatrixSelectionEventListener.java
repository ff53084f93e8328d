/*
 * Callback interface through which implementers receive MatrixSelectionEvent objects.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.util.EventListener;

public interface MatrixSelectionEventListener extends EventListener {

        public void MatrixSelectionEventOccurred(MatrixSelectionEvent e);
}
