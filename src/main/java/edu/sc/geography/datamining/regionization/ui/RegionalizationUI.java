/*
 * Holds the state a REDCAP control panel shares between its controls and its background work: the
 * input data, contiguity, results and the worker thread. Long tasks go through startTask, which
 * records a task code and starts a fresh thread on this object's run(); subclasses implement run()
 * to dispatch on tasktype. loadContiguity and loadRegionalization map file IDs to unit indexes
 * through shapeIDtoIndex, so they depend on setData having run. makeAndSaveContiguity reads its
 * own shapefile and IDs into separate fields and leaves tempCtg for the CREATECONTIGUITY task to
 * fill. Results go to the region explorer re, and listeners hear of them through
 * fireRegionalizationEvent.
 */
package edu.sc.geography.datamining.regionization.ui;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.data.ShapeSimplifier;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.regionization.ALKDynamicRegionalization;
import edu.sc.geography.datamining.regionization.CLKDynamicRegionalization;
import edu.sc.geography.datamining.regionization.MSTDynamicRegionalization;
import edu.sc.geography.datamining.regionization.MSTStaticRegionalization;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.Regionalization;
import edu.sc.geography.datamining.regionization.mv.MeasureMV;
import edu.sc.geography.datamining.regionization.mv.MeasureMV_SSD;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.Shape;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Base of the regionalization panels of a REDCAP frame: the data, contiguity and result state, the
 * worker thread with its task codes, and the shared tasks (load a contiguity file, load a saved
 * regionalization, make and save a contiguity file). A subclass builds the controls in setData,
 * runs the methods and dispatches run() on tasktype.
 */
public abstract class RegionalizationUI extends JPanel implements Runnable {
	private static final long serialVersionUID = 1L;

	/** indexes of contiguityNames */
	protected static int QUEEN = 0;
	protected static int ROOK = 1;
	protected String[] contiguityNames = { "Queen", "Rook" };
	/** task codes run() dispatches on */
	protected static int REGIONALIZATION = 111;
	protected static int LOADREGION = 222;
	protected static int CREATECONTIGUITY = 333;

	protected REDCAP redcap;
	protected Regionalization[] regMethods = new Regionalization[] {
			new ALKDynamicRegionalization(), new CLKDynamicRegionalization(),
			new MSTDynamicRegionalization(), new MSTStaticRegionalization() };
	protected DataSetByInstances dataoriginal;
	protected BasicInstance[] dataused;
	/**
	 * One table per unit, indexed like dataused. It stays null until a .ctg file is read, and
	 * reset clears it.
	 */
	protected Hashtable[] contiguity;
	/**
	 * Row i is unit i and column j is its region label at level j + 1, as read from a
	 * regionalization CSV.
	 */
	protected int[][] regionalizationResult;
	protected double[] measureReduction;
	/**
	 * Built with this panel as owner, so its setData docks it at the bottom of this panel.
	 */
	protected RegionhutestExplorerMV re = new RegionhutestExplorerMV(this);
	protected Shape[] shapes;
	protected Map map;
	protected String[] shapeIDs;
	protected HashMap<String, Integer> shapeIDtoIndex;
	protected boolean firsttime = true;
	/**
	 * Checked by isAlive to allow one task at a time. startTask replaces it, because a Thread can
	 * be started only once.
	 */
	protected Thread t = new Thread(this);
	protected int tasktype;
	protected int contiguitytype;
	/**
	 * Shapes and IDs read by makeAndSaveContiguity, kept apart from the loaded data's shapes and
	 * shapeIDs.
	 */
	protected Shape[] contiguityShapes;
	protected String[] contigShapeIDs;
	protected boolean[][] tempCtg;
	protected JDialog progressDlg;
	protected JProgressBar progressBar;
	protected SystemOutputNonstatic output = new SystemOutputNonstatic();
	protected MeasureMV measure = new MeasureMV_SSD();
	protected int maxNumOfRegions = 10;
	protected boolean regFinished = false;
	protected JFileChooser chooser = new JFileChooser();

	public RegionalizationUI(REDCAP redcap) {
		this.redcap = redcap;
	}

	/**
	 * Takes the data (dataUsed[i] and dataOriginal's instance i are shape i, whose ID is
	 * shapeIDs[i]) and builds the controls on the first call.
	 */
	public abstract void setData(BasicInstance[] dataUsed, DataSetByInstances dataOriginal,
			Map map, Shape[] shapes, String[] shapeIDs, HashMap<String, Integer> shapeIDtoIndex);

	protected abstract void fireRegionalizationEvent(RegionalizationEvent e);

	/** Drops the controls and the contiguity, so the next setData builds them again. */
	protected void reset() {
		removeAll();
		contiguity = null;
		firsttime = true;
	}

	protected void changeMeasure(MeasureMV m) {
		measure = m;
	}

