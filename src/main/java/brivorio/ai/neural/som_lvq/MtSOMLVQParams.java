/*
 * A plain holder passed from the beans to training and winner search; callers fill it field by
 * field.
 */
package brivorio.ai.neural.som_lvq;

/**
 * The settings a training or mapping runs with: codebook and data, the distance, winner, vector
 * adaptation and learning-rate functions, the run length and initial rate, the snapshot, and for
 * a SOM the initial neighbourhood radius and kernel (see MtSOM.setSomParams).
 */
public class MtSOMLVQParams {

	public MtEntries codes;
	public MtEntries data;
	public MtDistFunction dist;
	public MtVectorAdaptFunction vector_adapt;
	public MtWinnerFunction winner;
	public int knn;
	public MtAlphaFunction alpha_func;
	public int alpha_type;
	public float alpha;
	/**
	 * The number of training steps, and the len that the rate and radius schedules divide by.
	 */
	public int length;
	/**
	 * null means no snapshots, and train then skips the check.
	 */
	public MtSnapshotInfo snapshot;
	public float radius;
	public int neighbourhood;
}
