/*
 * Builds internal frames that wrap one component in a scroll pane, with sizing and adding to a
 * desktop done in a single call.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

/**
 * Resizable, closable internal frame that shows one component in a scroll pane on a desktop.
 */
public class MyInternalFrame extends JInternalFrame {

	public MyInternalFrame(String title) {
		// The four true flags make the frame resizable, closable, maximizable and iconifiable.
		super(title, true, true, true, true);
	}

	/**
	 * Puts component into a new frame of the given size, adds the frame to desktop and shows it.
	 */
	public static MyInternalFrame createComponentFrame(JComponent component, String title, Dimension size, JDesktopPane desktop) {
		MyInternalFrame frame = new MyInternalFrame(title);
		frame.setContentPane(new JScrollPane(component));
		frame.setSize(size);
		// The frame is added before it is made visible, and the caller still has to set its
		// location.
		desktop.add(frame);
		frame.setVisible(true);
		return frame;
	}
}
