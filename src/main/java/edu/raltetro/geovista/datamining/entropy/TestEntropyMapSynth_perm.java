package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.hse.HSENode;
import edu.raltetro.geovista.datamining.hse.HSESplitEdge;
import edu.raltetro.geovista.datamining.hse.SplitInfo;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.ordering.SimplePoint;
import edu.raltetro.geovista.datamining.test.LocalEntropyMatrix;
import edu.raltetro.geovista.datamining.test.ScatterPlot;
import edu.raltetro.geovista.datamining.util.MathUtil;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.swing.JFrame;

public class TestEntropyMapSynth_perm
{
	DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
	
	public static void main(String[] args)
	{
		new TestEntropyMapSynth_perm();
	}
	
	public TestEntropyMapSynth_perm()
	{
		detectMultivariateSpatialPatterns();
	}
	
	private void detectBivariateSpatialPatterns()
	{
		Random rand 	= new Random(598328935);
		int NUM_ENTITY 	= 1500;
		double[] locX	= new double[NUM_ENTITY];
		double[] locY 	= new double[NUM_ENTITY];
		double[] dataX	= new double[NUM_ENTITY];
		double[] dataY 	= new double[NUM_ENTITY];
		int[] patterntype 	= new int[NUM_ENTITY];
		int[][] polyXY	= new int[2][];
		
		//(1) generate the data 
		TestEntropyMapSynth_perm.generateBivariateSpatialPatterns(rand, dataX, dataY, locX, locY, patterntype, polyXY);
			
		//(2) output the generated data
		double[][] datatable = new double[NUM_ENTITY][5];
		String[] colNames  = {"DATAID", "X", "Y", "varOne", "varTwo"};
		String[] rowNames  = new String[NUM_ENTITY];
		for( int i=0; i<datatable.length; i++ )
		{
			rowNames[i] = i+"";
			datatable[i][0] = locX[i];
			datatable[i][1] = locY[i];
			datatable[i][2] = dataX[i];
			datatable[i][3] = dataY[i];
			datatable[i][4] = patterntype[i];
		}
			
		//(3) perform entropy analysis
		float alpha 	= 0.005f;
		// The sample size is also the divisor of the spatial-dependence Bonferroni break below.
		int[] SAMPLE_SIZE = {100};			// used for randomization tests
		
		this.showData(dataX, dataY);
		this.showData(locX, locY);
		
		//(3) exam the performance for each sample size
		for( int s=0; s<SAMPLE_SIZE.length; s++ )
		{
			System.out.println("Alpha = "+alpha+", SampleSize = "+SAMPLE_SIZE[s]);
			
			//(a) estimate the local Renyi entropy using permutation
			int[][] kNN = new int[dataX.length][];
			double[] localEntropy = RenyiEntropy.searchBivariateLocalPatternKNUsingPermutation(dataX, dataY, locX, locY, 
					SAMPLE_SIZE[s], alpha, kNN);
			
			//(b) find the threshold for FDR 0.05
			double[] pvalues = new double[localEntropy.length];
			System.arraycopy(localEntropy, 0, pvalues, 0, pvalues.length);
			java.util.Arrays.sort(pvalues);			//ascend ordering
			double fdrcriticalvalue = 0;
			for( int i=0; i<pvalues.length; i++ )
			{
				// Scans the ascending p-values and keeps the last one below its rank share
				// (i+1)/n*0.05, stopping at the first that fails. If even the smallest fails, the
				// threshold stays 0. With n=1500 the first bound is about 3.3e-5 and the tenth
				// about 3.3e-4.
				if( pvalues[i] < (float)(i+1)/pvalues.length * 0.05f )
				{
					fdrcriticalvalue = pvalues[i];
					continue;
				}
				else
					break;
			}
			
			//(c) show the map by setting different corrected alpha values
			Color[] cs = new Color[5];
			cs[0] = new Color(0, 0, 0); 
			cs[1] = new Color(99, 99, 99);
			cs[2] = new Color(150, 150, 150);
			cs[3] = new Color(204, 204, 204);
			cs[4] = new Color(247, 247, 247);
			double[] breaks = null;
			breaks = new double[4];
			// There are four breaks for five colors, so each color class lies between neighbouring
			// breaks. With 1500 entities this first break is about 3.3e-5.
			breaks[0] = 0.05/pvalues.length;				// Bonfferoni adjustment
			// This is integer division, so 1500 entities with a sample size of 100 give 0.05/15,
			// about 0.0033. The sample size must not exceed the entity count, or the divisor
			// becomes 0 and the break becomes infinite.
			breaks[1] = 0.05/(pvalues.length/SAMPLE_SIZE[s]); // Bonfferoni adjustment for spatial dependence
			breaks[2] = fdrcriticalvalue;
			breaks[3] = 0.05;
			System.out.println("--(0.05\n, FDR="+fdrcriticalvalue+"\n"
					+ "Bonfferoni corrected for spatial dependence alpha/(n/50)/n = " + breaks[1] + "/n" 
					+ "Bonfferroni alpha/n) = " + breaks[0] + "--");
			showEntropyData(localEntropy, breaks, cs, polyXY[0], polyXY[1], locX, locY);
			
			//(d) measure the performance from the labels/patterntypes of each instance
			int typeI = 0;
			int typeII = 0;
			int countNull = 0;
			int countPattern = 0;
			for (int i=0; i<locX.length; i++)
			{
				if( localEntropy[i] < breaks[1] )
					countPattern++;
				if( patterntype[i] == 0 && localEntropy[i] < breaks[1] )
					typeI++;											//showing that it is a spatial pattern
				else if( patterntype[i] >0 && localEntropy[i] >= breaks[1] )
					typeII++;
			}
			// If no entity falls below breaks[1], countPattern is 0 and these float divisions
			// yield NaN or Infinity rather than an exception.
			float typeIRatio  = (float)typeI/countPattern;
			float typeIIRatio = (float)typeII/countPattern;
			System.out.println("typeI = " + typeI + "\n" +
					"typeII = " + typeII + "\n" +
					"typeI/pattern = " + typeIRatio + "\n" +
					"typeII/pattern = " + typeIIRatio);
		}
	}

