/*
 * Builds synthetic two-dimensional point sets of four Gaussian clusters, runs eight linear
 * orderings on each, and scores every ordering with seven measures, once on its index order and
 * once on its numeric encoding. Data flows from generateClusteredData through a transpose into
 * each ordering's setData, then through evaluate and evaluateEncoding into score arrays indexed by
 * dataset, ordering and measure. The shared fields seeds and dataDesc are filled by the generator
 * and read by saveScores, so generation must run before the first save. Each ordering's edge path
 * is drawn in a 2 by 4 Swing grid, and raw scores and then per-measure ranks are written to one
 * CSV file.
 */
package edu.raltetro.geovista.datamining.test;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.entropy.DataGenerator;
import edu.raltetro.geovista.datamining.ordering.EvalDataDistributionWithSS;
import edu.raltetro.geovista.datamining.ordering.EvalKeyDistributionWithMinLA;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingHilbertCurve;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingMST;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingMorton;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingSNN_CL;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingSNN_MST;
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

public class TestOrderings {
	private JFrame f =new JFrame("Ordering Comparison");
	private JPanel panel=new JPanel(new BorderLayout());
	private Random rand;
	/**
	 * Column labels for the seven values that evaluate and evaluateEncoding return, in the same
	 * order; the length must stay 7 to match those fixed-size arrays.
	 */
	private String[] measureNames=new String[]{"KSdw","KSnw","KS","SSdnw","SSd","SSnnw","SSn"};	
	/**
	 * Row labels in the exact order the constructor runs the orderings, because the running
	 * counter count is the ordering index into the score arrays.
	 */
	private String[] orderingNames=new String[]{"MOR","HIL","SAM","MST","MST1.2","SNN_MST","CLO","SNN_CLO"};
	private File file=new File("G:/_Research/_work_in_progress/2005_12_JIIS/data/scores_ordering_and_encoding_RANDOM.csv");
	/**
	 * Neighbour count passed to every evaluation call and to both shared-nearest-neighbour
	 * orderings.
	 */
	private int nn = 16;
	private String dataDesc;
	private boolean printout=true;
	private boolean vis=true; 
	/**
	 * Number of generated datasets; seeds and both score arrays are sized from it, so it must be
	 * declared before them for field initialisation to see its value.
	 */
	private int iteration=1;;
	private long[] seeds=new long[iteration];
	private double[][][] scores=new double[iteration][orderingNames.length][measureNames.length];
	private double[][][] scoresEncoding=new double[iteration][orderingNames.length][measureNames.length];
	public TestOrderings() {
		rand=new Random();
		// Eight cells, one per ordering panel, filled row by row in the order the panels are added
		// below.
		f.getContentPane().setLayout(new GridLayout(2,4));
		for (int dataset=0;dataset<iteration;dataset++) { 
			double[][] tempdata=generateClusteredData(dataset);
			// Generators return coordinate-major arrays, [2][500], while the orderings take
			// point-major ones, so this transposes to [500][2], each row holding one point's x and
			// y.
			double[][] reverseddata=new double[tempdata[0].length][tempdata.length];
			for (int i=0;i<tempdata.length;i++) {
				for (int k=0;k<tempdata[0].length;k++) {
					reverseddata[k][i]=tempdata[i][k];
				}
			}
			
			// Advanced after every ordering, so it runs 0 to 7 and keys both score arrays in step
			// with orderingNames.
			int count=0;
			LinearOrderingMorton morton = new LinearOrderingMorton();
			morton.setData(reverseddata);
			SpatialEdge[] edges = morton.getOrderredEdges();
			SpatialEdgeViewer ev = new SpatialEdgeViewer();
			
			// Ordering result and encoding come from the same ordering object, so both score rows
			// describe one run on the same transposed data.
			scores[dataset][count]= evaluate(reverseddata,morton.getOrderingResult(),"MOR",nn,printout);
			scoresEncoding[dataset][count]= evaluateEncoding(reverseddata,morton.getOrderingResult(),morton.getEncodingResult(),nn,printout);

			count++;
			if (vis){
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Morton Ordering (MOR)"),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
			}
			
			LinearOrderingHilbertCurve hilbert = new LinearOrderingHilbertCurve();
			hilbert.setData(reverseddata);
			edges = hilbert.getOrderredEdges();
			scores[dataset][count]= evaluate(reverseddata,hilbert.getOrderingResult(),"HIL",nn,printout);
			scoresEncoding[dataset][count]= evaluateEncoding(reverseddata,hilbert.getOrderingResult(),hilbert.getEncodingResult(),nn,printout);
			count++;
			if (vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" Hilbert Curve Ordering (HIL)"),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
			}
			
			SammonMap2OrderedPoints sam = new SammonMap2OrderedPoints();
			sam.setData(reverseddata);
			edges = sam.getOrderredEdges();
			scores[dataset][count]= evaluate(reverseddata,sam.getOrderingResult(),"SAM",nn,printout);
			scoresEncoding[dataset][count]= evaluateEncoding(reverseddata,sam.getOrderingResult(),sam.getEncodingResult(),nn,printout);
			count++;
			if (vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel("Sammon Mapping and Ordering (SAM)"),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
			}
			
			LinearOrderingMST mst = new LinearOrderingMST();
			mst.setData(reverseddata);
			// The MST orderings return SimpleEdge, which the viewer cannot take, so each edge is
			// copied into a SpatialEdge with the same coordinates, ids and length.
			SimpleEdge[] sedges = mst.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i=0;i<edges.length;i++){
				SpatialPoint po= new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y,sedges[i].getOrg().getId());
				SpatialPoint pd= new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y,sedges[i].getDest().getId());
				po.color=Color.red;
				pd.color=Color.red;
				// Colours mark the path ends: first origin green, last destination yellow, all
				// other endpoints red. With a single edge only the green start is set, because the
				// else branch is skipped when i is 0.
				if (i==0) po.color=Color.green;
				else if (i==(edges.length-1)) pd.color=Color.yellow;
				edges[i]= new SpatialEdge(po,pd, sedges[i].getLength());
			}
			scores[dataset][count]= evaluate(reverseddata,mst.getOrderingResult(),"MST",nn,printout);
			scoresEncoding[dataset][count]= evaluateEncoding(reverseddata,mst.getOrderingResult(),mst.getEncodingResult(),nn,printout);
			count++;
			if (vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" MST Ordering (factor=1.0)"),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
			}
			
			
			// Same ordering with factor 1.2 instead of the default; its copied edges keep the
			// default point colour since no colour is assigned here.
			mst = new LinearOrderingMST(1.2f);
			mst.setData(reverseddata);
			sedges = mst.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i=0;i<edges.length;i++){
				SpatialPoint po= new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y,sedges[i].getOrg().getId());
				SpatialPoint pd= new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y,sedges[i].getDest().getId());
				edges[i]= new SpatialEdge(po,pd, sedges[i].getLength());
			}
			scores[dataset][count]= evaluate(reverseddata,mst.getOrderingResult(),"MST1.2",nn,printout);
			scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,mst.getOrderingResult(),mst.getEncodingResult(),nn,printout);
			count++;
			if (vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" MST Ordering (factor=1.2)"),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
			}
			
	
			LinearOrderingSNN_MST snn_mst = new LinearOrderingSNN_MST(nn);
			snn_mst.setData(reverseddata);
			sedges = snn_mst.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i=0;i<edges.length;i++){
				SpatialPoint po= new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y,sedges[i].getOrg().getId());
				SpatialPoint pd= new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y,sedges[i].getDest().getId());
				edges[i]= new SpatialEdge(po,pd, sedges[i].getLength());
			}
			// This ordering and the two after it supply their own method name and description, so
			// their labels and printed names come from the objects, not from orderingNames.
			scores[dataset][count]= evaluate(reverseddata,snn_mst.getOrderingResult(),snn_mst.getOrderingMethodName(),nn,printout);
			scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,snn_mst.getOrderingResult(),snn_mst.getEncodingResult(),nn,printout);
			count++;
			if (vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + snn_mst.getOrderingDesc()),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
			}
			
			
			LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
			clo.setData(reverseddata);
			sedges = clo.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i=0;i<edges.length;i++){
				SpatialPoint po= new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y,sedges[i].getOrg().getId());
				SpatialPoint pd= new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y,sedges[i].getDest().getId());
				edges[i]= new SpatialEdge(po,pd, sedges[i].getLength());
			}
			scores[dataset][count]= evaluate(reverseddata,clo.getOrderingResult(),clo.getOrderingMethodName(),nn,printout);
			scoresEncoding[dataset][count]=evaluateEncoding(reverseddata,clo.getOrderingResult(),clo.getEncodingResult(),nn,printout);
			count++;
			if (vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + clo.getOrderingDesc()),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
			}
						
			LinearOrderingSNN_CL snn = new LinearOrderingSNN_CL(nn);
			snn.setData(reverseddata);
			sedges = snn.getOrderredEdges();
			edges = new SpatialEdge[sedges.length];
			for (int i=0;i<edges.length;i++){
				SpatialPoint po= new SpatialPoint(sedges[i].getOrg().x,sedges[i].getOrg().y,sedges[i].getOrg().getId());
				SpatialPoint pd= new SpatialPoint(sedges[i].getDest().x,sedges[i].getDest().y,sedges[i].getDest().getId());
				edges[i]= new SpatialEdge(po,pd, sedges[i].getLength());
			}
			scores[dataset][count]= evaluate(reverseddata,snn.getOrderingResult(),snn.getOrderingMethodName(),nn,printout);
			scoresEncoding[dataset][count]= evaluateEncoding(reverseddata,snn.getOrderingResult(),snn.getEncodingResult(),nn,printout);
			count++;
			if (vis){
				ev = new SpatialEdgeViewer();
				ev.setEdges(edges);
				panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(" " + snn.getOrderingDesc()),BorderLayout.NORTH);
				panel.add(ev, BorderLayout.CENTER); 
				f.getContentPane().add(panel);
				// Sizing and showing happen once, after the last panel is added, so the grid
				// appears complete; with vis false no window is shown.
				f.setSize(1200, 800);
				f.setVisible(true);
			}
		}
		// append false truncates the file and writes dataDesc first, so this raw-score save must
		// stay the first write of the run.
		saveScores(seeds,scores,orderingNames,measureNames,file,false);
		
		SortableNumberWithID[] nums=new SortableNumberWithID[orderingNames.length];
		for (int i=0;i<nums.length;i++) nums[i]=new SortableNumberWithID();
		for (int d=0;d<iteration;d++){
			for (int m=0;m<measureNames.length;m++){
				// Loads the eight ordering scores for one dataset and measure, each tagged with
				// its ordering index so the rank can be written back after sorting.
				for (int o=0;o<nums.length;o++) nums[o].setValueAndID(scores[d][o][m],o);
				Arrays.sort(nums);
				// Replaces each raw score in place with its position after sorting, 1 to 8. If the
				// sorted ids come out as 3, 0, 5, …, ordering 3 gets rank 1 and ordering 0 gets
				// rank 2. Raw values are lost here, which is why they were saved just above.
				for (int i=0;i<nums.length;i++) scores[d][nums[i].getId()][m]=i+1;
			}
		}
		
		saveScores(seeds,scores,orderingNames,measureNames,file,true);
		
		

		// Encoding scores are appended unranked first, then ranked by the same in-place procedure
		// and appended again.
		saveScores(seeds,scoresEncoding,orderingNames,measureNames,file,true);
		
		nums=new SortableNumberWithID[orderingNames.length];
		for (int i=0;i<nums.length;i++) nums[i]=new SortableNumberWithID();
		for (int d=0;d<iteration;d++){
			for (int m=0;m<measureNames.length;m++){
				for (int o=0;o<nums.length;o++) nums[o].setValueAndID(scoresEncoding[d][o][m],o);
				Arrays.sort(nums);
				for (int i=0;i<nums.length;i++) scoresEncoding[d][nums[i].getId()][m]=i+1;
			}
		}
		saveScores(seeds,scoresEncoding,orderingNames,measureNames,file,true);
		
	}

	/**
	 * Writes one block per call: a header of "Seed" plus ordering_measure columns (8 × 7 = 56),
	 * one row per dataset with its seed and all scores, then a table of each ordering's mean per
	 * measure across datasets. Exceptions are printed and not rethrown, so a failed write leaves
	 * the run continuing.
	 */
	private void saveScores(long[] seeds,double[][][] scores,String[] orderingNames, String[] measureNames, File file, boolean append) {
		try {
			PrintWriter exportFile = new PrintWriter(new FileOutputStream(file,append));
			System.out.println("File saved to \t\t" + file);
			// Appending blocks are separated by two blank lines; a fresh file instead starts with
			// the data description set by the generator, which is still null if no generator ran.
			if (append){
				exportFile.println();
				exportFile.println();
			}
			else {
				exportFile.print(dataDesc);
				exportFile.println();
			}
				exportFile.print("Seed");
				for (int s=0;s<orderingNames.length;s++){
					for (int m=0;m<measureNames.length;m++){
						exportFile.print("," + orderingNames[s] + "_" + measureNames[m]);
					}
				}
				exportFile.println();
				// Rows follow the dataset index, so seeds[d] must hold the seed that produced
				// scores[d].
				for (int d=0;d<scores.length;d++) {
					exportFile.print(seeds[d]);
					for (int o=0;o<orderingNames.length;o++) {
						for (int m=0;m<measureNames.length;m++){
							exportFile.print("," + scores[d][o][m]);
						}
					}
					exportFile.println();
				}
				
				exportFile.println();
				exportFile.println();
				double[][] averaged=new double[scores[0].length][scores[0][0].length];
				double[] values=new double[scores.length];
				
				exportFile.print("Ordering");
				for (int m=0;m<measureNames.length;m++){
					exportFile.print("," + measureNames[m]);
				}
				exportFile.println();
				for (int o=0;o<orderingNames.length;o++){
					exportFile.print(orderingNames[o]);
					for (int m=0;m<measureNames.length;m++){
						// Collects one ordering and measure across all datasets; with iteration 1
						// the mean equals that single value.
						for (int d=0;d<values.length;d++){
							values[d]=scores[d][o][m];
						}
						double avg=MathUtil.getMean(values);
						exportFile.print("," + avg);
					}
					exportFile.println();
				}
					
				exportFile.close();
			
		}
		catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	

	/**
	 * Returns seven scores in the order of measureNames: three from the key-distribution evaluator
	 * with modes 0, 1 and 2, then four from the data-distribution evaluator over two settings
	 * pairs. Each value passes through a float, so stored doubles carry only float precision. With
	 * printout set, the seven values print tab-separated on a new line.
	 */
	public static double[] evaluate( double[][] data,int[] ordering,String orderName,int nn, boolean printout){
		EvalKeyDistributionWithMinLA evKL= new EvalKeyDistributionWithMinLA();
		int count=0;
		double[] scores=new double[7];float score;
		
		score=(float)EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn,0,data,ordering);
		scores[count]=score;count++;
		if (printout) {System.out.print("\n" +score + "\t");}
				
		
		score=(float)EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn,1,data,ordering);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		
		score=(float)EvalKeyDistributionWithMinLA.evaluateWithMinLA_NN(nn,2,data,ordering);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		EvalDataDistributionWithSS evss=new EvalDataDistributionWithSS();
		score=(float)EvalDataDistributionWithSS.evaluate(nn, ordering, 22, 1, data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		score=(float)EvalDataDistributionWithSS.evaluate(nn, ordering, 22, 2, data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		
		score=(float)EvalDataDistributionWithSS.evaluate(nn, ordering, 11, 1, data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		score=(float)EvalDataDistributionWithSS.evaluate(nn, ordering, 11, 2, data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}

		
		return scores;
	}
	
	/**
	 * Same seven-score layout as evaluate, but each evaluator also receives the ordering's numeric
	 * encoding, so the rows of scores and scoresEncoding line up column for column.
	 */
	public static double[] evaluateEncoding(double[][] data,int[] ordering, double[] encoding,int nn, boolean printout){
		EvalKeyDistributionWithMinLA evKL= new EvalKeyDistributionWithMinLA();
		int count=0;
		double[] scores=new double[7];float score;
		
		score=(float)EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(nn,0,data,ordering,encoding);
		scores[count]=score;count++;
		if (printout) {System.out.print("\n" +score + "\t");}
				
		
		score=(float)EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(nn,1,data,ordering,encoding);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		
		score=(float)EvalKeyDistributionWithMinLA.evaluateEncodingWithMinLA_NN(nn,2,data,ordering,encoding);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		EvalDataDistributionWithSS evss=new EvalDataDistributionWithSS();
		
		score=(float)EvalDataDistributionWithSS.evaluateEncoding( nn,22,1,ordering,encoding,data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		score=(float)EvalDataDistributionWithSS.evaluateEncoding( nn,22,2,ordering,encoding,data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		
		score=(float)EvalDataDistributionWithSS.evaluateEncoding( nn,11,1,ordering,encoding,data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}
		
		score=(float)EvalDataDistributionWithSS.evaluateEncoding( nn,11,2,ordering,encoding,data);
		scores[count]=score;count++;
		if (printout) {System.out.print(score + "\t");}

		
		return scores;
	}
	
	/**
	 * Rotates points in the index range [startIndex_incl, endIndex_excl) by angle radians about
	 * (meanX, meanY), overwriting x and y in place. For angle π/2 about (50, 50), point (60, 50)
	 * becomes (50, 60).
	 */
	public void transform2DData(double[] x, double [] y, int startIndex_incl, int endIndex_excl, double meanX,double meanY,double angle){
		AffineTransform transform = new AffineTransform();
		transform.setToRotation(angle,meanX,meanY);
		
		// Both points are reused across the loop; their starting values are overwritten before
		// use, but reading x[0] still requires non-empty arrays even when the range is empty.
		Point2D poriginal = new Point2D.Double(x[0],y[0]);
	    Point2D ptransformed = new Point2D.Double(x[0],y[0]);
	    for (int i=startIndex_incl;i<endIndex_excl;i++){
	    	poriginal.setLocation(x[i],y[i]);
	    	 transform.transform(poriginal,ptransformed); 
	    	 x[i]=ptransformed.getX();y[i]=ptransformed.getY();
	    }
	}
	
	/**
	 * Fills 500 points as four rotated Gaussian clusters in index blocks 0–99, 100–199, 200–299
	 * and 300–499, and records the seed that produced them.
	 */
	private double[][] generateClusteredData(int datasetID){
		dataDesc="\nData Description: total points= 500, Four Gussian clusters (one has more points and bigger, one is elongated, one is smaller circle, one is any), NO noise. neighbors = " + nn + "\n";
		double[][] tempdata=new double[2][500];
		// A fresh seed is drawn, stored in seeds and used to reseed rand, so the recorded value
		// fixes every later random draw for this dataset.
		long seed=rand.nextLong();
		System.out.print("\n" + seed + "\t");
		rand.setSeed(seed);
		seeds[datasetID]=seed;
		double x=rand.nextDouble()*100;
		double y=rand.nextDouble()*100;
		
		// Standard deviations scale a fraction of 100, giving 2 to 20 on each axis for this first
		// cluster.
		double xStddev=(rand.nextDouble()*0.18 +0.02)*100;
		double yStddev=(rand.nextDouble()*0.18+0.02)*100;
		DataGenerator.generateGaussianClusters(rand,tempdata[0],tempdata[1], 0,100,x,y,xStddev,yStddev);
		double angle=rand.nextDouble()*Math.PI/2;
		// Every cluster is rotated by 0 to π/2 about (50, 50), so rotated points can fall outside
		// the 0–100 box their centres were drawn from.
		transform2DData(tempdata[0], tempdata[1], 0,100,50,50,angle);
		
		
		// Centre kept within 10 to 90, with x spread 2 to 10 and y spread 10 to 40, which
		// stretches this cluster along y before rotation.
		x=rand.nextDouble()*80+10;
		y=rand.nextDouble()*80+10;
		xStddev=(rand.nextDouble()*0.08+0.02) *100;
		yStddev=(rand.nextDouble()*0.3+0.1)*100 ;
		DataGenerator.generateGaussianClusters(rand,tempdata[0],tempdata[1], 100,100,x,y,xStddev,yStddev);
		angle=rand.nextDouble()*Math.PI/2;
		transform2DData(tempdata[0], tempdata[1], 100,200,50,50,angle);
		
		
		x=rand.nextDouble()*100;
		y=rand.nextDouble()*100;
		// One value used for both axes, 5 to 10, so this cluster is circular before rotation and
		// stays so after it.
		xStddev=(rand.nextDouble()*0.05+0.05)*100;
		yStddev=xStddev;
		DataGenerator.generateGaussianClusters(rand,tempdata[0],tempdata[1], 200,100,x,y,xStddev,yStddev);
		angle=rand.nextDouble()*Math.PI/2;
		transform2DData(tempdata[0], tempdata[1], 200,300,50,50,angle);
		
		
		x=rand.nextDouble()*100;
		y=rand.nextDouble()*100;
		// Fourth cluster receives 200 of the 500 points with spreads of 10 to 20, matching the
		// rotation range 300 to 500 below.
		xStddev=(rand.nextDouble()*0.1+0.1)*100;
		yStddev=(rand.nextDouble()*0.1+0.1)*100;
		DataGenerator.generateGaussianClusters(rand,tempdata[0],tempdata[1], 300,200,x,y,xStddev,yStddev);
		angle=rand.nextDouble()*Math.PI/2;
		transform2DData(tempdata[0], tempdata[1], 300,500,50,50,angle);
		
		
		double min=MathUtil.getMin(tempdata[0]);
		double max=MathUtil.getMax(tempdata[0]);
		
		double miny=MathUtil.getMin(tempdata[1]);
		double maxy=MathUtil.getMax(tempdata[1]);
		return tempdata;
	}
	/**
	 * Fills all 500 slots in one call over the 0–100 range on both axes, with the same seed
	 * recording as the clustered generator.
	 */
	private double[][] generateRandomData(int datasetID){
		dataDesc="\nData Description: total points= 500, random points. neighbors = " + nn + "\n";
		double[][] tempdata=new double[2][500];
		long seed=rand.nextLong();
		System.out.print("\n" + seed + "\t");
		rand.setSeed(seed);
		seeds[datasetID]=seed;
		DataGenerator.generateRandomData(rand, tempdata[0],tempdata[1], 0, 500, 0,100,0,100);
		return tempdata;
	}
	
	/**
	 * Builds a 25 × 25 grid of 625 points with integer coordinates 0 to 24, filled row by row: y
	 * is the row i and x the column k, so count 26 is point (1, 1).
	 */
	private float[][] generateRegularData(int datasetID){
		dataDesc="\nData Description: total points= 500, REGULARLY spaced points. neighbors = " + nn + "\n";
		float[][] tempdata=new float[2][625];
		int count=0;
		for (int i=0;i<25;i++)
			for (int k=0;k<25;k++){
				tempdata[1][count]=i;
				tempdata[0][count]=k;
				count++;
			}
		return tempdata;
	}
	
	/**
	 * Reads one point per CSV row, taking x from the first column and y from the second; a cell
	 * that cannot be parsed as a float makes Float.valueOf throw.
	 */
	private static float[][] loadRealData(int datasetID){
		File f = new File("G:/_Research/_work_in_progress/2005_12_JIIS/data/US_Cities/USA_CITIES_lessatts_PER_48statesXY.csv");
		
		
		
		
		ReadCSVFile csv=new ReadCSVFile(f,true);
		float[][] tempdata=new float[2][csv.rowCount];
		for (int i=0;i<tempdata[0].length;i++) {
		
			tempdata[0][i]=Float.valueOf(csv.values[i][0]);
			tempdata[1][i]=Float.valueOf(csv.values[i][1]);

		}
		return tempdata;
	}
	public static void main(String[] args) {		
		// All generation, ordering, scoring, display and saving run inside the constructor.
		new TestOrderings();
	}

}
