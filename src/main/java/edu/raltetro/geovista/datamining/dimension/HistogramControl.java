/*
 * Draws a 30-bar histogram of all non-NaN values of a matrix above a strip of class colours, with
 * a vertical line at each break. setData finds the value range, counts the bars, and sets the
 * breaks (given, or five equal classes) and one colour per class. The mouse handlers edit the same
 * breaks and colors arrays in place and then call fire, which sends those arrays in a
 * ClassificationEvent to the listeners. getBreaks and getColors return the same arrays. Values and
 * pixel positions convert through toX and toValue, whose axis covers both the data range and the
 * outer breaks.
 */
package edu.raltetro.geovista.datamining.dimension;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * A histogram of the values of a matrix (NaN left out) with class breaks and class colours.
 * getBreaks holds the minimum, the inner breaks and the maximum, one colour per class between
 * them. Dragging an inner break line moves it and sends classificationChangedEvent; clicking a
 * class in the colour strip under the bars asks for its new colour and sends colorChangedEvent.
 */
public class HistogramControl extends JPanel {

	/**
	 * BINS is the number of bars; MARGIN, the space around the plot, and STRIP, the height of the
	 * colour strip, are in pixels.
	 */
	private static final int BINS = 30, MARGIN = 10, STRIP = 16;

	private int[] counts = new int[BINS];

	private double min, max;

	private boolean integerType;

	private double[] breaks = new double[0];

	private Color[] colors = new Color[0];

	/**
	 * Index of the inner break being dragged, or -1 when there is none; the outer breaks at 0 and
	 * length-1 can never be picked.
	 */
	private int dragged = -1;

	private EventListenerList listeners = new EventListenerList();

	public HistogramControl() {
		setPreferredSize(new Dimension(450, 180));
		setBackground(Color.white);
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dragged = -1;
				// A press within 3 pixels of an inner break line grabs that break. When several
				// lie that close, the last one wins.
				for (int i = 1; i < breaks.length - 1; i++)
					if (Math.abs(toX(breaks[i]) - e.getX()) <= 3)
						dragged = i;
			}

