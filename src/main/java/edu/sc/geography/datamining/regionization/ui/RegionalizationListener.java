/*
 * Lets a regionalization panel notify listeners, through fireRegionalizationEvent, that a new run
 * or loaded result is ready.
 */
package edu.sc.geography.datamining.regionization.ui;

import java.util.EventListener;

/**
 * Receives a RegionalizationEvent when a regionalization panel has a new result.
 */
public interface RegionalizationListener extends EventListener {
	void regionalizationReady(RegionalizationEvent e);
}
