/*
 * Computes flow measures for spatial units and for regions built from those units.
 * setRegionNetwork takes a table that gives each unit's region at several region levels. For each
 * level it builds a region-to-region flow network from inherited flow data. It then stores
 * per-region inflow, outflow, net flow, degrees and strength in lists indexed first by level and
 * then by region. calculateWithinRegionFlowsAtAllRegionLevels reads those lists, so it must run
 * after setRegionNetwork. Two kernel methods smooth each unit's inflow or outflow over a
 * neighborhood of nearby units and subtract the flow that stays inside that neighborhood.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.network.Bag;
import edu.sc.geography.datamining.network.Edge;
import edu.sc.geography.datamining.network.Network;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.findDataFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Unit-level data comes from the superclass calls getFlows, getInflow, getOutflow, getRegionFlows,
 * getWithinRegionFlows and getNumberofNodes, none of which are defined here.
 */
public class NodeMeasureSI_BasicMeasures extends NodeMeasureSI{

	/**
	 * One network per region level; node u of a level is region index u in that level's flow
	 * matrix.
	 */
	private Network[] regionNetwork;
	/**
	 * Each level overwrites this, so after setRegionNetwork it holds the matrix of the last level.
	 */
	private float[][] regionFlows;
	/**
	 * Indexed [unit][level]: each column is one complete assignment of units to regions.
	 */
	private int[][] regionalization;
	private ArrayList<Float>[] regOutFlow;//one list per region level, one entry per region
	private ArrayList<Float>[] regInFlow;
	private ArrayList<Float>[] regNetFlow;
	private ArrayList<Float>[] regInDegree;
	private ArrayList<Float>[] regOutDegree;
	private ArrayList<Float>[] regStrength;
	private ArrayList<Float>[] regDegree;
	/**
	 * Overwritten per level by calculateWithinRegionFlowsAtAllRegionLevels, so afterwards it holds
	 * the last level's values.
	 */
	private float[] withinRegionFlow;
	private float[] withinUnitFlows;
	
/**
 * Kernel codes for the smoothing methods. With any other value, a method prints a message and
 * returns null once it reaches a unit that has a positive bandwidth and at least one neighbor.
 */
public static final int TRIANGULAR=1;
public static final int EPANECHNIKOV=2;
public static final int INVERSEDISTANCEWEIGHTED=3;

	
	