	/**
	 * Summary: generate the synthetic data, run the permutation test, and
	 * 		examine the performance. 
	 */
	private void detectMultivariateSpatialPatterns() 
	{
		int NUM_ENTITY 	= 1500;
		// This loop runs only for dim = 6.
		for( int dim = 6; dim<=6; dim++ )
		{
			//(1) generate the data
			Random rand 	= new Random(1974011735);
			double[] locX	= new double[NUM_ENTITY];
			double[] locY 	= new double[NUM_ENTITY];
			double[][] data	= new double[dim][NUM_ENTITY];
			int[] patterntype 	= new int[NUM_ENTITY];
			int[][] polyXY	= new int[2][];
			TestEntropyMapSynth_perm.generateMultivariateSpatialPatterns(rand, data, locX, locY, patterntype, polyXY);
			
			//(2) output the generated data
			double[][] datatable = new double[NUM_ENTITY][3+data.length+1];		//id, X, Y, data.length incidators, pattern type
			String[] colNames  = new String[datatable[0].length];
			colNames[0] = "DATAID";
			colNames[1] = "X";
			colNames[2] = "Y";
			for( int d=0; d<data.length; d++ )
				colNames[3+d] = "var" + (d+1);
			String[] rowNames  = new String[NUM_ENTITY];
			double miny = MathUtil.getMin(locY);
			double maxy = MathUtil.getMax(locY);
			
			for( int i=0; i<datatable.length; i++ )
			{
				rowNames[i] = i+"";
				datatable[i][0] = locX[i];
				// Mirrors y within its own range: with miny 0 and maxy 100, y=30 is written as 70.
				datatable[i][1] = maxy-locY[i]+miny;			//flip the y-coordinates
				for( int d=0; d<dim; d++ )
					datatable[i][2+d] = data[d][i];	
				datatable[i][2+dim] = patterntype[i];
			}
			ReadCSVFile.writeToCSV(colNames, rowNames, datatable, "/WORK/multivariate synthetic data.csv");
							
			//(3) perform entropy analysis
			float[] alpha 	= {0.005f, 0.5f};
			int[] SAMPLE_SIZE = {50, 75};			// used for randomization tests
			for( int s=0; s<SAMPLE_SIZE.length; s++ )
			{
				//(a) apply different alphas
				for( int alphaIdx=0; alphaIdx<alpha.length; alphaIdx++ )
				{
					System.out.println("dim = " + dim + ", Alpha = "+alpha[alphaIdx]+", SampleSize = "+SAMPLE_SIZE[s]);

					//(b) estimate the local Renyi entropy values, and refine the p-values using permutation tests
					int[][] kNN = new int[data[0].length][];
					double[] localEntropy = RenyiEntropy.searchMultivariateLocalPatternKNUsingPermutation(data, locX, locY,
							SAMPLE_SIZE[s], alpha[alphaIdx], kNN);
							
					//(c) find the threshold for FDR 0.05
					double[] pvalues = new double[localEntropy.length];
					System.arraycopy(localEntropy, 0, pvalues, 0, pvalues.length);
					java.util.Arrays.sort(pvalues);			//ascend ordering
					double fdrcriticalvalue = 0;
					for( int i=0; i<pvalues.length; i++ )
					{
						// Same rank test as in the bivariate run: the threshold is the last
						// p-value before the first one that exceeds (i+1)/n*0.05, or 0 if none
						// passes.
						if( pvalues[i] < (float)(i+1)/pvalues.length * 0.05f )
						{
							fdrcriticalvalue = pvalues[i];
							continue;
						}
						else
							break;
					}
					
					//(d) show the map by setting different corrected p-values
					Color[] cs = new Color[5];
					cs[0] = new Color(37, 37, 37); 
					cs[1] = new Color(99, 99, 99);
					cs[2] = new Color(150, 150, 150);
					cs[3] = new Color(204, 204, 204);
					cs[4] = new Color(247, 247, 247);
					double[] breaks = null;
					breaks = new double[4];
					breaks[0] = 0.05/pvalues.length;				// Bonfferoni adjustment
					// With 1500 entities, a sample size of 50 gives 0.05/30, about 0.0017, and 75
					// gives 0.05/20 = 0.0025.
					breaks[1] = 0.05/(pvalues.length/SAMPLE_SIZE[s]); // Bonfferoni adjustment for spatial dependence
					breaks[2] = fdrcriticalvalue;
					breaks[3] = 0.05;
					System.out.println("--(0.05\n, FDR="+fdrcriticalvalue+"\n"
							+ "Bonfferoni corrected for spatial dependence alpha/(n/50)/n = " + breaks[1] + "/n" 
							+ "Bonfferroni alpha/n) = " + breaks[0] + "--");
					showEntropyData(localEntropy, breaks, cs, polyXY[0], polyXY[1], locX, locY);
					
					//(e) measure the performance from the labels/patterntypes of each instance
					int typeI = 0;
					int typeII = 0;
					int countNull = 0;
					int countPattern = 0;
					for (int i=0; i<locX.length; i++)
					{
						if( localEntropy[i] < breaks[1] )
							countPattern++;
						if( patterntype[i] == 0 && localEntropy[i] < breaks[1] )
							typeI++;											//showing that it is a spatial pattern
						else if( patterntype[i] >0 && localEntropy[i] >= breaks[1] )
							typeII++;
					}
					System.out.println("\ttypeI/typeII = " + typeI + "/" + typeII + "\ttotal=" + (typeI+typeII)
							+ "\n====================\n");
				}
			}
		}
	}
	
