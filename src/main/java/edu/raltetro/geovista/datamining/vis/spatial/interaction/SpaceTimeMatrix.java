/*
 * Draws a cube of profiles as a grid of bar charts and links it to other views by instance id. The
 * constructor scans the data for the largest single value and the largest cell total, which fix
 * the bar heights and the default five equal-width classes, then takes the row and column order
 * from the two groups. data and cellInstance are indexed by each Variable's getId, while rows and
 * cols give screen order, so reordering a group needs only updateOrdering. Colors and selections
 * arrive through the listener methods, and clicks rebuild the selection and send it to the
 * registered SelectionListeners.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.symbolization.ColorRampPicker;
import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * A [vertical][horizontal][profile] cube drawn as a matrix: one row per vertical variable and one
 * column per horizontal variable, in the current order of their groups. Each cell shows its profile
 * as bars colored by class (breaks and colors), over the color an outside view gave its data
 * instance. Clicking a selectable cell selects its instance (shift adds to the selection).
 */
public class SpaceTimeMatrix extends JPanel implements SelectionListener, ColorArrayListener {
	/**
	 * Pixels kept left of the cells for row names and above them for column names; cellAt and
	 * paintComponent both subtract them.
	 */
	private static final int LABEL_WIDTH = 110, LABEL_HEIGHT = 20;
	private GroupedVariables verticalGroup, horizontalGroup;
	/**
	 * The groups' variables in current screen order; their getId values index data and
	 * cellInstance.
	 */
	private Variable[] rows, cols;
	private String[] profileNames;
	/**
	 * data[v][h] is the profile of the cell at vertical variable id v and horizontal variable id
	 * h.
	 */
	private double[][][] data;
	private boolean usecellsize, logtransformation;
	/**
	 * Largest single profile value and largest profile sum over all cells; both start at 0, so
	 * they never go below it.
	 */
	private double maxValue, maxTotal;
	/**
	 * breaks has one more entry than there are classes; classColor maps classes onto colors
	 * proportionally when the two counts differ.
	 */
	private double[] breaks;
	private Color[] colors;
	/** cellInstance[v][h] is the data instance of cell (v, h), or -1 where the cell has none. */
	private int[][] cellInstance;
	/**
	 * One color per instance id from the last ColorArrayEvent; while it is null, cells draw no
	 * background.
	 */
	private Color[] instanceColors;
	/**
	 * Indexed by instance id; it stays null until setSelectableCells runs, so incoming selections
	 * are ignored before that.
	 */
	private boolean[] selected;
	private EventListenerList listeners = new EventListenerList();

