package edu.sc.geography.datamining.migrationAnalysis.Caglar;

import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.networkMeasures.NodeMeasureSI;
import edu.sc.geography.datamining.regionization.RegUtil;

import java.util.ArrayList;

/**
 * Sums unit-level flows and a per-unit attribute into regions; unit IDs index both the flows
 * matrix and the attribute array.
 */
public class RegionUtilities extends NodeMeasureSI{
	private Network[] regionNetwork;
	private float[][] regionFlows;
	/*
	 * If there is a regionalization of a network and want to get some nodal measures of each of these regions,
	 * regionalization matrix of a network is stored in an array where the columns contain the region ids.
	 * of each of the unit where as the rows contain the unit ids. 
	 * In many projects, hierarchical regionalization solutions are used and saved in a matrix. This matrix
	 * is also used here. 
	 */
	private float[][] flows;
	/**
	 * Indexed [unit][level]: each column is one regionalization level.
	 */
	private int[][] regionalization;
	
	private double[] attribute;
	/*
	 * This class provides functions to calculate region sums, means, max and min of an attribute
	 * for the regions of a network flow data, and builds region level networks from a
	 * hierarchical regionalization.
	 * 
	 * Note that standard deviation has not been added yet.
	 */
	
	private  ArrayList<Double>[] regAttribute; // to store the attribute sum of each region at each level

	public RegionUtilities(double[] attribute){
		 this.attribute = attribute;
	}

	public void setNetworkAndMeasures(float[][] flows){
		this.flows = flows;
	}
	//set region network and only regional network
	public void setRegionNetwork(int[][] regResults){
		regionalization = regResults;
		// The level count comes from the first row, so an empty matrix throws.
		int numOfRegLevels = regionalization[0].length;
		regionNetwork = new Network[numOfRegLevels];
		regAttribute = new ArrayList[numOfRegLevels];
		int num = regResults.length;
		int[] currentRegionIDs = new int[ num ];
		int[] regionDataIDs = new int[ num ];
		
		for( int i = 0; i < numOfRegLevels; i++ ) {
			regionNetwork[i] = new Network();
			regAttribute[i] = new ArrayList<Double>();
			
			//unit level region results at each of the regionalization level
			for( int j = 0; j < num; j++ ) {
				currentRegionIDs[j] = regionalization[j][i];
			}

			// region level flows
			regionFlows = getRegionFlows( currentRegionIDs );
			
			// parse the region result into regionIndices
			// result x: [ A A A B B C C C C ]
			// result y: [ 0 1 2 3 4 5 6 7 8 ]
			// region A: [ 0 1 2 ] => [ 0 1 2 3 ]
			// region B: [ 3 4 ] => [ 3 5 ]
			// region C: [ 5 6 7 8 ] => [ 5 6 7 8 9 ]
			int[] regIdx = RegUtil.parseRegionResult( currentRegionIDs, regionDataIDs );
			
			// regIdx holds each region's start offset into regionDataIDs plus one end offset, so
			// three regions give four entries.
			int numRegions = regIdx.length - 1;
			int[][] regions = new int[ numRegions ][];
			for( int k = 0; k < numRegions; k++ ) {
				regions[k] = new int[ regIdx[k+1] - regIdx[k] ];
				System.arraycopy( regionDataIDs, regIdx[k], regions[k], 0, regions[k].length );
			}
			
			// add region flows to the network
			int r = regionFlows.length;
			double pop=0.0;
			for( int m = 0; m < r; m++ ) {
				// regions[m] and row m of regionFlows come from parsing the same ID array, so node
				// m, its attribute sum and its flows describe one region.
				pop = getRegionAttributeSum( regions[m], 0, regions[m].length );
				regAttribute[i].add(pop);
				// Nodes are numbered by parsed region order, not by the original region IDs.
				regionNetwork[i].addNode( m );
			}
			for( int t = 0; t < r; t++ ) {
				for( int u = 0; u < r; u++ ) {
					// The diagonal is within-region flow, so self-loops are left out, as are zero
					// or negative cells.
					if( t!=u && regionFlows[t][u] > 0 ) {
						regionNetwork[i].addEdge( t, u, regionFlows[t][u] );
					}
				}
			}
		}
	}
	
	//get Region flows only
	public float[][] getRegionFlows(int[] regResults){
		 
		// Also overwrites the regionFlows field; after setRegionNetwork it holds the last level's
		// matrix.
		regionFlows = calculateRegionFlows(regResults);
		
		return regionFlows;
	}
	
