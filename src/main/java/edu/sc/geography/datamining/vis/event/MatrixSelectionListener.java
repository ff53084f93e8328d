/*
 * Callback interface that listeners implement to receive MatrixSelectionEvents.
 */
package edu.sc.geography.datamining.vis.event;

import java.util.EventListener;

/**
 * Receives MatrixSelectionEvents.
 */
public interface MatrixSelectionListener extends EventListener {
	public void matrixSelectionChanged(MatrixSelectionEvent e);
}
