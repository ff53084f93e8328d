/*
 * Exposes the split-enabled constructor of GenericCompleteLinkage as its own type and reads back
 * the inherited split factor.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * Complete-linkage ordering whose chains may split by the given factor.
 */
public class GenericCLWithSplit extends GenericCompleteLinkage {

	public GenericCLWithSplit(float splitFactor) {
		super(splitFactor);
	}

	public float getSplitFactor() {
		return splitFactor;
	}
}
