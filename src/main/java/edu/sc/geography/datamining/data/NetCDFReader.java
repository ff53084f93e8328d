/*
 * Set the file name, then call getData. It opens the file in memory, picks the grid variable and
 * reads all its values at once. It then builds attribute names from the coordinate values of the
 * leading dimensions, and one InstanceData per grid cell holding that cell's values across all
 * attributes. coords supplies the coordinate values used both for naming and for placing cells.
 */
package edu.sc.geography.datamining.data;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import ucar.ma2.Array;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;
import ucar.nc2.dataset.NetcdfDataset;

/**
 * Reads the grid variable of a NetCDF file (the variable of most dimensions, the last two being
 * y and x, e.g. air(time, lat, lon)) as a DataSetByInstances: one instance per grid cell, row by
 * row, at (x, y) of the cell, and one attribute per combination of the leading dimensions (e.g.
 * per time step), named by the variable and the leading coordinate values. Scale, offset and
 * missing values are applied by the netcdf library (missing becomes NaN). The file is read whole
 * into memory.
 */
public class NetCDFReader {

	private String fileName;

	/**
	 * Must be called before getData; the name is used both to read the bytes and as the dataset's
	 * location.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** The data set, or null (after a message) when the file cannot be read or holds no grid. */
	public DataSetByInstances getData() {
		NetcdfDataset nc = null;
		try {
			// read through java.io so that the name stays a plain file name (the library would turn
			// a Windows name's backslashes into folders)
			nc = new NetcdfDataset(NetcdfFile.openInMemory(fileName, Files.readAllBytes(new File(fileName).toPath())));
			Variable grid = null;
			// Takes the variable of highest rank that is not a coordinate variable; among equal
			// ranks the first one found wins.
			for (Variable v : nc.getVariables())
				if (v.getRank() >= 2 && !v.isCoordinateVariable() && (grid == null || v.getRank() > grid.getRank()))
					grid = v;
			if (grid == null) {
				System.err.println("NetCDFReader: no grid variable in " + fileName);
				return null;
			}
			List<Dimension> dims = grid.getDimensions();
			// The last two dimensions are taken as y and then x, whatever their names.
			int r = dims.size(), ny = dims.get(r - 2).getLength(), nx = dims.get(r - 1).getLength();
			double[] ys = coords(nc, dims.get(r - 2)), xs = coords(nc, dims.get(r - 1));
			Array values = grid.read();
			// Each attribute is one full grid, so air(12, 73, 144) gives 10512 cells and 12
			// attributes.
			int cells = ny * nx, atts = (int) (values.getSize() / cells);
			String[] names = new String[atts];
			for (int a = 0; a < atts; a++) {
				StringBuffer sb = new StringBuffer(grid.getShortName());
				// Splits a into one index per leading dimension, last dimension first, like the
				// digits of a mixed-radix number. Each label is inserted right after the variable
				// name, so the first dimension ends up first. With time (2) and level (3), a = 4
				// gives level index 1 and then time index 1, so the name is the variable name,
				// then the time value, then the level value.
				for (int d = r - 3, rest = a; d >= 0; d--) {
					int n = dims.get(d).getLength();
					sb.insert(grid.getShortName().length(), "_" + fmt(coords(nc, dims.get(d))[rest % n]));
					rest /= n;
				}
				names[a] = sb.toString();
			}
			InstanceData[] inst = new InstanceData[cells];
			DataElement[] row = new DataElement[atts];
			for (int c = 0; c < cells; c++) {
				for (int a = 0; a < atts; a++)
					row[a] = new DataElement(values.getDouble(a * cells + c));
				// Cells go row by row: c = 150 with nx = 144 is x index 6, y index 1; the cell
				// index also becomes the instance id.
				inst[c] = new InstanceData(row, xs[c % nx], ys[c / nx], c);
			}
			return new DataSetByInstances(inst, names);
		} catch (IOException e) {
			System.err.println("NetCDFReader: can't read " + fileName + ": " + e);
			return null;
		} finally {
			try {
				if (nc != null)
					nc.close();
			} catch (IOException e) {
			}
		}
	}

	/** The values of the dimension's coordinate variable, or 0, 1, 2... where it has none. */
	private static double[] coords(NetcdfDataset nc, Dimension d) throws IOException {
		double[] c = new double[d.getLength()];
		// The coordinate variable is found by the dimension's name and is used only if it is
		// one-dimensional.
		Variable v = nc.findVariable(d.getName());
		Array a = (v != null && v.getRank() == 1) ? v.read() : null;
		for (int i = 0; i < c.length; i++)
			c[i] = (a == null) ? i : a.getDouble(i);
		return c;
	}

	private static String fmt(double v) {
		// Whole numbers print without a fraction, so 1000.0 becomes 1000; other values print as
		// Java doubles.
		return (v == Math.rint(v)) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
