/*
 * Callback interface through which listeners receive SymbolEvents with new symbol sizes.
 */
package edu.sc.geography.datamining.vis.event;

import java.util.EventListener;

/**
 * Receives SymbolEvents.
 */
public interface SymbolListener extends EventListener {
	public void symbolSizeChanged(SymbolEvent e);
}
