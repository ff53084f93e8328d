/*
 * Trains a self-organizing map and answers best-match queries, linking the file-backed MtEntries
 * sets to an MtSOMLVQParams that train consumes. startTraining loads data and codes lazily, builds
 * a codebook with initCodes when no code file is given, turns the bean's ids into function objects
 * through the MtSomLvq lookup lists, and runs train. train walks the data through an MtEntryPtr
 * and at each step finds the winner and pulls it and its map neighbours towards the sample. The
 * codes and data stay cached in transient fields until a file setter clears them. haltTraining
 * sets a flag that a running train loop checks once a step.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

import brivorio.util.MtTaggedObject;

/**
 * Kohonen's self-organizing map as a bean: trains a map codebook (read from inputCodeFile, or
 * initialized from the data as a xdim by ydim map) on the data of inputDataFile for iteration
 * steps, with a learning rate and a neighbourhood radius that shrink during the run, and saves
 * it to outputCodeFile. setInput finds the best-matching unit of a vector. Listeners hear of each
 * winner, iteration, snapshot and the end of training.
 */
public class MtSOM implements Serializable {

	public static final int TRAINING_BATCH = 0;
	public static final int TRAINING_INTERACTIVE = 1;

	private int dimension;
	private int topology = MtSomLvq.TOPOL_HEXA;
	private int xdim = 4;
	private int ydim = 3;
	private int neighbourhood = MtSomLvq.BUBBLE;
	private String inputDataFile;
	private String inputCodeFile;
	private String outputCodeFile;
	private int iteration = 1000;
	private float initialAlpha = 0.05f;
	private int alphaType = MtSomLvq.ALPHA_LINEAR;
	private float initialRadius = 3;
	private int initFunction = MtSomLvq.INIT_RANDOM;
	private int distFunction = MtSomLvq.DIST_EUCLIDEAN;
	private int vectorAdaptFunction = MtSomLvq.VECTOR_EUCLIDEAN;
	private int winnerFunction = MtSomLvq.WINNER_EUCLIDEAN;
	private int knn = 1;
	/**
	 * 0 turns snapshots off; startTraining creates a snapshot only for a positive interval, which
	 * train also divides by.
	 */
	private int snapshotInterval;
	private String snapshotFile;
	private int trainingMode = TRAINING_INTERACTIVE;

	/**
	 * Set through setCodes or setData or loaded on demand; not kept across serialization.
	 */
	private transient MtEntries codes;
	private transient MtEntries data;
	private transient MtWinnerInfo[] winnerInfo;
	/**
	 * Set by haltTraining, and read and reset by train at the start of its next step.
	 */
	private transient boolean haltTraining;
	private transient EventListenerList winnerListeners = new EventListenerList();
	private transient EventListenerList trainingListeners = new EventListenerList();
	private transient EventListenerList iterationListeners = new EventListenerList();
	private transient EventListenerList snapshotListeners = new EventListenerList();

	/**
	 * Fills the SOM part of params from its codebook: the neighbourhood kernel, and as initial
	 * radius the larger map side unless one is set.
	 */
	public static void setSomParams(MtSOMLVQParams params) {
		// The kernel comes from the codebook header, not from the bean's neighbourhood field, so
		// the setting of a code file wins.
		params.neighbourhood = params.codes.neighbourType;
		// A radius of 0 or less falls back to the larger side: a 4 by 3 map gets 4.
		if (params.radius <= 0)
			params.radius = Math.max(params.codes.xdim, params.codes.ydim);
	}

	/** Distance between map units a and b, the units of a hexagonal map lying on a triangle grid. */
	public static float unitDistance(int topology, int xdim, int a, int b) {
		// Units are numbered row by row: with xdim 4, unit 5 is column 1 of row 1.
		float ax = a % xdim, ay = a / xdim, bx = b % xdim, by = b / xdim;
		if (topology == MtSomLvq.TOPOL_HEXA) {
			// Odd rows shift half a unit right and rows lie sqrt(0.75) apart, so each unit is 1
			// from its six neighbours: unit 1 at (1, 0) and unit 5 at (1.5, 0.866) are sqrt(0.25 +
			// 0.75) = 1 apart.
			ax += ((int) ay % 2) * 0.5f;
			bx += ((int) by % 2) * 0.5f;
			ay *= (float) Math.sqrt(0.75);
			by *= (float) Math.sqrt(0.75);
		}
		return (float) Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
	}

