package brivorio.ai.neural.som_lvq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

import brivorio.io.MtFilenameUtil;
import brivorio.math.MtMathUtils;
import brivorio.util.debug.MtDebugManager;

/**
 * This class iteratively adjusts the positions of a set of points so that
 * the interdistance becomes as near as possible to the distance between a set of points of higher dimensionality.
 * The points are returned as two or three dimensional vectors so that they
 * can be displayed graphically.
 * Used to get a graphical representation of a 2- or 3-dimensional input vector
 * space from a given SOM-map.
 * Adjusted for processing of input data and generation of PS or EPS
 * pictures.
 * Public interface consists of:
 * {@link #addSammonListener} - add a listener notified when a map is completed
 * {@link #removeSammonListener} - remove a listener
 * {@link #getXCoordinates}
 * {@link #getYCoordinates}
 * {@link #getZCoordinates}
 * {@link #getLabels} - returns labels for every entry
 * {@link #getUmatValues}
 * {@link #getSammonMap} - returns an {@link brivorio.ai.neural.som_lvq.MtEntries encapsulated set
 * of sammon-mapped code entries} based on the data from the input codebook
 * {@link #setCodes} - set the codes for output
 * {@link #setIterationLength} - set the iteration length
 * {@link #setInputCodeFile}
 * {@link #setOutputCodeFile}
 * {@link #setOutputPSFile}
 * {@link #setPostscriptOption}
 * {@link #setTargetDimension}
 * {@link #setUmatInfo}
 * {@link #iterate}
 */
public class MtSammon implements Serializable {
	private static final String DEBUG_KEY = "brivorio.ai.neural.som_lvq.MtSammon.Debug";
	/** Debug option. */
	private static final boolean DEBUG = MtDebugManager.getDebugFlag(DEBUG_KEY);

	public static final int T2D = 2;
	public static final int T3D = 3;
	public static final int PS = 0;
	public static final int EPS = 1;

	private static float MAGIC = (float) 0.2;
	private static float MAGIC2 = (float) 30.0;

	private transient EventListenerList listenerList =
		new EventListenerList();
	private transient MtEntries codes;
	private transient MtEntries sammon;
	private transient MtUmatInfo umatInfo;
	/** For filename to save codes to. */
	private transient String outputCodeFile;
	/** For filename to save diagram to in Postscript format. */
	private transient String outputPSFile;

	// Coordinates, labels and U-matrix values of the computed map
	private transient double[] x, y, z;
	private transient String[] labels;
	private transient double[] umatValues;

	// some options
	private int targetDimension = 2;
	private int iterationLength = 200;
	/** Postscript option */
	private int postscriptOption = MtSammon.EPS;

	/** Usage information suitable for command line. */
	private static String[] usage = {
		"sammon - generates a Sammon mapping from a given list\n",
		"Required parameters:\n",
		"  -cin filename         input codebook file\n",
		"  -cout filename        output codebook filename\n",
		"  -rlen integer         running length\n",
		"Optional parameters:\n",
		"  -eps                  produce an EPS picture of map\n",
		"  -ps                   produce an PS picture of map\n",
		"  -rand integer         seed for random number generator. 0 is current time\n",
		"  -buffer integer       buffered reading of data, integer lines at a time\n",
		null
	};

	/**
	 * Set the postscript option.
	 * @see #PS
	 * @see #EPS
	 * @param op the postscript option
	 */
	public void setPostscriptOption(int op) {
		this.postscriptOption = op;
	}

	/**
	 * Gets the postscript option.
	 * @return the postscript option
	 * @see #PS
	 * @see #EPS
	 */
	public int getPostscriptOption() {
		return postscriptOption;
	}

	/**
	 * Sets the target
	 * dimension to the given <code>dim</code>
	 */
	public void setTargetDimension(int dim) {
		this.targetDimension = dim;
	}

	/**
	 * @return the target dimension
	 */
	public int getTargetDimension() {
		return targetDimension;
	}

