/*
 * Extends the region explorer with a flow map of the regions of the shown level. setData builds
 * the map, shapes and level list through the parent, then a population vector, unit areas and a
 * FlowMap scored by modularity. showLevel keeps the flow map on the same level as the region
 * layer. area computes each unit's polygon area from its path.
 */
package edu.sc.geography.datamining.regionization.ui;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.sc.geography.datamining.map.FlowMap;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.regionization.si.ExpectationSI;
import edu.sc.geography.datamining.regionization.si.ExpectationSI_FLOW;
import edu.sc.geography.datamining.regionization.si.ExpectationSI_POP;
import edu.sc.geography.datamining.regionization.si.MeasureSI_MODULARITY;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;

/**
 * Region explorer of REDCAP+: besides the levels and the region layer of the main map, it shows
 * the flows between the regions of the shown level in a flow map, measured by modularity over a
 * population expectation (a "population" attribute) or else a flow expectation.
 */
public class RegionPlusExplorerMV extends RegionhutestExplorerMV {
	private static final long serialVersionUID = 1L;

	private FlowMap flowMap;

	public RegionPlusExplorerMV() {
		// With no owner, the parent's setData adds this panel to no container; the caller must
		// place it.
		super(null);
	}

	public void setData(Map map, Shape[] shapes, int[][] result, float[][] flows,
			DataSetByInstances data, boolean loaded, SystemOutputNonstatic output) {
		// super.setData calls the overridden showLevel, and the null check there skips the old
		// flow map until the new one exists. The parent's removeAll also drops the old flow map
		// component.
		flowMap = null;
		super.setData(map, shapes, result, data, loaded, output);
		// Without a population attribute every unit counts as 1, and expectations come from the
		// flows.
		float[] pop = new float[shapes.length];
		Arrays.fill(pop, 1);
		ExpectationSI ex = new ExpectationSI_FLOW();
		// The attribute name match ignores case. If several attributes match, the last one fills
		// pop.
		for (int k = 0; k < data.getDimSize(); k++)
			if (data.getAttNames()[k].equalsIgnoreCase("population")) {
				for (int i = 0; i < pop.length; i++)
					pop[i] = (float) data.getInstance(i).getOriginalElementValue(k);
				ex = new ExpectationSI_POP();
			}
		float[] area = new float[shapes.length];
		for (int i = 0; i < area.length; i++)
			area[i] = area(shapes[i]);
		flowMap = new FlowMap(ex, new MeasureSI_MODULARITY());
		flowMap.setPreferredSize(new Dimension(400, 300));
		flowMap.setData(shapes, area, pop, flows, result);
		add(flowMap, BorderLayout.SOUTH);
		validate();
	}

	protected void showLevel(int level) {
		super.showLevel(level);
		if (flowMap != null)
			flowMap.setLevel(level);
	}

	/** the area of a polygon shape (sum over its rings) */
	private static float area(Shape s) {
		double a = 0, x0 = 0, y0 = 0, px = 0, py = 0;
		double[] c = new double[6];
		for (PathIterator it = s.getPathIterator(null, 1e-3); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO) {
				x0 = px = c[0];
				y0 = py = c[1];
			} else {
				// SEG_CLOSE carries no coordinates, so the closing edge runs back to the ring's
				// start point.
				double x = type == PathIterator.SEG_CLOSE ? x0 : c[0], y = type == PathIterator.SEG_CLOSE ? y0 : c[1];
				a += px * y - x * py;
				px = x;
				py = y;
			}
		}
		return (float) Math.abs(a / 2);
	}
}