	/**
	 * Trains params.codes on params.data for params.length samples. The rate falls from
	 * params.alpha by params.alpha_func, the radius linearly from params.radius to 1; each unit
	 * within the radius of the winner (bubble), or all weighted by a Gaussian of the distance,
	 * moves towards the sample. Returns the codes, or null when there is no data.
	 */
	public MtEntries train(MtSOMLVQParams params) {
		MtEntries codes = params.codes, data = params.data;
		MtEntryPtr p = new MtEntryPtr();
		// One winner slot, because only the best-matching unit drives the update.
		MtWinnerInfo[] win = { new MtWinnerInfo() };
		int len = params.length;
		// An empty data set, or one whose entries are all skipped as empty, ends training before
		// any step.
		MtEntry sample = data.rewind(p);
		if (sample == null)
			return null;
		for (int t = 0; t < len; t++) {
			if (haltTraining) {
				// The flag is cleared as soon as it is seen, so the next train runs in full.
				haltTraining = false;
				break;
			}
			// The end of a pass starts a new one, so len can exceed the number of vectors.
			if (sample == null)
				sample = data.rewind(p);
			// A step whose winner search returns 0 makes no update but still counts towards len
			// and the schedules.
			if (params.winner.exec(codes, sample, win, 1) > 0) {
				float alpha = params.alpha_func.exec(t, len, params.alpha);
				// The radius falls linearly from params.radius at t 0 towards 1 at len: radius 3,
				// len 1000 and t 500 give 1 + 2 * 500 / 1000 = 2.
				float radius = 1 + (params.radius - 1) * (len - t) / len;
				int k = 0;
				// k counts list positions, which are the unit numbers that unitDistance expects.
				for (MtEntry code = codes.entries; code != null; code = code.next, k++) {
					float d = unitDistance(codes.topology, codes.xdim, win[0].index, k);
					// Gaussian weights shrink with distance (d 1 and radius 2 give exp(-1/8),
					// about 0.88); bubble weights 1 within the radius and 0 outside, and a weight
					// of 0 skips the update.
					float h = (params.neighbourhood == MtSomLvq.NEIGH_GAUSSIAN)
						? (float) Math.exp(-d * d / (2 * radius * radius)) : ((d <= radius) ? 1 : 0);
					if (h > 0)
						params.vector_adapt.exec(code, sample, codes.dimension, alpha * h);
				}
			}
			// No snapshot at t 0; with interval 100 they are saved at steps 100, 200 and so on.
			if (params.snapshot != null && t > 0 && t % params.snapshot.getInterval() == 0) {
				MtSomLvq.saveSnapshot(params.snapshot, codes, len, t);
				fire(snapshotListeners, "snapshot taken");
			}
			fire(iterationListeners, "iteration");
			// Advancing after the listeners have been told means that the next step sees the
			// following sample.
			sample = data.nextEntry(p);
		}
		return codes;
	}

