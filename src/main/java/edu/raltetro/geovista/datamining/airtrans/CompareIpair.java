package edu.raltetro.geovista.datamining.airtrans;

import java.util.Comparator;

/**
 * Orders Ipairs by their cell value in a matrix indexed [dest][orig], smallest first, so that the
 * largest flows come last and are drawn on top.
 */
public class CompareIpair implements Comparator<Ipair> {

	private double[][] matrix;

	public CompareIpair(double[][] m) {
		matrix = m;
	}

	public int compare(Ipair a, Ipair b) {
		return Double.compare(matrix[a.dest][a.orig], matrix[b.dest][b.orig]);
	}
}
