/*
 * Typed values go through plot.canvas.pickX, as a click would, and the step buttons use the same
 * setter as the arrow keys. The label is refreshed from plot.getLabel on each repaint.
 */
package edu.sc.geography.datamining.plot;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The controls under a Plot: the current threshold, a field to type one, step buttons and zoom.
 */
public class PlotControl extends JPanel {
	private Plot plot;
	private JLabel label = new JLabel();
	private JTextField field = new JTextField(6);

	public PlotControl(Plot p) {
		plot = p;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(label);
		add(field);
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					float v = Float.parseFloat(field.getText().trim());
					// A negative value is ignored, and the field keeps the typed text.
					if (v < 0.0f)
						return;
					// The value is rounded to the nearest whole number, so 3.6 picks 4.
					plot.canvas.pickX(Math.round(v));
				} catch (NumberFormatException ex) {
					// Text that is not a number is replaced by the current threshold.
					field.setText(String.valueOf(plot.getThreshold()));
				}
			}
		});
		add(button("<", 0));
		add(button(">", 1));
		add(button("Zoom in", 2));
		add(button("Zoom out", 3));
	}

	private JButton button(String text, final int action) {
		JButton b = new JButton(text);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Action codes 0 and 1 step the threshold, and code 0, the < button, steps as the
				// up key does. Code 2 zooms in and 3 zooms out.
				if (action < 2) {
					plot.setThresholdFromKeyEvent(action == 0);
					plot.thresholdChanged(plot.getThreshold());
				} else if (action == 2)
					plot.zoomIn();
				else
					plot.zoomOut();
			}
		});
		return b;
	}

	protected void paintComponent(Graphics g) {
		label.setText(plot.getLabel());
		super.paintComponent(g);
	}
}
