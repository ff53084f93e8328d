/*
 * Window listener that ends the whole JVM with status 0 when its window closes.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnClose extends WindowAdapter{
	private final RMx rmx;
	ExitOnClose(RMx r){rmx = r;}
	public void windowClosing(WindowEvent e){
		System.exit(0);}
	}
