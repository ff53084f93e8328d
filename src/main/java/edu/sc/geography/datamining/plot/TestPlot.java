/*
 * Builds a 30-point demo series, with x the region count 1 to 30 and y a rounded falling
 * exponential, shows it in a Plot inside a frame, and prints each threshold its listener receives.
 */
package edu.sc.geography.datamining.plot;

import javax.swing.JFrame;

/**
 * The demo Plot.main opens: a plot of a made-up regionalization, heterogeneity falling with the
 * number of regions, that prints each threshold picked.
 */
public class TestPlot extends JFrame {
	public TestPlot() {
		super("Plot");
		float[][] data = new float[30][2];
		for (int k = 1; k <= data.length; k++) {
			data[k - 1][0] = k;
			// Example: k = 1 gives round(1000 * e^(-1/6)) = 846, k = 6 gives 368 and k = 30 gives
			// 7.
			data[k - 1][1] = Math.round(1000 * Math.exp(-k / 6.0));
		}
		Plot plot = new Plot(data, new String[] { "Regions", "Heterogeneity" }, 0, 0, 1, 5);
		plot.addPlotListener(new PlotListener() {
			public void plotChanged(PlotEvent e) {
				System.out.println("threshold " + e.getThreshold());
			}
		});
		add(plot);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
		setVisible(true);
	}
}
