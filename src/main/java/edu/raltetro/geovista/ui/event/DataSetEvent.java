/*
 * Carries only its source, so listeners must query that object for the new data.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventObject;

/**
 * Tells listeners that the data set of its source has changed; the listener reads it from the source.
 */
public class DataSetEvent extends EventObject {
	public DataSetEvent(Object source) {
		super(source);
	}
}
