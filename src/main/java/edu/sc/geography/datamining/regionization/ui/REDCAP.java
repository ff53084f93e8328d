/*
 * Builds the REDCAP desktop and reads the input data that the regionalization panel works on.
 * initGUI lays out three internal frames and a File/Help menu whose items dispatch by label to
 * loadData, the contiguity builder or the regionalization loader. loadData pairs a shapefile with
 * its same-name CSV, keeps the columns that are numeric in every row, lets the user pick
 * attributes and an optional denominator, and standardizes them through instances. setUIData then
 * resets the panel and hands it the shapes, IDs and instances. Subclasses replace the panel by
 * overriding controlPanel, setUIData, makeAndSaveContiguity and loadRegionalization.
 */
package edu.sc.geography.datamining.regionization.ui;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.data.ShapeSimplifier;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The REDCAP frame: a desktop with the control panel (regui), the map and the system-message
 * board, and the menus that load a shapefile with its CSV, make a contiguity file and load a
 * saved regionalization. A subclass sets regui, title and simplifyShapes, then calls initGUI.
 */
public class REDCAP extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Must be set by the subclass before initGUI, because controlPanel returns it and every file
	 * action delegates to it.
	 */
	protected RegionalizationUI regui;
	protected String title = "REDCAP";
	/**
	 * When true, shapes come from ShapeSimplifier.simplify instead of MapUtil.createPolygons, both
	 * here and in contiguity building.
	 */
	protected boolean simplifyShapes = false;
	protected Map map = new Map();
	protected JInternalFrame controlFrame, mapFrame, outputFrame;
	private JFileChooser chooser = new JFileChooser();
	/**
	 * Set only at the end of a successful loadData; until then Load Regionalization refuses to
	 * run, since the panel has no shapes or IDs to match.
	 */
	private boolean loaded = false;

	/**
	 * Reads title and controlPanel() at call time, so a subclass sets its fields first and then
	 * calls this.
	 */
	protected void initGUI() {
		setTitle(title);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JDesktopPane desktop = new JDesktopPane();
		desktop.setBackground(new Color(204, 204, 204));
		setContentPane(desktop);

		// The arguments make each frame resizable, maximizable and iconifiable but not closable.
		// Control and Map stay hidden until loadData shows them; only the message frame is visible
		// at start.
		controlFrame = new JInternalFrame("Control", true, false, true, true);
		controlFrame.setContentPane(new JScrollPane(controlPanel()));
		controlFrame.setBounds(5, 5, 455, 555);
		desktop.add(controlFrame);
		mapFrame = new JInternalFrame("Map", true, false, true, true);
		mapFrame.setContentPane(new JScrollPane(map));
		mapFrame.setBounds(470, 5, 690, 820);
		desktop.add(mapFrame);
		JPanel messagePanel = new JPanel(new GridLayout(1, 1));
		// messageBoard is a static field, so every frame shows the same message board.
		messagePanel.add(SystemOutputNonstatic.messageBoard);
		outputFrame = new JInternalFrame("System Message", true, false, true, true);
		outputFrame.setContentPane(new JScrollPane(messagePanel));
		outputFrame.setBounds(5, 565, 455, 260);
		outputFrame.setVisible(true);
		desktop.add(outputFrame);

		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Load Shapefile and CSV..."));
		file.addSeparator();
		file.add(item("Create Contiguity (Queen)..."));
		file.add(item("Create Contiguity (Rook)..."));
		file.addSeparator();
		file.add(item("Load Regionalization..."));
		file.addSeparator();
		file.add(item("Exit"));
		bar.add(file);
		JMenu help = new JMenu("Help");
		help.add(item("About"));
		bar.add(help);
		setJMenuBar(bar);
	}

	/**
	 * Each listener tests the item's label, so a label change must be matched here. Load Shapefile
	 * is tested before Load Regionalization. About is the final else, so any unmatched label opens
	 * the About dialog.
	 */
	private JMenuItem item(final String name) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (name.startsWith("Load Shapefile"))
					loadData();
				else if (name.endsWith("(Queen)..."))
					makeAndSaveContiguity(RegionalizationUI.QUEEN);
				else if (name.endsWith("(Rook)..."))
					makeAndSaveContiguity(RegionalizationUI.ROOK);
				else if (name.startsWith("Load Regionalization")) {
					if (loaded)
						loadRegionalization();
					else
						JOptionPane.showMessageDialog(REDCAP.this, "Please load a shapefile first.");
				} else if (name.equals("Exit"))
					System.exit(0);
				else
					JOptionPane.showMessageDialog(REDCAP.this, title, "About", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		return item;
	}

	/** the panel shown in the Control frame */
	protected JPanel controlPanel() {
		return regui;
	}

	/**
	 * reset first drops the old controls and contiguity, so setData builds the panel again for the
	 * new data.
	 */
	protected void setUIData(BasicInstance[] used, DataSetByInstances original, Shape[] shapes,
			String[] ids, HashMap<String, Integer> idToIndex) {
		regui.reset();
		regui.setData(used, original, map, shapes, ids, idToIndex);
	}

	protected void makeAndSaveContiguity(int type) {
		regui.makeAndSaveContiguity(type, simplifyShapes);
	}

	protected void loadRegionalization() {
		regui.startTask(RegionalizationUI.LOADREGION, "Aggregating shapes...");
	}

	/**
	 * Loads a shapefile and its same-name CSV (column 0 the unique shape IDs, then numeric
	 * attributes), asks which attributes to regionalize on, and hands the data to the panel.
	 */
	protected void loadData() {
		chooser.setDialogTitle("Open Shape File (.SHP) with its CSV");
		chooser.setFileFilter(new MyFileFilter(new String[] { "shp" }));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		String filename = chooser.getSelectedFile().getAbsolutePath();
		// Swaps the extension for .csv; for example, /d/us.shp becomes /d/us.csv.
		String csvname = filename.substring(0, filename.lastIndexOf('.')) + ".csv";
		Shape[] shapes;
		ReadCSVFile csv;
		try {
			ShapeFile shp = new ShapeFile(filename);
			shapes = simplifyShapes ? ShapeSimplifier.simplify(shp) : MapUtil.createPolygons(shp);
			csv = new ReadCSVFile(csvname, true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Cannot open " + filename + " with " + csvname);
			e.printStackTrace();
			return;
		}
		// Every shape needs one CSV row, in the same order, plus at least an ID column and one
		// attribute.
		if (csv.rowCount != shapes.length || csv.colCount < 2) {
			JOptionPane.showMessageDialog(this, "The csv file does not match the shape file.");
			return;
		}
		String[] ids = new String[csv.rowCount];
		HashMap<String, Integer> idToIndex = new HashMap<String, Integer>();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = csv.values[i][0];
			// HashMap.put returns the earlier index when an ID repeats, which stops the load.
			if (idToIndex.put(ids[i], i) != null) {
				JOptionPane.showMessageDialog(this, "The shape ID " + ids[i] + " is not unique.");
				return;
			}
		}
		// the attributes: the numeric columns after the IDs
		ArrayList<Integer> cols = new ArrayList<Integer>();
		// A column counts as numeric only if every row parses; one text cell in any row drops the
		// whole column.
		for (int c = 1; c < csv.colCount; c++) {
			try {
				for (int i = 0; i < ids.length; i++)
					Double.parseDouble(csv.values[i][c]);
				cols.add(c);
			} catch (Exception e) {
				// not numeric
			}
		}
		if (cols.isEmpty()) {
			JOptionPane.showMessageDialog(this, "The csv file has no numeric attribute.");
			return;
		}
		String[] names = new String[cols.size()];
		DataElement[] elements = new DataElement[names.length];
		InstanceData[] rows = new InstanceData[ids.length];
		for (int i = 0; i < ids.length; i++) {
			for (int k = 0; k < names.length; k++) {
				names[k] = csv.colName[cols.get(k)];
				elements[k] = new DataElement(Double.parseDouble(csv.values[i][cols.get(k)]));
			}
			rows[i] = new InstanceData(elements, 0, 0, i);
		}
		DataSetByInstances original = new DataSetByInstances(rows, names);

		JList vars = new JList(original.getAttNames());
		vars.setSelectionInterval(0, original.getDimSize() - 1);
		// Slot 0 is "(none)", so attribute k sits at k + 1 and the selected index minus one below
		// gives -1 for no denominator.
		String[] denominators = new String[original.getDimSize() + 1];
		denominators[0] = "(none)";
		System.arraycopy(original.getAttNames(), 0, denominators, 1, original.getDimSize());
		JComboBox rateOf = new JComboBox(denominators);
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel("Variables to regionalize on:"), BorderLayout.NORTH);
		p.add(new JScrollPane(vars), BorderLayout.CENTER);
		JPanel rate = new JPanel(new GridLayout(1, 2));
		rate.add(new JLabel("Rates per (denominator):"));
		rate.add(rateOf);
		p.add(rate, BorderLayout.SOUTH);
		// Cancel, or OK with no attribute selected, leaves the current data and map unchanged.
		if (JOptionPane.showConfirmDialog(this, p, "Variables", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
				|| vars.getSelectedIndices().length == 0)
			return;

		BasicInstance[] used = instances(original, vars.getSelectedIndices(), rateOf.getSelectedIndex() - 1);
		// The map is cleared before the new unit layer is added, so the region layers of an
		// earlier data set are dropped.
		map.removeAllLayers();
		map.addDataLayer(shapes, 5);
		setUIData(used, original, shapes, ids, idToIndex);
		loaded = true;
		controlFrame.setVisible(true);
		mapFrame.setVisible(true);
		controlFrame.validate();
		map.repaint();
	}

	/**
	 * The instances the methods run on: the chosen attributes, each scaled to mean 0 and standard
	 * deviation 1; with a denominator attribute (denominator >= 0) they are first divided by it,
	 * as rates weighted by it.
	 */
	static BasicInstance[] instances(DataSetByInstances data, int[] vars, int denominator) {
		// Standardizes each chosen column with the population standard deviation (divided by n).
		// For values 2, 4, 6 the mean is 4, sq is 8 and sd is sqrt(8/3) ≈ 1.633, which gives about
		// -1.22, 0 and 1.22. A constant column becomes all zeros.
		int n = data.getInstSize();
		double[][] v = new double[n][vars.length];
		for (int k = 0; k < vars.length; k++) {
			double sum = 0, sq = 0;
			for (int i = 0; i < n; i++) {
				v[i][k] = data.getInstance(i).getOriginalElementValue(vars[k]);
				if (denominator >= 0)
					v[i][k] /= data.getInstance(i).getOriginalElementValue(denominator);
				sum += v[i][k];
			}
			double mean = sum / n;
			for (int i = 0; i < n; i++)
				sq += (v[i][k] - mean) * (v[i][k] - mean);
			double sd = Math.sqrt(sq / n);
			for (int i = 0; i < n; i++)
				v[i][k] = sd > 0 ? (v[i][k] - mean) / sd : 0;
		}
		BasicInstance[] used = new BasicInstance[n];
		for (int i = 0; i < n; i++) {
			// original keeps the raw attribute values, not the rates or standardized values.
			double[] original = new double[vars.length];
			for (int k = 0; k < vars.length; k++)
				original[k] = data.getInstance(i).getOriginalElementValue(vars[k]);
			used[i] = new BasicInstance(n, i, v[i], original);
			if (denominator >= 0) {
				double[] w = new double[vars.length];
				// Every attribute of a unit gets the same weight, its denominator value.
				Arrays.fill(w, data.getInstance(i).getOriginalElementValue(denominator));
				used[i].setWeights(w);
			}
		}
		return used;
	}
}
