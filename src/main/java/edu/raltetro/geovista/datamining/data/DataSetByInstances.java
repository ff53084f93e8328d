/*
 * Keeps the row and name arrays as given, and the getters return those same arrays, so a change to
 * them shows in the data set.
 */
package edu.raltetro.geovista.datamining.data;

/**
 * A data table held as rows (InstanceData), with one attribute name per column.
 */
public class DataSetByInstances {

	private InstanceData[] instances;

	private String[] attNames;

	public DataSetByInstances(InstanceData[] instances, String[] attNames) {
		this.instances = instances;
		this.attNames = attNames;
	}

	public InstanceData[] getInstances() {
		return instances;
	}

	public InstanceData getInstance(int i) {
		return instances[i];
	}

	public String[] getAttNames() {
		return attNames;
	}

	public int getInstSize() {
		return instances.length;
	}

	/**
	 * Dimensions are counted from the names, so each row must hold at least that many elements.
	 */
	public int getDimSize() {
		return attNames.length;
	}
}
