/*
 * Callback for views that follow which observation the pointer indicates.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventListener;

/**
 * Receives IndicationEvents.
 */
public interface IndicationListener extends EventListener {
	public void indicationChanged(IndicationEvent e);
}
