/*
 * Computes normalized Shannon entropy of how each node's, or each region's, flow is spread over
 * its links, using the flow matrix, strengths, inflows, outflows and neighbor sets that
 * NodeMeasureSI provides. Each measure collects a node's neighbors, turns every link flow into a
 * share of a total, sums -x*ln(x) and divides by ln of the neighbor count. Undirected variants add
 * both flow directions, while the inflow and outflow variants use one direction. Geographic
 * variants keep only neighbors from a contiguity file and total flow over those alone.
 * Region-level variants reuse the regionFlows field for each regionalization set.
 */
package edu.sc.geography.datamining.networkMeasures;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.util.SystemOutput;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Adds entropy measures to NodeMeasureSI, reading the network state the base class holds rather
 * than keeping its own copy of the flows.
 */
public class NodeMeasureSI_Entropy extends NodeMeasureSI
{

	/**
	 * Region-to-region flow matrix of the regionalization set being processed, rows as origins and
	 * columns as destinations; each region-level method reassigns it once per set, so after a call
	 * it holds the last set's matrix.
	 */
	private float[][] regionFlows;
	
	/*LOCATION LEVEL MEASURES*/

	/**
	 * Entropy: D(unitID)=-sum(xLink*log xLink/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xLink=flow(neighbor,unitID)+flow(unitID,neighbor) TODO add entropy without weights
	 */
	public float[] calculateUndirectedEntropy()
	{
		int n = getNumberofNodes();
		float[] entropyUndirected = new float[n];
		// flows[a][b] is the flow from a to b: the outflow variants read row i and the inflow
		// variants read column i.
		float[][] flows = getFlows();
		// Per-node strength from the base class; it is the denominator of every share for that
		// node.
		float[] strength = getStrength();
		// Reused for every node and emptied at the end of each iteration, so one node's shares
		// never leak into the next node's sum.
		ArrayList<Float> xLinkUndirected = new ArrayList<Float>();
		for (int i = 0; i < n; i++)// From
		{
			HashSet neighbors = getNeighbors(i);
			Iterator iter = neighbors.iterator();
			while (iter.hasNext())
			{
				Object neigh = iter.next(); // Get the next element
				// A neighbor's hashCode() is used as its index into flows, which for an Integer is
				// its value. The share is the two-way flow with that neighbor over the node's
				// strength. Example: two neighbors with two-way flows 3 and 1 and a strength of 4
				// give shares 0.75 and 0.25.
				xLinkUndirected.add(new Float((flows[neigh.hashCode()][i]+flows[i][neigh.hashCode()])/strength[i]));
			}
			entropyUndirected[i] = 0;
			for (int j = 0; j < xLinkUndirected.size(); j++)
			{
				// Each term is -x*ln(x)/ln(k), with k the neighbor count. For shares 0.75 and 0.25
				// this gives (0.216+0.347)/0.693, about 0.81, while two shares of 0.5 give exactly
				// 1.
				entropyUndirected[i] -= xLinkUndirected.get(j).floatValue()
						* Math.log(xLinkUndirected.get(j).floatValue()) / Math.log(neighbors.size());
			}
			neighbors.clear();
			xLinkUndirected.clear();
		}
		return entropyUndirected;
	}
	
	/**
	 * Single-node form of calculateUndirectedEntropy: it uses the same shares and normalization,
	 * but stores the shares in an array sized to the neighbor count and takes the denominator from
	 * getStrength(unitID).
	 */
	public float calculateUndirectedEntropy(int unitID)
	{
		
		float strength = getStrength(unitID);
		float[][] flows = getFlows();
		HashSet neighbors = getNeighbors(unitID);
		Iterator iter = neighbors.iterator();
		float[] xLinkUndirected = new float[neighbors.size()];
		int count=0;
		while (iter.hasNext())
		{
			Object neigh = iter.next(); // Get the next element
			// count fills the array in the set's iteration order; the order does not change the
			// sum.
			xLinkUndirected[count++]=(flows[neigh.hashCode()][unitID]+flows[unitID][neigh.hashCode()])/strength;
		}
		float entropy=0;
		for (int i=0; i<neighbors.size(); i++)
		{
			entropy -= xLinkUndirected[i]
					* Math.log(xLinkUndirected[i]) / Math.log(neighbors
							.size());
		}
		return entropy;
	}

