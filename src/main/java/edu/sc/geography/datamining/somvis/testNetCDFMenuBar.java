/*
 * Builds the File, Views and Help menu bar of a testNetCDF window. Each plain item comes from item
 * with an action code, and that item's listener dispatches the code to one testNetCDF method. The
 * two check items instead pass their new state straight to the app. The app reference is set once
 * in the constructor, and the settings argument is ignored.
 */
package edu.sc.geography.datamining.somvis;

import com.jgoodies.looks.demo.Settings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menus of testNetCDF (File, Views, Help), each item calling one of its public or package
 * actions. The look and feel settings are applied by main; they are not read here.
 */
public class testNetCDFMenuBar {

	/**
	 * The window every action calls; it is also the parent of the colour dialog.
	 */
	private testNetCDF app;

	public testNetCDFMenuBar(Settings settings, testNetCDF app) {
		this.app = app;
	}

	public JMenuBar buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Load Data", 0));
		file.add(item("Save SOM...", 1));
		file.addSeparator();
		file.add(item("Exit", 2));
		JMenu views = new JMenu("Views");
		views.add(item("Control", 3));
		views.add(item("SOM", 4));
		views.add(item("Map", 5));
		views.add(item("PCP", 6));
		views.addSeparator();
		// Final so the anonymous listener can read its selection when it is clicked.
		final JCheckBoxMenuItem indication = new JCheckBoxMenuItem("Mouse-over Indication");
		indication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				app.turnOnOffIndication(indication.isSelected());
			}
		});
		views.add(indication);
		// Starts checked; each click passes the new state to setUnitBoundary.
		final JCheckBoxMenuItem boundary = new JCheckBoxMenuItem("Unit Boundary", true);
		boundary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				app.setUnitBoundary(boundary.isSelected());
			}
		});
		views.add(boundary);
		views.add(item("Background Color...", 7));
		JMenu help = new JMenu("Help");
		help.add(item("Help Contents", 8));
		help.add(item("About", 9));
		bar.add(file);
		bar.add(views);
		bar.add(help);
		return bar;
	}

	private JMenuItem item(String text, final int action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Codes 0 to 8 each pick a method; any other code, here only 9 for About, falls to
				// default.
				switch (action) {
				case 0: app.loadData(); break;
				case 1: app.saveSOM(); break;
				case 2: app.closeProject(); break;
				case 3: app.makeControlPanelTop(); break;
				case 4: app.makeSOMPanelTop(); break;
				case 5: app.makeMapPanelTop(); break;
				case 6: app.makePCPPanelTop(); break;
				case 7:
					// The chooser opens on white and returns null when cancelled, and then the
					// background is left unchanged.
					Color c = JColorChooser.showDialog(app, "Background", Color.white);
					if (c != null)
						app.setViewBackgroundColor(c);
					break;
				case 8: app.openHelpContents(); break;
				default: app.about();
				}
			}
		});
		return item;
	}
}
