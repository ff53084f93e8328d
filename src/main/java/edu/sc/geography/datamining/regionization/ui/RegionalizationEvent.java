package edu.sc.geography.datamining.regionization.ui;

/**
 * Tells RegionalizationListeners that a regionalization result (run or loaded) is ready; the
 * listener reads the result from the panel that fired it.
 */
public class RegionalizationEvent {
}
