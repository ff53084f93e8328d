/*
 * Loads three square matrices and their class names from one file on first use and keeps them in
 * static fields for the rest of the run. Every getter calls load first, and load returns at once
 * after a successful read. The plain getters return the stored arrays themselves, while the
 * transpose getters build a new array on each call.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The land-cover class comparison matrices of the Ola* measures, read once from the file
 * OlaLandCoverMatrices.csv in the working folder: a first line of the n class names, then n
 * lines each of the lower satisfiability, the lower dissemblance and the upper dissemblance
 * matrices (comma separated). The *Tranpose getters give the transposed matrices.
 */
public class OlaLandCoverMatrices {

	public static final String FILE = "OlaLandCoverMatrices.csv";

	/**
	 * Set last in load, so it is non-null only after the whole file has been read.
	 */
	private static String[] names;

	private static double[][][] matrices;

	/**
	 * Synchronized so that threads calling at the same time read the file only once. A failed read
	 * leaves names null, so the next call tries again.
	 */
	private static synchronized void load() {
		if (names != null)
			return;
		try {
			BufferedReader in = new BufferedReader(new FileReader(FILE));
			ArrayList<String[]> lines = new ArrayList<String[]>();
			for (String l; (l = in.readLine()) != null;)
				if (l.trim().length() > 0)
					lines.add(l.split(","));
			in.close();
			int n = lines.get(0).length;
			matrices = new double[3][n][n];
			for (int m = 0; m < 3; m++)
				for (int i = 0; i < n; i++)
					for (int j = 0; j < n; j++)
						matrices[m][i][j] = Double.parseDouble(lines.get(1 + m * n + i)[j].trim());
			names = lines.get(0);
			for (int i = 0; i < n; i++)
				names[i] = names[i].trim();
		} catch (IOException | RuntimeException e) {
			// A missing file, too few lines or fields, or a bad number all surface as this one
			// exception.
			throw new IllegalStateException("Can't read " + FILE + ": " + e);
		}
	}

	private static double[][] transpose(double[][] m) {
		// Assumes a square matrix, which load always builds.
		double[][] t = new double[m.length][m.length];
		for (int i = 0; i < m.length; i++)
			for (int j = 0; j < m.length; j++)
				t[i][j] = m[j][i];
		return t;
	}

	public static String[] getNames() {
		load();
		// The names are cloned, but the matrix getters hand out the shared arrays, so changing
		// those changes what later callers see.
		return names.clone();
	}

	public static double[][] getLowerSatisfiability() {
		load();
		return matrices[0];
	}

	public static double[][] getLowerDissemblance() {
		load();
		return matrices[1];
	}

	public static double[][] getUpperDissemblance() {
		load();
		return matrices[2];
	}

	public static double[][] getLowerSatTranpose() {
		load();
		return transpose(matrices[0]);
	}

	public static double[][] getLowerDisTranpose() {
		load();
		return transpose(matrices[1]);
	}

	public static double[][] getUpperDisTranpose() {
		load();
		return transpose(matrices[2]);
	}
}