	/**
	 * Sets the iteration length to <code>length</code>.
	 * @param length iteration length
	 */
	public void setIterationLength(int length) {
		this.iterationLength = length;
	}

	/**
	 * @return the iteration length
	 */
	public int getIterationLength() {
		return iterationLength;
	}

	/**
	 * Set the output codebook to save the generated code entries in.
	 * @param file the filename for the output codebook
	 */
	public void setOutputCodeFile(String file) {
		this.outputCodeFile = file;
	}

	/**
	 * Set the output Postscript file for diagram.
	 * @param file filename for the diagram
	 */
	public void setOutputPSFile(String file) {
		this.outputPSFile = file;
	}

	/**
	 * Iterate and generate a Sammon map of the current set of code entries.
	 * @see #setCodes
	 * @see #setIterationLength
	 * @see #setPostscriptOption
	 * @return an {@link brivorio.ai.neural.som_lvq.MtEntries encapsulated set of  code entries}
	 * based on the data from the input codebook
	 */
	public MtEntries iterate() {
		sammon = this.iterate(codes);
		if (sammon != null) {
			setArrays();
			fireSammonPerformed();
		}
		return sammon;
	}

	/**
	 * Set the codes to operate on.
	 * @param codes {@link brivorio.ai.neural.som_lvq.MtEntries encapsulated set of code entries}
	 * to operate on
	 */
	public void setCodes(MtEntries codes) {
		this.codes = codes;
	}

	/**
	 * Set the {@link brivorio.ai.neural.som_lvq.MtUmatInfo u-mat info}
	 * for the current Sammon map, so that the u-matrix value for each data
	 * point can be calculated.
	 * @see brivorio.ai.neural.som_lvq.MtUmatInfo
	 * @param umatInfo u-mat information for the current Sammon map 
	 */
	public void setUmatInfo(MtUmatInfo umatInfo) {
		this.umatInfo = umatInfo;
	}

	/**
	 * float format of C library function fmod
	 */
	private float fmod(float x, float y) {
		float modp = x;
		if (y != (float) 0.0) {
			int rmult = (int) (x / y);
			modp = x - (y * rmult);
			if (modp < (float) 0.0) {
				modp = modp + Math.abs(y);
			}
		}
		return modp;
	}
	
	/**
	 * Rows 0, 1, 2 and 3 give offsets 0, xstep/2, xstep and xstep/2, since a remainder of 3 is
	 * treated as 1; for xstep = 2 these are 0, 1, 2 and 1.
	 */
	private float calcXoff(float y, float xstep) {
		float xoff = 0.0f;
		float ymod = fmod(y, 4.0f);
		if (ymod == 3.0f) {
			ymod = 1.0f;
		}
		xoff = ymod * (xstep / 2.0f);
		return xoff;
	}

	/**
	 * Returns the inverted U-matrix value of the map unit with the given index.
	 */
	private float getUmatValue(int index, MtUmatInfo umatInfo) {
		float xstep = umatInfo.xstep;
		float ystep = umatInfo.ystep;
		float radius = umatInfo.radius;
		float xoff = umatInfo.x0;
		float yoff = umatInfo.y0;
		int mxdim = umatInfo.umat.mxdim;
		int mydim = umatInfo.umat.mydim;

		// The U-matrix holds unit (col, row) at [2*col][2*row]; with mxdim = 3, index 4 is col 1,
		// row 1, read from [2][2].
		int x = (index % mxdim) * 2;
		int y = ((index / mxdim) * 2);
		float uvalue = 1.0f - umatInfo.umat.nuvalue[x][y];
		return uvalue;
	}

