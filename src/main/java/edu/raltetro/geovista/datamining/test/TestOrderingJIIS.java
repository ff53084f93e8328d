/*
 * Compares nine linear orderings of one 2-D point set and writes their quality scores and ranks to
 * a CSV file. All the work runs in the constructor. For each data set it loads the points and
 * turns them into one row per point. It then runs each ordering class in a fixed sequence and
 * scores the result with evaluate and evaluateEncoding. When vis is on it adds some results to a
 * 2x2 window. The running index count must follow the order of orderingNames, because it picks the
 * scores slot that saveScores later labels with that name. Raw scores are saved first, then
 * replaced in place by per-measure ranks and appended; the encoding scores go through the same two
 * steps.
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
import java.util.Date;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Compares several linear ordering methods on a data set, scores each
 * ordering with a set of quality measures and saves the scores and ranks.
 */
public class TestOrderingJIIS {

	/**
	 * Window whose content pane becomes a 2x2 grid; each shown ordering adds one labelled panel to
	 * it.
	 */
	private JFrame f = new JFrame("Ordering Comparison");
	private JPanel panel = new JPanel(new BorderLayout());

	private Random rand = new Random();

	/**
	 * Column labels for the seven values that evaluate and evaluateEncoding return, in the same
	 * slot order.
	 */
	private String[] measureNames = { "KSnd", "KSnn", "KSn", "SSdn", "SSd",
			"SSnn", "SSn" };
	/**
	 * Row labels for the orderings; index i names the scores slot that the constructor fills when
	 * count equals i.
	 */
	private String[] orderingNames = { "MOR", "HIL", "SAM", "MST", "OPT_MST",
			"CLO", "OPT_CLO", "SNN_CLO", "OPT_SNN_CLO" };

	/**
	 * Neighbour count passed to every measure and to the SNN orderings.
	 */
	private int nn = 16;
	private String dataDesc;

	/**
	 * When true, evaluate and evaluateEncoding print each score to standard output as they compute
	 * it.
	 */
	private boolean printout = false;

	private boolean vis = true;

	/**
	 * Number of data sets; it sizes the first dimension of seeds, scores and scoresEncoding.
	 */
	private int iteration = 1;

	/**
	 * One seed per data set, written as the first column of each score row; loadRealData stores
	 * none, so loaded data keeps the default 0.
	 */
	private long[] seeds = new long[iteration];

	/**
	 * Indexed [data set][ordering][measure]; holds raw evaluate results until the ranking pass
	 * overwrites them with ranks.
	 */
	private double[][][] scores = new double[iteration][orderingNames.length][measureNames.length];
	/**
	 * Same layout as scores, filled from evaluateEncoding.
	 */
	private double[][][] scoresEncoding = new double[iteration][orderingNames.length][measureNames.length];

	/**
	 * Passed to every SpatialEdgeViewer through setUpsidedown.
	 */
	private boolean upsideDown = true;

	/**
	 * CSV target; the first saveScores call overwrites it and the later calls append.
	 */
	private File file = new File("c:/JIIS_realdata_optordering_bugfixed.csv");

	/**
	 * Blocks that call the viewer only under vis && !realdata add no panel for loaded data, so
	 * with realdata true the window gets the SAM, CLO, OPT_CLO and OPT_SNN_CLO panels, exactly
	 * four for the 2x2 grid.
	 */
	public TestOrderingJIIS() {
	

		f.getContentPane().setLayout(new GridLayout(2, 2));

		for (int dataset = 0; dataset < iteration; dataset++) {
			// Loaded data comes back as [dimension][point]; realdata marks it so the panels
			// limited to synthetic data are skipped.
			float[][] tempdata = loadRealData(dataset);
			boolean realdata = true;

			// Transposes to [point][dimension], the layout every ordering and measure takes; for
			// example tempdata[0][5], the x of point 5, becomes reverseddata[5][0].
			double[][] reverseddata = new double[tempdata[0].length][tempdata.length];
			for (int i = 0; i < tempdata.length; i++)
				for (int k = 0; k < tempdata[0].length; k++) {
					reverseddata[k][i] = tempdata[i][k];
				}

			// Slot in orderingNames for the ordering being scored; each block increments it after
			// storing its scores.
			int count = 0;

			// Each ordering is timed around its setData call only, and the elapsed milliseconds
			// are printed on a new line.
			Date date = new Date();
			long start = date.getTime();
			LinearOrderingMorton morton = new LinearOrderingMorton();
			morton.setData(reverseddata);
			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));
			SpatialEdge[] edges = morton.getOrderredEdges();
			// Colours the path: every endpoint red, the first edge's origin bright green, the last
			// edge's destination yellow; with a single edge only the origin is recoloured, because
			// of the else-if.
			for (int i = 0; i < edges.length; i++) {
				edges[i].org.color = Color.red;
				edges[i].dest.color = Color.red;

				if (i == 0)
					edges[i].org.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					edges[i].dest.color = Color.yellow;

			}
			// Created even when no panel is added for it; it is replaced by a new viewer in each
			// block that shows a panel.
			SpatialEdgeViewer ev = new SpatialEdgeViewer();