	/**
	 * Builds an MST-based ordering of the points from the dissimilarities, sums the gaps along it
	 * with entropy weights on the longest ones, and normalizes by the point count. The coordinates
	 * only place the points; edge weights come from the matrix.
	 */
	private static double estimateRenyiEtnropy(float[][] dissimilarities,
			double[] coordX, double[] coordY, float alpha, int kOutliers)
	{
		//Initialization
		GenericMST mst = new GenericMST(false);
		
		//(a) construct SimplePoints
		int numofpoints = dissimilarities.length;
		SimplePoint[] ps = new SimplePoint[numofpoints];
		for( int i=0; i<numofpoints; i++ )
		{
			ps[i] = new SimplePoint(i, coordX[i], coordY[i]);
		}
		
		//(b) construct SimpleEdge
		SimpleEdge[] edges = new SimpleEdge[numofpoints*(numofpoints-1)/2];
		int count = 0;
		for( int i=0; i<numofpoints-1; i++ )
		{
			for( int k=i+1; k<numofpoints; k++ )
			{
				edges[count] = new SimpleEdge(count, ps[i], ps[k], dissimilarities[i][k], null);
				count++;
			}
		}
		
		//(c) construct the tree
		Arrays.sort(edges, 0, edges.length);
		mst.setEdges(edges, numofpoints);
		GenericOrderableInstance[] orderredPoints = mst.getOrderedPoints();
		
		//(d) sort points on their positions on the ordering
		int[] ordering = new int[orderredPoints.length];
		for( int i=0; i<ordering.length; i++ )
		{
			ordering[i] = orderredPoints[i].getId();
		}
		// Re-sorting the points is expected to reproduce the tree ordering. The check below only
		// reports the first mismatch and does not stop the estimate.
		Arrays.sort(ps, 0, ps.length);
		for( int i=0; i<ps.length-1; i++ )
		{
			if( ps[i].getId()!=ordering[i] || ps[i+1].getId()!=ordering[i+1] )
			{
				System.out.println("mis-matched id ...");
				break;
			}
		}
		
		//(e) builds hseEdges (in-order traversal)
		HSESplitEdge[] hseEdges = new HSESplitEdge[ps.length-1];
		for( int i=1; i<ps.length; i++ )
		{
			// Each edge length is the encoding gap between neighbours in the ordering, indexed by
			// its left point.
			hseEdges[i-1] = new HSESplitEdge(ps[i].getEncoding()-ps[i-1].getEncoding(), i-1);
		}
		
		//(f) constructs Root element
		Arrays.sort(hseEdges);
		HSENode root = new HSENode(ps.length, 0, ps.length-1);
		double hsEntropy = 0;			//HSE-Value
		double deltaH = 0;
		double sum = 0;					//summation relating to the entropy
		int cc = 1;
		double temp = 1;
		int n = hseEdges.length;		//Non-outlier counter
		double removedOutlierSoFar = 0;
		for(int i=n-1; i>0; i--)		//from the longest site
		{
			cc++;
			deltaH = hseEdges[i].getLength();
			// The root is split only while outlier budget remains; after that every longer edge
			// counts with full weight 1.
			if( removedOutlierSoFar<kOutliers )
			{
				SplitInfo si = root.splitAtRootLevel(hseEdges[i]);
				double leftPortion = si.newPercentageLeft/si.oldPercentage;
				double rightPortion = si.newPercentageRight/si.oldPercentage;
				// This is the binary entropy of the split in bits: 1 for an even split and near 0
				// for a lopsided one. So 1-temp is how much of this edge counts as removed outlier
				// weight.
				hsEntropy = -(leftPortion*Math.log(leftPortion) + rightPortion*Math.log(rightPortion))/Math.log(2.0);
				temp = hsEntropy;
				// Clamps the step so the total removed never exceeds kOutliers. With kOutliers=1,
				// a first split of entropy 0.3 removes 0.7. A second split of entropy 0.2 would
				// remove 0.8, so temp becomes 0.7 and the total reaches exactly 1.
				if( 1-temp>kOutliers-removedOutlierSoFar )
					temp = 1- (kOutliers-removedOutlierSoFar);
			}
			else
				temp = 1;
			sum += temp*deltaH;
			removedOutlierSoFar += 1-temp;
		}
		// The shortest ordering edge is never split and always counts with weight 1, so at least
		// two points are required.
		cc++;
		deltaH = hseEdges[0].getLength();
		temp = 1;
		sum += temp*deltaH;
		
		//(g) refine the entropy value
		sum = sum/Math.pow(n-kOutliers, (2.0-alpha)/2.0);
		return sum;
	}

