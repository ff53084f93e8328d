/*
 * Mutable float point; x and y are public fields with no checks.
 */
package edu.sc.geography.datamining.data;

/**
 * A point of a LineComponent.
 */
public class Coordinate {

	public float x;
	public float y;

	public Coordinate(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
