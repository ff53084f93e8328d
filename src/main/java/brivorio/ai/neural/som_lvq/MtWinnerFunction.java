/*
 * Abstract nearest-code search, with a factory that picks the implementation registered under a
 * numeric id.
 */
package brivorio.ai.neural.som_lvq;

import brivorio.util.MtTaggedObject;

/**
 * Finds the code entries nearest to a sample.
 */
public abstract class MtWinnerFunction {

	/**
	 * Fills winners[0..knn-1] with the knn codes nearest to sample, nearest first, and returns how
	 * many were found: fewer than knn when the codebook is smaller, 0 when the sample has every
	 * component masked off.
	 */
	public abstract int exec(MtEntries codes, MtEntry sample, MtWinnerInfo[] winners, int knn);

	/** The winner function with the id of MtSomLvq.winner_list, null for an unknown id. */
	public static MtWinnerFunction factory(int type) {
		// The terminator's object is null, so an unknown id returns null instead of throwing.
		return (MtWinnerFunction) MtTaggedObject.getTypeById(MtSomLvq.winner_list, type).getObject();
	}
}