	/**
	 * sets the region network and according to the region network calculates region measures
	 */
	@Override
	public void setRegionNetwork(int[][] regResults){

		// Row 0 sets the number of levels, so every row needs at least that many columns. The row
		// count must be at least getNumberofNodes().
		this.regionalization=regResults;
		int numOfRegLevels=regionalization[0].length;
		regionNetwork=new Network[numOfRegLevels];
		regNetFlow=new ArrayList[numOfRegLevels];
		regInFlow=new ArrayList[numOfRegLevels];
		regOutFlow=new ArrayList[numOfRegLevels];
		regInDegree=new ArrayList[numOfRegLevels];
		regOutDegree=new ArrayList[numOfRegLevels];
		regStrength=new ArrayList[numOfRegLevels];
		regDegree=new ArrayList[numOfRegLevels];		
		
		// Both arrays are reused for every level; currentRegionIDs is rewritten in full each time.
		int num=getNumberofNodes();
		int[] currentRegionIDs=new int[num];
		int[] regionDataIDs= new int[num];
		for(int i=0;i<numOfRegLevels;i++){	
			regionNetwork[i]=new Network();
			regNetFlow[i]=new ArrayList<Float>();//for each region level
			regInFlow[i]=new ArrayList<Float>();//for each region level
			regOutFlow[i]=new ArrayList<Float>();//for each region level
			regInDegree[i]=new ArrayList<Float>();//for each region level
			regOutDegree[i]=new ArrayList<Float>();//for each region level
			regStrength[i]=new ArrayList<Float>();//for each region level
			regDegree[i]=new ArrayList<Float>();//for each region level
			// Copy column i so this level's region IDs form one array indexed by unit.
			for(int j=0;j<num;j++){
				currentRegionIDs[j]=regionalization[j][i];
			}
			// The positions in this matrix number the regions, and the same numbers become the
			// node IDs added below.
			regionFlows=getRegionFlows(currentRegionIDs);
			int[] regIdx = RegUtil.parseRegionResult(currentRegionIDs, regionDataIDs);
			int numRegions = regIdx.length - 1;
			int[][] regions= new int [numRegions][];
			for (int k = 0; k < numRegions; k++) {
				regions[k] = new int[regIdx[k + 1] - regIdx[k]];
				System.arraycopy(regionDataIDs,regIdx[k],
						regions[k],0,regions[k].length );
			}
			// The number of regions at this level comes from the size of the flow matrix.
			int r = regionFlows.length;			
			float pop = 0f;
			int u, t, s;
			for (u = 0; u < r; u++) {
				regionNetwork[i].addNode(u);
			}
			for (t = 0; t < r; t++) {
				float degree=0f;
				for (u = 0; u < r; u++) {
					// Self-flows (t == u) are left out of both the edges and the degree.
					if (t != u) {
						if (regionFlows[t][u] > 0f) {
							// An edge t->u is added only for positive flow, so zero or negative
							// entries create no edge.
							regionNetwork[i].addEdge(t, u, regionFlows[t][u]);
						}
						
						// Degree counts distinct partner regions linked in either direction. With
						// 3 flowing from t to u and 5 from u to t, u adds 1 to t's degree, not 2.
						if (regionFlows[t][u] > 0f || regionFlows[u][t] > 0f )
						{
							degree+=1f;
						}
					}
				}
				// Degrees are appended in region order t = 0..r-1, one entry per region.
				regDegree[i].add(degree);
			}			
				
			// These sums come from the network just built, so they include only off-diagonal
			// positive flows. s walks allNodes by position, and every list below gets one entry
			// per region in that order.
			for (s = 0; s < r; s++) {
				
				Bag edgesIn=regionNetwork[i].getEdgesIn(regionNetwork[i].allNodes.objs[s]);
				float inflw=0f;			
				for (int j = 0; j < edgesIn.numObjs; j++) {
					Edge edgeIn = (Edge) edgesIn.get(j);					
					inflw +=(float)edgeIn.getWeight();
				}
				regInFlow[i].add(inflw);
				// In-degree is the count of regions sending positive flow to this one.
				regInDegree[i].add((float)edgesIn.numObjs);
				Bag edgesOut=regionNetwork[i].getEdgesOut(regionNetwork[i].allNodes.objs[s]);
				float outflw=0f;				
				for (int k = 0; k < edgesOut.numObjs; k++) {
					Edge edgeOut = (Edge) edgesOut.get(k);
					outflw += (float)edgeOut.getWeight();
				}	
				regOutDegree[i].add((float)edgesOut.numObjs);
				// Strength is the sum of in and out weights and net flow is in minus out. For
				// example, in 40 and out 25 give strength 65 and net 15.
				regStrength[i].add(inflw+outflw);
				regOutFlow[i].add(outflw);
				regNetFlow[i].add(inflw-outflw);				
			}	
				
		}
	}	
	
	
	/**
	 * For each unit i, returns its own inflow plus its neighbors' inflows weighted by a normalized
	 * kernel, minus flows that stay inside the neighborhood. The neighborhood list is read at
	 * position 0 (neighbor unit IDs per unit), 2 (bandwidth per unit) and 3 (distances indexed
	 * [unit][other unit]); position 1 is not read.
	 */
	public float[] smoothInFlowUsingWeightedKernel(ArrayList<Object> neighborhood, int KERNELTYPE){
		
		float[][] flows=this.getFlows();
		float[] destinationWeightedFlowsWithinNeighborhood =new float[flows.length];
		ArrayList<Integer>[] unitsInTheNeighborhood= (ArrayList<Integer>[])neighborhood.get(0);
		float[] bandwidth=(float[])neighborhood.get(2);;
		float[][] distances=(float[][])neighborhood.get(3);
		float[] weightedInFlowInToTheNeighborhood =new float[flows.length];//started at zero
		float[] sumOfLinearWeights=new float[flows.length];//set to zero initially
		float[] sumOfEPANECHWeights=new float[flows.length];//set to zero initially
		float[] sumOfInverseDistance=new float[flows.length];//set to zero initially

		
	
			
	    // The first pass sums each unit's raw kernel weights over all its listed neighbors, so
	    // each weight below can be divided by that sum. Triangular weight is (b-d)/b: with b = 10
	    // and neighbors at d = 2 and d = 6, the weights 0.8 and 0.4 sum to 1.2.
	    if(KERNELTYPE == TRIANGULAR)
	    {
	    	//calculate sum of weights to be normalized later
	    	for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    	{
	    		for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
	    		{
	    			double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
	    			double distanceWeight=(bandwidth[i]-distance)/bandwidth[i];
	    			sumOfLinearWeights[i]+=distanceWeight;
	    		}
	    	}    		
	    }
	    else if(KERNELTYPE == EPANECHNIKOV)
	    {
	    	//calculate sum of weights to be normalized later
	    	for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    	{
	    		for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
	    		{
	    			double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
	    			// Epanechnikov weight is 0.75(1-(d/b)^2): b = 10 and d = 5 give 0.75 × 0.75 =
	    			// 0.5625.
	    			double distWeight=0.75*(1-Math.pow(distance/bandwidth[i],2));
	 	            sumOfEPANECHWeights[i]+=distWeight;	
	    		}
	     	}		
	    }
	    else if(KERNELTYPE == INVERSEDISTANCEWEIGHTED)
	    {
	    	//calculate sum of weights to be normalized later
	    	for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    	{
	    		for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
	    		{
	    			double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
	    			// Inverse distance ignores the bandwidth: neighbors at 2 and 4 give 0.5 and
	    			// 0.25, which sum to 0.75.
	    			double distWeight=1/distance;
	            	sumOfInverseDistance[i]+=distWeight;	
	    		}	
	    	}
	    }
	    
	    for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    {
	    	// The unit's own inflow enters unweighted, and weighted neighbor inflows are added to
	    	// it below.
	    	weightedInFlowInToTheNeighborhood[i]=getInflow(i);
	    	// A unit without a positive bandwidth keeps only its own inflow, with a
	    	// within-neighborhood flow of zero.
	    	if(bandwidth[i]>0)
	    	{
		    for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
		    	{

            	double normalizedDistWeight= -9999999;
            	double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
            	double inverseDist=1.0/distance;
            	if(KERNELTYPE == TRIANGULAR)
    	    	{
            		// Continuing the triangular example, the two neighbors get 0.8/1.2 ≈ 0.667 and
            		// 0.4/1.2 ≈ 0.333.
            		normalizedDistWeight=((bandwidth[i]-distance)/bandwidth[i] )/ sumOfLinearWeights[i];
    	    	}
    	    	else if(KERNELTYPE == EPANECHNIKOV)
    	    	{	
            		normalizedDistWeight=(0.75*(1-Math.pow(distance/bandwidth[i],2)))/sumOfEPANECHWeights[i];
    	     	}
    	    	else if(KERNELTYPE == INVERSEDISTANCEWEIGHTED)
    	    	{
    	            normalizedDistWeight = inverseDist / sumOfInverseDistance[i];	
    	    	}
    	    	else
    	    	{
    	    		SystemOutput.println("No kernel type selected!");
    	    		return null;
    	    	}
            	// Clamping happens after normalization, so a negative raw weight adds nothing here
            	// but still counted in the sum from the first pass.
            	if(normalizedDistWeight<=0)
            		normalizedDistWeight=0;
            	
            	double weightedinflw=normalizedDistWeight*getInflow(unitsInTheNeighborhood[i].get(j));
            	weightedInFlowInToTheNeighborhood[i]+=weightedinflw;
            	
            	// Flow from the neighbor into i is counted in full, while flow from i to the
            	// neighbor is scaled by that neighbor's weight.
            	destinationWeightedFlowsWithinNeighborhood[i]+=flows[unitsInTheNeighborhood[i].get(j)][i];
            	destinationWeightedFlowsWithinNeighborhood[i]+=normalizedDistWeight*(flows[i][unitsInTheNeighborhood[i].get(j)]);
            	
		    // Flows between two distinct neighbors j and k are scaled by the normalized weight of
		    // the destination k; pairs with j == k are skipped.
		    for(int k=0; k<unitsInTheNeighborhood[i].size(); k++)
		    {
		    	if(j!=k)
		    	{
		    		double normalizedDistWeightDestination= -9999999;
		    		double distDestination=distances[i][unitsInTheNeighborhood[i].get(k)];
		    		
		    	 
		    		double inverseDistD=1.0/distDestination;
	    	     	if(KERNELTYPE == TRIANGULAR)
		    	    {
		     		    normalizedDistWeightDestination=((bandwidth[i]-distDestination)/bandwidth[i])/ sumOfLinearWeights[i];
		    	    }
		    	    else if(KERNELTYPE == EPANECHNIKOV)
		    	    {
				         normalizedDistWeightDestination=(0.75*(1-Math.pow(distDestination/bandwidth[i],2)))/sumOfEPANECHWeights[i];
		     	    }
		    	    else if(KERNELTYPE == INVERSEDISTANCEWEIGHTED)
		    	    {
		    	    	normalizedDistWeightDestination = inverseDistD / sumOfInverseDistance[i];	
		    	    }
		    	    else
		    	    {
		    	    	SystemOutput.println("No kernel type selected!");
		    	    	return null;
		    	    }
		            if(normalizedDistWeightDestination<=0)
		            	normalizedDistWeightDestination=0;
		            double weightedflw=normalizedDistWeightDestination*flows[unitsInTheNeighborhood[i].get(j)][unitsInTheNeighborhood[i].get(k)];
		            destinationWeightedFlowsWithinNeighborhood[i]+=weightedflw;
		    	}
		    }
	     }
	    }
	   else
	   {
		   //There is no AOI (e.g. bandwidth doesn't exist), then the within flow is
		   //theoretically ZERO
		    	destinationWeightedFlowsWithinNeighborhood[i]=0f;
	   }//end of if(bandwidth[i]>0) else  
	
	    }

		int n = getNumberofNodes();
		float[] smoothedInFlow = new float[n];
		for (int i = 0; i < n; i++) 
		{
			// The smoothed value is weighted inflow minus within-neighborhood flow. For example,
			// own inflow 100 plus weighted neighbor inflow 50, minus within flows of 30, gives
			// 120. This loop runs to getNumberofNodes(), so that count must not exceed the length
			// of the flow matrix.
			smoothedInFlow[i]=weightedInFlowInToTheNeighborhood[i]-destinationWeightedFlowsWithinNeighborhood[i];
		}
		return smoothedInFlow;
		
	}	

