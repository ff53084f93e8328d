/*
 * Exercises the REDCAPhutest panel through RegionalizationUIcTest's chooser helper. It covers a
 * WARD run whose levels are saved to CSV, a partial region file, and the empirical-Bayes rates
 * computed when contiguity is loaded. Rate options are set on private combo boxes read by
 * reflection. They must be set before loadContiguity, because the asserted rates are read right
 * after that load.
 */
package edu.sc.geography.datamining.regionization.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.WARDRegionalization;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * REDCAPhutest's panel: a WARD run under one population constraint saves its levels, and the
 * empirical-Bayes rates of a contiguity load follow the worked example of the panel's comments.
 */
public class RegionalizationUIhutestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a ready panel: IDs U0, U1 and so on, a map with one data layer, the data set from the
	 * given attribute indexes, and a rook contiguity written to a temporary file and loaded
	 * through a chooser that returns it.
	 */
	private RegionalizationUIhutest panel(Shape[] shapes, DataSetByInstances data, int[] vars) throws Exception {
		String[] ids = new String[shapes.length];
		HashMap<String, Integer> idx = new HashMap<String, Integer>();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = "U" + i;
			idx.put(ids[i], i);
		}
		RegionalizationUIhutest ui = new RegionalizationUIhutest(null);
		Map map = new Map();
		map.addDataLayer(shapes, 5);
		ui.setData(REDCAP.instances(data, vars, -1), data, map, shapes, ids, idx);
		File ctg = tmp.newFile();
		RegUtil.writeCCMatrixToFile(MapUtil.createContiguityMatrixRook(shapes), ids, ctg.getPath());
		ui.chooser = RegionalizationUIcTest.chooser(ctg);
		assertEquals(ctg.getName(), ui.loadContiguity());
		return ui;
	}

	@Test
	public void wardRunSavesEveryLevel() throws Exception {
		RegionalizationUIhutest ui = panel(RegionalizationUIcTest.grid(), RegionalizationUIcTest.data(), new int[] { 1 });
		// Here minpop is a single int, unlike the array on the REDCAPc panel.
		ui.minpop = 4;
		// The file is not created beforehand; the run saves to whatever the chooser returns, and
		// the checks below read it back.
		File out = new File(tmp.getRoot(), "ward.csv");
		ui.chooser = RegionalizationUIcTest.chooser(out);
		ui.startRegionalization(new WARDRegionalization());
		// Every result row has one column per level.
		int levels = ui.regionalizationResult[0].length;
		assertTrue(levels >= 2 && levels <= 9);
		ReadCSVFile csv = new ReadCSVFile(out, true);
		assertEquals(36, csv.rowCount);
		// There is an ID column plus one column per level, and the last one is named regions
		// followed by the level count.
		assertEquals(levels + 1, csv.colCount);
		assertEquals("regions" + levels, csv.colName[levels]);
		assertEquals("U35", csv.values[35][0]);
		// Unit 35's last-level label in the file equals the one held in memory.
		assertEquals(String.valueOf(ui.regionalizationResult[35][levels - 1]), csv.values[35][levels]);
	}

	@Test
	public void empiricalBayesRatesShrinkTowardTheMean() throws Exception {
		Shape[] two = { new GeneralPath(new Rectangle2D.Double(0, 0, 1, 1)), new GeneralPath(new Rectangle2D.Double(1, 0, 1, 1)) };
		InstanceData[] rows = { new InstanceData(new DataElement[] { new DataElement(100), new DataElement(10) }, 0, 0, 0),
				new InstanceData(new DataElement[] { new DataElement(100), new DataElement(30) }, 0, 0, 1) };
		DataSetByInstances data = new DataSetByInstances(rows, new String[] { "POP", "CASES" });
		RegionalizationUIhutest ui = new RegionalizationUIhutest(null);
		// Double-brace initialisation: an anonymous HashMap subclass is filled in its initialiser.
		ui.setData(REDCAP.instances(data, new int[] { 1 }, -1), data, new Map(), two, new String[] { "a", "b" },
				new HashMap<String, Integer>() {
					{
						put("a", 0);
						put("b", 1);
					}
				});
		combo(ui, "populationOptions").setSelectedIndex(1);
		combo(ui, "cancerOptions").setSelectedIndex(2);
		File ctg = tmp.newFile();
		// Two units, each the other's only neighbour.
		RegUtil.writeCCMatrixToFile(new boolean[][] { { false, true }, { true, false } }, new String[] { "a", "b" }, ctg.getPath());
		ui.chooser = RegionalizationUIcTest.chooser(ctg);
		ui.loadContiguity();
		// 10 cases over a population of 100 gives 0.1.
		assertEquals(0.1, ui.originalRate[0], 1e-9);
		// Uses the shrinkage the last test spells out. The mean rate is 0.2, and the variance 0.01
		// less 0.2 / 100 leaves 0.008. The weight is 0.008 / (0.008 + 0.002) = 0.8, so unit 0 gets
		// 0.2 - 0.8 * 0.1 = 0.12 and unit 1 gets 0.28, both asserted times 100.
		assertEquals(12, ui.globalEBSRate[0], 1e-9);
		assertEquals(28, ui.globalEBSRate[1], 1e-9);
		// With two units each neighbourhood is the whole set, so the local rate matches the global
		// one.
		assertEquals(12, ui.localEBSRate[0], 1e-9);
	}

	/** A region file listing only some features loads; the rest keep region 0. */
	@Test
	public void loadsARegionFileOfSomeFeatures() throws Exception {
		RegionalizationUIhutest ui = panel(RegionalizationUIcTest.grid(), RegionalizationUIcTest.data(), new int[] { 1 });
		File csv = tmp.newFile("some.csv");
		java.io.PrintWriter p = new java.io.PrintWriter(csv);
		p.println("ID,regions1");
		p.println("U35,1");
		p.close();
		ui.chooser = RegionalizationUIcTest.chooser(csv);
		ui.loadRegionalization();
		assertEquals(1, ui.regionalizationResult[35][0]);
		// Unit 0 is absent from the file and keeps label 0.
		assertEquals(0, ui.regionalizationResult[0][0]);
	}

	/** Three units in a row, rates 0.1, 0.3, 0.2: the end unit's neighbourhood has no excess variance. */
	@Test
	public void localRatesMeasureNeighboursAgainstTheUnitsOwnMean() throws Exception {
		Shape[] three = new Shape[3];
		InstanceData[] rows = new InstanceData[3];
		int[] cases = { 10, 30, 20 };
		for (int i = 0; i < 3; i++) {
			// Three squares in a row, so unit 2's only rook neighbour is unit 1.
			three[i] = new GeneralPath(new Rectangle2D.Double(i, 0, 1, 1));
			rows[i] = new InstanceData(new DataElement[] { new DataElement(100), new DataElement(cases[i]) }, 0, 0, i);
		}
		RegionalizationUIhutest ui = panel(three, new DataSetByInstances(rows, new String[] { "POP", "CASES" }), new int[] { 1 });
		combo(ui, "populationOptions").setSelectedIndex(1);
		combo(ui, "cancerOptions").setSelectedIndex(2);
		// Loaded a second time, after the options are set, so that the rates follow the chosen
		// options.
		ui.loadContiguity();
		// unit 2 with unit 1: mean 0.25, variance (0.05^2 + 0.05^2)/2 less 0.25/100 is 0, so the mean
		assertEquals(25, ui.localEBSRate[2], 1e-9);
	}

	private static JComboBox combo(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, and setAccessible
		// lets the test read a private one.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (JComboBox) f.get(o);
	}
}
