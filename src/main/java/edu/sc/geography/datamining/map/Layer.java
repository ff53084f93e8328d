/*
 * A layer for one kind of shapefile geometry, with one shape per observation. Until the Map first
 * transforms it, the same array serves as both the map-unit and the screen shapes. The shapefile
 * constructor builds the shapes through MapUtil and takes labels from the first String[] field of
 * the dBase table.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.db.dbase.DBaseFile;
import edu.raltetro.geovista.io.geog.ShapeFile;

import java.awt.Shape;

/**
 * A data layer: one shape per observation, of a shapefile type (1 point, 3 polyline, 5 polygon).
 * LayerPoint, LayerPolyLine and LayerPolygon draw it.
 */
public abstract class Layer extends GeneralLayer {
	protected int type;

	public Layer(Shape[] layershapes, int type) {
		this.type = type;
		originalShapes = layershapes;
		// Both fields point to the same array until GeneralLayer.transform replaces shapes with
		// pixel copies.
		shapes = layershapes;
	}

	/**
	 * Shapes from the shapefile; labels from the first text field of the dBase table, if any.
	 */
	public Layer(ShapeFile layer, DBaseFile dbasefile) {
		this(MapUtil.createShapes(layer), layer.getFileHeader().getShapeType());
		if (dbasefile != null)
			for (int f = 0; f < dbasefile.getNumFields(); f++)
				if (dbasefile.getRecordDiscriptor(f).getDataArray() instanceof String[]) {
					// Labels read from the table leave drawLabel false. Only setShpNames turns
					// label drawing on.
					labels = (String[]) dbasefile.getRecordDiscriptor(f).getDataArray();
					break;
				}
	}

	/**
	 * Names drawn as labels at the shapes.
	 */
	public void setShpNames(String[] names) {
		labels = names;
		drawLabel = names != null;
	}
}
