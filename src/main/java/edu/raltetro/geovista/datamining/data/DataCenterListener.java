/*
 * Three callbacks; DataSetForAppsWrapper calls dataChanged and then spatialOrderingAdded on each
 * listener when it receives a new data set.
 */
package edu.raltetro.geovista.datamining.data;

import java.util.EventListener;

/**
 * Receives DataCenterEvents: new data, and a new or changed spatial ordering of the observations.
 */
public interface DataCenterListener extends EventListener {
	public void dataChanged(DataCenterEvent e);

	public void spatialOrderingAdded(DataCenterEvent e);

	public void spatialOrderingChanged(DataCenterEvent e);
}
