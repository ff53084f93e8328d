/*
 * Lifecycle contract for projects; each action method reports success as a boolean.
 */
package edu.sc.geography.datamining.applications;

/**
 * A project that a GeoDataMiner hosts in its main panel.
 */
public interface GeoProject {
	public boolean startProject();

	public boolean saveProject();

	/** Removes what the project added to the miner. */
	public boolean exitProject();

	public String getProjectName();
}
