package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.hse.HSENode;
import edu.raltetro.geovista.datamining.hse.HSESplitEdge;
import edu.raltetro.geovista.datamining.hse.SplitInfo;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.ordering.SimplePoint;
import edu.raltetro.geovista.datamining.test.LocalEntropyMatrix;
import edu.raltetro.geovista.datamining.test.ScatterPlot;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.util.NormalDistributionCDF;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.swing.JFrame;

public class TestRenyiEntropy {

	public static void main(String[] args) {
		new TestRenyiEntropy();
	}

	public TestRenyiEntropy() {
		detectMultivariateSpatialPatterns();
	}

	private void detectMultivariateSpatialPatterns() {
		// Fixed seed, so generated data and samples repeat between runs.
		Random rand = new Random(598328935);
		double[] locX = new double[1500];
		double[] locY = new double[1500];
		double[] dataX = new double[1500];
		double[] dataY = new double[1500];
		int[][] polyXY = new int[2][];
		DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY,
				locX, locY, polyXY);

		// Color Scheme of Local Indicator Spatial Association
		Color[] colors = new Color[7];
		// Index 0 is the darkest red, for the lowest entropy class, and index 6 the darkest blue.
		colors[6] = new Color(33, 102, 172);
		colors[5] = new Color(103, 169, 207);
		colors[4] = new Color(209, 229, 240);
		colors[3] = new Color(247, 247, 247);
		colors[2] = new Color(253, 219, 199);
		colors[1] = new Color(239, 138, 98);
		colors[0] = new Color(178, 24, 43);

		// parameters
		float alpha = 1.0f;
		int kOutliers = 0;
		int[] sampleSizes = { 50 };
		double[][] results = new double[sampleSizes.length][];

		showData(dataX, dataY);
		showData(locX, locY);

