/*
 * Callback for objects that react when a source's data set changes.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventListener;

/**
 * Receives DataSetEvents.
 */
public interface DataSetListener extends EventListener {
	public void dataSetChanged(DataSetEvent e);
}
