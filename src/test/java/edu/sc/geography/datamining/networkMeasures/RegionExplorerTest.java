package edu.sc.geography.datamining.networkMeasures;

import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.datamining.dimension.MatrixEvent;
import edu.raltetro.geovista.datamining.dimension.MatrixListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The region level combo of the node-measure explorer: it starts at the unit level, and choosing
 * a region level moves the measure map there, tells the listeners and reports that level's
 * region count.
 */
public class RegionExplorerTest {
	@Test
	public void levelComboMovesTheMapAndTellsListeners() {
		int n = 16;
		Shape[] shapes = new Shape[n];
		float[] area = new float[n], pop = new float[n];
		int[][] reg = new int[n][5];
		for (int i = 0; i < n; i++) {
			shapes[i] = new Rectangle2D.Double(i % 4, i / 4, 1, 1);
			area[i] = 1;
			pop[i] = 100 + i;
			reg[i] = new int[] { 0, i % 4 / 2, i % 4 / 2 + 2 * (i / 8), i % 4, i % 4 + 4 * (i / 8) };
		}
		RegionExplorer re = new RegionExplorer();
		re.setData(shapes, area, pop, reg, new int[] { 1, 2, 4, 4, 8 });
		assertEquals(5, re.getMeasureMap().getCurrentLevel());
		assertEquals(6, re.getCurRegionCount());
		final int[] events = new int[1];
		re.addMatrixListener(new MatrixListener() {
			public void matrixDataChanged(MatrixEvent e) {
				events[0]++;
			}
		});
		JComboBox combo = find(re.getControlPane());
		assertEquals(Arrays.asList("4 regs", "8 regs", "Unit Level"),
				Arrays.asList(combo.getItemAt(0), combo.getItemAt(1), combo.getItemAt(2)));
		combo.setSelectedIndex(1);
		assertEquals(1, events[0]);
		assertEquals(4, re.getMeasureMap().getCurrentLevel());
		assertEquals(8, re.getCurRegionCount());
		assertEquals(8, re.getMap().getLayer(0).shapes.length);
	}

	private static JComboBox find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JComboBox)
				return (JComboBox) k;
			if (k instanceof Container && find((Container) k) != null)
				return find((Container) k);
		}
		return null;
	}
}
