/*
 * Converts between data and pixels inside a margin of M pixels. The y range comes from the Plot,
 * the x range shrinks by zoom around the threshold x, and toX and toY invert px and py. Every
 * pick, by mouse or key, calls one of the Plot's threshold setters and then thresholdChanged with
 * the resulting threshold. paintComponent draws the plotData columns xAxis and yAxis as a line,
 * with the threshold point in red.
 */
package edu.sc.geography.datamining.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Draws the rows of a Plot as a line of (x, y) points with the threshold point marked. Clicking or
 * dragging picks the row by x, shift-dragging moves along the line by y, and the up and down keys
 * step through the rows; each pick sets the plot's threshold.
 */
public class PlotCanvas extends JComponent {
	private static final int M = 40;
	private Plot plot;
	/**
	 * At 1 the whole x range is shown; each zoomIn doubles this and halves the width shown.
	 */
	private double zoom = 1;

	public PlotCanvas(Plot p) {
		plot = p;
		setPreferredSize(new Dimension(520, 250));
		setFocusable(true);
		setToolTipText("click or drag to pick by x, shift-drag to move along the line, up/down keys to step");
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Taking focus on a press lets the up and down keys reach this component.
				requestFocusInWindow();
				pick(e);
			}

			public void mouseDragged(MouseEvent e) {
				pick(e);
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
					plot.setThresholdFromKeyEvent(e.getKeyCode() == KeyEvent.VK_UP);
					// The setter moves the threshold, and thresholdChanged, called next with the
					// new value, passes it on, so both calls are needed.
					plot.thresholdChanged(plot.getThreshold());
				}
			}
		});
	}

	private void pick(MouseEvent e) {
		// Without shift, the x value is rounded to the nearest whole number, because pickX takes
		// an int.
		if (e.isShiftDown()) {
			plot.setThresholdFromY((float) toY(e.getY()));
			plot.thresholdChanged(plot.getThreshold());
		} else
			pickX((int) Math.round(toX(e.getX())));
	}

	/**
	 * Picks the row of x as a click there does (the field's typed values come here too).
	 */
	void pickX(int x) {
		plot.setThresholdFromX(x);
		// threshold_x snaps to the x of the row picked, found through getLastindex, so the red
		// line sits on a data point rather than at the clicked x. The cast drops any fraction.
		plot.setThreshold_x((int) plot.plotData[plot.getLastindex()][plot.xAxis]);
		plot.thresholdChanged(plot.getThreshold());
	}

	/**
	 * The x range shown: the whole range, or 1/zoom of it around the selected x.
	 */
	private double[] xRange() {
		double lo = plot.getXMin(), hi = plot.getXMax(), w = (hi - lo) / zoom;
		if (zoom == 1)
			return new double[] { lo, hi };
		// The center is clamped so the window stays inside lo..hi. For example, lo 0, hi 100 and
		// zoom 4 give a width of 25, and a threshold x of 5 gives the range 0 to 25.
		double c = Math.min(Math.max(plot.getThreshold_x(), lo + w / 2), hi - w / 2);
		return new double[] { c - w / 2, c + w / 2 };
	}

	private double px(double x) {
		double[] r = xRange();
		// The floor keeps a flat x range from dividing by zero.
		return M + (x - r[0]) / Math.max(r[1] - r[0], 1e-12) * (getWidth() - 2 * M);
	}

	private double py(double y) {
		double lo = plot.getYMin(), hi = plot.getYMax();
		// Screen y grows downward, so the largest y is drawn at the top margin.
		return getHeight() - M - (y - lo) / Math.max(hi - lo, 1e-12) * (getHeight() - 2 * M);
	}

	private double toX(int px) {
		double[] r = xRange();
		// The floor of 1 covers a component narrower than both margins.
		return r[0] + (px - M) * (r[1] - r[0]) / Math.max(getWidth() - 2 * M, 1);
	}

	private double toY(int py) {
		double lo = plot.getYMin(), hi = plot.getYMax();
		return lo + (getHeight() - M - py) * (hi - lo) / Math.max(getHeight() - 2 * M, 1);
	}

	public void zoomIn() {
		zoom *= 2;
		repaint();
	}

	public void zoomOut() {
		// Zoom never drops below 1.
		zoom = Math.max(1, zoom / 2);
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.white);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(Color.gray);
		g2.drawLine(M, getHeight() - M, getWidth() - M, getHeight() - M);
		g2.drawLine(M, M, M, getHeight() - M);
		g2.setColor(Color.black);
		double[] r = xRange();
		g2.drawString(String.valueOf(r[0]), M, getHeight() - M + 15);
		String s = String.valueOf(r[1]);
		g2.drawString(s, getWidth() - M - g2.getFontMetrics().stringWidth(s), getHeight() - M + 15);
		g2.drawString(String.valueOf(plot.getYMax()), 2, M - 5);
		g2.drawString(String.valueOf(plot.getYMin()), 2, getHeight() - M - 3);
		g2.drawString(plot.colNames[plot.xAxis], getWidth() / 2, getHeight() - 8);
		g2.drawString(plot.colNames[plot.yAxis], M, 14);
		// The clip keeps line segments outside the zoomed x range from running over the axis
		// labels.
		g2.setClip(M - 5, 0, getWidth() - 2 * M + 10, getHeight());
		g2.setColor(Color.blue);
		g2.setStroke(new BasicStroke(1.5f));
		float[][] d = plot.plotData;
		for (int i = 1; i < d.length; i++)
			g2.drawLine((int) px(d[i - 1][plot.xAxis]), (int) py(d[i - 1][plot.yAxis]),
					(int) px(d[i][plot.xAxis]), (int) py(d[i][plot.yAxis]));
		for (int i = 0; i < d.length; i++)
			g2.fillOval((int) px(d[i][plot.xAxis]) - 2, (int) py(d[i][plot.yAxis]) - 2, 5, 5);
		if (d.length > 0) {
			int x = (int) px(plot.getThreshold_x()), y = (int) py(plot.getThreshold_y());
			g2.setColor(Color.red);
			g2.drawLine(x, M, x, getHeight() - M);
			g2.fillOval(x - 5, y - 5, 11, 11);
			// The label is kept at least 120 pixels from the right edge of the plot area.
			g2.drawString(plot.getLabel(), Math.min(x + 8, getWidth() - M - 120), M + 12);
		}
	}
}