			// Both the plain ordering and its encoding are scored on the same transposed data with
			// the same neighbour count.
			scores[dataset][count] = evaluate(reverseddata, morton
					.getOrderingResult(), "MOR", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					morton.getOrderingResult(), morton.getEncodingResult(), nn,
					printout);
			count++;

			if (vis) {
				if (!realdata) {
					ev.setUpsidedown(upsideDown);
					ev.setEdges(edges);
					panel = new JPanel(new BorderLayout());
					panel.add(new JLabel(" Morton Ordering (MOR)"),
							BorderLayout.NORTH);
					panel.add(ev, BorderLayout.CENTER);
					f.getContentPane().add(panel);
				}

				// The frame is shown after the first block, before the later panels exist, which
				// is why validate runs after the loop.
				f.setSize(1200, 800);
				f.setVisible(true);

			}

			date = new Date();
			start = date.getTime();
			LinearOrderingHilbertCurve hilbert = new LinearOrderingHilbertCurve();
			hilbert.setData(reverseddata);
			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

			edges = hilbert.getOrderredEdges();
			for (int i = 0; i < edges.length; i++) {
				edges[i].org.color = Color.red;
				edges[i].dest.color = Color.red;

				if (i == 0)
					edges[i].org.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					edges[i].dest.color = Color.yellow;

			}

			scores[dataset][count] = evaluate(reverseddata, hilbert
					.getOrderingResult(), "HIL", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					hilbert.getOrderingResult(), hilbert.getEncodingResult(),
					nn, printout);

			count++;

