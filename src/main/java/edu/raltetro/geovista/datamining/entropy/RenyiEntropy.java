package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.clustering.delaunay.DelaunayTriangulation;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.hse.HSENode;
import edu.raltetro.geovista.datamining.hse.HSESplitEdge;
import edu.raltetro.geovista.datamining.hse.SplitInfo;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.ordering.SimplePoint;
import edu.raltetro.geovista.datamining.test.LocalEntropyMatrix;
import edu.raltetro.geovista.datamining.test.ScatterPlot;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.util.NormalDistributionCDF;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.swing.JFrame;

/**
 * Static Renyi entropy estimators and permutation tests, plus instance methods that generate test
 * data and show results in Swing windows; fId is static, so window numbers are shared by all
 * instances.
 */
public class RenyiEntropy {

    DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US)); // Use Locale.US to avoid "," as decimal in other parts of the world

    /**
     * Estimating Renyi's alpha entropy via Geometric Graphs. 
     * 
     * This method construct a Delaunay triangulation on xs and ys, then compute the Euclidean
     * Minimal Spanning Tree. The lengthes of all edges on the MST are used to compute the entropy.
     * 
     * @param xs data sequence x
     * @param ys data sequence y
     * @param alpha Renyi's alpha entropy
     * @return Renyi's alpha entropy
     */
    private static double estimateRenyiEtnropy(double[] xs, double[] ys, float alpha) {
        // One point is built per index, so both arrays must have the same length; a mismatch
        // returns NaN instead of throwing, and callers must cope with NaN results.
        if (xs.length != ys.length) {
            System.out.println("a1.length != a2.length");
            return Double.NaN;
        }
        int n   = xs.length;
        SpatialPoint[] pts = new SpatialPoint[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            // Point ids here are 0-based array indices; the HSE variant below uses i+1.
            pts[i] = new SpatialPoint(xs[i], ys[i], i);            
        }
        DelaunayTriangulation dt = new DelaunayTriangulation();                 // construct Delaunay triangulation
        dt.setPoints(pts);
        SpatialEdge[] dtedges = dt.getEdges();
        GenericMST mst = new GenericMST(false);                                 // construct minimal spanning tree
        // Sorting happens before setEdges, so the MST builder receives the edges in their natural
        // order; swapping these two calls changes its input.
        Arrays.sort(dtedges);
        mst.setEdges(dtedges, n);
        GenericEdge[] mstedges = mst.getMSTEdges();
        // A spanning tree over n points has exactly n-1 edges; any other count returns NaN rather
        // than a partial sum.
        if (mstedges.length != n-1) {
            System.out.println("MST tree does not cover all data points. ");
            return Double.NaN;
        }
        for (int i = 0; i < mstedges.length; i++) {                             // sum up the alpha-th power of edge lengths
            sum += Math.pow(mstedges[i].getLength(), alpha);      
        }
        // Worked number: with alpha=1 and n=50 the factor is 50^(-0.5) ≈ 0.1414, so a total tree
        // length of 20 gives about 2.83. The returned value is this scaled sum; no logarithm is
        // taken.
        sum *= Math.pow(n, alpha*0.5-1);                                        // multiplied by N^(alpha*0.5-1)

        return sum;        
    }
    
    /**
     * Estimating Renyi's alpha entropy via Geometric Graphs. 
     * 
     * This method construct a Euclidean distance matrix from the multi-variate data. 
     * Then build a Euclidean Minimal Spanning Tree. The lengthes of all edges on the MST are used to compute the entropy.
     * 
     * This method is pretty much the same as estimateRenyiEtnropy(). The difference is that this one does not require a 
     * Delaunay triangulation. 
     * 
     * @param attr multi-variate data sets, a multi-dimensional array. 
     * @param alpha Renyi's alpha entropy
     * @return Renyi's alpha entropy
     */
    private static double estimateRenyiEtnropyMV(double[][] attr, float alpha) {
        // attr is instance-major (attr[i][d]); attr[0] must exist, so an empty array throws here,
        // and every row is assumed to have the first row's width.
        int dim  = attr[0].length;                                              // dimension, # of attributes
        int n    = attr.length;                                                 // # of instances
        SimplePoint[] points  = new SimplePoint[n];                             // just create dumb points
        for (int i = 0; i < n; i++) {
            // The coordinates -1 do not feed the lengths, because each edge below is given its
            // length explicitly.
            points[i] = new SimplePoint(i, -1, -1);
        }
        // Complete graph: n(n-1)/2 edges, e.g. 1225 for n=50, plus an n×n float matrix, so memory
        // grows quadratically with n.
        SimpleEdge[] edges= new SimpleEdge[n*(n-1)/2];                          // construct pairwise Euclidean distance matrix
        float[][] distances = new float[n][n];
        int count = 0;
        for (int i = 0; i < n; i++) {
            for (int k = i+1; k < n; k++) {                                   
                double dist = MathUtil.getEuclideanDistance(attr[i], attr[k]);
                distances[i][k] = (float)dist;
                distances[k][i] = (float)dist;
                // Every edge receives the same shared distances matrix.
                edges[count] = new SimpleEdge(count, points[i], points[k], dist, distances);
                count ++;
            }            
        }
        GenericMST mst = new GenericMST(false);                                 // construct minimal spanning tree
        Arrays.sort(edges);
        mst.setEdges(edges, n);
        GenericEdge[] mstedges = mst.getMSTEdges();
        if (mstedges.length != n-1) {
            System.out.println("MST tree does not cover all data points. ");
            return Double.NaN;
        }
        double sum = 0;
        for (int i = 0; i < mstedges.length; i++) {                             // sum up the alpha-th power of edge lengths
            sum += Math.pow(mstedges[i].getLength(), alpha);      
        }
        // For d=2 this equals the bivariate factor n^(alpha/2-1); for alpha=1, d=3, n=50 it is
        // 50^(-2/3) ≈ 0.0737.
        sum *= Math.pow(n, (alpha-(double)dim)/dim);                            // multiplied by N^((alpha-d)/d) 

        return sum;        
    }

    /**
     * multivariate spatial data mining<br>
     * 
     * @param data one row correspond to one data sequence (attribute)
     * @param locX x coordinate
     * @param locY y coordinate
     * @param K k nearest neighbors
     * @param alpha Renyi's alpha entropy
     * @param kNN A matrix of the k nearest neighbors (IDs, begining with zero, for each point, which order by the distance ascendantly). 
     * It can be used to pass in specific neighbors. 
     */
    public static double[] searchMultivariateLocalPatternKNUsingPermutation(double[][] data, double[] locX, double[] locY, 
            int K, float alpha, int[][] kNN) {
        // data is attribute-major: data[d][i] is attribute d of point i, so the point count comes
        // from data[0].length and the dimension from data.length. locX, locY and kNN need that
        // many entries, and K must not exceed it.
        int datasize = data[0].length;
        double[] localEntropyValues = new double[datasize];
        SimpleEdge[] distances = new SimpleEdge[datasize];
        SimplePoint [] datapoints = new SimplePoint [datasize];

        for (int i = 0; i < datasize; i++) {                                    // construct points
            datapoints[i] = new SimplePoint(i, locX[i], locY[i]);
        }

        int dim = data.length;
        // kdata is reused for every point and fully refilled before each estimate.
        double[][] kdata = new double[K][dim];
        boolean hasKNN = true;

        /* Generate permutations in advance, they are reused for every point. */
        Random rand = new Random();
        int permNum = 500;
        System.out.println("Permute dependent variabel only, #permutations = " + permNum);
        // Each row is used as an ordering of the neighbour slots 0..K-1; the rows are shared by
        // all points, so every point is tested against the same 500 shuffles.
        int [][] permOrderings = new int [permNum][K];
        for (int d = 0; d < dim; d++) {
            for (int count = 0; count < permNum; count++) {
                DataGenerator.generateRandomIntegersWithoutReplacement(permOrderings[count], rand, 0, K, K);
            }
        }        

        for (int cp = 0; cp < datasize; cp++) {
            if (cp%100 == 0) {
                System.out.print(cp + ", ");  
            }
            SimplePoint currentpoint = datapoints[cp];

            // Null rows of kNN are computed and written back into the caller's matrix; rows
            // already supplied are used as given.
            if (kNN[cp] == null) {
                kNN[cp] = new int[K];
                hasKNN = false;
            }
            if (hasKNN == false) {
                /* calculate distances */
                for (int p=0; p<datasize; p++) {
                    // The current point is among the candidates, at distance zero.
                    float tempval = (float) Point.distance(currentpoint.x, currentpoint.y, datapoints[p].x, datapoints[p].y);
                    distances[p] = new SimpleEdge(p, currentpoint, datapoints[p], tempval, null);
                }
                Arrays.sort(distances); // sort distances

                /* kNN */
                for (int i=0; i<K; i++) {
                    int id = distances[i].getDest().getId();
                    kNN[cp][i] = id;                    
                }
                hasKNN = true;
            }

            /* read pre-stored kNN's values */
            for (int i=0; i<K; i++) {
                int id = kNN[cp][i];
                for (int d = 0; d < dim; d++) {
                    kdata[i][d] = data[d][id];
                }
            }

            // The value passes through float before being standardised below.
            localEntropyValues[cp] = (float) RenyiEntropy.estimateRenyiEtnropyMV(kdata, alpha);                

            /* calculate permutation entropy values */
            double[][] perm = new double[K][dim];
            double[] permEntropyValues = new double[permNum];
            for (int i=0; i < permNum; i++) {
                for (int k = 0; k < K; k++) {
                    // Only attribute 0 is shuffled across the neighbours; attributes 1..dim-1 keep
                    // their slots, which breaks the link between attribute 0 and the rest while
                    // keeping each attribute's set of values.
                    perm[k][0] = kdata[permOrderings[i][k]][0];

                    // keep other dimensions unchanged
                    for (int d = 1; d < dim; d++) {
                        perm[k][d] = kdata[k][d]; 
                    }

                }
                permEntropyValues[i] = (float) RenyiEntropy.estimateRenyiEtnropyMV(perm, alpha);
            }

            double mean = MathUtil.getMean(permEntropyValues);
            double stddev = MathUtil.getStdDev(permEntropyValues);
            // The result is the normal CDF of the z-score, in [0, 1]; values near 0 mean the
            // observed MST sum is lower than the permuted ones. A zero standard deviation makes
            // the z-score infinite, or NaN when the difference is also zero.
            localEntropyValues[cp]=  NormalDistributionCDF.getCDF((localEntropyValues[cp] - mean)/stddev);
        }

        System.out.println();
        return localEntropyValues;
    }    

    /**
     * This method performs permutation test on the local Renyi's alpha entropy. 
     * 
     * As an extension of the globally permutation test, we compare the local entropy to pseudo distributions.
     * We generate those pseudo distributions by massive permutations. Especially we maintain the local 
     * spatial relationship to permute.
     *   
     * @param dataX first data sequence
     * @param dataY second data sequence
     * @param locX x coordinate of the locations
     * @param locY y coordinate of the locations
     * @param K -nearest neighbourhood
     * @param alpha Renyi's alpha entropy
     * @param kNN A matrix of the k nearest neighbors (IDs, begining with zero, for each point, which order by the distance ascendantly). 
     * It can be used to pass in specific neighbors. 
     * @return for each point, the normal CDF of its local entropy standardized by the permutation entropies
     */
    public static double[] searchBivariateLocalPatternKNUsingPermutation(double[]dataX, double[] dataY, 
            double[] locX, double[] locY, int K, float alpha, int[][] kNN) {
        // dataY, locX, locY and kNN need at least dataX.length entries, and K must not exceed it.
        int datasize = dataX.length;
        double[] localEntropyValues = new double[datasize];
        SimpleEdge[] distances = new SimpleEdge[datasize];
         
        SimplePoint [] datapoints = new SimplePoint [dataX.length];

        for (int i = 0; i < datasize; i++) {// construct points
            datapoints[i] = new SimplePoint(i, locX[i], locY[i]);
        }

        /* pre-allocate arrays */
        double[] kdataX = new double[K];
        double[] kdataY = new double[K];
        boolean hasKNN = true;

        /* Generate distinct permutations in advance, they are reused for every point. */
        Random rand = new Random();
        int permNum = 500; 
        System.out.println("#permutations = " + permNum);
        int [][] permOrderings = new int [permNum][K];
        
        int count = 0;
        boolean same = false;
        // Orderings are redrawn until all 500 are distinct, which needs K! ≥ 500, i.e. K ≥ 6 (5! =
        // 120); with smaller K this loop never ends.
        while (count < permNum) {
            DataGenerator.generateRandomIntegersWithoutReplacement(permOrderings[count], rand, 0, K, K);
            for (int ordering = 0; ordering < count; ordering++) {// check ordering
                same = true;
                for (int v = 0; v < K; v++) {// check each value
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
            
            // For count == 0 the comparison loop does not run and same is still false, so the
            // first ordering is always kept.
            if (same == false) {
                count ++;
            }
        }    

        double[] permA = new double[K];
        double[] permB = new double[K];
        double[] permEntropyValues = new double[permNum];
        for (int cp = 0; cp < datasize; cp++) {
            if (cp%100 == 0) {
                System.out.print(cp + ", ");  
            }
            SimplePoint currentpoint = datapoints[cp];

            if (kNN[cp] == null) {
                kNN[cp] = new int[K];
                hasKNN = false;
            }
            if (hasKNN == false) {
                /* calculate distances */
                for (int p=0; p<datasize; p++) {
                    float tempval = (float) Point.distance(currentpoint.x, currentpoint.y, datapoints[p].x, datapoints[p].y);
                    distances[p] = new SimpleEdge(p, currentpoint, datapoints[p], tempval, null);
                }
                Arrays.sort(distances); // sort distances

                /* kNN */
                for (int i=0; i<K; i++) {
                    int id = distances[i].getDest().getId();
                    kNN[cp][i] = id;
                    kdataX[i] = dataX[id];
                    kdataY[i] = dataY[id];
                }
            } else {
                /* read pre-stored kNN's values */
                for (int i=0; i<K; i++) {
                    int id = kNN[cp][i];
                    kdataX[i] = dataX[id];
                    kdataY[i] = dataY[id];
                }
            }

            localEntropyValues[cp] = (float) RenyiEntropy.estimateRenyiEtnropy(kdataX, kdataY, alpha);

            /* calculate permutation entropy values */
            for (int i=0; i < permNum; i++) {
                for (int k = 0; k < K; k++) {
                    // X stays in place and only Y is reordered, so each permutation keeps both
                    // value sets but breaks their pairing.
                    permA[k] = kdataX[k];                // A, the independent variable, stays unchanged
                    permB[k] = kdataY[permOrderings[i][k]];   // permutation on B 
                }
                permEntropyValues[i] = (float) RenyiEntropy.estimateRenyiEtnropy(permA, permB, alpha);
            }
            double mean = MathUtil.getMean(permEntropyValues);
            double stddev = MathUtil.getStdDev(permEntropyValues);
            // Same standardisation and zero-deviation behaviour as in the multivariate search.
            localEntropyValues[cp]=  NormalDistributionCDF.getCDF((localEntropyValues[cp] - mean)/stddev);
        }

        System.out.println();
        return localEntropyValues;
    }

    /**
     * This method detects patterns in multi-variate spatial data sets. 
     * 
     */
    private void detectMultivariateSpatialPatterns() {
        int datasize = 1500;
        // A fixed seed makes the generated data and the random samples repeat from run to run.
        Random rand = new Random(598328935);
        
        double[] locX = new double[datasize];
        double[] locY = new double[datasize];        
        double[] dataX = new double[datasize];
        double[] dataY = new double[datasize];

        int[][] polyXY = new int[2][];

        DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY, locX, locY, polyXY);


        // Colours pair with breaks by index, from the lowest class (index 0) to the highest.
        Color colors[] = new Color[7];
        colors[6] = new Color(33,102,172);
        colors[5] = new Color(103,169,207);
        colors[4] = new Color(209,229,240);
        colors[3] = new Color(247,247,247);
        colors[2] = new Color(253,219,199);
        colors[1] = new Color(239,138,98);
        colors[0] = new Color(178,24,43);

        float alpha = 1f;
        // The sample size is also the K of the local search, so global samples and local
        // neighbourhoods share the same N scaling.
        int[] sampleSizes = new int[] {50};
        double results[][] = new double[sampleSizes.length][];        
        showData(dataX, dataY);
        showData(locX, locY);

        int iterations = 1000;
        for (int s = 0; s < sampleSizes.length; s++) {
            results[s] = RenyiEntropy.calculatePermutationEntroy(rand, dataX, dataY, iterations, sampleSizes[s], alpha);
            System.out.print("\n*** [Iterations=" + iterations + ", samplingSize=" + sampleSizes[s] + ", alpha=" + alpha 
                    + "] ***\n\tAVG\tSDDEV\tMIN\tMAX\tTheoretical DEV\n");

            double avg = MathUtil.getMean(results[s]);
            double dev = MathUtil.getStdDev(results[s]);
            double max = MathUtil.getMax(results[s]);
            double min = MathUtil.getMin(results[s]);
            System.out.println("\t" + df.format(avg) + "\t" + df.format(dev) + "\t" + df.format(min) + "\t" + df.format(max));

            // Example: avg=2.0, dev=0.1 gives 1.0, 1.2, 1.4, 1.6, 1.8, 2.2, then 10000, which only
            // closes the top class.
            double breaks[] = new double[7];
            breaks[0] = avg - dev * 10;
            breaks[1] = avg - dev * 8;
            breaks[2] = avg - dev * 6;
            breaks[3] = avg - dev * 4;
            breaks[4] = avg - dev * 2;
            breaks[5] = avg + dev * 2;
            breaks[6] = 10000;

            double[][] localEntropy = RenyiEntropy.searchLocalPatternKN(dataX, dataY, locX, locY, sampleSizes[s], alpha);
            showEntropyData(localEntropy, breaks, colors, polyXY[0], polyXY[1]);            
        }        
    }

    /**
     * This method detects patterns in multi-variate spatial and attribute data sets. 
     * 
     */
    private void detectMultivariateSpatialPatterns_old() {
        // Same flow with three sample sizes; kOutliers only appears in the printed header.
        int datasize = 1500;
        Random rand = new Random(598328935);
        
        double[] locX = new double[datasize];
        double[] locY = new double[datasize];        
        double[] dataX = new double[datasize];
        double[] dataY = new double[datasize];

        int[][] polyXY = new int[2][];

        DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY, locX, locY, polyXY);


        Color colors[] = new Color[7];
        colors[6] = new Color(33,102,172);
        colors[5] = new Color(103,169,207);
        colors[4] = new Color(209,229,240);
        colors[3] = new Color(247,247,247);
        colors[2] = new Color(253,219,199);
        colors[1] = new Color(239,138,98);
        colors[0] = new Color(178,24,43);

        float alpha = 1;
        int kOutliers = 0;
        int[] sampleSizes = new int[] {35, 50, 75};
        double results[][] = new double[sampleSizes.length][];        
        showData(dataX, dataY);
        showData(locX, locY);

        int iterations = 1000;
        for (int s = 0; s < sampleSizes.length; s++) {
            results[s] = RenyiEntropy.calculatePermutationEntroy(rand, dataX, dataY, iterations, sampleSizes[s], alpha);
            System.out.print("\n*** [Iterations=" + iterations + ", samplingSize=" + sampleSizes[s] + ", alpha=" + alpha 
                    + ", kOutliers=" + kOutliers + "] ***\n\tAVG\tSDDEV\tMIN\tMAX\tTheoretical DEV\n");

            double avg = MathUtil.getMean(results[s]);
            double dev = MathUtil.getStdDev(results[s]);
            double max = MathUtil.getMax(results[s]);
            double min = MathUtil.getMin(results[s]);
            System.out.println("\t" + df.format(avg) + "\t" + df.format(dev) + "\t" + df.format(min) + "\t" + df.format(max));
            
            double breaks[] = new double[7];
            breaks[0] = avg - dev * 10;
            breaks[1] = avg - dev * 8;
            breaks[2] = avg - dev * 6;
            breaks[3] = avg - dev * 4;
            breaks[4] = avg - dev * 2;
            breaks[5] = avg + dev * 2;
            breaks[6] = 10000;

            double[][] localEntropy = RenyiEntropy.searchLocalPatternKN(dataX, dataY, locX, locY, sampleSizes[s], alpha);
            showEntropyData(localEntropy, breaks, colors, polyXY[0], polyXY[1]);            
        }        
    }

    /**
     * This method computes, for every pair of instances, the Euclidean distance 
     * raised to the power alpha. 
     *   
     * @param dissimilarities dissimilarities[i][j], dissimilarity measured by Euclidean distance between location i and j.
     * @param xs x coordinate of the locations
     * @param ys y coordinate of the locations
     * @param alpha Renyi's alpha entropy. 
     */
    private static void constructDissimilarityMatrix(float[][] dissimilarities, double[] xs, double[] ys, float alpha) {            
        // On a length mismatch the matrix is left untouched.
        if (xs.length != ys.length) {
            System.out.println("Two variables have different number of instances");
            return;
        }
        double mindistance = Integer.MAX_VALUE, maxdistance = Integer.MIN_VALUE;

        for (int i = 0; i < xs.length; i++) {
            // j starts at i, so the diagonal is written too: 0^alpha is 0 for alpha > 0 and 1 for
            // alpha = 0. The matrix must be at least xs.length square and holds distance^alpha,
            // not plain distance.
            for (int j = i; j < ys.length; j++) {
                dissimilarities[i][j] = (float)Math.sqrt((xs[i]-xs[j])*(xs[i]-xs[j])+(ys[i]-ys[j])*(ys[i]-ys[j]));                
                dissimilarities[i][j] = (float)Math.pow(dissimilarities[i][j], alpha);
                dissimilarities[j][i] = dissimilarities[i][j];
                if (i!=j && mindistance>dissimilarities[j][i]) mindistance = dissimilarities[j][i];
                if (i!=j && maxdistance<dissimilarities[j][i]) maxdistance = dissimilarities[j][i];
            }
        }
    }
    private void showData(double[]w, double[] h) {
        ScatterPlot plot = new ScatterPlot(w, h, 0);

        JFrame frame = new JFrame("No." + fId);
        fId++;
        frame.setSize(500, 500);
        frame.setLocation(300, 300);
        frame.getContentPane().setLayout(new GridLayout(1, 1));        
        frame.getContentPane().add(plot);
        frame.setVisible(true);
    }
    private void showData(double[]w, double[] h, double min1, double max1, double min2, double max2) {
        ScatterPlot plot = new ScatterPlot(w, h, 0, min1, min2, max1, max2);

        JFrame frame = new JFrame("No." + fId);
        fId++;
        frame.setSize(500, 500);
        frame.setLocation(300, 300);
        frame.getContentPane().setLayout(new GridLayout(1, 1));        
        frame.getContentPane().add(plot);
        frame.setVisible(true);
    }
    public static int fId = 0;
    private void showEntropyData(double[][]data, double[] breaks, Color[] colors, int[] x, int[] y) {        
        LocalEntropyMatrix plot = new LocalEntropyMatrix(data, breaks, colors, 1, 1, 8);
        plot.setPolygonToDraw(x, y);
        plot.setCircleToDraw(30, 30, 25);
        plot.setLineSegmentToDraw(60, 90, 90, 30);

        JFrame frame = new JFrame("No." + fId);
        fId++;
        frame.setSize(500, 500);
        frame.setLocation(300, 300);
        frame.getContentPane().setLayout(new GridLayout(1, 1));        
        frame.getContentPane().add(plot);
        frame.setVisible(true);       
    }

    /* search kNN */
    public static double[][] searchLocalPatternKN(double[] dataX, double[] dataY, double[] locX, double[] locY, int K, float alpha) {
        // 50×50 = 2500 estimates, each sorting distances to all points.
        final int NUM_INTERVAL = 50;  // The test area will be... (NUM_INTERVAL X NUM_INTERVAL)                                
        double[] kX = new double[K];
        double[] kY = new double[K];
        double minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, 
                maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        float[][] diss = new float[K][K];

        for (int i = 0; i < locX.length; i++) {
            if (locX[i] < minX) minX = locX[i];
            if (locX[i] > maxX) maxX = locX[i];
            if (locY[i] < minY) minY = locY[i];
            if (locY[i] > maxY) maxY = locY[i];
        }
        // Example: locations spanning 0..100 give an interval of 2; centres below start from 0,
        // not from minX/minY, so they run from (1, 1) to (99, 99).
        double intervalX = (maxX - minX) / NUM_INTERVAL;
        double intervalY = (maxY - minY) / NUM_INTERVAL;

        SimplePoint[] datapoints = new SimplePoint[dataX.length];
        for (int i = 0; i < datapoints.length; i++) {
            // These points carry attribute values as coordinates; only their ids are read back,
            // and edge lengths are the spatial distances to the grid centre.
            datapoints[i] = new SimplePoint(i, dataX[i], dataY[i]);
        }
        SimpleEdge[] distances = new SimpleEdge[dataX.length];
        double[][] localEntropy = new double[NUM_INTERVAL][NUM_INTERVAL];

        int countRow = 0, countCol = 0;
        for (int row = 1; row <= NUM_INTERVAL; row++) {
            for (int col = 1; col <= NUM_INTERVAL; col++) {
                SimplePoint gridpoint = new SimplePoint(-1, (col-0.5)*intervalX, (row-0.5)*intervalY);              // centre of the grid box

                /* calculate distance */
                for (int i = 0; i < datapoints.length; i++) {
                    float tempval = (float)Point.distance(gridpoint.x, gridpoint.y, locX[i], locY[i]);
                    distances[i] = new SimpleEdge(i, gridpoint, datapoints[i], tempval, null);
                }
                Arrays.sort(distances); // sort distances

                /* Renyi's alpha entropy estimation : Using K nearest neighboring points*/
                kX = new double[K];
                kY = new double[K];
                for (int i = 0; i < K; i++) {
                    kX[i] = dataX[distances[i].getDest().getId()];
                    kY[i] = dataY[distances[i].getDest().getId()];
                }
                float tempval = (float) RenyiEntropy.estimateRenyiEtnropy(kX, kY, alpha);
                // The first index follows y (row), the second x (col).
                localEntropy[countRow][countCol] = tempval;
                countCol ++;
            }
            countRow ++;
            countCol = 0;
        }  

        return localEntropy;
    }
    public static double[] searchLocalPatternKNInstanceByInstance(double[] dataX, double[] dataY, 
            double[] locX, double[] locY, int K, float alpha, int kOutliers, 
            boolean adjustWithUnivariateVariance, int[][] kNN, double XoverallStdDev, double YoverallStdDev) {
        // Every kNN row is recomputed and overwritten here; kNN needs at least datasize rows.
        int datasize = dataX.length;
        double[] localEntropy = new double[datasize];
        float[][] diss = new float[K][K];
        SimpleEdge[] distances = new SimpleEdge[datasize];
        SimplePoint [] datapoints = new SimplePoint [dataX.length];

        for (int i = 0; i < datasize; i++) {// construct points
            datapoints[i] = new SimplePoint(i, locX[i], locY[i]);
        }

        for (int cp = 0; cp < datasize; cp++) {
            if (cp%100 == 0) {
                System.out.print("..." + cp);  
            }
            SimplePoint currentpoint = datapoints[cp];

            /* calculate distances */
            for (int p=0; p<datasize; p++) {
                float tempval = (float) Point.distance(currentpoint.x, currentpoint.y, datapoints[p].x, datapoints[p].y);
                distances[p] = new SimpleEdge(p, currentpoint, datapoints[p], tempval, null);
            }
            Arrays.sort(distances); // sort distances

            /* kNN */
            double[] kdataX = new double[K];
            double[] kdataY = new double[K];
            kNN[cp] = new int[K];
            for (int i=0; i<K; i++) {
                int id = distances[i].getDest().getId();
                kNN[cp][i] = id;
                kdataX[i] = dataX[id];
                kdataY[i] = dataY[id];
            }               
            
            float tempval = (float) RenyiEntropy.estimateRenyiEtnropy(kdataX, kdataY, alpha);                
            
            // Each local deviation smaller than its overall one is replaced by the overall one.
            // Example with overall 1 and 1: local 0.5 and 0.8 divide by 1.0; local 0.5 and 2
            // divide by 1 × 2.
            if (adjustWithUnivariateVariance == true) {
                double stddevX = MathUtil.getStdDev(kdataX);
                double stddevY = MathUtil.getStdDev(kdataY);
                if (stddevX < XoverallStdDev)
                    stddevX = XoverallStdDev;
                if (stddevY < YoverallStdDev)
                    stddevY = YoverallStdDev;
                tempval /= (float) (stddevX * stddevY);                
            }            

            localEntropy[cp] = tempval;
        }

        System.out.println();
        return localEntropy;
    }

    private double[][] searchLocalPatternFixedNeighborhood(double[] dataX, double[] dataY,
            double[] locX, double[] locY, float alpha, int kOutliers) {
        // Centres lie at odd coordinates 1..99, giving the 50×50 grid; points closer than radius
        // 12 are the neighbourhood.
        double radius = 12;
        double[] kX = new double[500];
        double[] kY = new double[500];
        double[][] localEntropy = new double[50][50];

        int countRow = 0, countCol = 0;
        int countOfData = 0;
        for (int row = 1; row < 100; row+=2) {
            System.out.print("\n");
            for (int col = 1; col < 100; col+=2) {
                countOfData = 0;
                for (int i = 0; i < dataX.length; i++) {
                    float tempval = (float)Point.distance(col, row, locX[i], locY[i]);

                    // At most 500 points may fall within the radius of one centre; one more throws
                    // ArrayIndexOutOfBoundsException.
                    if (tempval < radius) {
                        kX[countOfData] = dataX[i];
                        kY[countOfData] = dataY[i];
                        countOfData ++;
                    }
                }

                float tempval;
                // Cells with fewer than 50 points get the fixed value 1.00001f instead of an
                // estimate.
                if (countOfData < 50) {
                    tempval = 1.00001f;
                } else {
                    double[] neighborsX = new double[countOfData];
                    double[] neighborsY = new double[countOfData];
                    System.arraycopy(kX, 0, neighborsX, 0, countOfData);
                    System.arraycopy(kY, 0, neighborsY, 0, countOfData);
                    tempval = (float) RenyiEntropy.estimateRenyiEtnropy(neighborsX, neighborsY, alpha);                
                }

                System.out.print(df.format(tempval) + "(" + countOfData + ")\t");
                localEntropy[countRow][countCol] = tempval;

                countCol ++;
            }
            countRow ++;
            countCol = 0;
        }  

        return localEntropy;
    }

    /**
     * Simulation will calculate the entropy values based on the given X and Y sequences.
     * In each simulation (iterations), samplingSize number of points will be randomly chosen
     * WITHOUT REPLACEMENT, and Renyi's alpha entropy of the sample is calculated. 
     * 
     * @param rand Random number generator
     * @param dataX data from X sequence
     * @param dataY data from Y sequence
     * @param iterations how many iterations
     * @param sampleSize how many sample records will be randomly selected WITHOUT REPLACEMENT
     * @param alpha Renyi's alpha entropy
     * @return An array of the calculated entropy values for permutations. 
     */
    public static double[] calculatePermutationEntroy(Random rand,
            double[] dataX, double[] dataY, 
            int iterations, int sampleSize, 
            float alpha) {
        double[] sampleX;
        double[] sampleY;
        double[] entropyValues = new double[iterations];
        // The id and sample buffers are reused across iterations; sampleSize must not exceed
        // dataX.length, and an entry is NaN whenever the estimator returns NaN.
        int[] sampleIds = new int[sampleSize];
        sampleX = new double[sampleSize];
        sampleY = new double[sampleSize];
        System.out.println("\n\nGenerating " + sampleSize + "samples WITHOUT REPLACEMENT for " + iterations + " itereations");
        for (int i = 0; i < iterations; i++) {// treat the index as unique record ID
            // generate random IDs WITHOUT REPLACEMENT
            DataGenerator.generateRandomIntegersWithoutReplacement(sampleIds, rand, 0, dataX.length, sampleSize);

            // populate the sample
            for (int s = 0; s < sampleSize; s++) {
                sampleX[s] = dataX[sampleIds[s]];
                sampleY[s] = dataY[sampleIds[s]];
            }

            // calculate Renyi Entropy
            entropyValues[i] = estimateRenyiEtnropy(sampleX, sampleY, alpha);
        }
        return entropyValues;
    }

    /**
     * Hierarchical Social Entropy
     */
    private static double estimateRenyiEtnropy_HSE_Hierarachical_Social_Entropy(double[] xs, double[] ys, float alpha, int kOutliers) {
        if (xs.length != ys.length) {
            System.out.println("a1.length != a2.length");
            return Double.NaN;
        }

        SpatialPoint[] pts = new SpatialPoint[xs.length];
        for (int i = 0; i < xs.length; i++) {
            // Ids here are 1-based, unlike the plain estimator.
            pts[i] = new SpatialPoint(xs[i], ys[i], i+1);            
        }
        DelaunayTriangulation dt = new DelaunayTriangulation();                   //construct Delaunay triangulation
        dt.setPoints(pts);
        SpatialEdge[] dtedges = dt.getEdges();
        GenericMST mst = new GenericMST(false);                                   //construct minimal spanning tree
        Arrays.sort(dtedges);
        mst.setEdges(dtedges, pts.length);
        GenericEdge[] mstedges = mst.getMSTEdges();

        HSESplitEdge[] hseEdges = new HSESplitEdge[mstedges.length];
        for (int i = 0; i < hseEdges.length; i++) {
            hseEdges[i] = new HSESplitEdge(mstedges[i].getLength(), i);
        }
        // The loop below walks from the last sorted edge down to index 1; edge 0 is handled
        // separately after it.
        Arrays.sort(hseEdges);
        HSENode root = new HSENode(xs.length, 0, xs.length-1);
        SplitInfo si;

        double hsEntropy = 0d, deltaH = 0d, sum = 0d;
        int cc = 1;
        double temp = 1d;
        int n = hseEdges.length;
        double removedOutlierSoFar = 0;
        // While the outlier budget kOutliers is not used up, each removed edge is weighted by the
        // entropy of the split it makes; once it is used up, edges count in full.
        for (int i = n-1; i > 0; i--) {
            cc ++;
            deltaH = hseEdges[i].getLength();

            if (removedOutlierSoFar < kOutliers) {
                si = root.splitAtRootLevel(hseEdges[i]);
                double leftPortion = si.newPercentageLeft / si.oldPercentage; 
                double rightPortion = si.newPercentageRight / si.oldPercentage; 
                // Binary entropy in bits: splitting 1 of 50 points off gives -(0.02·log2 0.02 +
                // 0.98·log2 0.98) ≈ 0.141, so that edge counts 14% and 0.859 of an outlier is
                // used; an even split gives 1 and uses none.
                hsEntropy = 0d-(leftPortion*Math.log(leftPortion) + rightPortion*Math.log(rightPortion))/Math.log(2);

                temp = hsEntropy;
                // Caps the removed share at the remaining budget: with kOutliers=1, 0.859 already
                // used and a split entropy of 0.5, temp becomes 1 - 0.141 = 0.859.
                if (1 - temp > kOutliers - removedOutlierSoFar) {
                    temp = 1 - (kOutliers - removedOutlierSoFar);
                }
            } else {
                temp = 1;
            }
            sum += temp * deltaH;
            removedOutlierSoFar += 1 - temp;
        }
        cc ++;
        // Edge 0 always counts in full; with no MST edges this index throws, so at least two
        // points are needed.
        deltaH = hseEdges[0].getLength();
        temp = 1;
        sum += temp * deltaH;
        // Here n is the number of MST edges, one less than the points; dividing by
        // (n-kOutliers)^((2-alpha)/2) is multiplying by its ((alpha-2)/2) power. Example: 49
        // edges, kOutliers=1, alpha=1 divides by √48 ≈ 6.93.
        sum /= Math.pow(n-kOutliers, (2.0 - alpha)/2.0);                    // multiplied by N^((alpha-2)/2)  

        return sum;        
    }    
}
