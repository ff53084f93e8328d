package edu.sc.geography.datamining.regionization.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.Regionalization;

import java.awt.Component;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.HashMap;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * REDCAPc's panel on a 6 x 6 grid whose west half has a low rate and east half a high one: the
 * contiguity is saved and loaded as a .ctg, each method gives regions of at least the minimum
 * size, and a saved regionalization CSV loads back by shape ID.
 */
public class RegionalizationUIcTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final int N = 6;

	/** a chooser that picks the given file without showing a dialog */
	static JFileChooser chooser(final File f) {
		return new JFileChooser() {
			public int showOpenDialog(Component c) {
				setSelectedFile(f);
				return APPROVE_OPTION;
			}

			public int showSaveDialog(Component c) {
				setSelectedFile(f);
				return APPROVE_OPTION;
			}
		};
	}

	static Shape[] grid() {
		Shape[] s = new Shape[N * N];
		for (int i = 0; i < s.length; i++)
			s[i] = new GeneralPath(new Rectangle2D.Double(i % N, i / N, 1, 1));
		return s;
	}

	/** attributes POP and RATE (low west, high east) */
	static DataSetByInstances data() {
		InstanceData[] rows = new InstanceData[N * N];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new InstanceData(new DataElement[] { new DataElement(100 + i),
					new DataElement((i % N < N / 2 ? 1 : 5) + 0.01 * i) }, 0, 0, i);
		return new DataSetByInstances(rows, new String[] { "POP", "RATE" });
	}

	@Test
	public void regionalizesWithEachMethodAndLoadsSavedRegions() throws Exception {
		Shape[] shapes = grid();
		DataSetByInstances data = data();
		String[] ids = new String[shapes.length];
		HashMap<String, Integer> idx = new HashMap<String, Integer>();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = "F" + i;
			idx.put(ids[i], i);
		}
		Map map = new Map();
		map.addDataLayer(shapes, 5);
		RegionalizationUIc ui = new RegionalizationUIc(null);
		ui.setData(REDCAP.instances(data, new int[] { 1 }, -1), data, map, shapes, ids, idx);

		File ctg = tmp.newFile("grid.ctg");
		RegUtil.writeCCMatrixToFile(MapUtil.createContiguityMatrixRook(shapes), ids, ctg.getPath());
		ui.chooser = chooser(ctg);
		assertEquals("grid.ctg", ui.loadContiguity());
		assertEquals(2, ui.contiguity[0].size());

		ui.minpop[0] = 4;
		// And, then Or with the second constraint unset: both keep the one minimum
		Field operator = RegionalizationUIc.class.getDeclaredField("operator");
		operator.setAccessible(true);
		for (int op = 0; op < 2; op++) {
			operator.setInt(ui, op);
			for (Regionalization reg : ui.regMethods) {
				ui.startRegionalization(reg);
				int[] sizes = new int[ids.length];
				for (int i = 0; i < ids.length; i++)
					sizes[ui.regionalizationResult[i][0]]++;
				int regions = 0;
				for (int s : sizes)
					if (s > 0) {
						regions++;
						assertTrue(reg + " region of " + s, s >= 4);
					}
				assertTrue(reg.toString(), regions >= 2);
				// the two halves never share a region
				assertTrue(reg.toString(), ui.regionalizationResult[0][0] != ui.regionalizationResult[N - 1][0]);
				assertArrayEquals(new Integer[] { 1 }, ui.re.selectedLevels);
			}
		}
		assertEquals(2, map.allLayers.length);

		File csv = tmp.newFile("regions.csv");
		PrintWriter p = new PrintWriter(csv);
		p.println("ID,regions1,regions2");
		for (int i = ids.length - 1; i >= 0; i--)
			p.println(ids[i] + "," + (i % N < N / 2 ? 0 : 1) + "," + (i / N < N / 2 ? 0 : 1));
		p.close();
		final int[] events = new int[1];
		ui.addRegionalizationListener(new RegionalizationListener() {
			public void regionalizationReady(RegionalizationEvent e) {
				events[0]++;
			}
		});
		ui.chooser = chooser(csv);
		ui.loadRegionalization();
		assertEquals(1, events[0]);
		assertArrayEquals(new int[] { 1, 0 }, ui.regionalizationResult[N + N - 1]);
		assertArrayEquals(new int[] { 0, 1 }, ui.regionalizationResult[N * (N - 1)]);
		assertNotNull(ui.re.selectedLevels);
		assertEquals(2, ui.re.selectedLevels.length);
	}
}