	/**
	 * Mirrors smoothInFlowUsingWeightedKernel for outflows and reads the same neighborhood
	 * positions. The differences lie in which direction of each flow is weighted, as noted below.
	 */
	public float[] smoothOutFlowUsingWeightedKernel(ArrayList<Object> neighborhood, int KERNELTYPE)
	{
		
		float[][] flows=this.getFlows();
		float[] originWeightedFlowsWithinNeighborhood =new float[flows.length];
		ArrayList<Integer>[] unitsInTheNeighborhood= (ArrayList<Integer>[])neighborhood.get(0);
		float[] bandwidth=(float[])neighborhood.get(2);;
		float[][] distances=(float[][])neighborhood.get(3);
		float[] weightedOutFlowFromTheNeighborhood =new float[flows.length];//started at zero
		float[] sumOfLinearWeights=new float[flows.length];//set to zero initially
		float[] sumOfEPANECHWeights=new float[flows.length];//set to zero initially
		float[] sumOfInverseDistance=new float[flows.length];//set to zero initially
	    if(KERNELTYPE == TRIANGULAR)
	    {
	    	//calculate sum of weights to be normalized later
	    	for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    	{
	    		for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
	    		{
	    			double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
	    			double distanceWeight=(bandwidth[i]-distance)/bandwidth[i];
	    			sumOfLinearWeights[i]+=distanceWeight;
	    		}
	    	}    		
	    }
	    else if(KERNELTYPE == EPANECHNIKOV)
	    {
	    	//calculate sum of weights to be normalized later
	    	for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    	{
	    		for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
	    		{
	    			double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
	    			double distWeight=0.75*(1-Math.pow(distance/bandwidth[i],2));
	 	            sumOfEPANECHWeights[i]+=distWeight;	
	    		}
	     	}		
	    }
	    else if(KERNELTYPE == INVERSEDISTANCEWEIGHTED)
	    {
	    	//calculate sum of weights to be normalized later
	    	for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    	{
	    		for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
	    		{
	    			double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
	    			double distWeight=1/distance;
	            	sumOfInverseDistance[i]+=distWeight;	
	    		}	
	    	}
	    }	    
	    for(int i=0; i<unitsInTheNeighborhood.length; i++)
	    {
	    	// The unit's own outflow enters unweighted.
	    	weightedOutFlowFromTheNeighborhood[i]=getOutflow(i);
	    	if(bandwidth[i]>0)
	    	{
		    for(int j=0; j<unitsInTheNeighborhood[i].size(); j++)
		    	{
		    	double normalizedDistWeight= -9999999;
	            	double distance=distances[i][unitsInTheNeighborhood[i].get(j)];
	            	double inverseDist=1.0/distance;
	            	if(KERNELTYPE == TRIANGULAR)
	    	    	{
	            		normalizedDistWeight=((bandwidth[i]-distance)/bandwidth[i] )/ sumOfLinearWeights[i];
	    	    	}
	    	    	else if(KERNELTYPE == EPANECHNIKOV)
	    	    	{	
	            		normalizedDistWeight=(0.75*(1-Math.pow(distance/bandwidth[i],2)))/sumOfEPANECHWeights[i];
	    	     	}
	    	    	else if(KERNELTYPE == INVERSEDISTANCEWEIGHTED)
	    	    	{
	    	            normalizedDistWeight = inverseDist / sumOfInverseDistance[i];	
	    	    	}
	    	    	else
	    	    	{
	    	    		SystemOutput.println("No kernel type selected!");
	    	    		return null;
	    	    	}
	            	if(normalizedDistWeight<=0)
	            		normalizedDistWeight=0;
	            	
	            	double weightedoutflw=normalizedDistWeight*getOutflow(unitsInTheNeighborhood[i].get(j));
	            	weightedOutFlowFromTheNeighborhood[i]+=weightedoutflw;	
	            	
	            	// Here flow from the neighbor into i is scaled by the neighbor's weight and
	            	// flow from i to the neighbor is counted in full, the reverse of the inflow
	            	// method.
	            	originWeightedFlowsWithinNeighborhood[i]+=normalizedDistWeight*(flows[unitsInTheNeighborhood[i].get(j)][i]);
	            	originWeightedFlowsWithinNeighborhood[i]+=flows[i][unitsInTheNeighborhood[i].get(j)];

	            	
	            	
		    // Flows from neighbor j to each other neighbor k use the weight of the origin j, read
		    // from distances[i][j], so one weight applies to every k for a given j.
		    for(int k=0; k<unitsInTheNeighborhood[i].size(); k++)
		    	{
	             if(j!=k)
	             {
	            	 double normalizedDistWeightOrigin= -9999999;
	         		 double distOrigin=distances[i][unitsInTheNeighborhood[i].get(j)];
	         		 double inverseDistO=1.0/distOrigin;
	         		 if(KERNELTYPE == TRIANGULAR)
	    	    	 {
	         			normalizedDistWeightOrigin=((bandwidth[i]-distOrigin)/bandwidth[i])/ sumOfLinearWeights[i];
	    	    	 }
	         		 else if(KERNELTYPE == EPANECHNIKOV)
	    	    	 {	
	         			normalizedDistWeightOrigin=(0.75*(1-Math.pow(distOrigin/bandwidth[i],2)))/sumOfEPANECHWeights[i];
	    	     	 }
	         		 else if(KERNELTYPE == INVERSEDISTANCEWEIGHTED)
	    	    	 {
	         			normalizedDistWeightOrigin = inverseDistO / sumOfInverseDistance[i];	
	    	    	 }
	    	    	 else
	    	    	 {
	    	    		SystemOutput.println("No kernel type selected!");
	    	    		return null;
	    	    	 }
	         	 // This test uses < instead of <=, but a zero weight stays zero either way.
	         	 if(normalizedDistWeightOrigin<0)
	         		 normalizedDistWeightOrigin=0;
	         	  
	         	double weightedflw=normalizedDistWeightOrigin*flows[unitsInTheNeighborhood[i].get(j)][unitsInTheNeighborhood[i].get(k)];
	         	originWeightedFlowsWithinNeighborhood[i]+=weightedflw;
	    	} 	 
	     }
	    }
	    }
	   else
	   {
		   //There is no AOI (e.g. bandwidth doesn't exist), then the within flow is
		   //theoretically ZERO
		   originWeightedFlowsWithinNeighborhood[i]=0f;
	   }
	    }

		int n = getNumberofNodes();
		float[] smoothedOutFlow = new float[n];
		for (int i = 0; i < n; i++) 
		{
			// Smoothed outflow is weighted outflow minus within-neighborhood flow, computed unit
			// by unit as in the inflow method.
			smoothedOutFlow[i]=weightedOutFlowFromTheNeighborhood[i]-originWeightedFlowsWithinNeighborhood[i];
		}
		return smoothedOutFlow;
	}