	/**
	 * Generates coordinate arrays from the set Sammon map.
	 * @see #iterate
	 */
	private void setArrays() {
		int count = sammon.num_entries;
		MtEntryPtr p = new MtEntryPtr();
		MtEntry datatmp = sammon.rewind(p);
		this.x = new double[count];
		this.y = new double[count];
		this.z = new double[count];
		this.labels = new String[count];
		this.umatValues = new double[count];
		int cnt = 0;

		while (datatmp != null) {
			int numlabs = datatmp.num_labs;
			if (numlabs != 0) {
				this.labels[cnt] =
					MtLabelDB.findConvToLab(datatmp.getEntryLabel());
			} else {
				this.labels[cnt] = "";
			}
			this.x[cnt] = datatmp.points[0];
			this.y[cnt] = datatmp.points[1];
			// z is only filled for 3D and stays zero otherwise.
			if (targetDimension == 3) {
				this.z[cnt] = datatmp.points[2];
			}
			if (umatInfo != null) {
				// cnt is used as the map unit index, which assumes the entries come in unit order;
				// without U-matrix info the values stay zero.
				this.umatValues[cnt] = getUmatValue(cnt, umatInfo);
			}
			datatmp = sammon.nextEntry(p);
			cnt++;
		}
	}

	/**
	 * Set the input codebook to operate on.
	 * @param name filename for the input codebook
	 */
	public void setInputCodeFile(String name) {
		setCodes(new MtEntries(name));
	}

	/**
	 * @return an {@link brivorio.ai.neural.som_lvq.MtEntries encapsulated set of code entries}
	 * based on the data from the input codebook
	 */
	public MtEntries getSammonMap() {
		return sammon;
	}

	/**
	 * @return the width of the network.
	 */
	public int getXdim() {
		return (codes != null) ? codes.xdim : 0;
	}

	/**
	 * @return the height of the network.
	 */
	public int getYdim() {
		return (codes != null) ? codes.ydim : 0;
	}

	/**
	 * @return an array of all X coordinates in the set Sammon map.
	 */
	public double[] getXCoordinates() {
		return x;
	}

	/**
	 * @return an array of all Y coordinates in the set Sammon map.
	 */
	public double[] getYCoordinates() {
		return y;
	}

	/**
	 * @return an array of all Z coordinates in the set Sammon map.
	 * @see #setTargetDimension
	 */
	public double[] getZCoordinates() {
		return z;
	}

	/**
	 * @return an array of the labels for each entry in
	 * the set Sammon map.
	 */
	public String[] getLabels() {
		return labels;
	}

	/**
	 * @return an array of the U-matrix values for each entry in
	 * the set Sammon map.
	 * @see #setUmatInfo
	 */
	public double[] getUmatValues() {
		return umatValues;
	}

