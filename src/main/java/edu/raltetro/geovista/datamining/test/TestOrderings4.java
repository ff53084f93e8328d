/*
 * Compares nine ways of putting 2-D points into a one-dimensional order, by drawing each order as
 * a path and scoring it with seven measures. Evaluate loads points in [dimension][point] layout
 * and transposes them to [point][dimension]. It then runs each ordering in a fixed sequence, turns
 * its edges into coloured SpatialEdges for one cell of a 3x3 Swing grid, and stores the results of
 * evaluate and evaluateEncoding in the shared arrays scores and scoresEncoding. Those arrays are
 * indexed [dataset][ordering][measure], and their ordering and measure positions must follow
 * orderingNames and measureNames. Finally saveScores writes the raw scores, rank-converted copies
 * and averages to one CSV file.
 */
package edu.raltetro.geovista.datamining.test;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.entropy.DataGenerator;
import edu.raltetro.geovista.datamining.ordering.EvalDataDistributionWithSS;
import edu.raltetro.geovista.datamining.ordering.EvalKeyDistributionWithMinLA;
import edu.raltetro.geovista.datamining.ordering.GenericSNN;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingHilbertCurve;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingMST;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingMorton;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingSNN_CL;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.ordering.SammonMap2OrderedPoints;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.util.SortableNumberWithID;
import edu.raltetro.geovista.datamining.vis.spatial.SpatialEdgeViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Holds one comparison frame and the score tables; main builds an instance and calls Evaluate
 * once.
 */
public class TestOrderings4 {
	private JFrame f = new JFrame("Ordering Comparison");
	private JPanel panel = new JPanel(new BorderLayout());
	private Random rand = new Random();
	/**
	 * Seven column labels, in the same order as the entries of the arrays returned by evaluate and
	 * evaluateEncoding, which always allocate seven slots.
	 */
	private String[] measureNames = { "KSnd", "KSnn", "KSn", "SSdn", "SSd",
			"SSnn", "SSn" };
	/**
	 * Row labels; Evaluate writes ordering results into row count in exactly this order, so adding
	 * or moving a method means changing both places.
	 */
	private String[] orderingNames = { "MOR", "HIL", "SAM", "MST", "OPT_MST",
			"CLO", "OPT_CLO", "SNN_CLO", "OPT_SNN_CLO" };
	/**
	 * Output CSV: the first saveScores call recreates it, and every later call appends to it.
	 */
	private File file = new File(
			"c:/2006_scores_ordering_and_encoding_9 methods_new mor_hil.csv");
	/**
	 * Neighbour count passed to every measure, and also used as k for the shared-nearest-neighbour
	 * ordering and its dissimilarity matrix.
	 */
	private int nn = 16;
	/**
	 * Text written at the top of the file by a non-appending save; only the generate methods
	 * assign it.
	 */
	private String dataDesc;
	private boolean printout = true;
	private boolean vis = true;
	/**
	 * Number of datasets; it sizes seeds and the first dimension of both score arrays.
	 */
	private int iteration = 1;
	private long[] seeds = new long[iteration];
	/**
	 * Raw measure values per dataset, ordering and measure; Evaluate overwrites them in place with
	 * ranks after the first save.
	 */
	private double[][][] scores = new double[iteration][orderingNames.length][measureNames.length];
	/**
	 * Same shape as scores, but filled from the encoding-based measures.
	 */
	private double[][][] scoresEncoding = new double[iteration][orderingNames.length][measureNames.length];
	/**
	 * Passed to every viewer in Evaluate to choose whether the y axis is drawn flipped.
	 */
	private boolean upsideDown = false;

