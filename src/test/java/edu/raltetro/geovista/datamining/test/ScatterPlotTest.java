/*
 * Generates 300 points from a seeded NormalData, paints a ScatterPlot in nested-means mode into an
 * image, and requires more than 100 pixels that differ from the corner pixel.
 */
package edu.raltetro.geovista.datamining.test;

import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.util.NormalData;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * ScatterPlot.main's plot (nested-means classes) of NormalData points, painted into an image.
 */
public class ScatterPlotTest {

	@Test
	public void paintsNestedMeansPlot() {
		// The fixed seed makes the plotted points the same on every run.
		NormalData nd = new NormalData(149L);
		double[] x = new double[300], y = new double[300];
		for (int i = 0; i < 300; i++) {
			x[i] = nd.nextRandomValue() * 13.0 - 2;
			y[i] = nd.nextNormalValue(0.3, 0.25);
		}
		ScatterPlot plot = new ScatterPlot(x, y, ScatterPlot.NM);
		plot.setSize(300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		plot.paint(image.getGraphics());
		int colored = 0;
		for (int i = 0; i < 300; i++)
			for (int k = 0; k < 300; k++)
				if ((image.getRGB(i, k) & 0xffffff) != (image.getRGB(0, 0) & 0xffffff))
					colored++;
		assertTrue(colored > 100);
	}
}
