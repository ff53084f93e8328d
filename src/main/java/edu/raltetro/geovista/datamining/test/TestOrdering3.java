/*
 * Builds a point set, orders it with nine linear-ordering methods, scores each ordering with seven
 * measures both without and with its encoding, and writes raw scores and per-measure ranks to a
 * CSV file. The constructor does all the work: it transposes the generated coordinates into one
 * row per point, runs the orderers in a fixed sequence, stores each score vector at index count,
 * and adds one labelled path viewer per ordering to a shared 3×3 frame. saveScores labels columns
 * only by position, so count must advance in orderingNames order and each score vector must follow
 * measureNames order. Raw scores are saved before they are overwritten in place by ranks. Further
 * generators and a CSV-based loader share the seed and description fields.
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

public class TestOrdering3 {
	/**
	 * One window shared by all panels; the constructor gives it a 3×3 grid, one cell for each of
	 * the nine orderings.
	 */
	private JFrame f = new JFrame("Ordering Comparison");
	/**
	 * Reassigned for every ordering, so the field only ever holds the most recent panel.
	 */
	private JPanel panel = new JPanel(new BorderLayout());
	/**
	 * Source of seeds for generateClusteredData and generateRandomData. Each draws a seed from it,
	 * reseeds it and records the seed, so a dataset can be rebuilt from the printed value.
	 */
	private Random rand = new Random();

	/**
	 * Labels for the seven values that evaluate and evaluateEncoding return. Position i labels
	 * scores[..][..][i], so reordering this array without reordering those methods mislabels the
	 * CSV columns.
	 */
	private String[] measureNames = new String[] { "KSdw", "KSnw", "KS", "SSdnw",
			"SSd", "SSnnw", "SSn" };
	/**
	 * Labels for the orderings, in the order the constructor advances count: index 0 is the Morton
	 * block and index 8 the optimized SNN block.
	 */
	private String[] orderingNames = new String[] { "MOR", "HIL", "SAM", "MST",
			"MST_OPT", "CLO", "CLO_OPT", "SNN_CLO", "SNN_CLO_OPT"};

	/**
	 * Output CSV. The first save truncates it and every later save appends to it.
	 */
	private File file = new File("c:/scores_ordering_and_encoding_regular" + ".csv");
	/**
	 * Neighbour count passed to every evaluation call. It is also the k used by the SNN orderer
	 * and its dissimilarity matrix.
	 */
	private int nn = 16;
	/**
	 * Set by whichever generator ran last and written at the top of the CSV, but only by the
	 * non-appending save.
	 */
	private String dataDesc;
	private boolean printout = true;
	private boolean vis = true;
	
	/**
	 * Number of datasets. It sizes seeds and both score arrays, and saveScores averages over it.
	 */
	private int iteration = 1;
	private long[] seeds = new long[iteration];
	/**
	 * Indexed [dataset][ordering][measure]. It holds raw scores until the ranking pass replaces
	 * them with ranks 1..9.
	 */
	private double[][][] scores = new double[iteration][orderingNames.length][measureNames.length];
	/**
	 * Same layout as scores, filled from the evaluations that also use each orderer's encoding.
	 */
	private double[][][] scoresEncoding = new double[iteration][orderingNames.length][measureNames.length];
	
	public static void main(String[] args) {
		// Creating the object runs the whole experiment, since all work happens in the
		// constructor.
		new TestOrdering3();
	}

	public TestOrdering3() {

		// Nine panels fill three rows of three. With more components, GridLayout keeps three rows
		// and adds columns.
		f.getContentPane().setLayout(new GridLayout(3, 3));

		// datasets
		for (int dataset = 0; dataset < iteration; dataset++) {

			// create data
			 double[][] tempdata = generateRegularData(dataset);
			// Transposes [dimension][point] into [point][dimension], the layout every orderer and
			// evaluator here receives; for example, tempdata[0][5] and tempdata[1][5] become
			// reverseddata[5] = {x, y}.
			double[][] reverseddata = new double[tempdata[0].length][tempdata.length];
			for (int i = 0; i < tempdata.length; i++) {// data dimension
				for (int k = 0; k < tempdata[0].length; k++) {// data size
					reverseddata[k][i] = tempdata[i][k];
				}
			}

			// Index of the current ordering in the second axis of scores and scoresEncoding. Each
			// block increments it exactly once, after storing its scores.
			int count = 0;

			// //////////////////////////////////////////////////
			// Morton
			// //////////////////////////////////////////////////
			LinearOrderingMorton	morton = new LinearOrderingMorton();
			morton.setData(reverseddata);
			SpatialEdge[] edges = morton.getOrderredEdges();
			// These two lines index edges[0] directly, so an empty edge array would throw here;
			// the loop below recolors every point anyway.
			edges[0].org.color = Color.green;
			edges[edges.length - 1].dest.color = Color.yellow;
			// Each point is set red, then the first edge's origin turns green (path start) and the
			// last edge's destination turns yellow (path end). With a single edge, the i == 0
			// branch wins and the end stays red.
			for (int i = 0; i < edges.length; i++) {
				edges[i].org.color = Color.red;
				edges[i].dest.color = Color.red;
				if (i == 0)
					edges[i].org.color = Color.green;
				else if (i == edges.length - 1)
					edges[i].dest.color = Color.yellow;
			}
			// Created even when vis is false; it is only filled and placed when vis is set.
			SpatialEdgeViewer ev = new SpatialEdgeViewer();			
			// Raw scores, then scores that also use the orderer's encoding. Both are seven-element
			// arrays in measureNames order.
			scores[dataset][count] = evaluate(reverseddata, morton
					.getOrderingResult(), "MOR", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, morton
					.getOrderingResult(), morton.getEncodingResult(), nn, printout);
			
			if(vis){
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Morton Ordering (MOR)"), BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
				// The frame is sized and shown after the first panel. Later panels are added to a
				// visible window, which is why the frame is validated after the loop.
				f.setSize(1200, 800);
				f.setVisible(true);
			}
			count++;
			// //////////////////////////////////////////////////
			// Hilbert Curve
			// //////////////////////////////////////////////////
				LinearOrderingHilbertCurve hilbert = new LinearOrderingHilbertCurve();
				hilbert.setData(reverseddata);
				edges = hilbert.getOrderredEdges();
				
				for (int i = 0; i < edges.length; i++) {
					edges[i].org.color = Color.red;
					edges[i].dest.color = Color.red;
					if (i == 0)
						edges[i].org.color = Color.green;
					else if (i == edges.length - 1)
						edges[i].dest.color = Color.yellow;
				}
				
				// Same pair of evaluations as the Morton block, stored at the next count index.
				scores[dataset][count] = evaluate(reverseddata, hilbert
						.getOrderingResult(), "HIL", nn, printout);
				scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, hilbert
						.getOrderingResult(), hilbert.getEncodingResult(), nn, printout);
				if(vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Hilbert Curve Ordering (HIL)"), BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
				}
				count++;

			// //////////////////////////////////////////////////
			// Sammon Mapping
			// //////////////////////////////////////////////////
				SammonMap2OrderedPoints sam = new SammonMap2OrderedPoints();
				sam.setData(reverseddata);
				edges = sam.getOrderredEdges();
				for (int i = 0; i < edges.length; i++) {
					edges[i].org.color = Color.red;
					edges[i].dest.color = Color.red;
					if (i == 0)
						edges[i].org.color = Color.green;
					else if (i == edges.length - 1)
						edges[i].dest.color = Color.yellow;
				}
				
				scores[dataset][count] = evaluate(reverseddata, sam
						.getOrderingResult(), "SAM", nn, printout);
				scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, sam
						.getOrderingResult(), sam.getEncodingResult(), nn, printout);				
				if(vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel("Sammon Mapping and Ordering (SAM)"), BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
				}
				count++;

			// //////////////////////////////////////////////////
			// MST order
			// //////////////////////////////////////////////////
				LinearOrderingMST mst = new LinearOrderingMST();
				mst.setData(reverseddata);
				// These orderers return SimpleEdge, so each edge is rebuilt as a SpatialEdge from
				// copies of its endpoint coordinates and ids. Every rebuilt edge owns two fresh
				// points, so coloring one edge never recolors another.
				SimpleEdge[] sedges = mst.getOrderredEdges();
				edges = new SpatialEdge[sedges.length];
				for (int i = 0; i < edges.length; i++) {
					SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
							sedges[i].getOrg().y, sedges[i].getOrg().getId());
					SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
							sedges[i].getDest().y, sedges[i].getDest().getId());

					po.color = Color.red;
					pd.color = Color.red;
					if (i == 0)
						po.color = Color.green;
					else if (i == edges.length - 1)
						pd.color = Color.yellow;
					
					// Keeps the length the orderer reported rather than recomputing it from the
					// copied points.
					edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
				}
				
				scores[dataset][count] = evaluate(reverseddata, mst.getOrderingResult(),
						"MST", nn, printout);
				scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, mst.getOrderingResult(),
						mst.getEncodingResult(), nn, printout);					
				if(vis){
				ev = new SpatialEdgeViewer();			
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Single-Linkage Ordering (MST)"), BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
				}
				count++;
				
				// //////////////////////////////////////////////////
				// Optimized MST order
				// //////////////////////////////////////////////////
					OptimalLeafOrdering optmst = new OptimalLeafOrdering();
					// Full n×n Euclidean distance matrix (576×576 floats for the regular grid).
					// Both halves and the zero diagonal are filled, and it is reused for the
					// optimized complete-linkage block below.
					float[][] diss = new float[reverseddata.length][reverseddata.length];
					for (int i = 0; i < reverseddata.length; i++) {
						for (int k = 0; k < reverseddata.length; k++) {
							diss[i][k] = (float) MathUtil.getEuclideanDistance(reverseddata[i], reverseddata[k]);
						}
					}
					// Passes the MST ordering and encoding, the points and the distances to
					// OptimalLeafOrdering. The last argument names the base ordering.
					optmst.setData(mst.getOrderingResult(), mst.getEncodingResult(), reverseddata, diss, "MST");
					sedges = optmst.getOrderredEdges();
					edges = new SpatialEdge[sedges.length];

					for (int i = 0; i < edges.length; i++) {
						SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
								sedges[i].getOrg().y, sedges[i].getOrg().getId());
						SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
								sedges[i].getDest().y, sedges[i].getDest().getId());
						po.color = Color.red;
						pd.color = Color.red;
						if (i == 0)
							po.color = Color.green;
						else if (i == edges.length - 1)
							pd.color = Color.yellow;
						
						edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
					}
					// The name passed here comes from the refiner, while the CSV column label
					// comes from orderingNames at index count.
					scores[dataset][count] = evaluate(reverseddata, optmst.getOrderingResult(),
							optmst.getOrderingMethodName(), nn, printout);
					scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, optmst.getOrderingResult(),
							optmst.getEncodingResult(), nn, printout);				

					if(vis){
					ev = new SpatialEdgeViewer();				
					ev.setEdges(edges);
					panel = new JPanel(new BorderLayout());
					panel.add(new JLabel(" " +optmst.getOrderingDesc() ), BorderLayout.NORTH);
					panel.add(ev, BorderLayout.CENTER);
					f.getContentPane().add(panel);
					}
					count++;
			
			// //////////////////////////////////////////////////
			// Complete Linkage order
			// //////////////////////////////////////////////////
				LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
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
						po.color = Color.green;
					} else if (i == edges.length - 1) {
						pd.color = Color.yellow;
					}
					edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
				}				
				scores[dataset][count] = evaluate(reverseddata,  clo.getOrderingResult(), clo
						.getOrderingMethodName(), nn, printout);
				scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,  clo.getOrderingResult(),
						 clo.getEncodingResult(), nn, printout);					
				if(vis){
				ev = new SpatialEdgeViewer();
				
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + clo.getOrderingDesc() + " (CLO)"), BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
				}
				count++;
				// //////////////////////////////////////////////////
				// Optimized Complete Linkage order
				// //////////////////////////////////////////////////
					OptimalLeafOrdering optclo = new OptimalLeafOrdering();
					// Relies on diss still holding Euclidean distances; it is replaced with SNN
					// dissimilarities only in the last block.
					optclo.setData(clo.getOrderingResult(), clo.getEncodingResult(), reverseddata, diss, "CLO");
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
							po.color = Color.green;
						} else if (i == edges.length - 1) {
							pd.color = Color.yellow;
						}
						edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
					}				
					scores[dataset][count] = evaluate(reverseddata,  optclo.getOrderingResult(), optclo
							.getOrderingMethodName(), nn, printout);
					scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,  optclo.getOrderingResult(),
							 optclo.getEncodingResult(), nn, printout);					
					if(vis){
					ev = new SpatialEdgeViewer();
					
					ev.setEdges(edges);
					panel = new JPanel(new BorderLayout());
					panel.add(new JLabel(" " + optclo.getOrderingDesc() ), BorderLayout.NORTH);
					panel.add(ev, BorderLayout.CENTER);
					f.getContentPane().add(panel);
					}
					count++;
			
				// //////////////////////////////////////////////////
				// SNN Complete Linkage order
				// //////////////////////////////////////////////////
				int knn = nn;
					LinearOrderingSNN_CL snn = new LinearOrderingSNN_CL(knn);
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
							po.color = Color.green;
						} else if (i == edges.length - 1) {
							pd.color = Color.yellow;
						}
						edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
					}
					scores[dataset][count] = evaluate(reverseddata,  snn.getOrderingResult(), snn
							.getOrderingMethodName(), nn, printout);
					scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,  snn.getOrderingResult(),
							 snn.getEncodingResult(), nn, printout);					

					if(vis){
					ev = new SpatialEdgeViewer();
					
					ev.setEdges(edges);
					panel = new JPanel(new BorderLayout());
					panel.add(new JLabel(" " + snn.getOrderingDesc()),
							BorderLayout.NORTH);
					panel.add(ev, BorderLayout.CENTER);
					f.getContentPane().add(panel);
					}
					count++;
					// //////////////////////////////////////////////////
					// Optimized SNN Complete Linkage order
					// //////////////////////////////////////////////////
						OptimalLeafOrdering optsnnclo = new OptimalLeafOrdering();
						// Overwrites diss with GenericSNN's matrix for knn neighbours, so this
						// refinement uses the same neighbourhood definition as the SNN ordering
						// rather than Euclidean distance.
						diss = GenericSNN.getSnnDissimilarityMatrix(reverseddata, knn);
						optsnnclo.setData(snn.getOrderingResult(), snn.getEncodingResult(), reverseddata, diss, "SNN_CLO");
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
								po.color = Color.green;
							} else if (i == edges.length - 1) {
								pd.color = Color.yellow;
							}
							edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
						}
						scores[dataset][count] = evaluate(reverseddata,  optsnnclo.getOrderingResult(), optsnnclo
								.getOrderingMethodName(), nn, printout);
						scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,  optsnnclo.getOrderingResult(),
								 optsnnclo.getEncodingResult(), nn, printout);					
						if(vis){
						ev = new SpatialEdgeViewer();
						
						ev.setEdges(edges);
						panel = new JPanel(new BorderLayout());
						panel.add(new JLabel(" " + optsnnclo.getOrderingDesc() ), BorderLayout.NORTH);
						panel.add(ev, BorderLayout.CENTER);
						f.getContentPane().add(panel);
						}
						count++;
			
		}
		// The panels after the first were added while the window was showing: lay them out.
		f.validate();

		// First save, non-appending: truncates the file, writes dataDesc, then the raw ordering
		// scores and their means.
		saveScores(seeds, scores, orderingNames, measureNames, file, false);

		// assign ranks to scores
		SortableNumberWithID[] nums = new SortableNumberWithID[orderingNames.length];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = new SortableNumberWithID();
		}
		for (int d = 0; d < iteration; d++) {
			for (int m = 0; m < measureNames.length; m++) {
				for (int o = 0; o < nums.length; o++) {
					nums[o].setValueAndID(scores[d][o][m], o);
				}
				// After sorting by SortableNumberWithID's natural order, the ordering at sorted
				// position i gets rank i+1. For example, if the order is ascending, values {0.3,
				// 0.1, 0.2} for orderings 0, 1, 2 sort to ids 1, 2, 0, giving ranks 3, 1, 2.
				Arrays.sort(nums);
				for (int i = 0; i < nums.length; i++) {
					// Ranks overwrite scores itself, so the raw values are gone once this loop
					// ends.
					scores[d][nums[i].getId()][m] = i+1;
				}
			}
		}

		// Appends the ranks, then the raw encoding scores, each as its own block with a mean
		// table.
		saveScores(seeds, scores, orderingNames, measureNames, file, true);
		saveScores(seeds, scoresEncoding, orderingNames, measureNames, file, true);
		
		// Same ranking for the encoding scores. Fresh holders are made, although setValueAndID
		// overwrites every one anyway.
		nums = new SortableNumberWithID[orderingNames.length];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = new SortableNumberWithID();
		}
		for (int d = 0; d < iteration; d++) {
			for (int m = 0; m < measureNames.length; m++) {
				for (int o = 0; o < nums.length; o++) {
					nums[o].setValueAndID(scoresEncoding[d][o][m], o);
				}
				Arrays.sort(nums);
				for (int i = 0; i < nums.length; i++) {
					scoresEncoding[d][nums[i].getId()][m] = i+1;
				}
			}
		}	
		// Fourth appended block. The file ends with raw scores, ranks, raw encoding scores and
		// encoding ranks, in that order.
		saveScores(seeds, scoresEncoding, orderingNames, measureNames, file, true);
	}

	/**
	 * Writes one block: a header row "Seed,MOR_KSdw,...", one row per dataset with its seed and 63
	 * values, two blank lines, then a mean table with one row per ordering and one column per
	 * measure.
	 */
	private void saveScores(long[] seeds, double[][][] scores,
			String[] orderingNames, String[] measureNames, File file,
			boolean append) {

		PrintWriter exportFile;
		try {
			// An append value of false truncates the file and true writes at its end. The message
			// prints as soon as the file opens, before anything is written.
			exportFile = new PrintWriter(new FileOutputStream(file, append));
			System.out.println("File saved to \t\t" + file);

			// print scores
			if (append) {
				// Appended blocks are separated by two blank lines. Only the first block starts
				// with dataDesc, whose text itself begins and ends with a newline.
				exportFile.println();
				exportFile.println();
			} else {
				exportFile.print(dataDesc);
				exportFile.println();
			}
			exportFile.print("Seed");
			// Columns are ordering-major: the seven measures of MOR, then those of HIL, so the
			// eighth value column is HIL_KSdw.
			for (int s = 0; s < orderingNames.length; s++) {
				for (int m = 0; m < measureNames.length; m++) {
					exportFile.print("," + orderingNames[s] + "_"
							+ measureNames[m]);
				}
			}
			exportFile.println();
			// Rows follow scores.length but read seeds[d], so seeds must be at least as long as
			// the dataset axis.
			for (int d = 0; d < scores.length; d++) { // datasets
				exportFile.print(seeds[d]);
				for (int o = 0; o < orderingNames.length; o++) { // orderings
					for (int m = 0; m < measureNames.length; m++) {
						exportFile.print("," + scores[d][o][m]);
					}
				}
				exportFile.println();
			}

			// get mean
			exportFile.println();
			exportFile.println();
			double[][] averaged = new double[scores[0].length][scores[0][0].length];
			// Reused for every ordering and measure cell, and holds one value per dataset.
			double[] values = new double[scores.length];
			exportFile.print("Ordering");
			for (int m = 0; m < measureNames.length; m++) {
				exportFile.print("," + measureNames[m]);
			}
			exportFile.println();
			for (int o = 0; o < orderingNames.length; o++) { // orderings
				exportFile.print(orderingNames[o]);
				for (int m = 0; m < measureNames.length; m++) {
					for (int d = 0; d < values.length; d++) { // datasets
						values[d] = scores[d][o][m];
					}
					// With iteration set to 1, each mean equals the single dataset's value.
					double avg = MathUtil.getMean(values);						
					exportFile.print("," + avg);
				}
				exportFile.println();
			}
			exportFile.close();
		} catch (Exception ee) {
			// Any exception, including failing to open the file, is printed and swallowed, so the
			// constructor goes on to the next save.
			ee.printStackTrace();

		}

	}

	/**
	 * Fills seven scores for one ordering. The first three come from evaluateWithMinLA_NN with
	 * second argument 0, 1 and 2; the last four come from EvalDataDistributionWithSS.evaluate with
	 * argument pairs (22,1), (22,2), (11,1) and (11,2). Each result is narrowed to float before
	 * storage, so the stored doubles carry only float precision.
	 */
	public static double[] evaluate(double[][] data, int[] ordering, String orderName, int nn, boolean printout) {
		EvalKeyDistributionWithMinLA evK = new EvalKeyDistributionWithMinLA();
		int count = 0;
		double[] scores = new double[7];

		// evaluate KS scores
		float score = (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(
				nn, 0, data, ordering);
		scores[count] = score;
		count++;
		// With printing on, the first value starts a new line and every value is followed by a
		// tab, giving one tab-separated row per ordering.
		if(printout)
		System.out.print("\n" + score + "\t");
		
		score = (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(
				nn, 1, data, ordering);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		score = (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(
				nn, 2, data, ordering);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		// evaluate SS scores
		EvalDataDistributionWithSS evF = new EvalDataDistributionWithSS();
		// Argument order here is nn, ordering, the two numbers, data; the SS calls in
		// evaluateEncoding put ordering and encoding after the numbers instead.
		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				22, 1,
				data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				22,
				2, data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				11, 1,
				data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");
		
		score = (float) EvalDataDistributionWithSS.evaluate(nn, ordering,
				11, 2,
				data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");
		
		return scores;

	}

	/**
	 * Same seven positions as evaluate, but every evaluator also receives the orderer's encoding
	 * array alongside the ordering.
	 */
	public static double[] evaluateEncoding(double[][] data, int[] ordering, double[] encoding, int nn, boolean printout) {
		EvalKeyDistributionWithMinLA evK = new EvalKeyDistributionWithMinLA();
		int count = 0;
		double[] scores = new double[7];

		// evaluate KS scores
		float score = (float) EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(
				nn, 0, data, ordering, encoding);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print("\n" + score + "\t");
		
		score = (float) EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(
				nn, 1, data, ordering, encoding);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		score = (float) EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(
				nn, 2, data, ordering, encoding);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		// evaluate SS scores
		EvalDataDistributionWithSS evF = new EvalDataDistributionWithSS();
		// Note the argument order: nn, the two numbers, then ordering, encoding and data.
		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn,
				22, 1,
				ordering, encoding, data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn,
				22,
				2, ordering, encoding, data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");

		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn,
				11, 1,
				ordering, encoding, data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");
		
		score = (float) EvalDataDistributionWithSS.evaluateEncoding(nn,
				11,
				2, ordering, encoding, data);
		scores[count] = score;
		count++;
		if(printout)
		System.out.print(score + "\t");
		
		return scores;

	}
	
	/**
	 * Rotates the points with indices startIndex_incl to endIndex_excl - 1 in place, about (meanX,
	 * meanY), by angle radians, using a Java2D rotation. For example, angle π/2 about (50,50)
	 * moves (60,50) to (50,60).
	 */
	public void transform2DData(double[] x, double[] y, int startIndex_incl, int endIndex_excl, double meanX, double meanY, double angle){
	    AffineTransform transform = new AffineTransform();
	    transform.setToRotation(angle, meanX, meanY);
	    // Both points start from index 0 only to get initial values, so the arrays must be
	    // non-empty even when the range is empty. Each loop pass resets poriginal.
	    Point2D poriginal = new Point2D.Double(x[0], y[0]);
	    Point2D ptransformed = new Point2D.Double(x[0], y[0]);

	    for (int i = startIndex_incl; i < endIndex_excl; i++) {		    	
	        poriginal.setLocation(x[i], y[i]);    	
	        // Writes into the reused ptransformed, so one pair of objects serves every point.
	        transform.transform(poriginal, ptransformed);
	        x[i] = ptransformed.getX();
	        y[i] = ptransformed.getY();
	    }	    

	}	
	
	/**
	 * Four Gaussian clusters of 100, 100, 100 and 200 points fill indices 0–99, 100–199, 200–299
	 * and 300–499. Each cluster is rotated about (50,50) by its own angle in [0, π/2) right after
	 * it is generated, so earlier clusters are not rotated again.
	 */
	private double[][] generateClusteredData(int datasetID) {
		this.dataDesc = "\nData Description: total points= 500, Four Gussian clusters (one has more points and bigger, one is elongated, one is smaller circle, one is any), NO noise. neighbors = " + nn + "\n";
		double[][] tempdata = new double[2][500];
		// Draws a seed, prints it, reseeds rand and records it, so the CSV Seed column identifies
		// the dataset and reseeding with it regenerates the same points.
		long seed = rand.nextLong();
		System.out.print("\n" + seed + "\t");
		rand.setSeed(seed);
		seeds[datasetID] = seed;

		double x = rand.nextDouble() * 100;
		double y= rand.nextDouble() * 100;
		double xStddev = (rand.nextDouble() * 0.18 + 0.02) * 100; //0.02-0.2
		double yStddev = (rand.nextDouble() * 0.18 + 0.02) * 100; //0.02-0.2	
		// The two numbers after the arrays are start index and point count: the last call passes
		// 300 and 200, and its rotation covers 300 up to 500.
		DataGenerator
				.generateGaussianClusters(rand, tempdata[0], tempdata[1],
						0, 100, x, y, xStddev,
						yStddev);


		// Each rotation range matches exactly the indices its cluster just filled.
		double angle = rand.nextDouble() * Math.PI / 2;
	    transform2DData(tempdata[0], tempdata[1], 0, 100, 50, 50, angle);	
	    
	    // Centre in [10, 90) on both axes; x deviation 2..10 and y deviation 10..40 before
	    // rotation give an elongated cluster.
	    x = rand.nextDouble() * 80 + 10;
		y = rand.nextDouble() * 80 + 10;	
		xStddev = (rand.nextDouble() * 0.08 + 0.02) * 100; //0.02-0.1
		yStddev = (rand.nextDouble() * 0.3 + 0.1) * 100; //0.1-0.4			
		DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
				100, 100, x, y, xStddev, yStddev);
		
		angle = rand.nextDouble() * Math.PI / 2;
		transform2DData(tempdata[0], tempdata[1], 100, 200, 50, 50, angle);
		
		
		x = rand.nextDouble() * 100;
		y = rand.nextDouble() * 100;
		xStddev = (rand.nextDouble() * 0.05 + 0.05) * 100; //0.05-0.1
		// Equal deviations of 5..10 on both axes, before rotation.
		yStddev = xStddev;
		DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1], 200, 100, x, y, xStddev, yStddev);	
		angle = rand.nextDouble() * Math.PI / 2;
		transform2DData(tempdata[0], tempdata[1], 200, 300, 50, 50, angle);
		
		x = rand.nextDouble() * 100;
		y = rand.nextDouble() * 100;
		xStddev = (rand.nextDouble() * 0.1 + 0.1) * 100; //0.1-0.2
		yStddev = (rand.nextDouble() * 0.1 + 0.1) * 100;
		// The largest cluster: 200 points with deviations of 10..20 on each axis.
		DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1], 300, 200, x, y, xStddev, yStddev);
		angle = rand.nextDouble() * Math.PI / 2;
		transform2DData(tempdata[0], tempdata[1], 300, 500, 50, 50, angle);
		
		double m00 = MathUtil.getMin(tempdata[0]);
		double m01 = MathUtil.getMax(tempdata[0]);
		double m10 = MathUtil.getMin(tempdata[1]);
		double m11 = MathUtil.getMax(tempdata[1]);

		
		return tempdata;
		
	}
	
	/**
	 * Fills 500 points (start 0, count 500) with bounds 0 and 100 passed for each axis, seeded and
	 * recorded the same way as the clustered generator.
	 */
	private double[][] generateRandomData(int datasetID) {
		this.dataDesc = "\nData Description: total points= 500, random points. neighbors = " + nn + "\n";
		double[][] tempdata = new double[2][500];
		long seed = rand.nextLong();
		System.out.print("\n" + seed + "\t");
		rand.setSeed(seed);
		seeds[datasetID] = seed;
		DataGenerator.generateRandomData(rand, tempdata[0], tempdata[1], 0, 500, 0, 100, 0, 100);		
		
		return tempdata;
		
	}

	/**
	 * Lays out a 24×24 grid of integer points (576 in all) with x = column k and y = row i; for
	 * example, point 30 is (6, 1).
	 */
	private double[][] generateRegularData(int datasetID) {
		this.dataDesc = "\nData Description: total points= 500, REGULARLY spaced points. neighbors = " + nn + "\n";
		double[][] tempdata = new double[2][576];
		
		int count=0;
		for (int i = 0; i < 24; i++) {
			for (int k = 0; k < 24; k++) {
				tempdata[1][count] = i;
				tempdata[0][count] = k;
				count++;
			}			
		}
		
		// exchange random positions to destroy the original regular ordering
		Random r = new Random();
		// Makes 1000 swaps of whole points between random indices, so x and y stay paired. Draws
		// with d1 == d2 are skipped. A separate unseeded Random is used, so neither rand nor seeds
		// is touched and the shuffle differs on every run.
		for (int i = 0; i < 1000; i++) {
			int d1 = r.nextInt(tempdata[0].length);
			int d2 = r.nextInt(tempdata[0].length);
			if(d1 != d2){// switch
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
	 * Reads two coordinate columns from a CSV and orders the points by complete linkage. It
	 * refines that ordering with OptimalLeafOrdering on Euclidean distances, writes a per-point
	 * CSV, and shows the refined path in its own 600×600 frame. It returns the coordinates as
	 * float[2][rows].
	 */
	private static float[][] loadRealData(int datasetID) {
		
		File f = new File("G:/_Research/_work_in_progress/2005_12_JIIS/data/US_Cities/USA_CITIES_lessatts_PER_48statesXY.csv");
		ReadCSVFile csv = new ReadCSVFile(f, true);
		float[][] tempdata = new float[2][csv.rowCount];	 		
		for (int i = 0; i < tempdata[0].length; i++) {
			// Columns 0 and 1 of each row are parsed with Float.valueOf, so a non-numeric cell
			// throws NumberFormatException.
			tempdata[0][i] = Float.valueOf(csv.values[i][0]);
			tempdata[1][i] = Float.valueOf(csv.values[i][1]);
		}
		
		double[][] reverseddata = new double[tempdata[0].length][tempdata.length];
		for (int i = 0; i < tempdata.length; i++) {// data dimension
			for (int k = 0; k < tempdata[0].length; k++) {// data size				
				reverseddata[k][i] = tempdata[i][k];
			}
		}				
		
		// calculate orderings
		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		clo.setData(reverseddata);
		int[] orderedDataId = clo.getOrderingResult();
		double[] encoding = clo.getEncodingResult();
		int[] orderId = new int[orderedDataId.length];
		// Inverts the ordering: orderedDataId[position] = id becomes orderId[id] = position; for
		// example, {2, 0, 1} becomes {1, 2, 0}. This needs orderedDataId to be a permutation of
		// 0..n-1.
		for (int i = 0; i < orderId.length; i++) {
			orderId[orderedDataId[i]] = i;
		}
		
        float[][] diss = new float[reverseddata.length][reverseddata.length];
		for (int i = 0; i < reverseddata.length; i++) {
			for (int k = 0; k < reverseddata.length; k++) {
				diss[i][k] = (float) MathUtil.getEuclideanDistance(reverseddata[i], reverseddata[k]);
			}
		}		
		OptimalLeafOrdering optclo = new OptimalLeafOrdering();
		System.out.println("Start optimizing the CLO ordering...");
		optclo.setData(clo.getOrderingResult(), clo.getEncodingResult(), reverseddata, diss, "CLO");		

		// Row i holds point i's position in the complete-linkage order and the encoding entry at
		// that position. Both values come from clo, computed above.
		double[][] newData = new double[orderedDataId.length][2];
		for (int i = 0; i < orderId.length; i++) {
			newData[i][0] = orderId[i];	
			newData[i][1] = encoding[orderId[i]];	
		}
		ReadCSVFile.writeToCSV(new String[]{"OPTCLO", "OPTCLE"},
				null, newData, "G:/_Research/_work_in_progress/2005_12_JIIS/data/US_Cities/usa_cities_ordering_encoding_OPt.csv");		
		
		// The drawn path comes from the refined ordering, colored with the same start and end
		// scheme, while the label uses clo's description.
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
				po.color = Color.green;
			} else if (i == edges.length - 1) {
				pd.color = Color.yellow;
			}
			edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
		}
		
		SpatialEdgeViewer ev = new SpatialEdgeViewer();
		ev.setUpsidedown(true);
		ev.setEdges(edges);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(" " + clo.getOrderingDesc()), BorderLayout.NORTH);
		panel.add(ev, BorderLayout.CENTER);
		JFrame frame = new JFrame();
		frame.getContentPane().add(panel);
		frame.setSize(600, 600);
		frame.setVisible(true);
		
		return tempdata;
	}
	
}
