/*
 * Callback for views that keep their selection in step with other views.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventListener;

/**
 * Receives SelectionEvents.
 */
public interface SelectionListener extends EventListener {
	public void selectionChanged(SelectionEvent e);
}
