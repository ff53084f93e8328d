/*
 * Keeps, per unit, the two-way flow and expectation to each of two regions, built from full
 * unit-to-unit matrices. setFlowandExpecation must come first to set the matrices and size the
 * state. setFlowAndExpectation then computes the state from scratch, and updateFlowAndExpectation
 * shifts it for moved units without a full recomputation. checkErrors recomputes into fresh arrays
 * to test the incrementally kept state.
 */
package edu.sc.geography.datamining.regionization.si;

import java.util.Arrays;

/**
 * Flows and expectations between units given as matrices (the cluster-level ones of the Blondel
 * clustering), with the two-region state of the other expectations: each unit's flow and
 * expectation to and from region 0 and region 1 (both directions summed), kept up to date as
 * units move, and a check of that state against a fresh computation.
 */
public class ExpectationSI_BLONDEL {

	private double[][] flows;
	private double[][] expectations;
	private double[][] flowRegion;
	private double[][] expectationRegion;

	/** flows[a][b] and ex[a][b] from unit a to b, for the first n units. */
	public void setFlowandExpecation(double[][] flows, double[][] ex, int n) {
		this.flows = flows;
		this.expectations = ex;
		// Both state arrays are indexed by unit id, so every id in nodeIDs must be below n.
		flowRegion = new double[n][2];
		expectationRegion = new double[n][2];
	}

	/**
	 * Region 0 is nodeIDs[startIncA..endExclA), region 1 nodeIDs[startIncB..endExclB). The
	 * expectations are given, so use_subset changes nothing here.
	 */
	public void setFlowAndExpectation(int[] nodeIDs, int startIncA, int endExclA, int startIncB,
			int endExclB, boolean use_subset) {
		fill(nodeIDs, startIncA, endExclA, startIncB, endExclB, flowRegion, expectationRegion);
	}

	/**
	 * All rows are reset first, so units outside both ranges end with zeros.
	 */
	private void fill(int[] nodeIDs, int sA, int eA, int sB, int eB, double[][] fr, double[][] er) {
		for (int i = 0; i < fr.length; i++) {
			Arrays.fill(fr[i], 0);
			Arrays.fill(er[i], 0);
		}
		// For every unit v of region reg, each unit u of either region gains its flows with v in
		// both directions. For example, unit 0 alone in region 0 and unit 1 alone in region 1,
		// with flows[0][1] = 2 and flows[1][0] = 3, give fr[0][1] = fr[1][0] = 5 and zeros in
		// fr[0][0] and fr[1][1].
		int[][] ranges = { { sA, eA }, { sB, eB } };
		for (int reg = 0; reg < 2; reg++)
			for (int j = ranges[reg][0]; j < ranges[reg][1]; j++)
				for (int[] r : ranges)
					for (int i = r[0]; i < r[1]; i++) {
						int u = nodeIDs[i], v = nodeIDs[j];
						// A unit's flow with itself never counts toward its own region.
						if (u == v)
							continue;
						fr[u][reg] += flows[u][v] + flows[v][u];
						er[u][reg] += expectations[u][v] + expectations[v][u];
					}
	}

	/** The units lastmoveGlobalID have moved from region 0 to 1 (fromAtoB) or from 1 to 0. */
	public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB, int[] lastmoveGlobalID,
			boolean use_sub) {
		// Each other unit's two-way flow and expectation with the mover shift from the old
		// region's column to the new one; the mover's own row needs no change because self pairs
		// are excluded.
		int from = fromAtoB ? 0 : 1, to = 1 - from;
		for (int m : lastmoveGlobalID)
			for (int u : nodeIDs) {
				if (u == m)
					continue;
				double f = flows[u][m] + flows[m][u], e = expectations[u][m] + expectations[m][u];
				flowRegion[u][from] -= f;
				flowRegion[u][to] += f;
				expectationRegion[u][from] -= e;
				expectationRegion[u][to] += e;
			}
	}

	/**
	 * Compares the kept state with one computed afresh for the given regions, prints the
	 * differences and returns how many there are.
	 */
	public int checkErrors(int[] nodeIDs, int startIncA, int endExclA, int startIncB, int endExclB) {
		int n = flowRegion.length, errors = 0;
		double[][] fr = new double[n][2], er = new double[n][2];
		fill(nodeIDs, startIncA, endExclA, startIncB, endExclB, fr, er);
		// The loop spans startIncA to endExclB, so region 1 must follow region 0 in nodeIDs for
		// every unit to be checked.
		for (int i = startIncA; i < endExclB; i++) {
			int u = nodeIDs[i];
			// The tolerance is relative, 1e-6 times one plus the fresh value; a unit-region pair
			// counts as one error even if both its flow and its expectation differ.
			for (int r = 0; r < 2; r++)
				if (Math.abs(fr[u][r] - flowRegion[u][r]) > 1e-6 * (1 + Math.abs(fr[u][r]))
						|| Math.abs(er[u][r] - expectationRegion[u][r]) > 1e-6 * (1 + Math.abs(er[u][r]))) {
					System.out.println("unit " + u + ", region " + r + ": flow " + flowRegion[u][r] + " (expected "
							+ fr[u][r] + "), expectation " + expectationRegion[u][r] + " (expected " + er[u][r] + ")");
					errors++;
				}
		}
		System.out.println(errors == 0 ? "No errors in the flows and expectations to the two regions."
				: errors + " errors in the flows and expectations to the two regions.");
		return errors;
	}
}