    /**
	 * @return the regionInflows
	 */
	@Override
	public ArrayList<Float> getRegionInflows(int regLevel) {
		
		// Returns the stored list itself, so a caller's changes show in later reads. regLevel must
		// be below the level count set by setRegionNetwork, which must have run first.
		return regInFlow[regLevel];
	}


	/**
	 * @return the regionInflows
	 */
	@Override
	public ArrayList<Float>[] getAllRegionInflows() {
		// The array is indexed by level, and each list holds one entry per region.
		return regInFlow;
	}


	/**
	 * @return the regionOutflows
	 */
	@Override
	public ArrayList<Float> getRegionOutflows(int regLevel) {
		return regOutFlow[regLevel];
	}


	/**
	 * @return the regionOutflows
	 */
	@Override
	public ArrayList<Float>[] getAllRegionOutflows() {
		return regOutFlow;
	}	


	/**
	 * @return the net flow (inflow minus outflow) of the unit
	 */
	public float getNetFlow(int unitID) {	
		// Uses the inherited per-unit inflow and outflow. For example, inflow 30 and outflow 45
		// give -15, and a positive result means the unit gains.
		return getInflow(unitID)-getOutflow(unitID);
	}


	/**
	 * @return the net flow (inflow minus outflow) of every unit
	 */
	public float[] getNetFlow() {
		// One entry per unit, computed the same way as getNetFlow(unitID).
		float[] netFlow=new float[this.getNumberofNodes()];				
		for(int i=0; i<this.getNumberofNodes(); i++)
		{
			netFlow[i]=this.getInflow(i)- getOutflow(i);
		}
		return netFlow;
	}
	