			public void mouseDragged(MouseEvent e) {
				if (dragged > 0) {
					double v = toValue(e.getX());
					if (integerType)
						v = Math.round(v);
					// The new value is clamped between the two neighbouring breaks, so the breaks
					// stay in ascending order.
					breaks[dragged] = Math.max(breaks[dragged - 1], Math.min(breaks[dragged + 1], v));
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				// Listeners hear of a moved break once, on release, not on every drag step.
				if (dragged > 0)
					fire(true);
				dragged = -1;
			}

			public void mouseClicked(MouseEvent e) {
				// Only clicks from the top of the colour strip downward count.
				if (e.getY() < getHeight() - STRIP - MARGIN || breaks.length < 2)
					return;
				double v = toValue(e.getX());
				int c = 0;
				// The class is the last one whose lower break is at or below the value. With
				// breaks [0, 2, 4, 6], a value of 3 picks class 1.
				while (c < colors.length - 1 && v >= breaks[c + 1])
					c++;
				Color n = JColorChooser.showDialog(HistogramControl.this, "Class colour", colors[c]);
				// JColorChooser returns null on cancel, which leaves the colour and the listeners
				// untouched.
				if (n != null) {
					colors[c] = n;
					repaint();
					fire(false);
				}
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	public void setData(double[][] data) {
		setData(data, false, null);
	}

	public void setData(double[][] data, boolean integerType) {
		setData(data, integerType, null);
	}

	/**
	 * Counts the values into the bars. With no breaks given (null), five classes of equal width
	 * between the minimum and the maximum, in colours from yellow to red.
	 */
	public void setData(double[][] data, boolean integerType, double[] breaks_inc_minmax) {
		this.integerType = integerType;
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (double[] row : data)
			for (double v : row)
				if (!Double.isNaN(v)) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
		// With no non-NaN values the range collapses to 0..0.
		if (min > max)
			min = max = 0;
		counts = new int[BINS];
		for (double[] row : data)
			for (double v : row)
				if (!Double.isNaN(v))
					counts[max > min ? Math.min(BINS - 1, (int) ((v - min) / (max - min) * BINS)) : 0]++;
		if (breaks_inc_minmax != null) {
			// Given breaks are copied, so dragging never changes the caller's array.
			breaks = breaks_inc_minmax.clone();
		} else {
			breaks = new double[6];
			for (int i = 0; i < breaks.length; i++) {
				// Range 0..10 gives 0, 2, 4, 6, 8, 10. For integer data only the inner breaks are
				// rounded, so the ends stay on the data range.
				breaks[i] = min + (max - min) * i / 5;
				if (integerType && i > 0 && i < 5)
					breaks[i] = Math.round(breaks[i]);
			}
		}
		colors = new Color[breaks.length - 1];
		for (int i = 0; i < colors.length; i++) {
			// Colours run from pale yellow (255, 235, 160) for the first class to red (255, 35,
			// 20) for the last; a single class gets the first colour.
			float f = colors.length > 1 ? (float) i / (colors.length - 1) : 0;
			colors[i] = new Color(255, (int) (235 - 200 * f), (int) (160 - 140 * f));
		}
		repaint();
	}

	public double[] getBreaks() {
		return breaks;
	}

	public Color[] getColors() {
		return colors;
	}

	private double lo() {
		// Given breaks may lie outside the data, so the axis widens to include them.
		return breaks.length > 0 ? Math.min(min, breaks[0]) : min;
	}

	private double hi() {
		return breaks.length > 0 ? Math.max(max, breaks[breaks.length - 1]) : max;
	}

	private int toX(double v) {
		double lo = lo(), hi = hi();
		return MARGIN + (int) ((hi > lo ? (v - lo) / (hi - lo) : 0) * (getWidth() - 2 * MARGIN));
	}

	private double toValue(int x) {
		// Inverse of toX. The max with 1 keeps a panel narrower than its margins from dividing by
		// zero.
		return lo() + (hi() - lo()) * (x - MARGIN) / Math.max(1, getWidth() - 2 * MARGIN);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// base is the bottom of the bars, 4 pixels above the colour strip.
		int w = getWidth() - 2 * MARGIN, base = getHeight() - STRIP - MARGIN - 4;
		int top = 0;
		for (int c : counts)
			top = Math.max(top, c);
		g.setColor(Color.gray);
		// Bars are drawn only when some bin has a count. Heights are scaled so the tallest bin
		// reaches the top margin.
		for (int b = 0; b < BINS && top > 0; b++) {
			int h = (int) ((double) counts[b] / top * (base - MARGIN));
			int x0 = toX(min + (max - min) * b / BINS), x1 = toX(min + (max - min) * (b + 1) / BINS);
			g.fillRect(x0, base - h, Math.max(1, x1 - x0 - 1), h);
		}
		for (int c = 0; c < colors.length; c++) {
			g.setColor(colors[c]);
			g.fillRect(toX(breaks[c]), base + 4, toX(breaks[c + 1]) - toX(breaks[c]), STRIP);
		}
		g.setColor(Color.black);
		for (int i = 0; i < breaks.length; i++) {
			int x = toX(breaks[i]);
			g.drawLine(x, MARGIN, x, base + 4 + STRIP);
			// Labels alternate between two rows so that neighbouring break labels overlap less.
			g.drawString(integerType ? String.valueOf(Math.round(breaks[i])) : String.format("%.3g", breaks[i]), x + 2, MARGIN + 10 + 12 * (i % 2));
		}
		g.drawLine(MARGIN, base, MARGIN + w, base);
	}

	private void fire(boolean breaksChanged) {
		ClassificationEvent e = new ClassificationEvent(this, breaks, colors);
		for (ClassificationListener l : listeners.getListeners(ClassificationListener.class))
			if (breaksChanged)
				l.classificationChangedEvent(e);
			else
				l.colorChangedEvent(e);
	}

	/** The new listener is told the current classes at once, as a view that draws by them needs. */
	public void addClassificationListener(ClassificationListener l) {
		// A listener added before any data gets no call, because there are fewer than two breaks
		// until setData.
		listeners.add(ClassificationListener.class, l);
		if (breaks.length > 1)
			l.classificationChangedEvent(new ClassificationEvent(this, breaks, colors));
	}

	public void removeClassificationListener(ClassificationListener l) {
		listeners.remove(ClassificationListener.class, l);
	}
}
