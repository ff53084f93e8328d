/*
 * Accumulates the sum and count of non-NaN values for each position d of dims as instances are
 * added, so getSyntheticValue is a division rather than a scan. The instance list stores both
 * BasicInstanceInterface and InstanceData members as plain objects. Encoding, ordering, id, color
 * and info object are all set from outside, and only encoding and ordering matter to compareTo.
 */
package edu.raltetro.geovista.datamining.data.HD;

import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A group of instances (one record, a class or a cell of a high-dimensional grid) over the
 * dimensions dims. Its synthetic value in position d is the mean of its instances' values of
 * dimension dims[d], missing (NaN) values left out. It is an orderable instance and sorts by encoding, then by ordering.
 */
public class BasicCell implements GenericOrderableInstance, Comparable<BasicCell> {
	private int id;
	private int[] dims;
	/**
	 * Holds both kinds of instance, in the order they were added.
	 */
	private ArrayList<Object> instances = new ArrayList<Object>();
	private double[] sums;
	private int[] counts;
	private double encoding;
	private int ordering;
	private Object info;
	private Color hdColor;

	/**
	 * With no dimensions the cell has no synthetic values, and adding instances only lists them.
	 */
	public BasicCell(int id) {
		this(id, new int[0], null, true);
	}

	/**
	 * bounds (the cell's range in each dimension) and dense are given as null and true by all
	 * callers and are not used.
	 */
	public BasicCell(int id, int[] dims, double[][] bounds, boolean dense) {
		this.id = id;
		this.dims = dims;
		this.sums = new double[dims.length];
		this.counts = new int[dims.length];
	}

	public void addInstance(BasicInstanceInterface instance) {
		addInstance(instance, true);
	}

	/**
	 * The synthetic values are kept up to date on every add, whatever the flag says.
	 */
	public void addInstance(BasicInstanceInterface instance, boolean update) {
		// The overload that runs depends on the argument's static type; both store the instance
		// and update the sums the same way.
		instances.add(instance);
		for (int d = 0; d < dims.length; d++)
			add(d, instance.getElement(dims[d]));
	}

	public void addInstance(InstanceData instance, boolean update) {
		instances.add(instance);
		for (int d = 0; d < dims.length; d++)
			add(d, instance.getElement(dims[d]));
	}

	/**
	 * NaN is skipped per dimension, so counts may differ across positions; e.g. values 2, NaN, 4
	 * give sum 6 and count 2, so the mean is 3.
	 */
	private void add(int d, double value) {
		if (!Double.isNaN(value)) {
			sums[d] += value;
			counts[d]++;
		}
	}

	/**
	 * A new array on each call, so changes to it do not reach the cell.
	 */
	public Object[] getInstances() {
		return instances.toArray();
	}

	/**
	 * The array itself, not a copy.
	 */
	public int[] getDimensions() {
		return dims;
	}

	/**
	 * The mean of dimension dims[d] over the instances that have it, NaN where none has.
	 */
	public double getSyntheticValue(int d) {
		// With a count of 0 this is 0.0 / 0, which is NaN.
		return sums[d] / counts[d];
	}

	public int getId() {
		return id;
	}

	/**
	 * BasicEdge reads ids when comparing and, in its matrix constructor, at creation, so a changed
	 * id affects later comparisons.
	 */
	public void changeID(int id) {
		this.id = id;
	}

	public void setHDColor(Color color) {
		hdColor = color;
	}

	public Color getHDColor() {
		return hdColor;
	}

	public double getEncoding() {
		return encoding;
	}

	public void setEncoding(double encoding) {
		this.encoding = encoding;
	}

	public int getOrdering() {
		return ordering;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public Object getInfoObject() {
		return info;
	}

	public void setInfoObject(Object info) {
		this.info = info;
	}

	/**
	 * Encoding and ordering both start at 0, so unset cells compare equal; e.g. two cells with
	 * encoding 1.5 fall back to their orderings.
	 */
	public int compareTo(BasicCell c) {
		int r = Double.compare(encoding, c.encoding);
		return r != 0 ? r : Integer.compare(ordering, c.ordering);
	}

	public String toString() {
		return "cell " + id;
	}
}
