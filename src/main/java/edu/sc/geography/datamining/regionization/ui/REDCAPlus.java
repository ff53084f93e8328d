/*
 * Declares the menu actions of the REDCAP+ frame, which RPlusMenuBar calls by menu label. A
 * concrete subclass implements each action and builds the windows.
 */
package edu.sc.geography.datamining.regionization.ui;

import javax.swing.JFrame;

/**
 * The main frame of REDCAP+ (regionalization of flows). It declares the actions that its menu
 * bar (RPlusMenuBar) calls; a subclass builds the windows and does the work.
 */
public abstract class REDCAPlus extends JFrame {
	private static final long serialVersionUID = 1L;

	public abstract void loadData();

	/** type: 0 queen, 1 rook */
	public abstract void makeAndSaveContiguity(int type);

	public abstract void saveRegionalization();

	/**
	 * Returns whether the project was closed.
	 */
	public abstract boolean closeProject();

	public abstract void setUnitBoundary(boolean b);

	public abstract void makeControlPanelTop();

	public abstract void makeSOMPanelTop();

	public abstract void makeMapPanelTop();

	public abstract void makePCPPanelTop();

	public abstract void openHelpContents();

	public abstract void about();
}
