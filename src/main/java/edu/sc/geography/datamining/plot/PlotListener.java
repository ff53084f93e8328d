/*
 * Implementers get one call with a PlotEvent holding the Plot and its threshold.
 */
package edu.sc.geography.datamining.plot;

import java.util.EventListener;

/**
 * Receives the threshold changes of a Plot.
 */
public interface PlotListener extends EventListener {
	public void plotChanged(PlotEvent e);
}
