/*
 * Builds a small NetCDF file and reads it with NetCDFReader into one instance per grid cell and
 * one attribute per month. It then feeds the data through the same listener chain the program
 * uses: entries go to SomUmat training, SomVis dense cells go to the HD PCP, and a drag selection
 * on SomVis is broadcast by CoordinationManagerGUI. Each stage needs the previous one's output, so
 * the order of setters and calls below must be kept.
 */
package edu.sc.geography.datamining.somvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.SOM.DataInstancesToDataEntries;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;
import edu.sc.geography.datamining.data.NetCDFReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.ArrayDouble;
import ucar.ma2.ArrayFloat;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/**
 * testNetCDF's chain, joined as the program joins it: the NetCDF grid read as a data set, two
 * variables weighted into SOM entries, the SOM trained, its dense cells drawn by the PCP, and a
 * SOM selection reaching the PCP through the coordination manager.
 */
public class TestNetCDFJobTest {

	/**
	 * A per-test temporary folder holds the .nc file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * air(time, lat, lon): nt x 3 x 4, 1e20 as missing at (t=0, lat 0, lon 0); the western half
	 * warm, the eastern half cold, each month a degree warmer.
	 */
	public static void writeGrid(File f, int nt) throws Exception {
		// The file is opened in define mode without fill. Dimensions, variables and the
		// missing_value attribute must be added before create(), and data can be written only
		// after it.
		NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(f.getPath(), false);
		Dimension t = nc.addDimension("time", nt), la = nc.addDimension("lat", 3), lo = nc.addDimension("lon", 4);
		nc.addVariable("time", DataType.DOUBLE, new Dimension[] { t });
		nc.addVariable("lat", DataType.DOUBLE, new Dimension[] { la });
		nc.addVariable("lon", DataType.DOUBLE, new Dimension[] { lo });
		nc.addVariable("air", DataType.FLOAT, new Dimension[] { t, la, lo });
		nc.addVariableAttribute("air", "missing_value", 1e20f);
		nc.create();
		ArrayDouble.D1 tv = new ArrayDouble.D1(nt), lav = new ArrayDouble.D1(3), lov = new ArrayDouble.D1(4);
		for (int i = 0; i < nt; i++)
			tv.set(i, 100 + i);
		// Latitudes run 40, 30, 20 and longitudes 0, 10, 20, 30.
		for (int i = 0; i < 3; i++)
			lav.set(i, 40 - 10 * i);
		for (int i = 0; i < 4; i++)
			lov.set(i, 10 * i);
		ArrayFloat.D3 air = new ArrayFloat.D3(nt, 3, 4);
		// For example, month 1, lat index 1 and lon index 1 give 20 + 1 + 0.1 = 21.1.
		for (int i = 0; i < nt; i++)
			for (int y = 0; y < 3; y++)
				for (int x = 0; x < 4; x++)
					air.set(i, y, x, (x < 2 ? 20 : 0) + i + 0.1f * y);
		// Overwrites one value after the loop, so exactly that cell-month is missing.
		air.set(0, 0, 0, 1e20f);
		nc.write("time", tv);
		nc.write("lat", lav);
		nc.write("lon", lov);
		nc.write("air", air);
		nc.close();
	}

