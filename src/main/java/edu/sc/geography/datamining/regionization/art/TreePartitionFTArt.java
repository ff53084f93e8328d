/*
 * Drives the divisive search. A root node built over all units holds its best cut. Each step takes
 * the pending region whose cut changes the measure most favourably (lowest change when minimizing,
 * highest otherwise), splits it, and files both halves back into a pool kept sorted by that
 * change. The node split at each step is remembered so the label table can be filled afterwards.
 * After the last level, optional pairwise fine-tuning may still move units, and the per-level
 * totals are printed.
 */
package edu.sc.geography.datamining.regionization.art;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.sc.geography.datamining.regionization.Measure;
import edu.sc.geography.datamining.regionization.Regionalization;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Top-down regionalization under one minimum-population constraint: the study area is cut into
 * up to maxRegNum contiguous regions, one region per step, each at the best edge of the tree the
 * regionalization method builds over it (TreePartitionNodeFTArt), with optional fine-tuning of
 * each cut (fineTuning != 0). Data are either cells (multivariate) or a dissimilarity matrix.
 * Result: a row per unit and a column per level (level k has k+1 regions, labels 0..k).
 */
public class TreePartitionFTArt {

	protected BasicCell[] datacells;
	protected float[][] dissimilaritymatrix;
	protected Hashtable[] contiguity;
	protected Regionalization reg;
	protected Measure measure;
	protected double[] controlPop;
	protected float minregionpop;
	protected int maxRegNum;
	protected int fineTuning;
	protected SystemOutputNonstatic output;
	private boolean printResult;

	private int[][] regresult;
	private double[] measurereduction;
	private double[] totalMeasure;

	public TreePartitionFTArt(BasicCell[] cells, float[][] dissimilarityMatrix, Hashtable[] contiguity,
			Regionalization reg, Measure partitionMeasure, double[] controlPop, float minPop,
			int maxRegNum, boolean printResult, int fineTuning, boolean startPartitionRightaway,
			SystemOutputNonstatic output) {
		this.datacells = cells;
		this.dissimilaritymatrix = dissimilarityMatrix;
		this.contiguity = contiguity;
		this.reg = reg;
		this.measure = partitionMeasure;
		this.controlPop = controlPop;
		this.minregionpop = minPop;
		this.maxRegNum = maxRegNum;
		this.printResult = printResult;
		this.fineTuning = fineTuning;
		this.output = output;
		// The measure is prepared before any node exists, because node constructors already
		// evaluate cuts.
		measure.initializeBeforePartition(this);
		// When false, startPartitioning must be called later; until then the getters return null.
		if (startPartitionRightaway)
			startPartitioning();
	}

