/*
 * Mirrors a MapletMaster: it stretches the master's rendered buffer to its own size, then draws
 * the master's top visible layer over it. Mouse drag, click and press go to the master, which pans
 * or zooms and then repaints the clones it made. Layer data comes straight from the master's
 * arrays, so this class keeps none of its own.
 */
package edu.sc.geography.datamining.vis.matrix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class MapletCloned extends MapLet {

	private MapletMaster mastermap;

	public MapletCloned(MapletMaster master) {
		setBackground(Color.white);
		this.mastermap = master;
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;	    
		g2d.drawImage(this.mastermap.drawingBuff, 0, 0, this.getWidth(), this.getHeight(),this);
		
		// nothing to draw on top until the master map has a layer
		if (mastermap.numOfLayers < 1) return;
		// Uses the top visible layer, not simply the last added one.
		int top = findTopVisibleLayer();
		if (top < 0) return;
		drawTopLayer(mastermap.mapLayers[top], mastermap.mapLayerTypes[top],
				g2d, null, null);
	}
	
	public void mouseDragged(MouseEvent e)
	  {
		this.mastermap.mouseDragged(e);
	  }

	public void mouseClicked(MouseEvent e)
	{
		this.mastermap.mouseClicked(e);
	}

	public void mousePressed(MouseEvent e)
	{
		this.mastermap.mousePressed(e);
	}

	public  int findTopVisibleLayer(){
		// Scans from the highest index down, so the latest added visible layer wins; it returns -1
		// when none is visible.
		for(int i=mastermap.numOfLayers-1; i>=0; i--){
			if (mastermap.visible[i]) return i;
		}
		return -1;
	}
	
	@Override
	public Shape[] getLayerShapes(int layerid) {
		// These are the master's shapes after pan and zoom, not its original layers.
		return this.mastermap.mapLayers[layerid];
	}

	@Override
	public int getLayerType(int layerid) {
		return this.mastermap.mapLayerTypes[layerid];
	}

	@Override
	public String[] getLayerAttributesStr(int layerid) {
		return this.mastermap.mapAttStrNames[layerid];
	}

	@Override
	public String[] getLayerAttributesNum(int layerid) {
		return this.mastermap.mapAttNumNames[layerid];
	}

	@Override
	public String[][] getLayerAttValuesStr(int layerid) {
		return this.mastermap.mapAttStrData[layerid];
	}

	@Override
	public double[][] getLayerAttValuesNum(int layerid) {
		return this.mastermap.mapAttNumData[layerid];
	}




}
