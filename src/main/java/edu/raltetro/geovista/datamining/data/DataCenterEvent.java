/*
 * Adds nothing to EventObject beyond a constructor that takes the source.
 */
package edu.raltetro.geovista.datamining.data;

import java.util.EventObject;

/**
 * Tells listeners that the data of a data source has changed; the listener reads it from the source.
 */
public class DataCenterEvent extends EventObject {
	public DataCenterEvent(Object source) {
		super(source);
	}
}
