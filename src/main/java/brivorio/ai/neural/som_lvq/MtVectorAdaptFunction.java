/*
 * One learning step applied in place to a single code vector.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Moves a code vector towards the sample by the rate alpha (away from it when alpha is
 * negative); components masked in the sample are left as they are.
 */
public class MtVectorAdaptFunction {

	public void exec(MtEntry code, MtEntry sample, int dim, float alpha) {
		// Example: alpha 0.5, code 2 and sample 4 give 3; dim must not exceed either points array.
		for (int i = 0; i < dim; i++)
			if (sample.mask == null || !sample.mask[i])
				code.points[i] += alpha * (sample.points[i] - code.points[i]);
	}
}