	/**
	 * @return the regionNetFlows
	 */
	public ArrayList<Float> getRegionNetFlows(int regLevel) {	
		// Values are region inflow minus outflow at this level, stored by setRegionNetwork.
		return regNetFlow[regLevel];
	}


	/**
	 * @return the regionNetFlows of all region levels
	 */
	public ArrayList<Float>[] getAllRegionNetFlows() {
		return regNetFlow;
	}
	

	/**
	 * Per-region count of distinct partner regions, where a pair counts once even when flow runs
	 * both ways.
	 */
	@Override
	public ArrayList<Float> getRegionDegree(int regLevel) {		
		return regDegree[regLevel];
	}


	@Override
	public ArrayList<Float>[] getAllRegionDegree() {
		return regDegree;
	}


	@Override
	public ArrayList<Float> getRegionInDegree(int regLevel) {	
		return regInDegree[regLevel];
	}

	@Override
	public ArrayList<Float>[] getAllRegionInDegree() {
		return regInDegree;
	}

	/**
	 * Per-region count of outgoing edges, which is the number of regions receiving positive flow
	 * from it.
	 */
	@Override
	public ArrayList<Float> getRegionOutDegree(int regLevel) {
		return regOutDegree[regLevel];
	}


	@Override
	public ArrayList<Float>[] getAllRegionOutDegree() {
		return regOutDegree;
	}
	

