/*
 * Event carrying Vectors of selected flows and nodes; both public fields stay null until the
 * sender assigns them.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.util.EventObject;
import java.util.Vector;

public class MapSelectionEvent extends EventObject {

        public Vector flowSelectSet;
        public Vector nodeSelectSet;
        
        public MapSelectionEvent(Object source) {
                super(source);
        }

}
