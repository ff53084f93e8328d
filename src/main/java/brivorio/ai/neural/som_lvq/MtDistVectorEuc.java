/*
 * Measures how far two vectors lie apart, for the distance slot of the training settings.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Euclidean distance; components masked in either entry are left out.
 */
public class MtDistVectorEuc extends MtDistFunction {

	public float exec(MtEntry a, MtEntry b, int dim) {
		double sum = 0;
		for (int i = 0; i < dim; i++) {
			// A component missing in either vector adds nothing, so two vectors that are masked
			// everywhere are at distance 0.
			if ((a.mask != null && a.mask[i]) || (b.mask != null && b.mask[i]))
				continue;
			double d = a.points[i] - b.points[i];
			sum += d * d;
		}
		return (float) Math.sqrt(sum);
	}
}