	/**
	 * SAMMON - interdistances of code entry vectors
	 * give the distance matrix which will be fitted by iteration rules.<br>
	 * Each generated entry takes on the labels of the corresponding
	 * entry in the input codebook.
	 * @param codes a set of code entries
	 * @return a set of displayable "code" entries, e.g. entries with two
	 * or three coordinates for the current Sammon projection, or
	 * <code>null</code> if the interdistances are invalid
	 */
	private MtEntries iterate(MtEntries codes) {
		int noc = 0; // Number of entries in data file
		MtEntry tmp = new MtEntry();
		MtDistFunction distance = new MtDistVectorEuc();
		//	euclidian distance
		MtEntryPtr p1 = new MtEntryPtr();
		MtEntryPtr p2 = new MtEntryPtr();
		int dim = codes.dimension;
		codes.rewind(p1);
		noc = codes.num_entries;
		float inverse_of_number_of_distances =
			(float) (1.0 / ((noc * (noc - 1)) / 2));
		float e1x, e1y, e1z, e2x, e2y, e2z,
		e, e1, xx, yy, zz, dt, dpj, max_dist, mean_dist, dq, dr, dij;
		int i, j, k, e2idx;
		if (DEBUG) {
			System.err.println(noc + " entries in codebook");
		}

		float[] x = new float[noc];
		float[] y = new float[noc];
		float[] z = new float[noc];
		// New positions go to xu, yu and zu, so every entry in a pass moves relative to the
		// positions of the previous pass.
		float[] xu = new float[noc];
		float[] yu = new float[noc];
		float[] zu = new float[noc];
		// Distances are packed as a lower triangle: the pair (j, k) with k < j sits at j*(j-1)/2 +
		// k, so for noc = 4 there are 6 slots and (3, 1) is slot 4.
		float[] dd = new float[(noc * (noc - 1)) / 2];
		int[] sameAs = new int[noc];

		for (i = 0; i < noc; i++) {
			sameAs[i] = i;
		}

		// random initialization of X

		/* Note (x,y) is the position vector of the units, not the code vector.
		*/

		for (i = 0; i < noc; i++) {
			// y values i/noc are all different, so no two points start at the same position; for
			// noc = 4 they are 0, 0.25, 0.5 and 0.75.
			x[i] = (float) (MtSomLvq.orand() % noc) / (float) noc;
			y[i] = (float) i / (float) noc;
			// In 2D z stays zero, so zd adds nothing to the target distances.
			if (targetDimension == 3) {
				z[i] = (float) (MtSomLvq.orand() % noc) / (float) noc;
			}
		}
		// quietly initializing & calculating interdistances
		e2idx = 0;
		MtEntry entr;
		MtEntry entr1;
		// entr starts at the second entry, and entr1 walks the entries before it.
		entr = codes.rewind(p1);
		entr = codes.nextEntry(p1);
		// This loop fills dd in exactly the packed order: j = 1 gives slot 0, j = 2 gives slots 1
		// and 2, j = 3 gives slots 3 to 5.
		for (j = 1; j < noc; j++) {
			entr1 = codes.rewind(p2);
			for (k = 0; k < j; k++) {
				if (j != k) {
					dd[e2idx] = distance.exec(entr, entr1, dim);
					//	Guard against divide by zero later.
					if (dd[e2idx] == 0.0) {
						if (DEBUG) {
							System.err.println("Identical entries in codebook" + "...continuing.");
						}
						// The earlier entry k is marked as a copy of j; it then drops out of the
						// gradient and error sums, so a zero distance is never used as a divisor.
						sameAs[k] = sameAs[j];
					}
					e2idx++;
					entr1 = codes.nextEntry(p2);
				}
			}
			entr = codes.nextEntry(p1);
		}
		// Find the largest interdistance for saturation.
		max_dist = (float) 0.0;
		mean_dist = (float) 0.0;
		for (i = 0; i < (noc * (noc - 1)) / 2; i++) {
			if (dd[i] < (float) 0.0) {
				System.err.println("The" + "interdistance " + dd[i] + " is less than 0.");
				return null;
			}
			if (dd[i] > max_dist) {
				max_dist = dd[i];
			}
			mean_dist += inverse_of_number_of_distances * dd[i];
		}
		if (DEBUG) {
			System.out.println("max_dist = " + max_dist + ", " + " mean_dist = " + mean_dist);
		}
		// A largest distance of zero means every distance is zero, which leaves nothing to fit.
		if (max_dist <= (float) 0.0) {
			System.err.println("The interdistance " + max_dist + " is less or equal than 0.");
			return null;
		}
		// start of iteration
		for (i = 0; i < iterationLength; i++) {
			for (j = 0; j < noc; j++) {
				e1x = 0.0f;
				e1y = 0.0f;
				e1z = 0.0f;
				e2x = 0.0f;
				e2y = 0.0f;
				e2z = 0.0f;

				// the gradient sums, accumulated over each other entry k
				for (k = 0; k < noc; k++) {
					// Pairs with a marked copy are skipped, so dt is never zero here.
					if (j != k && sameAs[k] == k && sameAs[j] == j) {
						float xd = x[j] - x[k];
						float yd = y[j] - y[k];
						float zd = z[j] - z[k];
						dpj =
							(float) Math.sqrt((double) xd * xd + yd * yd + zd * zd);
						// Look up the pair with the larger index as the row of the packed
						// triangle, matching the order used to fill dd.
						if (k > j) {
							dt = dd[(k * (k - 1)) / 2 + j];
						} else {
							dt = dd[(j * (j - 1)) / 2 + k];
						}
						dq = dt - dpj;
						dr = dt * dpj;
						e1x += (xd * dq / dr);
						e1y += (yd * dq / dr);
						e1z += (zd * dq / dr);
						// Common factor of the second-derivative terms in e2x, e2y and e2z, which
						// scale the step.
						float precalc = (float) ((1.0 + (dq / dpj)) / dpj);
						e2x += ((dq - (xd * xd * precalc)) / dr);
						e2y += ((dq - (yd * yd * precalc)) / dr);
						e2z += ((dq - (zd * zd * precalc)) / dr);
					}
				}
				// tanh keeps each move below MAGIC * MAGIC2 * max_dist, for example 0.2 * 30 * 2 =
				// 12 when max_dist is 2; for small arguments the move is about 0.2 * e1 / |e2|.
				float saturation_factor = MAGIC2 * max_dist; // Saturation factor.
				xu[j] = ((x[j] + (MAGIC * saturation_factor *
					MtMathUtils.tanh((e1x) / (saturation_factor *
					Math.abs(e2x))))));
				yu[j] = ((y[j] + (MAGIC * saturation_factor *
					MtMathUtils.tanh((e1y) / (saturation_factor *
					Math.abs(e2y))))));
				zu[j] = ((z[j] + (MAGIC * saturation_factor *
					MtMathUtils.tanh((e1z) / (saturation_factor *
					Math.abs(e2z))))));

				// introduction of distortions for preventing
				// jammed solutions.
				xu[j] = distort(xu[j], i, iterationLength, mean_dist);
				yu[j] = distort(yu[j], i, iterationLength, mean_dist);
				zu[j] = distort(zu[j], i, iterationLength, mean_dist);
			}
			// duplicate entries take the position of their original
			for (j = 0; j < noc; j++) {
				if (sameAs[j] != j) {
					xu[j] = xu[sameAs[j]];
					yu[j] = yu[sameAs[j]];
					zu[j] = zu[sameAs[j]];
				}
			}
			//	calculate initial error element
			// and error itself
			xx = (float) 0.0;
			yy = (float) 0.0;
			zz = (float) 0.0;
			for (j = 0; j < noc; j++) {
				xx += xu[j];
				//	sums of coordinates
				yy += yu[j];
				zz += zu[j];
			}
			xx /= (float) noc;
			//	means of coordinates
			yy /= (float) noc;
			zz /= (float) noc;
			for (j = 0; j < noc; j++) {
				x[j] = xu[j] - xx;
				//	new coordinates
				y[j] = yu[j] - yy;
				z[j] = zu[j] - zz;
			}
			e = (float) 0.0;
			e1 = (float) 0.0;
			e2idx = 0;
			for (j = 1; j < noc; j++) {
				for (k = 0; k < j; k++) {
					dij = dd[e2idx];
					//	distance between entries j and k in input space
					if (sameAs[k] == k && sameAs[j] == j) {
						e1 += dij;
						float xd = x[j] - x[k];
						float yd = y[j] - y[k];
						float zd = z[j] - z[k];
						//	distance in target space
						dpj =
							(float) Math.sqrt((double) xd * xd + yd * yd + zd * zd);
						dq = dij - dpj;
						e += dq * dq / dij;
					}
					e2idx++;
				}
			}
			if (DEBUG) {
				System.out.println("tot : " + e1);
			}
			// e is the stress: squared distance errors weighted by 1/dij, divided by the sum of
			// the input distances.
			e /= e1;
		}

		// fill sammon structure
		MtEntries newent = new MtEntries();
		//	final sammon plot
		newent.dimension = targetDimension;
		newent.xdim = codes.xdim;
		//	topology of map
		newent.ydim = codes.ydim;
		newent.topology = codes.topology;
		newent.neighbourType = codes.neighbourType;
		newent.loadMode = 0;
		// tmp serves as a head node for building the list; its next becomes the first entry.
		MtEntry prev = tmp;
		prev.next = null;
		i = 0;
		entr = codes.rewind(p1);
		while (i < noc) {
			entr1 = new MtEntry(targetDimension);
			prev.next = entr1;
			prev = entr1;
			// Output entries follow the input order, so each one carries the labels of the input
			// entry at the same position.
			entr1.points[0] = x[i];
			entr1.points[1] = y[i];
			if (targetDimension == 3) {
				entr1.points[2] = z[i];
			}
			entr1.copyEntryLabelsFrom(entr);
			i++;
			entr = codes.nextEntry(p1);
		}
		newent.entries = tmp.next;
		newent.num_entries = noc;
		// Save all the code entries to a file.
		if (outputCodeFile != null) {
			newent.save(outputCodeFile);
		}
		// Make a postscript file and a picture
		if (outputPSFile != null) {
			saveEntriesInPostscript(newent, outputPSFile, postscriptOption);
		}
		return newent;
	}

