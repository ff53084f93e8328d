/*
 * Mutable result slot; searches overwrite its fields in place, so one array can serve many
 * searches.
 */
package brivorio.ai.neural.som_lvq;

/**
 * One winner found by an MtWinnerFunction: the code entry, its position in the codebook and its
 * squared distance to the sample.
 */
public class MtWinnerInfo {

	public int index;
	public float diff;
	public MtEntry winner;

	public MtWinnerInfo() {
		this(-1);
	}

	public MtWinnerInfo(int index) {
		this.index = index;
	}
}
