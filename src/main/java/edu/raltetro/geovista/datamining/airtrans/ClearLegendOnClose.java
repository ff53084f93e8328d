/*
 * Window listener that, on closing, detaches the owner's legend from matrix selection events and
 * clears its reference.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClearLegendOnClose extends WindowAdapter{
	private final RMx rmx;
	ClearLegendOnClose(RMx r){rmx = r;}
	public void windowClosing(WindowEvent e){
		rmx.interactionMatrixView.removeMatrixSelectionEventListener(rmx.lg);
		rmx.lg = null;
	}
}
