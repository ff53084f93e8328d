/*
 * Stateless helper; each call returns a fresh array.
 */
package edu.raltetro.geovista.symbolization;

import java.awt.Color;

/**
 * Builds color ramps: a number of colors spaced evenly between two end colors.
 */
public class ColorRampPicker {

	/**
	 * Returns n colors from start to end, both included, interpolated in RGB.
	 */
	public Color[] getInterpolatedColorsOfAnyNumber(Color start, Color end, int n) {
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			// t runs from 0 to 1 in n - 1 equal steps, e.g. 0, 0.25, 0.5, 0.75, 1 for n = 5; n = 1
			// gives only the start color instead of dividing by zero.
			double t = n == 1 ? 0 : (double) i / (n - 1);
			colors[i] = new Color((int) Math.round(start.getRed() + t * (end.getRed() - start.getRed())),
					(int) Math.round(start.getGreen() + t * (end.getGreen() - start.getGreen())),
					(int) Math.round(start.getBlue() + t * (end.getBlue() - start.getBlue())));
		}
		return colors;
	}
}