	/**
	 * Summary: A small constant is better for non-linear features and 
	 * 		a large constant is useful for large input/output distances.
	 * @param alpha		exponent applied to each Euclidean distance
	 * @return the symmetric dissimilarity matrix, or null if the two arrays differ in length
	 */
	private static float[][] constructDissimilarityMatrix(double[] coordX,
			double[] coordY, float alpha)
	{
		if( coordX.length != coordY.length )
		{
			System.out.println("Two variables have different number of instances");
			return null;
		}
		
		double mindistance 		 = Integer.MAX_VALUE;
		double maxdistance	     = Integer.MIN_VALUE;
		float[][] dissimilarities = new float[coordX.length][coordY.length];
		for( int i=0; i<coordX.length; i++ )
		{
			for( int j=i; j<coordY.length; j++ )
			{
				//compute the distance
				dissimilarities[i][j] = (float) Math.sqrt((coordX[i]-coordX[j])*(coordX[i]-coordX[j])
							+(coordY[i]-coordY[j])*(coordY[i]-coordY[j]));
				// Raises each distance to alpha, e.g. distance 4 with alpha 0.5 becomes 2. Only
				// the upper triangle is computed and then mirrored, so the matrix is symmetric,
				// with a 0 diagonal for positive alpha.
				dissimilarities[i][j] = (float) Math.pow(dissimilarities[i][j], alpha);
				dissimilarities[j][i] = dissimilarities[i][j];
				if( i!=j && mindistance>dissimilarities[j][i] )
					mindistance = dissimilarities[j][i];
				if( i!=j && maxdistance<dissimilarities[j][i] )
					maxdistance = dissimilarities[j][i];
			}
		}
		return dissimilarities;
	}
	
	private void showData( double[] xValues, double[] yValues )
	{
		ScatterPlot plot2 = new ScatterPlot( xValues, yValues, 0 );
		javax.swing.JFrame f = new JFrame("No." + fId);
		fId++;
		f.setSize( 500, 500 );
		f.setLocation(300,300);
		f.getContentPane().setLayout( new GridLayout(1,1) );
		f.getContentPane().add(plot2);
		f.setVisible(true);
	}
	
	/**
	 * This counter is shared by all windows to number their titles.
	 */
	public static int fId = 0;
	private void showEntropyData(double[] data, double[] breaks, Color[] cs, int[] polyx, int[] polyy,
			double[] datapointsX, double[] datapointsY)
	{
		LocalEntropyMatrix plot2 = new LocalEntropyMatrix(data, breaks, cs, datapointsX, datapointsY, 8);
		plot2.setPolygonToDraw(polyx, polyy);
		// The circle (30,30, radius 25) and segment (60,90)-(90,30) repeat the generator's regions
		// and must be kept in step with them. The polygon comes from the generator itself.
		plot2.setCircleToDraw(30, 30, 25);
		plot2.setLineSegmentToDraw(60, 90, 90, 30);

		javax.swing.JFrame f = new JFrame("No." + fId);
		fId++;
		f.setSize( 500, 500 );
		f.setLocation(300,300);
		f.getContentPane().setLayout( new GridLayout(1,1) );
		f.getContentPane().add(plot2);
		f.setVisible(true);
	}
	