		int iterations = 1000;
		for (int s = 0; s < sampleSizes.length; s++) {
			results[s] = calculatePermutationEntroy(rand, dataX, dataY,
					iterations, sampleSizes[s], alpha, kOutliers);
			System.out.print("\n*** [" + "Iterations=" + iterations
					+ ", samplingSize=" + sampleSizes[s] + ", alpha=" + alpha
					+ ", kOutliers=" + kOutliers + "] ***\n"
					+ "\tAVG\tSDDEV\tMIN\tMAX\tTheoretical DEV" + "\n");
			double avg = MathUtil.getMean(results[s]);
			double dev = MathUtil.getStdDev(results[s]);
			double max = MathUtil.getMax(results[s]);
			double min = MathUtil.getMin(results[s]);
			System.out.println("\t" + df.format(avg) + "\t" + df.format(dev)
					+ "\t" + df.format(min) + "\t" + df.format(max));

			// Classes count standard deviations below the reference mean. E.g. avg 5 and dev 0.5
			// give 0, 1, 2, 3, 4, 6, then 10000 as an upper catch-all.
			double[] breaks = new double[7];
			breaks[0] = avg - dev * 10;
			breaks[1] = avg - dev * 8;
			breaks[2] = avg - dev * 6;
			breaks[3] = avg - dev * 4;
			breaks[4] = avg - dev * 2;
			breaks[5] = avg + dev * 2;
			breaks[6] = 10000.0;

			// Uses the same K as the reference sample size, because the normalisation in the
			// estimator depends on the point count.
			double[][] localEntropy = searchLocalPatternKN(dataX, dataY, locX, locY,
					sampleSizes[s], alpha, kOutliers);
			showEntropyData(localEntropy, breaks, colors, polyXY[0], polyXY[1]);
		}
	}

	private void detectMultivariateSpatialPatterns_old() {
		Random rand = new Random(598328935);
		double[] locX = new double[1500];
		double[] locY = new double[1500];
		double[] dataX = new double[1500];
		double[] dataY = new double[1500];
		int[][] polyXY = new int[2][];
		DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY,
				locX, locY, polyXY);

		// Color Scheme of Local Indicator Spatial Association
		Color[] colors = new Color[7];
		colors[6] = new Color(33, 102, 172);
		colors[5] = new Color(103, 169, 207);
		colors[4] = new Color(209, 229, 240);
		colors[3] = new Color(247, 247, 247);
		colors[2] = new Color(253, 219, 199);
		colors[1] = new Color(239, 138, 98);
		colors[0] = new Color(178, 24, 43);

		// parameters
		float alpha = 1.0f;
		int kOutliers = 0;
		int[] sampleSizes = { 35, 50, 75 };
		double[][] results = new double[sampleSizes.length][];

		showData(dataX, dataY);
		showData(locX, locY);

		int iterations = 1000;
		for (int s = 0; s < sampleSizes.length; s++) {
			results[s] = calculatePermutationEntroy(rand, dataX, dataY,
					iterations, sampleSizes[s], alpha, kOutliers);
			System.out.print("\n*** [" + "Iterations=" + iterations
					+ ", samplingSize=" + sampleSizes[s] + ", alpha=" + alpha
					+ ", kOutliers=" + kOutliers + "] ***\n"
					+ "\tAVG\tSDDEV\tMIN\tMAX\tTheoretical DEV" + "\n");
			double avg = MathUtil.getMean(results[s]);
			double dev = MathUtil.getStdDev(results[s]);
			double max = MathUtil.getMax(results[s]);
			double min = MathUtil.getMin(results[s]);
			System.out.println("\t" + df.format(avg) + "\t" + df.format(dev)
					+ "\t" + df.format(min) + "\t" + df.format(max));

			double[] breaks = new double[7];
			breaks[0] = avg - dev * 10;
			breaks[1] = avg - dev * 8;
			breaks[2] = avg - dev * 6;
			breaks[3] = avg - dev * 4;
			breaks[4] = avg - dev * 2;
			breaks[5] = avg + dev * 2;
			breaks[6] = 10000.0;

			double[][] localEntropy = searchLocalPatternKN(dataX, dataY, locX, locY,
					sampleSizes[s], alpha, kOutliers);
			showEntropyData(localEntropy, breaks, colors, polyXY[0], polyXY[1]);
		}
	}

	/**
	 * Locale.US keeps the decimal point as '.' in the printed tables.
	 */
	DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(
			Locale.US));

	// Calculate Renyi Entropy
	private static double estimateRenyiEtnropy(float dissimilarties[][],
			double[] xs, double[] ys, float alpha, int kOutliers) {

		GenericMST mst = new GenericMST(false); // undirected

		// Stage One: Construct MST
		// 1. Generate objects for class SimplePoint
		int numofpoints = dissimilarties.length;
		SimplePoint[] ps = new SimplePoint[numofpoints];
		for (int i = 0; i < numofpoints; i++) {
			ps[i] = new SimplePoint(i, xs[i], ys[i]);
		}

		// 2. Generate objects for class SimpleEdge
		SimpleEdge[] edges = new SimpleEdge[numofpoints * (numofpoints - 1)
				/ 2];
		int count = 0;
		for (int i = 0; i < numofpoints - 1; i++) {
			for (int k = i + 1; k < numofpoints; k++) {
				edges[count] = new SimpleEdge(ps[i], ps[k],
						dissimilarties[i][k], dissimilarties);
				count++;
			}
		}

		// 3. Sort class SimpleEdge
		java.util.Arrays.sort(edges, 0, edges.length);

		// 4. Construct the MST
		mst.setEdges(edges, numofpoints);

		// Stage Two: Get the Linear Order from the MST

		GenericOrderableInstance[] orderredPoints = mst.getOrderedPoints();
		int[] ordering = new int[orderredPoints.length];
		for (int i = 0; i < ordering.length; i++) {
			ordering[i] = orderredPoints[i].getId();
		}

		// Stage Three: Build the HSE
		// 1a. prepare edges for HSE from the linear order
		java.util.Arrays.sort(ps, 0, ps.length);

		// test if they are the same
		for (int i = 0; i < ps.length - 1; i++) {
			// Only reports the first id that differs from the MST order. ps keeps its sorted
			// order, and the split edges below are built from it.
			if (ps[i].getId() != ordering[i]
					|| ps[i + 1].getId() != ordering[i + 1]) {
				System.out.println("mis-matched id ...");
				break;
			}
		}

		HSESplitEdge[] hseEdges = new HSESplitEdge[ps.length - 1];
		for (int i = 1; i < ps.length; i++) {
			// Each split edge is the encoding gap between neighbours in sorted order, tagged with
			// the position i - 1 of its left point.
			hseEdges[i - 1] = new HSESplitEdge((ps[i].getEncoding() - ps[i - 1]
					.getEncoding()), i - 1);
		}

		// 1b. Sort class HSESplitEdge
		java.util.Arrays.sort(hseEdges);

		// 2. Now Build HSE
		HSENode root = new HSENode(ps.length, 0, ps.length - 1);
		// temp variables
		double hsEntropy = 0.0;
		double deltaH = 0.0;
		double sum = 0.0;
		// loop through all edges, except the last one (0)
		int cc = 1;
		double temp = 1.;

		int n = hseEdges.length;
		double removedOutlierSoFar = 0;
		// Walks the sorted split edges from the last one down to index 1; index 0 is added after
		// the loop with weight 1. With kOutliers of 0 the test below is never true, so every edge
		// gets weight 1 and the sum is simply the total of all split lengths.
		for (int i = n - 1; i > 0; i--) {
			cc++; // track the number of objects
			deltaH = hseEdges[i].getLength();
			if (removedOutlierSoFar < kOutliers) {
				SplitInfo si = root.splitAtRootLevel(hseEdges[i]);
				double leftPortion = si.newPercentageLeft / si.oldPercentage;
				double rightPortion = si.newPercentageRight / si.oldPercentage;
				// Binary entropy of the split in bits, e.g. portions 0.5/0.5 give 1.0 and
				// 0.25/0.75 give about 0.811. An edge weighted by less than 1 counts (1 - temp)
				// toward the outliers removed.
				hsEntropy = -(leftPortion * Math.log(leftPortion) + rightPortion
						* Math.log(rightPortion))
						/ Math.log(2.0);
				temp = hsEntropy;

				// so that it satisfies the requirement of outliers
				if ((1 - temp) > (kOutliers - removedOutlierSoFar)) {
					temp = 1 - (kOutliers - removedOutlierSoFar);
				}
			} else {
				temp = 1.0; // don't consider the term entropy once #outliers is
							// reach
			}
			sum += temp * deltaH;
			removedOutlierSoFar += (1 - temp);
		}
		cc++;
		// add entropy from the smallest edge
		deltaH = hseEdges[0].getLength();

		temp = 1.;
		sum += temp * deltaH;

		// adjust the effect of the number of points involved
		sum /= Math.pow((n - kOutliers), ((2.0 - alpha) / 2.0));
		return sum;
	}

	private static float[][] constructDissimilarityMatrix(double[] xs,
			double[] ys, float alpha) {
		// Returns null instead of throwing. Every caller here passes arrays of equal length.
		if (xs.length != ys.length) {
			System.out.println("Two variables have different number of instances");
			return (float[][]) null;
		}

		double mindistance = Integer.MAX_VALUE;
		double maxdistance = Integer.MIN_VALUE;
		float[][] dissimilarities = new float[xs.length][ys.length];
		for (int i = 0; i < xs.length; i++) {
			// Starts j at i, so the diagonal is computed as well and each value is mirrored into
			// the lower half. With alpha 1 this is plain Euclidean distance.
			for (int j = i; j < ys.length; j++) {
				dissimilarities[i][j] = (float) Math.sqrt(
						(xs[i] - xs[j]) * (xs[i] - xs[j])
								+ (ys[i] - ys[j]) * (ys[i] - ys[j]));
				dissimilarities[i][j] = (float) Math.pow(dissimilarities[i][j],
						alpha);
				dissimilarities[j][i] = dissimilarities[i][j];
				if (i != j && mindistance > dissimilarities[j][i]) {
					mindistance = dissimilarities[j][i];
				}
				if (i != j && maxdistance < dissimilarities[j][i]) {
					maxdistance = dissimilarities[j][i];
				}
			}
		}

		return dissimilarities;
	}

	private void showData(double[] xs, double[] ys) {
		ScatterPlot plot2 = new ScatterPlot(xs, ys, 0);
		JFrame f = new JFrame("No." + fId);
		fId++;
		f.setSize(500, 500);
		f.setLocation(300, 300);
		f.getContentPane().setLayout(new GridLayout(1, 1));
		f.getContentPane().add(plot2);
		f.setVisible(true);
	}

	private void showData(double[] xs, double[] ys, double min1, double max1,
			double min2, double max2) {
		ScatterPlot plot2 = new ScatterPlot(xs, ys,
				0, min1, min2, max1, max2);
		JFrame f = new JFrame("No." + fId);
		fId++;
		f.setSize(500, 500);
		f.setLocation(300, 300);
		f.getContentPane().setLayout(new GridLayout(1, 1));
		f.getContentPane().add(plot2);
		f.setVisible(true);
	}

	/**
	 * Shared counter, so frames are numbered in the order they are opened.
	 */
	public static int fId = 0;

	private void showEntropyData(double[][] data, double[] breaks,
			Color[] colors, int[] x, int[] y) {
		LocalEntropyMatrix plot2 = new LocalEntropyMatrix(data, // double
																// entropy[][],
				breaks, // double[] breaks,
				colors, // java.awt.Color[] colors,
				1, // int minRow,
				1, // int minCol,
				8); // int step

		plot2.setPolygonToDraw(x, y);
		plot2.setCircleToDraw(30, 30, 25);
		plot2.setLineSegmentToDraw(60, 90, 90, 30);
		JFrame f = new JFrame("No." + fId);
		fId++;
		f.setSize(500, 500);
		f.setLocation(300, 300);
		f.getContentPane().setLayout(new GridLayout(1, 1));
		f.getContentPane().add(plot2);
		f.setVisible(true);
	}

	public static double[][] searchLocalPatternKN(double[] dataX, double[] dataY,
			double[] locX, double[] locY, int K, float alpha, int kOutliers) {
		// Divide the space to NUM_INTERVAL X NUM_INTERVAL grids
		int NUM_INTERVAL = 50;
		double[] kX = new double[K];
		double[] kY = new double[K];

		// Generate the GRID WITHIN the BOUNDING BOX of the ACTUAL DATA
		// Step 1: FIND THE MIN/MAX of the locations
		double minX = Integer.MAX_VALUE;
		double minY = Integer.MAX_VALUE;
		double maxX = Integer.MIN_VALUE;
		double maxY = Integer.MIN_VALUE;
		for (int i = 0; i < locX.length; i++) {
			if (locX[i] < minX) {
				minX = locX[i];
			}

			if (locX[i] > maxX) {
				maxX = locX[i];
			}

			if (locY[i] < minY) {
				minY = locY[i];
			}
			if (locY[i] > maxY) {
				maxY = locY[i];
			}
		}

		double intervalX = (maxX - minX) / NUM_INTERVAL;
		double intervalY = (maxY - minY) / NUM_INTERVAL;

		// construct the data points
		SimplePoint[] datapoints = new SimplePoint[dataX.length];
		for (int i = 0; i < datapoints.length; i++) {
			datapoints[i] = new SimplePoint(i, dataX[i], dataY[i]);
		}

		SimpleEdge[] distances = new SimpleEdge[dataX.length];

		// 3. Calculating Local Entropy using grid data
		double[][] localEntropy = new double[NUM_INTERVAL][NUM_INTERVAL];
		int countRow = 0;
		int countCol = 0;
		for (int row = 1; row <= NUM_INTERVAL; row++) {
			for (int col = 1; col <= NUM_INTERVAL; col++) {

				// Cell centres sit half an interval in from the bounding box, e.g. min 0, max 100
				// and interval 2 put the first centre at 1 and the last at 99. Row runs along y
				// and col along x.
				SimplePoint gridpoint = new SimplePoint(-1, minX + (col - 0.5)
						* intervalX, minY + (row - 0.5) * intervalY);

				// calculate distances to all other valid data points
				for (int i = 0; i < datapoints.length; i++) {
					// Neighbours are chosen by location distance, but entropy is computed on their
					// data values. K must not exceed the number of points.
					float tempval = (float) Point2D.distance(gridpoint.x,
							gridpoint.y, locX[i], locY[i]);
					distances[i] = new SimpleEdge(gridpoint, datapoints[i],
							tempval, (float[][]) null);
				}
				// After sorting, the first K edges are taken as the nearest.
				Arrays.sort(distances);

				// now construct again the subarray that consists of elements
				// within K nearest neighbors
				kX = new double[K];
				kY = new double[K];
				for (int i = 0; i < K; i++) {
					kX[i] = dataX[((GenericEdge) distances[i])
							.getDest().getId()];
					kY[i] = dataY[((GenericEdge) distances[i])
							.getDest().getId()];
				}

				// calculate local entropy
				float[][] diss = constructDissimilarityMatrix(kX, kY, alpha);
				float tempval = (float) estimateRenyiEtnropy(diss, kX, kY,
						alpha, kOutliers); // KNN
				localEntropy[countRow][countCol] = tempval;

				countCol++;
			}
			countRow++;
			countCol = 0;
		}
		return localEntropy;
	}

	/* assume data are already normalized, i.e. same order of magnitude */
	public static double[] searchLocalPatternKNInstanceByInstance(
			double[] dataX, double[] dataY, double[] locX, double[] locY,
			int K, float alpha, int kOutliers,
			boolean adjustWithUnivariateVariance, int[][] kNN,
			double XoverallStdDev, double YoverallStdDev) {
		int datasize = dataX.length;
		// 3. Calculating Local Entropy using original data
		double[] localEntropy = new double[datasize];
		SimpleEdge[] distances = new SimpleEdge[datasize];
		// construct the data points
		SimplePoint[] datapoints = new SimplePoint[dataX.length];
		for (int i = 0; i < datasize; i++) {
			datapoints[i] = new SimplePoint(i, locX[i], locY[i]);
		}

		for (int cp = 0; cp < datasize; cp++) {

			if (cp % 100 == 0) {
				System.out.print("..." + cp);
			}

			SimplePoint currentpoint = datapoints[cp];
			// calculate distances to all other valid data points
			for (int p = 0; p < datasize; p++) {
				// Includes the point itself at distance 0, so each neighbourhood contains cp.
				float tempval = (float) Point2D.distance(currentpoint.x,
						currentpoint.y, datapoints[p].x, datapoints[p].y);
				distances[p] = new SimpleEdge(currentpoint, datapoints[p],
						tempval, (float[][]) null);
			}
			Arrays.sort(distances);

			// now construct again the subarray that consists of elements
			// within K nearest neighbors
			double[] kdataX = new double[K];
			double[] kdataY = new double[K];
			// kNN must have datasize rows. Each row is replaced with this point's neighbour ids.
			kNN[cp] = new int[K];
			for (int i = 0; i < K; i++) {
				int id = ((GenericEdge) distances[i]).getDest().getId();
				kNN[cp][i] = id;
				kdataX[i] = dataX[id];
				kdataY[i] = dataY[id];
			}

			// calculate local entropy
			float[][] diss = constructDissimilarityMatrix(kdataX, kdataY, alpha);
			float tempval = (float) estimateRenyiEtnropy(diss, kdataX, kdataY,
					alpha, kOutliers); // KNN
			// divide by the standard deviation
			if (adjustWithUnivariateVariance) {
				double stddevX = MathUtil.getStdDev(kdataX);
				double stddevY = MathUtil.getStdDev(kdataY);

				// if the local stddev is smaller than overall
				// stddev, adjust it
				if (stddevX < XoverallStdDev) {
					stddevX = XoverallStdDev;
				}
				if (stddevY < YoverallStdDev) {
					stddevY = YoverallStdDev;
				}
				tempval = tempval / (float) (stddevX * stddevY);
			}

			localEntropy[cp] = tempval;
		}

		System.out.println();
		return localEntropy;
	}

	// Assuming the data has been normalized
	// This method calculate entropy for local neighborhoods
	public static double[] searchLocalPatternKNUsingPermutation(double[] dataX,
			double[] dataY, double[] locX, double[] locY, int K, float alpha,
			int[][] kNN) {
		int datasize = dataX.length;
		// 3. Calculating Local Entropy using original data
		double[] localEntropyValues = new double[datasize];
		SimpleEdge[] distances = new SimpleEdge[datasize];
		// construct the data points
		SimplePoint[] datapoints = new SimplePoint[dataX.length];
		for (int i = 0; i < datasize; i++) {
			datapoints[i] = new SimplePoint(i, locX[i], locY[i]);
		}

		// construct permutated sample orderings
		double[] kdataX = new double[K];
		double[] kdataY = new double[K];
		boolean hasKNN = true;
		// Unseeded, so permutations and results differ between runs.
		Random rand = new Random();
		int permNum = 500;
		System.out.println("#permutations = " + permNum);
		int[][] permOrderings = new int[permNum][K];
		// generate random permutation vectors
		int count = 0;
		boolean same = false;
		// Keeps drawing until permNum distinct orderings of 0..K-1 exist. K! must be at least
		// permNum (K >= 6 for 500), or this never ends.
		while (count < permNum) {
			DataGenerator.generateRandomIntegersWithoutReplacement(
					permOrderings[count], rand, 0, K, K);

			// check to see if the same ordering has been generated previously
			for (int ordering = 0; ordering < count; ordering++) {
				same = true;
				for (int v = 0; v < K; v++) {
					if (permOrderings[ordering][v] != permOrderings[count][v]) {
						same = false;
						break;
					}
				}

				if (same) {
					System.out.println("Same ordering, regenerate...");
					break;
				}
			}

			// only add those ordering that have never used
			if (!same) {
				count++;
			}
		}

		double mean;
		double stddev;
		// construct the perm objects
		double[] permA = new double[K];
		double[] permB = new double[K];
		double[] permEntropyValues = new double[permNum];
		for (int cp = 0; cp < datasize; cp++) {
			System.out.print(cp + ", "); // print progress

			SimplePoint currentpoint = datapoints[cp];

			// construct empty kNN array
			if (kNN[cp] == null) {
				kNN[cp] = new int[K];
				hasKNN = false;
			}

			// calculate distances to all other valid data points
			if (!hasKNN) {
				for (int p = 0; p < datasize; p++) {
					float tempval = (float) Point2D.distance(currentpoint.x,
							currentpoint.y, datapoints[p].x, datapoints[p].y);
					distances[p] = new SimpleEdge(currentpoint, datapoints[p],
							tempval, (float[][]) null);
				}
				Arrays.sort(distances);

				// now construct again the subarray that consists of elements
				// within K nearest neighbors
				for (int i = 0; i < K; i++) {
					int id = ((GenericEdge) distances[i]).getDest().getId();
					kNN[cp][i] = id;
					kdataX[i] = dataX[id];
					kdataY[i] = dataY[id];
				}
			} else {
				for (int i = 0; i < K; i++) {
					int id = kNN[cp][i];
					kdataX[i] = dataX[id];
					kdataY[i] = dataY[id];
				}
			}

			MathUtil.normalizingMinMax(kdataX);
			MathUtil.normalizingMinMax(kdataY);
			float[][] diss = constructDissimilarityMatrix(kdataX, kdataY, alpha);
			float tempval = (float) estimateRenyiEtnropy(diss, kdataX, kdataY,
					alpha, 0);
			localEntropyValues[cp] = tempval;

			// generate permutated case
			// permute the order of local data
			randomSwap(rand, kdataX, kdataY);
			for (int i = 0; i < permNum; i++) {
				// permute the order of dataY
				for (int k = 0; k < K; k++) {
					permA[k] = kdataX[k];
					// Reindexing Y by a fixed ordering breaks the X-Y pairing while keeping both
					// marginal value sets.
					permB[k] = kdataY[permOrderings[i][k]];
				}

				diss = constructDissimilarityMatrix(permA, permB, alpha);
				tempval = (float) estimateRenyiEtnropy(diss, permA, permB,
						alpha, 0); // KNN
				permEntropyValues[i] = tempval;
			}

			// calculate z score
			mean = MathUtil.getMean(permEntropyValues);
			stddev = MathUtil.getStdDev(permEntropyValues);
			// Replaces the raw entropy with the normal CDF of its z-score against the permuted
			// values, e.g. 0.5 at the permutation mean and about 0.023 at z = -2. A zero stddev
			// makes the quotient non-finite.
			localEntropyValues[cp] = NormalDistributionCDF
					.getCDF((localEntropyValues[cp] - mean) / stddev);

			// the KS test on the permutated samples
			Arrays.sort(permEntropyValues);
			float komogorovDiff = 0f;
			float temp = 0;
			int len = permEntropyValues.length;
			for (int i = 0; i < len; i++) {
				temp = (i + 1f) / len; // the empirical cumulative frequency
				temp -= (float) NormalDistributionCDF
						.getCDF((permEntropyValues[i] - mean) / stddev);
				temp = Math.abs(temp);
				if (temp > komogorovDiff) {
					komogorovDiff = temp;
				}
			}
			System.out.print(komogorovDiff + "\n");
		}

		System.out.println();
		return localEntropyValues;
	}

	private static void randomSwap(Random rand, double[] data1, double[] data2) {
		// generate two random starting points
		// construct the starting and ending point of permuation
		int end = data1.length;
		int temp = rand.nextInt(end);
		int temp2 = rand.nextInt(end);
		double val;

		// repeat the swap 2 * times of the length
		for (int i = 0; i < data1.length * 2; i++) {
			if (temp != temp2) {
				val = data1[temp];
				data1[temp] = data1[temp2];
				data1[temp2] = val;

				val = data2[temp];
				data2[temp] = data2[temp2];
				data2[temp2] = val;
			}
			temp = rand.nextInt(end);
			temp2 = rand.nextInt(end);

		}
	}

	private double[][] searchLocalPatternFixedNeighborhood(double[] dataX,
			double[] dataY, double[] locX, double[] locY, float alpha,
			int kOutliers) {
		// specify the size of window
		double radius = 12;

		// Holds at most 500 neighbours, so no more than 500 locations may fall within the radius
		// of any grid point.
		double[] kX = new double[500];
		double[] kY = new double[500];
		double[][] localEntropy = new double[50][50];

		// 3. Calculating Local Entropy using grid data
		int countRow = 0;
		int countCol = 0;
		int countOfData = 0;
		// Odd coordinates 1..99 give 50 centres per axis, matching the 50 x 50 result.
		for (int row = 1; row < 100; row += 2) {
			System.out.print("\n");
			for (int col = 1; col < 100; col += 2) {
				countOfData = 0;
				for (int i = 0; i < dataX.length; i++) {
					float tempval = (float) Point2D.distance(col, row,
							locX[i], locY[i]);
					if (tempval < radius) {
						kX[countOfData] = dataX[i];
						kY[countOfData] = dataY[i];
						countOfData++;
					}
				}

				float tempval;

				// if fewer than 50, just set the utility to be the max value
				if (countOfData < 50) {
					tempval = 1.00001f;
				} else {
					// neighborhood is the set of instances within the radius
					double[] neighborsX = new double[countOfData];
					double[] neighborsY = new double[countOfData];
					System.arraycopy(kX, 0, neighborsX, 0, countOfData);
					System.arraycopy(kY, 0, neighborsY, 0, countOfData);

					// calculate local entropy
					float[][] diss = constructDissimilarityMatrix(neighborsX,
							neighborsY, alpha);
					tempval = (float) estimateRenyiEtnropy(diss, neighborsX,
							neighborsY, alpha, kOutliers);
				}

				System.out.print(df.format(tempval) + "(" + countOfData
						+ ")\t");
				localEntropy[countRow][countCol] = tempval;
				countCol++;
			}
			countRow++;
			countCol = 0;
		}
		return localEntropy;
	}

	public static double[] calculatePermutationEntroy(Random rand,
			double[] dataX, double[] dataY, int iterations, int sampleSize,
			float alpha, int kOutliers) {

		double[] sampleX = new double[sampleSize];
		double[] sampleY = new double[sampleSize];
		double[] entropyValues = new double[iterations];

		// sample without replacement
		int[] sampleIds = new int[sampleSize];

		System.out.println("\n\nGenerating " + sampleSize
				+ "samples WITHOUT REPLACEMENT for " + iterations + " itereations");

		for (int i = 0; i < iterations; i++) {
			// sample WITHOUT REPLACEMENT
			DataGenerator.generateRandomIntegersWithoutReplacement(sampleIds,
					rand, 0, dataX.length, sampleSize);

			// then draw and construct the sample
			for (int s = 0; s < sampleSize; s++) {
				sampleX[s] = dataX[sampleIds[s]];
				sampleY[s] = dataY[sampleIds[s]];
			}

			// calculate Renyi Entropy
			float[][] dissimilarities = constructDissimilarityMatrix(sampleX,
					sampleY, alpha);
			entropyValues[i] = estimateRenyiEtnropy(dissimilarities, sampleX,
					sampleY, alpha, kOutliers);
		}

		return entropyValues;
	}
}
