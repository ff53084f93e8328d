/*
 * Builds a 2 x 2 SpaceTimeMatrix over two grouped variable sets, reorders both groups, and sends
 * mouse clicks to check which data instance each cell selects. A cell's instance is found from its
 * row and column variables' ids, read in the groups' current order after updateOrdering. A
 * shift-click adds to the selection, and a cell with no instance clears it.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static org.junit.Assert.assertArrayEquals;

import edu.raltetro.geovista.datamining.dimension.ordering.NullSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * A click selects the data instance of the cell under it, found through the variables' ids in
 * their current order (after an ordering, and after the null sorting restores the original one);
 * a cell without an instance clears the selection.
 */
public class SpaceTimeMatrixTest {
	/**
	 * The selection from the latest event the listener received; it stays null until the first
	 * click.
	 */
	private int[] selection;

	@Test
	public void clickSelectsTheInstanceOfTheOrderedCell() {
		// Cells are matched by ids, not names: a and x share id 0, and b and y share id 1.
		Variable a = new Variable("a", 0), b = new Variable("b", 1), x = new Variable("x", 0), y = new Variable("y", 1);
		GroupedVariables rows = new GroupedVariables(new Variable[] { a, b }, "rows", null, null, null);
		GroupedVariables cols = new GroupedVariables(new Variable[] { x, y }, "cols", null, null, null);
		SpaceTimeMatrix m = new SpaceTimeMatrix(rows, cols, null, new double[2][2][3], false, false);
		// an ordering reorders the groups the matrix was built on, as the programs' sortings do
		rows.reorder(new Variable[] { b, a });
		cols.reorder(new Variable[] { y, x });
		m.updateOrdering();
		// Pairs of (row id, column id); as the clicks show, (0, 0), a with x, selects 4, and (1,
		// 0), b with x, selects 5.
		m.setSelectableCells(new int[][] { { 0, 0 }, { 1, 0 } }, 4);
		m.addSelectionListener(new SelectionListener() {
			public void selectionChanged(SelectionEvent e) {
				selection = e.getSelection();
			}
		});
		// 110 + 2 x 100 = 310 and 20 + 2 x 100 = 220, which gives the cell grid named below.
		m.setSize(310, 220);
		// cells are 100 x 100 from (110, 20): row 0 is b, column 1 is x
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 250, 50, 1, false));
		assertArrayEquals(new int[] { 5 }, selection);
		// Row 1 is a and column 1 is x, so with shift held 4 joins the earlier 5.
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.SHIFT_DOWN_MASK, 250, 150, 1, false));
		assertArrayEquals(new int[] { 4, 5 }, selection);
		// Row 1 is a and column 0 is y, ids (0, 1), which no entry lists, so the selection
		// empties.
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 150, 150, 1, false));
		assertArrayEquals(new int[0], selection);
		// the null sorting brings back the original order
		NullSorting original = new NullSorting();
		// Only the rows return to a, b; the columns stay y, x, so the same point now hits a with x
		// and selects 4.
		original.setMeasure(null, rows);
		original.getOrderedDimensions();
		m.updateOrdering();
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 250, 50, 1, false));
		assertArrayEquals(new int[] { 4 }, selection);
	}
}