	public void startPartitioning() {
		int n = contiguity.length;
		int[] ids = new int[n];
		for (int i = 0; i < n; i++)
			ids[i] = i;
		// pool holds the regions not yet cut, sorted by measureDiff; used[k] is the node cut at
		// step k.
		TreePartitionNodeFTArt[] pool = new TreePartitionNodeFTArt[maxRegNum + 1];
		TreePartitionNodeFTArt[] used = new TreePartitionNodeFTArt[maxRegNum];
		measurereduction = new double[maxRegNum];
		totalMeasure = new double[maxRegNum];
		output.println("Clustering and Partitioning: Region Size >= " + minregionpop + "\n# of regions = 1");
		try {
			// Building the root already runs the clustering and cut search over all units; on
			// failure the results stay null.
			pool[0] = new TreePartitionNodeFTArt(ids, this);
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}
		totalMeasure[0] = pool[0].getTotalMeasureBeforeCut();
		// candidates is the pool's fill count; levels is the number of region counts reached so
		// far.
		int candidates = 1, levels = 1;
		// At most maxRegNum - 1 cuts, giving up to maxRegNum regions.
		for (int k = 1; k < maxRegNum; k++) {
			TreePartitionNodeFTArt next;
			// With a minimized measure the lowest change sits at pool[0], and the last entry moves
			// there to close the gap; otherwise the highest change is the last entry.
			if (measure.isToMinimizeForPartition()) {
				next = pool[0];
				pool[0] = pool[candidates - 1];
			} else
				next = pool[candidates - 1];
			TreePartitionNodeFTArt[] two = null;
			try {
				if (next.isCutable())
					two = next.getTwoSubTrees();
			} catch (Exception ee) {
				ee.printStackTrace();
				return;
			}
			// Uncuttable nodes keep an infinite measureDiff, which sorts them to the end not
			// taken, so the loop stops once the chosen region has no cut.
			if (two == null) {
				output.println("Only " + k + " regions can be found with minimum size constraint = " + minregionpop);
				break;
			}
			output.println("# of regions = " + (k + 1));
			measure.addPartition(this, two[0].getLocalIds(), two[1].getLocalIds());
			used[k] = next;
			// The first half fills the freed slot, and the second is appended before re-sorting.
			pool[candidates - 1] = two[0];
			pool[candidates++] = two[1];
			Arrays.sort(pool, 0, candidates);
			// For SSD the change is after minus before, so totals fall: cutting a region of 10
			// into parts of 4 and 3 records -3 and a total of 7.
			measurereduction[k] = next.getMeasureDiffIfCut();
			totalMeasure[k] = totalMeasure[k - 1] + measurereduction[k];
			levels++;
		}
		// Level 0 stays all 0. For each step t, the units of the split node's second half take
		// label t from level t on, and later steps overwrite earlier ones, so the first half of
		// every split keeps its parent's label. For example, step 1 gives half B label 1; step 2
		// splits B and gives its second half label 2 at levels 2 and up, leaving the rest of B at
		// 1.
		regresult = new int[n][levels];
		for (int t = 1; t < levels; t++)
			for (int id : subtree(used[t]).getLocalIds())
				for (int k = t; k < levels; k++)
					regresult[id][k] = t;
		// Trims the arrays when the loop stopped early.
		measurereduction = Arrays.copyOf(measurereduction, levels);
		totalMeasure = Arrays.copyOf(totalMeasure, levels);
		// Runs after the label table exists, because tuning reads and rewrites its last column.
		if (!TreePartitionNodeFTArt.trueHierarchy && fineTuning != 0)
			tuneLastLevel(levels);
		output.println("\n" + reg + " Regionalization.\nLevel\tMeasure\tMeasureReduction");
		for (int k = 0; k < levels; k++)
			output.println("Cut (" + k + ")\t" + totalMeasure[k] + "\t" + measurereduction[k]);
		if (printResult) {
			output.print("DATAID");
			// Column headers number the levels from 1, after the method name.
			for (int c = 0; c < levels; c++)
				output.print("\t" + reg + (c + 1));
			for (int r = 0; r < n; r++) {
				output.print("\n" + r);
				for (int c = 0; c < levels; c++)
					output.print("\t" + regresult[r][c]);
			}
			output.println();
		}
	}

	/** Fine-tunes every contiguous pair of regions of the last level, once. */
	private void tuneLastLevel(int levels) {
		int last = levels - 1;
		// Pairs run over the labels 0..levels-1 of the last level.
		for (int r = 0; r < levels; r++)
			for (int s = r + 1; s < levels; s++) {
				int count = 0;
				// Two passes: the first sizes the array, the second fills it with the units
				// labelled r or s in ascending id order.
				for (int[] row : regresult)
					if (row[last] == r || row[last] == s)
						count++;
				int[] ids = new int[count];
				count = 0;
				for (int i = 0; i < regresult.length; i++)
					if (regresult[i][last] == r || regresult[i][last] == s)
						ids[count++] = i;
				boolean[] inA = new boolean[ids.length];
				boolean touch = false;
				// Side A is region r.
				for (int i = 0; i < ids.length; i++)
					inA[i] = regresult[ids[i]][last] == r;
				Vector[] nbs = TreePartitionNodeFTArt.localContiguity(ids, contiguity);
				for (int i = 0; i < ids.length; i++)
					for (Object k : nbs[i])
						touch |= inA[(Integer) k] != inA[i];
				// Pairs with no contiguous units are skipped, so only touching regions trade
				// units.
				if (!touch)
					continue;
				// Only regions r and s change and their union stays fixed, so the difference
				// between the pair's cut values before and after is the change in the last level's
				// total.
				double before = TreePartitionNodeFTArt.evaluate(ids, inA, this);
				double after = TreePartitionNodeFTArt.fineTune(ids, inA, nbs, this, before);
				// Writes back the tuned labels; later pairs see them.
				for (int i = 0; i < ids.length; i++)
					regresult[ids[i]][last] = inA[i] ? r : s;
				measurereduction[last] += after - before;
				totalMeasure[last] += after - before;
			}
	}

	/**
	 * The second half is the part that took the new label; getTwoSubTrees returns the cached pair,
	 * so nothing is rebuilt.
	 */
	private static TreePartitionNodeFTArt subtree(TreePartitionNodeFTArt node) {
		try {
			return node.getTwoSubTrees()[1];
		} catch (Exception ee) {
			throw new RuntimeException(ee);
		}
	}

	public int[][] getResult() {
		return regresult;
	}

	public double[] getMeasureReduction() {
		return measurereduction;
	}

	public double[] getTotalMeasure() {
		return totalMeasure;
	}
}