	@Test
	public void gridToSomToPcpLinked() throws Exception {
		File f = tmp.newFile("g.nc");
		writeGrid(f, 3);
		NetCDFReader reader = new NetCDFReader();
		reader.setFileName(f.getPath());
		DataSetByInstances data = reader.getData();
		// There is one instance per lat-lon cell: 3 x 4 = 12.
		assertEquals(12, data.getInstSize());
		// Attribute names take the time value, so month 1 is named 101.
		assertEquals("air_101", data.getAttNames()[1]);
		// The 1e20 missing value is read as NaN.
		assertTrue(Double.isNaN(data.getInstance(0).getElement(0)));
		assertEquals(21.1, data.getInstance(5).getElement(1), 1e-5); // lat 1, lon 1, month 1
		// Instance 7 is lat index 1, lon index 3, so x is lon 30 and y is lat 30.
		assertEquals(30.0, data.getInstance(7).getSpatialLocation().getX(), 0);
		assertEquals(30.0, data.getInstance(7).getSpatialLocation().getY(), 0);

		DataInstancesToDataEntries toEntries = new DataInstancesToDataEntries();
		SomUmat somumat = new SomUmat();
		final SomVis somvis = new SomVis();
		final HDClusterViewer_New pcp = new HDClusterViewer_New();
		toEntries.setDataInstances(data);
		toEntries.setSelectedDimensions(new int[] { 0, 1 }); // row 0 misses air_100
		// The counter is an array so that the anonymous listener can write to it.
		final int[] trained = new int[1];
		somumat.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				trained[0]++;
			}
		});
		// The PCP gets its names and cells only through this listener, so the paint check at the
		// end relies on SomVis firing a change after the setters below.
		somvis.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
			}
		});
		toEntries.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// All 12 rows become entries, including row 0 with its missing month.
				assertEquals(12, toEntries.getMtEntries().num_entries);
			}
		});
		// Apply is found by its caption and clicked to build the entries that the setters below
		// read.
		button(toEntries, "Apply").doClick();
		somumat.setInputData(toEntries.getMtEntries());
		somvis.setAttNames(toEntries.getAttNames());
		somvis.setDataCells(toEntries.getDataCells());
		somumat.startTraining();
		// Training has finished inside startTraining and fired exactly one change.
		assertEquals(1, trained[0]);
		// Set last, after the names and data cells.
		somvis.setSomUmat(somumat.getThis());

		// warm and cold cells never share a unit, and every row lands in one dense cell; row 0,
		// masked, joins its twin at lon 10
		BasicCell[] cells = somvis.getDenseSOMCellsAsBasicCells();
		int rows = 0;
		for (BasicCell c : cells) {
			// Six cells of two rows each account for all 12 rows.
			assertEquals(2, c.getInstances().length);
			assertTrue(!Double.isNaN(c.getSyntheticValue(0))); // row 0's missing value is left out of its line
			boolean warm = false, cold = false;
			for (Object o : c.getInstances()) {
				int id = ((edu.raltetro.geovista.datamining.data.HD.BasicInstance) o).getId();
				// id % 4 is the lon index, and indexes 0 and 1 are the warm west.
				warm |= id % 4 < 2;
				cold |= id % 4 >= 2;
				rows++;
			}
			assertTrue(warm != cold);
		}
		assertEquals(12, rows);

		// The manager links the beans it is given, and the probe records any selection it
		// receives.
		CoordinationManagerGUI cm = new CoordinationManagerGUI();
		cm.addBean(somvis);
		cm.addBean(pcp);
		final int[][] seen = new int[1][];
		SelectionListener probe = new SelectionListener() {
			public void selectionChanged(SelectionEvent e) {
				seen[0] = e.getSelection();
			}
		};
		cm.addBean(probe);
		somvis.setSize(400, 300);
		// A drag from the top-left corner to the bottom-right of the 400 x 300 view covers every
		// unit, so all 12 rows are selected.
		somvis.dispatchEvent(new MouseEvent(somvis, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false));
		somvis.dispatchEvent(new MouseEvent(somvis, MouseEvent.MOUSE_DRAGGED, 0, 0, 400, 300, 1, false));
		somvis.dispatchEvent(new MouseEvent(somvis, MouseEvent.MOUSE_RELEASED, 0, 0, 400, 300, 1, false));
		assertEquals(12, seen[0].length);
		cm.removeBean(probe);
		seen[0] = null;
		// With the probe removed, another release must not reach it.
		somvis.dispatchEvent(new MouseEvent(somvis, MouseEvent.MOUSE_RELEASED, 0, 0, 400, 300, 1, false));
		assertNull(seen[0]);

		pcp.setSize(500, 300);
		BufferedImage img = new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB);
		// Painted into an offscreen image so that pixels can be counted without a screen.
		pcp.paint(img.getGraphics());
		int coloured = 0;
		// Only exact matches of the first cell's colour are counted.
		for (int x = 0; x < 500; x++)
			for (int y = 0; y < 300; y++)
				if (img.getRGB(x, y) == cells[0].getHDColor().getRGB())
					coloured++;
		assertTrue(coloured > 50); // the lines are drawn in the SOM units' colours
	}

	static JButton button(Container c, String text) {
		// Searches the component tree depth first and returns the first JButton whose text equals
		// the given one, or null if there is none.
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && text.equals(((JButton) k).getText()))
				return (JButton) k;
			if (k instanceof Container) {
				JButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