	public SpaceTimeMatrix(GroupedVariables vertical, GroupedVariables horizontal, String[] profileNames,
			double[][][] data, boolean usecellsize, boolean logtransformation) {
		this.verticalGroup = vertical;
		this.horizontalGroup = horizontal;
		this.profileNames = profileNames;
		this.data = data;
		this.usecellsize = usecellsize;
		this.logtransformation = logtransformation;
		// One pass over every cell finds the two maxima that scale all bars.
		for (double[][] row : data)
			for (double[] cell : row) {
				double total = 0;
				for (double v : cell) {
					maxValue = Math.max(maxValue, v);
					total += v;
				}
				maxTotal = Math.max(maxTotal, total);
			}
		colors = new ColorRampPicker().getInterpolatedColorsOfAnyNumber(new Color(255, 230, 200), new Color(180, 0, 0), 5);
		// The default breaks split 0..maxValue into equal classes, one per color; with maxValue 50
		// and five colors they are 0, 10, 20, 30, 40, 50.
		breaks = new double[colors.length + 1];
		for (int b = 0; b < breaks.length; b++)
			breaks[b] = maxValue * b / colors.length;
		// Must run before the preferred size below, which needs rows and cols.
		updateOrdering();
		setBackground(Color.white);
		// A non-null tip text registers the panel with Swing's tooltip manager, which then asks
		// getToolTipText(MouseEvent) for each pointer position.
		setToolTipText("");
		// Asks for 40 pixels per column and 24 per row beyond the label margins.
		setPreferredSize(new Dimension(LABEL_WIDTH + 40 * cols.length, LABEL_HEIGHT + 24 * rows.length));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				cellClicked(e.getX(), e.getY(), e.isShiftDown());
			}
		});
	}

	/** Takes the current order of the vertical and horizontal groups. */
	public void updateOrdering() {
		rows = verticalGroup.getVariables();
		cols = horizontalGroup.getVariables();
		repaint();
	}

	/** n+1 values bounding n classes. */
	public void setBreaks(double[] breaks) {
		this.breaks = breaks;
		repaint();
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
		repaint();
	}

	/**
	 * cells[k] holds the {vertical, horizontal} cell of data instance offset+k; the instance ids
	 * index the colors and selections that come in and go out.
	 */
	public void setSelectableCells(int[][] cells, int offset) {
		// Sized like data, so cells are addressed by variable id, not screen position; every cell
		// starts with no instance.
		cellInstance = new int[data.length][data.length == 0 ? 0 : data[0].length];
		for (int[] row : cellInstance)
			java.util.Arrays.fill(row, -1);
		for (int k = 0; k < cells.length; k++)
			cellInstance[cells[k][0]][cells[k][1]] = offset + k;
		// Ids below offset get a slot but no cell.
		selected = new boolean[offset + cells.length];
		repaint();
	}

	public void colorArrayChanged(ColorArrayEvent e) {
		instanceColors = e.getColors();
		repaint();
	}

	public void selectionChanged(SelectionEvent e) {
		if (selected == null)
			return;
		// The incoming selection replaces the old one; ids outside 0..selected.length-1 are
		// dropped.
		java.util.Arrays.fill(selected, false);
		if (e.getSelection() != null)
			for (int id : e.getSelection())
				if (id >= 0 && id < selected.length)
					selected[id] = true;
		repaint();
	}

	public void addSelectionListener(SelectionListener l) {
		listeners.add(SelectionListener.class, l);
	}

	public void removeSelectionListener(SelectionListener l) {
		listeners.remove(SelectionListener.class, l);
	}

	private void cellClicked(int x, int y, boolean add) {
		int[] rc = cellAt(x, y);
		if (cellInstance == null || rc == null)
			return;
		// The screen row and column are turned into variable ids before the instance is looked up.
		int id = cellInstance[rows[rc[0]].getId()][cols[rc[1]].getId()];
		// Without shift the click replaces the selection, so a click on a cell with no instance
		// clears it.
		if (!add)
			java.util.Arrays.fill(selected, false);
		if (id >= 0)
			selected[id] = !add || !selected[id];
		// Two passes collect the selected ids, in ascending order, into an array of exactly the
		// right size.
		int count = 0;
		for (boolean s : selected)
			if (s)
				count++;
		int[] sel = new int[count];
		count = 0;
		for (int i = 0; i < selected.length; i++)
			if (selected[i])
				sel[count++] = i;
		repaint();
		SelectionEvent e = new SelectionEvent(this, sel);
		// Listeners are told even when the click changed nothing.
		for (SelectionListener l : listeners.getListeners(SelectionListener.class))
			l.selectionChanged(e);
	}

	/** The row, the column and the profile of the cell under the pointer. */
	public String getToolTipText(MouseEvent e) {
		int[] rc = cellAt(e.getX(), e.getY());
		if (rc == null)
			return null;
		// The tooltip is HTML so that each profile value gets its own line.
		StringBuilder text = new StringBuilder("<html>" + rows[rc[0]].getName() + " / " + cols[rc[1]].getName());
		double[] profile = data[rows[rc[0]].getId()][cols[rc[1]].getId()];
		for (int d = 0; d < profile.length; d++)
			text.append("<br>" + (profileNames == null ? String.valueOf(d + 1) : profileNames[d]) + ": " + (float) profile[d]);
		return text.toString();
	}

	/** {row, column} in the current order at pixel (x, y), or null outside the cells. */
	private int[] cellAt(int x, int y) {
		if (x < LABEL_WIDTH || y < LABEL_HEIGHT)
			return null;
		// Maps the pixel proportionally onto the current cell count, and Math.max avoids division
		// by zero on a panel no wider than the labels. With width 510 and 4 columns, x = 310 gives
		// (200 * 4) / 400 = column 2.
		int c = (x - LABEL_WIDTH) * cols.length / Math.max(1, getWidth() - LABEL_WIDTH);
		int r = (y - LABEL_HEIGHT) * rows.length / Math.max(1, getHeight() - LABEL_HEIGHT);
		// A pixel that maps to index rows.length or cols.length returns null.
		return r < rows.length && c < cols.length ? new int[] { r, c } : null;
	}

	/** The color of the class that value falls in; values at or above the last break take the top class. */
	private Color classColor(double value) {
		// Values below breaks[1], including those under breaks[0], fall in class 0.
		int n = breaks.length - 1, cls = n - 1;
		for (int b = 0; b < n; b++)
			if (value < breaks[b + 1]) {
				cls = b;
				break;
			}
		// Scales the class to the color count: with 10 classes and 5 colors, class 7 takes color 7
		// * 5 / 10 = 3; with equal counts the class is the color index.
		return colors[Math.min(colors.length - 1, cls * colors.length / n)];
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Cell sizes are fractional so the grid fills the panel; w and h below are differences of
		// truncated edges, so neighbouring cells meet without gaps.
		double cw = (getWidth() - LABEL_WIDTH) / (double) Math.max(1, cols.length);
		double ch = (getHeight() - LABEL_HEIGHT) / (double) Math.max(1, rows.length);
		// When anything is selected, unselected cells are faded further down.
		boolean anySelected = false;
		if (selected != null)
			for (boolean s : selected)
				anySelected |= s;
		g.setColor(Color.black);
		for (int c = 0; c < cols.length; c++)
			g.drawString(cols[c].getName(), LABEL_WIDTH + (int) (c * cw) + 2, LABEL_HEIGHT - 5);
		for (int r = 0; r < rows.length; r++) {
			int y = LABEL_HEIGHT + (int) (r * ch);
			g.setColor(Color.black);
			g.drawString(rows[r].getName(), 2, y + (int) ch / 2 + 5);
			for (int c = 0; c < cols.length; c++) {
				int x = LABEL_WIDTH + (int) (c * cw);
				int w = (int) ((c + 1) * cw) - (int) (c * cw), h = (int) ((r + 1) * ch) - (int) (r * ch);
				double[] profile = data[rows[r].getId()][cols[c].getId()];
				int id = cellInstance == null ? -1 : cellInstance[rows[r].getId()][cols[c].getId()];
				// The instance color fills the cell before the bars are drawn, so the bars sit on
				// top of it.
				if (instanceColors != null && id >= 0 && id < instanceColors.length && instanceColors[id] != null) {
					g.setColor(instanceColors[id]);
					g.fillRect(x, y, w, h);
				}
				double total = 0;
				for (double v : profile)
					total += v;
				// With usecellsize the bars shrink with the cell total, so small cells look small.
				double scale = usecellsize && maxTotal > 0 ? Math.sqrt(total / maxTotal) : 1;
				for (int d = 0; d < profile.length; d++) {
					// Bar height as a fraction of maxValue; the log form compresses large values,
					// e.g. maxValue 99 and value 9 give log 10 / log 100 = 0.5.
					double v = logtransformation ? Math.log(1 + profile[d]) / Math.log(1 + maxValue) : profile[d] / maxValue;
					// The maxValue guard turns a division by zero above into no bar; 2 pixels of
					// margin stay above and below.
					int bh = maxValue > 0 ? (int) (v * scale * (h - 4)) : 0;
					if (bh <= 0)
						continue;
					g.setColor(classColor(profile[d]));
					// Bars share the cell's inner width equally in profile order, each at least 1
					// pixel wide.
					int bx = x + 2 + d * (w - 4) / profile.length;
					g.fillRect(bx, y + h - 2 - bh, Math.max(1, (w - 4) / profile.length), bh);
				}
				// Translucent white goes over every cell that is not selected, including cells
				// without an instance, and is drawn after the bars so it fades them too.
				if (anySelected && (id < 0 || !selected[id])) {
					g.setColor(new Color(255, 255, 255, 170));
					g.fillRect(x, y, w, h);
				}
				// Selected cells get a black border, all others light gray.
				g.setColor(id >= 0 && selected != null && selected[id] ? Color.black : Color.lightGray);
				g.drawRect(x, y, w - 1, h - 1);
			}
		}
	}
}
