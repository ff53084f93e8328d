/*
 * Holds a variable's name together with its index into the data, both fixed once the object is
 * built.
 */
package edu.raltetro.geovista.datamining.dimension.ordering;

/**
 * A named variable (dimension) and its index in the data.
 */
public class Variable {

	private String name;

	private int id;

	public Variable(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