	/**
	 * Entropy: D(unitID)=-sum(xLink*log xLink/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xLink=flow(neighbor,unitID)+flow(unitID,neighbor)
	 *  TODO add entropy without weights
	 */
	public ArrayList<Float>[] calculateUndirectedEntropyAtRegionLevel(int[][] regionalization)
	{
		 // regionalization is indexed [location][set], so its column count is the number of
		 // regionalization sets and gets one result list each, and its row count is the number of
		 // locations.
		 ArrayList<Float>[] entropyUndirectedReg = new ArrayList[regionalization[0].length];
		 int[] currentRegionIDs = new int[regionalization.length];
		 int[] regionDataIDs=new int[regionalization.length];
		 int r=-1;
		ArrayList<Float> xLinkUndirected = new ArrayList<Float>();
		float entropyUndirected;
		//calculates all entropy values of a region (including denominators) in one loop
		for (int i=0; i <regionalization[0].length; i++)
		{
			entropyUndirectedReg[i]=new ArrayList<Float>();
			for (int j=0; j<regionalization.length; j++)
			{
				// Copies column i, the region ID each location has in set i, so getRegionFlows can
				// aggregate node flows into regions for this set.
				currentRegionIDs[j]=regionalization[j][i];
			}
			// Overwrites the shared regionFlows field; r becomes the number of regions in set i.
			regionFlows=getRegionFlows(currentRegionIDs);
			r=regionFlows.length;
			// A set with a single region leaves its list empty.
			if (r > 1)
			{
				// Region strengths for set i, read by region index a. This lookup and
				// getRegionNeighbors are keyed by set index, and main calls setRegionNetwork with
				// the same table before invoking these methods.
				ArrayList<Float> regStrength=getRegionStrength(i);
				for (int a = 0; a < r; a++)// From 
				{
					entropyUndirected=0.0f;
					HashSet neighbors = getRegionNeighbors(a, i);
					Iterator iter = neighbors.iterator();
					while (iter.hasNext())
					{
						Object neigh = iter.next(); // Get the next element
						// Same share formula as the node version, applied to region flows: the
						// two-way flow between regions a and neigh over region a's strength.
						xLinkUndirected.add(new Float((regionFlows[neigh.hashCode()][a]+regionFlows[a][neigh.hashCode()])/regStrength.get(a).floatValue()));
					}
					for (int j = 0; j < xLinkUndirected.size(); j++)
					{
						entropyUndirected -= xLinkUndirected.get(j).floatValue()
								* Math.log(xLinkUndirected.get(j).floatValue()) / Math.log(neighbors.size());
					}
					// Entry a of set i's list is region a's entropy, so list positions follow
					// region indices.
					entropyUndirectedReg[i].add(new Float(entropyUndirected));
					neighbors.clear();
					xLinkUndirected.clear();
				}
				regStrength.clear();
			}
		}
		return entropyUndirectedReg;
	}

	/**
	 * Entropy: D(unitID)=-sum(xLink*log xLink/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xLink=flow(neighbor,unitID)+flow(unitID,neighbor)
	 */
	public ArrayList<Float>[] calculateWithinRegionEntropy(int[][] regionalization)
	{
		 // Computes the same values as calculateUndirectedEntropyAtRegionLevel step for step: one
		 // list per set, two-way region flow shares over region strength, and empty lists for
		 // single-region sets.
		 ArrayList<Float>[] entropyUndirectedReg = new ArrayList[regionalization[0].length];
		 int[] currentRegionIDs = new int[regionalization.length];
		 int[] regionDataIDs=new int[regionalization.length];
		 int r=-1;
		ArrayList<Float> xLinkUndirected = new ArrayList<Float>();
		float entropyUndirected;
		//calculates all entropy values of a region (including denominators) in one loop
		for (int i=0; i <regionalization[0].length; i++)
		{
			entropyUndirectedReg[i]=new ArrayList<Float>();
			for (int j=0; j<regionalization.length; j++)
			{
				currentRegionIDs[j]=regionalization[j][i];
			}
			// Like the other region-level methods, this replaces the shared regionFlows matrix for
			// set i.
			regionFlows=getRegionFlows(currentRegionIDs);
			r=regionFlows.length;
			if (r > 1)
			{
				ArrayList<Float> regStrength=getRegionStrength(i);
				for (int a = 0; a < r; a++)// From 
				{
					entropyUndirected=0f;
					HashSet neighbors = getRegionNeighbors(a, i);
					Iterator iter = neighbors.iterator();
					while (iter.hasNext())
					{
						Object neigh = iter.next(); // Get the next element
						// The share for region a is the two-way flow with its neighbor divided by
						// regStrength entry a.
						xLinkUndirected.add(new Float((regionFlows[neigh.hashCode()][a]+regionFlows[a][neigh.hashCode()])/regStrength.get(a).floatValue()));
					}
					for (int j = 0; j < xLinkUndirected.size(); j++)
					{
						entropyUndirected -= xLinkUndirected.get(j).floatValue()
								* Math.log(xLinkUndirected.get(j).floatValue()) / Math.log(neighbors.size());
					}
					entropyUndirectedReg[i].add(new Float(entropyUndirected));
					neighbors.clear();
					xLinkUndirected.clear();
				}
				regStrength.clear();
			}
		}
		return entropyUndirectedReg;
	}
	
