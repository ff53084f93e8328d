/*
 * Loads each of the three generated state tables into its analyzer, with the States shapefile as
 * places. It reads the tooltip of the first matrix cell to check which axes and profile the
 * analyzer chose. Each analyzer is an anonymous subclass with an empty setLayouts, so no window is
 * built. The industry test also checks that SOM training recolors the matrix.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static edu.sc.geography.datamining.applications.IncidentTestData.STATES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.applications.IncidentTestData;
import edu.sc.geography.datamining.applications.MIPTAnalysisTest;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The InfoVis analyzers on small state tables, as their mains and _DemoControl's OK run them
 * (without the window): the matrix axes follow each analyzer's settings, a place axis gives a map
 * matrix, and the SOM colors the cells.
 */
public class AnalyzerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Loads the table into the analyzer and returns the tooltip of the first matrix cell. */
	private String load(SpaceSpaceAttributeAnalyzer2 a, int table) throws Exception {
		File d = tmp.getRoot();
		File[] tables = { new File(d, "industry.csv"), new File(d, "products.csv"), new File(d, "moving.csv") };
		// All three tables are written on every call, though only the one picked by table is read.
		IncidentTestData.writeInfoVis(tables[0], tables[1], tables[2]);
		// The base name matches the States.shp opened below.
		IncidentTestData.writePlaces(new File(d, "States"), STATES);
		// The place names are set before loadData, in the order the squares were written.
		a.shapenames = STATES;
		a.loadData(new ReadCSVFile(tables[table], true), MapUtil.createPolygons(new ShapeFile(d + "/States.shp")));
		assertNotNull(a.mm);
		// The matrix has no size until set, and the tooltip point is resolved against this 600 x
		// 400 layout.
		a.ssMatrix.setSize(600, 400);
		return a.ssMatrix.getToolTipText(new MouseEvent(a.ssMatrix, MouseEvent.MOUSE_MOVED, 0, 0, 115, 25, 0, false));
	}

	@Test
	public void industryByStateAndYear() throws Exception {
		// The empty setLayouts keeps the analyzer from building its window.
		AnalyzeIndustryData a = new AnalyzeIndustryData() {
			protected void setLayouts() {
			}
		};
		assertTrue(load(a, 0).startsWith("<html>AZ / 1992<br>COM: "));
		MIPTAnalysisTest.checkSomColorsMatrix(a.ssMatrix, a.somumat);
	}

	/** The products table runs state by product with a year profile, as AnalyzeProductsData sets it. */
	@Test
	public void productsByStateAndProduct() throws Exception {
		String tip = load(new AnalyzeProductsData() {
			protected void setLayouts() {
			}
		}, 1);
		assertTrue(tip, tip.startsWith("<html>AZ / COM<br>1992: "));
		// Splitting on <br> gives one piece more than there are breaks; 6 breaks means one profile
		// line per year, 1992 to 1997, as writeInfoVis writes them.
		assertEquals(6, tip.split("<br>").length - 1);
	}

	@Test
	public void movingByOriginAndDestination() throws Exception {
		String tip = load(new AnalyzeMovingData() {
			protected void setLayouts() {
			}
		}, 2);
		// The moving table pairs origin with destination, and its profile starts at 1995, the
		// first YEARMOVED value generated.
		assertTrue(tip, tip.startsWith("<html>AZ / AZ<br>1995: "));
	}
}
