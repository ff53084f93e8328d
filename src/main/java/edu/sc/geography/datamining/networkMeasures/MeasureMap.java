/*
 * Colors a map panel by population density, either for each input unit or for the regions that a
 * hierarchical regionalization forms at a chosen level. setData stores the parallel unit arrays
 * and the per-unit region IDs, then builds the merged region shapes before choosing a level.
 * setLevel and setHierarchicalLevel set currentLevel and currentRegionIDs, which addRegionLayers
 * reads. addRegionLayers then sums unit values per region, classifies the densities and draws the
 * result. Unit and region views share one map layer ID, so each redraw replaces that layer rather
 * than adding a new one.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.sc.geography.datamining.map.LayerPolygon;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.map.classification.ClassificationUtil;
import edu.sc.geography.datamining.migrationAnalysis.FlowMapConfigurer;
import edu.sc.geography.datamining.regionization.RegUtil;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Area;

import javax.swing.JPanel;

/**
 * The map for showing data classification and region results
 */
public class MeasureMap extends JPanel implements MouseListener

{

	private static final long serialVersionUID = -2277597395343857667L;;

	/**
	 * Index i of this array lines up with unitArea, unitPopulation and row i of
	 * originalRegionalizationResult.
	 */
	private Shape[] unitShapes;

	private float[] unitArea;

	private float[] unitPopulation, unitDensity;
	private double[][] unitCentroids;

	/**
	 * Breaks are always computed from unit densities, even when regions are drawn, so a region's
	 * color sits on the same scale as the unit colors.
	 */
	private double[] unitDensityBreaks;

	// region shapes from all level
	private Area[][] regionShapes;

	/**
	 * Column index into originalRegionalizationResult; a value equal to the column count means the
	 * unit level rather than a region level.
	 */
	private int currentLevel;

	private int[] currentRegionIDs;

	/**
	 * One row per unit and one column per level, holding that unit's region ID at that level.
	 */
	private int[][] originalRegionalizationResult;

	private Map map;

	// total unit boundaries
	private LayerPolygon lpcUnit;
	// total boundaries for regions of current level
	private LayerPolygon regLayer;

	/**
	 * A value of -1 means no layer has been added yet; the unit view is drawn into the region
	 * layer's slot and copies its ID.
	 */
	private int unitLayerID = -1;

	private int regionLayerID = -1;

	String lineTypes[] = new String[] { "Straight Line", "Curve Line" };

	boolean enableToolTip = false;

	public MeasureMap() {

		map = new Map();

		map.setBackground(Color.black);

		setLayout(new GridLayout(1, 1));
		add(map);

		map.addMouseListener(this);

	}

	public void setData(Shape[] shps, float[] unitAreas, float[] unitPopulation, int[][] regResults) {

		this.unitShapes = shps;

		this.unitPopulation = unitPopulation;
		this.unitArea = unitAreas;
		this.originalRegionalizationResult = regResults;

		prepareRegionShapes();

		setLevel(regionShapes.length);

		addRegionLayers();
	}

	private void prepareRegionShapes() {
		// calculate the centroids of all unit polygons based on boundaries
		// this step can be eliminated if centroids are provided as input
		int n = unitShapes.length;

		Area[] shapesAsArea = new Area[n];
		for (int i = 0; i < n; i++) {
			shapesAsArea[i] = new Area(unitShapes[i]);
		}

		unitCentroids = MapUtil.getCentroids(shapesAsArea);

		regionShapes = RegUtil.extractShapesFaster(shapesAsArea, originalRegionalizationResult, null);
	}

