/*
 * Builds linear orderings of a set of 2-D points in six ways and compares them. Average-link,
 * complete-link and shared-nearest-neighbor complete-link orderings are each run, and each one is
 * also reordered by an optimal leaf ordering. Every ordering is scored on seven measures, both raw
 * and with its encoding, and shown in a Swing window. The constructor does all the work and fills
 * the shared score arrays slot by slot, using a running `count`. It then writes the raw scores to
 * a CSV, turns them into per-measure ranks, and appends those ranks too. The order of the
 * pipelines must match orderingNames, because saveScores labels each column by that array's index.
 */
package edu.sc.geography.datamining.tests;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.entropy.DataGenerator;
import edu.raltetro.geovista.datamining.ordering.EvalDataDistributionWithSS;
import edu.raltetro.geovista.datamining.ordering.EvalKeyDistributionWithMinLA;
import edu.raltetro.geovista.datamining.ordering.GenericSNN;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingAverageLink;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingSNN_CL;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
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

public class TestOrderingsAverageLink {
    /**
     * Window that gets one labelled viewer panel for each ordering that is shown.
     */
    private JFrame f = new JFrame("Ordering Comparison");

    private JPanel panel = new JPanel(new BorderLayout());

    private Random rand = new Random();

    /**
     * Column labels for the seven scores, in the same order that evaluate and evaluateEncoding
     * fill their result arrays; its length is also the third dimension of both score arrays.
     */
    private String[] measureNames =new String[] {"KSnd", "KSnn", "KSn", "SSdn", "SSd", "SSnn", "SSn"};
    
    /**
     * Column labels for the orderings; index i labels the scores stored when the constructor's
     * count equals i, so the pipelines must run in this order.
     */
    private String[] orderingNames =new String[] {"ALO","ALO_OPT", "CLO", "CLO_OPT", "SNN_CLO", "SNN_CLO_OPT"};
    
    /**
     * Neighbor count passed to every evaluator and used as k for the shared-nearest-neighbor
     * ordering and its dissimilarity matrix.
     */
    private int nn=16;
    
    /**
     * Text written at the top of the CSV on the first, non-appending save; only the generate
     * methods assign it, and the constructor's loading path calls none of them.
     */
    private String dataDesc;
    
    /**
     * When true, evaluate and evaluateEncoding print each score to standard output as a
     * tab-separated row.
     */
    private boolean printout=false;
    
    /**
     * When false, no viewer panels are built and the window opens empty.
     */
    private boolean vis=true;
    
    /**
     * Number of datasets to process; it is declared before seeds and the score arrays because
     * field initializers run in textual order and those arrays are sized from it.
     */
    private int iteration=1;
    
    /**
     * One seed per dataset, printed as the first CSV column; only the generate methods record a
     * seed here.
     */
    private long[] seeds = new long[iteration];
    
    /**
     * Indexed [dataset][ordering][measure]; it holds raw scores until the first save, after which
     * each value is replaced by its rank.
     */
    private double[][][] scores = new double[iteration][orderingNames.length][measureNames.length];
    /**
     * Same shape as scores, but filled from evaluateEncoding, which also takes each ordering's
     * encoding array.
     */
    private double[][][] scoresEncoding = new double[iteration][orderingNames.length][measureNames.length];
    /**
     * Passed to every viewer so all panels share the same vertical orientation.
     */
    private boolean upsideDown=true;
    
    /**
     * Output CSV; the first save truncates it and every later save appends to it.
     */
    private File file = new File("c:/JIIS_realdata_optordering_ALO.csv");
    
