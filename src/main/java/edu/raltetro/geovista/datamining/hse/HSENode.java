package edu.raltetro.geovista.datamining.hse;

/**
 * This should be an internal node for the binary tree. 
 * There should be a HSENode parent field.  Leaf node doesn't. So
 * There should be a root node for this tree approach
 */
public class HSENode {
	private HSESplitEdge splitEdge;
	private int minInclusiveBound;
	private int maxInclusiveBound;
	private HSENode minNode;
	private HSENode maxNode;
	private int totalPointsInTheData;
	public HSENode(int countDataPoints, int minInclusiveBound, int maxInclusiveBound){
		this.totalPointsInTheData=countDataPoints;
		this.minInclusiveBound=minInclusiveBound;
		this.maxInclusiveBound=maxInclusiveBound;
	}
	

	
	/**
	 * Finds the unsplit node containing pos and splits it into [min, pos] and [pos+1, max]. pos
	 * must lie in [min, max-1], or null is returned. Example: with 10 points, bounds [0,4] and pos
	 * 1 give old 0.5, left 0.2 and right 0.3. Left plus right always equals old.
	 */
	public  SplitInfo split(HSESplitEdge split_edge){
		// Now considering the closed interval: [minInclusiveBound, maxInclusiveBound]
		if (split_edge.getOrderingPos()<minInclusiveBound || split_edge.getOrderingPos()>=maxInclusiveBound){
			// Not this node
			// This should not happen in the recursive call from the caller side.
			return null;
		}
		
		if (splitEdge!=null){
			// check which branch to go
			if (split_edge.getOrderingPos()<splitEdge.getOrderingPos()){
				return minNode.split(split_edge);
			}else{
				return maxNode.split(split_edge);
			}
		}

		splitEdge=split_edge;
		int pos=splitEdge.getOrderingPos();
		// now split here
		SplitInfo splitInfo=new SplitInfo();
		// A zero point count gives Infinity or NaN fractions.
		splitInfo.oldPercentage=(double) (maxInclusiveBound-minInclusiveBound+1) / (double) totalPointsInTheData;
		splitInfo.newPercentageLeft=(double) (pos-minInclusiveBound+1) / (double) totalPointsInTheData;
		splitInfo.newPercentageRight=(double) (maxInclusiveBound-pos) / (double) totalPointsInTheData;
		minNode=new HSENode(totalPointsInTheData, minInclusiveBound, pos);
		maxNode=new HSENode(totalPointsInTheData, pos+1, maxInclusiveBound);
		
		return splitInfo;
	}
	
	/**
	 * Computes the same fractions without storing the edge or creating children, so repeated calls
	 * leave the node unchanged.
	 */
	public  SplitInfo splitAtRootLevel(HSESplitEdge split_edge){
		// Now considering the closed interval: [minInclusiveBound, maxInclusiveBound]
		if (split_edge.getOrderingPos()<minInclusiveBound || split_edge.getOrderingPos()>=maxInclusiveBound){
			// Not this node
			// This should not happen in the recursive call from the caller side.
			return null;
		}
			
		int pos=split_edge.getOrderingPos();
		// now split here
		SplitInfo splitInfo=new SplitInfo();
		splitInfo.oldPercentage=(double) (maxInclusiveBound-minInclusiveBound+1) / (double) totalPointsInTheData;
		splitInfo.newPercentageLeft=(double) (pos-minInclusiveBound+1) / (double) totalPointsInTheData;
		splitInfo.newPercentageRight=(double) (maxInclusiveBound-pos) / (double) totalPointsInTheData;
		
		return splitInfo;
	}

}
