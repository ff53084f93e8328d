/*
 * A second view of a MapletMaster's map that holds no layer data of its own. Every layer lookup
 * reads the master's arrays, painting scales the master's drawing buffer to this panel, and drags
 * and clicks are passed on to the master.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class MapletCloned extends Maplet{

	private MapletMaster mastermap;
	
	/**
	 * Sets a white background in place of the black one set by Maplet.
	 */
	public MapletCloned(MapletMaster master) {
		this.setBackground(Color.white);
		mastermap = master;
	}
	
	@Override
	public void paintComponent( Graphics g ) {
		Graphics2D g2d = (Graphics2D)g;
				
		// Stretches the master's buffer to this panel's size, then draws the last layer over it as
		// the top layer, whether or not that layer is visible.
		g2d.drawImage(mastermap.drawingBuff, 0, 0, getWidth(), getHeight(), this);

		drawTopLayer(mastermap.mapLayers[mastermap.numOfLayers-1], mastermap.mapLayerTypes[mastermap.numOfLayers-1], 
				     g2d, null, null);		
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		mastermap.mouseDragged(e);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		mastermap.mouseClicked(e);
	}
	
	@Override
	public int findTopVisibleLayer() {
		// Scans from the last layer down, so the highest visible layer is returned.
		for( int i = mastermap.numOfLayers - 1; i >= 0; i--) {
			if ( mastermap.visible[i] )
				return i;						
		}
		return -1;	
	}


	@Override
	public Shape[] getLayerShapes(int layerid) {
		return mastermap.mapLayers[layerid];
	}


	@Override
	public int getLayerType(int layerid) {
		return mastermap.mapLayerTypes[layerid];
	}
	
	
	@Override
	public String[] getLayerAttributesStr(int layerid) {
		return mastermap.mapAttStrNames[layerid];
	}


	@Override
	public String[] getLayerAttributesNum(int layerid) {
		return mastermap.mapAttNumNames[layerid];
	}


	@Override
	public String[][] getLayerAttValuesStr(int layerid) {		
		return mastermap.mapAttStrData[layerid];
	}


	@Override
	public double[][] getLayerAttValuesNum(int layerid) {		
		return mastermap.mapAttNumData[layerid];
	}

	
	
}
