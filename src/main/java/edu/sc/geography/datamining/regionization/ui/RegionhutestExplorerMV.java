/*
 * Turns a regionalization result into region shapes per level and lets the user pick levels to
 * show and save. setData merges unit shapes with RegUtil.extractShapesFaster, fills a list with
 * one entry per level, selects them all and shows the finest one. Selection changes update
 * selectedLevels and redraw through showLevel, which keeps a single region layer on the map by
 * replacing it in place. Subclasses override showLevel to redraw their own views at the same
 * level.
 */
package edu.sc.geography.datamining.regionization.ui;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.sc.geography.datamining.map.LayerPolygon;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Region explorer of the REDCAP panels: lists the levels of a regionalization result (one column
 * per level), shows the last selected level as a region layer on the map, and keeps the selected
 * levels (numbered from 1) in selectedLevels, which the panels save. Given an owner panel, it
 * places itself at the owner's bottom.
 */
public class RegionhutestExplorerMV extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Level numbers from 1, in list order; after setData it holds every level.
	 */
	public Integer[] selectedLevels;
	private JPanel owner;
	protected Map map;
	protected Area[][] regionShapes;
	/**
	 * -1 until showLevel first adds a layer; after that it is the ID of the map layer that later
	 * levels replace.
	 */
	private int regionLayerID = -1;
	/**
	 * The map that holds regionLayerID, so a new map gets a new layer instead of a replace by a
	 * stale ID.
	 */
	private Map layerMap;
	private JList levelList;

	public RegionhutestExplorerMV(JPanel owner) {
		this.owner = owner;
	}

	public void setData(Map map, Shape[] shapes, int[][] result, DataSetByInstances data,
			boolean loaded, SystemOutputNonstatic output) {
		this.map = map;
		Area[] areas = new Area[shapes.length];
		for (int i = 0; i < areas.length; i++)
			areas[i] = new Area(shapes[i]);
		// The result has one array of merged region shapes per level, so regionShapes[l].length is
		// the region count of level l + 1.
		regionShapes = RegUtil.extractShapesFaster(areas, result, null);
		String[] names = new String[regionShapes.length];
		selectedLevels = new Integer[names.length];
		for (int l = 0; l < names.length; l++) {
			selectedLevels[l] = l + 1;
			names[l] = "Level " + (l + 1) + ": " + regionShapes[l].length + " regions";
			output.println(names[l]);
		}
		removeAll();
		setLayout(new BorderLayout());
		add(new JLabel(loaded ? " Loaded regionalization, levels to show and save:"
				: " Regionalization levels to show and save:"), BorderLayout.NORTH);
		levelList = new JList(names);
		levelList.setSelectionInterval(0, names.length - 1);
		levelList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignores the events fired during a drag, so levels are read and redrawn once the
				// selection settles.
				if (!e.getValueIsAdjusting())
					levelsSelected();
			}
		});
		JScrollPane sp = new JScrollPane(levelList);
		sp.setPreferredSize(new Dimension(400, 90));
		add(sp, BorderLayout.CENTER);
		// Indexes from 0, so this shows the last listed level.
		showLevel(names.length - 1);
		if (owner != null) {
			owner.add(this, BorderLayout.SOUTH);
			owner.validate();
		}
	}

	/**
	 * An empty selection keeps the previous selectedLevels and display. The lead index is shown
	 * when it is still selected, otherwise the last selected level; ctrl-clicking level 2 while 5
	 * is selected shows level 2.
	 */
	private void levelsSelected() {
		int[] idx = levelList.getSelectedIndices();
		if (idx.length == 0)
			return;
		selectedLevels = new Integer[idx.length];
		for (int i = 0; i < idx.length; i++)
			selectedLevels[i] = idx[i] + 1;
		int lead = levelList.getLeadSelectionIndex();
		showLevel(levelList.isSelectedIndex(lead) ? lead : idx[idx.length - 1]);
	}

	/** Shows the regions of a level (from 0) on the map, each in its own colour. */
	protected void showLevel(int level) {
		LayerPolygon layer = new LayerPolygon(regionShapes[level], 5);
		layer.setDrawColor(Color.black);
		layer.setDefaultLineWidth(2f);
		layer.setFillClrTransparency(140);
		Color[] colors = new Color[regionShapes[level].length];
		for (int r = 0; r < colors.length; r++)
			colors[r] = Color.getHSBColor((r * 0.618f) % 1f, 0.55f, 0.95f);
		// A new layer is added the first time, when the map changed, or when the stored ID is past
		// the map's layer count. Otherwise the layer is replaced, so only one region layer stays.
		if (regionLayerID < 0 || layerMap != map || regionLayerID >= map.allLayers.length)
			regionLayerID = map.addLayer(layer).getId();
		else
			map.replaceLayer(layer, regionLayerID);
		layerMap = map;
		map.setLayerColors(colors, regionLayerID);
		map.repaint();
	}
}
