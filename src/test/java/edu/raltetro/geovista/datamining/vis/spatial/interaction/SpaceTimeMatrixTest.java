package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static org.junit.Assert.assertArrayEquals;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * A click selects the data instance of the cell under it, found through the variables' ids in
 * their current order; a cell without an instance clears the selection.
 */
public class SpaceTimeMatrixTest {
	private int[] selection;

	@Test
	public void clickSelectsTheInstanceOfTheOrderedCell() {
		Variable a = new Variable("a", 0), b = new Variable("b", 1), x = new Variable("x", 0), y = new Variable("y", 1);
		SpaceTimeMatrix m = new SpaceTimeMatrix(new GroupedVariables(new Variable[] { b, a }, "rows", null, null, null),
				new GroupedVariables(new Variable[] { y, x }, "cols", null, null, null), null, new double[2][2][3], false, false);
		m.setSelectableCells(new int[][] { { 0, 0 }, { 1, 0 } }, 4);
		m.addSelectionListener(new SelectionListener() {
			public void selectionChanged(SelectionEvent e) {
				selection = e.getSelection();
			}
		});
		m.setSize(310, 220);
		// cells are 100 x 100 from (110, 20): row 0 is b, column 1 is x
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 250, 50, 1, false));
		assertArrayEquals(new int[] { 5 }, selection);
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.SHIFT_DOWN_MASK, 250, 150, 1, false));
		assertArrayEquals(new int[] { 4, 5 }, selection);
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 150, 150, 1, false));
		assertArrayEquals(new int[0], selection);
	}
}