	/**
	 * Summary: search for the local spatial pattern on the mesh of 
	 * 		grid center points in a 50X50 map
	 * @return the local entropy value of each grid cell
	 */
	public static double[][] searchLocalPatternKN(double[] dataX,
			double[] dataY, double[] locX, double[] locY, int K, float alpha,
			int kOutliers)
	{
		final int NUM_INTERVAL = 50;			//number of grid on each of the dimension
		double[] kX = new double[K];
		double[] kY = new double[K];
		
		//(0) determine the grid size
		double minX = Integer.MAX_VALUE;			//(1,1) on the grid 
		double minY = Integer.MAX_VALUE;
		double maxX = Integer.MIN_VALUE;
		double maxY = Integer.MIN_VALUE;
		for( int i=0; i<locX.length; i++ )
		{
			if( locX[i]<minX )
				minX = locX[i];
			if( locX[i]>maxX )
				maxX = locX[i];
			if( locY[i]<minY )
				minY = locY[i];
			if( locY[i]>maxY )
				maxY = locY[i];
		}
		double intervalX = (maxX-minX)/NUM_INTERVAL;
		double intervalY = (maxY-minY)/NUM_INTERVAL;
		
		//(a) construct the datapoints
		SimplePoint[] datapoints = new SimplePoint[dataX.length];
		for( int i=0; i<datapoints.length; i++ )
		{
			datapoints[i] = new SimplePoint(i, dataX[i], dataY[i]);
		}
		
		//(b) create an array to save the distances between grid center and entities
		SimpleEdge[] distances = new SimpleEdge[dataX.length];
		
		//(c) find the K nearest neighbors for each grid center point
		double[][] localEntropy = new double[NUM_INTERVAL][NUM_INTERVAL];			//the results
		int countRow = 0;
		int countCol = 0;
		for( int row=1; row<=NUM_INTERVAL; row++ )
		{
			for( int col=1; col<=NUM_INTERVAL; col++ )
			{
				// Cell centers lie at (col-0.5)*intervalX, (row-0.5)*intervalY. With a 0 to 100
				// extent the interval is 2 and the first center is (1,1).
				SimplePoint gridpoint = new SimplePoint(-1, (col-0.5)*intervalX, (row-0.5)*intervalY);
				for( int i=0; i<datapoints.length; i++ )
				{
					// Neighbours are chosen by location distance, while the dissimilarities below
					// use the attribute values of those neighbours.
					float tempval = (float) Point.distance(gridpoint.x, gridpoint.y, locX[i], locY[i]);
					distances[i] = new SimpleEdge(i, gridpoint, datapoints[i], tempval, null);
				}

				//find the K nearest neighbors
				Arrays.sort(distances);			//ascend ordering
				kX = new double[K];
				kY = new double[K];
				// K must not exceed the number of entities. Results are stored at [row-1][col-1].
				for( int i=0; i<K; i++ )
				{
					kX[i] = dataX[distances[i].getDest().getId()];
					kY[i] = dataY[distances[i].getDest().getId()];
				}
				float[][] diss = constructDissimilarityMatrix(kX, kY, alpha);
				float tempval = (float) estimateRenyiEtnropy(diss, kX, kY, alpha, kOutliers);
				
				//save it to the local entropy matrix
				localEntropy[countRow][countCol] = tempval;
				countCol++;
			}
			countCol = 0;
			countRow++;
		}
		
		return localEntropy;
	}
	
	/**
	 * Summary: search for the local spatial pattern on each point ("datapoints")
	 * @param alpha			//weight used for the dissimilarity matrix
	 * @param adjustWithUnivariateVariance   // whether to normalize the Re'nyi-entropy (moving window size) with the standard deviation
	 * @param kNN       // used to save the kNN for each entity 
	 * @return the local entropy value of each data point
	 */
	public static double[] searchLocalPatternKNInstanceByInstance(double[] dataX,
			double[] dataY, double[] locX, double[] locY, int K, float alpha,
			int kOutliers, boolean adjustWithUnivariateVariance, int[][] kNN, double XoverallStdDev, double YoverallStdDev)
	{
		//(0) initialization
		int datasize = dataX.length;
		double[] localEntropy = new double[datasize];
		SimpleEdge[] distances = new SimpleEdge[datasize];

		//(a) construct the datapoints
		SimplePoint[] datapoints = new SimplePoint[dataX.length];
		for( int i=0; i<datasize; i++ )
			datapoints[i] = new SimplePoint(i, locX[i], locY[i]);

		//(b) find the K nearest neighbors for each data point
		for( int cp=0; cp<datasize; cp++ )
		{
			if( cp%100==0 )
				System.out.print("..."+cp);
			SimplePoint currentpoint = datapoints[cp];		//current point
			
			//(b-1) computer the distance between current point and all the data points 
			for( int p=0; p<datasize; p++ )
			{
				// Each point's zero distance to itself is among the candidates, so its window
				// normally includes the point itself.
				float tempval = (float) Point.distance(currentpoint.x, currentpoint.y, datapoints[p].x, datapoints[p].y);
				distances[p]  = new SimpleEdge(p, currentpoint, datapoints[p], tempval, null);
			}

			//(b-2) find the K nearest neighbors of current data points
			Arrays.sort(distances);			//ascend ordering
			double[] kdataX = new double[K];
			double[] kdataY	= new double[K];
			// The caller must allocate kNN with one row per entity; each row is replaced here.
			kNN[cp] = new int[K];
			for( int i=0; i<K; i++ )
			{
				int id = distances[i].getDest().getId();
				kNN[cp][i] = id;					//save the kNN for current data point
				kdataX[i] = dataX[id];
				kdataY[i] = dataY[id];
			}
			
			//(b-3) estimate the local entropy of current moving window
			float[][] diss = constructDissimilarityMatrix(kdataX, kdataY, alpha);
			float tempval = (float) estimateRenyiEtnropy(diss, kdataX, kdataY, alpha, kOutliers);
			
			//(b-4) if refined, divide the entropy value by the product of the standard deviations
			// of two attributes
			if( adjustWithUnivariateVariance )
			{
				//(refine it by using the overall standard deviation)
				double stddevX = MathUtil.getStdDev( kdataX );
				double stddevY = MathUtil.getStdDev( kdataY );
				// Each overall standard deviation replaces the local one when the local one is
				// smaller.
				if( stddevX<XoverallStdDev )
					stddevX = XoverallStdDev;
				if( stddevY<YoverallStdDev )
					stddevY = YoverallStdDev;
				tempval /= (float)(stddevX*stddevY);
			}
			
			localEntropy[cp] = tempval;
		}
		System.out.println();
		
		return localEntropy;
	}

