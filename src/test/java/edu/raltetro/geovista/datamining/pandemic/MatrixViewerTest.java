/*
 * Wires a MatrixViewer to a HistogramControl and a three-point MapletMaster, then sends a press
 * and a drag through the viewer. Rendering checks that the map shows each class colour only after
 * the drag.
 */
package edu.raltetro.geovista.datamining.pandemic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.sc.geography.datamining.vis.matrix.MapletMaster;

import java.awt.Color;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The pandemic programs' link of the interaction matrix to the point map: the viewer takes its
 * classes from the histogram, and rows dragged over on the matrix colour each location of the map
 * by the class of its largest value in those rows.
 */
public class MatrixViewerTest {

	@Test
	public void draggedRowsColourTheLinkedMap() {
		double[][] matrix = { { 1, 1, 1 }, { 5, 15, 25 }, { 1, 1, 29 } };
		MatrixViewer viewer = new MatrixViewer();
		viewer.updateMatrix(matrix);
		// setMatrix's steps less its colour-coding window
		viewer.hist = new HistogramControl();
		// The four breaks bound three value ranges.
		viewer.hist.setData(matrix, true, new double[] { 0, 10, 20, 30 });
		viewer.hist.addClassificationListener(viewer);
		Color[] classes = viewer.hist.getColors();

		MapletMaster map = new MapletMaster(false);
		Shape[] points = new Shape[3];
		double[] sizes = new double[3];
		for (int i = 0; i < 3; i++) {
			points[i] = new Rectangle2D.Float(i * 10, i * 5, 0, 0);
			sizes[i] = 10;
		}
		map.addDataLayer(points, 1, new String[][] { { "a", "b", "c" } }, new String[] { "Name" },
				new int[][] { { 0, 0, 0 } }, new String[] { "Value" });
		map.setObservationSizes(sizes);
		viewer.addMatrixSelectionListener(map);
		map.setSize(200, 200);
		for (Color c : classes)
			assertFalse(shows(map, c));

		// press on row 1 (4 pixels a cell), drag to row 2
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 5, 1, false));
		// y = 9 falls in row 2 at 4 pixels a row, and row 0, all ones, stays out of the selection.
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, 0, 2, 9, 1, false));
		// Rows 1 and 2 give column maxima of 5, 15 and 29, one in each class range, so every class
		// colour must now appear.
		for (Color c : classes)
			assertTrue(shows(map, c));
	}

	private static boolean shows(MapletMaster map, Color c) {
		// The whole map is repainted for every colour checked, and colours must match the exact
		// RGB.
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		map.paint(img.getGraphics());
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				if (img.getRGB(x, y) == c.getRGB())
					return true;
		return false;
	}
}
