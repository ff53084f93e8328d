/*
 * Drives RegionalizationPlusUIKeTest without showing it. setData hands it flows, a population data
 * set, a Map and shapes, and a queen contiguity is written to a file and read back into the panel.
 * Each method in regMethods runs through the private startRegionalization by reflection, and then
 * the result and the explorer are checked. A private checkbox is toggled the same way, and Save is
 * fed a file through a chooser whose dialog returns at once.
 */
package edu.sc.geography.datamining.migrationAnalysis.KeExperiments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.Regionalization;
import edu.sc.geography.datamining.regionization.art.TreePartitionNodeFTArt;

import java.awt.Component;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * REDCAP+'s panel on a 4 x 4 grid whose west and east halves trade flows mostly within
 * themselves: a modularity run with each method puts the halves in different regions at two
 * regions, the explorer shows the flows and fills the selected levels, Save writes them, and an
 * unchecked True Hierarchy box holds for the next run.
 */
public class RegionalizationPlusUIKeTestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void modularityRunShowsFlowsAndSavesLevels() throws Exception {
		int n = 16;
		Shape[] shapes = new Shape[n];
		float[][] flows = new float[n][n];
		float[] pop = new float[n];
		InstanceData[] rows = new InstanceData[n];
		for (int i = 0; i < n; i++) {
			shapes[i] = new GeneralPath(new Rectangle2D.Double(i % 4, i / 4, 1, 1));
			pop[i] = 1000 + 10 * i;
			for (int j = 0; j < n; j++)
				if (i != j)
					flows[i][j] = (i % 4 < 2) == (j % 4 < 2) ? 50 + (i + j) % 7 : 2;
			// Each row carries its population as its only data element.
			rows[i] = new InstanceData(new DataElement[] { new DataElement(pop[i]) }, 0, 0, i);
		}
		DataSetByInstances data = new DataSetByInstances(rows, new String[] { "population" });
		RegionalizationPlusUIKeTest ui = new RegionalizationPlusUIKeTest();
		ui.setData(flows, data, new Map(), shapes, pop);
		File ctg = tmp.newFile("g.ctg");
		// The queen contiguity of the 4 x 4 grid round-trips through a .ctg file, so ui.contiguity
		// is filled the way the reader fills it.
		RegUtil.writeCCMatrixToFile(MapUtil.createContiguityMatrixQueen(shapes), null, ctg.getPath());
		// One table per unit, filled in place by readCCMatrix.
		ui.contiguity = new Hashtable[n];
		RegUtil.readCCMatrix(ui.contiguity, ctg.getPath(), null);

		Method run = RegionalizationPlusUIKeTest.class.getDeclaredMethod("startRegionalization", Regionalization.class);
		run.setAccessible(true);
		for (Regionalization reg : ui.regMethods) {
			run.invoke(ui, reg);
			int[][] r = ui.getRegionalizationResult();
			assertTrue(reg.toString(), r[0].length >= 2);
			// Column 1 of the result is the level checked here. Units 0 and 13 (west) share a
			// region, 3 and 14 (east) share another, and the two halves differ.
			assertTrue(reg.toString(), r[0][1] != r[3][1] && r[0][1] == r[13][1] && r[3][1] == r[14][1]);
			assertNotNull(ui.getExplorer().selectedLevels);
		}
		assertTrue(ui.getExplorer().getComponentCount() >= 3);

		// unchecking True Hierarchy holds for the next run
		java.lang.reflect.Field box = RegionalizationPlusUIKeTest.class.getDeclaredField("trueHierarchyBox");
		box.setAccessible(true);
		((javax.swing.JCheckBox) box.get(ui)).doClick();
		run.invoke(ui, ui.regMethods[0]);
		assertFalse(TreePartitionNodeFTArt.trueHierarchy);
		// trueHierarchy is static, so it is set back here for the tests that follow.
		TreePartitionNodeFTArt.trueHierarchy = true;

		final File out = new File(tmp.getRoot(), "plus.txt");
		// The overridden showSaveDialog selects plus.txt and approves without opening any dialog.
		ui.chooser = new JFileChooser() {
			public int showSaveDialog(Component c) {
				setSelectedFile(out);
				return APPROVE_OPTION;
			}
		};
		ui.saveRegionalization();
		// The levels are read back from plus.csv, next to the chosen plus.txt.
		ReadCSVFile csv = new ReadCSVFile(new File(tmp.getRoot(), "plus.csv"), true);
		assertEquals(n, csv.rowCount);
		assertEquals("regions1", csv.colName[1]);
		// One row per unit, and one column per result level plus one leading column.
		assertEquals(ui.getRegionalizationResult()[0].length + 1, csv.colCount);
	}
}
