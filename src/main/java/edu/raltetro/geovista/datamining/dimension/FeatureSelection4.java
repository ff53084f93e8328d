/*
 * Shows a matrix of one pairwise measure between the variables of a data set. The measure and the
 * ordering are picked from two combo boxes filled by registerMeasure and registerSortingMethod.
 * setData hands the data to every registered measure and then runs update, as a change in either
 * box also does. In update the selected measure supplies its values and variables, the selected
 * sorting orders them, and MeasureMatrix draws the values in that order. Measures should be
 * registered before setData, since setData reaches only the measures already in the box.
 */
package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.ordering.NullSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Feature selection view: the matrix of the chosen registered measure between every pair of
 * variables of the data, its rows and columns ordered by the chosen registered sorting.
 */
public class FeatureSelection4 extends JPanel {

	/**
	 * Public so that other views can reach the drawn matrix and the order it shows.
	 */
	public MeasureMatrix matrix = new MeasureMatrix();

	private JComboBox measures = new JComboBox();

	private JComboBox sortings = new JComboBox();

	private DataSetByInstances data;

	public FeatureSelection4() {
		super(new BorderLayout());
		JPanel top = new JPanel(new GridLayout(1, 2));
		top.add(measures);
		top.add(sortings);
		add(top, BorderLayout.NORTH);
		add(matrix, BorderLayout.CENTER);
		// Both boxes share one listener, so choosing a new measure or a new sorting recomputes the
		// whole view.
		ActionListener update = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update();
			}
		};
		measures.addActionListener(update);
		sortings.addActionListener(update);
		setPreferredSize(new Dimension(500, 530));
	}

	public void registerMeasure(MeasureCalculator m) {
		measures.addItem(m);
	}

	public void registerSortingMethod(NullSorting s) {
		sortings.addItem(s);
	}

	public void setData(DataSetByInstances data) {
		this.data = data;
		// Every measure gets the data, not only the selected one, so switching to another measure
		// later finds its data already set.
		for (int i = 0; i < measures.getItemCount(); i++)
			((MeasureCalculator) measures.getItemAt(i)).setData(data);
		update();
	}

	/** Computes the chosen measure (if needed) and orders its variables with the chosen sorting. */
	private void update() {
		MeasureCalculator m = (MeasureCalculator) measures.getSelectedItem();
		NullSorting s = (NullSorting) sortings.getSelectedItem();
		// Without a measure or its values there is nothing to draw, and the matrix keeps what it
		// showed before.
		if (m == null || m.getValues() == null)
			return;
		Variable[] vars = m.getActiveVariables();
		// A measure that names no variables covers all attributes. Variable i gets column i's name
		// and id i, and the id is how the measure's values are indexed.
		if (vars == null) {
			vars = new Variable[data.getDimSize()];
			for (int i = 0; i < vars.length; i++)
				vars[i] = new Variable(data.getAttNames()[i], i);
		}
		if (s != null) {
			// The sorting gets a fresh group of the variables, which drops any order it cached for
			// an earlier call.
			s.setMeasure(m, new GroupedVariables(vars, m.getName(), null, null, null));
			vars = s.getOrderedDimensions().getVariables();
		}
		// The values and their direction are set before updateOrdering, because its repaint reads
		// them.
		matrix.values = m.getValues();
		matrix.smallerIsBetter = m.isSmallerIsBetter();
		matrix.updateOrdering(vars);
	}

	/**
	 * The matrix: a cell per pair of variables, darker for a better value (five classes of equal
	 * width over the off-diagonal values), names along the left and the top.
	 */
	public static class MeasureMatrix extends JPanel implements Matrix {

		/**
		 * Indexed by variable id, not by shown position.
		 */
		private double[][] values;

		private boolean smallerIsBetter;

		private Variable[] vars = new Variable[0];

		/**
		 * The shown position whose names are drawn in red; -1 marks none.
		 */
		private int indicated = -1;

		MeasureMatrix() {
			setBackground(Color.white);
		}

		public void updateMatrix() {
			repaint();
		}

		public void updateOrdering(Variable[] vars) {
			this.vars = vars;
			repaint();
		}

		public void updateIndication(int indication) {
			indicated = indication;
			repaint();
		}

		/** The values below the diagonal in the shown order: row i holds its columns 0..i-1. */
		public double[][] getDataBottomleft() {
			// Example: with shown ids [2, 0, 1], row 1 is {values[0][2]} and row 2 is
			// {values[1][2], values[1][0]}.
			double[][] d = new double[vars.length][];
			for (int i = 0; i < vars.length; i++) {
				d[i] = new double[i];
				for (int j = 0; j < i; j++)
					d[i][j] = values[vars[i].getId()][vars[j].getId()];
			}
			return d;
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			int n = vars.length;
			if (n == 0 || values == null)
				return;
			// The diagonal is left out of the range, since a variable against itself says nothing
			// about a pair.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					if (i != j) {
						min = Math.min(min, values[vars[i].getId()][vars[j].getId()]);
						max = Math.max(max, values[vars[i].getId()][vars[j].getId()]);
					}
			// off leaves 90 pixels on the left and on top for the names. Cells are square and
			// share the shorter side, so a 500 by 500 panel with 5 variables gives cells of (500 -
			// 95) / 5 = 81 pixels.
			int off = 90, size = Math.max(2, Math.min(getWidth(), getHeight()) - off - 5) / n;
			for (int i = 0; i < n; i++) {
				g.setColor(i == indicated ? Color.red : Color.black);
				g.drawString(vars[i].getName(), 2, off + i * size + size / 2 + 4);
				// Column labels are cut to three characters so they fit over narrow cells.
				g.drawString(vars[i].getName().length() > 3 ? vars[i].getName().substring(0, 3) : vars[i].getName(), off + i * size + 2, off - 4);
				for (int j = 0; j < n; j++) {
					if (i == j)
						continue;
					// f scales a value into 0 to 1 over the off-diagonal range. When every value
					// is the same, all cells get class 0.
					double f = (max > min) ? (values[vars[i].getId()][vars[j].getId()] - min) / (max - min) : 0;
					// There are five classes of equal width, and an f of exactly 1 would give 5,
					// so it is capped to 4. Where smaller is better the value is flipped first, so
					// the best cells always get class 4.
					int cls = Math.min(4, (int) ((smallerIsBetter ? 1 - f : f) * 5));
					// Class 0 draws (235, 235, 255), almost white, and class 4 draws (55, 55,
					// 255), the darkest blue.
					int c = 235 - cls * 45;
					g.setColor(new Color(c, c, 255));
					// Filling one pixel less than the cell size leaves a white gap between cells.
					g.fillRect(off + j * size, off + i * size, size - 1, size - 1);
				}
			}
		}
	}
}
