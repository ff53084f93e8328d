/*
 * Reads pairwise interaction counts for 248 regions from CSV into a symmetric matrix and turns
 * them into distances by subtracting each from the maximum. It orders the regions with
 * complete-linkage linear ordering, refines that with optimal leaf ordering, and shows the
 * reordered interaction matrix linked to a point map. It then loads total and per-day spread
 * counts, remapping region ids into the same order, and opens a spread matrix window whose buttons
 * step through days. ViewLocations must run first, since it fills the fields that the button
 * handlers read and change.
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

//x axis is destination, y axis is from

public class PandemicViewInteractions {
	/**
	 * Largest interaction value read. It starts at Integer.MIN_VALUE so the first value replaces
	 * it, and it is used to turn interactions into distances and back again.
	 */
	private double xmax = Integer.MIN_VALUE;

	public static void main(String args[]) {
		PandemicViewInteractions viewinteractions = new PandemicViewInteractions();
		viewinteractions.ViewLocations();
	}

	public void ViewLocations() {
		File f = new File("C:/_DATA/Pandemic/P_INTERACTION_SAMCLUS1000_NORM.csv");
		int valueCOL = 5;
		ReadCSVFile csv = new ReadCSVFile(f, true);
		int rowcount = csv.rowCount;
		// Region ids in columns 0 and 1 must lie in 0..247. Column valueCOL is parsed as an
		// integer, so decimal text there throws NumberFormatException.
		final double[][] interactionMatrix = new double[248][248];
		System.out.print(rowcount);
		for (int i = 0; i < rowcount; i++) {
			int a = Integer.parseInt(csv.values[i][0]);
			int b = Integer.parseInt(csv.values[i][1]);
			interactionMatrix[a][b] = Integer.parseInt(csv.values[i][valueCOL]);
			// Mirrored so the matrix stays symmetric. If a pair appears twice, the later row wins.
			interactionMatrix[b][a] = interactionMatrix[a][b];
			if (interactionMatrix[a][b] > xmax)
				xmax = interactionMatrix[a][b];
		}
		// try CLO to have an initial view
		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		float[][] distanceMatrix = new float[interactionMatrix.length][interactionMatrix[0].length];
		for (int r = 0; r < distanceMatrix.length; r++) {
			for (int c = 0; c < distanceMatrix[0].length; c++) {
				// reverse order to show in matrix (square latin chart)
				distanceMatrix[r][c] = (float) (xmax - interactionMatrix[r][c]);
			}
		}
		f = new File("C:/_DATA/Pandemic/P_INTERACTION_SAMCLUS1000_NORM_centerlocations.csv");
		csv = new ReadCSVFile(f, true);
		// The centers file needs at least 248 rows, and row r gives the x and y of region r.
		double[][] points = new double[distanceMatrix.length][2];
		for (int r = 0; r < distanceMatrix.length; r++) {
			points[r][0] = Double.parseDouble(csv.values[r][0]);
			points[r][1] = Double.parseDouble(csv.values[r][1]);
		}
		clo.setDistanceMatrix(distanceMatrix, points);
		// This ordering and its encoding are only the starting point refined by
		// OptimalLeafOrdering below.
		final int[] clo_ordering = clo.getOrderingResult();
		double[] clo_encoding = clo.getEncodingResult();

		OptimalLeafOrdering optclo = new OptimalLeafOrdering();
		System.out.println("Start optimizing the CLO ordering...");
		optclo.setData(clo_ordering, clo_encoding, points, distanceMatrix, "CLO");
		SimpleEdge[] sedges = optclo.getOrderredEdges();
		SpatialEdge[] edges = new SpatialEdge[sedges.length];
		// The first edge's origin is colored green and the last edge's destination yellow, marking
		// the two ends of the path; all other endpoints stay red. With a single edge, only the
		// green origin is set.
		for (int i = 0; i < edges.length; i++) {
			SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x, sedges[i].getOrg().y, sedges[i].getOrg().getId());
			SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x, sedges[i].getDest().y, sedges[i].getDest().getId());
			po.color = Color.red;
			pd.color = Color.red;
			if (i == 0)
				po.color = Color.green.brighter();
			else {
				if (i == edges.length - 1)
					pd.color = Color.yellow;
			}
			edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
		}

		SpatialEdgeViewer ev = new SpatialEdgeViewer();
		ev.setUpsidedown(true);
		ev.setEdges(edges);

		// orderedDataId maps a matrix position to an original region id, and dataIDtoOrderID is
		// its inverse. For example, if orderedDataId[0] is 17, then dataIDtoOrderID[17] is 0.
		int[] orderedDataId = optclo.getOrderingResult();
		final int[] dataIDtoOrderID = new int[orderedDataId.length];
		for (int r = 0; r < distanceMatrix.length; r++) {
			for (int c = 0; c < distanceMatrix[0].length; c++) {
				int newr = orderedDataId[r];
				int newc = orderedDataId[c];
				dataIDtoOrderID[newr] = r;
				dataIDtoOrderID[newc] = c;
				// reverse order to show in matrix (square latin chart)
				interactionMatrix[r][c] = xmax - distanceMatrix[newr][newc];
			}
		}
		// Zero-size rectangles at each region center, in ordered sequence so map item i matches
		// matrix row i. The string and numeric attribute arrays are left at their defaults.
		Shape[] shapes = new Shape[points.length];
		String[][] strValues = new String[1][points.length];
		String[] strNames = { "Name" };
		int[][] numValues = new int[1][points.length];
		String[] numNames = { "Value" };
		double obsSizes[] = new double[points.length];
		for (int i = 0; i < points.length; i++) {
			float xx = (float) points[orderedDataId[i]][0];
			float yy = (float) points[orderedDataId[i]][1];
			obsSizes[i] = 10.0;
			shapes[i] = new Rectangle2D.Float(xx, yy, 0.0f, 0.0f);
		}

		int size = interactionMatrix.length;
		double[] tempdata = new double[size * size];
		for (int i = 0; i < size; i++) {
			for (int k = 0; k < size; k++) {
				tempdata[i * size + k] = interactionMatrix[i][k];
			}
		}
		// Class breaks fall at the 50th, 80th, 95th and 99th percentiles of all 61504 cells, e.g.
		// index (int)(61504*0.5) = 30752. The ends are nudged below the minimum and above the
		// maximum so both extremes fall inside a class.
		Arrays.sort(tempdata);
		double[] breaks = new double[6];
		breaks[0] = tempdata[0] - 0.000001;
		breaks[1] = tempdata[(int) (size * size * 0.5)];
		breaks[2] = tempdata[(int) (size * size * 0.80)];
		breaks[3] = tempdata[(int) (size * size * 0.95)];
		breaks[4] = tempdata[(int) (size * size * 0.99)];
		breaks[5] = tempdata[tempdata.length - 1] + 0.0001;

		MatrixViewer interactionMatrixView = new MatrixViewer();
		interactionMatrixView.setMatrix(interactionMatrix, "Spatial Interactions", true, breaks);
		MapletMaster map = new MapletMaster(false);
		map.addDataLayer(shapes, 1, strValues, strNames, numValues, numNames);
		map.setObservationSizes(obsSizes);

		// Selections in the matrix view are passed to this map.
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

		f = new File("C:/_DATA/Pandemic/PORTLAND_SPREAD_CLUS1000H_ALL.csv");
		valueCOL = 2;
		csv = new ReadCSVFile(f, true);
		rowcount = csv.rowCount;
		spreadMatrix = new double[248][248];
		for (int i = 0; i < rowcount; i++) {
			// Column 0 is the infected region and column 1 the source region. Both are remapped to
			// ordered positions so rows and columns line up with the interaction matrix. Rows are
			// sources, columns are infected regions, and duplicates overwrite.
			int infected = dataIDtoOrderID[Integer.parseInt(csv.values[i][0])];
			int srcregion = dataIDtoOrderID[Integer.parseInt(csv.values[i][1])];
			spreadMatrix[srcregion][infected] = Integer.parseInt(csv.values[i][valueCOL]);
		}
		// tempdata is reused because both matrices are 248 by 248.
		for (int i = 0; i < spreadMatrix.length; i++) {
			for (int k = 0; k < spreadMatrix.length; k++) {
				tempdata[i * spreadMatrix.length + k] = spreadMatrix[i][k];
			}
		}
		Arrays.sort(tempdata);
		breaks = new double[6];
		breaks[0] = tempdata[0] - 0.000001;
		breaks[1] = tempdata[(int) (size * size * 0.5)];
		breaks[2] = tempdata[(int) (size * size * 0.80)];
		breaks[3] = tempdata[(int) (size * size * 0.95)];
		breaks[4] = tempdata[(int) (size * size * 0.99)];
		breaks[5] = tempdata[tempdata.length - 1] + 0.0001;
		spreadMatrixView = new MatrixViewer();
		spreadMatrixView.setMatrix(spreadMatrix, "Pandemic Spread", true, breaks);

		f = new File("C:/_DATA/Pandemic/PORTLAND_SPREAD_CLUS1000HOMEID.csv");
		int dayCOL = 2;
		valueCOL = 3;
		csv = new ReadCSVFile(f, true);
		rowcount = csv.rowCount;
		dailySpreadMatrix = new double[100][248][248];
		for (int i = 0; i < rowcount; i++) {
			// Days in the file are 1-based; a day outside 1..100 throws
			// ArrayIndexOutOfBoundsException.
			int day = Integer.parseInt(csv.values[i][dayCOL]) - 1;
			int infected = dataIDtoOrderID[Integer.parseInt(csv.values[i][0])];
			int srcregion = dataIDtoOrderID[Integer.parseInt(csv.values[i][1])];
			dailySpreadMatrix[day][srcregion][infected] = Integer.parseInt(csv.values[i][valueCOL]);
		}

		// Running total of daily counts, filled only by the day buttons.
		accSpreadMatrix = new double[248][248];
		// A second map, built from the same shapes, that follows selections in the spread matrix.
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
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				nextDayMatrix();
			}
		});
		JButton prevButton = new JButton("Previous Day");
		prevButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				prevDayMatrix();
			}
		});
		accumulativeBox = new JCheckBox("Accumulative", false);
		accumulativeBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				accumulativeChoice();
			}
		});
		p.add(prevButton);
		p.add(nextButton);
		// Matches the starting state: currentDay is -1, so the non-accumulative view shows the
		// all-days total.
		dayLabel = new JLabel("All 100 Days");
		p.add(dayLabel);
		p.add(accumulativeBox);
		frame.getContentPane().add(p, BorderLayout.SOUTH);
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
	 * -1 means no day has been chosen yet and the total spreadMatrix is shown.
	 */
	private int currentDay = -1;

	/**
	 * Advances one day, wrapping from the last day back to 0. Day 0 resets the running sum to that
	 * day's counts; any later day adds its counts. The first press after startup goes from -1 to
	 * day 0.
	 */
	public void nextDayMatrix() {
		currentDay++;
		if (currentDay == dailySpreadMatrix.length)
			currentDay = 0;
		if (currentDay == 0) {
			for (int i = 0; i < accSpreadMatrix.length; i++) {
				for (int k = 0; k < accSpreadMatrix[0].length; k++) {
					accSpreadMatrix[i][k] = dailySpreadMatrix[0][i][k];
				}
			}
		} else {
			for (int i = 0; i < accSpreadMatrix.length; i++) {
				for (int k = 0; k < accSpreadMatrix[0].length; k++) {
					accSpreadMatrix[i][k] = accSpreadMatrix[i][k] + dailySpreadMatrix[currentDay][i][k];
				}
			}
		}

		accumulativeChoice();
		// Every day gets the "th" suffix.
		dayLabel.setText("The " + (currentDay + 1) + "th Day");
	}

	/**
	 * Steps back one day, wrapping from 0 or -1 to day 99. On day 99 the running sum is set to the
	 * total spreadMatrix. Otherwise the counts of the day just left are subtracted; for example,
	 * going from day 5 to day 4 removes day 5's counts.
	 */
	public void prevDayMatrix() {
		currentDay--;
		if (currentDay < 0)
			currentDay = dailySpreadMatrix.length - 1;
		if (currentDay == dailySpreadMatrix.length - 1) {
			for (int i = 0; i < accSpreadMatrix.length; i++) {
				for (int k = 0; k < accSpreadMatrix[0].length; k++) {
					accSpreadMatrix[i][k] = spreadMatrix[i][k];
				}
			}
		} else {
			for (int i = 0; i < accSpreadMatrix.length; i++) {
				for (int k = 0; k < accSpreadMatrix[0].length; k++) {
					accSpreadMatrix[i][k] = accSpreadMatrix[i][k] - dailySpreadMatrix[currentDay + 1][i][k];
				}
			}
		}

		accumulativeChoice();
		dayLabel.setText("The " + (currentDay + 1) + "th Day");
	}

	/**
	 * Unchecked shows the single current day, or the total when currentDay is below 0. Checked
	 * shows accSpreadMatrix, which stays all zeros until a day button is pressed.
	 */
	public void accumulativeChoice() {
		boolean acc = accumulativeBox.isSelected();
		if (!acc)
			spreadMatrixView.updateMatrix(currentDay < 0 ? spreadMatrix : dailySpreadMatrix[currentDay]);
		else
			spreadMatrixView.updateMatrix(accSpreadMatrix);
		// validate and repaint make the view redraw with the matrix it was just given.
		spreadMatrixView.validate();
		spreadMatrixView.repaint();
	}

}