			// Shown only for synthetic data, so with loaded data the Hilbert result is scored but
			// not drawn.
			if (vis && !realdata) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);

				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Hilbert Curve Ordering (HIL)"),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			date = new Date();
			start = date.getTime();

			SammonMap2OrderedPoints sam = new SammonMap2OrderedPoints();
			sam.setData(reverseddata);
			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

			edges = sam.getOrderredEdges();
			for (int i = 0; i < edges.length; i++) {
				edges[i].org.color = Color.red;
				edges[i].dest.color = Color.red;

				if (i == 0)
					edges[i].org.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					edges[i].dest.color = Color.yellow;

			}

			scores[dataset][count] = evaluate(reverseddata, sam
					.getOrderingResult(), "SAM", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, sam
					.getOrderingResult(), sam.getEncodingResult(), nn, printout);

			count++;

			// Added whenever vis is on, whatever the data source.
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

			date = new Date();
			start = date.getTime();
			LinearOrderingMST mst = new LinearOrderingMST();
			mst.setData(reverseddata);
			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

			// These orderings return SimpleEdge, but the viewer takes SpatialEdge, so each edge is
			// rebuilt below.
			SimpleEdge[] sedges = mst.getOrderredEdges();

			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				// New SpatialPoints copy the x, y and id of each end, so the colouring changes
				// only these copies and not the edges the ordering returned.
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;

				if (i == 0)
					po.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					pd.color = Color.yellow;

				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}

			scores[dataset][count] = evaluate(reverseddata, mst
					.getOrderingResult(), "MST", nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, mst
					.getOrderingResult(), mst.getEncodingResult(), nn, printout);

			count++;

			if (vis && !realdata) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				

				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Single-Link Ordering (MST)"),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			date = new Date();
			start = date.getTime();
			OptimalLeafOrdering optmst = new OptimalLeafOrdering();
			// Full n by n matrix of Euclidean distances between rows, computed in both directions;
			// n points take n squared floats.
			float[][] diss = new float[reverseddata.length][reverseddata.length];
			for (int i = 0; i < reverseddata.length; i++) {
				for (int k = 0; k < reverseddata.length; k++) {
					diss[i][k] = (float) MathUtil.getEuclideanDistance(
							reverseddata[i], reverseddata[k]);

				}
			}
			// Starts from the MST ordering and its encoding, so mst must already have run; the
			// last argument names the base method.
			optmst.setData(mst.getOrderingResult(), mst.getEncodingResult(),
					reverseddata, diss, "MST");

			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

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
					po.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					pd.color = Color.yellow;

				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}

			// Scored under the name the optimal-leaf object reports.
			scores[dataset][count] = evaluate(reverseddata, optmst
					.getOrderingResult(), optmst.getOrderingMethodName(), nn,
					printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					optmst.getOrderingResult(), optmst.getEncodingResult(), nn,
					printout);

			count++;

			if (vis && !realdata) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + optmst.getOrderingDesc()),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

			date = new Date();
			start = date.getTime();
			LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();

			clo.setData(reverseddata);
			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

			sedges = clo.getOrderredEdges();

			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;

				if (i == 0)
					po.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					pd.color = Color.yellow;

				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}

			scores[dataset][count] = evaluate(reverseddata, clo
					.getOrderingResult(), clo.getOrderingMethodName(), nn, printout);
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
			
			

			date = new Date();
			start = date.getTime();
			// Reuses the Euclidean matrix built for optmst; this call has to come before diss is
			// reassigned for the SNN step.
			OptimalLeafOrdering optclo = new OptimalLeafOrdering();
			optclo.setData(clo.getOrderingResult(), clo.getEncodingResult(),
					reverseddata, diss, "CLO");

			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

			sedges = optclo.getOrderredEdges();

			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;

				if (i == 0)
					po.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					pd.color = Color.yellow;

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

			// SNN-CL-Ordering:
			int knn = nn;
			// Both the SNN ordering and its dissimilarity matrix below use the same knn, set to
			// nn.
			date = new Date();
			start = date.getTime();
			LinearOrderingSNN_CL snn = new LinearOrderingSNN_CL(knn);
			snn.setData(reverseddata);
			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

			sedges = snn.getOrderredEdges();

			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;

				if (i == 0)
					po.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					pd.color = Color.yellow;

				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}

			scores[dataset][count] = evaluate(reverseddata, snn
					.getOrderingResult(), snn.getOrderingMethodName(), nn, printout);
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata, snn
					.getOrderingResult(), snn.getEncodingResult(), nn, printout);

			count++;

			if (vis && !realdata) {
				ev = new SpatialEdgeViewer();
				ev.setUpsidedown(upsideDown);
				ev.setEdges(edges);
				
				

				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + snn.getOrderingDesc()),
						BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER);
				f.getContentPane().add(panel);
			}

						

			date = new Date();
			start = date.getTime();
			OptimalLeafOrdering optsnnclo = new OptimalLeafOrdering();			
			// Replaces the Euclidean matrix with one from GenericSNN for the same knn, so the
			// optimal-leaf step works on the same dissimilarity as the SNN ordering.
			diss = GenericSNN.getSnnDissimilarityMatrix(reverseddata, knn);
			optsnnclo.setData(snn.getOrderingResult(), snn.getEncodingResult(),
					reverseddata, diss, "SNN_CLO");

			date = new Date();
			System.out.println('\n' + "" + (date.getTime() - start));

			sedges = optsnnclo.getOrderredEdges();

			edges = new SpatialEdge[sedges.length];
			for (int i = 0; i < edges.length; i++) {
				SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,
						sedges[i].getOrg().y, sedges[i].getOrg().getId());
				SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,
						sedges[i].getDest().y, sedges[i].getDest().getId());
				po.color = Color.red;
				pd.color = Color.red;

				if (i == 0)
					po.color = Color.green.brighter();
				else if (i == (edges.length - 1))
					pd.color = Color.yellow;

				edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
			}

			scores[dataset][count] = evaluate(reverseddata, optsnnclo
					.getOrderingResult(), optsnnclo.getOrderingMethodName(), nn,
					printout);			
			scoresEncoding[dataset][count] = evaluateEncoding(reverseddata,
					optsnnclo.getOrderingResult(), optsnnclo.getEncodingResult(), nn,
					printout);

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
		
		
		}//for each data set
		// The panels after the first were added while the window was showing: lay them out.
		f.validate();
				
		// Raw scores are written before the ranking pass because that pass overwrites the same
		// array; this first write also truncates the file.
		saveScores(seeds, scores, orderingNames, measureNames,
				file, false);
		
		//turn scores into rank scores
		SortableNumberWithID[] nums = new SortableNumberWithID[orderingNames.length];
		// One reusable holder per ordering; for each data set and measure it is refilled with that
		// measure's values across the orderings.
		for (int i=0;i<nums.length; i++){
			nums[i] = new SortableNumberWithID();
		}
		
		for (int d=0; d<iteration; d++){
			for (int m=0; m<measureNames.length; m++){
				for (int o=0; o<nums.length; o++){
					// The ID keeps the ordering index, so it survives the sort.
					nums[o].setValueAndID(scores[d][o][m],o);
				}
				
				// Rank 1 goes to whichever ordering SortableNumberWithID sorts first; if that
				// order is ascending, values 0.4, 0.1 and 0.7 get ranks 2, 1 and 3.
				Arrays.sort(nums);
				
				for (int i=0;i<nums.length; i++){
					// Writes ranks in place, by ordering index rather than by sorted position.
					scores[d][nums[i].getId()][m] = i+1;
				}				
			}
		}
		// Appends the rank table after the raw table.
		saveScores(seeds, scores, orderingNames, measureNames,
				file, true);
		
		// Appends the raw encoding scores before they too are turned into ranks below.
		saveScores(seeds, scoresEncoding, orderingNames, measureNames,
				file, true);
		
		nums = new SortableNumberWithID[orderingNames.length];
		for (int i=0;i<nums.length; i++){
			nums[i] = new SortableNumberWithID();
		}
		
		for (int d=0; d<iteration; d++){
			for (int m=0; m<measureNames.length; m++){
				for (int o=0; o<nums.length; o++){
					nums[o].setValueAndID(scoresEncoding[d][o][m],o);
				}
				
				Arrays.sort(nums);
				
				for (int i=0;i<nums.length; i++){
					scoresEncoding[d][nums[i].getId()][m] = i+1;
				}				
			}
		}
		saveScores(seeds, scoresEncoding, orderingNames, measureNames,
				file, true);
		

	}//end constructor
	
	/**
	 * Writes a header of 63 columns, one per ordering and measure pair, with ordering outer and
	 * measure inner. It then writes one row per data set led by its seed, two blank lines, and a
	 * table of each ordering's mean per measure over all data sets. With iteration 1 each mean
	 * equals the single row's value.
	 */
	private void saveScores(long[] seeds, double[][][] scores,
			String[] orderingNames, String[] measureNames, File file, boolean append) {
		try {
			// With append false the file is overwritten; with true the text is added at its end.
			PrintWriter exportFile = new PrintWriter(new FileOutputStream(file, append));
			System.out.println("File saved to \t\t" + file);

			// An appended block is set off by two blank lines; only a fresh file starts with the
			// data description.
			if (append) {
				exportFile.println();
				exportFile.println();
			} else {
				exportFile.print(dataDesc);// Not add \n as it is combined
				// with the next print

				exportFile.println();
			}
			// print header
			exportFile.print("Seed");// Not add \n as it is combined
			// with the next print

			for (int s = 0; s < orderingNames.length; s++) {
				for (int m = 0; m < measureNames.length; m++) {
					exportFile.print("," + orderingNames[s] + "_" + measureNames[m]);
				}

			}
			
			exportFile.println();

			// print content
			for (int d = 0; d < scores.length; d++) {
				// Row values follow the header order: for each ordering, its seven measures.
				exportFile.print(seeds[d]);//Not add \n as it is combined with the next print
				for (int o = 0; o < orderingNames.length; o++) {
					for (int m = 0; m < measureNames.length; m++) {
						exportFile.print("," + scores[d][o][m]);
					}
				}

				exportFile.println();
			}
			
			exportFile.println();
			exportFile.println();
			
			//print averaged scores for each ordering
			double[][] averaged = new double[scores[0].length][scores[0][0].length];//o, m
			// Gathers one measure of one ordering across all data sets so that MathUtil.getMean
			// can average it.
			double[] values = new double[scores.length];
			
			exportFile.print("Ordering");// Not add \n as it is combined
			// with the next print
			for (int m = 0; m < measureNames.length; m++) {
				exportFile.print("," + measureNames[m]);
			}
			
			exportFile.println();
			
			for (int o = 0; o < orderingNames.length; o++) {
				exportFile.print(orderingNames[o]);
				for (int m = 0; m < measureNames.length; m++) {
					for (int d=0; d<values.length; d++){
						values[d] = scores[d][o][m];
					}
					
					double avg = MathUtil.getMean(values);	
					exportFile.print("," + avg);
				}
				exportFile.println();
			}
			
			
					
			

			exportFile.close();
		} catch (Exception ee) {
			// Any failure while opening or writing is printed and not rethrown, so the constructor
			// carries on with the next save.
			ee.printStackTrace();
		}

	}

	/**
	 * Returns seven scores in the order of measureNames: three from evaluateWithMinLA_NN with mode
	 * 0, 1 and 2, then four from the spatial scan with argument pairs (22,1), (22,2), (11,1) and
	 * (11,2).
	 */
	public static double[] evaluate(double[][] data, int[] ordering,
			String orderName, int nn, boolean printout) {
		EvalKeyDistributionWithMinLA keyExpansion = new EvalKeyDistributionWithMinLA();

		int count = 0;

		double[] scores = new double[7];

		// MinLA original data:
		float score = (float) keyExpansion.evaluateWithMinLA_NN(nn, 0, data, ordering);
		// Each result is cast to float before being stored, so every score keeps only float
		// precision.
		scores[count] = score;
		count++;
		if (printout)
			System.out.print('\n' + "" + score + "\t");

		score = (float) keyExpansion.evaluateWithMinLA_NN(nn, 1, data, ordering);
		scores[count] = score;
		count++;

		if (printout)
			System.out.print(score + "\t");
		
		score = (float) keyExpansion.evaluateWithMinLA_NN(nn, 2, data, ordering);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");

		keyExpansion = null;

		// Spatial Scan original data:
		EvalDataDistributionWithSS spatialAutocorrelation = new EvalDataDistributionWithSS();
		
		// The spatial scan takes the ordering before the numeric arguments here; evaluateEncoding
		// passes them in a different order.
		score = (float) spatialAutocorrelation.evaluate(nn, ordering, 22, 1, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");

		score = (float) spatialAutocorrelation.evaluate(nn, ordering, 22, 2, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");
		
		score = (float) spatialAutocorrelation.evaluate(nn, ordering, 11, 1, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");

		score = (float) spatialAutocorrelation.evaluate(nn, ordering, 11, 2, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");
		
		return scores;
	}

	/**
	 * Same seven slots as evaluate, but every measure also takes the encoding values that the
	 * ordering produced alongside its order.
	 */
	public static double[] evaluateEncoding(double[][] data, int[] ordering,
			double[] encoding, int nn, boolean printout) {
		EvalKeyDistributionWithMinLA keyExpansion = new EvalKeyDistributionWithMinLA();
		
		int count = 0;

		double[] scores = new double[7];

		// MinLA original data:
		float score = (float) keyExpansion.evaluateEncodingWithMinLA_NN(nn, 0, data, ordering, encoding);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print('\n' + "" + score + "\t");

		score = (float) keyExpansion.evaluateEncodingWithMinLA_NN(nn, 1, data, ordering, encoding);
		scores[count] = score;
		count++;

		if (printout)
			System.out.print(score + "\t");
		
		score = (float) keyExpansion.evaluateEncodingWithMinLA_NN(nn, 2, data, ordering, encoding);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");

		keyExpansion = null;

		// Spatial Scan original data:
		EvalDataDistributionWithSS spatialAutocorrelation = new EvalDataDistributionWithSS();
		
		// Here the numeric arguments come before the ordering and encoding, with the data last.
		score = (float) spatialAutocorrelation.evaluateEncoding(nn, 22, 1, ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");

		score = (float) spatialAutocorrelation.evaluateEncoding(nn, 22, 2, ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");
		
		score = (float) spatialAutocorrelation.evaluateEncoding(nn, 11, 1, ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");

		score = (float) spatialAutocorrelation.evaluateEncoding(nn, 11, 2, ordering, encoding, data);
		scores[count] = score;
		count++;
		if (printout)
			System.out.print(score + "\t");
		
		return scores;
	}
	
	/**
	 * Rotates the points with indices from startIndex_incl up to endIndex_excl, in place, by angle
	 * radians about (meanX, meanY). For example, a quarter turn about (50, 50) moves (60, 50) to
	 * (50, 60).
	 */
	public void transform2DData(double[] x, double[] y, int startIndex_incl,
			int endIndex_excl, double meanX, double meanY, double angle) {
		AffineTransform transform = new AffineTransform();
		transform.setToRotation(angle, meanX, meanY);
		// Both points are set up from index 0, so x and y must be non-empty even when the range is
		// empty; they are then reused for every point.
		Point2D poriginal = new Point2D.Double(x[0], y[0]);
		Point2D ptransformed = new Point2D.Double(x[0], y[0]);
		for (int i = startIndex_incl; i < endIndex_excl; i++) {
			poriginal.setLocation(x[i], y[i]);
			transform.transform(poriginal, ptransformed);
			x[i] = ptransformed.getX();
			y[i] = ptransformed.getY();
		}
	}	

	/**
	 * Builds 500 points in four Gaussian clusters: three of 100 points and one of 200, each
	 * rotated about (50, 50) by an angle in [0, pi/2).
	 */
	private double[][] generateClusteredData (int datasetID){
		dataDesc = "\nData Description: total points= 500"
		+ ", Four"
		+ " Gussian clusters (one has more points and bigger, one is elongated, one is smaller circle, one is any), NO noise. neighbors = "
		+ nn + "\n";
double[][] tempdata = new double[2][500];

// A fresh seed is drawn, logged and used to reseed rand, so the whole data set can be rebuilt from
// the seed saved in the CSV.
long seed = rand.nextLong();
System.out.print('\n' + "" + seed + "\t");
rand.setSeed(seed);

seeds[datasetID] = seed;

double x = rand.nextDouble()
* 100.0;
double y = rand.nextDouble()
* 100.0;

// Standard deviations in [2, 20) on each axis.
double xStddev = (rand.nextDouble() * 0.18 + 0.02)
* 100.0;
double yStddev = (rand.nextDouble() * 0.18 + 0.02)
* 100.0;

int startIndex = 0;
// Each cluster fills the next block of the arrays: indices 0 to 99, 100 to 199, 200 to 299, then
// 300 to 499, which uses all 500 slots.
int pointNum = 100;
DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
startIndex, pointNum, x, y, xStddev, yStddev);
double angle = rand.nextDouble() * Math.PI / 2;
transform2DData(tempdata[0], tempdata[1], startIndex, startIndex
+ pointNum, 50.0, 50.0, angle);

startIndex = startIndex + pointNum;
pointNum = 100;
// Centre in [10, 90); the x spread is in [2, 10) and the y spread in [10, 40), giving a stretched
// cluster before rotation.
x = rand.nextDouble() * 80.0 + 10.0;
y = rand.nextDouble() * 80.0 + 10.0;
xStddev = (rand.nextDouble() * 0.08 + 0.02) * 100.0;
yStddev = (rand.nextDouble() * 0.3 + 0.1) * 100.0;
DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
startIndex, pointNum, x, y, xStddev, yStddev);

angle = rand.nextDouble() * Math.PI / 2;
transform2DData(tempdata[0], tempdata[1], startIndex, startIndex
+ pointNum, 50.0, 50.0, angle);

startIndex = startIndex + pointNum;
pointNum = 100;
x = rand.nextDouble() * 100.0;
y = rand.nextDouble() * 100.0;
// The same spread in [5, 10) on both axes gives a round cluster.
xStddev = (rand.nextDouble() * 0.05 + 0.05) * 100.0;
yStddev = xStddev;
DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
startIndex, pointNum, x, y, xStddev, yStddev);

angle = rand.nextDouble() * Math.PI / 2;
transform2DData(tempdata[0], tempdata[1], startIndex, startIndex
+ pointNum, 50.0, 50.0, angle);

startIndex = startIndex + pointNum;
pointNum = 200;
x = rand.nextDouble() * 100.0;
y = rand.nextDouble() * 100.0;
// The largest block, with spreads in [10, 20) on each axis.
xStddev = (rand.nextDouble() * 0.1 + 0.1) * 100.0;
yStddev = (rand.nextDouble() * 0.1 + 0.1) * 100.0;
DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1],
startIndex, pointNum, x, y, xStddev, yStddev);
angle = rand.nextDouble() * Math.PI / 2;
transform2DData(tempdata[0], tempdata[1], startIndex, startIndex
+ pointNum, 50.0, 50.0, angle);

double minx = MathUtil.getMin(tempdata[0]);
double maxx = MathUtil.getMax(tempdata[0]);
double miny = MathUtil.getMin(tempdata[1]);
double maxy = MathUtil.getMax(tempdata[1]);

return tempdata;
	}
	
	/**
	 * Reseeds rand the same way as generateClusteredData, then fills all 500 slots through
	 * DataGenerator with bounds 0 and 100 on each axis.
	 */
	private double[][] generateRandomData (int datasetID){
		dataDesc = "\nData Description: total points= 500"
		+ ", random points. neighbors = "
		+ nn + "\n";
double[][] tempdata = new double[2][500];

long seed = rand.nextLong();
System.out.print('\n' + "" + seed + "\t");
rand.setSeed(seed);

seeds[datasetID] = seed;

DataGenerator.generateRandomData(rand, tempdata[0], tempdata[1],
0, 500, 0.0, 100.0, 0.0, 100.0);
				
return tempdata;
	}

	private double[][] generateRegularData (int datasetID){
		dataDesc = "\nData Description: total points= 500"
		+ ", REGULARLY spaced points. neighbors = "
		+ nn + "\n";
// The grid has len squared points, 576 for len 24.
int len = 24;

double[][] tempdata = new double[2][len*len];

int count = 0;
for (int i=0; i<len; i++){
	for (int k=0; k<len; k++){
		// Row i becomes y and column k becomes x, so point count = i*24 + k sits at (k, i).
		tempdata[1][count] = i;
		tempdata[0][count] = k;
		count++;
	}
}

// shuffle the grid points by random pairwise swaps
Random r = new Random();
// Uses a new unseeded Random and stores no seed, so the shuffle differs on each run; draws where
// d1 equals d2 swap nothing.
for (int i=0; i<1000; i++){
	int d1 = r.nextInt(tempdata[0].length);
	int d2 = r.nextInt(tempdata[0].length);
	if (d1 != d2){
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
	 * Reads x from column 0 and y from column 1 of each CSV row and returns them as
	 * [dimension][point] floats, the layout the constructor transposes.
	 */
	private static float[][] loadRealData (int datasetID){
		//US_cities
		File f = new File(
		"G:/ResearcherA/_Research/_papers_in_progress/2005.12-JIIS/data/US_Cities/us_cities_48states_albers_equal_area_XY.csv");
		// Row i of csv.values becomes point i, and rowCount sets the number of points.
		ReadCSVFile csv = new ReadCSVFile(f, true);

		float[][] tempdata = new float[2][csv.rowCount];
		
		for (int i = 0; i < tempdata[0].length; i++) {
			tempdata[0][i] = Float.valueOf(csv.values[i][0]);
			tempdata[1][i] = Float.valueOf(csv.values[i][1]);

		}

		double[][] reverseddata = new double[tempdata[0].length][tempdata.length];
		for (int i = 0; i < tempdata.length; i++)
			for (int k = 0; k < tempdata[0].length; k++) {
				reverseddata[k][i] = tempdata[i][k];
			}
		
		return tempdata;
	}
	
	
	/**
	 * All loading, ordering, scoring, display and saving happen inside the constructor.
	 */
	public static void main(String[] args) {
		new TestOrderingJIIS();
	}

}