	/**
	 * Reads the data and codes as needed, trains with the bean's settings, saves the codes to
	 * outputCodeFile when one is set and tells the training listeners.
	 */
	public void startTraining() {
		// Data is read once per file name; setInputDataFile clears it to force a new read.
		if (data == null && inputDataFile != null)
			data = new MtEntries(inputDataFile);
		// No data, or a file that yielded no entries, ends here without touching the codes or the
		// listeners.
		if (data == null || data.entries == null)
			return;
		if (codes == null)
			codes = (inputCodeFile != null) ? new MtEntries(inputCodeFile) : initCodes(data);
		MtSOMLVQParams params = new MtSOMLVQParams();
		MtSomLvq.setSOMLVQParams(params, codes, data, 0);
		// The bean's radius goes in before setSomParams, so only an initialRadius of 0 or less
		// falls back to the map size.
		params.radius = initialRadius;
		setSomParams(params);
		// Ids are turned into function objects through the MtSomLvq lookup lists.
		params.dist = (MtDistFunction) MtTaggedObject.getTypeById(MtSomLvq.dist_list, distFunction).getObject();
		params.vector_adapt = (MtVectorAdaptFunction) MtTaggedObject.getTypeById(MtSomLvq.vector_list, vectorAdaptFunction).getObject();
		params.winner = MtWinnerFunction.factory(winnerFunction);
		params.knn = knn;
		params.alpha_type = alphaType;
		params.alpha_func = (MtAlphaFunction) MtTaggedObject.getTypeById(MtSomLvq.alpha_list, alphaType).getObject();
		params.alpha = initialAlpha;
		params.length = iteration;
		if (snapshotInterval > 0)
			params.snapshot = new MtSnapshotInfo(snapshotFile, snapshotInterval, MtSomLvq.SNAPSHOT_SAVEFILE);
		// train returns null only when there is no data, and then nothing is saved or announced; a
		// halted run still saves and announces the codes it reached.
		if (train(params) != null) {
			if (outputCodeFile != null && outputCodeFile.length() > 0)
				codes.save(outputCodeFile);
			fire(trainingListeners, "training_finished");
		}
	}

	public void haltTraining() {
		haltTraining = true;
	}

	/**
	 * A new xdim by ydim map for the data. INIT_RANDOM draws each component evenly between the
	 * data's minimum and maximum; INIT_LINEAR spreads the units over the plane through the data
	 * mean spanned by its two main directions, two standard deviations each way.
	 */
	private MtEntries initCodes(MtEntries data) {
		int dim = data.dimension;
		// The copy constructor brings the dimension and the read options; the map header is then
		// taken from the bean.
		MtEntries c = new MtEntries(data);
		c.topology = topology;
		c.xdim = xdim;
		c.ydim = ydim;
		c.neighbourType = neighbourhood;
		// Codes are always read in list order, whatever the data's setting.
		c.random_order = false;
		float[] min = new float[dim], max = new float[dim], mean = new float[dim];
		// min and max start at the extreme floats, so the first vector sets them.
		java.util.Arrays.fill(min, Float.MAX_VALUE);
		java.util.Arrays.fill(max, -Float.MAX_VALUE);
		for (MtEntry e = data.entries; e != null; e = e.next)
			for (int i = 0; i < dim; i++) {
				min[i] = Math.min(min[i], e.points[i]);
				max[i] = Math.max(max[i], e.points[i]);
				// Dividing each term by num_entries relies on that count matching the list length,
				// as read sets it.
				mean[i] += e.points[i] / data.num_entries;
			}
		// The main axes are needed, and computed, only for linear init.
		double[][] axes = (initFunction == MtSomLvq.INIT_LINEAR) ? mainAxes(data, mean) : null;
		MtEntry last = null;
		for (int u = 0; u < xdim * ydim; u++) {
			MtEntry e = new MtEntry(dim);
			for (int i = 0; i < dim; i++) {
				if (axes == null) {
					// Random init scales the span of each component by orand() / RND_MAX, each
					// component on its own.
					e.points[i] = min[i] + (max[i] - min[i]) * MtSomLvq.orand() / MtSomLvq.RND_MAX;
				} else {
					// fx and fy run from -1 to 1 across columns and rows: with xdim 4, column 2
					// gives 2 * 2 / 3 - 1 = 1/3; a single column or row stays at 0.
					double fx = (xdim > 1) ? 2.0 * (u % xdim) / (xdim - 1) - 1 : 0;
					double fy = (ydim > 1) ? 2.0 * (u / xdim) / (ydim - 1) - 1 : 0;
					// Each unit lies at the mean plus up to two standard deviations along each
					// main direction, because the axes are already scaled to them.
					e.points[i] = (float) (mean[i] + 2 * (fx * axes[0][i] + fy * axes[1][i]));
				}
			}
			if (last == null)
				c.entries = e;
			else
				last.next = e;
			last = e;
		}
		// The counts are set by hand because the list was built outside read.
		c.num_entries = c.num_loaded = xdim * ydim;
		c.totlen_known = true;
		return c;
	}

