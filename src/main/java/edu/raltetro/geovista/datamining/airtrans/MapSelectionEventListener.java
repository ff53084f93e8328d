/*
 * Callback interface through which implementers receive MapSelectionEvent objects.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.util.EventListener;

public interface MapSelectionEventListener extends EventListener {

        public void MapSelectionEventOccurred(MapSelectionEvent e);
}
