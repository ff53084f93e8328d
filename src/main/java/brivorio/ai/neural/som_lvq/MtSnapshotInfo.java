/*
 * Bundles the snapshot settings; MtSOM.train reads the interval, and MtSomLvq.saveSnapshot is
 * handed the whole object.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Where and how often a training saves the codebook: every interval steps to filename (a "%d"
 * in the name is replaced by the step). type is an id of MtSomLvq.snapshot_list.
 */
public class MtSnapshotInfo {

	private String filename;
	/**
	 * train takes the step number modulo this value, so it must be positive; MtSOM creates the
	 * info only when its interval is above 0.
	 */
	private int interval;
	private int type;

	public MtSnapshotInfo(String filename, int interval, int type) {
		this.filename = filename;
		this.interval = interval;
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getType() {
		return type;
	}
}