	public static double[] calculatePermutationEntroy(Random rand, double[] dataX, double[] dataY, 
			int iterations, int sampleSize, float alpha, int kOutliers)
	{
		//(0) initialization
		double[] sampleX		= new double[sampleSize];
		double[] sampleY		= new double[sampleSize];
		double[] entropyValues 	= new double[iterations];
		int[] sampleIds			= new int[sampleSize];
	
		System.out.println( "\n\nGenerating " + sampleSize + "samples WITHOUT REPLACEMENT for "
				+ iterations + " itereations");
		for(int i=0; i<iterations; i++ )
		{
			//sample data points
			DataGenerator.generateRandomIntegersWithoutReplacement( sampleIds,rand, 0, dataX.length, sampleSize );

			//select the sample points
			for( int s=0; s<sampleSize; s++ )
			{
				sampleX[s] = dataX[sampleIds[s]];
				sampleY[s] = dataY[sampleIds[s]];
			}
			float[][] dissimilarities = constructDissimilarityMatrix(sampleX, sampleY, alpha);
			entropyValues[i] = estimateRenyiEtnropy(dissimilarities, sampleX, sampleY, alpha, kOutliers);
		}
		return entropyValues;
	}
	
	/**
	 * Summary: generates bivariate data with spatial patterns inside a polygon,
	 * 		inside a circle and along a line segment; other locations get random data.
	 */
	public static void generateBivariateSpatialPatterns(Random rand, double[] attributeA, double[] attributeB,
			double[] locX, double[] locY, int[] patterntype, int[][] polyXY)
	{
		//(0) sanity check
		if( attributeA==null || attributeB==null || locX==null || locY==null )
		{
			System.out.println("The input arrays to generatMultivariateSpatialPatterns() should be intialized. ");
			return;
		}	
		final int len = attributeA.length;
		if( attributeB.length!=len || locX.length!=len || locY.length!=len )
		{
			System.out.println("The four input arrays to generatMultivariateSpatialPatterns() should be of the same size. ");
			return;
		}
	
		//(a) generate the patterns
		double[] pa1 = new double[len*3];
		double[] pa2 = new double[len*3];
		double[] ra1 = new double[len];
		double[] ra2 = new double[len];
		DataGenerator.generateParabolicPatterns(rand, pa1, pa2, 0, len, -10, 0.6, 1, 0.4, 0.8, 0.04);
		DataGenerator.generateParabolicPatterns(rand, pa1 ,pa2, len, len, 4, 0.5, 0, 0, 1, 0.05);
		DataGenerator.generateLinearPatterns(rand, pa1 ,pa2, len*2, len, -1, 0.9, 0.0, 0.9, 0.05);
		DataPreProcessor.normalizeWithMinMax(pa1);
		DataPreProcessor.normalizeWithMinMax(pa2);
		
		//(b) generate the random data and the locations
		DataGenerator.generateRandomData(rand, ra1, ra2, 0, len, 0, 1, 0, 1);		//the random data
		DataGenerator.generateRandomData(rand, locX, locY, 0, len, 0, 100, 0, 100);
		
		//(d) represent shapefile
		final int KEY_HOLE_POLYGON_VERTEX_NUM = 11;
		int[] polyx = new int[KEY_HOLE_POLYGON_VERTEX_NUM];
		int[] polyy = new int[KEY_HOLE_POLYGON_VERTEX_NUM];
		polyx[0] = 5;
		polyx[1] = 22;
		polyx[2] = 29;
		polyx[3] = 39;
		polyx[4] = 45;
		polyx[5] = 38;
		polyx[6] = 28;
		polyx[7] = 22;
		polyx[8] = 17;
		polyx[9] = 12;
		polyx[10] = 8;
		polyy[0] = 90;
		polyy[1] = 95;
		polyy[2] = 88;
		polyy[3] = 90;
		polyy[4] = 77;
		polyy[5] = 66;
		polyy[6] = 70;
		polyy[7] = 66;
		polyy[8] = 55;
		polyy[9] = 70;
		polyy[10] = 85;
		Polygon poly = new Polygon(polyx, polyy, polyx.length);
		polyXY[0] = polyx;
		polyXY[1] = polyy;
		
		int centerX = 30;
		int centerY = 30;
		double r = 25;
		
		int linex1 = 60;
		int liney1 = 90;
		int linex2 = 90;
		int liney2 = 30;
		double disThreshold = 10;
		Line2D.ptSegDist(linex1, liney1, linex2, liney2, 0.0, 0.0);
		
		//(e) assign attribute values by location
		int count = len-1;
		int countp1  = len-1;
		int countp2  = len-1;
		int countp3  = len-1;
		int countr  = len-1;
		for( int i=count; i>-1; i-- )
		{
			double randval = rand.nextDouble();
			// Regions are tested in the order polygon, circle, line. A location in several regions
			// gets the first region's pattern and type code.
			if( poly.contains(locX[i], locY[i]) )
			{
				// Draws without replacement from the live entries [0,countp1]. idx is rounded into
				// that range, the last live entry is moved into the used slot, and the range
				// shrinks by one. E.g. countp1=9 and randval 0.97 give idx 9.
				int idx = (int) (randval*countp1+0.5);
				attributeA[i] = pa1[idx];
				attributeB[i] = pa2[idx];
				patterntype[i] = 1;
				
				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countp1 )
				{
					pa1[idx] = pa1[countp1];
					pa2[idx] = pa2[countp1];
				}
				countp1--;
			}
			else if( Point.distance(locX[i], locY[i], centerX, centerY)<r )
			{
				int idx = (int) (randval*countp2+0.5)+len;
				attributeA[i] = pa1[idx];
				attributeB[i] = pa2[idx];
				patterntype[i] = 2;
				
				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countp2 )
				{
					pa1[idx] = pa1[countp2+len];
					pa2[idx] = pa2[countp2+len];
				}
				countp2--;
			}
			else if( Line2D.ptSegDist(linex1, liney1, linex2, liney2, locX[i], locY[i])
					<disThreshold )
			{
				int idx = (int) (randval*countp3+0.5)+len*2;
				attributeA[i] = pa1[idx];
				attributeB[i] = pa2[idx];
				patterntype[i] = 3;
				
				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countp3 )
				{
					pa1[idx] = pa1[countp3+len*2];
					pa2[idx] = pa2[countp3+len*2];
				}
				