	/**
	 * Entropy: D(unitID)=-sum(xLink*log xLink/log Neig(unitID), if xIn=0 xIn*log xIn=0
	 * where xLink=flow(neighbor,unitID)/influx(unitID)
	 *  TODO add entropy without weights
	 */
	public ArrayList<Float>[] calculateInflowEntropyAtRegionLevel(int[][] regionalization)
	{
		 // Inflow counterpart of the region-level undirected entropy: it uses in-neighbors only
		 // and takes denominators from the region inflows of each set.
		 ArrayList<Float>[] entropyInflowReg = new ArrayList[regionalization[0].length];
		 int[] currentRegionIDs = new int[regionalization.length];
		 int[] regionDataIDs=new int[regionalization.length];
		 int r=-1;
		ArrayList<Float> xLinkInflow = new ArrayList<Float>();
		float entropyInflow;
		//calculates all entropy values of a region (including denominators) in one loop
		for (int i=0; i <regionalization[0].length; i++)
		{
			entropyInflowReg[i]=new ArrayList<Float>();
			for (int j=0; j<regionalization.length; j++)
			{
				currentRegionIDs[j]=regionalization[j][i];
			}
			regionFlows=getRegionFlows(currentRegionIDs);
			r=regionFlows.length;
			if (r > 1)
			{
				// Total inflow per region for set i, read by region index a as the share
				// denominator.
				ArrayList<Float> regInflow=getRegionInflows(i);
				for (int a = 0; a < r; a++)// From id number
				{
					entropyInflow=0.0f;
					HashSet neighbors = getRegionInNeighbors(a, i);
					Iterator iter = neighbors.iterator();
					while (iter.hasNext())
					{
						Object neigh = iter.next(); // Get the next element
						// Only the one-way flow from the in-neighbor into region a counts, so
						// regionFlows is read down column a.
						xLinkInflow.add(new Float(regionFlows[neigh.hashCode()][a]/regInflow.get(a).floatValue()));
					}
					for (int j = 0; j < xLinkInflow.size(); j++)
					{
						entropyInflow -= xLinkInflow.get(j).floatValue()
								* Math.log(xLinkInflow.get(j).floatValue()) / Math.log(neighbors.size());
					}
					entropyInflowReg[i].add(new Float(entropyInflow));
					neighbors.clear();
					xLinkInflow.clear();
				}
				regInflow.clear();				
			}
		}
		return entropyInflowReg;
	}
		
	
	/**
	 * Entropy: D(unitID)=-sum(xLink*log xLink/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xLink=flow(neighbor,unitID)+flow(unitID,neighbor)
	 */
	public float[] calculateGeographicallyConstrainedEntropy(File contiguityFile)
	{
		int n = getNumberofNodes();
		// One Hashtable per node, filled by readCCMatrix; each node's entry is passed on to select
		// its geographic neighbors.
		Hashtable[] contiguity = new Hashtable[n];
		try {
			// If the file cannot be read, the error is printed and the method returns null instead
			// of an array.
			RegUtil.readCCMatrix(contiguity, contiguityFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			SystemOutput.println("Cannot open the contiguity file: "+ contiguityFile.getAbsolutePath());
			e1.printStackTrace();
			return null;
		}
		float[] strength;
		float[] entropyUndirected = new float[n];
		float[][] flows = getFlows();
		// Strengths are rebuilt locally rather than taken from getStrength, so they cover the
		// geographic neighbors only.
		strength = new float[n];
		ArrayList<Float> xLinkUndirected = new ArrayList<Float>();
		for (int i = 0; i < n; i++)// From
		{
			// Keeps only the neighbors that node i's contiguity entry allows.
			HashSet neighbors = getGeographicNeighbors(i, contiguity[i]);
			Iterator itr = neighbors.iterator();
			while (itr.hasNext()) {
				Object neighbor = itr.next(); // Get the next element
				// Summing over the same neighbor set makes each node's shares add up to one.
				// Example: geographic neighbors with two-way flows 6, 2 and 2 give a strength of
				// 10, shares of 0.6, 0.2 and 0.2, and an entropy of (0.306+0.322+0.322)/ln 3,
				// about 0.865.
				strength[i] += (flows[neighbor.hashCode()][i]+flows[i][neighbor.hashCode()]);
			}
			// A second pass is needed because the strength must be complete before any share is
			// divided by it.
			Iterator iter = neighbors.iterator();
			while (iter.hasNext())
			{
				Object neigh = iter.next(); // Get the next element
				xLinkUndirected.add(new Float((flows[neigh.hashCode()][i]+flows[i][neigh.hashCode()])/strength[i]));
			}
			entropyUndirected[i] = 0;
			for (int j = 0; j < xLinkUndirected.size(); j++)
			{
				entropyUndirected[i] -= xLinkUndirected.get(j).floatValue()
						* Math.log(xLinkUndirected.get(j).floatValue()) / Math.log(neighbors.size());
			}
			neighbors.clear();
			xLinkUndirected.clear();
		}
		return entropyUndirected;
	}
	
	/**
	 * Single-node form of the geographic undirected entropy; every call reads the whole contiguity
	 * file again, so looping over many nodes repeats that read each time.
	 */
	public float calculateGeographicallyConstrainedEntropy(int unitID, File contiguityFile)
	{
		int n = getNumberofNodes();
		Hashtable[] contiguity = new Hashtable[n];
		try {
			RegUtil.readCCMatrix(contiguity, contiguityFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			SystemOutput.println("Cannot open the contiguity file: "+ contiguityFile.getAbsolutePath());
			e1.printStackTrace();
		}
		float strength=0;
		float[][] flows = getFlows();
		HashSet neighbors = getGeographicNeighbors(unitID, contiguity[unitID]);
		Iterator itr = neighbors.iterator();
		while (itr.hasNext()) {
			Object neighbor = itr.next(); // Get the next element
			// The strength is totalled over this unit's geographic neighbors only, like
			// strength[i] in the array version.
			strength += (flows[neighbor.hashCode()][unitID]+flows[unitID][neighbor.hashCode()]);
		}
		Iterator iter = neighbors.iterator();
		float[] xLinkUndirected=new float[neighbors.size()];
		int count=0;
		while (iter.hasNext())
		{
			Object neigh = iter.next(); // Get the next element
			// Shares use the finished strength, so they add up to one across the geographic
			// neighbors.
			xLinkUndirected[count++]=(flows[neigh.hashCode()][unitID]+flows[unitID][neigh.hashCode()])/strength;
		}
		float entropy=0;
		for (int i=0; i<neighbors.size(); i++)
		{
				entropy -= xLinkUndirected[i]
						* Math.log(xLinkUndirected[i]) / Math.log(neighbors
								.size());
		}
		return entropy;
	}


	/**
	 * Entropy: D(unitID)=-sum(xIn*log xIN/log Neig(unitID), if xIn=0 xIn*log xIn=0
	 * where xIn=flow(neighbor,unitID) TODO add entropy without weights
	 */
	public float[] calculateInflowEntropy()
	{
		float[][] flows = getFlows();
		// Total inflow per node from the base class, used as the denominator for every inflow
		// share of that node.
		float[] inFlow=getInflow();
		int n = getNumberofNodes();
		float[] entropyIncoming = new float[n];
		ArrayList<Float> xLinkIncoming = new ArrayList<Float>();
		for (int i = 0; i < n; i++)// From FIPS
		{
			HashSet inNeighbors = getInNeighbors(i);
			Iterator iter = inNeighbors.iterator();
			while (iter.hasNext())
			{
				Object neigh = iter.next(); // Get the next element
				// Only the one-way flow from the in-neighbor into i counts. Example: in-flows of 8
				// and 2 with an inflow of 10 give shares 0.8 and 0.2 and an entropy of
				// (0.179+0.322)/ln 2, about 0.72.
				xLinkIncoming.add(new Float(flows[neigh.hashCode()][i]
						/ inFlow[i]));
			}
			entropyIncoming[i] = 0;
			for (int j = 0; j < xLinkIncoming.size(); j++)
			{
				entropyIncoming[i] -= xLinkIncoming.get(j).floatValue()
						* Math.log(xLinkIncoming.get(j).floatValue()) / Math.log(inNeighbors.size());
			}
			inNeighbors.clear();
			xLinkIncoming.clear();
		}
		return entropyIncoming;
	}
	
	/**
	 * Entropy: D(unitID)=-sum(xIn*log xIN/log Neig(unitID), if xIn=0 xIn*log xIn=0
	 * where xIn=flow(neighbor,unitID) TODO add entropy without weights
	 */
	public float calculateInflowEntropy(int unitID)
	{
		// getInflow() returns the whole inflow array, and only entry unitID is kept as the
		// denominator.
		float inFlow=getInflow()[unitID];
		float[][] flows = getFlows();
		HashSet neighbors = getInNeighbors(unitID);
		Iterator iter = neighbors.iterator();
		float[] xLinkIncoming=new float[neighbors.size()];
		int count=0;
		while (iter.hasNext())
		{
			Object neigh = iter.next(); // Get the next element
			xLinkIncoming[count++]=flows[neigh.hashCode()][unitID]/inFlow;
		}
		float entropyIncoming=0;
		for (int i=0; i<neighbors.size(); i++)
		{
			entropyIncoming -= xLinkIncoming[i]
					* Math.log(xLinkIncoming[i]) / Math.log(neighbors
							.size());
		}
		return entropyIncoming;
	}

	public float[] calculateGeographicallyConstrainedInflowEntropy(File contiguityFile)
	{
		int n = getNumberofNodes();
		Hashtable[] contiguity = new Hashtable[n];
		try {
			RegUtil.readCCMatrix(contiguity, contiguityFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			SystemOutput.println("Cannot open the contiguity file: "+ contiguityFile.getAbsolutePath());
			e1.printStackTrace();
		}
		float[][] flows = getFlows();
		// Inflow totals are rebuilt locally, so they cover the geographic in-neighbors only.
		float[] inFlow=new float[n];
		float[] entropyIncoming = new float[n];
		ArrayList<Float> xLinkIncoming = new ArrayList<Float>();
		for (int i = 0; i < n; i++)// From
		{
			HashSet inNeighbors = getGeographicInNeighbors(i, contiguity[i]);
			Iterator itr = inNeighbors.iterator();
			while (itr.hasNext()) {
				Object neighbor = itr.next(); // Get the next element
				// Adds up the flow into i from geographic in-neighbors, so the shares below add up
				// to one.
				inFlow[i] += flows[neighbor.hashCode()][i];
			}
			Iterator iter = inNeighbors.iterator();
			while (iter.hasNext())
			{
				Object neigh = iter.next(); // Get the next element
				xLinkIncoming.add(new Float(flows[neigh.hashCode()][i]
						/ inFlow[i]));
			}
			entropyIncoming[i] = 0;
			for (int j = 0; j < xLinkIncoming.size(); j++)
			{
				entropyIncoming[i] -= xLinkIncoming.get(j).floatValue()
						* Math.log(xLinkIncoming.get(j).floatValue()) / Math.log(inNeighbors.size());
			}
			inNeighbors.clear();
			xLinkIncoming.clear();
		}
		return entropyIncoming;
	}

	public float calculateGeographicallyConstrainedInflowEntropy(int unitID, File contiguityFile)
	{
		int n = getNumberofNodes();
		Hashtable[] contiguity = new Hashtable[n];
		try {
			RegUtil.readCCMatrix(contiguity, contiguityFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			SystemOutput.println("Cannot open the contiguity file: "+ contiguityFile.getAbsolutePath());
			e1.printStackTrace();
		}
		float inFlow=0;
		float[][] flows = getFlows();
		HashSet neighbors = getGeographicInNeighbors(unitID, contiguity[unitID]);
		// This iterator is created before the totalling loop but advanced only after it; the two
		// iterators are independent, so the second pass still sees every neighbor.
		Iterator iter = neighbors.iterator();
		float[] xLinkIncoming=new float[neighbors.size()];
		int count=0;
		Iterator itr = neighbors.iterator();
		while (itr.hasNext()) {
			Object neighbor = itr.next(); // Get the next element
			inFlow += flows[neighbor.hashCode()][unitID];
		}
		while (iter.hasNext())
		{
			Object neigh = iter.next(); // Get the next element
			// Each share is divided by the inflow summed in the loop above, which must therefore
			// finish first.
			xLinkIncoming[count++]=flows[neigh.hashCode()][unitID]/inFlow;
		}
		float entropyIncoming=0;
		for (int i=0; i<neighbors.size(); i++)
		{
			entropyIncoming -= xLinkIncoming[i]
					* Math.log(xLinkIncoming[i]) / Math.log(neighbors
							.size());
		}
		return entropyIncoming;
	}

	
	/**
	 * Entropy: D(unitID)=-sum(xOut*log xOut/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xOut=flow(unitID,neighbor) TODO add entropy without weights
	 */

	public float[] calculateOutflowEntropy()
	{
		float[][] flows = getFlows();
		// Total outflow per node from the base class, used as the denominator for each outflow
		// share.
		float[] outFlow=getOutflow();
		int n = getNumberofNodes();
		float[] entropyOut = new float[n];
		ArrayList<Float> xLinkOutgoing = new ArrayList<Float>();
		for (int i = 0; i < n; i++)// From
		{
			HashSet outNeighbors = getOutNeighbors(i);
			Iterator iter = outNeighbors.iterator();
			while (iter.hasNext())
			{
				Object neigh = iter.next(); // Get the next element
				// Reads row i: the flow leaving i toward the out-neighbor.
				xLinkOutgoing.add(new Float(flows[i][neigh.hashCode()]
						/ outFlow[i]));
			}
			entropyOut[i] = 0;
			for (int j = 0; j < xLinkOutgoing.size(); j++)
			{
				entropyOut[i] -= xLinkOutgoing.get(j).floatValue()
						* Math.log(xLinkOutgoing.get(j).floatValue()) / Math.log(outNeighbors.size());
			}
			outNeighbors.clear();
			xLinkOutgoing.clear();
		}
		return entropyOut;
	}
	
	/**
	 * Entropy: D(unitID)=-sum(xOut*log xOut/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xOut=flow(unitID,neighbor) TODO add entropy without weights
	 */

	public float calculateOutflowEntropy(int unitID)
	{
		// Single-node outflow entropy, with getOutflow(unitID) supplying the denominator and
		// getOutNeighbors the links.
		float outFlow=getOutflow(unitID);
		float[][] flows = getFlows();
		HashSet neighbors = getOutNeighbors(unitID);
		Iterator iter = neighbors.iterator();
		float[] xLinkOutGoing=new float[neighbors.size()];
		int count=0;
		while (iter.hasNext())
		{
			Object neigh = iter.next(); // Get the next element
			xLinkOutGoing[count++]=flows[unitID][neigh.hashCode()]/outFlow;
		}
		float entropyOut=0;
		for (int i=0; i<neighbors.size(); i++)
		{
			entropyOut -= xLinkOutGoing[i]
					* Math.log(xLinkOutGoing[i]) / Math.log(neighbors
							.size());
		}
		return entropyOut;
	}
		
	/**
	 * Entropy: D(unitID)=-sum(xOut*log xOut/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xOut=flow(unitID,neighbor) TODO add entropy without weights
	 */
	public ArrayList<Float>[] calculateOutflowEntropyAtRegionLevel(int[][] regionalization)
	{
		 ArrayList<Float>[] entropyOutflowReg = new ArrayList[regionalization[0].length];
		 int[] currentRegionIDs = new int[regionalization.length];
		 int[] regionDataIDs=new int[regionalization.length];
		 int r=-1;
		ArrayList<Float> xLinkOutflow = new ArrayList<Float>();
		float entropyOutflow;
		//calculates all entropy values of a region (including denominators) in one loop
		for (int i=0; i <regionalization[0].length; i++)
		{
			entropyOutflowReg[i]=new ArrayList<Float>();
			for (int j=0; j<regionalization.length; j++)
			{
				currentRegionIDs[j]=regionalization[j][i];
			}
			regionFlows=getRegionFlows(currentRegionIDs);
			r=regionFlows.length;
			if (r > 1)
			{
				// Total outflow per region for set i, read by region index a.
				ArrayList<Float> regOutflow=getRegionOutflows(i);
				for (int a = 0; a < r; a++)// From id number
				{
					entropyOutflow=0.0f;
					HashSet neighbors = getRegionOutNeighbors(a, i);
					Iterator iter = neighbors.iterator();
					while (iter.hasNext())
					{
						Object neigh = iter.next(); // Get the next element
						// Reads row a of regionFlows, the flow leaving region a toward the
						// out-neighbor, divided by region a's outflow.
						xLinkOutflow.add(new Float(regionFlows[a][neigh.hashCode()]/regOutflow.get(a).floatValue()));
					}
					for (int j = 0; j < xLinkOutflow.size(); j++)
					{
						entropyOutflow -= xLinkOutflow.get(j).floatValue()
								* Math.log(xLinkOutflow.get(j).floatValue()) / Math.log(neighbors.size());
					}
					entropyOutflowReg[i].add(new Float(entropyOutflow));
					neighbors.clear();
					xLinkOutflow.clear();
				}
				regOutflow.clear();
			}
		}
		return entropyOutflowReg;
	}

	/**
	 * Entropy: D(unitID)=-sum(xOut*log xOut/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xOut=flow(unitID,neighbor) TODO add entropy without weights
	 */

	public float[] calculateGeographicallyConstrainedOutflowEntropy(File contiguityFile)
	{
		int n = getNumberofNodes();
		Hashtable[] contiguity = new Hashtable[n];
		try {
			RegUtil.readCCMatrix(contiguity, contiguityFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			SystemOutput.println("Cannot open the contiguity file: "+ contiguityFile.getAbsolutePath());
			e1.printStackTrace();
			// An unreadable contiguity file makes the method return null rather than an array.
			return null;
		}
		float[][] flows = getFlows();
		// Outflow totals are rebuilt over the geographic out-neighbors only, instead of being
		// taken from getOutflow.
		float[] outFlow=new float[n];
		float[] entropyOut = new float[n];
		ArrayList<Float> xLinkOutgoing = new ArrayList<Float>();
		for (int i = 0; i < n; i++)// From
		{
			HashSet outNeighbors = getGeographicOutNeighbors(i, contiguity[i]);
			Iterator itr = outNeighbors.iterator();
			while (itr.hasNext()) {
				Object neighbor = itr.next(); // Get the next element
				// Adds up the flow from i to each geographic out-neighbor before any share is
				// formed.
				outFlow[i] += flows[i][neighbor.hashCode()];
			}
			Iterator iter = outNeighbors.iterator();
			while (iter.hasNext())
			{
				Object neigh = iter.next(); // Get the next element
				xLinkOutgoing.add(new Float(flows[i][neigh.hashCode()]
						/ outFlow[i]));
			}
			entropyOut[i] = 0;
			for (int j = 0; j < xLinkOutgoing.size(); j++)
			{
				entropyOut[i] -= xLinkOutgoing.get(j).floatValue()
						* Math.log(xLinkOutgoing.get(j).floatValue()) / Math.log(outNeighbors.size());
			}
			outNeighbors.clear();
			xLinkOutgoing.clear();
		}
		return entropyOut;
	}
	
	/**
	 * Entropy: D(unitID)=-sum(xOut*log xOut/log Neig(unitID), if xOut=0 xOut*log xOut=0
	 * where xOut=flow(unitID,neighbor) TODO add entropy without weights
	 */

	public float calculateGeographicallyConstrainedOutflowEntropy(int unitID, File contiguityFile)
	{
		int n = getNumberofNodes();
		Hashtable[] contiguity = new Hashtable[n];
		try {
			RegUtil.readCCMatrix(contiguity, contiguityFile.getAbsolutePath(), null);
		} catch (Exception e1) {
			SystemOutput.println("Cannot open the contiguity file: "+ contiguityFile.getAbsolutePath());
			e1.printStackTrace();
		}
		float outFlow=0;
		float[][] flows = getFlows();
		HashSet neighbors = getGeographicOutNeighbors(unitID, contiguity[unitID]);
		Iterator iter = neighbors.iterator();
		// Shares are stored in set iteration order; the totalling loop on the second iterator must
		// finish before this array is filled.
		float[] xLinkOutGoing=new float[neighbors.size()];
		int count=0;
		Iterator itr = neighbors.iterator();
		while (itr.hasNext()) {
			Object neighbor = itr.next(); // Get the next element
			outFlow += flows[unitID][neighbor.hashCode()];
		}
		while (iter.hasNext())
		{
			Object neigh = iter.next(); // Get the next element
			// Each share is divided by the outflow total built over the geographic out-neighbors
			// only.
			xLinkOutGoing[count++]=flows[unitID][neigh.hashCode()]/outFlow;
		}
		float entropyOut=0;
		for (int i=0; i<neighbors.size(); i++)
		{
			entropyOut -= xLinkOutGoing[i]
					* Math.log(xLinkOutGoing[i]) / Math.log(neighbors
							.size());
		}
		return entropyOut;
	}

	/**
	 * Global entropy over all undirected links, each link weighted by its share of the total flow
	 * and normalized by the log of the number of links.
	 */
	public float calculateGlobalEntropy()
	{
		float entropyGlobal=0;
		int n=getNumberofNodes();
		float[][] flows=getFlows();
		// Network-wide total flow from the base class, used as the denominator of every link
		// share.
		float totalFlows=getTotalFlow();
		int totalLinks=0;
		ArrayList<Float> ZLink = new ArrayList<Float>();
		for (int i = 0; i < n; i++)
		{
			// Because j starts at i, each unordered pair is visited once, and i!=j leaves out
			// self-flows. A pair counts as a link if either direction is positive.
			for (int j = i; j < n; j++) {
				if (i!=j && (flows[i][j]>0 || flows[j][i]>0))
				{
					// Example: a total flow of 10 and three linked pairs with combined flows 5, 3
					// and 2 give shares 0.5, 0.3 and 0.2, and an entropy of (0.347+0.361+0.322)/ln
					// 3, about 0.94.
					ZLink.add(new Float((flows[j][i]+flows[i][j])/totalFlows));
					totalLinks++;
				}
			}
    	}
		for (int k=0; k<ZLink.size(); k++)
		{
			// Normalizes by ln of the number of linked pairs counted above rather than by a
			// neighbor count.
			entropyGlobal-=ZLink.get(k).floatValue()*Math.log(ZLink.get(k).floatValue())/Math.log(totalLinks);
		}
		return entropyGlobal;
	}
	
	/*REGION LEVEL MEASURES */
	public float[] calculateGlobalEntropyAtRegionLevel(int[][] regionalization)
	{
		int[] currentRegionIDs = new int[regionalization.length];
		int[] regionDataIDs=new int[regionalization.length];
		float[] entropyGlobal=new float[regionalization[0].length];
		// For every set the denominator stays the network-wide total from getTotalFlow, not the
		// total between that set's regions.
		float totalFlows=getTotalFlow();
		int totalLinks=0;
		for (int i=0; i <regionalization[0].length; i++)
		{
		 for (int j=0; j<regionalization.length; j++)
			{
				currentRegionIDs[j]=regionalization[j][i];
			}
		 // Rebuilds the shared regionFlows matrix for set i from column i of the table.
		 regionFlows=getRegionFlows(currentRegionIDs);
		 int r=regionFlows.length;
		 ArrayList<Float> ZLink = new ArrayList<Float>();
			for (int m = 0; m < r; m++)
			{
				for (int j = m; j < r; j++) {
					// As at node level, each unordered region pair with a positive flow in either
					// direction is counted once.
					if (m!=j && (regionFlows[m][j]>0 || regionFlows[j][m]>0))
					{
						ZLink.add(new Float((regionFlows[j][m]+regionFlows[m][j])/totalFlows));
						totalLinks++;
					}
				}
			}
			for (int k=0; k<ZLink.size(); k++)
			{
				entropyGlobal[i]-=ZLink.get(k).floatValue()*Math.log(ZLink.get(k).floatValue())/Math.log(totalLinks);
				
			}
			ZLink.clear();
			// The link count is reset, so the next set is normalized by its own links only.
			totalLinks=0;
		}
		return entropyGlobal;
	}

	/**
	 * Loads a flow table from CSV, computes the six node-level entropy arrays and writes them to
	 * CSV, then loads a regionalization table and runs the global and region-level measures on it.
	 */
	public static void main(String[] args) {
		File fileFlow = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\continental_cnty_Migrationflows.csv");
		ReadCSVFile flowCSV=new ReadCSVFile(fileFlow, true);
		int rCnt=flowCSV.rowCount;
		int cCnt=flowCSV.colCount;
		// The first CSV column holds member IDs, so the flow table has one column fewer than the
		// file.
		float[][] flowTable=new float[rCnt][cCnt-1];
		for (int i=0; i<rCnt; i++)
		{
			for (int j=1; j<cCnt; j++) //without memberIDs
			{
				try {
					// Empty cells become 0. A cell that fails Integer.parseInt is logged and keeps
					// the array default of 0.
					if (flowCSV.values[i][j]==null)
					{
						flowTable[i][j-1]=0;
					}
					else{
						flowTable[i][j-1]=Integer.parseInt(flowCSV.values[i][j]);
					}
				}
				catch (Exception ee)
				{
					System.out.println("row="+(i+1)+", col="+(j)+", value="+flowCSV.values[i][j]+","+flowCSV.values[i][j-1]);
					ee.printStackTrace();
				}
			}
		}
		NodeMeasureSI_Entropy deneme=new NodeMeasureSI_Entropy();
		// Called before any measure, since every measure reads getFlows and the related getters of
		// the base class.
		deneme.setNetworkAndMeasures(flowTable);
		String pathname="C:\\analyst\\cvstampusc\\data\\migrationdata\\continental_cnty_dist_150km.ctg";
		File ctgFile=new File(pathname);
	 
		float[] entropy=deneme.calculateUndirectedEntropy();
		float[] entropyIn=deneme.calculateInflowEntropy();
		float[] entropyOut=deneme.calculateOutflowEntropy();
		float[] geogEntropy=deneme.calculateGeographicallyConstrainedEntropy(ctgFile);
		float[] geogEntropyIn=deneme.calculateGeographicallyConstrainedInflowEntropy(ctgFile);
		float[] geogEntropyOut=deneme.calculateGeographicallyConstrainedOutflowEntropy(ctgFile);
		String[] colnames=new String[7];
		String[] rownames =new String[rCnt];
		colnames[0]="fips";
		colnames[1]="entropy";
		colnames[2]="entropyIn";
		colnames[3]="entropyOut";
		colnames[4]="geogEntropy";
		colnames[5]="geogEntropyIn";
		colnames[6]="geogEntropyOut";
		for (int i=0; i<rownames.length; i++)
		{
			// Row labels are the row indices, written as strings.
			rownames[i]=""+i;
		}
		// Six measure columns, filled in the order of colnames[1] to colnames[6].
		float[][] centralityMeasures=new float[rownames.length][colnames.length-1];
		for (int j=0; j<rownames.length; j++)
		{
			centralityMeasures[j][0]=entropy[j];
			centralityMeasures[j][1]=entropyIn[j];
			centralityMeasures[j][2]=entropyOut[j];
			centralityMeasures[j][3]=geogEntropy[j];
			centralityMeasures[j][4]=geogEntropyIn[j];
			centralityMeasures[j][5]=geogEntropyOut[j];
		}
		ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures,"C:\\analyst\\analysis\\entropy.csv");
	 
		File fileReg = new File("C:\\analyst\\cvstampusc\\data\\migrationdata\\alk_3pnt5M_Modularity_FT_Rook_popex1995.csv");
		SystemOutput.println("REGIONS: "+fileReg.getName());
		ReadCSVFile regCSV=new ReadCSVFile(fileReg,true);
		int locCnt=regCSV.rowCount;
		// The first column again holds member IDs, so each row has one fewer regionalization set
		// than columns.
		int setCnt=regCSV.colCount-1;
		int[][] regResults=new int[locCnt][setCnt];
		for (int i=0; i<locCnt; i++)
		{
			for (int j=0; j<setCnt; j++) //without memberIDs
			{
				try {
					// j+1 skips the ID column; regResults keeps the [location][set] layout that
					// the region-level methods read.
					regResults[i][j]=Integer.parseInt(regCSV.values[i][j+1]);
				}
				catch (Exception ee)
				{
					SystemOutput.println("row="+(i)+", col="+(j+1)+", value="+regCSV.values[i][j+1]+","+regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}
		SystemOutput.println("Global entropy (unit level): "+deneme.calculateGlobalEntropy());
		// Sets the region network from the same table before the region-level measures, which look
		// up region strengths, inflows, outflows and neighbors by set index.
		deneme.setRegionNetwork(regResults);
		deneme.calculateUndirectedEntropyAtRegionLevel(regResults);
		deneme.calculateInflowEntropyAtRegionLevel(regResults);
		deneme.calculateOutflowEntropyAtRegionLevel(regResults);
	}
}