	/** The two main directions of the data about mean, each scaled to its standard deviation. */
	private static double[][] mainAxes(MtEntries data, float[] mean) {
		int dim = data.dimension;
		double[][] cov = new double[dim][dim];
		// The covariance is taken over the whole data set and divided by num_entries.
		for (MtEntry e = data.entries; e != null; e = e.next)
			for (int i = 0; i < dim; i++)
				for (int j = 0; j < dim; j++)
					cov[i][j] += (e.points[i] - mean[i]) * (e.points[j] - mean[j]) / data.num_entries;
		double[][] axes = new double[2][dim];
		for (int a = 0; a < 2; a++) {
			double[] v = axes[a];
			for (int i = 0; i < dim; i++)
				v[i] = 1 + i * a;
			double lambda = 0;
			// Power iteration: repeated multiplication by the covariance turns v towards the
			// direction of largest variance, and lambda, the norm of the product of a unit v,
			// approaches that variance.
			for (int it = 0; it < 100; it++) {
				double[] w = new double[dim];
				for (int i = 0; i < dim; i++)
					for (int j = 0; j < dim; j++)
						w[i] += cov[i][j] * v[j];
				lambda = 0;
				for (int i = 0; i < dim; i++)
					lambda += w[i] * w[i];
				lambda = Math.sqrt(lambda);
				// A zero product, as for data with no spread, stops the loop, leaving lambda 0 and
				// so an axis scaled to 0.
				if (lambda == 0)
					break;
				for (int i = 0; i < dim; i++)
					v[i] = w[i] / lambda;
			}
			// Taking lambda v v^T off the covariance makes the second pass settle on the next
			// largest direction rather than the first.
			for (int i = 0; i < dim; i++) {
				for (int j = 0; j < dim; j++)
					cov[i][j] -= lambda * v[i] * v[j]; // deflate for the next direction
			}
			for (int i = 0; i < dim; i++)
				v[i] *= Math.sqrt(lambda);
		}
		return axes;
	}

	/** Finds the knn best-matching units of the sample and tells the winner listeners. */
	public void setInput(float[] sample) {
		// Codes come from setCodes or a finished training, or are read from inputCodeFile on first
		// use.
		if (codes == null && inputCodeFile != null)
			codes = new MtEntries(inputCodeFile);
		if (codes == null)
			return;
		// sample.length sets the entry's dimension; no mask is set, so every component counts.
		MtEntry entry = new MtEntry(sample.length);
		entry.setAttributes(sample);
		// A new array on each call, sized by knn, which setKnn keeps at 1 or more, so getWinner's
		// slot 0 exists after any call.
		winnerInfo = new MtWinnerInfo[knn];
		for (int i = 0; i < knn; i++)
			winnerInfo[i] = new MtWinnerInfo();
		MtWinnerFunction.factory(winnerFunction).exec(codes, entry, winnerInfo, knn);
		fire(winnerListeners, "winner_found");
	}

	/** The best-matching unit found by the last setInput. */
	public MtEntry getWinner() {
		return (winnerInfo == null) ? null : winnerInfo[0].winner;
	}

	public MtEntries getCodes() {
		return codes;
	}

	public void setCodes(MtEntries codes) {
		this.codes = codes;
	}

	public void setData(MtEntries data) {
		this.data = data;
	}

