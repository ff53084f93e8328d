/*
 * Sits between ShapeFileDataReader and views such as GeoMap: each input replaces the output and
 * notifies listeners, which read it back through getOutputDataSetForApps.
 */
package edu.raltetro.geovista.data.shapefile;

import edu.raltetro.geovista.data.geog.DataSetForApps;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.ui.event.DataSetEvent;
import edu.raltetro.geovista.ui.event.DataSetListener;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Shape;
import java.util.Vector;

/**
 * Turns the ShapeFile of a data set (as ShapeFileDataReader gives it) into its java.awt shapes,
 * and hands the data set on as a DataSetForApps to its DataSetListeners.
 */
public class ShapeFileToShape {
	private DataSetForApps output;
	private Vector<DataSetListener> listeners = new Vector<DataSetListener>();

	public void setInputDataSet(Object[] dataSet) {
		// An array clone copies only references, so the caller's array keeps its ShapeFile while
		// the copy gets the Shape[].
		Object[] out = dataSet.clone();
		for (int i = 0; i < out.length; i++)
			if (out[i] instanceof ShapeFile) {
				Shape[] shapes = MapUtil.createShapes((ShapeFile) out[i]);
				out[i] = shapes;
			}
		// Set before notifying, so listeners that read the output in dataSetChanged see the new
		// data.
		output = new DataSetForApps(out);
		DataSetEvent e = new DataSetEvent(this);
		// Iterating a copy lets listeners unregister themselves during the call.
		for (DataSetListener l : new Vector<DataSetListener>(listeners))
			l.dataSetChanged(e);
	}

	public DataSetForApps getOutputDataSetForApps() {
		return output;
	}

	public void addDataSetListener(DataSetListener l) {
		listeners.add(l);
	}

	public void removeDataSetListener(DataSetListener l) {
		listeners.remove(l);
	}
}