    public TestOrderingsAverageLink() {
        // GridLayout with a fixed row count adds columns as needed, so five panels lay out as two
        // rows of three.
        f.getContentPane().setLayout(new GridLayout(2,2));
    
      
        for (int dataset=0;dataset<iteration;dataset++){
            // Returns coordinates dimension-first, as [2][numberOfPoints].
            float[][] tempdata = loadRealData(dataset);

            // Fixed to true, so the panel for the shared-nearest-neighbor ordering is skipped
            // further down.
            boolean realdata=true;
         
            
            // transpose from [dimension][point] to [point][dimension]
            double[][] reverseddata=new double[tempdata[0].length][tempdata.length];
            for (int i = 0; i < tempdata.length; i++) {
                for (int k = 0; k < tempdata[0].length; k++) {
                    // For example, tempdata[1][5], the y value of point 5, becomes
                    // reverseddata[5][1]; every ordering and evaluator below expects this
                    // one-row-per-point layout.
                    reverseddata[k][i]=tempdata[i][k];
                }
            }
            
            
            // Slot index into the ordering dimension of both score arrays; it is incremented right
            // after each pipeline stores its scores.
            int count=0;
            Date date = new Date();

            long start= date.getTime();
            
            
            // Full n by n Euclidean matrix with both halves and a zero diagonal, stored as floats
            // (1000 points take 4,000,000 bytes); the first two optimal leaf reorderings use it
            // before it is replaced.
            float[][] diss = new float[reverseddata.length][reverseddata.length];
            for (int i = 0; i < reverseddata.length; i++) {
                for (int k = 0; k < reverseddata.length; k++) {

                    diss[i][k]=(float) MathUtil.getEuclideanDistance(reverseddata[i], reverseddata[k]);
                }
                
            }
            
            date = new Date();
            // Restarting the clock here keeps the distance-matrix time out of the elapsed
            // milliseconds printed for the average-link ordering.
            start= date.getTime();   
            LinearOrderingAverageLink alo = new LinearOrderingAverageLink();
            alo.setData(reverseddata);
            
            
            date = new Date();
            
            System.out.println("\n"+(date.getTime()-start));
            // Each ordered edge is copied into SpatialPoints that keep the point ids. All points
            // are red, except the origin of the first edge (green) and the destination of the last
            // edge (yellow), which mark where the ordering starts and ends. With one edge only the
            // green mark is set, because the else-if is never reached.
            SimpleEdge[] sedges=alo.getOrderredEdges();
            SpatialEdge[] edges = new SpatialEdge[sedges.length];
            for (int i = 0; i < edges.length; i++) {
                SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y, sedges[i].getOrg().getId());
                SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y, sedges[i].getDest().getId());
                po.color = Color.red;
                pd.color = Color.red;
                if (i == 0) {
                    po.color = Color.green.brighter();
                } else if (i == edges.length - 1) {
                    pd.color = Color.yellow;
                }
                edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
            }
          