	public int getDimension() { return dimension; }
	public void setDimension(int dimension) { this.dimension = dimension; }
	public int getTopology() { return topology; }
	public void setTopology(int topology) { this.topology = topology; }
	public int getXdim() { return xdim; }
	public void setXdim(int xdim) { this.xdim = xdim; }
	public int getYdim() { return ydim; }
	public void setYdim(int ydim) { this.ydim = ydim; }
	public int getNeighbourhood() { return neighbourhood; }
	public void setNeighbourhood(int neighbourhood) { this.neighbourhood = neighbourhood; }
	public String getInputDataFile() { return inputDataFile; }
	/**
	 * Changing a file name drops the cached set, so the next use reads the new file.
	 */
	public void setInputDataFile(String file) { inputDataFile = file; data = null; }
	public String getInputCodeFile() { return inputCodeFile; }
	public void setInputCodeFile(String file) { inputCodeFile = file; codes = null; }
	public String getOutputCodeFile() { return outputCodeFile; }
	public void setOutputCodeFile(String file) { outputCodeFile = file; }
	public int getIteration() { return iteration; }
	public void setIteration(int iteration) { this.iteration = iteration; }
	public float getInitialAlpha() { return initialAlpha; }
	public void setInitialAlpha(float alpha) { initialAlpha = alpha; }
	public int getAlphaType() { return alphaType; }
	public void setAlphaType(int alphaType) { this.alphaType = alphaType; }
	public float getInitialRadius() { return initialRadius; }
	public void setInitialRadius(float radius) { initialRadius = radius; }
	public int getInitFunction() { return initFunction; }
	public void setInitFunction(int init) { initFunction = init; }
	public int getDistFunction() { return distFunction; }
	public void setDistFunction(int dist) { distFunction = dist; }
	public int getVectorAdaptFunction() { return vectorAdaptFunction; }
	public void setVectorAdaptFunction(int adapt) { vectorAdaptFunction = adapt; }
	public int getWinnerFunction() { return winnerFunction; }
	public void setWinnerFunction(int winner) { winnerFunction = winner; }
	public int getKnn() { return knn; }
	/**
	 * Values below 1 become 1.
	 */
	public void setKnn(int knn) { this.knn = (knn > 1) ? knn : 1; }
	public int getSnapshotInterval() { return snapshotInterval; }
	public void setSnapshotInterval(int interval) { snapshotInterval = interval; }
	public String getSnapshotFile() { return snapshotFile; }
	public void setSnapshotFile(String file) { snapshotFile = file; }
	public int getTrainingMode() { return trainingMode; }
	public void setTrainingMode(int mode) { trainingMode = mode; }

	public void addWinnerListener(ActionListener l) { winnerListeners.add(ActionListener.class, l); }
	public void removeWinnerListener(ActionListener l) { winnerListeners.remove(ActionListener.class, l); }
	public void addTrainingListener(ActionListener l) { trainingListeners.add(ActionListener.class, l); }
	public void removeTrainingListener(ActionListener l) { trainingListeners.remove(ActionListener.class, l); }
	public void addIterationListener(ActionListener l) { iterationListeners.add(ActionListener.class, l); }
	public void removeIterationListener(ActionListener l) { iterationListeners.remove(ActionListener.class, l); }
	public void addSnapshotListener(ActionListener l) { snapshotListeners.add(ActionListener.class, l); }
	public void removeSnapshotListener(ActionListener l) { snapshotListeners.remove(ActionListener.class, l); }

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Deserialization leaves transient fields null and does not run their initializers, so the
		// listener lists are rebuilt here; codes and data stay null until they are set or read
		// again.
		in.defaultReadObject();
		winnerListeners = new EventListenerList();
		trainingListeners = new EventListenerList();
		iterationListeners = new EventListenerList();
		snapshotListeners = new EventListenerList();
	}

	private void fire(EventListenerList list, String command) {
		Object[] listeners = list.getListenerList();
		// The event is built only when a listener exists, and one event object is shared by all
		// listeners of a call.
		ActionEvent e = null;
		// The list holds class and listener in pairs; every listener is cast to ActionListener,
		// the only type the add methods register.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (e == null)
				e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
			((ActionListener) listeners[i + 1]).actionPerformed(e);
		}
	}
}
