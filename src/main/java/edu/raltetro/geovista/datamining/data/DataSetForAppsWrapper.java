/*
 * setDataSetForApps picks the numeric attributes and builds one InstanceData per observation,
 * using centroids from MapUtil as locations. It then replaces the held data set and notifies every
 * registered listener. getData returns null until the first call.
 */
package edu.raltetro.geovista.datamining.data;

import edu.raltetro.geovista.data.geog.DataSetForApps;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Shape;
import java.util.Vector;

/**
 * Holds a DataSetForApps as a DataSetByInstances for the data mining tools: one instance per
 * observation, located at the centroid of its shape, with the numeric attributes as elements.
 */
public class DataSetForAppsWrapper {
	private DataSetByInstances data;
	private Vector<DataCenterListener> listeners = new Vector<DataCenterListener>();

	public void setDataSetForApps(DataSetForApps dataSet) {
		int numeric = 0;
		// The first pass counts numeric attributes to size the arrays; the second fills names and
		// columns, so position d maps to source column columns[d].
		for (int a = 0; a < dataSet.getNumberOfAttributes(); a++)
			if (dataSet.isNumeric(a))
				numeric++;
		String[] names = new String[numeric];
		int[] columns = new int[numeric];
		numeric = 0;
		for (int a = 0; a < dataSet.getNumberOfAttributes(); a++)
			if (dataSet.isNumeric(a)) {
				names[numeric] = dataSet.getAttributeNamesOriginal()[a];
				columns[numeric++] = a;
			}
		Shape[] shapes = dataSet.getShapeData();
		// Without shapes every instance is placed at (0, 0).
		double[][] centroids = shapes == null ? null : MapUtil.getCentroids(shapes);
		InstanceData[] instances = new InstanceData[dataSet.getNumObservations()];
		// One elements array is refilled for every row; this works because InstanceData copies it.
		DataElement[] elements = new DataElement[numeric];
		for (int i = 0; i < instances.length; i++) {
			for (int d = 0; d < numeric; d++)
				elements[d] = new DataElement(dataSet.getNumericValueAsDouble(columns[d], i));
			// The row index becomes the instance id.
			instances[i] = new InstanceData(elements, centroids == null ? 0 : centroids[i][0],
					centroids == null ? 0 : centroids[i][1], i);
		}
		data = new DataSetByInstances(instances, names);
		DataCenterEvent e = new DataCenterEvent(this);
		// Notification walks a copy of the list, so a listener may add listeners while it is being
		// called.
		for (DataCenterListener l : new Vector<DataCenterListener>(listeners)) {
			l.dataChanged(e);
			l.spatialOrderingAdded(e);
		}
	}

	public DataSetByInstances getData() {
		return data;
	}

	public void addDataCenterListener(DataCenterListener l) {
		listeners.add(l);
	}
}
