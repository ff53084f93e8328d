/*
 * Builds a Swing menu bar whose items forward clicks to an EntropyMapUIHu. File opens data or
 * exits, and View brings the control, map or message panel to the front.
 */
package edu.raltetro.geovista.datamining.entropy.ui;

import com.jgoodies.looks.demo.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menus of EntropyMapUIHu (File, View), each item calling one of its public actions. The
 * look and feel settings are applied by main; they are not read here.
 */
public class EMenuBar {

	private EntropyMapUIHu ui;

	public EMenuBar(Settings settings, EntropyMapUIHu ui) {
		this.ui = ui;
	}

	public JMenuBar buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Open Shape File...", 0));
		file.addSeparator();
		file.add(item("Exit", 1));
		JMenu view = new JMenu("View");
		view.add(item("Control", 2));
		view.add(item("Map", 3));
		view.add(item("System Message", 4));
		bar.add(file);
		bar.add(view);
		return bar;
	}

	/**
	 * Each listener captures its action code. Codes 0 to 3 map to one call each, and every other
	 * code, here 4, falls to makeOutputPanelTop, so a new item needs its own case.
	 */
	private JMenuItem item(String text, final int action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch (action) {
				case 0: ui.loadData(); break;
				case 1: ui.closeProject(); break;
				case 2: ui.makeControlPanelTop(); break;
				case 3: ui.makeMapPanelTop(); break;
				default: ui.makeOutputPanelTop();
				}
			}
		});
		return item;
	}
}
