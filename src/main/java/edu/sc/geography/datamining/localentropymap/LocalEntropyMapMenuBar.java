/*
 * Builds the program's menu bar and wires each menu item to a public action of the LocalEntropyMap
 * it is given. The plain items share one listener shape: each item carries an action code, and a
 * switch picks the call when the item is clicked. The "Simplify Shapes" check box instead passes
 * its own selected state to setSimplifyShapes.
 */
package edu.sc.geography.datamining.localentropymap;

import com.jgoodies.looks.demo.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menus of LocalEntropyMap (File, View, Help), each item calling one of the program's public
 * actions.
 */
public class LocalEntropyMapMenuBar {
	/**
	 * This field is read when an item is clicked, not when it is built, so every item acts on the
	 * LocalEntropyMap passed to the most recent buildMenuBar call.
	 */
	private LocalEntropyMap lem;

	/**
	 * The settings of the look and feel are already applied by main; they are not read here.
	 */
	public JMenuBar buildMenuBar(Settings settings, LocalEntropyMap lem) {
		// The field has to be set before the items are created because their listeners read it.
		this.lem = lem;
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Open CSV File...", 0));
		file.add(item("Open Shape File...", 1));
		final JCheckBoxMenuItem simplify = new JCheckBoxMenuItem("Simplify Shapes");
		simplify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LocalEntropyMapMenuBar.this.lem.setSimplifyShapes(simplify.isSelected());
			}
		});
		file.add(simplify);
		file.addSeparator();
		file.add(item("Exit", 2));
		JMenu view = new JMenu("View");
		view.add(item("Control", 3));
		view.add(item("Map", 4));
		view.add(item("System Message", 5));
		JMenu help = new JMenu("Help");
		help.add(item("Help Contents", 6));
		help.add(item("About", 7));
		bar.add(file);
		bar.add(view);
		bar.add(help);
		return bar;
	}

	/**
	 * Returns an item whose click runs the LocalEntropyMap action chosen by the code: 0 loads CSV
	 * data, 1 loads shape data, 2 closes the project, 3 to 5 bring a panel to the front, 6 opens
	 * help, and any other code opens About.
	 */
	private JMenuItem item(String text, final int action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch (action) {
				case 0: lem.loadCSVData(); break;
				case 1: lem.loadShapeData(); break;
				case 2: lem.closeProject(); break;
				case 3: lem.makeControlPanelTop(); break;
				case 4: lem.makeMapPanelTop(); break;
				case 5: lem.makeOutputPanelTop(); break;
				case 6: lem.openHelpContents(); break;
				// The default branch stands for code 7, so an unknown code also opens About.
				default: lem.about();
				}
			}
		});
		return item;
	}
}
