/*
 * Builds the REDCAP+ menu bar and binds each item to one action of a REDCAPlus frame. item gives
 * each entry a mnemonic and a listener that maps its label to the frame call. The Unit Boundaries
 * check item passes its new state straight to setUnitBoundary.
 */
package edu.sc.geography.datamining.regionization.ui;

import com.jgoodies.looks.demo.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of REDCAP+: File (data, contiguity, save, exit), View (the windows, unit
 * boundaries) and Help; each item calls the frame's action of the same name.
 */
public class RPlusMenuBar {
	private REDCAPlus frame;

	public RPlusMenuBar(Settings settings, REDCAPlus frame) {
		this.frame = frame;
	}

	/**
	 * Mnemonics are unique within each menu: L, Q, R, S, x under File; C, M, O, P under View; H, A
	 * under Help.
	 */
	public JMenuBar buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Load Data...", 'L'));
		file.addSeparator();
		file.add(item("Create Contiguity (Queen)...", 'Q'));
		file.add(item("Create Contiguity (Rook)...", 'R'));
		file.addSeparator();
		file.add(item("Save Regionalization...", 'S'));
		file.addSeparator();
		file.add(item("Exit", 'x'));
		bar.add(file);
		JMenu view = new JMenu("View");
		view.add(item("Control", 'C'));
		view.add(item("Map", 'M'));
		view.add(item("SOM", 'O'));
		view.add(item("PCP", 'P'));
		// Starts checked, and each click passes the resulting checked state to the frame.
		final JCheckBoxMenuItem boundary = new JCheckBoxMenuItem("Unit Boundaries", true);
		boundary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.setUnitBoundary(boundary.isSelected());
			}
		});
		view.addSeparator();
		view.add(boundary);
		bar.add(view);
		JMenu help = new JMenu("Help");
		help.add(item("Help Contents", 'H'));
		help.add(item("About", 'A'));
		bar.add(help);
		return bar;
	}

	/**
	 * Dispatches on the label text, so renaming an item needs a matching change here. Queen passes
	 * 0 and Rook 1, as REDCAPlus documents. Exit only asks the frame to close the project. About
	 * is the final else, so any unmatched label calls about().
	 */
	private JMenuItem item(final String name, char mnemonic) {
		JMenuItem item = new JMenuItem(name, mnemonic);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (name.startsWith("Load"))
					frame.loadData();
				else if (name.endsWith("(Queen)..."))
					frame.makeAndSaveContiguity(0);
				else if (name.endsWith("(Rook)..."))
					frame.makeAndSaveContiguity(1);
				else if (name.startsWith("Save"))
					frame.saveRegionalization();
				else if (name.equals("Exit"))
					frame.closeProject();
				else if (name.equals("Control"))
					frame.makeControlPanelTop();
				else if (name.equals("Map"))
					frame.makeMapPanelTop();
				else if (name.equals("SOM"))
					frame.makeSOMPanelTop();
				else if (name.equals("PCP"))
					frame.makePCPPanelTop();
				else if (name.startsWith("Help"))
					frame.openHelpContents();
				else
					frame.about();
			}
		});
		return item;
	}
}
