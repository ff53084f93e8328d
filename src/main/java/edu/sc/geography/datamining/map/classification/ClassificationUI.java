/*
 * Splits one variable of a set of instances into classes and groups the instances into colored
 * cells. A setData call copies out the variable's values and gets ascending upper-bound breaks
 * from the classifier chosen by classificationMethod. assignDataToClasses then builds one
 * BasicCell per break, links each instance to its cell, colors the cells from the palette chosen
 * by tune, and fires a ChangeEvent to registered listeners. When the variable was normalized,
 * breaks can be converted to and from original units with a stats array laid out as min, max,
 * mean, standard deviation. Changing the method or tune affects only later setData calls.
 */
package edu.sc.geography.datamining.map.classification;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstanceInterface;
import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.IndicationEvent;
import edu.raltetro.geovista.ui.event.IndicationListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClassificationUI extends JPanel implements SelectionListener,
		IndicationListener, ColorArrayListener, MouseListener,
		MouseMotionListener {
	private static final long serialVersionUID = -4751740674170820631L;

	/**
	 * Ascending upper bounds: class i holds values at or below breaks[i] and above breaks[i-1];
	 * each successful setData call replaces them.
	 */
	private double[] breaks = null;
	/**
	 * The same breaks in the variable's original units, or null when they were not converted.
	 */
	private double[] originalBreaks = null;

	private BasicCell[] classcells;
	private String[] varnames;
	private int classificationMethod = ClassificationUtil.CLASSIFICATION_NATURALBREAKS;

	/**
	 * Every palette has nine colors, so the ninth class and any after it share its first color.
	 * Class 0 takes the last color of a palette.
	 */
	private Color[] redbluecolors = { new Color(215, 48, 39),
			new Color(244, 109, 67), new Color(253, 174, 97),
			new Color(254, 224, 144), new Color(255, 255, 191),
			new Color(224, 243, 248), new Color(171, 217, 233),
			new Color(116, 173, 209), new Color(69, 117, 180) };
	private Color[] redcolors = { new Color(139, 69, 19),
			new Color(178, 34, 34), new Color(205, 92, 92),
			new Color(255, 0, 0), new Color(255, 140, 0),
			new Color(255, 160, 122), new Color(255, 222, 173),
			new Color(255, 228, 225), new Color(255, 240, 245) };
	private Color[] greencolors = { new Color(0, 69, 41),
			new Color(0, 104, 55), new Color(35, 132, 67),
			new Color(65, 171, 93), new Color(120, 198, 121),
			new Color(173, 221, 142), new Color(217, 240, 163),
			new Color(247, 252, 185), new Color(255, 255, 229) };
	private Color[] bluecolors = { new Color(25, 25, 112),
			new Color(72, 61, 139), new Color(0, 0, 205),
			new Color(65, 105, 225), new Color(0, 0, 255),
			new Color(30, 144, 255), new Color(0, 191, 255),
			new Color(135, 206, 250), new Color(173, 216, 230) };
	/**
	 * Rows are indexed by tune, in the order of the REDBLUE, RED, GREEN and BLUE constants.
	 */
	private Color[][] colors = { redbluecolors, redcolors, greencolors,
			bluecolors };

	public static int REDBLUE = 0;
	public static int RED = 1;
	public static int GREEN = 2;
	public static int BLUE = 3;

	/**
	 * Selects the palette row used for cell colors by the next assignDataToClasses call.
	 */
	private int tune = REDBLUE;

	/**
	 * Set the data for univariate classifications.
	 * @param data_
	 * @param variable
	 * @param numclasses
	 */
	public void setData(BasicInstanceInterface[] data_, int variable,
			int numclasses) {

		if (data_ == null)
			return;
		if (numclasses < 2)
			return;

		// Copies the chosen variable out of each instance so the classifiers see a plain array.
		double[] data = new double[data_.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i].getElement(variable);
		}
		// Only the four ClassificationUtil constants pick a classifier; any other value leaves
		// breaks as it was before the call.
		if (classificationMethod == ClassificationUtil.CLASSIFICATION_NATURALBREAKS) {
			breaks = JenkOptimization.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_QUANTILE) {
			breaks = QuantileClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUALINTERVAL) {
			breaks = EqualIntervalClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			breaks = EqualClassValueSumsClassification
					.getBreaks(data, numclasses);
		}
		// These breaks were never converted, so earlier original-unit breaks would no longer match
		// them.
		originalBreaks = null;

		assignDataToClasses(data_, variable, breaks);
	}

	/**
	 * Set the data for univariate classification.
	 * @param data_
	 * @param variable
	 * @param numclasses
	 * @param univariate
	 * @param stat
	 */
	public void setData(BasicInstanceInterface[] data_, int variable,
			int numclasses, boolean univariate, double[] stat) {

		if (data_ == null)
			return;
		if (numclasses < 2)
			return;

		double[] data = new double[data_.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i].getElement(variable);
		}
		if (classificationMethod == ClassificationUtil.CLASSIFICATION_NATURALBREAKS) {
			breaks = JenkOptimization.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_QUANTILE) {
			breaks = QuantileClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUALINTERVAL) {
			breaks = EqualIntervalClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			breaks = EqualClassValueSumsClassification
					.getBreaks(data, numclasses);
		}
		// Only the univariate case converts breaks to original units; otherwise originalBreaks
		// keeps its previous value. The conversion yields null when the first instance has no
		// normalization code or an unknown one.
		if (univariate) {
			originalBreaks = transformBreaksIntoOriginalBreaks(breaks, data_,
					variable, stat);
		}

		assignDataToClasses(data_, variable, breaks);
	}

	private double[] transformBreaksIntoOriginalBreaks(double[] brks,
			BasicInstanceInterface[] data, int var, double[] stats) {
		double[] brksT = new double[brks.length];
		// The normalization code is read from the first instance only, so every instance is taken
		// to share it and data must be non-empty.
		if (data[0].getNormalization(var) == null)
			return null;
		// 0: min/max normalization, 1: mean/standard deviation normalization
		if (data[0].getNormalization(var).intValue() == 0) {
			double min = stats[0];
			double max = stats[1];
			for (int i = 0; i < brks.length; i++) {
				// Maps normalized 0 to max and 1 to min; with min 10 and max 50, a break of 0.25
				// becomes 50 - 40 * 0.25 = 40.
				brksT[i] = max - (max - min) * brks[i];
			}
			return brksT;
		} else if (data[0].getNormalization(var).intValue() == 1) {
			double mean = stats[2];
			double dev = stats[3];
			// Inverts the z-score for all but the top break, which stays Double.MAX_VALUE so the
			// last class remains open; with mean 5 and deviation 2, a break of 1.5 becomes 8.
			for (int i = 0; i < brks.length - 1; i++) {
				brksT[i] = mean + dev * brks[i];
			}
			brksT[brksT.length - 1] = Double.MAX_VALUE;
			return brksT;
		} else {
			return null;
		}

	}

	/**
	 * Set the data and the breaks on the original data value for univariate
	 * classification.
	 * @param data_
	 * @param variable
	 * @param univariate
	 * @param stat
	 * @param brksT
	 */
	public void setDataAndArbitraryBreaksOnOriginal(
			BasicInstanceInterface[] data_, int variable, boolean univariate,
			double[] stat, double[] brksT) {

		// Does nothing when univariate is false, and also when data or breaks are missing or there
		// are fewer than two breaks.
		if (univariate) {
			if (data_ == null)
				return;
			if (brksT == null)
				return;
			if (brksT.length < 2)
				return;

			// Derives normalized breaks from the given original-unit ones; classification runs on
			// those, while the caller's array is kept as originalBreaks.
			double[] brks = transformOriginalBreaksIntoBreaks(brksT, data_,
					variable, stat);
			if (brks == null)
				return;
			originalBreaks = brksT;
			breaks = brks;

			assignDataToClasses(data_, variable, breaks);

		}
	}

	private double[] transformOriginalBreaksIntoBreaks(double[] brksT_,
			BasicInstanceInterface[] data, int var, double[] stats) {
		double[] brks = new double[brksT_.length];
		if (data[0].getNormalization(var) == null)
			return null;
		// 0: min/max normalization, 1: mean/standard deviation normalization
		if (data[0].getNormalization(var).intValue() == 0) {
			double min = stats[0];
			double max = stats[1];
			for (int i = 0; i < brks.length; i++) {
				// Inverse of the min/max mapping: with min 10 and max 50, an original break of 40
				// becomes (50 - 40) / 40 = 0.25.
				brks[i] = (max - brksT_[i]) / (max - min);
			}
			return brks;
		} else if (data[0].getNormalization(var).intValue() == 1) {
			double mean = stats[2];
			double dev = stats[3];
			for (int i = 0; i < brks.length - 1; i++) {
				// Converts to a z-score; the top break is replaced by Double.MAX_VALUE whatever
				// value the caller gave.
				brks[i] = (brksT_[i] - mean) / dev;
			}
			brks[brks.length - 1] = Double.MAX_VALUE;
			return brks;
		} else {
			return brks;
		}

	}

	public BasicCell[] getClassCells() {
		return classcells;
	}

	public String[] getVariableNames() {
		return varnames;
	}

	public int getClassificationMethod() {
		return classificationMethod;
	}

	public void setClassificationMethod(int c) {
		classificationMethod = c;
	}

	public double[] getBreaks() {
		return breaks;
	}

	public double[] getOriginalBreaks() {
		return originalBreaks;
	}

	public int getTune() {
		return tune;
	}

	public void setTune(int tune) {
		this.tune = tune;
	}

	private void assignDataToClasses(BasicInstanceInterface[] data_,
			int variable, double[] breaks) {
		// break up all the data into groups
		int classid;
		int datalen = data_.length;
		// One cell per break, so when getSpecialBreaks returns fewer breaks than requested classes
		// there are fewer cells.
		classcells = new BasicCell[breaks.length];

		// Each cell covers every dimension of the first instance, with placeholder names var0,
		// var1 and so on.
		int[] dims = new int[data_[0].getNumOfDimensions()];
		varnames = new String[dims.length];
		for (int i = 0; i < dims.length; i++) {
			dims[i] = i;
			varnames[i] = "var" + i;
		}

		for (int i = 0; i < breaks.length; i++) {
			classcells[i] = new BasicCell(i, dims, null, true);
		}

		for (int data = 0; data < datalen; data++) {
			double value = data_[data].getElement(variable);
			// Takes the first break at or above the value, so each instance lands in exactly one
			// cell.
			classid = findClassID(value, breaks);
			// Adds the instance to its cell and records that cell as its parent group. With a
			// nine-color palette, class 2 takes index 9 - 2 - 1 = 6.
			classcells[classid].addInstance(data_[data], true);
			data_[data].setParentGroup(classcells[classid]);
			// The color is set only on cells that receive an instance. The ninth class and any
			// after it share the palette's first color.
			classcells[classid]
					.setHDColor(colors[tune][Math.max(0, colors[tune].length - classid - 1)]);
		}
		// Fired once, after every instance is placed, so listeners see complete cells.
		this.fireStateChanged(new ChangeEvent(this));
	}

	/**
	 * Scans breaks in order and returns the first index whose break is not below the value; a NaN
	 * value compares false against every break and so lands in class 0.
	 */
	private int findClassID(double value, double[] breaks) {
		for (int i = 0; i < breaks.length; i++) {
			if (!(value > breaks[i])) {
				return i;
			}
		}
		// The quantile, equal-interval and equal-sum classifiers end their breaks with
		// Double.MAX_VALUE or the data maximum, so values from the data they were built on stop
		// before this point.
		System.out
				.println("Shouldn't reach here. (ClassificationUI.findClassID())");
		return -1;
	}

	// -----------------------------------------------------
	// SELECTION events

	public void selectionChanged(SelectionEvent selectionEvent) {

	}

	/**
	 * Indication, color-array and mouse callbacks have empty bodies, so those events change
	 * nothing here.
	 */
	public void indicationChanged(IndicationEvent ie) {

	}

	public void colorArrayChanged(ColorArrayEvent event) {


	}

	// -----------------------------------------------------
	// MOUSE events

	public void mouseClicked(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}

	public void mouseExited(MouseEvent arg0) {

	}

	public void mousePressed(MouseEvent arg0) {

	}

	public void mouseReleased(MouseEvent arg0) {

	}

	public void mouseDragged(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent arg0) {

	}

	/**
	 * the list of registered ChangeListeners
	 */
	private transient Vector changeListeners;

	/**
	 * RemoveChangeListener - removes a listener from the ChangeListeners
	 * registered with this component
	 * @param l
	 *            a ChangeListener
	 */
	public synchronized void removeChangeListener(ChangeListener l) {
		if ((changeListeners != null) && changeListeners.contains(l)) {
			// Copy-on-write: a new Vector replaces the old one, so a fire loop already holding the
			// old list is not disturbed.
			Vector v = (Vector) changeListeners.clone();
			v.removeElement(l);
			changeListeners = v;
		}
	}

	/**
	 * AddChangeListener - adds this ChangeListener to the list of ChangeEvent
	 * listeners for this component
	 * @param l
	 *            a ChangeListener
	 */
	public synchronized void addChangeListener(ChangeListener l) {
		// Same copy-on-write scheme; a listener already present is not added twice.
		Vector v = changeListeners == null ? new Vector(2) : (Vector) changeListeners
				.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}

	/**
	 * fireStateChanged - notifies ChangeListeners about changes in the State of
	 * this component
	 * @param e
	 *            an event
	 */
	protected void fireStateChanged(ChangeEvent e) {
		if (changeListeners != null) {
			// Holds one reference to the current list, which later adds and removes replace rather
			// than modify.
			Vector listeners = changeListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
			}

		}

	}
}
