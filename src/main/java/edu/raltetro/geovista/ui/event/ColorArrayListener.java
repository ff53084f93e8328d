/*
 * Callback interface for views that accept per-observation colors, such as SpaceTimeMatrix.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventListener;

/**
 * Receives ColorArrayEvents.
 */
public interface ColorArrayListener extends EventListener {
	public void colorArrayChanged(ColorArrayEvent e);
}