	/**
	 * @return for each region level, the share of within-region flow of every region
	 */
	public ArrayList<Float>[] calculateWithinRegionFlowsAtAllRegionLevels() 
	{		
		// Must run after setRegionNetwork, which supplies regionalization and the region inflow
		// and outflow lists read below.
		ArrayList<Float>[] withinRegionFlows=new ArrayList[regionalization[0].length];
		int[] currentRegionIDs=new int[this.getNumberofNodes()];
		for(int i=0; i<regionalization[0].length;i++)
		{
			withinRegionFlows[i]=new ArrayList<Float>();
			for(int j=0; j<this.getNumberofNodes(); j++)
			{
				currentRegionIDs[j]=regionalization[j][i];
			}
			// getWithinRegionFlows gets the same level column that setRegionNetwork used, so index
			// l matches the entries of regInFlow[i] and regOutFlow[i].
			withinRegionFlow=getWithinRegionFlows(currentRegionIDs);
			int r = withinRegionFlow.length;
			float withinRegionFlowPct=0;
			for (int l = 0; l < r; l++) {
				// This is the share of a region's flow that stays inside it: within 60, inflow 20
				// and outflow 20 give 60/100 = 0.6. A region with no flow at all gives 0/0, which
				// is NaN in float arithmetic.
				withinRegionFlowPct=withinRegionFlow[l]/(withinRegionFlow[l]+
						regInFlow[i].get(l)+regOutFlow[i].get(l));
				withinRegionFlows[i].add(withinRegionFlowPct);
			}
				
		}
		
		return withinRegionFlows;		
	}
	

