/*
 * Generates a 200-row incident table and six country squares in a temporary folder and loads them
 * into each analysis, with its window suppressed by an empty setLayouts. It then checks whether a
 * map matrix was built. Finally it paints the matrix into an image before and after SOM training
 * and requires more colors afterwards; AnalyzerTest calls checkSomColorsMatrix too.
 */
package edu.sc.geography.datamining.applications;

import static edu.sc.geography.datamining.applications.IncidentTestData.COUNTRIES;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.vis.spatial.interaction.SpaceTimeMatrix;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The four incident analyses on a small table: loadData builds the matrix and, where an axis is
 * the geography, the map matrix; training the SOM colors the matrix cells through the coordinator.
 * The windows are left out (setLayouts), so the views are painted into images.
 */
public class MIPTAnalysisTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call rewrites incidents.csv with 200 rows, with or without MONTH.
	 */
	private ReadCSVFile incidents(boolean withMonth) throws Exception {
		File f = new File(tmp.getRoot(), "incidents.csv");
		IncidentTestData.writeIncidents(f, 200, withMonth);
		return new ReadCSVFile(f, true);
	}

	private Shape[] places() throws Exception {
		File base = new File(tmp.getRoot(), "countries");
		IncidentTestData.writePlaces(base, COUNTRIES);
		return MapUtil.createPolygons(new ShapeFile(base + ".shp"));
	}

	public static int colors(SpaceTimeMatrix m) {
		// The matrix is sized to the image so that the whole view is drawn into it.
		m.setSize(600, 400);
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		m.paint(img.getGraphics());
		HashSet<Integer> colors = new HashSet<Integer>();
		// Counts the distinct RGB values over every pixel, background included.
		for (int x = 0; x < 600; x++)
			for (int y = 0; y < 400; y++)
				colors.add(img.getRGB(x, y));
		return colors.size();
	}

	/** Training the SOM gives the matrix cells the colors of their SOM units. */
	public static void checkSomColorsMatrix(SpaceTimeMatrix m, SomUmat som) {
		// The untrained count is the baseline, and training must add at least 3 new colors.
		int before = colors(m);
		som.startTraining();
		assertTrue(colors(m) > before + 2);
	}

	static void setShapeNames(Object analysis) throws Exception {
		// getClass() is the anonymous subclass, so the field is looked up on its superclass.
		// getDeclaredField sees only fields declared in that exact class, and setAccessible opens
		// the field if it is private.
		java.lang.reflect.Field f = analysis.getClass().getSuperclass().getDeclaredField("shapenames");
		f.setAccessible(true);
		f.set(analysis, COUNTRIES);
	}

	@Test
	public void domestic() throws Exception {
		MIPTDomesticAnalysis a = new MIPTDomesticAnalysis() {
			protected void setLayouts() {
			}
		};
		setShapeNames(a);
		a.loadData(incidents(true), places());
		assertNotNull(a.mm);
		checkSomColorsMatrix(a.ssMatrix, a.somumat);
	}

	@Test
	public void international() throws Exception {
		MIPTInternationalAnalysis a = new MIPTInternationalAnalysis() {
			protected void setLayouts() {
			}
		};
		a.loadData(incidents(true), places());
		// This analysis has no geography axis, so no map matrix is built.
		assertNull(a.mm);
		checkSomColorsMatrix(a.ssMatrix, a.somumat);
	}

	@Test
	public void stamp() throws Exception {
		MIPTStampAnalysis a = new MIPTStampAnalysis() {
			protected void setLayouts() {
			}
		};
		setShapeNames(a);
		a.loadData(incidents(false), places());
		assertNotNull(a.mm);
		// the profile is the years
		a.ssMatrix.setSize(600, 400);
		// Event id 0 at (300, 30), in the first row of cells; the tooltip's profile lines are
		// years, and the earliest generated year is 1998.
		assertTrue(a.ssMatrix.getToolTipText(new MouseEvent(a.ssMatrix, 0, 0, 0, 300, 30, 0, false)).contains("<br>1998: "));
		checkSomColorsMatrix(a.ssMatrix, a.somumat);
	}

	@Test
	public void domesticNewMapMatrix() throws Exception {
		MIPTDomesticAnalysisNewMapMatrix a = new MIPTDomesticAnalysisNewMapMatrix() {
			protected void setLayouts() {
			}
		};
		// No place shapes are passed to this analysis.
		a.loadData(incidents(true), null);
		// Its map matrix asks for the layers in file dialogs, which a headless test cannot answer.
		a.cm.removeBean(a.mm);
		checkSomColorsMatrix(a.ssMatrix, a.somumat);
	}
}
