/*
 * Groups the per-class statistics of a codebook in parallel arrays indexed by class; free drops
 * all of them and empties the class hit list.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Per-class statistics of a codebook: the class labels and their counts (noe), the mean or median
 * smallest distance between codes of a class (dists) and the deviation about the class mean
 * (devs).
 */
public class MtMindists {

	public MtHitList classes = new MtHitList();
	/**
	 * The number of classes, and so the length of the parallel arrays.
	 */
	public int num_classes;
	public int[] class_label;
	public int[] noe;
	public float[] dists;
	public float[] devs;

	public void free() {
		classes.free();
		class_label = null;
		noe = null;
		dists = null;
		devs = null;
	}
}
