/*
 * Computes the learning rate for one training step, choosing the decay curve by the type given at
 * construction.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Learning rate at step t of a training of len steps from the initial rate alpha0:
 * ALPHA_LINEAR falls linearly to 0, ALPHA_INVERSE_T as alpha0 * c / (c + t) with c = len / 100.
 */
public class MtAlphaFunction {

	private int type;

	public MtAlphaFunction(int type) {
		this.type = type;
	}

	public float exec(int t, int len, float alpha0) {
		if (type == MtSomLvq.ALPHA_INVERSE_T) {
			// With len 1000, c is 10, so alpha0 0.05 at t 90 gives 0.05 * 10 / 100 = 0.005; a c of
			// 0 or less (len 0) keeps alpha0 unchanged.
			float c = len / 100.0f;
			return (c > 0) ? alpha0 * c / (c + t) : alpha0;
		}
		// Any other type is linear: alpha0 0.05, len 1000 and t 250 give 0.05 * 750 / 1000 =
		// 0.0375.
		return alpha0 * (float) (len - t) / (float) len;
	}
}