            // Slot 0 holds the ALO row; the stored array has seven entries, one per measure.
            scores[dataset][count]=evaluate(reverseddata,alo.getOrderingResult(),alo.getOrderingMethodName(), nn,printout);
            // Same ordering scored again, this time with the encoding that comes with the
            // ordering.
            scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,alo.getOrderingResult(), alo.getEncodingResult(),nn,printout);
          count++;
            
            if (vis) {
                SpatialEdgeViewer ev = new SpatialEdgeViewer();

                ev.setUpsidedown(upsideDown);
                ev.setEdges(edges);
                // The panel field is replaced by a new panel for each ordering, so the field only
                // ever refers to the most recent one.
                panel = new JPanel(new BorderLayout());
                panel.add(new JLabel(" " + alo.getOrderingDesc() + " (ALO)"), BorderLayout.NORTH);
                panel.add(ev, BorderLayout.CENTER);
          
                f.getContentPane().add(panel);
            }
            
            
            date = new Date();
            
            start= date.getTime();   
            OptimalLeafOrdering optalo= new OptimalLeafOrdering();
            // Ordering and encoding are taken out before alo is cleared, so the ordering object
            // can be collected while the reordering runs.
            int[] aloordering=alo.getOrderingResult();
            double[] aloencoding=alo.getEncodingResult();
            alo=null;
            // Reorders the average-link result using the Euclidean matrix; the last argument is
            // the label that names this variant.
            optalo.setData(aloordering,aloencoding,reverseddata,diss,"ALO");
            date = new Date();
            System.out.println("\n"+(date.getTime()-start));
            
            sedges=optalo.getOrderredEdges();
            edges = new SpatialEdge[sedges.length];
            for (int i = 0; i < edges.length; i++) {
                SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y, sedges[i].getOrg().getId());
                SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y, sedges[i].getDest().getId());
                po.color = Color.red;
                pd.color = Color.red;
                if (i == 0) {
                    po.color = Color.green.brighter();
                } else if (i == edges.length - 1) {
                    pd.color = Color.yellow;
                }
                edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
            }
            
            
            scores[dataset][count]=evaluate(reverseddata,optalo.getOrderingResult(),optalo.getOrderingMethodName(), nn, printout);
            scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,optalo.getOrderingResult(), optalo.getEncodingResult(), nn,printout);
            count++;

            if (vis) {
                SpatialEdgeViewer ev = new SpatialEdgeViewer();
          
                ev.setUpsidedown(upsideDown);
                ev.setEdges(edges);
                panel = new JPanel(new BorderLayout());
                panel.add(new JLabel(" " +optalo.getOrderingDesc()), BorderLayout.NORTH);
                panel.add(ev, BorderLayout.CENTER);
          
                f.getContentPane().add(panel);
            }
          
            
          
            date = new Date();
            
            start= date.getTime();   
            
           // Complete-link ordering of the same points, built from scratch rather than from the
           // earlier results.
           LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
           clo.setData(reverseddata);
            date = new Date();
           
            System.out.println("\n"+(date.getTime()-start));
            
            sedges=clo.getOrderredEdges();
            edges = new SpatialEdge[sedges.length];
            for (int i = 0; i < edges.length; i++) {
                SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y, sedges[i].getOrg().getId());
                SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y, sedges[i].getDest().getId());
                po.color = Color.red;
                pd.color = Color.red;
                if (i == 0) {
                    po.color = Color.green.brighter();
                } else if (i == edges.length - 1) {
                    pd.color = Color.yellow;
                }
                edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
            }   
            
            scores[dataset][count]=evaluate(reverseddata,clo.getOrderingResult(),clo.getOrderingMethodName(), nn,printout);
            scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,clo.getOrderingResult(), clo.getEncodingResult(),nn,printout);
          count++;
            
            if (vis) {
                SpatialEdgeViewer ev = new SpatialEdgeViewer();

                ev.setUpsidedown(upsideDown);
                ev.setEdges(edges);
                panel = new JPanel(new BorderLayout());
                panel.add(new JLabel(" " + clo.getOrderingDesc() + " (CLO)"), BorderLayout.NORTH);
                panel.add(ev, BorderLayout.CENTER);
          
                f.getContentPane().add(panel);
            }
       
            
            date = new Date();
            
            start= date.getTime();   
            
            OptimalLeafOrdering optclo= new OptimalLeafOrdering();
            // Uses the same Euclidean matrix as the average-link reordering, so the two reordered
            // variants are compared on equal distances.
            optclo.setData(clo.getOrderingResult(),clo.getEncodingResult(),reverseddata,diss,"CLO");
            date = new Date();
            
            System.out.println("\n"+(date.getTime()-start));
       
            
            sedges=optclo.getOrderredEdges();
            edges = new SpatialEdge[sedges.length];
            for (int i = 0; i < edges.length; i++) {
                SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y, sedges[i].getOrg().getId());
                SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y, sedges[i].getDest().getId());
                po.color = Color.red;
                pd.color = Color.red;
                if (i == 0) {
                    po.color = Color.green.brighter();
                } else if (i == edges.length - 1) {
                    pd.color = Color.yellow;
                }
                edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
            }
            scores[dataset][count]=evaluate(reverseddata,optclo.getOrderingResult(),optclo.getOrderingMethodName(), nn,printout);
            scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,optclo.getOrderingResult(), optclo.getEncodingResult(),nn,printout);
          count++;
            
            if (vis) {
                SpatialEdgeViewer ev = new SpatialEdgeViewer();
          
                ev.setUpsidedown(upsideDown);
                ev.setEdges(edges);
                panel = new JPanel(new BorderLayout());
                panel.add(new JLabel(" " +optclo.getOrderingDesc()), BorderLayout.NORTH);
                panel.add(ev, BorderLayout.CENTER);
          
                f.getContentPane().add(panel);
            }
            
          
           // Equal to nn, so the shared-nearest-neighbor ordering and the evaluators use the same
           // neighborhood size.
           int knn=nn;
           date = new Date();
           
           start= date.getTime();   
            
            LinearOrderingSNN_CL snn=new LinearOrderingSNN_CL(knn);
            
       
            snn.setData(reverseddata);
            date = new Date();
            
            System.out.println("\n"+(date.getTime()-start));
            
            sedges=snn.getOrderredEdges();
            edges = new SpatialEdge[sedges.length];
            for (int i = 0; i < edges.length; i++) {
                SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y, sedges[i].getOrg().getId());
                SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y, sedges[i].getDest().getId());
                po.color = Color.red;
                pd.color = Color.red;
                if (i == 0) {
                    po.color = Color.green.brighter();
                } else if (i == edges.length - 1) {
                    pd.color = Color.yellow;
                }
                edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
            }   
            scores[dataset][count]=evaluate(reverseddata,snn.getOrderingResult(),snn.getOrderingMethodName(), nn,printout);
            scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,snn.getOrderingResult(), snn.getEncodingResult(),nn,printout);
           count++;
            
            // Because realdata is true, this panel is not added, and the window shows five panels
            // for six orderings.
            if (vis && !realdata) {
                SpatialEdgeViewer ev = new SpatialEdgeViewer();

                ev.setUpsidedown(upsideDown);
                ev.setEdges(edges);
                panel = new JPanel(new BorderLayout());
                panel.add(new JLabel(" " + snn.getOrderingDesc()), BorderLayout.NORTH);
                panel.add(ev, BorderLayout.CENTER);
          
                f.getContentPane().add(panel);
            }
            
            
            date = new Date();
            
            start= date.getTime();   
            
            OptimalLeafOrdering optsnnclo= new OptimalLeafOrdering();
            // From here diss holds shared-nearest-neighbor dissimilarities with knn neighbors
            // instead of Euclidean distances. Doing this after the two earlier reorderings keeps
            // those on the Euclidean matrix; moving this line up would change their results.
            diss=GenericSNN.getSnnDissimilarityMatrix(reverseddata, knn);
            optsnnclo.setData(snn.getOrderingResult(), snn.getEncodingResult(),reverseddata, diss,"SNN_CLO");
            date = new Date();
            
            System.out.println("\n"+(date.getTime()-start));
       
            
            sedges=optsnnclo.getOrderredEdges();
            edges = new SpatialEdge[sedges.length];
            for (int i = 0; i < edges.length; i++) {
                SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y, sedges[i].getOrg().getId());
                SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y, sedges[i].getDest().getId());
                po.color = Color.red;
                pd.color = Color.red;
                if (i == 0) {
                    po.color = Color.green.brighter();
                } else if (i == edges.length - 1) {
                    pd.color = Color.yellow;
                }
                edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
            }
            
            scores[dataset][count]=evaluate(reverseddata,optsnnclo.getOrderingResult(),optsnnclo.getOrderingMethodName(), nn, printout);
            scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,optsnnclo.getOrderingResult(), optsnnclo.getEncodingResult(), nn,printout);
          count++;

            if (vis) {
                SpatialEdgeViewer ev = new SpatialEdgeViewer();
          
                ev.setUpsidedown(upsideDown);
                ev.setEdges(edges);
                panel = new JPanel(new BorderLayout());
                panel.add(new JLabel(" " +optsnnclo.getOrderingDesc()), BorderLayout.NORTH);
                panel.add(ev, BorderLayout.CENTER);
          
                f.getContentPane().add(panel);
            }
      
            
        }
        
        // The window opens only after every ordering has been computed and scored, so the
        // constructor's run time is paid before anything is shown.
        f.setSize(1200, 800);
        f.setVisible(true);
        
        // With append false the file is truncated and starts with dataDesc; this writes the raw
        // scores.
        saveScores(seeds,scores,orderingNames,measureNames,file,false);
        
        // replace raw scores by their rank among the orderings, per measure
        SortableNumberWithID[] nums =new SortableNumberWithID[orderingNames.length];
        for (int i = 0; i < nums.length; i++) {
            // One reusable holder per ordering; setValueAndID overwrites each holder before every
            // sort, so nothing carries over between measures.
            nums[i]=new SortableNumberWithID();
        }
        
        for (int d = 0; d < iteration; d++) {
           
               for (int m = 0; m < measureNames.length; m++) {
                   for (int o = 0; o < nums.length; o++) {
                      // Each holder keeps the ordering index as its id, so the sorted position can
                      // be written back to the right row.
                      nums[o].setValueAndID(scores[d][o][m], o);
                   }
                   Arrays.sort(nums);
                   for (int i = 0; i < nums.length; i++) {
                     // The 1-based position after sorting becomes the score. For example, if
                     // ordering 3 sorts first for measure m, scores[d][3][m] becomes 1. Which end
                     // counts as first depends on SortableNumberWithID's ordering.
                     scores[d][nums[i].getId()][m]=i+1;
                     
                }
             }
        }
        // Appends the rank table below the raw table.
        saveScores(seeds,scores,orderingNames,measureNames,file,true);
        // Raw encoding scores are saved here, before the loop below overwrites them with ranks.
        saveScores(seeds,scoresEncoding,orderingNames,measureNames,file,true);
        
        
        // A fresh set of holders for ranking the encoding scores; it works the same way as the
        // loop above.
        nums =new SortableNumberWithID[orderingNames.length];
        for (int i = 0; i < nums.length; i++) {
            nums[i]=new SortableNumberWithID();
        }
        
        
        for (int d = 0; d < iteration; d++) {
            
            for (int m = 0; m < measureNames.length; m++) {
                for (int o = 0; o < nums.length; o++) {
                    nums[o].setValueAndID(scoresEncoding[d][o][m], o);
                }
                Arrays.sort(nums);
                for (int i = 0; i < nums.length; i++) {
                    scoresEncoding[d][nums[i].getId()][m]=i+1;
                   
                }
            }
        }
        // Appends the encoding ranks, so the file ends up with four blocks: raw scores, their
        // ranks, raw encoding scores and their ranks.
        saveScores(seeds,scoresEncoding,orderingNames,measureNames,file,true);
        
    }
    
    

    /**
     * Writes one block of the CSV. When append is false the block starts with dataDesc; when it is
     * true, with two blank lines. Next come a header row ("Seed" plus one ordering_measure column
     * per pair, grouped by ordering, so 6 orderings by 7 measures give 42 columns), one row per
     * dataset, two blank lines, and a summary table of per-ordering means. Any exception is
     * printed and the block is abandoned.
     */
    private void saveScores(long[] seeds2, double[][][] scores2, String[] orderingNames2, String[] measureNames2, File file2,boolean append) {
     
        PrintWriter exportFile;
  
        try {
            exportFile = new PrintWriter(new FileOutputStream(file2,append));
            // Printed as soon as the stream opens, before anything is written.
            System.out.println("File saved to \t\t" + file2);
           
            
            if (append) {
                exportFile.println();
                exportFile.println();
            }else{
                exportFile.print(dataDesc);
                exportFile.println();
            }
            
            exportFile.print("Seed");
            for (int s = 0; s < orderingNames2.length; s++) {
                for (int m = 0; m < measureNames2.length; m++) {
                    exportFile.print("," + orderingNames2[s]+"_"+measureNames2[m]);
                }
            }
            exportFile.println();
            
            for (int d=0;d<scores2.length;d++) {
                // Needs seeds2 to have at least as many entries as scores2 has datasets.
                exportFile.print(seeds2[d]);
                for (int o = 0; o < orderingNames2.length; o++) {
                    for (int m = 0; m < measureNames2.length; m++) {
                        exportFile.print("," + scores2[d][o][m]);
                    }
                }
                exportFile.println();
            }
            
            exportFile.println();
            exportFile.println();
            
            
            double[][] averaged=new double[scores2[0].length][scores2[0][0].length];
            // Holds one value per dataset for the current ordering and measure cell, and is reused
            // for every cell.
            double[] values=new double[scores2.length];
            
            
            exportFile.print("Ordering");
            for (int m = 0; m < measureNames2.length; m++) {
                exportFile.print("," + measureNames2[m]);
            }
            exportFile.println();
            
            for (int o = 0; o < orderingNames2.length; o++) {
                exportFile.print(orderingNames2[o]);
                
                for (int m = 0; m < measureNames2.length; m++) {
                    
                    for (int d = 0; d < values.length; d++) {
                            values[d] = scores2[d][o][m];
                        }
                        
                        // Mean across datasets; with iteration set to 1 it equals the single
                        // score.
                        double avg=MathUtil.getMean(values);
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
     * Returns seven scores in measureNames order. The first three come from evaluateWithMinLA_NN
     * with mode 0, 1 and 2. The last four come from EvalDataDistributionWithSS.evaluate with the
     * parameter pairs (22,1), (22,2), (11,1) and (11,2). Each score is narrowed to float before it
     * is stored, so the doubles returned carry only float precision.
     */
    public static double[] evaluate(double[][] data, int[] ordering,String orderName, int nn, boolean printout) {
        
        EvalKeyDistributionWithMinLA evMinLA=new EvalKeyDistributionWithMinLA();
        
        int count=0;
        // The size must stay equal to measureNames.length; adding a measure means adding a call
        // here and a label there.
        double[] scores = new double[7];
        
        float score= (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn, 0, data, ordering);
        scores[count]=score;
        count++;
        if (printout) {
            // The leading newline starts a new printed row for each ordering, and the following
            // scores are tab-separated on that row.
            System.out.print("\n"+score+"\t");
        }
        
        score= (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn, 1, data, ordering);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        
        score= (float) EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn, 2, data, ordering);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        
        EvalDataDistributionWithSS evSS = new EvalDataDistributionWithSS();
        // The data array comes last here, unlike the key-distribution calls above, where it comes
        // before the ordering.
        score= (float) EvalDataDistributionWithSS.evaluate(nn, ordering, 22,1, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        score= (float) EvalDataDistributionWithSS.evaluate(nn, ordering, 22,2, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        score= (float) EvalDataDistributionWithSS.evaluate(nn, ordering, 11,1, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        score= (float) EvalDataDistributionWithSS.evaluate(nn, ordering, 11,2, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
      
        return scores;

    }

    /**
     * Follows the same seven-step layout as evaluate but calls the encoding variants, which also
     * take the ordering's encoding array; the resulting array lines up column for column with
     * evaluate's.
     */
    public static double[] evaluateEncoding(double[][] data, int[] ordering,double[] encoding, int nn, boolean printout) {
        
        EvalKeyDistributionWithMinLA evMinLA=new EvalKeyDistributionWithMinLA();
        
        int count=0;
        double[] scores = new double[7];
        
        float score= (float) EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(nn, 0, data, ordering,encoding);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print("\n"+score+"\t");
        }
        
        score= (float) EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(nn, 1, data, ordering,encoding);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        
        score= (float) EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(nn, 2, data, ordering,encoding);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        
        EvalDataDistributionWithSS evSS = new EvalDataDistributionWithSS();
        // The argument order here is neighbor count, the two parameters, ordering, encoding and
        // data, which differs from evaluate's call.
        score= (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 22,1, ordering,encoding, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        score= (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 22,2, ordering,encoding, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        score= (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 11,1, ordering,encoding, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        score= (float) EvalDataDistributionWithSS.evaluateEncoding(nn, 11,2, ordering,encoding, data);
        scores[count]=score;
        count++;
        if (printout) {
            System.out.print(score+"\t");
        }
        
        
        return scores;

    }
    
    /**
     * Rotates the points with indices from startIndex_incl up to, but not including, endIndex_excl
     * by angle radians about (meanX, meanY), overwriting x and y in place. For example, angle π/2
     * about (50,50) moves (60,50) to (50,60). x and y must each have at least one element, because
     * both points are first set from index 0, even when the range is empty.
     */
    public void transform2DData(double[] x, double[] y, int startIndex_incl, int endIndex_excl,double meanX, double meanY, double angle) {
        AffineTransform transform = new AffineTransform();
        transform.setToRotation(angle, meanX, meanY);

        Point2D poriginal = new Point2D.Double(x[0], y[0]);
        Point2D ptransformed = new Point2D.Double(x[0], y[0]);

        for (int i = startIndex_incl; i < endIndex_excl; i++) {
            poriginal.setLocation(x[i], y[i]);
            // Transforming into a reused destination point avoids creating a new object for each
            // index.
            transform.transform(poriginal, ptransformed);

            x[i] = ptransformed.getX();
            y[i] = ptransformed.getY();
        }
    }
    
    /**
     * Draws a new seed from rand, reseeds rand with it and records it in seeds, so the printed
     * seed reproduces the whole dataset. It then fills four Gaussian clusters into index ranges
     * 0–100, 100–200, 200–300 and 300–500. Each range is rotated about (50,50) by its own random
     * angle in [0, π/2).
     */
    private double[][] generateClusteredData(int datasetID) {
        
        
        dataDesc="\nData Description: total points= 500, Four Gussian clusters (one has more points and bigger, one is elongated, one is smaller circle, one is any), NO noise. neighbors = "+nn +"\n";
        
        double[][] tempdata = new double[2][500];

        // data generation using fixed seeds
        long seed=rand.nextLong();
        System.out.print("\n"+seed+"\t");
        rand.setSeed(seed);
        seeds[datasetID]=seed;
        
              
        // data generation
        double x = rand.nextDouble() * 100.0;
        double y = rand.nextDouble() * 100.0;
        // Standard deviation between 2 and 20 on each axis, chosen independently for x and y.
        double xStddev = (rand.nextDouble() * 0.18 + 0.02) * 100.0;
        double yStddev = (rand.nextDouble() * 0.18 + 0.02) * 100.0;
        DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1], 0, 100, x, y, xStddev, yStddev);
        
        double angle = (rand.nextDouble()*Math.PI)/2.0; 
        transform2DData(tempdata[0],tempdata[1],0,100,50,50,angle);

        x = rand.nextDouble() * 80.0 + 10.0;
        y = rand.nextDouble() * 80.0 + 10.0;
        // x spread is 2 to 10 and y spread is 10 to 40, so this cluster starts out stretched along
        // y before it is rotated.
        xStddev = (rand.nextDouble() * 0.08 + 0.02) * 100.0;
        yStddev = (rand.nextDouble() * 0.3 + 0.1) * 100.0;
        DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1], 100, 100, x, y, xStddev, yStddev);
        
        angle = (rand.nextDouble()*Math.PI)/2.0; 
        transform2DData(tempdata[0],tempdata[1],100,200,50,50,angle);

        x = rand.nextDouble() * 100.0;
        y = rand.nextDouble() * 100.0;
        xStddev = (rand.nextDouble() * 0.05 + 0.05) * 100.0;
        // Equal spreads of 5 to 10 on both axes give a round cluster.
        yStddev = xStddev;
        DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1], 200, 100, x, y, xStddev, yStddev);

        angle = (rand.nextDouble()*Math.PI)/2.0; 
        transform2DData(tempdata[0],tempdata[1],200,300,50,50,angle);
        
        x = rand.nextDouble() * 100.0;
        y = rand.nextDouble() * 100.0;
        xStddev = (rand.nextDouble() * 0.1 + 0.1) * 100.0;
        yStddev = (rand.nextDouble() * 0.1 + 0.1) * 100.0;
        // The range arguments (300, 200) match the rotation range 300 to 500 below, so this
        // cluster holds 200 of the 500 points.
        DataGenerator.generateGaussianClusters(rand, tempdata[0], tempdata[1], 300, 200, x, y, xStddev, yStddev);
        
        angle = (rand.nextDouble()*Math.PI)/2.0; 
        transform2DData(tempdata[0],tempdata[1],300,500,50,50,angle);

        double minX = MathUtil.getMin(tempdata[0]);
        double maxX = MathUtil.getMax(tempdata[0]);

        double minY = MathUtil.getMin(tempdata[1]);
        double maxY = MathUtil.getMax(tempdata[1]);
       
        
        return tempdata;
    }

    /**
     * Records a fresh seed the same way as generateClusteredData, then fills all 500 slots from
     * one generator call with bounds 0 to 100 passed for both axes.
     */
    private double[][] generateRandomData(int datasetID) {
        
        
        dataDesc="\nData Description: total points= 500, random points. neighbors = "+nn +"\n";
        
        double[][] tempdata = new double[2][500];

        // data generation using fixed seeds
        long seed=rand.nextLong();
        System.out.print("\n"+seed+"\t");
        rand.setSeed(seed);
        seeds[datasetID]=seed;
        
        
        DataGenerator.generateRandomData(rand, tempdata[0], tempdata[1], 0, 500, 0, 100,0,100);
        
       
        
        return tempdata;
    }
    
    

    /**
     * Builds a 24 by 24 grid, which gives 576 points, with x taken from the column index and y
     * from the row index, and then shuffles the point order.
     */
    private double[][] generateRegularData(int datasetID) {
        
        dataDesc="\nData Description: total points= 500, REGULARLY spaced points. neighbors = "+nn +"\n";
        
        double[][] tempdata = new double[2][24*24];
        
        int count=0;
        for (int i = 0; i < 24; i++) {
            for (int k = 0; k < 24; k++) {
                tempdata[1][count]=i;
                tempdata[0][count]=k;
                count++;
            }
           
        }
        
        // shuffle the grid points by random pairwise swaps
        Random r = new Random();
        for (int i = 0; i < 1000; i++) {
            int d1 = r.nextInt(tempdata[0].length);
            int d2 = r.nextInt(tempdata[0].length);
            // Swaps where both indices are equal are skipped; the x and y values move together, so
            // each grid point stays whole.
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
     * Reads the CSV and parses columns 0 and 1 of each row as floats into a [2][rowCount] array;
     * Float.valueOf throws NumberFormatException on any cell that is not a number. The returned
     * array is dimension-first, and the caller transposes it.
     */
    private static float[][] loadRealData( int datasetID) {
        File f= new File("G:/user/_Research/_papers_in_progress/2005.12-JIIS/data/US_Cities/us_cities_48states_albers_equal_area_XY.csv");
        ReadCSVFile csv = new ReadCSVFile(f,true);
        float[][] tempdata = new float[2][csv.rowCount];
        for (int i = 0; i < tempdata[0].length; i++) {
            tempdata[0][i]=Float.valueOf(csv.values[i][0]);
            tempdata[1][i]=Float.valueOf(csv.values[i][1]);
        }
        double[][] reverseddata=new double[tempdata[0].length][tempdata.length];
        for (int i = 0; i < tempdata.length; i++) {
            for (int k = 0; k < tempdata[0].length; k++) {
                reverseddata[k][i]=tempdata[i][k];
            }
        }
        return tempdata;

    }

    
    /**
     * Creating the object runs the whole benchmark, writes the CSV and opens the window.
     */
    public static void main(String[] args) {
        new TestOrderingsAverageLink();
    }
}
