/*
 * Draws class colors with their value ranges and labels. The panel shows them as a compact strip
 * of boxes, and a click opens a dialog with one row per class. The strip and the dialog share the
 * title, colors, breaks and labels kept in the outer object, so a single setData call updates
 * both. The dialog is built once and then reused. canvas.fullextent follows whether the dialog is
 * showing.
 */
package edu.sc.geography.datamining.map;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A legend of classes: a color box per class with its value range and label. The panel shows the
 * boxes in a strip; a click opens the full legend in its own window.
 */
public class Legend extends JPanel {
	/**
	 * The strip in the panel; fullextent is true while the full legend window is open.
	 */
	public LegendCanvas canvas = new LegendCanvas(false);

	private String title;
	private Color[] colors;
	/**
	 * breaks[i] is the upper bound of class i, and the bound before it (or min, for class 0) is
	 * its lower bound, so breaks needs one entry per color.
	 */
	private double[] breaks;
	private double min;
	private boolean showValues;
	private String[] labels;
	private JDialog fullDialog;
	private LegendCanvas fullCanvas;

	public Legend() {
		setLayout(new BorderLayout());
		add(canvas);
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				drawFullLegend();
			}
		});
	}

	/**
	 * @param title the legend title
	 * @param colors one color per class
	 * @param breaks the upper bound of each class (Double.MAX_VALUE for an open top)
	 * @param min the lower bound of the first class
	 * @param showValues whether the class ranges are written beside the labels
	 * @param labels a label per class; null entries have none
	 */
	public void setData(String title, Color[] colors, double[] breaks, double min, boolean showValues,
			String[] labels) {
		this.title = title;
		this.colors = colors;
		this.breaks = breaks;
		this.min = min;
		this.showValues = showValues;
		this.labels = labels;
		canvas.setToolTipText(title + " (click for the full legend)");
		// Only the strip is repainted here. An open dialog is redrawn only by the next
		// drawFullLegend call.
		repaint();
	}

	/**
	 * Opens, or redraws, the full legend window.
	 */
	public void drawFullLegend() {
		// Before setData supplies colors there is nothing to show, so a click is ignored.
		if (colors == null)
			return;
		if (fullDialog == null) {
			fullDialog = new JDialog(SwingUtilities.getWindowAncestor(this), "Legend");
			fullCanvas = new LegendCanvas(true);
			fullDialog.add(fullCanvas);
			fullDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					canvas.fullextent = false;
				}
			});
		}
		// The height allows 40 pixels for the title plus one 24-pixel row per class, matching the
		// row layout in paintComponent.
		fullCanvas.setPreferredSize(new Dimension(420, 40 + 24 * colors.length));
		fullDialog.pack();
		fullDialog.setVisible(true);
		// The flag is set on every open and cleared only by the dialog's window-closing event.
		canvas.fullextent = true;
		fullCanvas.repaint();
	}

	/**
	 * The text for class i: its range (when shown) and its label.
	 */
	String classText(int i) {
		// With min 0 and breaks {10, 20, Double.MAX_VALUE}, class 0 reads "0.000 - 10.00", class 1
		// reads "10.00 - 20.00", and class 2 reads ">= 20.00".
		String lo = i == 0 ? format(min) : format(breaks[i - 1]);
		String range = breaks[i] == Double.MAX_VALUE ? ">= " + lo : lo + " - " + format(breaks[i]);
		String label = labels != null && i < labels.length && labels[i] != null ? labels[i] : "";
		// When values are hidden, the text is the label alone, which may be empty.
		return showValues ? range + (label.length() > 0 ? "  " + label : "") : label;
	}

	private static String format(double v) {
		// Nonzero values below 0.001 in size use exponent form, so 0.0005 prints as "5.000e-04".
		// Other values get four significant digits, so 3.14159 prints as "3.142".
		return v != 0 && Math.abs(v) < 0.001 ? String.format("%.3e", v) : String.format("%.4g", v);
	}

	/**
	 * Colors from dark to light orange; n of at least 2.
	 */
	public static Color[] getReverseColorOrange(int n) {
		Color dark = new Color(166, 54, 3), mid = new Color(253, 141, 60), light = new Color(254, 237, 222);
		Color[] c = new Color[n];
		for (int i = 0; i < n; i++) {
			// t runs from 0 to 2 across the n colors. The first half blends dark into mid and the
			// second half blends mid into light. With n = 3, t is 0, 1 and 2, giving exactly the
			// dark, mid and light colors. With n = 5, the second color sits halfway between dark
			// and mid.
			double t = (double) i / (n - 1) * 2;
			Color a = t <= 1 ? dark : mid, b = t <= 1 ? mid : light;
			double f = t <= 1 ? t : t - 1;
			c[i] = new Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
					(int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
					(int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
		}
		return c;
	}

	/**
	 * Draws the legend, as a strip of boxes or in full with one row per class.
	 */
	public class LegendCanvas extends JComponent {
		public boolean fullextent;
		private boolean full;

		LegendCanvas(boolean full) {
			this.full = full;
		}

		protected void paintComponent(Graphics g) {
			if (colors == null)
				return;
			FontMetrics fm = g.getFontMetrics();
			if (!full) {
				// Each class gets an equal share of the width, at least one pixel. Boxes are drawn
				// 2 pixels narrower than their share to leave a gap between them.
				int w = Math.max(1, getWidth() / colors.length);
				for (int i = 0; i < colors.length; i++) {
					g.setColor(colors[i]);
					g.fillRect(i * w, 2, w - 2, getHeight() - 4);
				}
				return;
			}
			g.setColor(Color.black);
			g.drawString(title, 10, 10 + fm.getAscent());
			for (int i = 0; i < colors.length; i++) {
				// Rows start below the title and are spaced 24 pixels apart. The text baseline
				// sits 14 pixels into each 18-pixel box.
				int y = 34 + i * 24;
				g.setColor(colors[i]);
				g.fillRect(10, y, 30, 18);
				g.setColor(Color.black);
				g.drawRect(10, y, 30, 18);
				g.drawString(classText(i), 50, y + 14);
			}
		}
	}
}
