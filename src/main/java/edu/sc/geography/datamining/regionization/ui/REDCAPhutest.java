/*
 * Runs REDCAP with a RegionalizationUIhutest panel instead of the base panel. Each REDCAP hook is
 * redirected to hui. loadRegionalization sets the panel's task type and progress widgets itself
 * and starts the panel's worker thread. main opens the frame at a fixed size.
 */
package edu.sc.geography.datamining.regionization.ui;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

import java.awt.Shape;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The REDCAP frame of RegionalizationUIhutest: one population constraint, a maximum number of
 * regions, WARD among the methods and empirical-Bayes rates, in the desktop and menus of REDCAP.
 */
public class REDCAPhutest extends REDCAP {
	private static final long serialVersionUID = 1L;

	/**
	 * Created during field initialization, before the constructor body calls initGUI, which then
	 * places it in the Control frame.
	 */
	private RegionalizationUIhutest hui = new RegionalizationUIhutest(this);

	public REDCAPhutest() {
		// Set before initGUI, which reads title for the window and the About dialog.
		title = "Regionalization with Dynamically Constrained Agglomerative Clustering and Partitioning";
		simplifyShapes = false;
		initGUI();
	}

	protected JPanel controlPanel() {
		return hui;
	}

	protected void setUIData(BasicInstance[] used, DataSetByInstances original, Shape[] shapes,
			String[] ids, HashMap<String, Integer> idToIndex) {
		hui.reset();
		hui.setData(used, original, map, shapes, ids, idToIndex);
	}

	protected void makeAndSaveContiguity(int type) {
		hui.makeAndSaveContiguity(type, simplifyShapes);
	}

	/**
	 * Refuses to start while the worker thread runs. It then sets the LOADREGION task code that
	 * the panel's run() dispatches on.
	 */
	protected void loadRegionalization() {
		// as the panel's Load button does
		if (hui.t.isAlive()) {
			JOptionPane.showMessageDialog(this, "One thread is running. Please wait.");
			return;
		}
		hui.tasktype = RegionalizationUIhutest.LOADREGION;
		hui.progressDlg = new JDialog(this, "Aggregating shapes...");
		hui.progressBar = new JProgressBar(0, 100);
		hui.progressBar.setIndeterminate(true);
		hui.progressDlg.add(hui.progressBar);
		hui.progressDlg.setBounds(300, 300, 400, 60);
		hui.t.start();
	}

	public static void main(String[] args) {
		REDCAPhutest reg = new REDCAPhutest();
		reg.setSize(1180, 910);
		reg.setVisible(true);
	}
}
