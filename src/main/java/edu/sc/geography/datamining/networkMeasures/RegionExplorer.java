/*
 * Builds a Swing control panel for picking a spatial level of a regionalization and switches a
 * MeasureMap to that level. setData must run before the map accessors or level queries are used:
 * it stores the unit shapes, areas, populations and regionalization, builds a fresh MeasureMap
 * from them and rebuilds the level combo box. Choosing a combo entry moves the map to level index
 * plus three and, when the level actually changes, notifies each registered MatrixListener.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.dimension.MatrixEvent;
import edu.raltetro.geovista.datamining.dimension.MatrixListener;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RegionExplorer extends JPanel {
	private static final long serialVersionUID = 7941469942453289855L;

	/* program's components */
	private JScrollPane messagePane = new JScrollPane(
			SystemOutput.messageBoard);

	private JPanel controlPanel = new JPanel(new BorderLayout());

	private JPanel regionButtonPanel = new JPanel(new GridLayout(1, 2));
	private JPanel flowControl = new JPanel(new GridLayout(6, 2));
	private JComboBox regionSelection = new JComboBox();

	private MeasureMap measureMap;

	/* regionalization information */
	private int[][] regionalization;

	private int[] regNum;

	private float[] unitAreas;

	private float[] unitPopulation;

	private Shape[] unitShapes;

	private String[] measureNames;

	/**
	 * Copy-on-write list: adding swaps in a modified clone rather than changing the Vector, so a
	 * dispatch loop that already holds the old Vector is unaffected.
	 */
	private transient Vector matrixListeners;

	public RegionExplorer() {
		Label lbl = new Label("Select Spatial Level");
		regionSelection.setForeground(new Color(0, 104, 55));

		regionButtonPanel.add(regionSelection);
		flowControl.add(lbl);
		flowControl.add(regionButtonPanel);
		controlPanel.add(flowControl, BorderLayout.CENTER);

		messagePane.setPreferredSize(new Dimension(200, 120));
		controlPanel.add(messagePane, BorderLayout.SOUTH);

	}

	public void setData(Shape[] shps, float[] areas, float[] population,
			int[][] regResults, int[] regNum) {
		unitShapes = shps;
		unitAreas = areas;
		unitPopulation = population;

		// A new MeasureMap is built on every call, so getMeasureMap and getMap return a different
		// object after each setData.
		measureMap = new MeasureMap();

		regionalization = regResults;
		this.regNum = regNum;

		measureMap.setData(unitShapes, unitAreas, unitPopulation,
				regionalization);

		updateRegSelection();
	}

	private void updateRegSelection() {
		// The old combo is dropped together with its listener, because the list of levels depends
		// on the new regionalization.
		regionButtonPanel.remove(regionSelection);

		// One entry per level from index 3 up to the column count; e.g. with 6 columns there are 4
		// entries: entries 0 to 2 read regNum[3] to regNum[5], and entry 3 is the unit level.
		String[] reg = new String[regionalization[0].length - 2];

		// the last entry stands for the unit level
		reg[regionalization[0].length - 3] = "Unit Level";

		for (int i = 0; i < reg.length - 1; i++) {
			reg[i] = String.valueOf(regNum[i + 3]) + " regs";
		}

		regionSelection = new JComboBox(reg);
		regionSelection.addActionListener (new ActionListener () {
		   public void actionPerformed (ActionEvent e) {
			   
		  	 // Entry positions map back to level indices by adding 3, so the last entry ("Unit
		  	 // Level") selects level regionalization[0].length.
		  	 int regIdx = (regionSelection.getSelectedIndex() + 3);
		  	 int oldLevel = measureMap.getCurrentLevel();
		  	 if (oldLevel != regIdx) {
		  		measureMap.setLevel(regIdx);
		  		fireMVDataChangeEvent(new MatrixEvent (this));
		  	 }
		   }
		});
		
		// The listener is already attached, so any action event raised here goes through the same
		// level check and notification.
		regionSelection.setSelectedIndex(reg.length - 1);
		regionSelection.setEnabled(true);
		regionButtonPanel.add(regionSelection);
	}

	public JPanel getControlPane() {
		return controlPanel;
	}

	public MeasureMap getMeasureMap() {
		return measureMap;
	}

	public Map getMap() {
		return measureMap.getMap();
	}

	public int[][] getCurRegResults() {
		return regionalization;
	}
	
	/**
	 * The last combo entry sets the level to the column count, which is answered with column count
	 * plus one instead of a regNum lookup.
	 */
	public int getCurRegionCount() {
			// unit level
			if (measureMap.getCurrentLevel() == regionalization[0].length)
				return regionalization[0].length+1;
			
			return this.regNum[measureMap.getCurrentLevel()];
		
	}

	public String[] getMeasureNames() {
		return measureNames;
	}

	public synchronized void addMatrixListener(MatrixListener l) {
		Vector v = matrixListeners == null ? new Vector(2)
				: (Vector) matrixListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			matrixListeners = v;
		}
	}

	private void fireMVDataChangeEvent(MatrixEvent e) {
		if (matrixListeners != null) {
			Vector listeners = matrixListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((MatrixListener) listeners.elementAt(i))
						.matrixDataChanged(e);
		}
	}

}