				countp3--;
			}
			else
			{
				int idx = (int) (randval*countr+0.5);
				attributeA[i] = ra1[idx];
				attributeB[i] = ra2[idx];
				patterntype[i] = 0;
				
				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countr )
				{
					ra1[idx] = ra1[countr];
					ra2[idx] = ra2[countr];
				}
				countr--;
			}
		}
		
		// Each printed count is len-1 minus the final counter, i.e. the number of entities drawn
		// from that block.
		System.out.println("Multivariate spatial patterns: " 
				+ "countp1=" + (len-countp1-1) 
				+ "\tcountp2=" + (len-countp2-1)
				+ "\tcountp3=" + (len-countp3-1)
				+ "\tcountrand=" + (len-countr-1) );
	}

	
	
	/**
	 * Summary: generates multivariate data with spatial patterns inside a polygon,
	 * 		inside a circle and along a line segment; other locations get random data.
	 * @param attrData	one array of values per dimension
	 * @param polyXY	receives the x and y coordinates of the polygon
	 */
	public static void generateMultivariateSpatialPatterns(Random rand,	double[][] attrData,
			double[] locX, double[] locY, int[] patterntype, int[][] polyXY) 
	{
		//(0) sanity check
		if( attrData==null || locX==null || locY==null )
		{
			System.out.println("The input arrays to generatMultivariateSpatialPatterns() should be intialized. ");
			return;
		}	
		final int dim = attrData.length;
		// attrData must have at least one row, and every row is taken to be len long.
		final int len = attrData[0].length;
		if( locX.length!=len || locY.length!=len  )
		{
			System.out.println("The four input arrays to generatMultivariateSpatialPatterns() should be of the same size. ");
			return;
		}
	
		//(a) generate patterns
		double[][] pa = new double[dim][len*3];
		double[][] ra = new double[dim][len];
		// The order of calls that draw from rand fixes the dataset for a given seed. Reordering
		// them changes every generated value.
		DataGenerator.generateRandomData(rand, locX, locY, 0, len, 0, 100, 0, 100);
		DataGenerator.generateLogPatternsMV(rand, pa, 0, len, 0, 1, 0.05);
		DataGenerator.generateParabolicPatternsMV(rand, pa ,len, len, 4, 0.5, 0, 0, 1, 0.05);
		DataGenerator.generateLinearPatternsMV(rand, pa, len*2, len, -1, 0.9, 0.0, 0.9, 0.05);
		double[] max = new double[dim];
		double[] min = new double[dim];
		// Random data span [-0.2, 1.2] in the first dimension and [0, 1] in the others.
		max[0] = 1.2;
		min[0] = -0.2;
		for( int d=1; d<dim; d++ )
		{
			max[d] = 1;
			min[d] = 0;
		}
		DataGenerator.generateRandomDataMV(rand, ra, 0, len, min, max);		//the random data
		
		//(b) represent shapefile
		final int KEY_HOLE_POLYGON_VERTEX_NUM = 11;
		int[] polyx = new int[KEY_HOLE_POLYGON_VERTEX_NUM];
		int[] polyy = new int[KEY_HOLE_POLYGON_VERTEX_NUM];
		polyx[0] = 5;
		polyx[1] = 22;
		polyx[2] = 29;
		polyx[3] = 39;
		polyx[4] = 45;
		polyx[5] = 38;
		polyx[6] = 28;
		polyx[7] = 22;
		polyx[8] = 17;
		polyx[9] = 12;
		polyx[10] = 8;
		polyy[0] = 90;
		polyy[1] = 95;
		polyy[2] = 88;
		polyy[3] = 90;
		polyy[4] = 77;
		polyy[5] = 66;
		polyy[6] = 70;
		polyy[7] = 66;
		polyy[8] = 55;
		polyy[9] = 70;
		polyy[10] = 85;
		Polygon poly = new Polygon(polyx, polyy, polyx.length);
		polyXY[0] = polyx;
		polyXY[1] = polyy;
		
		int centerX = 30;
		int centerY = 30;
		double r = 25;
		
		int linex1 = 60;
		int liney1 = 90;
		int linex2 = 90;
		int liney2 = 30;
		double disThreshold = 10;
		Line2D.ptSegDist(linex1, liney1, linex2, liney2, 0.0, 0.0);
		
		//(c) assign attribute values by location
		int count = len-1;
		int countp1  = len-1;
		int countp2  = len-1;
		int countp3  = len-1;
		int countr  = len-1;
		for( int i=count; i>-1; i-- )
		{
			final double randval = rand.nextDouble();
			//(c-1) inside a polygon
			if( poly.contains(locX[i], locY[i]) )
			{
				final int idx = (int) (randval*countp1+0.5);
				//attributes
				for( int d=0; d<attrData.length; d++ )
					attrData[d][i] = pa[d][idx];
				
				patterntype[i] = 1;
				
				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countp1 )
				{
					for( int d=0; d<attrData.length; d++ )
						pa[d][idx] = pa[d][countp1];
				}
				countp1--;
			}
			//(c-2) inside a circle
			else if( Point.distance(locX[i], locY[i], centerX, centerY)<r )
			{
				final int idx = (int) (randval*countp2+0.5)+len;
				patterntype[i] = 2;

				//attributes
				for( int d=0; d<attrData.length; d++ )
					attrData[d][i] = pa[d][idx];
				
				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countp2+len )
				{
					for( int d=0; d<attrData.length; d++ )
						pa[d][idx] = pa[d][countp2+len];
				}
				countp2--;
			}
			//(c-3) on the line
			else if( Line2D.ptSegDist(linex1, liney1, linex2, liney2, locX[i], locY[i])
					<disThreshold )
			{
				final int idx = (int) (randval*countp3+0.5)+len*2;
				patterntype[i] = 3;

				//attributes
				for( int d=0; d<attrData.length; d++ )
					attrData[d][i] = pa[d][idx];

				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countp3+len*2 )
				{
					for( int d=0; d<attrData.length; d++ )
						pa[d][idx] = pa[d][countp3+len*2];
				}
				
				countp3--;
			}
			else
			{
				final int idx = (int) (randval*countr+0.5);
				
				//attributes
				for( int d=0; d<attrData.length; d++ )
					attrData[d][i] = ra[d][idx];

				//Reduce the length of pa1 and pa2 for sampling without replacement
				if( idx!=countr )
				{
					for( int d=0; d<ra.length; d++ )
						ra[d][idx] = ra[d][countr];
				}
				
				patterntype[i] = 0;
				
				countr--;
			}
		}
		
		System.out.println("Multivariate spatial patterns: " 
				+ "countp1=" + (len-countp1-1) 
				+ "\tcountp2=" + (len-countp2-1)
				+ "\tcountp3=" + (len-countp3-1)
				+ "\tcountrand=" + (len-countr-1) );
	}	
	
}
