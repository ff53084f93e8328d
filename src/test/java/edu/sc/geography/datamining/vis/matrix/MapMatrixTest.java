/*
 * Two JUnit tests build a MapMatrix from three rows of per-shape values and two rectangles, then
 * walk the Swing tree it builds. The matrix's first child is the grid, and each grid cell is a
 * panel holding a year label at index 0 and a MapLet at index 1. Colours are read from the
 * MapLet's private observationColors array through reflection, so that field name and this
 * component order are fixed by these tests.
 */
package edu.sc.geography.datamining.vis.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * setData takes the shapes and their names instead of asking for layers; a new ordering lays the
 * map cells out again in the grid, in the new order, and keeps the legend and each map's own data.
 */
public class MapMatrixTest {
	@Test
	public void reorderingKeepsTheGridAndTheLegend() throws Exception {
		// Each Variable's number picks its data row, so "2000" with 2 is coloured from the row {5,
		// 6}.
		Variable[] years = { new Variable("1998", 0), new Variable("1999", 1), new Variable("2000", 2) };
		Shape[] shapes = { new Rectangle2D.Double(0, 0, 1, 1), new Rectangle2D.Double(1, 0, 1, 1) };
		MapMatrix mm = new MapMatrix();
		mm.setData(years, new double[][] { { 1, 2 }, { 3, 4 }, { 5, 6 } }, new String[] { "B", "A" }, new String[] { "A", "B" }, false, shapes);
		// The new order is 2000, 1998, 1999, so cell 0 must carry "2000" and cell 2 "1999" while
		// the legend stays the matrix's second child.
		mm.updateOrdering(new Variable[] { years[2], years[0], years[1] });
		assertEquals(2, mm.getComponentCount());
		JPanel grid = (JPanel) mm.getComponent(0);
		assertEquals(3, grid.getComponentCount());
		assertEquals("2000", ((JLabel) ((JPanel) grid.getComponent(0)).getComponent(0)).getText());
		assertEquals("1999", ((JLabel) ((JPanel) grid.getComponent(2)).getComponent(0)).getText());
		// a break move then colours each map by its own year: 2000's 5 and 6 fall in the top class
		mm.setColors(new Color[] { Color.red, Color.green, Color.blue });
		// Four breaks make three classes for three colours: 0 to 2.5 red, 2.5 to 4.5 green, 4.5 to
		// 7 blue, so 5 and 6 both fall in blue.
		mm.setBreaks(new double[] { 0, 2.5, 4.5, 7 });
		Field f = MapLet.class.getDeclaredField("observationColors");
		f.setAccessible(true);
		assertArrayEquals(new Color[] { Color.blue, Color.blue }, (Color[]) f.get(((JPanel) grid.getComponent(0)).getComponent(1)));
	}

	/** Fewer map variables than data rows: each map is still colored from its own row. */
	@Test
	public void fewerVariablesThanRowsAreColored() throws Exception {
		// The second variable sits at position 1 but carries row 2, so position and row differ
		// here and the row {3, 4} is not used by any map.
		Variable[] years = { new Variable("1998", 0), new Variable("2000", 2) };
		Shape[] shapes = { new Rectangle2D.Double(0, 0, 1, 1), new Rectangle2D.Double(1, 0, 1, 1) };
		MapMatrix mm = new MapMatrix();
		mm.setData(years, new double[][] { { 1, 2 }, { 3, 4 }, { 5, 6 } }, new String[] { "A", "B" }, new String[] { "A", "B" }, false, shapes);
		JPanel grid = (JPanel) mm.getComponent(0);
		Field f = MapLet.class.getDeclaredField("observationColors");
		f.setAccessible(true);
		Color[] cs = (Color[]) f.get(((JPanel) grid.getComponent(1)).getComponent(1));
		// Shape 1 of the 2000 map is expected white, with no colours or breaks set yet.
		assertEquals(Color.white, cs[1]);
	}
}
