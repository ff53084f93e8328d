/*
 * A node of the sorted count list; MtHitList creates it and counts its first hit at once, so freq
 * is at least 1.
 */
package brivorio.ai.neural.som_lvq;

/**
 * A label and how often it was hit, a link of MtHitList.
 */
public class MtHitEntry {

	public int label;
	public int freq;
	public MtHitEntry next;
}
