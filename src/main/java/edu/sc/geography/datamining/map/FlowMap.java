/*
 * Shows a geographic flow map in a Swing panel: unit polygons shaded by population density, region
 * polygons for one level of a hierarchical regionalization, and flow and node symbol layers built
 * by FlowMapConfigurer. setData stores the unit shapes, areas, populations, flow matrix and
 * per-unit region ids for every level. It then builds the unit layer, unions unit shapes into
 * region shapes per level, selects the last level, and builds the region, flow and node layers.
 * Level and threshold changes rebuild those layers through addRegionLayers, reusing the stored
 * layer ids so each layer keeps its slot in the map. A double click selects the flows touching a
 * clicked node or region, and mouse motion outlines the region under the cursor. setData has to
 * run before the level, color and mouse methods, because they read regionShapes and the layer ids.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.sc.geography.datamining.map.classification.ClassificationUtil;
import edu.sc.geography.datamining.map.event.LayerEvent;
import edu.sc.geography.datamining.map.event.LayerListener;
import edu.sc.geography.datamining.migrationAnalysis.FlowMapConfigurer;
import edu.sc.geography.datamining.plot.PlotEvent;
import edu.sc.geography.datamining.plot.PlotListener;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.si.ExpectationSI;
import edu.sc.geography.datamining.regionization.si.MeasureSI;
import edu.sc.geography.datamining.somregion.RegionExplorer_MV;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A flow map consists of units and regions, flows among units can be aggregated
 * to flows among regions.
 */