	private void addRegionLayers() {
		if (currentLevel == this.originalRegionalizationResult[0].length) {
			// unit level: color each unit by its own density class
			lpcUnit = new LayerPolygon(unitShapes, 5);

			unitDensity = new float[unitPopulation.length];
			for (int i = 0; i < unitDensity.length; i++)
				unitDensity[i] = unitPopulation[i] / unitArea[i];

			// The class count equals the palette length, so every class index returned below can
			// index the green palette directly.
			unitDensityBreaks = ClassificationUtil.getBreaks(unitDensity, 22222, FlowMapConfigurer.getColorGreen().length);
			int[] unitClasses = ClassificationUtil.getDataClasses(unitDensity, unitDensityBreaks);

			Color[] unitColors = new Color[unitShapes.length];
			for (int i = 0; i < unitColors.length; i++)
				unitColors[i] = FlowMapConfigurer.getColorGreen()[unitClasses[i]];

			lpcUnit.setDrawBoundary(true);
			if (regionLayerID < 0)
				regionLayerID = map.addLayer(lpcUnit).getId();
			else
				map.replaceLayer(lpcUnit, regionLayerID);
			unitLayerID = regionLayerID;

			map.setRemovable(regionLayerID, false);
			map.setLayerColors(unitColors, regionLayerID);
			map.setSelectedObservationsInt(null);
			return;
		} else {

			Shape[] currentRegions = regionShapes[currentLevel];
			currentRegions = regionShapes[currentLevel];

			regLayer = new LayerPolygon(currentRegions, 5);
			regLayer.setDrawColor(Color.darkGray.darker());
			regLayer.setDefaultLineWidth(2);

			int[] dataIDsOrderredByRegions = new int[currentRegionIDs.length];

			// The returned array gives offsets into dataIDsOrderredByRegions, and region r covers
			// positions regIdx[r] up to regIdx[r+1]. That is why there are length - 1 regions; for
			// example, {0,2,3} gives two regions of two units and one unit.
			int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs, dataIDsOrderredByRegions);

			// sum population and area of the units in each region
			int k = regIdx.length - 1;
			float[] regPopulation = new float[k];
			float[] regArea = new float[k];
			float[] regDensity = new float[k];
			int dataid = -1;
			for (int r = 0; r < k; r++) {
				for (int i = regIdx[r]; i < regIdx[r + 1]; i++) {
					dataid = dataIDsOrderredByRegions[i];
					regPopulation[r] += unitPopulation[dataid];

					regArea[r] += unitArea[dataid];
				}

				// Density is total population over total area, not a mean of unit densities:
				// populations 100 and 300 over areas 1 and 3 give 400/4 = 100. A region with zero
				// total area yields a float NaN or Infinity.
				regDensity[r] = (regPopulation[r] / regArea[r]);
			}

			// regions are classified with the breaks of the unit densities
			unitDensity = new float[unitPopulation.length];
			for (int i = 0; i < unitDensity.length; i++)
				unitDensity[i] = unitPopulation[i] / unitArea[i];

			unitDensityBreaks = ClassificationUtil.getBreaks(unitDensity, 22222, FlowMapConfigurer.getColorGreen().length);
			int[] regClasses = ClassificationUtil.getDataClasses(regDensity, unitDensityBreaks);

			Color[] regcolors = new Color[regDensity.length];
			for (int i = 0; i < regcolors.length; i++)
				regcolors[i] = FlowMapConfigurer.getColorGreen()[regClasses[i]];

			// The first draw adds the layer; later draws replace it, so the stored ID stays valid
			// for the boundary toggles.
			if (regionLayerID < 0)
				regionLayerID = map.addLayer(regLayer).getId();
			else
				map.replaceLayer(regLayer, regionLayerID);

			map.setRemovable(regionLayerID, false);
			map.setLayerColors(regcolors, regionLayerID);
			map.setSelectedObservationsInt(null);
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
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
	}

	public int getUnitBoundId() {
		return unitLayerID;
	}

	public int getRegionBoundId() {
		return regionLayerID;
	}

	public void setUnitBoundaryVisibibility(boolean b) {

		int layerUnitid = getUnitBoundId();

		// Toggling the boundary also forces the layer visible, whatever its earlier visibility
		// was.
		map.getLayer(layerUnitid).setDrawBoundary(b);
		map.setVisibleLayer(layerUnitid, true);
	}

	public void setRegionBoundaryVisibibility(boolean b) {

		int layerRegid = getRegionBoundId();

		map.getLayer(layerRegid).setDrawBoundary(b);
		map.setVisibleLayer(layerRegid, true);
	}

	public Map getMap() {
		return map;
	}

	/**
	 * A value equal to the column count selects the unit view. Values from 0 to
	 * regionShapes.length - 1 select a region level, and any other value is ignored without
	 * redrawing.
	 */
	public void setLevel(int n) {
		if (n == this.originalRegionalizationResult[0].length) {
			// unit level: original data
			currentLevel = n;
			addRegionLayers();
		} else if (n >= 0 && n < regionShapes.length) {
			currentLevel = n;
			setHierarchicalLevel(currentLevel);
			addRegionLayers();
		}
	}

	public void setHierarchicalLevel(int level) {

		// Levels past the last region level are clamped to the last one.
		if (level >= regionShapes.length)
			level = regionShapes.length - 1;

		currentLevel = level;

		// This array is sized to the unit count, reallocated when that count changes, and
		// overwritten on each level change.
		if (currentRegionIDs == null || currentRegionIDs.length != unitShapes.length)
			currentRegionIDs = new int[unitShapes.length];

		// Copies one column of the regionalization result, the region ID of each unit at this
		// level, which addRegionLayers groups by region.
		for (int i = 0; i < unitShapes.length; i++) {
			currentRegionIDs[i] = originalRegionalizationResult[i][level];
		}
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

}
