/*
 * Wires a Map and an EntropyCalculation to each other as selection and color listeners and feeds
 * them synthetic data on a 20 x 20 grid. It then checks the returned p-values, the painted color
 * of a corner square, and the selection that a mouse click produces.
 */
package edu.sc.geography.datamining.localentropymap;

import static org.junit.Assert.*;

import edu.sc.geography.datamining.map.Legend;
import edu.sc.geography.datamining.map.Map;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class LocalEntropyMapTest {

	/**
	 * The run as LocalEntropyMap wires it: points on a 20 x 20 grid where the dependent variable
	 * follows the first independent one only in the 8 x 8 corner; the map is colored by the
	 * p-values, and a click on a point selects its K nearest neighbors.
	 */
	@Test
	public void mapShowsTheLocalDependenceAndAClickSelectsTheNeighbors() {
		Random r = new Random(3);
		int n = 400;
		double[][] data = new double[2][n];
		double[] x = new double[n], y = new double[n];
		Shape[] squares = new Shape[n];
		for (int i = 0; i < n; i++) {
			// Unit i sits at x = i / 20, y = i % 20, and a small square around each point forms
			// the polygon layer.
			x[i] = i / 20;
			y[i] = i % 20;
			data[1][i] = r.nextDouble() * 10;
			// Row 0 is the dependent variable: about twice row 1 plus noise inside x, y < 8, and
			// unrelated noise everywhere else.
			data[0][i] = x[i] < 8 && y[i] < 8 ? 2 * data[1][i] + r.nextDouble() * 0.5 : r.nextDouble() * 20;
			squares[i] = new Rectangle2D.Double(x[i] - 0.2, y[i] - 0.2, 0.4, 0.4);
		}
		Map map = new Map();
		map.addDataLayer(squares, 5);
		EntropyCalculation ec = new EntropyCalculation();
		ec.addSelectionListener(map);
		map.addSelectionListener(ec);
		ec.addColorArrayListener(map);
		// The 35 is the neighbour count K that the click later selects.
		double[] p = ec.setDataSet(data, new String[] { "dep", "ind" }, x, y, 35, 0.5f, 99, null);

		// Unit 42 sits at (2, 2), inside the dependent corner; unit 357 sits at (17, 17), far
		// outside it.
		int corner = 2 * 20 + 2, far = 17 * 20 + 17;
		assertTrue(p[corner] < ec.breaks[0]);
		int inFar = 0;
		for (int i = 0; i < n; i++)
			if (x[i] >= 14 && y[i] >= 14 && p[i] < 0.05)
				inFar++;
		// Fewer than 10 of the 36 units in the far corner may look significant at 0.05.
		assertTrue(inFar < 10);

		map.setSize(400, 400);
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		map.paint(img.getGraphics());
		Rectangle c = map.allLayers[0].shapes[corner].getBounds();
		// The corner square must be painted with the first color of the five-class reverse orange
		// scale.
		assertEquals(Legend.getReverseColorOrange(5)[0].getRGB(), img.getRGB((int) c.getCenterX(), (int) c.getCenterY()));
		Rectangle f = map.allLayers[0].shapes[far].getBounds();
		// Larger y is drawn higher, so the far square lies above the corner square on screen.
		assertTrue(f.y < c.y);

		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, (int) c.getCenterX(),
				(int) c.getCenterY(), 1, false, MouseEvent.BUTTON1));
		int[] sel = map.selection[0];
		// The click selects exactly K = 35 units. These include the corner itself and unit 45 at
		// (2, 5), but not unit 47 at (2, 7).
		assertEquals(35, sel.length);
		Arrays.sort(sel);
		assertTrue(Arrays.binarySearch(sel, corner) >= 0);
		assertTrue(Arrays.binarySearch(sel, corner + 3) >= 0);
		assertTrue(Arrays.binarySearch(sel, corner + 5) < 0);
	}
}
