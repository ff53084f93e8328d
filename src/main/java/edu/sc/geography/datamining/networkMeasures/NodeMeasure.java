package edu.sc.geography.datamining.networkMeasures;

/**
 * Analyze the network
 */
public interface NodeMeasure
{

	/**
	 * calculate various network measures using the inFlows to each node(location)	
	 * @param inFlows	inflow from source locations
	 */
	void setNetworkAndMeasures(float[][] inFlows);
	
	/**
	 * @return	 flow matrix from all source locations to destination locations
	 */
	float[][] getFlows();

	/**
	 * @param i  the index/ID of destination location
	 * @return total inflow to specific location
	 */
	float getInflow(int i);


	/**
	 * @return the inflow to all its neighbors for each location
	 */
	float[] getInflow();


	/**
	 * @param i  the index/ID of source location
	 * @return total outflow from specific location to all destinations 
	 */
	float getOutflow(int i);


	/**
	 * @return outflow from each location to its neighbors
	 */
	float[] getOutflow();

	/**
	 * @return in-degree of each location
	 */
	float[] getInDegree();
	
	/**
	 * @param i index/ID of specific location
	 * @return in-degree of specific location
	 */
	float getInDegree(int i);
	
	
	/**
	 * @return out-degree of each location
	 */
	float[] getOutDegree();
	
	/**
	 * @param i index/ID of specific location
	 * @return out-degree of specific location
	 */
	float getOutDegree(int i);
	
	
	/**
	 * @return  
	 * <p>
	 * undirected 0 1: strength=degree;
	 * <p>
	 * undirected weighted: strength=degree;
	 * <p>
	 * directed 0 1: strength=indegree+out degree
	 * <p>
	 * directed weighted: strength=indegree+out degree
	 * <p>
	 */
	float[] getStrength();
	
	
	/**
	 * @param i ID/index of the location
	 * @return strength of the specific location
	 */
	float getStrength(int i);
	
	/**
	 * Get the number of Nodes
	 * <p>
	 * @return the Number of Nodes
	 */
	public int getNumberofNodes();

	
	/**
	 * @return the diameter of the network
	 */
	public float getDiameter();

	
	/**
	 * @return degree of each location
	 */
	public float[] getDegree();

	/**
	 * @param i index/ID of the specific location
	 * @return degree of the specific location
	 */
	public float getDegree(int i);

}
