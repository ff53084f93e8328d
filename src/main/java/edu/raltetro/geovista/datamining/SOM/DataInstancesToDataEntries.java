/*
 * Holds the chosen variables and their weight fields. Nothing is computed until Apply, which
 * rebuilds the entries and cells from scratch and notifies listeners; the getters then return the
 * new results. A new data set clears the selection first, so data must be set before dimensions
 * are chosen.
 */
package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Weights panel: one weight field per selected variable of a DataSetByInstances and an Apply
 * button. Apply standardizes each selected variable (mean 0, standard deviation 1, missing values
 * stay NaN), multiplies it by its weight, and makes from the rows the SOM entries and the data
 * cells (BasicInstance, id = row), then sends a ChangeEvent.
 */
public class DataInstancesToDataEntries extends JPanel {

	private DataSetByInstances data;

	private int[] dims = new int[0];

	private JTextField[] weights = new JTextField[0];

	private DataEntries entries;

	private BasicInstance[] cells;

	private JPanel fields = new JPanel();

	private EventListenerList listeners = new EventListenerList();

	public DataInstancesToDataEntries() {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Weights"));
		add(fields, BorderLayout.NORTH);
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				convert();
			}
		});
		add(apply, BorderLayout.SOUTH);
	}

	public void setDataInstances(DataSetByInstances data) {
		this.data = data;
		// Dimensions chosen for an older data set may not fit the new one, so they are cleared.
		setSelectedDimensions(new int[0]);
	}

	/** Shows a weight field (1 to start with) for each of the given variables. */
	public void setSelectedDimensions(int[] dims) {
		this.dims = dims;
		fields.removeAll();
		fields.setLayout(new GridLayout(dims.length, 2));
		weights = new JTextField[dims.length];
		for (int i = 0; i < dims.length; i++) {
			// dims index the data set's attribute names directly.
			fields.add(new JLabel(data.getAttNames()[dims[i]]));
			weights[i] = new JTextField("1", 4);
			fields.add(weights[i]);
		}
		revalidate();
		repaint();
	}

	private void convert() {
		int n = data.getInstSize();
		double[][] rows = new double[n][dims.length];
		double[][] raw = new double[n][dims.length];
		for (int k = 0; k < dims.length; k++) {
			// A weight that is not a number throws NumberFormatException, leaving the previous
			// entries and cells in place.
			double w = Double.parseDouble(weights[k].getText().trim());
			double sum = 0, sq = 0;
			int cnt = 0;
			for (int i = 0; i < n; i++) {
				double v = raw[i][k] = data.getInstance(i).getElement(dims[k]);
				if (!Double.isNaN(v)) {
					sum += v;
					sq += v * v;
					cnt++;
				}
			}
			double mean = (cnt == 0) ? 0 : sum / cnt;
			// Sample standard deviation over the present values; max(0, ...) stops rounding from
			// making the variance negative. Example: 1, 2, 3 give sum 6, squares 14, mean 2 and
			// variance (14 - 12) / 2 = 1, so the rows are -1, 0, 1 before weighting.
			double sd = (cnt < 2) ? 0 : Math.sqrt(Math.max(0, (sq - cnt * mean * mean) / (cnt - 1)));
			for (int i = 0; i < n; i++)
				rows[i][k] = w * (sd == 0 ? raw[i][k] - mean : (raw[i][k] - mean) / sd);
		}
		entries = new DataEntries();
		entries.setVectors(rows);
		cells = new BasicInstance[n];
		for (int i = 0; i < n; i++)
			cells[i] = new BasicInstance(n, i, rows[i], raw[i]);
		ChangeEvent e = new ChangeEvent(this);
		// Sent only after both the entries and the cells are replaced.
		for (ChangeListener l : listeners.getListeners(ChangeListener.class))
			l.stateChanged(e);
	}

	public DataEntries getMtEntries() {
		return entries;
	}

	public BasicInstance[] getDataCells() {
		return cells;
	}

	public String[] getAttNames() {
		// Same order as the columns of the entries.
		String[] names = new String[dims.length];
		for (int i = 0; i < dims.length; i++)
			names[i] = data.getAttNames()[dims[i]];
		return names;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}
}
