/*
 * Builds three symbol layers for a flow map from a MeasureSI: nodes sized from the diagonal of a
 * flow-measure matrix, flow lines between region pairs, and a combined flows-and-nodes layer.
 * setData computes the region flow matrix and the measure matrix, settles the threshold, then
 * calls configureNodesAndFlowsLayers, which builds the layers in a fixed order and caches node ids
 * and origin-destination pairs read back from them. The layer, matrix, id and pair getters return
 * null until setData has run, and each later setData call replaces them. The static color arrays
 * are shared by every instance.
 */
package edu.sc.geography.datamining.migrationAnalysis;

import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.map.FlowMap;
import edu.sc.geography.datamining.map.Layer;
import edu.sc.geography.datamining.map.SymbolLine;
import edu.sc.geography.datamining.map.SymbolLineAndNodes;
import edu.sc.geography.datamining.map.SymbolNode;
import edu.sc.geography.datamining.regionization.si.MeasureSI;
import edu.sc.geography.datamining.somregion.RegionExplorer_MV;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class FlowMapConfigurer {
	
	private Color [] nodeColors ;
	private GeneralPath [] [] allFlowLines; 
	private int [][] org_dest_pairs;
	private int [] nd_ids;
	private Color [] flowColors;
	
	private static Color [] colorRed= {
		 
		 new Color (60,141,253,150) ,     new Color (252,187,161,120) , new Color (252,146,114,150) , new Color (251,106,74,180), new Color (222,45,38,210)
	    };
	private static Color [] colorRed_= {
		new Color (60,141,253,150) , new Color(215,101, 72, 200) ,new Color(195,48, 31, 200) , new Color(179,0, 0, 200) , new Color(127,0, 0, 200)
	    };
	
	private static Color [] colorGreen ={
		 new Color (255,255,229,180) ,new Color(247,252, 185, 180) , new Color(217,240, 163, 180) , new Color(173,221, 142, 180),new Color(120,198, 121, 180),
		 new Color(65,171, 93, 180), new Color(35,132, 67, 180), new Color(0,104, 55, 180)
	    };
	
	private static Color [] colorGray ={
		 new Color(240,240, 240, 180) , new Color(217, 217,  217, 180) , new Color(189,189, 189, 180) , new Color(150,150, 150, 180),
		 new Color(115,115, 115, 180), new Color(82,82, 82, 180)
	    };
	private FlowMap fm;
	private float threshold;
	private float[][] flowMeasure;
	private float [][] regFlowMatrix;
	private SymbolLine flowSymbolLayer = null;
	private SymbolNode nodeSymbolLayer;
	private SymbolLineAndNodes flowAndNodesSymbolLayer;
	/**
	 * True when the symmetric measure matrix was chosen; handed on to the flow layer through
	 * setUndirected.
	 */
	private boolean undirectional = false;
	
	private Shape[] nodeSymbolShapes;
	private Shape[] flowSymbolShapes;
	
	private Shape [][] nodeSymbolShapesArray;
	private Shape [][] flowSymbolShapesArray;
	/**
	 * Read from the combined layer, so besides centroid pairs it can hold indices of the
	 * internal-flow and boundary indicator nodes.
	 */
	private int [][] org_dest_pairsWithInternals;
	
	public FlowMapConfigurer (FlowMap fm_){
		this.fm = fm_;
	}
	
	//a NaN threshold means the mean of the flow measure matrix is used
	public float setData (MeasureSI ms, int [] dataRegIds, float th_, int lineType, 
			double [][] regXY, double s, Layer l){

		// The region flow matrix is computed the same way for every line type; only the measure
		// matrix below depends on the line type.
		regFlowMatrix = ms.calculateFlowMatrixForRegions (dataRegIds);
		// Directional line types keep the asymmetric matrix so that flows i to j and j to i stay
		// separate. Every other type uses the symmetric matrix and marks the map undirected.
		if (lineType == RegionExplorer_MV.DIRECTIONALSTRAIGHT || lineType == RegionExplorer_MV.DIRECTIONALCURVED){
			flowMeasure = ms.calculateMeasureMatrixForRegions (dataRegIds);
			undirectional = false;
		}else{
			flowMeasure = ms.calculateMeasureMatrixForRegionsSymmetric (dataRegIds);
			undirectional = true;
		}
		
		// The threshold is taken from the matrix just chosen, so the same NaN input can give
		// different thresholds for directional and undirected line types. A real value such as 2.5
		// is used unchanged.
		if (Float.isNaN (th_)){
			 threshold = MathUtil.getMean (flowMeasure, false);
		}else
			threshold = th_;
		
		configureNodesAndFlowsLayers (flowMeasure, regXY, s, l, threshold, undirectional);
		
		// Returns the threshold actually applied, so a caller that passed NaN learns the computed
		// mean.
		return threshold;
	}
	
	public float getThreshold (){
		return this.threshold;
	}
	public float [][] getFlowMeausreMatrix(){
		return this.flowMeasure;
	}
	/**
	 *   Get the flow matrix from the flow regionalizer
	 * @return
	 */
	public float [][] getRegionFlowMatrix(){
		return this.regFlowMatrix;
	}
	
	
	
	/**
	 * Flattens values2D row by row and copies its diagonal; for {{1,2},{3,4}} values2D_ is
	 * {1,2,3,4} and values1D is {1,4}. Indexing values2D[0] and values2D[i][i] needs at least one
	 * row and no fewer columns than rows.
	 */
	private void configureNodesAndFlowsLayers (float [][] values2D, double [][] regXY_, double scale_, Layer l, float flowThreshold_, boolean und_){
		
		float [] values2D_ = new float [values2D.length * values2D[0].length];
		float [] values1D = new float [values2D.length];
		int count = 0;
		
		for (int i = 0; i < values2D.length; i ++){
			values1D[i] = values2D[i][i];
			for (int j = 0; j < values2D[0].length; j ++){
				values2D_[count ++] = values2D[i][j];
			}
		}
		
		//build the node layer
		nodeSymbolLayer = new SymbolNode (l, true, false);
		// The node layer gets the flattened matrix and the diagonal. Node ids and the size array
		// are read only after this call has filled the layer.
		nodeSymbolLayer.setData (scale_, regXY_, values2D_, values1D, flowThreshold_);
		nd_ids = nodeSymbolLayer.getNodeIds();
		nodeSymbolLayer.setDrawColor(Color.yellow);
		nodeSymbolLayer.setDrawBoundary(true);
		nodeSymbolLayer.setDefaultLineWidth(1f);
		nodeSymbolLayer.setFillColor(new Color(Color.gray.getRed(), Color.gray.getGreen(), Color.gray.getBlue(), 100));
		
		//calculate flows
		flowSymbolLayer = new SymbolLine (l, true, false);
		flowSymbolLayer.setUndirected(und_);
		// The flow layer takes the node sizes, so it has to be built after the node layer.
		int [] nSizes = nodeSymbolLayer.getSizeArray();
		flowSymbolLayer.setData (scale_, regXY_, values2D, flowThreshold_, nSizes);
		flowSymbolLayer.setDefaultLineWidth(1f);
		flowSymbolLayer.setFillColor(null);
		flowSymbolLayer.setDrawBoundary(false);
		flowSymbolLayer.setDrawColor (new Color(Color.gray.getRed(), Color.gray.getGreen(), Color.gray.getBlue(), 100));
		// Pairs are read back after setData, because the layer decides which pairs pass the
		// threshold.
		org_dest_pairs = flowSymbolLayer.getIDPair();
		
		//generate flows and nodes geometry
		flowAndNodesSymbolLayer = new SymbolLineAndNodes (l, true, false);
		nSizes = flowAndNodesSymbolLayer.getSizeArray();
		flowAndNodesSymbolLayer.setData (scale_, regXY_, values2D, flowThreshold_, nSizes);
		flowAndNodesSymbolLayer.setDefaultLineWidth(1f);
		flowAndNodesSymbolLayer.setFillColor(null);
		flowAndNodesSymbolLayer.setDrawColor (new Color(Color.gray.getRed(), Color.gray.getGreen(), Color.gray.getBlue(), 100));
		flowAndNodesSymbolLayer.setDrawBoundary(false);
		// Stored apart from org_dest_pairs so that callers can pick either the plain flow pairs or
		// the pairs that include indicator nodes.
		org_dest_pairsWithInternals = flowAndNodesSymbolLayer.getIDPair();
		
	}
	
	
	
	
	public Shape [] getNodeSymbols (){
		return this.nodeSymbolShapes;
	}
	public Shape [] getFlowSymbols (){
		return this.flowSymbolShapes;
	}
	public Color [] getNodeColors (){
		return this.nodeColors;
	}
	public Shape [] [] getFlowShapes (){
		return this.allFlowLines;
	}
	public int [] [] getFlowOrgDest (){
		return this.org_dest_pairs;
	}
	public int [] getNodeIds(){
		return this.nd_ids;
	}
	
	/**
	 *   This org_dest_pairs acturally contain indices of region polygons, which include not only region
	 *    centroid nodes, but also the internal flows indicator nodes and the regional boundary indicator nodes
	 * @return
	 */
	public int [] [] getFlowOrgDestWithInternals (){
		return this.org_dest_pairsWithInternals;
	}
	
	public Color [] getFlowColors (){
		return this.flowColors;
	}
	/**
	 * @param colorGreen the colorGreen to set
	 */
	public static void setColorGreen(Color[] colorGreen) {
		// Replaces the green ramp for every instance, because the field is static.
		FlowMapConfigurer.colorGreen = colorGreen;
	}
	/**
	 * @return the colorGreen
	 */
	public static Color[] getColorGreen() {
		return colorGreen;
	}
	
	public static Color[] getColorGray() {
		return colorGray;
	}
	
	
	public static void main (String [] args){
		
	}
	
	
	
	
	
	/**
	 * Returns the flow layer built by the latest setData, or null before the first call.
	 */
	public SymbolLine getFlowSymbolLayer (){
		return this.flowSymbolLayer;
	}
	
	public SymbolNode getNodeymbolLayer (){
		return this.nodeSymbolLayer;
	}
	
	public SymbolLineAndNodes getFlowAndNodeymbolLayer (){
		return this.flowAndNodesSymbolLayer;
	}
	

}//end for FlowMapConfigurer class
