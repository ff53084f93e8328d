/*
 * Passes classification events on to the owning AnalyzeMIPTData, using one static accessor for
 * each kind of event.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.dimension.ClassificationEvent;
import edu.raltetro.geovista.datamining.dimension.ClassificationListener;

class ClassificationChangeListener implements ClassificationListener {
    private final AnalyzeMIPTData owner;

    ClassificationChangeListener(AnalyzeMIPTData owner) {
        this.owner = owner;
    }

    @Override
    public void classificationChangedEvent(ClassificationEvent e) {
        // Forwards the event's new breaks to the owner.
        AnalyzeMIPTData.access$300(owner, e.getBreaks());
    }

    @Override
    public void colorChangedEvent(ClassificationEvent e) {
        // Forwards the event's new colours to the owner.
        AnalyzeMIPTData.access$400(owner, e.getColors());
    }
}
