/*
 * Scans the codebook once and keeps the best knn codes in winners by insertion.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Winner search by squared Euclidean distance over the components not masked in the sample;
 * with knn 1 it gives the best-matching unit.
 */
public class MtWinnerKnn extends MtWinnerFunction {

	public int exec(MtEntries codes, MtEntry sample, MtWinnerInfo[] winners, int knn) {
		if (sample.isEmpty())
			return 0;
		int dim = codes.dimension;
		int found = 0;
		int index = 0;
		// the list itself, so the index is the position in the codebook whatever the read order
		for (MtEntry code = codes.entries; code != null; code = code.next, index++) {
			float diff = 0;
			for (int i = 0; i < dim; i++) {
				if (sample.mask != null && sample.mask[i])
					continue;
				float d = code.points[i] - sample.points[i];
				diff += d * d;
			}
			// Once knn winners are held, a code no nearer than the last one is skipped, so on a
			// tie the earlier code stays.
			if (found == knn && diff >= winners[knn - 1].diff)
				continue;
			// insertion into the sorted winners
			int j = (found < knn) ? found++ : knn - 1;
			for (; j > 0 && winners[j - 1].diff > diff; j--) {
				winners[j].diff = winners[j - 1].diff;
				winners[j].index = winners[j - 1].index;
				winners[j].winner = winners[j - 1].winner;
			}
			winners[j].diff = diff;
			winners[j].index = index;
			winners[j].winner = code;
		}
		return found;
	}
}
