/*
 * Builds two linked matrix views for 258 partitions: a symmetric interaction matrix read from CSV,
 * and a pandemic spread matrix that can be stepped day by day. ViewLocations turns interactions
 * into distances (xmax minus value), hands them with the partition centroids to complete-linkage
 * ordering and then optimal leaf ordering, and permutes every matrix into that leaf order. The
 * spread CSV is loaded twice, once summed over all days and once split per day, with both
 * normalised by partition sizes. The per-day array, the running sum and currentDay are kept in
 * fields so the button handlers can update the spread view after ViewLocations has built it.
 */
package edu.sc.geography.datamining.applications;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.pandemic.MatrixViewer;
import edu.raltetro.geovista.datamining.vis.spatial.SpatialEdgeViewer;
import edu.sc.geography.datamining.vis.matrix.MapletMaster;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PandemicViewInteractionsGP258
{
	/**
	 * Largest interaction value read; it also serves as the offset that turns interactions into
	 * distances and back again.
	 */
	private double xmax = Integer.MIN_VALUE;

	public static void main(String[] args)
	{
		PandemicViewInteractionsGP258 viewinteractions = new PandemicViewInteractionsGP258();
		viewinteractions.ViewLocations();
	}

	public void ViewLocations()
	{

		File f = new File("C:/_DATA/Pandemic/IJGIS/p_gptrue_mst_258partitions_interactions.csv");

		int valueCOL = 3;

		ReadCSVFile csv = new ReadCSVFile(f, true);
		int rowcount = csv.rowCount;
		double[][] interactionMatrix = new double[258][258];

		System.out.print(rowcount);
		// step 1: read data from the csv file and
		// insert them into a origin-destination matrix
		for (int i = 0; i < rowcount; i++)
		{
			// Ids index the 258-wide arrays directly, so they must lie in 0..257.
			int a = Integer.parseInt(csv.values[i][0]);// zipid- Org
			int b = Integer.parseInt(csv.values[i][1]);// zipid-Dest

			interactionMatrix[a][b] = Integer.parseInt(csv.values[i][valueCOL]);

			// Only one direction of each pair is needed in the file; the mirror keeps the matrix
			// symmetric.
			interactionMatrix[b][a] = interactionMatrix[a][b];

			if (interactionMatrix[a][b] > xmax) xmax = interactionMatrix[a][b];
		}

		// ///////////////////////////////////////
		// Step 2. Clustering and optimal ordering
		// ///////////////////////////////////////

		// Call LinearOrderingCompleteLinkage to build a hierarchy for the
		// interaction matrix

		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();

		float[][] distanceMatrix = new float[interactionMatrix.length][interactionMatrix[0].length];

		// The strongest interaction gets distance 0, so closely interacting partitions cluster
		// together; with xmax 500, an interaction of 120 becomes 380. Pairs absent from the file,
		// including the diagonal unless listed, get the full xmax.
		for (int r = 0; r < distanceMatrix.length; r++)
			for (int c = 0; c < distanceMatrix[0].length; c++)
				distanceMatrix[r][c] = (float) (xmax - interactionMatrix[r][c]);

		f = new File("C:/_DATA/Pandemic/IJGIS/p_gptrue_mst_258partitions_centroids.csv");
		csv = new ReadCSVFile(f, true);

		// reading centroids
		double[][] points = new double[distanceMatrix.length][2];
		int[] sizes = new int[258];
		int partid = -1;
		// Column 0 is the partition id, which also picks the row of points and sizes; columns 1
		// and 2 are the centroid, and column 3 is the size later used to normalise spread counts.
		for (int r = 0; r < csv.rowCount; r++)
		{
			partid = Integer.valueOf(csv.values[r][0]);
			points[partid][0] = Double.parseDouble(csv.values[r][1]);
			points[partid][1] = Double.parseDouble(csv.values[r][2]);
			sizes[partid] = Integer.valueOf(csv.values[r][3]);
		}
		clo.setDistanceMatrix(distanceMatrix, points);

		// GET CLO tree ordering
		int clo_ordering[] = clo.getOrderingResult();

		// GET CLO tree encoding
		double clo_encoding[] = clo.getEncodingResult();

		// Optimal Leaf Ordering
		OptimalLeafOrdering optclo = new OptimalLeafOrdering();
		System.out.println("Start optimizing the CLO ordering...");
		optclo.setData(clo_ordering, clo_encoding, points, distanceMatrix, "CLO");

		SimpleEdge[] sedges = optclo.getOrderredEdges();

		SpatialEdge[] edges = new SpatialEdge[sedges.length];

		// Each leaf-order edge becomes a drawable edge; the first edge's origin is shown green and
		// the last edge's destination yellow, marking the two ends of the ordering.
		for (int i = 0; i < edges.length; i++)
		{
			SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x, sedges[i].getOrg().y, sedges[i].getOrg().getId());
			SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x, sedges[i].getDest().y, sedges[i].getDest().getId());

			po.color = Color.red;
			pd.color = Color.red;

			if (i == 0)
			{
				po.color = Color.green.brighter();
			}
			else if (i == edges.length - 1)
			{
				pd.color = Color.yellow;
			}

			edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
		}

		SpatialEdgeViewer ev = new SpatialEdgeViewer();
		ev.setUpsidedown(true);
		ev.setEdges(edges);

		// ////////////////
		// LAYOUT MATRIX
		// ////////////////

		int[] orderedDataId = optclo.getOrderingResult();
		// Inverse of orderedDataId: orderedDataId[r] is the partition shown at row r, and
		// dataIDtoOrderID[that id] = r. The spread data below is read through it, so its rows land
		// directly in display order.
		int[] dataIDtoOrderID = new int[orderedDataId.length];

		// reorder matrix
		for (int r = 0; r < distanceMatrix.length; r++)
			for (int c = 0; c < distanceMatrix[0].length; c++)
			{
				int newr = orderedDataId[r];
				int newc = orderedDataId[c];
				dataIDtoOrderID[newr] = r;
				dataIDtoOrderID[newc] = c;

				// always symmetrical
				interactionMatrix[r][c] = xmax - distanceMatrix[newr][newc];
			}

		// ///////////////////////////////////////////
		// Visualize interaction matrix
		// ///////////////////////////////////////////

		// Map layer...

		Shape[] shapes = new Shape[points.length];

		String[][] strValues = new String[1][points.length];

		String[] strNames = { "Name" };

		int[][] numValues = new int[1][points.length];

		String[] numNames = { "Value" };

		double[] obsSizes = new double[points.length];
		// Shapes are filled in display order, so map observation i is the same partition as matrix
		// row i, which lets matrix selections line up with map observations.
		for (int i = 0; i < points.length; i++)
		{
			float xx = (float) points[orderedDataId[i]][0];
			float yy = (float) points[orderedDataId[i]][1];

			obsSizes[i] = 10.0;
			shapes[i] = new Rectangle2D.Float(xx, yy, 0, 0);
		}

		// class breaks for the interaction matrix
		int size = interactionMatrix.length;
		// All n*n values are sorted only to find the smallest and largest; the inner class breaks
		// are fixed, giving five classes, with the outer two breaks nudged just outside the data
		// range.
		double[] tempdata = new double[size * size];

		for (int i = 0; i < size; i++)
			for (int k = 0; k < size; k++)
				tempdata[i * size + k] = interactionMatrix[i][k];

		Arrays.sort(tempdata);
		double[] breaks = new double[6];

		breaks[0] = tempdata[0] - .000001;
		breaks[1] = 200;
		breaks[2] = 600;
		breaks[3] = 1200;
		breaks[4] = 2400;
		breaks[5] = tempdata[(size * size) - 1] + .0001;

		MatrixViewer interactionMatrixView = new MatrixViewer();
		interactionMatrixView.setMatrix(interactionMatrix, "Spatial Interactions", true, breaks);

		MapletMaster map = new MapletMaster(false);
		map.addDataLayer(shapes, 1, strValues, strNames, numValues, numNames);
		map.setObservationSizes(obsSizes);

		interactionMatrixView.addMatrixSelectionListener(map);

		JFrame frame = new JFrame("Spatial Interaction Matrix");
		frame.getContentPane().add(interactionMatrixView);
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.pack();
		frame.setVisible(true);

		frame = new JFrame("Interaction With A Selected Location");
		frame.getContentPane().add(map);
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.setSize(600, 860);
		frame.setVisible(true);

		// //////////////////////////////////
		// Open pandemic spreading data
		// /////////////////////////////////

		f = new File("C:/_DATA/Pandemic/IJGIS/P_GP_USESNN_258_SPREAD.csv");

		valueCOL = 3;

		csv = new ReadCSVFile(f, true);
		rowcount = csv.rowCount;

		spreadMatrix = new double[258][258]; // accumulative

		for (int i = 0; i < rowcount; i++)
		{
			// Column 0 is the infected partition and column 1 the source. The source becomes the
			// row and the infected partition the column, both in display order, and rows repeated
			// for a pair add up over all days.
			int infected = dataIDtoOrderID[Integer.parseInt(csv.values[i][0])];
			int srcregion = dataIDtoOrderID[Integer.parseInt(csv.values[i][1])];
			spreadMatrix[srcregion][infected] += Integer.valueOf(csv.values[i][valueCOL]);
		}

		for (int i = 0; i < spreadMatrix.length; i++)
			for (int k = 0; k < spreadMatrix.length; k++)
			{
				// Turns counts into a rate per million of the product of the two partition sizes;
				// 30 cases between partitions of sizes 1000 and 500 give 30 * 1,000,000 / 500,000
				// = 60.
				spreadMatrix[i][k] *= (1000 * 1000.0 / (sizes[orderedDataId[i]] * sizes[orderedDataId[k]]));
				// tempdata is reused because both matrices are 258 by 258.
				tempdata[i * spreadMatrix.length + k] = spreadMatrix[i][k];
			}

		Arrays.sort(tempdata);
		breaks = new double[6];

		breaks[0] = tempdata[0] - .000001;
		breaks[1] = 1;
		breaks[2] = 5;
		breaks[3] = 10;
		breaks[4] = 20;
		breaks[5] = tempdata[(size * size) - 1] + .0001;

		spreadMatrixView = new MatrixViewer();
		spreadMatrixView.setMatrix(spreadMatrix, "Pandemic Spread", true, breaks);

		int id1COL = 0;
		int id2COL = 1;
		int dayCOL = 2;
		valueCOL = 3;

		int day = -1;

		rowcount = csv.rowCount;
		// Get the matrix for each day
		dailySpreadMatrix = new double[100][258][258];

		for (int i = 0; i < rowcount; i++)
		{
			// Days in the file are 1-based, and only 100 day slots exist, so day values must be
			// 1..100.
			day = Integer.parseInt(csv.values[i][dayCOL]) - 1;
			int infected = dataIDtoOrderID[Integer.valueOf(csv.values[i][id1COL])];

			int srcregion = dataIDtoOrderID[Integer.valueOf(csv.values[i][id2COL])];

			// Uses the same per-million normalisation as the all-days matrix, so daily values add
			// up to it. Each cell is assigned rather than added to, so a repeated row for a day
			// and pair keeps only the last value.
			dailySpreadMatrix[day][srcregion][infected] = (Integer.valueOf(csv.values[i][valueCOL])) * (1000 * 1000.0 / (sizes[orderedDataId[infected]] * sizes[orderedDataId[srcregion]]));
		}

		// Running sum of daily matrices up to currentDay; it stays all zeros until a day button is
		// pressed.
		accSpreadMatrix = new double[258][258]; // accumulative

		// A second map with the same shapes, listening only to the spread view, so the two matrix
		// windows drive separate maps.
		map = new MapletMaster(false);
		map.addDataLayer(shapes, 1, strValues, strNames, numValues, numNames);
		map.setObservationSizes(obsSizes);

		spreadMatrixView.addMatrixSelectionListener(map);

		frame = new JFrame("Spread From A Selected Location");
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.setSize(600, 600);
		frame.getContentPane().add(map);
		frame.setVisible(true);

		frame = new JFrame("Pandemic Spread Matrix");

		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(spreadMatrixView, BorderLayout.CENTER);
		
		
        JButton nextButton = new JButton("Next Day");
        nextButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                nextDayMatrix();

            }

        });
		
        JButton prevButton = new JButton("Previous Day");
        prevButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                prevDayMatrix();

            }

        });
        accumulativeBox = new JCheckBox("Accumulative", false);
        accumulativeBox.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                accumulativeChoice();
            }

        });	
		
        p.add(prevButton);
		p.add(nextButton);
		
		dayLabel = new JLabel("All 100 Days");
		p.add(dayLabel);
		frame.getContentPane().add(p, BorderLayout.SOUTH);
        p.add(accumulativeBox);
		
		frame.pack();
		
		frame.setVisible(true);

	}

	private JLabel dayLabel = null;
	private MatrixViewer spreadMatrixView = null;
	private double[][][] dailySpreadMatrix = null;
	private double[][] accSpreadMatrix = null;
	private double[][] spreadMatrix = null;
	private JCheckBox accumulativeBox = null;
	/**
	 * -1 means no day is chosen yet, so the view shows the all-days total; otherwise it is a
	 * 0-based index into dailySpreadMatrix.
	 */
	private int currentDay = -1;
	
	/**
	 * Advances one day, wrapping after the last. At day 0 the running sum restarts from that day's
	 * matrix; on later days that day's matrix is added, so the sum covers days 0..currentDay.
	 */
	public void nextDayMatrix()
	{
		currentDay++;
		if(currentDay == dailySpreadMatrix.length) currentDay = 0;
		
		// update the accumulated matrix
		if(currentDay == 0)
		{
			for(int i = 0; i < accSpreadMatrix.length; i++)
				for(int k = 0; k < accSpreadMatrix[0].length; k++)
					accSpreadMatrix[i][k] = dailySpreadMatrix[0][i][k];
		}
		else
		{
			for(int i = 0; i < accSpreadMatrix.length; i++)
				for(int k = 0; k < accSpreadMatrix[0].length; k++)
					accSpreadMatrix[i][k] += dailySpreadMatrix[currentDay][i][k]	;
		}	
			
		this.accumulativeChoice();
			dayLabel.setText("The "+(currentDay+1)+"th Day");
		
	}
	
	/**
	 * Steps back one day, wrapping from day 0 (or from the initial -1) to the last day. At the
	 * last day the running sum is set to the all-days total. Otherwise it subtracts the day just
	 * left, which keeps the sum covering days 0..currentDay only if it covered one day more
	 * before.
	 */
	public void prevDayMatrix()
	{
		currentDay--;
		if(currentDay < 0) currentDay = dailySpreadMatrix.length - 1;
		
		// update the accumulated matrix
		if(currentDay == dailySpreadMatrix.length - 1)
		{
			for(int i = 0; i < accSpreadMatrix.length; i++)
				for(int k = 0; k < accSpreadMatrix[0].length; k++)
					accSpreadMatrix[i][k] =  spreadMatrix[i][k];
		}
		else
		{
			
			for(int i = 0; i < accSpreadMatrix.length; i++)
				for(int k = 0; k < accSpreadMatrix[0].length; k++)
					accSpreadMatrix[i][k] -= dailySpreadMatrix[currentDay+1][i][k]	;
		}	
			
		this.accumulativeChoice();
		dayLabel.setText("The "+(currentDay+1)+"th Day");	
	}

	/**
	 * Called after every day change and on checkbox toggles. With the box unchecked it shows the
	 * single chosen day, or the all-days total when none is chosen; checked, it shows the running
	 * sum.
	 */
	public void accumulativeChoice()
	{
		boolean acc = accumulativeBox.isSelected();
		if(acc == false)
		{
			// no day chosen yet: show the spread over all days
			if(currentDay < 0)
				spreadMatrixView.updateMatrix(spreadMatrix);
			else
				spreadMatrixView.updateMatrix(dailySpreadMatrix[currentDay]);
		}
		else
		{
			spreadMatrixView.updateMatrix(accSpreadMatrix);
		}		
		spreadMatrixView.validate();
		spreadMatrixView.repaint();
	}
	
	
}
