/*
 * The two public methods take the unsmoothed chi square per unit from the inherited
 * calculateInFlowChiSquare or calculateOutFlowChiSquare and pass it to smooth. smooth reads the
 * neighbourhood list by position, weighs each unit's neighbours with the chosen kernel, and
 * averages them with the unit's own value.
 */
package edu.sc.geography.datamining.networkMeasures;

import static edu.sc.geography.datamining.networkMeasures.NodeMeasureSI_InMigRate_Smoothed.EPANECHNIKOV;
import static edu.sc.geography.datamining.networkMeasures.NodeMeasureSI_InMigRate_Smoothed.INVERSEDISTANCEWEIGHTED;
import static edu.sc.geography.datamining.networkMeasures.NodeMeasureSI_InMigRate_Smoothed.TRIANGULAR;

import edu.sc.geography.datamining.util.SystemOutput;

import java.util.ArrayList;

/**
 * Kernel-smoothed chi square of in- and outflows: each unit's chi square (as in
 * NodeMeasureSI_ChiSquare) is averaged with those of its neighbourhood, the unit itself with
 * weight 1 and each neighbour with its kernel weight normalized over the neighbourhood.
 */
public class NodeMeasureSI_ChiSquare_Smoothed extends NodeMeasureSI_ChiSquare {

	public NodeMeasureSI_ChiSquare_Smoothed(float[] population) {
		super(population);
	}

	/**
	 * @param neighborhood as MapUtil.determineNeighborhood returns it: units in the neighborhood,
	 *            neighborhood population, bandwidths, distances
	 * @param KERNELTYPE the kernel codes of NodeMeasureSI_InMigRate_Smoothed
	 * @return the smoothed inflow chi square per unit, or null for an unknown kernel type
	 */
	public float[] smoothChiSquareInflowUsingWeightedKernel(ArrayList<Object> neighborhood, int KERNELTYPE) {
		return smooth(calculateInFlowChiSquare(), neighborhood, KERNELTYPE);
	}

	public float[] smoothChiSquareOutflowUsingWeightedKernel(ArrayList<Object> neighborhood, int KERNELTYPE) {
		return smooth(calculateOutFlowChiSquare(), neighborhood, KERNELTYPE);
	}

	private float[] smooth(float[] chiSquare, ArrayList<Object> neighborhood, int KERNELTYPE) {
		if (KERNELTYPE != TRIANGULAR && KERNELTYPE != EPANECHNIKOV && KERNELTYPE != INVERSEDISTANCEWEIGHTED) {
			SystemOutput.println("No kernel type selected!");
			return null;
		}
		// Only entries 0, 2 and 3 are read; entry 1 is not used here.
		ArrayList[] unitsInTheNeighborhood = (ArrayList[]) neighborhood.get(0);
		float[] bandwidth = (float[]) neighborhood.get(2);
		float[][] distances = (float[][]) neighborhood.get(3);
		float[] smoothed = new float[chiSquare.length];
		for (int i = 0; i < chiSquare.length; i++) {
			double sum = chiSquare[i];
			double sumOfWeights = 1;
			// With no positive bandwidth the unit keeps its own chi square.
			if (bandwidth[i] > 0) {
				int size = unitsInTheNeighborhood[i].size();
				double[] weight = new double[size];
				double total = 0;
				for (int j = 0; j < size; j++) {
					// Neighbour lists hold Integer unit ids, which index both distances and
					// chiSquare.
					double distance = distances[i][(Integer) unitsInTheNeighborhood[i].get(j)];
					// With bandwidth 10 and distance 4, triangular gives 0.6, Epanechnikov gives
					// 0.75 * (1 - 0.16) = 0.63, and inverse distance gives 0.25.
					if (KERNELTYPE == TRIANGULAR) weight[j] = (bandwidth[i] - distance) / bandwidth[i];
					else if (KERNELTYPE == EPANECHNIKOV) weight[j] = 0.75 * (1 - Math.pow(distance / bandwidth[i], 2));
					else weight[j] = 1 / distance;
					total += weight[j];
				}
				for (int j = 0; j < size; j++) {
					// Normalizing makes the neighbour weights sum to 1 before any are dropped.
					double w = weight[j] / total;
					// Weights that are zero, negative or NaN, such as those of neighbours past the
					// bandwidth, are skipped.
					if (!(w > 0)) continue;
					sum += w * chiSquare[(Integer) unitsInTheNeighborhood[i].get(j)];
					sumOfWeights += w;
				}
			}
			// Own value 4 with neighbours 2 and 7 weighted 0.6 and 0.4 gives (4 + 1.2 + 2.8) / 2 =
			// 4: half the unit itself and half its weighted neighbours.
			smoothed[i] = (float) (sum / sumOfWeights);
		}
		return smoothed;
	}
}
