/*
 * Receives the two kinds of change that HistogramControl reports, each carrying the current breaks
 * and colours.
 */
package edu.raltetro.geovista.datamining.dimension;

import java.util.EventListener;

/**
 * Listens for changed class breaks and changed class colours.
 */
public interface ClassificationListener extends EventListener {

	public void classificationChangedEvent(ClassificationEvent e);

	public void colorChangedEvent(ClassificationEvent e);
}
