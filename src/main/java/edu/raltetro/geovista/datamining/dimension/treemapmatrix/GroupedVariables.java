/*
 * Bundles an ordered array of Variable objects under one name, with group names, groups and values
 * kept exactly as given. After construction only the order of the variables can change, through
 * reorder.
 */
package edu.raltetro.geovista.datamining.dimension.treemapmatrix;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * An ordered list of variables under a name (for example the unique values of one column), with
 * optional groups of them.
 */
public class GroupedVariables {

	private Variable[] variables;

	private String name;

	private String[] groupNames;

	private String[][] groups;

	private String[] values;

	public GroupedVariables(Variable[] variables, String name, String[] groupNames, String[][] groups, String[] values) {
		this.variables = variables;
		this.name = name;
		this.groupNames = groupNames;
		this.groups = groups;
		this.values = values;
	}

	public Variable[] getVariables() {
		return variables;
	}

	public String getName() {
		return name;
	}

	/**
	 * Puts the variables in a new order, in this object, so that the views built on it follow;
	 * returns this.
	 */
	public GroupedVariables reorder(Variable[] ordered) {
		// The given array is stored by reference, so later changes to its elements show through
		// getVariables.
		variables = ordered;
		return this;
	}
}
