/*
 * Builds a nine-unit toy map with one attribute value per unit and a hand-written adjacency table,
 * then runs six contiguity-constrained regionalization variants on it in turn and times each one.
 * Every test method follows the same path. It turns the boolean adjacency table into a symmetric
 * 0/1 short matrix and wraps each data row in a BasicCell holding one BasicInstance. It hands
 * cells, matrix and names to a regionalizer, reads back the ordering and tree edges, and passes
 * them to HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut. The only state shared
 * between runs is maxK, the cut limit every run uses.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

import java.awt.Shape;
import java.util.Date;

public class TestSimpleData {

	/**
	 * Entry point; ignores its arguments and runs the fixed demonstration in init.
	 */
	public static void main(String[] args) {
		TestSimpleData test = new TestSimpleData();
		test.init();
	}

	/**
	 * Cut limit passed as the maxK argument of allPossibilityHierarchicalCut in every test method;
	 * it is static, so all six runs use the same value.
	 */
	private static int maxK = 4;

	public TestSimpleData() {

	}

	/**
	 * Runs the variants in a fixed order: MST static, ALK static, CLK static, CLK dynamic, ALK
	 * dynamic, MST dynamic. An exception in any run reaches the single handler below, which prints
	 * the trace and skips every later run.
	 */
	public void init() {
		try {

			// Generate spatial contiguity matrix
			int A = 0;
			int B = 1;
			int C = 2;
			int D = 3;
			int E = 4;
			int F = 5;
			int G = 6;

			int H = 7;
			int I = 8;

			String[] recordNames = { "A", "B", "C", "D", "E", "F", "G", "H", "I" };

			// One row per unit with a single column, holding the attribute value set further down.
			double[][] dataRowCol = new double[recordNames.length][1];

			boolean[][] contiguity = new boolean[recordNames.length][recordNames.length];
			// Every pair starts as non-adjacent; only the pairs marked true below become
			// neighbours.
			for (int i = 0; i < contiguity.length; i++) {

				for (int k = 0; k < contiguity.length; k++) {
					contiguity[i][k] = false;
				}
			}

			// Each adjacency is entered in both directions, e.g. A-B as [A][B] and [B][A]. The
			// test methods also mirror every true entry, so a pair listed in one direction only
			// would still become a two-way edge.
			contiguity[A][B] = true;
			contiguity[A][D] = true;
			contiguity[A][H] = true;
			contiguity[B][A] = true;
			contiguity[B][C] = true;
			contiguity[B][D] = true;
			contiguity[C][B] = true;
			contiguity[C][D] = true;
			contiguity[C][F] = true;
			contiguity[C][E] = true;
			contiguity[D][A] = true;
			contiguity[D][C] = true;
			contiguity[D][F] = true;
			contiguity[D][G] = true;
			contiguity[D][B] = true;
			contiguity[E][C] = true;
			contiguity[E][F] = true;

			contiguity[F][C] = true;
			contiguity[F][D] = true;
			contiguity[F][E] = true;
			contiguity[F][G] = true;
			contiguity[G][D] = true;
			contiguity[G][F] = true;
			contiguity[G][H] = true;

			contiguity[H][A] = true;
			contiguity[H][G] = true;

			contiguity[I][A] = true;
			contiguity[I][B] = true;
			contiguity[I][H] = true;

			contiguity[A][I] = true;
			contiguity[B][I] = true;
			contiguity[H][I] = true;

			// One attribute value per unit; the same array goes into the cells and into the
			// hierarchy cut of every run.
			dataRowCol[A][0] = 3.2;
			dataRowCol[B][0] = 1d;
			dataRowCol[C][0] = 2.1;
			dataRowCol[D][0] = 4.6;
			dataRowCol[E][0] = 0.9;
			dataRowCol[F][0] = 3.3;
			dataRowCol[G][0] = 1.3;
			dataRowCol[H][0] = 3d;
			dataRowCol[I][0] = 1.7;

			Date date = new Date();

			// Timing uses wall-clock milliseconds, end minus start. This run and the three dynamic
			// runs divide by 1000 in integer arithmetic, so 1,800 ms prints as 1 and anything
			// under a second prints 0.
			long start = date.getTime();
			System.out.println("\nStatic MST Tree Result: \n");
			testMSTStaticRegionalization(contiguity, dataRowCol, null, recordNames, true);
			date = new Date();
			long end = date.getTime();
			System.out.println("Static MST used time total (seconds): " + (end - start) / 1000);

			date = new Date();
			start = date.getTime();
			System.out.println("\nStatic ALK Result: \n");
			testALKStaticRegionalization(contiguity, dataRowCol, null, recordNames, false);
			date = new Date();
			end = date.getTime();
			System.out.println("Static ALK used time total (milliseconds): " + (end - start));

			date = new Date();
			start = date.getTime();
			System.out.println("\nStatic CLK Result: \n");
			testCLKStaticRegionalization(contiguity, dataRowCol, null, recordNames, false);
			date = new Date();
			end = date.getTime();
			System.out.println("Static CLK used time total (milliseconds): " + (end - start));

			date = new Date();
			start = date.getTime();
			System.out.println("\nDynamic CLK Result: \n");
			testCLKDynamicRegionalization(contiguity, dataRowCol, null, recordNames, true);
			date = new Date();
			end = date.getTime();
			System.out.println("Dynamic CLK used time total (seconds): " + (end - start) / 1000);

			date = new Date();
			start = date.getTime();
			System.out.println("\nDynamic ALK Result: \n");
			testALKDynamicRegionalization(contiguity, dataRowCol, null, recordNames, true);
			date = new Date();
			end = date.getTime();
			System.out.println("Dynamic ALK used time total (seconds): " + (end - start) / 1000);

			date = new Date();
			start = date.getTime();
			System.out.println("\nDynamic MST Result: \n");
			testMSTDynamicRegionalization(contiguity, dataRowCol, null, recordNames, false);
			date = new Date();
			end = date.getTime();
			System.out.println("Dynamic MST used time total (seconds): " + (end - start) / 1000);

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	protected static void testCLKDynamicRegionalization(boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes,
			String[] shapeNames, boolean printResult) {

		// Get contiguity matrix

		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];

		// Mirrors each true entry into both [i][k] and [k][i], so the result is symmetric even if
		// the input is not. For example, contiguity[I][A] sets [8][0] and [0][8] to 1. Pairs that
		// are never marked stay at the array default of 0.
		for (int i = 0; i < contiguity.length; i++) {
			// The inner bound is the width of the first row, so the table must be square: a row
			// wider than the row count would index past the end of constraintGraph.
			for (int k = 0; k < contiguity[0].length; k++) {
				if (contiguity[i][k]) {
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;
				}
			}
		}

		CLKDynamicRegionalizationNew clk = new CLKDynamicRegionalizationNew();

		BasicCell[] cells = new BasicCell[dataRowCol.length];
		// Each data row becomes its own cell. The cell id equals the row index and the dimension
		// list is {0}, matching the single column. The row array is passed as both value arguments
		// of the cell's one BasicInstance.
		for (int i = 0; i < dataRowCol.length; i++) {
			int id = i;
			cells[i] = new BasicCell(id, new int[] { 0 }, (double[][]) null, true);
			BasicInstance instance = new BasicInstance(dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}

		// Loads cells, graph and names first. The ordering and the complete-linkage edges are read
		// afterwards from this same object.
		clk.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		// Clears only this local reference; the regionalizer keeps whatever it was given.
		constraintGraph = null;
		int[] optord = clk.getOrderingResult();

		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut(optord, dataRowCol, clk
				.getCompleteLinkageEdges(), maxK, printResult, "CLKdynamic");
	}

	/**
	 * Same pipeline as the dynamic CLK run, but data goes in through
	 * CLKStaticRegionalizationNew.setDataInstancesStatic and the cut is labelled CLKstatic.
	 */
	protected static void testCLKStaticRegionalization(boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes,
			String[] shapeNames, boolean printResult) {

		// Get contiguity matrix

		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];

		for (int i = 0; i < contiguity.length; i++) {
			for (int k = 0; k < contiguity[0].length; k++) {
				if (contiguity[i][k]) {
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;
				}
			}
		}
		CLKStaticRegionalizationNew clk = new CLKStaticRegionalizationNew();
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i = 0; i < dataRowCol.length; i++) {
			int id = i;
			cells[i] = new BasicCell(id, new int[] { 0 }, (double[][]) null, true);
			BasicInstance instance = new BasicInstance(dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}

		clk.setDataInstancesStatic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		int[] optord = clk.getOrderingResult();

		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut(optord, dataRowCol, clk
				.getCompleteLinkageEdges(), maxK, printResult, "CLKstatic");

	}

	/**
	 * MST dynamic run: the tree edges come from getMSTEdges, and the cut is labelled MSTdynamic.
	 */
	protected static void testMSTDynamicRegionalization(boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes,
			String[] shapeNames, boolean printResult) {

		// Get contiguity matrix

		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];

		for (int i = 0; i < contiguity.length; i++) {
			for (int k = 0; k < contiguity[0].length; k++) {
				if (contiguity[i][k]) {
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;
				}
			}
		}

		MSTDynamicRegionalization mst = new MSTDynamicRegionalization();
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i = 0; i < dataRowCol.length; i++) {
			int id = i;
			cells[i] = new BasicCell(id, new int[] { 0 }, (double[][]) null, true);
			BasicInstance instance = new BasicInstance(dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}

		mst.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		int[] ordering = mst.getOrderingResult();

		String name = "MSTdynamic";
		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut(ordering, dataRowCol, mst
				.getMSTEdges(), maxK, printResult, name);


	}

	/**
	 * Dynamic average-linkage run. getOrderedPoints is called before getOrderingResult and its
	 * return value is discarded. The average-link edges feed the cut labelled ALKdynamic.
	 */
	protected static void testALKDynamicRegionalization(boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes,
			String[] shapeNames, boolean printResult) {

		// Get contiguity matrix

		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];

		for (int i = 0; i < contiguity.length; i++) {
			for (int k = 0; k < contiguity[0].length; k++) {
				if (contiguity[i][k]) {
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;
				}
			}
		}

		Date date = new Date();
		long start = date.getTime();

		ALKDynamicRegionalization alk = new ALKDynamicRegionalization();

		// Build cells
		// First build instances
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i = 0; i < dataRowCol.length; i++) {
			int id = i;
			cells[i] = new BasicCell(id, new int[] { 0 }, (double[][]) null, true);
			BasicInstance instance = new BasicInstance(dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}

		alk.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		alk.getOrderedPoints();
		int[] ordering = alk.getOrderingResult();

		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut(ordering, dataRowCol, alk
				.getAverageLinkEdges(), maxK, printResult, "ALKdynamic");
	}

	/**
	 * Static average-linkage run, labelled ALKstatic. It matches the dynamic ALK pipeline except
	 * that getOrderedPoints is not called.
	 */
	protected static void testALKStaticRegionalization(boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes,
			String[] shapeNames, boolean printResult) {

		// Get contiguity matrix

		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];

		for (int i = 0; i < contiguity.length; i++) {
			for (int k = 0; k < contiguity[0].length; k++) {
				if (contiguity[i][k]) {
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;
				}
			}
		}

		// ALK Tree

		Date date = new Date();
		long start = date.getTime();

		ALKStaticRegionalization alk = new ALKStaticRegionalization();

		// Build cells
		// First build instances
		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i = 0; i < dataRowCol.length; i++) {
			int id = i;
			cells[i] = new BasicCell(id, new int[] { 0 }, (double[][]) null, true);
			BasicInstance instance = new BasicInstance(dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}

		alk.setDataInstancesDynamic(cells, constraintGraph, shapeNames);
		constraintGraph = null;
		int[] ordering = alk.getOrderingResult();

		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut(ordering, dataRowCol, alk
				.getAverageLinkEdges(), maxK, printResult, "ALKstatic");
	}

	/**
	 * Static MST run. Besides the shared pipeline, it builds a dissimilarity table from the
	 * original adjacency and reads the encoding result alongside the ordering.
	 */
	protected static void testMSTStaticRegionalization(boolean[][] contiguity, double[][] dataRowCol, Shape[] shapes,
			String[] shapeNames, boolean printResult) {

		// Get contiguity matrix

		short[][] constraintGraph = new short[contiguity.length][contiguity.length];
		// Second matrix with the same 0/1 entries. It stays referenced after constraintGraph is
		// set to null and is read when diss is filled.
		short[][] constraintGraph_orig = new short[contiguity.length][contiguity.length];

		for (int i = 0; i < contiguity.length; i++) {
			for (int k = 0; k < contiguity[0].length; k++) {
				if (contiguity[i][k]) {
					constraintGraph[i][k] = 1;
					constraintGraph[k][i] = 1;
					constraintGraph_orig[i][k] = 1;
					constraintGraph_orig[k][i] = 1;
				}
			}
		}

		// MST Tree
		// Initialize
		MSTStaticRegionalization mst = new MSTStaticRegionalization();

		BasicCell[] cells = new BasicCell[dataRowCol.length];
		for (int i = 0; i < dataRowCol.length; i++) {
			int id = i;
			cells[i] = new BasicCell(id, new int[] { 0 }, (double[][]) null, true);
			BasicInstance instance = new BasicInstance(dataRowCol.length, id, dataRowCol[i], dataRowCol[i]);
			cells[i].addInstance(instance);
		}

		mst.setDataInstancesStatic(cells, constraintGraph, shapeNames);
		int[] ordering = new int[0];
		double[] encoding = new double[0];
		constraintGraph = null;

		int n = cells.length;
		float[][] diss = new float[n][n];
		// Visits only the upper triangle and mirrors each value. Adjacent pairs get 0, all other
		// pairs get 1000000, and the diagonal keeps its default of 0. For example, A and B (ids 0
		// and 1) are adjacent and get 0, while A and C (ids 0 and 2) are not and get 1000000.
		for (int r = 0; r < n; r++) {
			for (int c = r + 1; c < n; c++) {
				// Ids equal the row indexes here because each cell was built with id i.
				int i = cells[r].getId();
				int k = cells[c].getId();
				if (constraintGraph_orig[i][k] == 1) {
					diss[i][k] = 0;
					diss[k][i] = diss[i][k];
				} else {
					diss[i][k] = 1000000f;
					diss[k][i] = diss[i][k];
				}
			} // end of c - columns
		} // end of r - rows

		// Ordering and encoding are both read from the mst object that received the cells.
		ordering = mst.getOrderingResult();
		encoding = mst.getEncodingResult();

		String name = "MSTstatic";

		HierarchyProcessingAndEvaluation.allPossibilityHierarchicalCut(ordering, dataRowCol, mst
				.getMSTEdges(), maxK, printResult, name);
	}

}
