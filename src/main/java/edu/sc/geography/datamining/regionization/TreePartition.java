/*
 * Cuts a spanning tree over the units into at most maxRegNum regions, removing one edge at a time,
 * and records each unit's region label at every level. The constructor converts the tree edges to
 * IDPairs and builds a root TreePartitionNode. It then repeatedly takes a candidate subtree from a
 * sorted pool, splits it with getTwoSubTrees, reports both halves to the shared Measure, and adds
 * up the measure change of each cut. The Measure is initialized with this object before the root
 * is built and decides which end of the pool is taken. Results are read afterwards through the
 * three getters.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.ordering.GenericEdge;

import java.util.Arrays;

public class TreePartition {

	protected int[] global_ordering;
	protected IDPair[] global_edges;
	protected int maxRegNum;
	protected float minregionpop;
	protected double[] controlPop;
	protected boolean printResult;
	protected String clusteringMethodName;
	protected Measure measure;

	private int[][] regresult;
	private float[] measurereduction;
	private float[] totalMeasure;
	private IDPair[] deletedEdges;

	public TreePartition(int[] ordering, GenericEdge[] treeEdges, int maxRegNum, boolean printResult, String clusteringMethodName, double[] controlPop, float minregionpop, Measure partitionMeasure) {

		IDPair[] allEdges = new IDPair[treeEdges.length];
		for (int k = 0; k < treeEdges.length; k++) {
			// Each edge keeps its position k in treeEdges as the third IDPair value.
			allEdges[k] = new IDPair(treeEdges[k].getOrg().getId(), treeEdges[k].getDest().getId(), k);
		}

		this.global_edges = allEdges;
		this.global_ordering = ordering;
		this.maxRegNum = maxRegNum;
		this.printResult = printResult;
		this.clusteringMethodName = clusteringMethodName;
		this.controlPop = controlPop;
		this.minregionpop = minregionpop;
		this.measure = partitionMeasure;
		// Runs before the root node is built and before any addPartition call.
		this.measure.initializeBeforePartition(this);

		// The pool holds the uncut candidate subtrees; the extra slot lets a split add its second
		// child. Slot 0 of subtreeUsed and of deletedEdges is never assigned, because cuts start
		// at index 1.
		TreePartitionNode[] subtreePool = new TreePartitionNode[maxRegNum + 1];
		TreePartitionNode[] subtreeUsed = new TreePartitionNode[maxRegNum];
		deletedEdges = new IDPair[maxRegNum];
		TreePartitionNode root = null;
		try {
			root = new TreePartitionNode(ordering, allEdges, this);
		} catch (Exception ee) {
			ee.printStackTrace();
			// Returning here leaves the result unset, so getResult returns null.
			return;
		}
		subtreePool[0] = root;
		int numOfCandidateTrees = 1;

		measurereduction = new float[maxRegNum];
		totalMeasure = new float[maxRegNum];

		measurereduction[0] = 0;
		// Level 0 is the uncut tree, so its total is the root's whole measure and its reduction is
		// 0.
		totalMeasure[0] = (float) root.getTotalMeasureBeforeCut();
		TreePartitionNode nextTreeToCut = null;

		System.out.println("\n" + clusteringMethodName + "\nRegionalizaiton.\n Level\tMeasure\tMeaureReduction");
		System.out.flush();

		System.out.println("Cut (0)" + "\t" + totalMeasure[0] + "\t" + measurereduction[0]);

		// Level k makes the k-th cut. When the measure is minimized, the first pool entry is taken
		// and the last entry moves into its slot; otherwise the last entry is taken. For example,
		// with pool [a,b,c] and minimizing, a is taken and the pool becomes [c,b,c]. The two
		// children then fill slots 2 and 3, and all four entries are sorted.
		for (int k = 1; k < maxRegNum; k++) {
			if (measure.isToMinimizeForPartition()) {
				nextTreeToCut = subtreePool[0];
				subtreePool[0] = subtreePool[numOfCandidateTrees - 1];
			} else {
				nextTreeToCut = subtreePool[numOfCandidateTrees - 1];
			}
			subtreeUsed[k] = nextTreeToCut;
			deletedEdges[k] = nextTreeToCut.getCuttedEdge();

			TreePartitionNode[] twotrees = null;
			try {
				twotrees = nextTreeToCut.getTwoSubTrees();
				// A null split ends cutting early. This reassigns the parameter maxRegNum, not the
				// field, so only the label table below narrows to k columns.
				if (twotrees == null) {
					System.out.println("Only " + k + " regions can be found with minimum size constraint = " + this.minregionpop);
					maxRegNum = k;
					break;
				}

				// Both children's local ids are reported to the measure before the pool changes.
				this.measure.addPartition(this, twotrees[0].getLocalIds(), twotrees[1].getLocalIds());

			} catch (Exception ee) {

				ee.printStackTrace();
				return;
			}
			// two subtrees
			// replace the data for the first subtree and add the second into the subtree pool
			subtreePool[numOfCandidateTrees - 1] = twotrees[0];
			subtreePool[numOfCandidateTrees] = twotrees[1];
			numOfCandidateTrees++;

			// Sorts only the live entries with TreePartitionNode's natural order, so the next
			// level's pick from either end follows that order.
			Arrays.sort(subtreePool, 0, numOfCandidateTrees);

			measurereduction[k] = (float) (subtreeUsed[k].getMeasureIfCut());
			// Running total; e.g. a previous total of 100 and a reduction of -12.5 give 87.5. The
			// reduction is read from the subtree that was cut, not from its children.
			totalMeasure[k] = totalMeasure[k - 1] + measurereduction[k];
			System.out.println("Cut (" + k + ")" + "\t" + totalMeasure[k] + "\t" + measurereduction[k]);

		}

		// Column k holds the labels for k+1 regions, and every unit starts in region 1.
		int[][] mapresults = new int[ordering.length][maxRegNum];
		for (int i = 0; i < mapresults.length; i++)
			for (int k = 0; k < mapresults[0].length; k++)
				mapresults[i][k] = 1;

		int[] ids = null;
		int id = -1;
		TreePartitionNode subtree;
		// For cut t, units in the second child get label t+1 in column t and every later column,
		// and later cuts overwrite only their own and later columns. For example, after cut 1,
		// column 0 is all 1 and column 1 holds 1 or 2.
		for (int t = 1; t < maxRegNum; t++) {
			try {
				subtree = subtreeUsed[t].getTwoSubTrees()[1];
			} catch (Exception ee) {
				ee.printStackTrace();
				return;
			}
			// Local ids index mapresults rows directly, so they must lie between 0 and
			// ordering.length-1.
			ids = subtree.getLocalIds();
			for (int i = 0; i < ids.length; i++) {
				id = ids[i];
				for (int k = t; k < mapresults[id].length; k++)
					mapresults[id][k] = t + 1;
			}
		} // end of t

		if (printResult) {

			System.out.print("\nID");
			for (int c = 0; c < mapresults[0].length; c++) {
				System.out.print("\t" + clusteringMethodName + (c + 1));
			}
			for (int r = 0; r < mapresults.length; r++) {
				System.out.print("\n" + r);
				for (int c = 0; c < mapresults[r].length; c++) {
					System.out.print("\t" + mapresults[r][c]);
				}
			}
		}

		System.out.println();
		regresult = mapresults;

	}

	/**
	 * null if the constructor returned before building the table.
	 */
	public int[][] getResult() {
		return regresult;
	}

	public float[] getMeasureReduction() {
		return measurereduction;
	}

	/**
	 * Index 0 is never assigned; index k holds the edge taken from the subtree cut at level k.
	 */
	public IDPair[] getRemovedEdges() {
		return deletedEdges;
	}

}
