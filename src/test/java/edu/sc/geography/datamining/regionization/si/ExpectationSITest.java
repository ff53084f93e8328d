package edu.sc.geography.datamining.regionization.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The expectation demos on their built-in 15-unit matrix, the subset expectations, and the gravity
 * expectations as FlowMap sets them up (unit shapes, then flows).
 */
public class ExpectationSITest {

	private static String runMain(Class<?> c) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	/** The printed 2 x 2 matrix after the given heading. */
	private static double[] matrix(String out, String heading) {
		String[] v = out.substring(out.indexOf(heading) + heading.length()).trim().split("\\s+");
		return new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]),
				Double.parseDouble(v[3]) };
	}

	/**
	 * Modularity is flow less expectation; with flow-based expectations the regions' values add up
	 * to 0 (expected and actual totals agree). Checked against the printed region flows.
	 */
	@Test
	public void demosPrintRegionModularity() throws Exception {
		for (Class<?> c : new Class<?>[] { ExpectationSI_FLOW.class, ExpectationSI_FLOW_Adjusted.class,
				ExpectationSI_RAW.class, ExpectationSI_FLOWipfp.class }) {
			String out = runMain(c);
			double[] m = matrix(out, "Measure Matrix for Regions:");
			assertEquals(out, 0, m[0] + m[1] + m[2] + m[3], 0.01);
			assertTrue(out, m[0] < 0 && m[1] > 0);
		}
		String out = runMain(ExpectationSI_FLOW.class);
		double[] flows = matrix(out, "Actual Flows:");
		double total = flows[0] + flows[1] + flows[2] + flows[3];
		double within0 = flows[0] - (flows[0] + flows[1]) * (flows[0] + flows[2]) / total;
		assertEquals(within0, matrix(out, "Measure Matrix for Regions:")[0], 0.01);
		for (Class<?> c : new Class<?>[] { ExpectationSI_POP.class, ExpectationSI_POPii.class })
			for (double v : matrix(runMain(c), "Flow-Expection Difference"))
				assertTrue(c.getName(), Double.isFinite(v));
		for (double v : matrix(runMain(ExpectationSI_FLOW_Symmetric_Adj.class), "Measure Matrix for Regions:"))
			assertTrue(Double.isFinite(v));
	}

	/** The subset expectations divide by the flow among the subset's units, not by the whole total. */
	@Test
	public void subsetExpectationsUseTheSubsetTotal() {
		float[][] flows = { { 0, 4, 1 }, { 2, 0, 1 }, { 5, 5, 0 } };
		ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
		ex.setFlowData(flows, null);
		ex.processFlowMatrixSubset(new int[] { 0, 1 });
		// within {0,1}: out of 0 is 4, into 1 is 4, subset total 6
		assertEquals(4 * 4 / 6.0, ex.getBetweenUnitExpectationFromSubset(0, 1), 1e-9);
	}

	/**
	 * Flows made by a gravity model on a 4 x 4 grid: the calibrated expectations give them back
	 * (the regression stand-in fits the model's exponents). Flows here are whole numbers.
	 */
	@Test
	public void gravityExpectationsReproduceGravityFlows() {
		Shape[] shapes = gridShapes();
		float[] pop = gridPopulation();
		float[][] flows = gravityFlows(pop, 20, true);
		ExpectationSI[] models = { new ExpectationSI_GRAVITYprim(), new ExpectationSI_GRAVITYsin(),
				new ExpectationSI_GRAVITYdou() };
		for (ExpectationSI ex : models)
			assertGivesBackTheFlows(ex, shapes, pop, flows);
	}

	/** Flows of 30 and 10 between two units: efficiencies 500 and -500, and 500 within the pair. */
	@Test
	public void flowEfficiencyOfAPair() {
		ExpectationSI_FE fe = new ExpectationSI_FE();
		fe.setFlowData(new float[][] { { 0, 30 }, { 10, 0 } }, new float[] { 1, 1 });
		assertEquals(500, fe.getBetweenUnitExpectation(0, 1), 1e-9);
		assertEquals(-500, fe.getBetweenUnitExpectation(1, 0), 1e-9);
		assertEquals(500, fe.getWithinRegionExpectation(new int[] { 0, 1 }, 0, 2), 1e-9);
	}

	/** Two regions with no flow between their units expect 0 on the subset path, not NaN. */
	@Test
	public void subsetWithoutFlowExpectsZero() {
		float[][] flows = { { 0, 0, 3 }, { 0, 0, 2 }, { 4, 1, 0 } };
		for (ExpectationSI ex : new ExpectationSI[] { new ExpectationSI_FLOW_Adjusted(),
				new ExpectationSI_FLOW_Symmetric_Adj() }) {
			ex.setFlowData(flows, null);
			ex.setFlowAndExpectation(new int[] { 0, 1 }, 0, 1, 1, 2, true);
			assertEquals(ex.toString(), 0, ex.getExpectationWithRegion(new int[] { 0 }, 0, 1, 0, 1, true), 0);
		}
	}

	/** Migration flows often have no self flows: the doubly constrained fit reports it. */
	@Test
	public void doublyConstrainedWithoutSelfFlowsIsReported() {
		float[] pop = gridPopulation();
		float[][] flows = gravityFlows(pop, 20, true);
		for (int i = 0; i < flows.length; i++)
			flows[i][i] = 0;
		SystemOutput.messageBoard.setText("");
		ExpectationSI ex = new ExpectationSI_GRAVITYdou();
		ex.setUnitShapes(gridShapes());
		ex.setFlowData(flows, pop);
		assertTrue(SystemOutput.messageBoard.getText().contains("Beta cannot be fitted"));
	}

	/** The gravity flows scaled down to a few per pair, with fractions kept: still given back. */
	@Test
	public void gravityExpectationsKeepFractionalFlows() {
		Shape[] shapes = gridShapes();
		float[] pop = gridPopulation();
		float[][] flows = gravityFlows(pop, 2e-5, false);
		for (ExpectationSI ex : new ExpectationSI[] { new ExpectationSI_GRAVITYsin(), new ExpectationSI_GRAVITYdou() })
			assertGivesBackTheFlows(ex, shapes, pop, flows);
		// an origin with flow to two units only is too few to fit; the other origins still fit
		ExpectationSI sin = new ExpectationSI_GRAVITYsin();
		sin.setUnitShapes(shapes);
		for (int j = 3; j < GRID_UNITS; j++)
			flows[0][j] = 0;
		sin.setFlowData(flows, pop);
		assertEquals(flows[1][2], sin.getBetweenUnitExpectation(1, 2), flows[1][2] * 1e-3);
	}

	/** A full-size subset after a smaller one gives back the full-set expectations (hand values). */
	@Test
	public void fullSizeSubsetRestoresTheFullExpectations() {
		float[][] flows = { { 0, 4, 1 }, { 2, 0, 1 }, { 5, 7, 0 } };
		ExpectationSI[] models = { new ExpectationSI_FLOW(), new ExpectationSI_FLOW_Adjusted(),
				new ExpectationSI_FLOW_Symmetric_Adj(), new ExpectationSI_POP() };
		// FLOW 5*11/20; Adjusted 5*11/(20-92/20); Symmetric 6*7/(20-134/20); POP 1*2/((36-14)/20)
		double[] full = { 2.75, 55 / 15.4, 42 / 13.3, 2 / 1.1 };
		for (int m = 0; m < models.length; m++) {
			models[m].setFlowData(flows, new float[] { 1, 2, 3 });
			models[m].processFlowMatrixSubset(new int[] { 0, 1 });
			models[m].processFlowMatrixSubset(new int[] { 0, 1, 2 });
			assertEquals(models[m].toString(), full[m], models[m].getBetweenUnitExpectationFromSubset(0, 1), 1e-9);
		}
	}

	private static final int GRID_UNITS = 16;

	/** Unit squares on a 4 x 4 grid. */
	private static Shape[] gridShapes() {
		Shape[] shapes = new Shape[GRID_UNITS];
		for (int i = 0; i < GRID_UNITS; i++)
			shapes[i] = new Rectangle(i % 4, i / 4, 1, 1);
		return shapes;
	}

	private static float[] gridPopulation() {
		float[] pop = new float[GRID_UNITS];
		for (int i = 0; i < GRID_UNITS; i++)
			pop[i] = 1000 + 700 * ((i * 7) % 5) + 90 * i;
		return pop;
	}

	/** scale * P_i^0.8 * P_j^0.6 * d^-1.5 on the grid, rounded to whole numbers if asked. */
	private static float[][] gravityFlows(float[] pop, double scale, boolean whole) {
		int n = pop.length;
		float[][] flows = new float[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				// the self distance of a unit square is 1 (GRAVITYdou reads the self flows)
				double d = i == j ? 1 : Math.hypot(i % 4 - j % 4, i / 4 - j / 4);
				double f = scale * Math.pow(pop[i], 0.8) * Math.pow(pop[j], 0.6) * Math.pow(d, -1.5);
				flows[i][j] = whole ? Math.round(f) : (float) f;
			}
		return flows;
	}

	private static void assertGivesBackTheFlows(ExpectationSI ex, Shape[] shapes, float[] pop, float[][] flows) {
		ex.setUnitShapes(shapes);
		ex.setFlowData(flows, pop);
		for (int i = 0; i < flows.length; i++)
			for (int j = 0; j < flows.length; j++)
				if (i != j)
					assertEquals(ex.toString() + " " + i + "," + j, flows[i][j],
							ex.getBetweenUnitExpectation(i, j), flows[i][j] * 1e-3);
	}
}