public class FlowMap extends JPanel implements MouseListener,
		MouseMotionListener, PlotListener, LayerListener {

	private static final long serialVersionUID = 4222533132982503426L;

	/**
	 * One shape per unit; index i lines up with unitArea, unitPopulation, the rows of
	 * originalRegionalizationResult and currentRegionIDs.
	 */
	private Shape[] unitShapes;

	/**
	 * unitDensity is population divided by area, computed in addUnitLayers only when both wArea
	 * and wPop are true.
	 */
	private float[] unitArea, unitPopulation, unitDensity;

	/**
	 * Centroids of the unit areas, computed in prepareRegionShapes and later combined into
	 * population-weighted region centroids that place the flow nodes.
	 */
	private double[][] unitCentroids;
	/**
	 * Class breaks for unit densities, kept so setFillColor(target) can recompute the density
	 * colors without rebuilding the layer.
	 */
	private double[] unitDensityBreaks;

	// shapes for each region, each row is a level
	private Area[][] regionShapes;

	// current level.
	private int currentLevel;

	// original regionalization results for each level.
	private int[][] originalRegionalizationResult;

	// one region id for each unit;
	private int[] currentRegionIDs;

	// measure values at different thresholds. info for plotting.
	private float[][] plotData;

	// regionalization measure data
	private float[][] regionFlowsMeasure;

	/**
	 * Density per region at the current level, reallocated on every addRegionLayers; it stays all
	 * zeros when area and population weighting is off.
	 */
	private float[] regDensity;

	/**
	 * Class breaks for regDensity, updated only on rebuilds with weighting on and read back by
	 * setFillColor(target).
	 */
	private double[] regDensityBreaks;

	// flow filter threshold.
	// only draw flows > threshold;
	private float flowThreshold = Float.NaN;
	private float[] flowThresholds;

	/**
	 * Unit-to-unit flow matrix; only the first setData overload passes it on to the expectation.
	 */
	private float[][] flowMatrix;

	/**
	 * Measure and expectation objects handed to flowmapConfig and used for tooltip values; setData
	 * and updateMeasure can replace them.
	 */
	private MeasureSI measure;

	private ExpectationSI ex;

	// the map and layers
	private Map map;

	/**
	 * Recreated on every rebuild, carrying over the previous layer's boundary and fill flags.
	 */
	private LayerPolygon unitLayer, regLayer;

	/**
	 * Builds the flow and node symbol layers and holds the origin-destination pairs, node ids and
	 * flow matrices read back by the getters.
	 */
	private FlowMapConfigurer flowmapConfig;

	// layer id for easy reference.
	private int unitLayerID = -1, regionLayerID = -1, nodeLayerID = -1,
			flowLayerID = -1;

	/**
	 * wArea and wPop both true turn on density shading, and unitFill and regFill follow layer
	 * events so a rebuild keeps the user's fill choice.
	 */
	private boolean wArea = true, wPop = true, regFill = true, unitFill = true;

	// cluster link flows with nodes? has effects on selection/tracking of
	// flows!
	// default = no.
	private boolean flowsAndNodesSameLayer = false;
	
	/**
	 * Gates both tooltip branches in mouseClicked; the double-click selection works regardless of
	 * it.
	 */
	boolean enableToolTip = false;

	private String shapeFileName;

	/**
	 * Index into RegionExplorer_MV.styleInLayer; negative values skip the style setting on
	 * rebuild.
	 */
	private int lineType;

	/**
	 * Unit labels given by the third setData overload and applied to the unit layer.
	 */
	private String[] shpNames = null;

	/**
	 * Stroke and graphics used by mouseMoved to outline the region under the cursor.
	 */
	private BasicStroke stroke = new BasicStroke(2.0f);
	private Graphics2D g2d;

	/**
	 * Applied to the flow and node layers each time addRegionLayers rebuilds them.
	 */
	public boolean flowLayerVisible = true, nodeLayerVisible = true;

	/**
	 * Fill colors are only recorded by setFillColor, while the unit and region boundary colors
	 * below are reapplied whenever those layers are rebuilt.
	 */
	private Color unitFillClr = Color.gray;
	private Color regFillClr = Color.gray.darker();
	private Color flowFillClr = Color.gray;
	private Color nodeFillClr = Color.gray.darker();
	private Color unitBoundaryClr = Color.gray;
	private Color regBoundaryClr = Color.gray.darker();
	private Color flowBoundaryClr = Color.gray;
	private Color nodeBoundaryClr = Color.gray.darker();

	/**
	 * Per-observation boundary sizes set by setBoundarySizes; the unit and region sizes are
	 * reapplied on rebuild, and null means the layer default.
	 */
	private int[] unitBoundarySizes = null;
	private int[] regBoundarySizes = null;
	private int[] flowBoundarySizes = null;
	private int[] nodeBoundarySizes = null;

	/**
	 * Copy-on-write list: add and remove swap in a new Vector, so fireLayerEvent can walk the old
	 * one without locking.
	 */
	private transient Vector layerEventListeners;

	/**
	 * @param expectation
	 * @param ms
	 */
	public FlowMap(ExpectationSI expectation, MeasureSI ms) {
		// customized config for flow map display with nodes and flow lines.
		flowmapConfig = new FlowMapConfigurer(this);
		// The map is the only child, and the 1x1 grid layout makes it fill the panel.
		map = new Map();
		map.setBackground(Color.black);
		measure = ms;
		ex = expectation;
		setLayout(new GridLayout(1, 1));
		add(map);

		// -1 tells the first addRegionLayers to add the flow layer rather than replace one.
		flowLayerID = -1;

		// for tracking the flows connected to a selected node.
		// 1st priority is the flows connected to nodes.
		map.addMouseListener(this);
		// Listeners go on the map component because it, not this panel, receives the mouse events.
		map.addMouseMotionListener(this);

	}

	/**
	 * align to flow map from the matrix shape.
	 * 
	 * @param shps
	 * @param unitAreas
	 * @param unitPopulation
	 * @param flows
	 * @param regResult
	 */
	public void setData(Shape[] shps, float[] unitAreas, float[] unitPopulation,
			float[][] flows, int[][] regResult) {
		// Unlike the other two overloads, this one loads the shapes and flow data into the
		// expectation and then into the measure before building any layer.
		unitShapes = shps;
		this.unitPopulation = unitPopulation;
		this.unitArea = unitAreas;
		this.flowMatrix = flows;
		originalRegionalizationResult = regResult;

		// prepare the expectation and measure with the flow data.
		ex.setUnitShapes(shps);
		ex.setFlowData(flowMatrix, unitPopulation);
		measure.setData(ex);

		addUnitLayers();

		// Order matters: prepareRegionShapes fills regionShapes, setHierarchicalLevel reads its
		// length and fills currentRegionIDs, and addRegionLayers needs both. With four levels the
		// map opens at level 3.
		prepareRegionShapes();
		// default is to show the last level.
		setHierarchicalLevel(regionShapes.length - 1);
		addRegionLayers();
	}

	/**
	 * align to flow map from the matrix shape.
	 * 
	 * @param shps
	 * @param unitAreas
	 * @param unitPopulation
	 * @param flows
	 * @param regResult
	 * @param e
	 * @param ms
	 */
	public void setData(Shape[] shps, float[] unitAreas, float[] unitPopulation,
			float[][] flows, int[][] regResult, ExpectationSI e, MeasureSI ms) {
		// The given expectation and measure are used as they are; neither setFlowData nor
		// measure.setData is called on them here.
		unitShapes = shps;
		this.unitPopulation = unitPopulation;
		this.unitArea = unitAreas;
		this.flowMatrix = flows;
		originalRegionalizationResult = regResult;
		ex = e;
		measure = ms;

		addUnitLayers();
		// if original regionalization is given, we still need to extract region
		// shapes.
		prepareRegionShapes();
		setHierarchicalLevel(regionShapes.length - 1);
		addRegionLayers();
	}

	/**
	 * Align the flow map to the (physical) flows, which is in shape format.
	 */
	public void setData(Shape[] shps, float[] unitAreas, float[] unitPopulation,
			String[] unitShpNames, float[][] flows, int[][] regResult,
			ExpectationSI e, MeasureSI ms) {
		// Same as the previous overload but also keeps unit names, which addUnitLayers puts on the
		// unit layer.
		unitShapes = shps;
		this.unitPopulation = unitPopulation;
		this.unitArea = unitAreas;
		this.flowMatrix = flows;
		originalRegionalizationResult = regResult;
		this.shpNames = unitShpNames;
		ex = e;
		measure = ms;

		addUnitLayers();
		// if original regionalization is given, we still need to extract region
		// shapes.
		prepareRegionShapes();
		setHierarchicalLevel(regionShapes.length - 1);
		addRegionLayers();
	}

	/**
	 * for multi flow data, adjust the regionalization measure.
	 * 
	 * @param expectation
	 * @param ms
	 */
	public void updateMeasure(ExpectationSI expectation, MeasureSI ms) {
		// A fresh configurer drops the previous flow state, and the next addRegionLayers rebuilds
		// flows with the current threshold of NaN.
		flowmapConfig = new FlowMapConfigurer(this);
		// With a null expectation, both the old expectation and the old measure are kept, even if
		// ms is not null.
		if (expectation != null) {
			this.ex = expectation;
			measure = ms;
		}
		// do NOT adjust plot!!!
		addRegionLayers();
	}

	// for plotting.
	public float[][] getPlotData() {
		return plotData;
	}

	public int[][] getOrgDestPairs() {
		// Each row is an origin and destination region id for one drawn flow; the combined
		// flow-and-node layer uses a list that also covers internal flows.
		if (!flowsAndNodesSameLayer)
			return flowmapConfig.getFlowOrgDest();
		else
			return flowmapConfig.getFlowOrgDestWithInternals();
	}

	/**
	 * sets the current level and the region id of each unit at that level.
	 * 
	 * @param level
	 */
	public void setHierarchicalLevel(int level) {
		// Levels above the last are clamped, e.g. 7 with four levels becomes 3; there is no lower
		// bound, so callers pass a level of 0 or more.
		if (level >= regionShapes.length)
			level = regionShapes.length - 1;

		currentLevel = level;
		// The array is allocated at the current unit count and is reused while that count stays
		// the same.
		if (currentRegionIDs == null || currentRegionIDs.length != unitShapes.length)
			currentRegionIDs = new int[unitShapes.length];
		// Column level of each unit's row gives that unit's region id at the chosen level.
		for (int i = 0; i < unitShapes.length; i++)
			currentRegionIDs[i] = originalRegionalizationResult[i][level];
	}

	private void addUnitLayers() {

		// A rebuild copies the old layer's boundary and fill flags, so a user's toggles survive
		// new data.
		if (unitLayer == null) {
			unitLayer = new LayerPolygon(unitShapes, 5);
			unitLayer
					.setDrawBoundary(RegionExplorer_MV.showUnitBoundary);
		} else {
			boolean b = unitLayer.drawBoundary;
			boolean f = unitLayer.fill;
			unitLayer = new LayerPolygon(unitShapes, 5);
			unitLayer.setDrawBoundary(b);
			unitLayer.setFill(f);
		}
		unitLayer.setDrawColor(unitBoundaryClr);
		unitLayer.setShpNames(shpNames);
		if (unitBoundarySizes != null)
			unitLayer.setObservationSizes(unitBoundarySizes);

		Color[] unitColors = new Color[unitShapes.length];
		// Density is population divided by area, e.g. 5000 people on 50 area units gives 100;
		// getBreaks yields one class per green color and getDataClasses maps each density to the
		// color index.
		if (wArea && wPop) {
			unitDensity = new float[unitPopulation.length];
			for (int i = 0; i < unitDensity.length; i++)
				unitDensity[i] = unitPopulation[i] / unitArea[i];
			unitDensityBreaks = ClassificationUtil.getBreaks(unitDensity, 22222,
					FlowMapConfigurer.getColorGreen().length);
			int[] unitClasses = ClassificationUtil.getDataClasses(unitDensity,
					unitDensityBreaks);

			for (int i = 0; i < unitColors.length; i++)
				unitColors[i] = FlowMapConfigurer.getColorGreen()[unitClasses[i]];
		} else {
			// Without both weights every unit gets the first green color, and the fill is switched
			// off below anyway.
			Color c = FlowMapConfigurer.getColorGreen()[0];
			for (int i = 0; i < unitColors.length; i++)
				unitColors[i] = c;

		}

		// The first call records the new layer id, and later calls replace the layer in that same
		// slot so other references to the id stay valid.
		if (unitLayerID < 0)
			unitLayerID = map.addLayer(unitLayer).getId();
		else
			map.replaceLayer(unitLayer, unitLayerID);

		map.setLayerName(shapeFileName, unitLayerID);
		map.setRemovable(unitLayerID, false);
		map.setLayerColors(unitColors, unitLayerID);
		// Fill shows only when density shading is possible and the user has not turned the unit
		// fill off.
		map.getLayer(unitLayerID).setFill(wArea && wPop && unitFill);

		// Listeners hear about the unit layer only after it is in the map.
		LayerEvent e = new LayerEvent(unitLayer, 5555);
		fireLayerEvent(e);

	}

	private void addRegionLayers() {
		// Passes NaN as the threshold; the threshold actually used is what flowmapConfig.setData
		// returns.
		addRegionLayers(Float.NaN);
	}

	// require flow data!!!
	private void addRegionLayers(float threshold) {
		// current level
		Shape[] currentRegions = regionShapes[currentLevel];

		// Same flag carry-over as for units, so the region outline and fill toggles persist across
		// level changes.
		if (regLayer == null) {
			regLayer = new LayerPolygon(currentRegions, 5);
		} else {
			boolean b = regLayer.drawBoundary;
			boolean f = regLayer.fill;
			regLayer = new LayerPolygon(currentRegions, 5);
			regLayer.setDrawBoundary(b);
			regLayer.setFill(f);
		}
		regLayer.setDrawColor(regBoundaryClr);
		regLayer.setDefaultLineWidth(2f);
		regLayer.setFillClrTransparency(160);

		if (regBoundarySizes != null) {
			// The array is resized to currentLevel + 1 entries, all equal to its first entry, e.g.
			// {3,3} at level 4 becomes {3,3,3,3,3}.
			if ((regBoundarySizes.length - 1) != currentLevel) {
				int temp = regBoundarySizes[0];
				regBoundarySizes = new int[currentLevel + 1];
				Arrays.fill(regBoundarySizes, temp);

			}
			regLayer.setObservationSizes(regBoundarySizes);
		}
		// parseRegionResult groups unit indices by region and returns offsets: region r owns
		// positions regIdx[r] to regIdx[r+1]-1. For example, ids {0,1,0} give offsets {0,2,3}, so
		// k = 2 regions.
		int[] dataIDsOrderredByRegions = new int[currentRegionIDs.length];
		int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs,
				dataIDsOrderredByRegions);
		int k = regIdx.length - 1;

		// Region labels are just their indices as text, e.g. "0", "1".
		String[] regName = new String[k];
		for (int r = 0; r < k; r++)
			regName[r] = new Integer(r).toString();
		regLayer.setShpNames(regName);

		float[] regPopulation = new float[k];
		regDensity = new float[k];

		Color[] regcolors = new Color[regDensity.length];

		float[] regArea = new float[k];

		// Region density is total population over total area, not a mean of unit densities:
		// populations 100 and 300 on areas 10 and 10 give 400 / 20 = 20.
		if (wArea && wPop) {
			int dataid = -1;
			for (int r = 0; r < k; r++) {
				for (int i = regIdx[r]; i < regIdx[r + 1]; i++) {
					dataid = dataIDsOrderredByRegions[i];
					regPopulation[r] += unitPopulation[dataid];
					regArea[r] += unitArea[dataid];

				}
				regDensity[r] = regPopulation[r] / regArea[r];

			}

			regDensityBreaks = ClassificationUtil.getBreaks(regDensity, 22222,
					FlowMapConfigurer.getColorGreen().length);
			int[] regClasses = ClassificationUtil.getDataClasses(regDensity,
					regDensityBreaks);

			for (int i = 0; i < regcolors.length; i++)
				regcolors[i] = FlowMapConfigurer.getColorGreen()[regClasses[i]];
		} else {
			Color c = FlowMapConfigurer.getColorGreen()[0];
			for (int i = 0; i < regcolors.length; i++)
				regcolors[i] = c;

		}

		if (regionLayerID < 0)
			regionLayerID = map.addLayer(regLayer).getId();
		else
			map.replaceLayer(regLayer, regionLayerID);

		// Listeners are notified once the layer is in the map, before its name and colors are set.
		LayerEvent e = new LayerEvent(regLayer, 5555);
		fireLayerEvent(e);

		map.setLabelColor(Color.blue, regionLayerID);
		map.setLayerName("Region Layer", regionLayerID);
		map.setRemovable(regionLayerID, false);
		map.setLayerColors(regcolors, regionLayerID);
		// Clears the selection, since observation indices in the rebuilt layers need not match
		// earlier ones.
		map.setSelectedObservationsInt(null);
		map.getLayer(regionLayerID).setFill(wArea && wPop && regFill);

		// Node positions are the population-weighted centroids of each region's units, using the
		// region grouping from above.
		double[][] regXY = MapUtil.getPopWeightedRegionCentroids(unitCentroids,
				ex.getPopulation(), dataIDsOrderredByRegions, regIdx);

		// The inverse of the current map scale lets the configurer size symbols for the present
		// zoom.
		double s = 1.0 / map.getCurrentScale();
		// The configurer returns the threshold it actually applied, which later level changes
		// reuse.
		flowThreshold = flowmapConfig.setData(measure, currentRegionIDs,
				threshold, lineType, regXY, s,
				(Layer) map.allLayers[regionLayerID]);

		SymbolLayer flowLayer = flowmapConfig.getFlowSymbolLayer();
		SymbolLayer flowAndNodesLayer = flowmapConfig
				.getFlowAndNodeymbolLayer();

		flowLayer.setFillClrTransparency(180);

		// Separate mode puts flows and nodes in two layers, and combined mode puts both into the
		// single flow-layer slot.
		if (!flowsAndNodesSameLayer) {
			if (lineType >= 0)
				flowLayer.setStyle(RegionExplorer_MV.styleInLayer[lineType]);

			if (flowLayer != null) {
				if (flowLayerID < 0)
					flowLayerID = map.addSymbolLayer(flowLayer).getId();
				else {
					// Boundary and fill flags are copied from the layer already in the map, not
					// from the new one.
					boolean b = map.getLayer(flowLayerID).drawBoundary;
					boolean f = map.getLayer(flowLayerID).fill;
					flowLayer.setDrawBoundary(b);
					flowLayer.setFill(f);
					map.replaceSymbolLayer(flowLayer, flowLayerID);
				}
				map.setLayerName("Flow Layer", flowLayerID);
				map.setRemovable(flowLayerID, false);// don't allow user to
				// remove it
				map.setIndicationLayer(flowLayerID);
				map.setColorChangedLayer(flowLayerID);
				map.setSelectionLayer(flowLayerID);
				map.setVisibleLayer(flowLayerID, flowLayerVisible);
			} else if (flowLayerID >= 0) {
				map.setVisibleLayer(flowLayerID, false);
			}
		} else {
			if (lineType >= 0)
				flowAndNodesLayer.setStyle(RegionExplorer_MV.styleInLayer[lineType]);

			if (flowAndNodesLayer != null) {
				if (flowLayerID < 0)
					flowLayerID = map.addSymbolLayer(flowAndNodesLayer).getId();
				else {
					boolean b = map.getLayer(flowLayerID).drawBoundary;
					boolean f = map.getLayer(flowLayerID).fill;
					flowAndNodesLayer.setDrawBoundary(b);
					flowAndNodesLayer.setFill(f);
					map.replaceSymbolLayer(flowAndNodesLayer, flowLayerID);
				}
				map.setLayerName("Flow Layer", flowLayerID);
				map.setRemovable(flowLayerID, false);// don't allow user to
				// remove it
				map.setIndicationLayer(flowLayerID);
				map.setColorChangedLayer(flowLayerID);
				map.setSelectionLayer(flowLayerID);
				map.setVisibleLayer(flowLayerID, flowLayerVisible);
			} else if (flowLayerID >= 0) {
				map.setVisibleLayer(flowLayerID, false);
			}
		}

		SymbolLayer nodeLayer = flowmapConfig.getNodeymbolLayer();
		// the flow layer listens to the node layer.
		if (!flowsAndNodesSameLayer)
			nodeLayer.addSymbolLayerListener(flowLayer);

		// The node layer keeps its own slot in both modes, so its id stays stable.
		if (nodeLayerID < 0)
			nodeLayerID = map.addSymbolLayer(nodeLayer).getId();
		else {
			boolean b = map.getLayer(nodeLayerID).drawBoundary;
			boolean f = map.getLayer(nodeLayerID).fill;
			nodeLayer.setDrawBoundary(b);
			nodeLayer.setFill(f);
			map.replaceSymbolLayer(nodeLayer, nodeLayerID);

		}

		map.setLayerName("Node Layer", nodeLayerID);

		map.setRemovable(nodeLayerID, false);// don't allow user to remove it
		map.setVisibleLayer(nodeLayerID, nodeLayerVisible);

		map.repaint();
	}

	/**
	 * Removal builds a new Vector rather than editing the current one, leaving any in-progress
	 * fireLayerEvent iteration untouched.
	 */
	public synchronized void removeLayerListener(LayerListener l) {
		if (layerEventListeners == null
				|| !layerEventListeners.contains(l)) {
			return;
		}
		Vector v = (Vector) layerEventListeners
				.clone();
		v.removeElement(l);
		layerEventListeners = v;
		return;
	}

	/**
	 * Duplicates are ignored, and the field changes only when a listener is actually added.
	 */
	public synchronized void addLayerListener(LayerListener l) {
		Vector v = (layerEventListeners == null) ? new Vector(
				2)
				: (Vector) layerEventListeners
						.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			layerEventListeners = v;
		}
		return;
	}

	/**
	 * Not synchronized: it reads the list reference once and walks that snapshot, which add and
	 * remove never modify.
	 */
	private void fireLayerEvent(LayerEvent e) {
		if (layerEventListeners != null) {
			Vector listeners = layerEventListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((LayerListener) listeners.elementAt(i))
						.layerChanged(e);
			}
		}
		return;
	}

	/**
	 * Swaps the combined flow-and-node layer into the flow slot and hides the separate node layer;
	 * the flowsAndNodesSameLayer flag is not changed here.
	 */
	public void addFlow_NodesLayer() {
		SymbolLayer flowAndNodesLayer = flowmapConfig
				.getFlowAndNodeymbolLayer();
		if (lineType >= 0)
			flowAndNodesLayer.setStyle(RegionExplorer_MV.styleInLayer[lineType]);

		// the separate node layer is hidden afterwards.
		if (flowAndNodesLayer != null) {
			if (flowLayerID < 0)
				flowLayerID = map.addSymbolLayer(flowAndNodesLayer).getId();
			else
				map.replaceSymbolLayer(flowAndNodesLayer, flowLayerID);
			map.setLayerName("Flow and Nodes Layer", flowLayerID);
			map.setRemovable(flowLayerID, false);// don't allow user to remove it
			map.setColorChangedLayer(flowLayerID);
			map.setSelectionLayer(flowLayerID);
		} else if (flowLayerID >= 0) {
			map.setVisibleLayer(flowLayerID, false);

		}

		if (nodeLayerID >= 0)
			map.setVisibleLayer(nodeLayerID, false);

	}

	/**
	 * Reverses addFlow_NodesLayer: the plain flow layer returns to the flow slot and both flow and
	 * node layers become visible.
	 */
	public void removeFlow_NodesLayer() {
		SymbolLayer flowLayer = flowmapConfig.getFlowSymbolLayer();
		if (lineType >= 0)
			flowLayer.setStyle(RegionExplorer_MV.styleInLayer[lineType]);

		if (flowLayer != null) {
			if (flowLayerID < 0)
				flowLayerID = map.addSymbolLayer(flowLayer).getId();
			else
				map.replaceSymbolLayer(flowLayer, flowLayerID);

			map.setLayerName("Flow Layer", flowLayerID);
			map.setRemovable(flowLayerID, false);// don't allow user to remove it
			map.setIndicationLayer(flowLayerID);
			map.setColorChangedLayer(flowLayerID);
			map.setSelectionLayer(flowLayerID);
			map.setVisibleLayer(flowLayerID, true);
		} else if (flowLayerID >= 0) {
			map.setVisibleLayer(flowLayerID, true);
		}

		SymbolLayer nodeLayer = flowmapConfig.getNodeymbolLayer();
		if (nodeLayerID < 0)
			nodeLayerID = map.addSymbolLayer(nodeLayer).getId();
		else
			map.replaceSymbolLayer(nodeLayer, nodeLayerID);
		map.setLayerName("Flow Node Layer", nodeLayerID);
		map.setRemovable(nodeLayerID, false);// don't allow user to remove it
		if (nodeLayerID >= 0)
			map.setVisibleLayer(nodeLayerID, true);

	}

	/**
	 * Moves to the next higher level index and rebuilds, keeping the current flow threshold.
	 */
	public void lowerLevel() {
		if (currentLevel < (regionShapes.length - 1)) {
			currentLevel++;
			setHierarchicalLevel(currentLevel);
			addRegionLayers(flowThreshold);
		}
	}

	/**
	 * Moves to the next lower level index and rebuilds, keeping the current flow threshold.
	 */
	public void higherLevel() {
		if (currentLevel > 0) {
			currentLevel--;
			setHierarchicalLevel(currentLevel);
			addRegionLayers(flowThreshold);
		}
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * @param layer_id
	 * @param isVisible
	 */
	public void setVisibleLayer(int layer_id, boolean isVisible) {
		map.setVisibleLayer(layer_id, isVisible);
		map.repaint();
	}

	public int getUnitLayerId() {
		return unitLayerID;
	}

	public int getFlowLayerId() {
		return flowLayerID;
	}

	public int getNodeLayerId() {
		return nodeLayerID;
	}

	public int getRegionLayerId() {
		return regionLayerID;
	}

	/**
	 * set the style of the flow lines (straight/curved, directed/undirected).
	 * 
	 * @param lineT
	 *            the new line type.
	 * @return true if switching between directed and undirected styles.
	 */
	public boolean setLineType(int lineT) {
		// new style: directed
		boolean differLayer1 = lineT == RegionExplorer_MV.DIRECTIONALSTRAIGHT
				|| lineT == RegionExplorer_MV.DIRECTIONALCURVED;
		// previous style: undirected
		differLayer1 = differLayer1
				&& (lineType == RegionExplorer_MV.UNDIRECTIONALSTRAIGHT || lineType == RegionExplorer_MV.UNDIRECTIONALCURVED);
		// previous style: directed
		boolean differLayer2 = lineType == RegionExplorer_MV.DIRECTIONALSTRAIGHT
				|| lineType == RegionExplorer_MV.DIRECTIONALCURVED;
		differLayer2 = differLayer2
				&& (lineT == RegionExplorer_MV.UNDIRECTIONALSTRAIGHT || lineT == RegionExplorer_MV.UNDIRECTIONALCURVED);

		boolean differLayer = differLayer1 || differLayer2;

		lineType = lineT;

		// The flow layer is hidden while it is restyled and shown again afterwards according to
		// flowLayerVisible.
		map.setVisibleLayer(flowLayerID, false);
		SymbolLayer flowSymbol;

		if (!flowsAndNodesSameLayer) {
			// In separate mode a directed/undirected switch needs new flow symbols, so all flow
			// layers are rebuilt before restyling.
			if (differLayer)
				addRegionLayers(flowThreshold);

			// The cast matches the layer class each mode installs: SymbolLine for separate flows,
			// SymbolLineAndNodes for the combined layer.
			flowSymbol = (SymbolLine) map.getLayer(flowLayerID);
		} else
			flowSymbol = (SymbolLineAndNodes) map
					.getLayer(flowLayerID);

		flowSymbol.setStyle(RegionExplorer_MV.styleInLayer[lineType]);
		map.setVisibleLayer(flowLayerID, flowLayerVisible);

		// Flow lines get a 1-pixel width, no fill and gray at alpha 100.
		flowSymbol.setDefaultLineWidth(1f);
		flowSymbol.setFillColor(null);
		flowSymbol
				.setDrawColor(new Color(Color.gray.getRed(), Color.gray.getGreen(),
						Color.gray.getBlue(), 100));
		map.transformShapes();// important!
		map.repaint();

		return differLayer;
	}

	/**
	 * Also forces the unit layer visible, so turning boundaries on shows them even if the layer
	 * was hidden.
	 */
	public void setUnitBoundaryVisibibility(boolean b) {
		int layerUnitid = getUnitLayerId();
		map.getLayer(layerUnitid).setDrawBoundary(b);
		map.setVisibleLayer(layerUnitid, true);
	}

	public void setRegionBoundaryVisibibility(boolean b) {

		int layerRegid = getRegionLayerId();
		map.getLayer(layerRegid).setDrawBoundary(b);
		map.setVisibleLayer(layerRegid, true);
	}

	/**
	 * Stores the color for the next rebuild and applies it now; an unknown target or an absent
	 * layer does nothing.
	 */
	public void setBoundaryColor(int target, Color c) {
		if (target == RegionExplorer_MV.UNIT && getUnitLayerId() >= 0) {

			unitBoundaryClr = c;
			((LayerPolygon) getUnitLayer()).setDrawColor(c);
			map.repaint();
		} else if (target == RegionExplorer_MV.REGION && getRegionLayerId() >= 0) {

			regBoundaryClr = c;

			((LayerPolygon) getRegionLayer()).setDrawColor(c);
			map.repaint();
		} else if (target == RegionExplorer_MV.NODE && getNodeLayerId() >= 0) {
			nodeBoundaryClr = c;

			getNodeLayer().setDrawColor(c);
			map.repaint();
		} else if (target == RegionExplorer_MV.FLOW && getFlowLayerId() >= 0) {
			flowBoundaryClr = c;

			getFlowLayer().setDrawColor(c);
			map.repaint();
		}
	}

	/**
	 * Stores the sizes for rebuilds and applies them now; region sizes are resized on the next
	 * rebuild when their length does not match the level.
	 */
	public void setBoundarySizes(int target, int[] sizes) {
		if (target == RegionExplorer_MV.UNIT && getUnitLayerId() >= 0) {
			unitBoundarySizes = sizes;

			((LayerPolygon) getUnitLayer()).setObservationSizes(sizes);
			map.repaint();
		} else if (target == RegionExplorer_MV.REGION && getRegionLayerId() >= 0) {

			regBoundarySizes = sizes;

			((LayerPolygon) getRegionLayer()).setObservationSizes(sizes);
			map.repaint();
		} else if (target == RegionExplorer_MV.NODE && getNodeLayerId() >= 0) {

			nodeBoundarySizes = sizes;
			getNodeLayer().setObservationSizes(sizes);
			map.repaint();
		} else if (target == RegionExplorer_MV.FLOW && getFlowLayerId() >= 0) {

			flowBoundarySizes = sizes;

			getFlowLayer().setObservationSizes(sizes);
			map.repaint();
		}
	}

	/**
	 * set all same colors.
	 * 
	 * @param target
	 * @param c
	 * @return the colors set, or null if the target layer is not available.
	 */
	public Color[] setFillColor(int target, Color c) {
		// Only the node and flow branches apply the uniform color; for units and regions the
		// filled array is just returned for the caller to apply.
		Color[] clrs = (Color[]) null;
		if (target == RegionExplorer_MV.UNIT && getUnitLayerId() >= 0) {
			unitFillClr = c;

			clrs = new Color[((LayerPolygon) getUnitLayer())
					.getObservationColors().length];
			Arrays.fill(clrs, unitFillClr);

		} else if (target == RegionExplorer_MV.REGION && getRegionLayerId() >= 0) {

			regFillClr = c;
			clrs = new Color[((LayerPolygon) getRegionLayer())
					.getObservationColors().length];
			Arrays.fill(clrs, regFillClr);

		} else if (target == RegionExplorer_MV.NODE && getNodeLayerId() >= 0) {
			nodeFillClr = c;
			clrs = new Color[getNodeLayer().getObservationColors().length];
			Arrays.fill(clrs, nodeFillClr);
			map.setLayerColors(clrs, nodeLayerID);
			map.repaint();

		} else if (target == RegionExplorer_MV.FLOW && getFlowLayerId() >= 0) {
			flowFillClr = c;
			clrs = new Color[getFlowLayer().getObservationColors().length];
			Arrays.fill(clrs, flowFillClr);

			getFlowLayer().setObservationColors(clrs);

		} else
			return null;

		return clrs;
	}

	/**
	 * reset color.
	 */
	public Color[] setFillColor(int target) {

		// Recomputes the density colors from the last stored breaks; node colors are not
		// recomputed, so NODE returns null, and flows are reset by their own layer.
		Color[] clrs = (Color[]) null;

		if (target == RegionExplorer_MV.UNIT && getUnitLayerId() >= 0) {
			int[] unitClasses = ClassificationUtil.getDataClasses(unitDensity,
					unitDensityBreaks);
			clrs = new Color[unitShapes.length];

			for (int i = 0; i < clrs.length; i++)
				clrs[i] = FlowMapConfigurer.getColorGreen()[unitClasses[i]];
			return clrs;

		} else if (target == RegionExplorer_MV.REGION && getRegionLayerId() >= 0) {

			int[] regClasses = ClassificationUtil.getDataClasses(regDensity,
					regDensityBreaks);
			clrs = new Color[regClasses.length];

			for (int i = 0; i < clrs.length; i++)
				clrs[i] = FlowMapConfigurer.getColorGreen()[regClasses[i]];
			return clrs;

		} else if (target == RegionExplorer_MV.NODE && getNodeLayerId() >= 0) {
			// node colors are left unchanged.
			return clrs;
		} else if (target == RegionExplorer_MV.FLOW && getFlowLayerId() >= 0) {
			clrs = ((SymbolLine) getFlowLayer()).resetObservationColors();
			return clrs;

		} else
			return null;

	}

	public void setFlowsVisibility(boolean b) {
		int layerFlowid = getFlowLayerId();
		setVisibleLayer(layerFlowid, b);
	}

	public void setIndicationLayer(int id) {
		map.setIndicationLayer(id);

	}

	public void setNodesVisibility(boolean b) {
		int layerNodeid = getNodeLayerId();
		setVisibleLayer(layerNodeid, b);
	}

	public void setFlowFilterThreshold(float th) {
		// The given value is passed to the rebuild, after which flowThreshold holds whatever the
		// configurer actually applied.
		flowThreshold = th;
		addRegionLayers(flowThreshold);

	}

	/**
	 * Also forces the unit layer visible when toggling its density fill.
	 */
	public void setUnitDensityVisibibility(boolean b) {
		int layerUnitid = getUnitLayerId();
		map.getLayer(layerUnitid).setFill(b);
		map.setVisibleLayer(layerUnitid, true);
	}

	public void setRegDensityVisibibility(boolean b) {

		int layerRegid = getRegionLayerId();
		map.getLayer(layerRegid).setFill(b);
		map.setVisibleLayer(layerRegid, true);

	}

	/**
	 * Each unit becomes an Area so centroids and region unions work on one type;
	 * extractShapesFaster gives one row of region shapes per level.
	 */
	private void prepareRegionShapes() {
		int n = unitShapes.length;
		Area[] shapesAsArea = new Area[n];
		// unify shapes for centriods.
		for (int i = 0; i < n; i++)
			shapesAsArea[i] = new Area(unitShapes[i]);
		unitCentroids = MapUtil.getCentroids(shapesAsArea);

		regionShapes = RegUtil.extractShapesFaster(shapesAsArea,
				originalRegionalizationResult, null);

	}

	// get the flow threshold used in current level.
	public float getFlowThreshold() {
		return flowThreshold;
	}

	/**
	 * Null until the layer has been added to the map.
	 */
	public SymbolLayer getFlowLayer() {
		if (flowLayerID != -1)
			return (SymbolLayer) map.getLayer(flowLayerID);
		return null;
	}

	public SymbolLayer getNodeLayer() {
		if (nodeLayerID != -1)
			return (SymbolLayer) map.getLayer(nodeLayerID);
		return null;
	}

	public Layer getUnitLayer() {
		if (unitLayerID != -1)
			return (Layer) map.getLayer(unitLayerID);
		return null;
	}

	public Layer getRegionLayer() {
		if (regionLayerID != -1)
			return (Layer) map.getLayer(regionLayerID);
		return null;
	}

	public Map getMap() {
		return map;
	}

	/**
	 * Levels outside 0 to the last level are ignored, leaving the map unchanged.
	 */
	public void setLevel(int n) {

		if (n >= 0 && n < regionShapes.length) {
			currentLevel = n;
			setHierarchicalLevel(currentLevel);
			addRegionLayers(flowThreshold);
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int xPos = e.getX();
		int yPos = e.getY();

		// double click selects the flows connected to a node or region.
		if (e.getClickCount() == 2 && flowLayerID >= 0
				&& map.getLayer(flowLayerID).visible
				&& getOrgDestPairs() != null) {
			int[] flowSelected = (int[]) null;
			int[][] pair = getOrgDestPairs();
			// highlight only the flows associated with node.
			// deal with nodes first.
			// node layer not showing, not responding to click actions.
			if (nodeLayerID >= 0) {
				GeneralLayer layer = map
						.getLayer(nodeLayerID);
				if (layer != null && layer.visible) {
					int[] selection = layer.findPointSelection(e.getX(), e.getY(),
							(int[]) null, 11111);
					if (selection != null) {

						// The hit node's index among the shown nodes is mapped through getNodeIds
						// to a region id, which is then compared with the pair entries.
						int ind = flowmapConfig.getNodeIds()[selection[0]];
						if (layer.shapes != null && ind < layer.shapes.length) {
							// Collects the indices of the pairs touching that region and trims
							// them to size, e.g. pairs {{0,1},{2,0},{1,2}} with id 0 give {0,1}.
							int[] tempSelected = new int[pair.length];
							int count = 0;
							for (int j = 0; j < pair.length; j++) {
								if (pair[j][0] == ind || pair[j][1] == ind)
									tempSelected[count++] = j;
							}
							flowSelected = new int[count];
							System.arraycopy(tempSelected, 0, flowSelected, 0,
									count);

						}
					}
				}
			}

			// region not showing, not responding.
			if (flowSelected == null && regionLayerID >= 0) {
				GeneralLayer layer = map
						.getLayer(regionLayerID);

				if (layer != null && layer.visible) {
					int[] selection = layer.findPointSelection(e.getX(), e.getY(),
							(int[]) null, 11111);
					if (selection != null) {

						int ind = selection[0];
						if (layer.shapes != null && ind < layer.shapes.length) {

							int[] tempSelected = new int[pair.length];
							int count = 0;
							for (int j = 0; j < pair.length; j++) {
								if (pair[j][0] == ind || pair[j][1] == ind)
									tempSelected[count++] = j;
							}
							flowSelected = new int[count];
							System.arraycopy(tempSelected, 0, flowSelected, 0,
									count);
						}
					}
				}
			}

			// A null selection, when nothing was hit, clears the current selection.
			map.setSelectedObservationsInt(flowSelected);

			Object o = map.getLayer(flowLayerID);

			// The event is fired by whichever flow layer class occupies the slot, so its listeners
			// see the new selection.
			if (o instanceof edu.sc.geography.datamining.map.SymbolLine) {

				SymbolLine flowLayer = (SymbolLine) o;
				SelectionEvent sel = new SelectionEvent(flowLayer, flowSelected,
						null, null);
				flowLayer.fireSelectionChanged(sel);
			} else if (o instanceof edu.sc.geography.datamining.map.SymbolLineAndNodes) {
				SymbolLineAndNodes flowLayer = (SymbolLineAndNodes) o;
				SelectionEvent sel = new SelectionEvent(flowLayer, flowSelected,
						null, null);
				flowLayer.fireSelectionChanged(sel);
			}

		}

		// tooltip for node layer.
		if (nodeLayerID != -1 && map.getLayer(nodeLayerID).visible) {
			int reg = -1;

			Shape[] nodes = map.allLayers[nodeLayerID].shapes;
			if (nodes != null) {
				// Scans node shapes from index 1 upward and takes the first one containing the
				// click.
				for (int i = 1; i < nodes.length; i++) {
					if (nodes[i].contains(xPos, yPos)) {
						reg = i;
						break;
					}
				}
			}
			if (reg != -1&&enableToolTip) {
				// Sized to the unit count so parseRegionResult can group every unit by its current
				// region.
				int[] regionDataIDs = new int[originalRegionalizationResult.length];
				int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs,
						regionDataIDs);

				// reuse the selected data IDs
				int[] regions = new int[regIdx[reg + 1] - regIdx[reg]];
				System.arraycopy(regionDataIDs, regIdx[reg], regions, 0,
						regions.length);

				int cnt = regions.length;
				// Population, within-region flow and measure are truncated to int for display.
				int pop = (int) ex.getRegionPopulation(regions, 0, cnt);
				int flow = (int) ex.getWithinRegionFlow(regions, 0, cnt);
				int measureReg = (int) measure.calculateWithinRegionMeasure(
						regions, 0, cnt);

				String measureInfo = new StringBuilder()
						.append("<br><b> Flow Measure: </b>")
						.append(measureReg).toString();
				String popInfo = new StringBuilder().append("<br><b>Region: </b>")
						.append(cnt).append(" units, pop: ").append(pop)
						.toString();
				String flowInfo = new StringBuilder()
						.append("<br><b>Flow (within): </b> ").append(flow)
						.toString();
				String allInfo = new StringBuilder().append("<html><b>")
						.append(measureInfo).append(popInfo).append(flowInfo)
						.append("</html>").toString();

				map.setToolTipText(allInfo);
				// Returning here keeps the flow tooltip below from replacing the node tooltip.
				return;
			}

		}

		// tooltip for flow layer: pair info.
		if (flowLayerID != -1&&enableToolTip) {

			Shape[] visibleFlowLines = map.allLayers[flowLayerID].shapes;
			int regA = -1, regB = -1;

			for (int i = 0; i < visibleFlowLines.length; i++)
				if (visibleFlowLines[i].contains(xPos, yPos)) {
					// The hit index i reads a row of getFlowOrgDest, giving the two regions joined
					// by that line.
					regA = flowmapConfig.getFlowOrgDest()[i][0];
					regB = flowmapConfig.getFlowOrgDest()[i][1];
					break;
				}
			// No line under the click means no flow tooltip.
			if (regA == -1 || regB == -1)
				return;

			int[] regionDataIDs = new int[originalRegionalizationResult.length];
			int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs,
					regionDataIDs);

			// reuse the selected data IDs
			int[][] regions = new int[2][];
			regions[0] = new int[regIdx[regA + 1] - regIdx[regA]];
			regions[1] = new int[regIdx[regB + 1] - regIdx[regB]];

			System.arraycopy(regionDataIDs, regIdx[regA], regions[0], 0,
					regions[0].length);
			System.arraycopy(regionDataIDs, regIdx[regB], regions[1], 0,
					regions[1].length);

			int cntA = regions[0].length, cntB = regions[1].length;
			// region A
			double popA = ex.getRegionPopulation(regions[0], 0, cntA),
			// region B
			popB = ex.getRegionPopulation(regions[1], 0, cntB),

			// flow between region A and B
			flowAB = ex.getBetweenRegionFlow(regions[0], 0, cntA,
					regions[1], 0, cntB),
					flowBA = ex.getBetweenRegionFlow(regions[1], 0, cntB,
							regions[0], 0, cntA),

					measureAB = measure.calculateBetweenRegionMeasure(
							regions[0], 0, cntA, regions[1], 0, cntB),
					measureBA = measure.calculateBetweenRegionMeasure(
							regions[1], 0, cntB, regions[0], 0, cntA);

			String measureInfo = new StringBuilder().append("Mapped: </b>")
					.append(measure.toString())
					.append("<br><b> value(flowAB): </b>")
					.append((int) measureAB)
					.append("<b> value(flowBA): </b>").append((int) measureBA)
					.toString();
			String popInfo = new StringBuilder().append("<br><b>Region A: </b>")
					.append(cntA).append(" units, pop: ").append((int) popA)
					.append("<br><b>").append("Region B: </b>").append(cntB)
					.append(" units, pop: ").append((int) popB).toString();
			String flowInfo = new StringBuilder()
					.append("<br><b>Flow A-B: </b> ").append((int) flowAB)
					.append("<b>").append(" Flow B-A: </b> ")
					.append((int) flowBA).toString();

			// filtered by flow threshold.
			if (flowAB >= flowThreshold || flowBA >= flowThreshold) {
				String allInfo = new StringBuilder().append("<html><b>")
						.append(measureInfo).append(popInfo).append(flowInfo)
						.append("</html>").toString();
				map.setToolTipText(allInfo);
			}
		}

	}

	public float[][] getMeasureMatrix() {
		return flowmapConfig.getFlowMeausreMatrix();
	}

	public float[][] getRegionFlowMatrix() {
		return flowmapConfig.getRegionFlowMatrix();
	}

	/**
	 * the shown node's geo ids.
	 * 
	 * @return the ids of the shown nodes.
	 */
	public int[] getShownNodeIds() {
		return flowmapConfig.getNodeIds();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
		}

	}

	public static void main(String[] args) {

	}

	// when plot is changed, set new level of regionShape.
	@Override
	public void plotChanged(PlotEvent e) {
		// Threshold t selects level t - 1 after truncation, e.g. 3.0 gives level 2 and 2.7 gives
		// level 1; out-of-range levels are ignored by setLevel.
		setLevel((int) (e.getThreshold() - 1));
	}

	public void setUnitShapeFileName(String s) {
		shapeFileName = s;
	}

	/**
	 * using area as measure. using populaiton as measure.
	 * 
	 * @param area
	 * @param pop
	 */
	public void setAreaPop(boolean area, boolean pop) {
		// Takes effect on the next rebuild of the unit or region layer.
		wArea = area;
		wPop = pop;

	}

	@Override
	public void layerChanged(LayerEvent e) {
		int type = e.getType();
		GeneralLayer layer = e.getLayer();
		// remember the fill state of the unit and region layers.
		if (type == 55550) {
			// Type 55550 sets the fill flag true and 55551 sets it false, for whichever of the
			// unit or region layer the event names; other layers are ignored.
			if (layer.getId() == unitLayerID)
				unitFill = true;
			else if (layer.getId() == regionLayerID)
				regFill = true;
		} else if (type == 55551) {
			if (layer.getId() == unitLayerID)
				unitFill = false;
			else if (layer.getId() == regionLayerID)
				regFill = false;
		}

	}

	public void flowsAndNodesSameLayer(boolean b) {
		// Takes effect on the next addRegionLayers and changes which pair list getOrgDestPairs
		// returns.
		flowsAndNodesSameLayer = b;
	}

	public int getLinetype() {
		return lineType;
	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	/**
	 * Index of the region last outlined in cyan, or -1 if none.
	 */
	int ind_f = -1;

	@Override
	public void mouseMoved(MouseEvent e) {
		// Drawing goes straight onto the map's current graphics, outside painting, so the next
		// repaint covers the outline.
		Graphics g = map.getGraphics();
		g2d = (Graphics2D) g;
		g2d.setColor(Color.cyan);
		g2d.setStroke(stroke);

		// only highlite the region shape when selection is from regions!
		int sID = map.getSelectionLayerID();
		// not selection layer, or selection back to flow layer
		boolean b1, b2, b;
		// Regions are highlighted only when selection is not on the flow layer, or the flow layer
		// has no selection.
		b1 = (sID != flowLayerID);
		b2 = (sID == flowLayerID && map.selection[sID] == null);
		b = b1 || b2;

		if (b) {
			if (regionLayerID >= 0) {
				GeneralLayer layer = map
						.getLayer(regionLayerID);

				if (layer != null) {
					int[] selection = layer.findPointSelection(e.getX(), e.getY(),
							(int[]) null, 11111);
					// Checking ind_f against the shape count keeps an index from an earlier,
					// larger layer from being used after a rebuild.
					if (selection != null && layer.shapes != null
							&& ind_f < layer.shapes.length && layer.visible) {
						// redraw the previously highlighted region normally
						if (ind_f != -1) {
							// Redrawing the previous region in its normal draw color erases the
							// earlier cyan outline before the new one is drawn.
							Shape shp = layer.shapes[ind_f];
							g2d.setColor(layer.getDrawColor());
							g2d.draw(shp);
						}

						ind_f = selection[0];
						Shape shp = layer.shapes[ind_f];
						g2d.setColor(Color.cyan);
						g2d.draw(shp);
					}
				}
			}
		}

	}
}
