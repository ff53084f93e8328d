/*
 * Receives notice that the data behind a matrix view changed.
 */
package edu.raltetro.geovista.datamining.dimension;

import java.util.EventListener;

/**
 * Listens for changes of the data behind a matrix view.
 */
public interface MatrixListener extends EventListener {

	public void matrixDataChanged(MatrixEvent e);
}