	public float[][] calculateRegionFlows(int[] regResults){
		// parse the region result into regionIndices
		// result x: [ A A A B B C C C C ]
		// result y: [ 0 1 2 3 4 5 6 7 8 ]
		// region A: [ 0 1 2 ] => [ 0 1 2 3 ]
		// region B: [ 3 4 ] => [ 3 5 ]
		// region C: [ 5 6 7 8 ] => [ 5 6 7 8 9 ]
		int[] regionDataIDs = new int[ regResults.length ];
		int[] regIdx = RegUtil.parseRegionResult( regResults, regionDataIDs );
		
		int numRegions = regIdx.length - 1;
		int[][] regions = new int[ numRegions ][];
		for( int i = 0; i < numRegions; i++ ) {
			regions[i] = new int[ regIdx[i+1] - regIdx[i] ];
			System.arraycopy( regionDataIDs, regIdx[i], regions[i], 0, regions[i].length );
		}
		
		// Entry [a][b] sums all unit flows from region a to region b; [a][a] is the within-region
		// total.
		float[][] regionFlows = new float[ numRegions ][ numRegions ];
		for( int a = 0; a < numRegions; a++ ) {
			for( int b = 0; b < numRegions; b++ ) {
				float flow = getBetweenRegionFlow( regions[a], 0, regions[a].length, regions[b], 0, regions[b].length );
				regionFlows[a][b] = flow;
			}
		}
		
		return regionFlows;
	}
	
	/*
	 * flows from the units in region "regionA" -start- to the units in
	 * region "regionB" -start- @param flow [ x1-y1: 2 x1-y2: 3 x2-y1: 1 x2-y2: 0 ]
	 * regionA = [ x1 x2 ] = [ 0 1 ] regionB = [ y1 y2 ] = [ 0 1 ]
	 * getBetweenRegionFlow( regionA, 0, 2, regionB, 0, 2 ) => 6
	 * getBetweenRegionFlow( regionA, 0, 1, regionB, 1, 2 ) => 3
	 */
	public float getBetweenRegionFlow( int[] regionA, int startIncA, int endExclA,
                                       int[] regionB, int startIncB, int endExclB ) {
		float flow = 0;
		// Bounds are half-open positions in the region arrays; the values found there are unit IDs
		// into flows.
		for( int a = startIncA; a < endExclA; a++ ) {
			int unitA = regionA[a];
			for( int b = startIncB; b < endExclB; b++ ) {
				int unitB = regionB[b];
				flow += getFlow( unitA, unitB );
			}
		}
		
		return flow;
	}
	
	/**
	 * get all unit level flows
	 * */
	
	public float[][] getFlows(){
		return flows;
	}
	/**
	 * get flows between a and b
	 * */
	public float getFlow( int unitA, int unitB ) {
		// Requires setNetworkAndMeasures first; the row is the origin unit, the column the
		// destination.
		return flows[unitA][unitB];
	}
	
	public double getRegionAttributeSum(int[] region, int start, int end ) {
		double attribute = 0.0;

		for(int a = start; a < end; a++ ){			
			attribute += getPopulation( region[a] );
		}
		
		return attribute;
	}
	
	public double getRegionAttributeMean(int[] region, int start, int end ) {
		double attribute =0.0;
		double mean=0.0;
		int count=0;
		for(int a = start; a < end; a++ ){			
			attribute += getPopulation( region[a] ) ;
			count++;
		}
		// An empty range leaves count at 0, and the division yields NaN instead of throwing.
		mean= attribute/count;
		return mean;
	}
	
	public double getRegionAttributeMax(int[] region, int start, int end) {
		double[] attribute = new double[ end - start ];
		double max = 0;
		int count = 0;
		for(int a = start; a < end; a++ ){			
			attribute[count++] = getPopulation( region[a] );
		}
		max = MathUtil.getMax( attribute );
		
		return max;
	}
	
	public double getRegionAttributeMin(int[] region, int start, int end) {
		double[] attribute = new double[ end - start ];
		double min = 0;
		int count = 0;
		for(int a = start; a < end;  a++ ){			
			attribute[count++] = getPopulation( region[a] );
		}
		min = MathUtil.getMin( attribute );
		
		return min;
	}
	
	public double[] getPopulation() {
		return attribute;
	}
	
	public double getPopulation( int unitID ) {
		return attribute[unitID];
	}
}
