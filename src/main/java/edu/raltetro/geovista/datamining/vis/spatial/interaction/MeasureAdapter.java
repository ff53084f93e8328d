/*
 * Wraps a fixed pairwise matrix and its variables as a MeasureCalculator so they can be handed to
 * the sorting code. Every getter returns the constructor's arguments themselves.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * A measure whose pairwise matrix over the variables is given, not computed from a data set.
 */
public class MeasureAdapter implements MeasureCalculator {
	private String name, description;
	private Variable[] variables;
	private double[][] values;
	/**
	 * Passed through unchanged to the sorters. The analyzer always sets it to true, since the
	 * matrices it passes hold distances.
	 */
	private boolean smallerIsBetter;

	public MeasureAdapter(String name, String description, Variable[] variables, double[][] values, boolean smallerIsBetter) {
		this.name = name;
		this.description = description;
		this.variables = variables;
		this.values = values;
		this.smallerIsBetter = smallerIsBetter;
	}

	/** The values are given, so a data set changes nothing. */
	public void setData(DataSetByInstances data) {
	}

	public double[][] getValues() {
		return values;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSmallerIsBetter() {
		return smallerIsBetter;
	}

	/**
	 * No data set backs the matrix, so this always returns null.
	 */
	public DataSetByInstances getData() {
		return null;
	}

	public Variable[] getActiveVariables() {
		return variables;
	}
}