	/** Starts the worker thread on a task, with its progress dialog. */
	protected void startTask(int type, String message) {
		// Returns without any change while a task runs, so tasktype and the progress dialog are
		// never swapped under a running task.
		if (t.isAlive()) {
			JOptionPane.showMessageDialog(this, "One thread is running. Please wait.");
			return;
		}
		// Set before the thread starts, because run() reads it in the new thread.
		tasktype = type;
		progressDlg = new JDialog(redcap, message);
		progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true);
		progressDlg.add(progressBar);
		progressDlg.setBounds(300, 300, 400, 60);
		progressDlg.setVisible(true);
		t = new Thread(this);
		t.start();
	}

	/** Reads a .ctg file into contiguity; returns its name, or null if none was read. */
	protected String loadContiguity() {
		chooser.setDialogTitle("Please choose the Contiguity file (.ctg)");
		chooser.setFileFilter(new MyFileFilter("ctg", "contiguity file in comma separated file format"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return null;
		File fileCtg = chooser.getSelectedFile();
		// Sized to dataused, so this needs setData first. readCCMatrix places each file ID at its
		// index through shapeIDtoIndex.
		contiguity = new Hashtable[dataused.length];
		try {
			RegUtil.readCCMatrix(contiguity, fileCtg.getAbsolutePath(), shapeIDtoIndex);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(this, "Cannot open the contiguity file: " + fileCtg.getAbsolutePath());
			e1.printStackTrace();
			// On failure the partly filled table is dropped, so callers see null exactly as when
			// no file was chosen.
			contiguity = null;
			return null;
		}
		return fileCtg.getName();
	}

	/**
	 * Reads a regionalization CSV (column 0 the shape ID, then one column of region labels per
	 * level) and shows it.
	 */
	protected void loadRegionalization() {
		chooser.setDialogTitle("Please choose the regionalization file (.csv)");
		chooser.setFileFilter(new MyFileFilter("csv", "regionalization file as CSV"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		ReadCSVFile regCSV = new ReadCSVFile(chooser.getSelectedFile(), true);
		// One row per loaded unit and one column per level after the ID column; a unit missing
		// from the file keeps 0 at every level.
		int[][] regResults = new int[dataused.length][regCSV.colCount - 1];
		for (int i = 0; i < regCSV.rowCount; i++) {
			Integer idx = shapeIDtoIndex.get(regCSV.values[i][0]);
			// An ID unknown to the loaded shapes stops the load before any field or view changes.
			if (idx == null) {
				JOptionPane.showMessageDialog(this, "The region file does not match the shape file");
				return;
			}
			for (int j = 0; j < regResults[idx].length; j++)
				regResults[idx][j] = Integer.parseInt(regCSV.values[i][j + 1].trim());
		}
		re.removeAll();
		// The result is stored before the event fires, because listeners read it back from this
		// panel.
		regionalizationResult = regResults;
		regFinished = true;
		output.println("Loading regionalization result...\nAggregating unit shapes into region shapes...");
		re.setData(map, shapes, regionalizationResult, dataoriginal, true, output);
		fireRegionalizationEvent(new RegionalizationEvent());
		output.println("Done!");
	}

	/**
	 * Asks for a shapefile with its same-name CSV (column 0 unique IDs), and starts the task that
	 * builds its contiguity of the given type and saves it as a .ctg file.
	 */
	public void makeAndSaveContiguity(int type, boolean simplifyShapes) {
		if (t.isAlive()) {
			JOptionPane.showMessageDialog(this, "One thread is running. Please wait.");
			return;
		}
		contiguitytype = type;
		// A new chooser here holds the shapefile filter, so the .ctg and .csv choosers elsewhere
		// do not open with it.
		chooser = new JFileChooser();
		chooser.setFileFilter(new MyFileFilter(new String[] { "shp" }));
		chooser.setDialogTitle("Open Shape File (.SHP)");
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		String filename = chooser.getSelectedFile().getAbsolutePath();
		ShapeFile shp;
		try {
			shp = new ShapeFile(filename);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(this, "Cannot open the shape file: " + filename);
			e1.printStackTrace();
			return;
		}
		contiguityShapes = simplifyShapes ? ShapeSimplifier.simplify(shp) : MapUtil.createPolygons(shp);
		String csvname = filename.substring(0, filename.lastIndexOf('.')) + ".csv";
		ReadCSVFile csv;
		try {
			csv = new ReadCSVFile(csvname, true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Cannot open the csv file: " + csvname);
			return;
		}
		if (csv.rowCount != contiguityShapes.length) {
			JOptionPane.showMessageDialog(this, "The csv file does not match the shape file.");
			return;
		}
		contigShapeIDs = new String[csv.rowCount];
		HashMap<String, Integer> seen = new HashMap<String, Integer>();
		for (int i = 0; i < csv.rowCount; i++) {
			if (seen.put(csv.values[i][0], i) != null) {
				JOptionPane.showMessageDialog(this, "The shape ID " + csv.values[i][0] + " is not unique.");
				return;
			}
			contigShapeIDs[i] = csv.values[i][0];
		}
		// An n by n matrix, so 3,000 units take 9 million entries. The task started below fills it
		// and writes the file.
		tempCtg = new boolean[contiguityShapes.length][contiguityShapes.length];
		// type indexes contiguityNames, so only QUEEN (0) and ROOK (1) are valid.
		startTask(CREATECONTIGUITY, "Creating " + contiguityNames[type] + " contiguity...");
	}
}
