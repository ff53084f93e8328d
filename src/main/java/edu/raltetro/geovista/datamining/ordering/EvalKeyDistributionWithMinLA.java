package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;

/**
 * This class evaluates the distribution of NN of the keys for the given key-layout.
 * Results are the weighted average of the key distance for each key pair that are NN in the multi-dimensional space.
 */
public class EvalKeyDistributionWithMinLA {
	public static final int WEIGHTING_DIST = 0;
	public static final int WEIGHTING_NNORDER = 1;
	public static final int WEIGHTING_NOWEIGHT = 2;


	/**
	 * Weighted average layout distance over nearest-neighbor pairs in data space. A rank gap g
	 * scores 2g-0.5, so 1 gives 1.5 and 3 gives 5.5.
	 */
	public static double evaluateWithMinLA_NN(int neighbors, int weighting, double[][] datapoints, int[] ordering){

		int count = datapoints.length;
		// Inverse of ordering. ordering must be a permutation of 0..count-1.
		int[] reversedOrdering = new int[count];
		for (int i = 0; i < count; i++){
			reversedOrdering[ordering[i]]=i; //original point id, current rank
		}

		NNearestNeighbors nn = new NNearestNeighbors(neighbors);
		nn.setDataDuplicateEdges(datapoints);
		SpatialEdge[] nnEdges = nn.getNNSpatialEdges();
		double sum = 0.0;
		double wsum = 0.0;

		for (int e = 0; e<nnEdges.length-1; e++){
			double d = nnEdges[e].getLength();
			// A negative length is only printed, and the sum still takes it. Under distance
			// weighting a zero-length pair, whose 1/d is not finite, is skipped.
			try {
				if(d<0)
					throw new Exception("edge has a length <0 ???");
			}catch (Exception ee){
 				ee.printStackTrace();
			}
			if (d == 0 && weighting == WEIGHTING_DIST)
				continue;

			int po = nnEdges[e].org.getId();
			int pd = nnEdges[e].dest.getId();

			if (weighting == WEIGHTING_DIST){
				sum += (Math.abs(reversedOrdering[po]-reversedOrdering[pd])*2-0.5)/d;
				wsum += 1.0/d;
			}
			else if (weighting == WEIGHTING_NNORDER){
				d = nnEdges[e].getKey(); //weight by nearest-neighbor order

				sum += (Math.abs(reversedOrdering[po]-reversedOrdering[pd])*2-0.5)/d;
				wsum += 1.0/d;
			}else {
				sum += 2*Math.abs(reversedOrdering[po]-reversedOrdering[pd])-0.5;
				wsum += 1;
			}
		}

		double score = sum/wsum;
		return score;

	}

	public static double evaluateEncodingWithMinLA_NN(int neighbors, int weighting, double[][] datapoints, int[] ordering, double[] encoding){

		int count = datapoints.length;
		int[] reversedOrdering = new int[count];
		for (int i = 0; i < count; i++){
			reversedOrdering[ordering[i]]=i; //original point id, current rank
		}

		NNearestNeighbors nn = new NNearestNeighbors(neighbors);
		nn.setDataDuplicateEdges(datapoints);
		SpatialEdge[] nnEdges = nn.getNNSpatialEdges();
		double sum = 0.0;
		double wsum = 0.0;

		for (int e = 0; e<nnEdges.length-1; e++){
			double d = nnEdges[e].getLength();
			try {
				// Also flags zero and NaN, where 1/d would not be finite. Under distance weighting the pair is then skipped.
				if(!(d>0))
					throw new Exception("edge has a length <0 ???");
			}catch (Exception ee){
 				ee.printStackTrace();
				if (weighting == WEIGHTING_DIST)
					continue;
			}

			int po = nnEdges[e].org.getId();
			int pd = nnEdges[e].dest.getId();
			// Ids become positions before indexing encoding.
			po = reversedOrdering[po];
			pd = reversedOrdering[pd];

			if (weighting == WEIGHTING_DIST){
				sum += getEncodingNN_Distance(po, pd, encoding)/d;
				wsum += 1.0/d;
			}
			else if (weighting == WEIGHTING_NNORDER){
				d = nnEdges[e].getKey(); //weight by nearest-neighbor order
				sum += getEncodingNN_Distance(po, pd, encoding)/d;
				wsum += 1.0/d;
			}else {
				sum += getEncodingNN_Distance(po, pd, encoding);
				wsum += 1;
			}
		}

		double score = sum/wsum;
		return score;

	}




	/**
	 * Position gap plus the points on the opposite side of mainpoint that lie strictly closer in
	 * encoding than the neighbor. The early break assumes encoding ascends by position. With
	 * main's array, (8, 6) gives 2 plus about 0.1 < 0.2 at 9, so 3. (5, 4) gives 1, because 1 is
	 * not < 1.
	 */
	protected static int getEncodingNN_Distance(int mainpoint, int neighborpoint, double[] encoding){
		int rank = 0;
		double distance =0;
		rank = Math.abs(mainpoint-neighborpoint);
		distance = Math.abs(encoding[mainpoint]-encoding[neighborpoint]);

		if (neighborpoint <mainpoint){
			for(int i = mainpoint+1; i < encoding.length; i++){
				if((encoding[i]-encoding[mainpoint])<distance) {//also count closer points on the other side
					rank++;
				}else{
					break;
				}
			}
			return rank;
		}else{
			for (int i = mainpoint-1; i >=0; i--){
				if ((encoding[mainpoint]-encoding[i])<distance){ //also count closer points on the other side
					rank++;
				}else{
					break;
				}
			}
			return rank;
		}

	}


	public static void main(String[] args){
		double[] encoding = new double[]{1,1.2f, 1.5f, 2, 3,4,5,5.1f,5.2f,5.3f};
		int rank = getEncodingNN_Distance(5, 4, encoding);
		System.out.println(rank);
	}


}
