/*
 * Exercises the Map component and the flow symbol layers without a window. Maps are sized and
 * painted into a BufferedImage so pixel colors can be read, mouse clicks are dispatched straight
 * to the component, and listener calls are recorded. The flow tests build SymbolLine,
 * SymbolLineAndNodes and SymbolNode layers on an empty polygon layer and read back the kept pairs,
 * node ids and sizes. A private layer removal is reached by reflection.
 */
package edu.sc.geography.datamining.map;

import static org.junit.Assert.*;

import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;
import edu.sc.geography.datamining.regionization.si.ExpectationSI_FLOW;
import edu.sc.geography.datamining.regionization.si.MeasureSI_MODULARITY;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MapTest {

	/**
	 * Sends one left-button MOUSE_CLICKED at the center of r, with modifiers such as shift;
	 * dispatchEvent runs the map's mouse handling on this thread before returning.
	 */
	private static void click(Map map, Rectangle r, int modifiers) {
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, modifiers, (int) r.getCenterX(),
				(int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Shapes are drawn north up in their colors; a click selects one unit, shift-clicks add and
	 * remove units, a click on the background clears the selection, and each is sent to the
	 * listeners.
	 */
	@Test
	public void drawsNorthUpAndClicksSelect() {
		Map map = new Map();
		// Type 5 gives a polygon layer here, while the point test below passes 1.
		Layer layer = map.addDataLayer(new Shape[] { new Rectangle2D.Double(0, 0, 1, 1),
				new Rectangle2D.Double(0, 10, 1, 1), new Rectangle2D.Double(10, 10, 1, 1) }, 5);
		assertTrue(layer instanceof LayerPolygon);
		map.setLayerColors(new Color[] { Color.red, Color.blue, Color.green }, layer.getId());
		// Each selection event is recorded as the string form of its array, in order.
		final ArrayList<String> sent = new ArrayList<String>();
		map.addSelectionListener(new SelectionListener() {
			public void selectionChanged(SelectionEvent e) {
				sent.add(Arrays.toString(e.getSelection()));
			}
		});
		map.setSize(200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		map.paint(img.getGraphics());
		Rectangle low = layer.shapes[0].getBounds(), high = layer.shapes[1].getBounds();
		// Shape 1 lies at y = 10 and shape 0 at y = 0; drawn north up, the higher shape has the
		// smaller pixel y.
		assertTrue(high.y < low.y);
		assertEquals(Color.blue.getRGB(), img.getRGB((int) high.getCenterX(), (int) high.getCenterY()));

		// A plain click selects [1], shift on 0 gives [1, 0], shift on 2 gives [1, 0, 2], and
		// shift on 1 removes it, leaving [0, 2].
		click(map, high, 0);
		click(map, low, InputEvent.SHIFT_DOWN_MASK);
		click(map, layer.shapes[2].getBounds(), InputEvent.SHIFT_DOWN_MASK);
		click(map, high, InputEvent.SHIFT_DOWN_MASK);
		assertArrayEquals(new int[] { 0, 2 }, map.selection[0]);
		// The point (100, 150) falls on no shape, so the click clears the selection. The map then
		// stores null while listeners receive an empty array.
		click(map, new Rectangle(100, 150, 1, 1), 0);
		assertNull(map.selection[0]);
		assertEquals("[[1], [1, 0], [1, 0, 2], [0, 2], []]", sent.toString());
	}

	/** The pixel differs from the color by antialiasing at most. */
	private static boolean near(Color c, int rgb) {
		// A summed channel difference under 40 still accepts colors blended at shape edges.
		Color p = new Color(rgb);
		return Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
				+ Math.abs(p.getBlue() - c.getBlue()) < 40;
	}

	/**
	 * A selected point keeps its own color while the others turn to the fill color, and only the
	 * indicated point is drawn enlarged.
	 */
	@Test
	public void pointLayerShowsSelectionAndOneIndication() {
		Map map = new Map();
		Layer layer = map.addDataLayer(new Shape[] { new Rectangle2D.Double(0, 0, 1, 1),
				new Rectangle2D.Double(10, 10, 1, 1), new Rectangle2D.Double(10, 0, 1, 1) }, 1);
		map.setLayerColors(new Color[] { Color.red, Color.blue, Color.green }, layer.getId());
		map.setSize(200, 200);
		// Point 2 is selected and point 1 is indicated before painting.
		map.setSelectedObservationsInt(new int[] { 2 });
		map.indication = 1;
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		map.paint(img.getGraphics());
		Rectangle[] r = new Rectangle[3];
		for (int i = 0; i < 3; i++)
			r[i] = layer.shapes[i].getBounds();
		// the point's dot is centered on the lower left corner of its bounds
		assertTrue(near(Color.green, img.getRGB(r[2].x, r[2].y + r[2].height)));
		// Unselected point 0 is drawn in light gray instead of its red.
		assertTrue(near(Color.lightGray, img.getRGB(r[0].x, r[0].y + r[0].height)));
		// the indication is centered on the upper left corner, of the indicated point alone
		assertFalse(near(Color.white, img.getRGB(r[1].x + 2, r[1].y + 2)));
		assertTrue(near(Color.white, img.getRGB(r[0].x + 2, r[0].y + 2)));
	}

	/**
	 * A flow map takes a second data set with more units than the first.
	 */
	@Test
	public void flowMapTakesMoreUnitsOnTheSecondData() {
		// The same FlowMap first gets data for 2 units and then for 3, so its unit layer has to
		// grow to the larger count.
		FlowMap fm = new FlowMap(new ExpectationSI_FLOW(), new MeasureSI_MODULARITY());
		fm.setSize(200, 200);
		for (int n = 2; n <= 3; n++) {
			Shape[] s = new Shape[n];
			float[] one = new float[n];
			float[][] flows = new float[n][n];
			int[][] reg = new int[n][1];
			for (int i = 0; i < n; i++) {
				s[i] = new Rectangle2D.Double(i, 0, 1, 1);
				one[i] = 1;
				for (int j = 0; j < n; j++)
					flows[i][j] = i == j ? 0 : 5;
				reg[i][0] = i % 2;
			}
			fm.setData(s, one, one, flows, reg);
		}
		assertEquals(3, fm.getUnitLayer().shapes.length);
	}

	/**
	 * Removing a layer below the selection, indication and color layer keeps them on that layer.
	 */
	@Test
	public void removingALayerBelowKeepsTheInteractionLayer() throws Exception {
		Map map = new Map();
		for (int i = 0; i < 3; i++)
			map.addDataLayer(new Shape[] { new Rectangle2D.Double(i, 0, 1, 1) }, 5);
		// Three one-square polygon layers are added, and the top one (index 2) becomes the
		// selection, indication and color layer.
		GeneralLayer top = map.getLayer(2);
		map.setSelectionLayer(2);
		map.setIndicationLayer(2);
		map.setColorChangedLayer(2);
		// removeLayer is private, so it is invoked through reflection.
		java.lang.reflect.Method remove = Map.class.getDeclaredMethod("removeLayer", int.class);
		remove.setAccessible(true);
		remove.invoke(map, 0);
		// After layer 0 is removed, the interaction layer is still the same layer by id, although
		// its index has shifted.
		assertEquals(top.getId(), map.getSelectionLayerID());
		Color[] c = { Color.red };
		map.colorArrayChanged(new ColorArrayEvent(this, c));
		// A color event now reaches that layer, which keeps the very array it was given.
		assertSame(c, top.getObservationColors());
	}

	/**
	 * A flow without a value (NaN) is left out and does not change the widths and node sizes of
	 * the others.
	 */
	@Test
	public void aMissingFlowLeavesTheOthersScaled() {
		double[][] xy = { { 0, 0 }, { 10, 0 }, { 0, 10 } };
		// Pair 0-1 carries 2 and pair 0-2 carries 10, while 1-2 has no value; the diagonal holds
		// the internal flows 4, 2 and 0.
		float[][] flows = { { 4, 2, 10 }, { 0, 2, Float.NaN }, { 0, 0, 0 } };
		Layer base = new LayerPolygon(new Shape[0], 5);
		SymbolLine lines = new SymbolLine(base, true, false);
		lines.setUndirected(true);
		lines.setData(1, xy, flows, 1, null);
		// the band from 0 to 1 is horizontal, the one from 0 to 2 vertical
		assertTrue(lines.shapes[0].getBounds2D().getHeight() < lines.shapes[1].getBounds2D().getWidth() / 2);
		SymbolLineAndNodes both = new SymbolLineAndNodes(base, true, false);
		both.setData(1, xy, flows, 1, null);
		// Node sizes follow the internal flows 4 and 2, so node 0 outgrows node 1 despite the NaN
		// in the matrix.
		assertTrue(both.getSizeArray()[0] > both.getSizeArray()[1]);
		SymbolNode nodes = new SymbolNode(base, true, true);
		// SymbolNode takes the flows as one flat row-major array and the internal flows as a
		// separate array.
		nodes.setData(1, xy, new float[] { 4, 2, 10, 0, 2, Float.NaN, 0, 0, 0 }, new float[] { 4, 2, 0 }, 1);
		assertTrue(nodes.getSizeArray()[0] > nodes.getSizeArray()[1]);
	}

	/**
	 * Flows below the threshold and from a region without a center are left out; undirected flows
	 * give one line per pair, directed ones one per direction; the combined layer adds a node for
	 * each internal flow that reaches the threshold; node sizes grow with the internal flow.
	 */
	@Test
	public void symbolLayersKeepTheFlowsAboveTheThreshold() {
		// Unit 3 has NaN coordinates and so no center, which means all its flows of 8 are dropped.
		double[][] xy = { { 0, 0 }, { 10, 0 }, { 0, 10 }, { Double.NaN, Double.NaN } };
		float[][] flows = { { 9, 5, 1, 8 }, { 5, 2, 6, 8 }, { 1, 6, 0, 8 }, { 8, 8, 8, 8 } };
		Layer base = new LayerPolygon(new Shape[0], 5);
		SymbolLine undirected = new SymbolLine(base, true, false);
		undirected.setUndirected(true);
		// With threshold 5, pairs 0-1 (5 each way) and 1-2 (6 each way) pass, while 0-2 (1 each
		// way) does not.
		undirected.setData(0.1, xy, flows, 5, null);
		assertEquals("[[0, 1], [1, 2]]", Arrays.deepToString(undirected.getIDPair()));
		assertEquals(2, undirected.getObservationColors().length);
		SymbolLine directed = new SymbolLine(base, true, false);
		directed.setData(1, xy, flows, 5, null);
		// Directed lines keep each direction of at least 5 separately, so a flow equal to the
		// threshold stays.
		assertEquals("[[0, 1], [1, 0], [1, 2], [2, 1]]", Arrays.deepToString(directed.getIDPair()));
		SymbolLineAndNodes both = new SymbolLineAndNodes(base, true, false);
		both.setUndirected(true);
		both.setData(1, xy, flows, 5, null);
		// Among units with a center, only unit 0's internal flow of 9 reaches 5, which adds the
		// node pair [0, 0].
		assertEquals("[[0, 1], [1, 2], [0, 0]]", Arrays.deepToString(both.getIDPair()));

		SymbolNode nodes = new SymbolNode(base, true, true);
		float[] flat = new float[16];
		for (int i = 0; i < 16; i++)
			flat[i] = flows[i / 4][i % 4];
		// The undirected line layer listens to the node layer, so setting node sizes moves its
		// line ends.
		nodes.addSymbolLayerListener(undirected);
		nodes.setData(0.1, xy, flat, new float[] { 9, 2, 0, 8 }, 1);
		// With unit 3 dropped, nodes 0, 1 and 2 remain. Internal flow 9 gets MAX_SIZE, 0 gets
		// MIN_SIZE, and 2 falls between them.
		assertArrayEquals(new int[] { 0, 1, 2 }, nodes.getNodeIds());
		int[] sizes = nodes.getSizeArray();
		assertEquals(SymbolNode.MAX_SIZE, sizes[0]);
		assertTrue(sizes[1] > SymbolNode.MIN_SIZE && sizes[1] < sizes[0]);
		assertEquals(SymbolNode.MIN_SIZE, sizes[2]);
		// the flow from 0 to 1 now starts at the edge of node 0: 30 pixels across at 0.1 units a pixel
		assertEquals(1.5, undirected.shapes[0].getBounds2D().getMinX(), 1e-9);
	}
}