	/**
	 * Every ordering block follows the same pattern: set the data, fetch the path edges, colour
	 * their end points, score the ordering with both evaluators, then add a labelled viewer panel
	 * when vis is on.
	 */
	public void Evaluate() {
		// Nine cells, one per ordering, filled left to right and top to bottom in the order the
		// panels are added.
		f.getContentPane().setLayout(new GridLayout(3, 3));

		for (int dataset = 0; dataset < iteration; dataset++) {
			float[][] tempdata = loadRealDataUSCities();

			// Transposes [dimension][point] into [point][dimension], which the orderings and
			// measures take. For example, tempdata[0][5] and tempdata[1][5] become
			// reverseddata[5][0] and reverseddata[5][1].
			double[][] reverseddata = new double[tempdata[0].length][tempdata.length];
			for (int i = 0; i < tempdata.length; i++) {
				for (int k = 0; k < tempdata[0].length; k++) {
					reverseddata[k][i] = tempdata[i][k];
				}
			}

			// Row index into scores and scoresEncoding; it is incremented once after each
			// ordering, so it ends at 9, matching orderingNames.
			int count = 0;
			SpatialEdge[] edges;
			LinearOrderingMST mst;
			LinearOrderingHilbertCurve hilbert;
			SammonMap2OrderedPoints sam;
			LinearOrderingMorton morton;
			LinearOrderingSNN_CL snn;
			LinearOrderingCompleteLinkage clo;

			mst = new LinearOrderingMST();
			mst.setData(reverseddata);
			morton = new LinearOrderingMorton();
			morton.setData(reverseddata);
			// Morton, Hilbert and Sammon hand back SpatialEdges directly, so their points are
			// recoloured in place; the later methods return SimpleEdges that are copied first.
			edges = morton.getOrderredEdges();

			// All end points become red. The first edge's origin then turns green and the last
			// edge's destination turns yellow, marking where the path starts and ends. With three
			// edges, edge 0's org is green and edge 2's dest is yellow. With one edge, the else-if
			// means only the green start is set.
			for (int i = 0; i < edges.length; i++) {
				edges[i].org.color = Color.red;
				edges[i].dest.color = Color.red;
				if (i == 0) {
					edges[i].org.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					edges[i].dest.color = Color.yellow;
				}
			}
			// A fresh viewer is created for each ordering, so every panel keeps its own edge set.
			SpatialEdgeViewer ev = new SpatialEdgeViewer();
			// evaluate scores only the index order, while evaluateEncoding also takes the
			// one-dimensional key each point received.
			scores[dataset][count] = evaluate(reverseddata, morton
					.getOrderingResult(), "MOR", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					morton.getOrderingResult(), morton.getEncodingResult(), nn,
					printout);
			count++;
			if (vis) {
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Morton Ordering (MOR)"),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
				// The frame is sized and shown after the first panel, so the other eight are added
				// while it is already visible.
				f.setSize(1200, 800);
				f.setVisible(true);
			}

			hilbert = new LinearOrderingHilbertCurve();
			hilbert.setData(reverseddata);
			edges = hilbert.getOrderredEdges();

			for (int i = 0; i < edges.length; i++) {
				edges[i].org.color = Color.red;
				edges[i].dest.color = Color.red;
				if (i == 0) {
					edges[i].org.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					edges[i].dest.color = Color.yellow;
				}
			}
			scores[dataset][count] = evaluate(reverseddata, hilbert
					.getOrderingResult(), "HIL", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					hilbert.getOrderingResult(), hilbert.getEncodingResult(),
					nn, printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Hilbert Curve Ordering (HIL)"),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			sam = new SammonMap2OrderedPoints();
			sam.setData(reverseddata);
			edges = sam.getOrderredEdges();
			for (int i = 0; i < edges.length; i++) {
				edges[i].org.color = Color.red;
				edges[i].dest.color = Color.red;
				if (i == 0) {
					edges[i].org.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					edges[i].dest.color = Color.yellow;
				}
			}
			scores[dataset][count] = evaluate(reverseddata, sam
					.getOrderingResult(), "SAM", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, sam
					.getOrderingResult(), sam.getEncodingResult(), nn, printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				ev.setUpsidedown(upsideDown);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel("Sammon Mapping and Ordering (SAM)"),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			mst = new LinearOrderingMST();
			mst.setData(reverseddata);
			// MST edges are SimpleEdges. Each one is copied into new SpatialPoints with the same
			// x, y and id so the viewer can draw it, and the colours go on the copies.
			SimpleEdge[] sedges = mst.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;
				if (i == 0) {
					po.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					pd.color = Color.yellow;
				}
				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}
			scores[dataset][count] = evaluate(reverseddata, mst
					.getOrderingResult(), "MST", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, mst
					.getOrderingResult(), mst.getEncodingResult(), nn, printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Single-Link Ordering (MST)"),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			/* test OPT-MST */
			OptimalLeafOrdering optmst = new OptimalLeafOrdering();

			float[][] diss = new float[reverseddata.length][reverseddata.length];
			for (int i = 0; i < reverseddata.length; i++) {
				for (int k = 0; k < reverseddata.length; k++) {
					diss[i][k] = (float) MathUtil.getEuclideanDistance(
							reverseddata[i], reverseddata[k]);
				}
			}
			// Refines the MST result with optimal leaf ordering, using its ordering, its encoding,
			// the points and the Euclidean matrix. The resulting method name and description come
			// from optmst itself.
			optmst.setData(mst.getOrderingResult(), mst.getEncodingResult(),
					reverseddata, diss, "MST");
			sedges = optmst.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;
				if (i == 0) {
					po.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					pd.color = Color.yellow;
				}
				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}
			scores[dataset][count] = evaluate(reverseddata, optmst
					.getOrderingResult(), optmst.getOrderingMethodName(), nn,
					printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					optmst.getOrderingResult(), optmst.getEncodingResult(), nn,
					printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + optmst.getOrderingDesc()),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			/*******************************************************************
			 * test complete-linkage ordering
			 */
			clo = new LinearOrderingCompleteLinkage();
			// Complete-linkage ordering on the same transposed data; its edges are converted and
			// coloured exactly like the MST ones.
			clo.setData(reverseddata);
			sedges = clo.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;
				if (i == 0) {
					po.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					pd.color = Color.yellow;
				}
				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}
			scores[dataset][count] = evaluate(reverseddata, clo
					.getOrderingResult(), clo.getOrderingMethodName(), nn,
					printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, clo
					.getOrderingResult(), clo.getEncodingResult(), nn, printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + clo.getOrderingDesc() + " (CLO)"),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			/* test OPT-CLO */
			OptimalLeafOrdering optclo = new OptimalLeafOrdering();
			// Reuses the Euclidean diss matrix from above rather than recomputing it.
			optclo.setData(clo.getOrderingResult(), clo.getEncodingResult(),
					reverseddata, diss, "CLO");
			sedges = optclo.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;
				if (i == 0) {
					po.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					pd.color = Color.yellow;
				}
				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}
			scores[dataset][count] = evaluate(reverseddata, optclo
					.getOrderingResult(), optclo.getOrderingMethodName(), nn,
					printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					optclo.getOrderingResult(), optclo.getEncodingResult(), nn,
					printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + optclo.getOrderingDesc()),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			/*******************************************************************
			 * test SNN-CLO
			 */
			int knn = nn;
			// Built with k equal to nn, so this ordering and the SNN matrix below use the same
			// neighbourhood size that the measures use.
			snn = new LinearOrderingSNN_CL(knn);
			snn.setData(reverseddata);
			sedges = snn.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;
				if (i == 0) {
					po.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					pd.color = Color.yellow;
				}
				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}
			scores[dataset][count] = evaluate(reverseddata, snn
					.getOrderingResult(), snn.getOrderingMethodName(), nn,
					printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, snn
					.getOrderingResult(), snn.getEncodingResult(), nn, printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + snn.getOrderingDesc()),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			/* test OPT-SNN-CLO */
			OptimalLeafOrdering optsnnclo = new OptimalLeafOrdering();
			// Replaces the Euclidean matrix with the shared-nearest-neighbour dissimilarity for
			// the same k. The leaf refinement of the SNN ordering is therefore judged by the
			// dissimilarity that built it.
			diss = GenericSNN.getSnnDissimilarityMatrix(reverseddata, knn);
			optsnnclo.setData(snn.getOrderingResult(),
					snn.getEncodingResult(), reverseddata, diss, "SNN_CLO");
			sedges = optsnnclo.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;
				if (i == 0) {
					po.color = Color.green.brighter();
				} else if (i == edges.length - 1) {
					pd.color = Color.yellow;
				}
				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}
			scores[dataset][count] = evaluate(reverseddata, optsnnclo
					.getOrderingResult(), optsnnclo.getOrderingMethodName(),
					nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					optsnnclo.getOrderingResult(), optsnnclo
							.getEncodingResult(), nn, printout);
			count++;
			if (vis) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + optsnnclo.getOrderingDesc()),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}
		}
		// The panels after the first were added while the window was showing: lay them out.
		f.validate();
		// First save with append false: recreates the file, writes dataDesc, then the raw scores
		// and their averages.
		saveScores(seeds, scores, orderingNames, measureNames, file, false);
		// replace each score by its rank among the orderings
		SortableNumberWithID[] nums = new SortableNumberWithID[orderingNames.length];
		// Holder objects are created once and refilled for every dataset and measure pair.
		for (int i = 0; i < nums.length; i++) {
			nums[i] = new SortableNumberWithID();
		}

		for (int d = 0; d < iteration; d++) {
			for (int m = 0; m < measureNames.length; m++) {
				for (int o = 0; o < nums.length; o++) {
					// Pairs each ordering's value with its row index so the index survives
					// sorting. Suppose Arrays.sort under SortableNumberWithID's compareTo were
					// ascending. Then values 0.3, 0.1 and 0.2 for orderings 0, 1 and 2 would
					// become ranks 3, 1 and 2. The order of ties also depends on that compareTo.
					nums[o].setValueAndID(scores[d][o][m], o);
				}
				Arrays.sort(nums);
				for (int i = 0; i < nums.length; i++) {
					// Writes rank 1 to 9 back over the raw value. Raw values are lost from here
					// on, which is why they were saved first.
					scores[d][nums[i].getId()][m] = 1 + i;
				}

			}
		}
		// Appends the rank table and the mean rank of each ordering.
		saveScores(seeds, scores, orderingNames, measureNames, file, true);
		// Appends the raw encoding scores before they are ranked below.
		saveScores(seeds, scoresEncoding, orderingNames, measureNames, file,
				true);
		nums = new SortableNumberWithID[orderingNames.length];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = new SortableNumberWithID();
		}

		for (int d = 0; d < iteration; d++) {
			for (int m = 0; m < measureNames.length; m++) {
				for (int o = 0; o < nums.length; o++) {
					// Ranks the encoding scores with the same procedure used for scores.
					nums[o].setValueAndID(scoresEncoding[d][o][m], o);
				}
				Arrays.sort(nums);
				for (int i = 0; i < nums.length; i++) {
					scoresEncoding[d][nums[i].getId()][m] = 1 + i;
				}

			}
		}
		// After this call the file holds four blocks in order: raw scores, ranks, raw encoding
		// scores and encoding ranks.
		saveScores(seeds, scoresEncoding, orderingNames, measureNames, file,
				true);
	}

	/**
	 * Save the scores
	 * 
	 * @param seeds
	 * @param scores
	 * @param orderingNames
	 * @param measureNames
	 * @param file
	 * @param append
	 */
	private void saveScores(long[] seeds, double[][][] scores,
			String[] orderingNames, String[] measureNames, File file,
			boolean append) {
		// Each block is a header row, one row per dataset (seed, then every ordering-measure
		// value), two blank lines, and a table of means per ordering and measure. Any exception is
		// caught and its stack trace printed, so callers never see a failure.
		try {
			PrintWriter exportFile = new PrintWriter(new FileOutputStream(file,
					append));
			System.out.println("File saved to \t\t" + file);
			// An appended block is set off by two blank lines; a fresh file starts with the data
			// description instead.
			if (append) {
				exportFile.println();
				exportFile.println();
			} else {
				exportFile.print(dataDesc);
				exportFile.println();
			}
			// The header is ordering-major: with 9 orderings and 7 measures it has 63 columns
			// after Seed, beginning MOR_KSnd, MOR_KSnn.
			exportFile.print("Seed");
			for (int s = 0; s < orderingNames.length; s++) {
				for (int m = 0; m < measureNames.length; m++) {
					exportFile.print("," + orderingNames[s] + "_"
							+ measureNames[m]);
				}
			}
			exportFile.println();
			// Loops over scores.length, so seeds must have at least that many entries.
			for (int d = 0; d < scores.length; d++) {
				exportFile.print(seeds[d]);
				for (int o = 0; o < orderingNames.length; o++) {
					for (int m = 0; m < measureNames.length; m++) {
						exportFile.print("," + scores[d][o][m]);
					}
				}
				exportFile.println();
			}
			exportFile.println();
			exportFile.println();
			double[][] averaged = new double[scores[0].length][scores[0][0].length];
			// calculate average scores
			double[] values = new double[scores.length];
			exportFile.print("Ordering");
			for (int m = 0; m < measureNames.length; m++) {
				exportFile.print("," + measureNames[m]);
			}
			exportFile.println();
			// One row per ordering, with one mean per measure, in the same column order as
			// measureNames.
			for (int o = 0; o < orderingNames.length; o++) {
				exportFile.print(orderingNames[o]);
				for (int m = 0; m < measureNames.length; m++) {
					for (int d = 0; d < values.length; d++) {
						values[d] = scores[d][o][m];
					}
					double avg = MathUtil.getMean(values);
					exportFile.print("," + avg);
				}
				exportFile.println();
			}

			exportFile.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * 
	 * @param data
	 *            double[][], [#data pts][dim]
	 * @param ordering
	 *            int[], index of data reordered
	 * @param nn
	 *            int, how many ns
	 */
	public static double[] evaluate(double[][] data, int[] ordering,
			String orderName, int nn, boolean printout) {
		// Fills the seven measures in measureNames order. The first three call
		// evaluateWithMinLA_NN with modes 0, 1 and 2. The last four call
		// EvalDataDistributionWithSS.evaluate with argument pairs (22, 1), (22, 2), (11, 1) and
		// (11, 2).
		new EvalKeyDistributionWithMinLA();
		int count = 0;
		// Fixed at seven to match measureNames; adding a measure needs both changed.
		double[] scores = new double[7];
		float score;
		// how data is distributed in 1-D after ordering
		score = (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn,
				0, data, ordering);
		scores[count] = score;
		count++;
		if (printout) {
			// The leading newline starts a new console line for each ordering; the rest are
			// tab-separated.
			System.out.print("\n" + score + "\t");
		}
		score = (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn,
				1, data, ordering);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}
		score = (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn,
				2, data, ordering);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}

		// the relationship between the distance and the difference between the
		// keys.
		new EvalDataDistributionWithSS();
		// Note the argument order here, with nn, ordering, the two numbers, then data; the
		// encoding variant below orders them differently.
		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				22, 1, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}
		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				22, 2, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}

		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				11, 1, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}
		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				11, 2, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}
		return scores;
	}

	/**
	 * Mirrors evaluate measure for measure, but passes each ordering's encoding as well, so the
	 * seven results fill the same columns in scoresEncoding.
	 */
	public static double[] evaluateEncoding(double[][] data, int[] ordering,
			double[] encoding, int nn, boolean printout) {
		new EvalKeyDistributionWithMinLA();
		int count = 0;
		double[] scores = new double[7];
		float score;
		// how data is distributed in 1-D after ordering
		score = (float) EvalKeyDistributionWithMinLA
				.evaluateEncodingWithMinLA_NN(nn, 0, data, ordering, encoding);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print("\n" + score + "\t");
		}
		score = (float) EvalKeyDistributionWithMinLA
				.evaluateEncodingWithMinLA_NN(nn, 1, data, ordering, encoding);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}
		score = (float) EvalKeyDistributionWithMinLA
				.evaluateEncodingWithMinLA_NN(nn, 2, data, ordering, encoding);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}

		// the relationship between the distance and the difference between the
		// keys.
		new EvalDataDistributionWithSS();
		// Unlike evaluate, the two numbers come before ordering, encoding and data in this call.
		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 22, 1,
				ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}
		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 22, 2,
				ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}

		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 11, 1,
				ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}
		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 11, 2,
				ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout) {
			System.out.print(score + "\t");
		}

		return scores;
	}

	/**
	 * Rotate 2-D data points around mean point(meanX, meanY) by angle Output is
	 * returned in x and y.
	 * 
	 * @param x
	 *            double[], x values
	 * @param y
	 *            double[], y values
	 * @param startIndex_incl
	 *            int, if only part of the data need to be transformed, start
	 *            index. if the entire data transformed, put 0.
	 * @param endIndex_excl
	 *            int <ol>
	 *            <li> if only part of the data need to be transformed, end
	 *            index, excluded.
	 *            <li> if the entire data transformed, put x.length
	 * </ol>
	 * @param meanX
	 *            double
	 * @param meanY
	 *            double
	 * @param angle
	 *            double, in radians
	 */
	public void transform2DData(double[] x, double[] y, int startIndex_incl,
			int endIndex_excl, double meanX, double meanY, double angle) {
		// Rotates the points with indices from startIndex_incl up to but not including
		// endIndex_excl about (meanX, meanY), overwriting them in place. With angle pi/2 about
		// (50, 50), the point (60, 50) becomes (50, 60).
		AffineTransform transform = new AffineTransform();
		transform.setToRotation(angle, meanX, meanY);
		// Reads x[0] and y[0] to initialise, so the arrays must be non-empty even when the range
		// is empty.
		Point2D poriginal = new Point2D.Double(x[0], y[0]);
		Point2D ptransformed = new Point2D.Double(x[0], y[0]);
		// The same two Point2D objects are reused for every point rather than allocated each time.
		for (int i = startIndex_incl; i < endIndex_excl; i++) {
			poriginal.setLocation(x[i], y[i]);
			transform.transform(poriginal, ptransformed);
			x[i] = ptransformed.getX();
			y[i] = ptransformed.getY();
		}
	}

	/**
	 * Builds 500 points in four Gaussian groups at index ranges 0-100, 100-200, 200-300 and
	 * 300-500. Each group is rotated about (50, 50) by a random angle in [0, pi/2). A fresh seed
	 * is drawn, set on rand and stored in seeds[datasetID], so the dataset can be regenerated from
	 * the Seed column.
	 */
	private double[][] generateClusteredData(int datasetID) {
		dataDesc = "\nData Description: total points= 500, "
				+ "Four Gussian clusters " + "(one has more points and bigger, "
				+ "one is elongated, one " + "is smaller circle, "
				+ "one is any), NO noise. " + "neighbors = " + nn + "\n";
		// Uses the same [dimension][point] layout that Evaluate transposes.
		double[][] tempdata = new double[2][500];
		long seed = rand.nextLong();
		System.out.print("\n" + seed + "\t");
		rand.setSeed(seed);
		seeds[datasetID] = seed;
		double x;
		double y;
		double xStddev;
		double yStddev;
		// one cluster, 100 points
		x = 100 * rand.nextDouble(); // avg
		y = 100 * rand.nextDouble();
		// 0.18 * r + 0.02 lies in [0.02, 0.2), so the spread on each axis is between 2 and 20.
		xStddev = 100 * (0.18 * rand.nextDouble() + 0.02); // stddev to avg
		yStddev = 100 * (0.18 * rand.nextDouble() + 0.02); // ratio

		DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
				0, 100, x, y, xStddev, yStddev);
		double angle = (rand.nextDouble() * Math.PI) / 2;
		transform2DData(tempdata[0], tempdata[1], 0, 100, 50, 50, angle);

		// one cluster, 100 points
		x = rand.nextDouble() * 80 + 10; // avg
		y = rand.nextDouble() * 80 + 10;
		// x spread is in [2, 10) and y spread in [10, 40), which gives a cluster stretched along y
		// before rotation.
		xStddev = 100 * (0.08 * rand.nextDouble() + 0.02); // stddev to avg
		yStddev = 100 * (0.3 * rand.nextDouble() + 0.1); // ratio

		DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
				100, 100, x, y, xStddev, yStddev);
		angle = (rand.nextDouble() * Math.PI) / 2;
		transform2DData(tempdata[0], tempdata[1], 100, 200, 50, 50, angle);

		// one cluster, 100 points
		x = rand.nextDouble() * 100; // avg
		y = rand.nextDouble() * 100;
		// Equal spreads in [5, 10) on both axes give a round cluster.
		xStddev = 100 * (0.05 * rand.nextDouble() + 0.05); // stddev to avg
		yStddev = xStddev; // ratio
		DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
				200, 100, x, y, xStddev, yStddev);
		angle = (rand.nextDouble() * Math.PI) / 2;
		transform2DData(tempdata[0], tempdata[1], 200, 300, 50, 50, angle);

		// one cluster, 200 points
		x = rand.nextDouble() * 100; // avg
		y = rand.nextDouble() * 100;
		// The largest group: 200 points with spreads in [10, 20) on each axis.
		xStddev = 100 * (0.1 * rand.nextDouble() + 0.1); // stddev to avg
		yStddev = 100 * (0.1 * rand.nextDouble() + 0.1); // ratio
		DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
				300, 200, x, y, xStddev, yStddev);
		angle = (rand.nextDouble() * Math.PI) / 2;
		transform2DData(tempdata[0], tempdata[1], 300, 500, 50, 50, angle);

		MathUtil.getMin(tempdata[0]);
		MathUtil.getMax(tempdata[0]);
		MathUtil.getMin(tempdata[1]);
		MathUtil.getMax(tempdata[1]);

		return tempdata;
	}

	/**
	 * 500 points from DataGenerator.generateRandomData, passed the bounds 0 to 100 on both axes.
	 * The seed is recorded the same way as for the clustered data.
	 */
	private double[][] generateRandomData(int datasetID) {
		dataDesc = "\nData Description: total points= 500, " + "random points. "
				+ "neighbors = " + nn + "\n";
		double[][] tempdata = new double[2][500];
		long seed = rand.nextLong();
		System.out.print("\n" + seed + "\t");
		rand.setSeed(seed);
		seeds[datasetID] = seed;
		DataGenerator.generateRandomData(rand, tempdata[0], tempdata[1], 0,
				500, 0, 100, 0, 100);
		return tempdata;
	}

	/**
	 * Fills a 24 x 24 grid with integer coordinates 0 to 23, giving 576 points, then shuffles
	 * their storage order. The grid's positions never change; only which index holds which point
	 * does.
	 */
	private double[][] generateRegularData(int datasetID) {
		dataDesc = "\nData Description: total points= 500, "
				+ "REGULARLY spaced points. " + "neighbors = " + nn + "\n";
		double[][] tempdata = new double[2][24 * 24];

		int count = 0;
		for (int i = 0; i < 24; i++) {
			for (int k = 0; k < 24; k++) {
				tempdata[1][count] = i;
				tempdata[0][count] = k;
				count++;
			}
		}
		// randomize the sequence
		Random r = new Random();
		// 1000 random pair swaps, skipping a swap when both indices match. Both coordinates move
		// together, so every point stays intact.
		for (int i = 0; i < 1000; i++) {
			int d1 = r.nextInt(tempdata[0].length);
			int d2 = r.nextInt(tempdata[0].length);
			if (d1 != d2) {
				double t0 = tempdata[0][d1];
				double t1 = tempdata[1][d1];
				tempdata[0][d1] = tempdata[0][d2];
				tempdata[1][d1] = tempdata[1][d2];
				tempdata[0][d2] = t0;
				tempdata[1][d2] = t1;
			}
		}
		return tempdata;
	}

	/**
	 * Reads the first two CSV columns as x and y, then runs complete-linkage ordering and refines
	 * it with optimal leaf ordering on Euclidean distances. It writes each point's position and
	 * key to a CSV, shows the path in its own frame, and returns the untransposed float data.
	 */
	private static float[][] loadRealDataPandemic(int datasetID) {
		File f = new File(
				"C:/_DATA/Pandemic/P_LOC_ALL_600degree_beforeordering.csv");
		ReadCSVFile csv = new ReadCSVFile(f, true);
		float[][] tempdata = new float[2][csv.rowCount];
		for (int i = 0; i < tempdata[0].length; i++) {
			// Float.valueOf throws NumberFormatException on a cell that is not a number.
			tempdata[0][i] = Float.valueOf(csv.values[i][0]);
			tempdata[1][i] = Float.valueOf(csv.values[i][1]);
		}

		// The same [point][dimension] transpose that Evaluate performs.
		double[][] reverseddata = new double[tempdata[0].length][tempdata.length];
		for (int i = 0; i < tempdata.length; i++) {
			for (int k = 0; k < tempdata[0].length; k++) {
				reverseddata[k][i] = tempdata[i][k];
			}
		}

		System.out.println("Real data loaded..." + csv.rowCount);

		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		clo.setData(reverseddata);
		int[] clo_ordering = clo.getOrderingResult();
		double[] clo_encoding = clo.getEncodingResult();

		// test OPT-CLO
		float[][] diss = new float[reverseddata.length][reverseddata.length];
		for (int i = 0; i < reverseddata.length; i++) {
			for (int k = 0; k < reverseddata.length; k++) {
				diss[i][k] = (float) MathUtil.getEuclideanDistance(
						reverseddata[i], reverseddata[k]);
			}

		}
		OptimalLeafOrdering optclo = new OptimalLeafOrdering();
		System.out.println("Start optimizing the CLO ordering...");
		optclo.setData(clo_ordering, clo_encoding, reverseddata, diss, "CLO");

		int[] orderedDataId = optclo.getOrderingResult();
		double[] encoding = optclo.getEncodingResult();
		int[] orderId = new int[orderedDataId.length];
		// Inverts the permutation: orderedDataId[i] is the point at position i, and orderId[p]
		// becomes the position of point p. For example, {2,0,1} gives {1,2,0}.
		for (int i = 0; i < orderId.length; i++) {
			orderId[orderedDataId[i]] = i;
		}

		double[][] newData = new double[orderedDataId.length][2];
		// Row i describes input point i: its position in the optimised order, and the encoding
		// entry at that position.
		for (int i = 0; i < orderId.length; i++) {
			newData[i][0] = orderId[i];
			newData[i][1] = encoding[orderId[i]];
		}
		ReadCSVFile.writeToCSV(new String[] { "OPTCLO", "OPTCLE" }, null,
				newData,
				"C:/_DATA/Pandemic/P_LOC_ALL_600degree_beforeordering_clooptimal.csv");
		SimpleEdge[] sedges = optclo.getOrderredEdges();
		SpatialEdge[] edges = new SpatialEdge[sedges.length];
		for (int i = 0; i < edges.length; i++) {
			SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
					sedges[i].getOrg().y, sedges[i].getOrg().getId());
			SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
					sedges[i].getDest().y, sedges[i].getDest().getId());
			po.color = Color.red;
			pd.color = Color.red;
			if (i == 0) {
				po.color = Color.green.brighter();
			} else if (i == edges.length - 1) {
				pd.color = Color.yellow;
			}
			edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
		}

		SpatialEdgeViewer ev = new SpatialEdgeViewer();
		// This frame is drawn flipped, independent of the upsideDown field.
		ev.setUpsidedown(true);
		ev.setEdges(edges);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(" " + optclo.getOrderingDesc()), BorderLayout.NORTH);
		panel.add(ev, BorderLayout.CENTER);

		JFrame frame = new JFrame();
		frame.getContentPane().add(panel);
		frame.setSize(1000, 860);
		frame.setVisible(true);

		return tempdata;
	}

	/**
	 * Reads the first two CSV columns of each row as x and y into a [dimension][point] float
	 * array, which Evaluate transposes. No ordering is done here.
	 */
	private static float[][] loadRealDataUSCities() {
		File f = new File(
				"G:/UserA/_Research/_papers_in_progress/2005.12-JIIS/data/US_Cities/USA_CITIES_lessatts_PER_48statesXY.csv");
		ReadCSVFile csv = new ReadCSVFile(f, true);
		float[][] tempdata = new float[2][csv.rowCount];
		for (int i = 0; i < tempdata[0].length; i++) {
			tempdata[0][i] = Float.valueOf(csv.values[i][0]);
			tempdata[1][i] = Float.valueOf(csv.values[i][1]);
		}
		return tempdata;
	}

	/**
	 * Runs the full comparison once on the city data loaded inside Evaluate.
	 */
	public static void main(String[] args) {
		TestOrderings4 testorderings = new TestOrderings4();
		testorderings.Evaluate();
	}

}
