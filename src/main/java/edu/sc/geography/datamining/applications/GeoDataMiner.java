/*
 * Main application window: a desktop pane that holds internal frames, started by main.
 */
package edu.sc.geography.datamining.applications;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * Window that hosts a GeoProject: the project puts its internal frames on the main panel.
 */
public class GeoDataMiner extends JFrame {
	private JDesktopPane mainPanel = new JDesktopPane();

	public GeoDataMiner() {
		super("GeoDataMiner");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// The desktop pane is the whole content pane, so internal frames can use the full window.
		setContentPane(mainPanel);
		setSize(1250, 900);
	}

	public JComponent getMainPanel() {
		return mainPanel;
	}

	public static void main(String[] args) {
		GeoDataMiner miner = new GeoDataMiner();
		miner.setVisible(true);
		// The analysis is created after the window shows and is handed the miner; no reference to
		// it is kept here.
		new SpatialMultivariateAnalysis(miner);
	}
}
