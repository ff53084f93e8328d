/*
 * Tells listeners that the data behind a matrix view changed; it carries only its source.
 */
package edu.raltetro.geovista.datamining.dimension;

import java.util.EventObject;

/**
 * Sent when the data behind a matrix view change.
 */
public class MatrixEvent extends EventObject {

	public MatrixEvent(Object source) {
		super(source);
	}
}