	/**
	 * Reads population, flow and region CSV files from a data folder and runs the measures in the
	 * needed order: unit flows, then region networks, then within-region shares.
	 */
	public static void main(String[] args) {

		// input continent
		String path = findDataFolder.find("cvstampusc")
				+ "\\migrationdata\\";

		// Read Population
		File filepop = new File(path + "continental_cnty_Population.csv");
		ReadCSVFile popCSV = new ReadCSVFile(filepop, true);
		int i, j;
		int rCnt = popCSV.rowCount;
		float[] populationMatrix = new float[rCnt];
		for (i = 0; i < rCnt; i++) {
			// Population values are parsed as integers and stored as floats, one per row.
			populationMatrix[i] = Integer.parseInt(popCSV.values[i][1]);
		}
		
		// Read Flows
		File fileFlow = new File(path
				+ "continental_cnty_Migrationflows.csv");

		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		rCnt = flowCSV.rowCount;
		int cCnt = flowCSV.colCount;
		// The first CSV column is skipped, so the cell in column j lands at flowTable[i][j-1].
		float[][] flowTable = new float[rCnt][cCnt - 1];
		float weight = 0;

		for (i = 0; i < rCnt; i++) {
			for (j = (1); j < cCnt; j++) {
				try {
					// Empty cells become 0. A cell that fails to parse is reported with its row
					// and column, stays 0, and reading goes on.
					if (flowCSV.values[i][j] == null) {
						flowTable[i][j - 1] = 0;
					} else {
						weight = (float) (1.0 / Integer.parseInt(flowCSV.values[i][j]));
						flowTable[i][j - 1] = Integer
								.parseInt(flowCSV.values[i][j]);
					}
				} catch (Exception ee) {
					System.out.println("row=" + (i + 1) + ", col=" + j
							+ ", value=" + flowCSV.values[i][j] + ","
							+ flowCSV.values[i][j - 1]);
					ee.printStackTrace();
				}
			}
		}	
		
		// Read Regions
		File fileReg = new File(path +  "alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
		SystemOutput.println("REGIONS: " + fileReg.getName());
		ReadCSVFile regCSV = new ReadCSVFile(fileReg, true);
		rCnt = regCSV.rowCount;
		// Each column after the first is one region level. This gives the [unit][level] layout
		// that setRegionNetwork expects.
		int set_Cnt = regCSV.colCount - 1;
		int regResults[][] = new int[rCnt][set_Cnt];
		for (i = 0; i < rCnt; i++) {
			for (j = 0; j < set_Cnt; j++) {
				try {
					regResults[i][j] = Integer.parseInt(regCSV.values[i][j + 1]);
				} catch (Exception ee) {
					// A region cell that fails to parse is reported, stays 0, and reading
					// continues.
					SystemOutput.println("row=" + (i) + ", col=" + (j + 1)
							+ ", value=" + regCSV.values[i][j + 1] + ","
							+ regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}
		
		NodeMeasureSI_BasicMeasures deneme=new NodeMeasureSI_BasicMeasures();
		deneme.setNetworkAndMeasures(flowTable);
		deneme.setRegionNetwork(regResults);
		// This must follow setRegionNetwork, because it reads the region inflow and outflow lists
		// that call fills.
		deneme.calculateWithinRegionFlowsAtAllRegionLevels();
	}


	
}