	/**
	 * DISTORT -- used to prevent jammed solutions by adding a random
	 * distortion to the given value. With zero noise the value is
	 * returned unchanged.<br>
	 */
	private float distort(float value, int i, int max, float mean_dist) {
		float noise = (float) 0.0; // Iterative soft contraction parameter
		float amount = (float) 0.0;
		float probability = (float) 0.0;

		if (noise == (float) 0.0) {
			return value;
		}
		// The probability is 1 at one fifth of the run, when i/max = 0.2, and falls off on either
		// side by the width noise.
		probability =
			(float) Math.exp(-1.0 * (((double) i / max) - 0.2) *
					(((double) i / max) - 0.2) / noise);
		amount = MtSomLvq.orand() / MtSomLvq.RND_MAX;
		amount -= (float) 0.5;
		amount *= probability;
		return value + (float) (Math.sqrt(mean_dist) * amount);
	}


	/**
	 * Register a listener for the <code>sammoned</code> action.
	 */
	public void addSammonListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/** Remove a listener for <code>sammoned</code> action. */
	public void removeSammonListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		listenerList = new EventListenerList();
	}

	/** Fire a new action event to all listeners. */
	private void fireSammonPerformed() {
		String command = "sammoned";
		Object[] listeners = listenerList.getListenerList();
		ActionEvent e = null;
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				// Lazily create the event:
				if (e == null) {
					e = new ActionEvent(this,
							ActionEvent.ACTION_FIRST, command);
				}
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}

	/**
	 * Filters a string for use in postscript. 
	 * @param text the text to be filtered
	 * @return s filtered text
	 */
	static String psStringFilter(String text) {
		StringBuffer s = new StringBuffer();
		int i, c;
		if (text != null) {
			for (i = 0; i < text.length(); i++) {
				c = (int) text.charAt(i);
				switch (c) {
				// The fall-through is intended: backslash and parentheses delimit PostScript
				// strings and get a leading backslash, so "a(b" becomes "a\(b".
				case '\\':
				case '(':
				case ')':
					s.append('\\');
				default:
					break;
				}
				s.append((char) c);
			}
		}
		return s.toString();
	}

	/**
	 * SAVEENTRIESINPOSTSCRIPT - writes a codebook to a file in PostScript
	 * format with a unit for each entry, the labels of labelled entries and
	 * the lines connecting neighbouring units.<br>
	 * The suffix of the file is changed to <code>ps</code> or <code>eps</code>.
	 */
	private static void saveEntriesInPostscript(MtEntries sammon,
	String file, int ps) {
		MtEntryPtr p = new MtEntryPtr();
		MtEntry spetr;
		int xc, yc, ec, label;
		float xmi = Float.MAX_VALUE;
		float xma = Float.MIN_VALUE;
		float ymi = Float.MAX_VALUE;
		float yma = Float.MIN_VALUE;
		float frac;
		if (ps == 0) {
			file = MtFilenameUtil.changeSuffix(file, "ps");
		} else {
			file = MtFilenameUtil.changeSuffix(file, "eps");
		}
		PrintWriter pw;
		try {
			pw = new PrintWriter(new FileOutputStream(file), true);
		} catch (FileNotFoundException fnfe) {
			System.err.println("Can't open file " + file);
			return;
		}
		if (pw == null) {
			System.err.println("Can't open file " + file);
			return;
		}
		// Find the extremes of the axes.
		for (spetr = sammon.rewind(p); spetr != null; spetr = sammon.nextEntry(p)) {
			if (xmi > spetr.points[0]) {
				xmi = spetr.points[0];
			}
			if (xma < spetr.points[0]) {
				xma = spetr.points[0];
			}
			if (ymi > spetr.points[1]) {
				ymi = spetr.points[1];
			}
			if (yma < spetr.points[1]) {
				yma = spetr.points[1];
			}
		}
		// The page allows 510 by 760 units, about 1 to 1.5; for an x range of 2 and a y range of
		// 1, 3 > 1 gives frac = 255.
		if (((xma - xmi) * 1.5) > (yma - ymi)) {
			frac = (float) 510.0 / (xma - xmi);
		} else {
			frac = (float) 760.0 / (yma - ymi);
		}
		// Shift the points so that the minimum lies at the origin.
		for (spetr = sammon.rewind(p); spetr != null; spetr = sammon.nextEntry(p)) {
			spetr.points[0] -= xmi;
			spetr.points[1] -= ymi;
		}
		// The preamble.
		if (ps == 0) {
			pw.print("%!PS-Adobe-2.0 EPSF-2.0\n");
			pw.print("%%Title: undefined\n" +
			"%%Creator: com.gpz.neural.som_lvq.Sammon\n");
			pw.print("%%Pages: 1\n" +
			"%%EndComments\n");
			pw.print("40 40 translate\n");
			pw.print("/gscale " + frac + " def\n");
			pw.print("gscale dup scale\n");
		} else {
			pw.print("%!PS-Adobe-2.0 EPSF-2.0\n");
			pw.print("%%Title: undefined\n" +
			"%%Creator: com.gpz.neural.som_lvq.sammon\n");
			pw.print("%%BoundingBox: 0 0 " + (int) Math.ceil((xma - xmi) * frac + 80) + " " +
				(int) Math.ceil((yma - ymi) * frac + 80) + "\n");
			pw.print("%%Pages: 0\n" +
			"%%EndComments\n");
			pw.print("40 40 translate\n");
			pw.print("/gscale " + frac + " def\n");
			pw.print("gscale dup scale\n");
		}
		pw.print("/Helvetica findfont 12 gscale div scalefont setfont\n");
		// In both branches gscale dup scale is applied, so these come to 2-point dots, 0.2-point
		// lines and 12-point text.
		pw.print("/radius " + (2.0 / frac) + " def\n");
		pw.print("/LN\n");
		pw.print("{newpath\n");
		pw.print("radius 0 360 arc fill\n");
		pw.print("} def\n");
		pw.print("/LP\n");
		pw.print("{dup stringwidth pop\n");
		pw.print("-2 div 0 rmoveto show} def\n");
		pw.print((0.2 / frac) + " setlinewidth\n");
		pw.print("0 setgray\n");
		// A smart dump of the units & entries.
		for (spetr = sammon.rewind(p); spetr != null; spetr = sammon.nextEntry(p)) {
			pw.print(spetr.points[0] + " " + spetr.points[1] + " LN\n");
			// A label of 0 marks an unlabelled entry, which gets a dot but no text.
			if ((label = spetr.getEntryLabel()) != 0) {
				pw.print(spetr.points[0] + " " + spetr.points[1] + " moveto\n");
				pw.print("(" +
						psStringFilter(MtLabelDB.findConvToLab(label)) +
				") LP\n");
			}
		}
		// Entries are taken as rows of xdim units; each row is one polyline, stroked at its last
		// column.
		xc = 0;
		spetr = sammon.rewind(p);
		while (spetr != null) {
			if (xc == 0) {
				pw.print("newpath\n");
				pw.print(spetr.points[0] + " " + spetr.points[1] + " moveto\n");
			} else {
				pw.print(spetr.points[0] + " " + spetr.points[1] + " lineto\n");
				if (xc == sammon.xdim - 1) {
					pw.print("stroke\n");
				}
			}
			spetr = sammon.nextEntry(p);
			xc++;
			if (xc == sammon.xdim) {
				xc = 0;
			}
		}
		// For each column yc the whole list is walked, picking the unit at column yc in each row;
		// ec counts rows and the line is stroked at row ydim - 1.
		for (yc = 0; yc < sammon.xdim; yc++) {
			xc = 0;
			ec = 0;
			spetr = sammon.rewind(p);
			while (spetr != null) {
				if (ec == 0 && xc == yc) {
					pw.print("newpath\n");
					pw.print(spetr.points[0] + " " + spetr.points[1] + " moveto\n");
				} else if (xc == yc) {
					pw.print(spetr.points[0] + " " + spetr.points[1] + " lineto\n");
					if (ec == sammon.ydim - 1) {
						pw.print("stroke\n");
					}
				}
				spetr = sammon.nextEntry(p);
				xc++;
				if (xc == sammon.xdim) {
					xc = 0;
					ec++;
				}
			}
		}
		if (ps == 0) {
			pw.print("showpage\n");
		}
		pw.flush();
		pw.close();
	}

	/**
	 * Command line entry point.
	 */
	public static void main(String[] args) {
		int argc = args.length;
		MtEntries codes;
		MtEntries spics;
		//	the 2-dim projected codebook
		String in_code_file;
		//	original data file name
		String out_code_file;
		//	2-dim reduction file name
		long length;
		//	Number of iteration items
		boolean eps = false;
		boolean ps = false;
		int[] removed = new int[1];
		MtSomLvq.globalOptions(argc, args);
		if (MtSomLvq.extractParameter(argc, args, "-help", 2) != null) {
			MtSomLvq.printHelp(usage);
			System.exit(0);
		}
		in_code_file = MtSomLvq.extractParameter(argc, args, "-cin", 1);
		//	mandatory
		out_code_file = MtSomLvq.extractParameter(argc, args, "-cout", 1);
		//	mandatory
		length = MtSomLvq.oatoi(MtSomLvq.extractParameter(argc, args, "-rlen", 1), 1);
		//	mandatory
		int randomize = MtSomLvq.oatoi(MtSomLvq.extractParameter(argc, args, "-rand", 0), 0);
		eps = (MtSomLvq.extractParameter(argc, args, "-eps", 2) != null) ? true : false;
		ps = (MtSomLvq.extractParameter(argc, args, "-ps", 2) != null) ? true : false;
		boolean t3d = (MtSomLvq.extractParameter(argc, args, "-3d", 2) != null) ? true : false;
		MtSomLvq.labelNotNeeded(1);
		if (DEBUG) {
			System.err.println("Code entries from file " + in_code_file);
		}
		if ((codes = new MtEntries(in_code_file)) == null) {
			System.err.println("can't open code file " + in_code_file);
			System.exit(1);
		}
		// Must come before iterate, which draws the initial positions from orand.
		MtSomLvq.initRandom(randomize);
		MtSammon sammon = new MtSammon();
		if (t3d) {
			System.out.println("t3d = " + t3d);
			sammon.setTargetDimension(3);
		}
		sammon.setIterationLength((int) length);
		// this implies saving codes:
		sammon.setOutputCodeFile(out_code_file);
		if (DEBUG) {
			System.err.println("Save code entries to file " + out_code_file);
		}
		// The extension is stripped so the picture shares the base name of the code file;
		// saveEntriesInPostscript sets its suffix.
		int index = out_code_file.lastIndexOf(".");
		String base_name = (index >= 0) ? out_code_file.substring(0, index) : out_code_file;
		// The default option is EPS, so only -ps changes the output type; a picture is written in
		// either case.
		if (ps) {
			sammon.setPostscriptOption(PS);
		}
		sammon.setOutputPSFile(base_name);
		sammon.setCodes(codes);
		spics = sammon.iterate();
		codes.close();
		if (spics == null) {
			System.exit(1);
		}
		spics.close();
	}
}
