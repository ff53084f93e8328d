/*
 * Scores an ordering or encoding of points by how dissimilar the points are that sit next to each
 * other in it, as a weighted average of pairwise dissimilarity. Both evaluate methods first build
 * the full symmetric Euclidean dissimilarity matrix and, for DIST_NN, turn each row into neighbour
 * ranks. evaluate then takes a window of nearby positions in the ordering. evaluateEncoding
 * instead takes, for each position, the kk positions with the closest encoding values, found by
 * getKNNEdgesDuplicate.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.util.SortableNumberWithID;

import java.util.Arrays;

/**
 * This class evaluates how dissimilar the data points are that lie close
 * to each other in a given ordering or encoding.
 */
public class EvalDataDistributionWithSS {
	/**
	 * With DIST_NN each row holds ranks (0 for the point itself, 1 for its nearest point); any
	 * other value keeps raw distances.
	 */
	public static final int DIST_NN = 11;
	public static final int DIST_DATA = 22;
	/**
	 * WEIGHTING_NNORDER weights each pair by 1/offset or 1/rank; any other value weights all pairs
	 * equally.
	 */
	public static final int WEIGHTING_NNORDER = 1;
	public static final int WEIGHTING_NOWEIGHT = 2;

	public static double evaluate(int neighbors, int[] ordering, int distanceType,
			int weighting, double[][] datapoints) {
		int count = datapoints.length;
		double[][] dissimilarities = new double[count][count];
		for (int oo = 0; oo< count; oo++){
			// The -1 on the diagonal sorts below every real distance, so under DIST_NN the point
			// itself takes rank 0; the sums never read the diagonal.
			dissimilarities[oo][oo]=-1;
			for (int k = oo+1; k<count; k++){
				dissimilarities[oo][k] = MathUtil.getEuclideanDistance(datapoints[oo],datapoints[k]);
				dissimilarities[k][oo] = dissimilarities[oo][k];
			}
		}
		if (distanceType == DIST_NN){
			SortableNumberWithID[] numobjs = new SortableNumberWithID[count];
			for (int oo = 0; oo < count; oo++){
				numobjs[oo] = new SortableNumberWithID();
			}
			for (int oo = 0; oo<count; oo++){
				for (int k = 0; k<count; k++){
					numobjs[k].setValueAndID(dissimilarities[oo][k],k);
				}

				Arrays.sort(numobjs);
				for (int k = 0; k<count; k++){
					dissimilarities[oo][numobjs[k].getId()] = k;
				}
			}
		}

		double sum = 0;
		double wsum = 0;
		int start_inclusive =0;
		int end_exclusive = count;
		for (int orderID = 0; orderID < count; orderID++){
			// Window example, neighbors=4, count=10: orderID=5 uses positions 3..7, orderID=0 is
			// clamped to 0..4, and orderID=9 to 5..9, each giving four neighbours. The clamp at
			// the end assumes count > neighbors.
			start_inclusive =orderID - neighbors/2;
			end_exclusive = orderID +1+neighbors/2;
			if (start_inclusive <0){
				start_inclusive = 0;
				end_exclusive = neighbors +1;
			}
			if (end_exclusive > count){
				end_exclusive = count;
				start_inclusive = count -1 -neighbors;
			}

			for (int i = start_inclusive; i < end_exclusive; i++){
				if (i == orderID)
					continue;

				// The ordering maps a position to a point id, and the matrix is indexed by point
				// id.
				int pmain = ordering[orderID];
				int pneighbor = ordering[i];
				if (weighting == WEIGHTING_NNORDER){


					// d is the positional offset, at least 1, so nearer positions weigh more.
					double d = Math.abs(i - orderID);

					sum += dissimilarities[pmain][pneighbor]/d;
					wsum += 1.0/d;
				}else {
					sum += dissimilarities[pmain][pneighbor];
					wsum++;
				}
			}
		}

		// With no counted pairs this is 0/0, giving NaN.
		double score = sum / wsum;
		return score;
	}

	public static double evaluateEncoding(int neighbors,
			int distanceType, int weighting, int[] ordering,
			double[] encoding, double[][] datapoints) {

		int count = ordering.length;
		double[][] dissimilarities = new double[count][count];
		for (int oo = 0; oo< count; oo++){
			dissimilarities[oo][oo]=-1;
			for (int k = oo+1; k<count; k++){
				dissimilarities[oo][k] = MathUtil.getEuclideanDistance(datapoints[oo],datapoints[k]);
				dissimilarities[k][oo] = dissimilarities[oo][k];
			}
		}
		if (distanceType == DIST_NN){
			SortableNumberWithID[] numobjs = new SortableNumberWithID[count];
			for (int oo = 0; oo < count; oo++){
				numobjs[oo] = new SortableNumberWithID();
			}
			for (int oo = 0; oo<count; oo++){
				for (int k = 0; k<count; k++){
					numobjs[k].setValueAndID(dissimilarities[oo][k],k);
				}

				Arrays.sort(numobjs);
				for (int k = 0; k<count; k++){
					dissimilarities[oo][numobjs[k].getId()] = k;
				}
			}
		}


		double sum = 0.0;
		double wsum = 0.0;

		// Edge endpoints carry ids from ordering, so they index the matrix by point id; the edge
		// key is the neighbour rank 1..kk.
		SpatialEdge[] nnEdges = getKNNEdgesDuplicate(neighbors, ordering, encoding);
		for (int e = 0; e < nnEdges.length; e++){
			int pmain = nnEdges[e].getOrg().getId();
			int pneighbor = nnEdges[e].getDest().getId();

			if (weighting == WEIGHTING_NNORDER){
				double d = nnEdges[e].getKey(); //neighbor rank as the weight
				sum += dissimilarities[pmain][pneighbor]/d;
				wsum += 1.0/d;
			}else{
				sum += dissimilarities[pmain][pneighbor];
				wsum ++;
			}
		}
		double score = sum / wsum;
		return score;
	}

	// builds kk edges per position to its nearest positions in the encoding; the edge key is the neighbor rank
	protected static SpatialEdge[] getKNNEdgesDuplicate(int kk, int[] ordering, double[] encoding){
		// Each encoding value serves as both coordinates of a point on a line.
		SpatialPoint[] ppoints = new SpatialPoint[encoding.length];
		for (int i = 0; i < ordering.length; i++){
			ppoints[i] = new SpatialPoint(encoding[i],encoding[i],ordering[i]);
		}
		SpatialEdge[] temp = new SpatialEdge[ordering.length*kk];

		int countedges = 0;
		int[] shortlist = new int[kk];
		double[] shortedges = new double[kk];

		for (int i = 0; i < encoding.length; i++){
			// Filling with a large value keeps the array ascending for binarySearch, so any real
			// distance is inserted ahead of the filler.
			Arrays.fill(shortedges,Integer.MAX_VALUE);
			// Candidates are the positions from i-kk-1 up to i+kk, clamped to the array bounds.
			int start = (i-kk-1)>0? i-kk-1 : 0;
			int end = (i+kk+1)<encoding.length? i+kk+1: encoding.length;

			for (int neighbor = start; neighbor<end; neighbor++){
				if(i == neighbor)
					continue;
				double dist = Math.abs(encoding[i]-encoding[neighbor]);
				int insert = Arrays.binarySearch(shortedges,dist);

				if(insert<0)
					insert = 0-insert-1;

				if(insert<kk){  //replace and insert
					// Shifting right drops the current largest entry so that the list keeps
					// exactly kk entries.
					System.arraycopy(shortedges,insert,shortedges,insert+1,kk-insert-1);
					shortedges[insert] = dist;
					System.arraycopy(shortlist,insert,shortlist,insert+1,kk-insert-1);
					shortlist[insert] = neighbor; // store the position instead of encoding
				}
			}

			for (int s = 0; s < kk; s++){
				int neighbor = shortlist[s];
				temp[countedges] = new SpatialEdge(ppoints[i], ppoints[neighbor],shortedges[s]);
				// The key holds the 1-based rank, which evaluateEncoding uses as the weight.
				temp[countedges].setKey(s+1);
				countedges++;
			}
		}
		return temp;
	}

	public static void main(String[] args){
		// The demo prints three-nearest edges for ten values under the identity ordering;
		// ordering[0] stays 0 by default.
		double[] encoding = new double[]{1,1.2f, 1.5f, 2, 3,4,5,5.1f,5.2f,5.3f};
		int[] ordering = new int[10];
		ordering[1]=1;
		ordering[2]=2;
		ordering[3]=3;
		ordering[4]=4;
		ordering[5]=5;
		ordering[6]=6;
		ordering[7]=7;
		ordering[8]=8;
		ordering[9]=9;

		SpatialEdge[] es= getKNNEdgesDuplicate(3,  ordering,  encoding);
		for (int i = 0; i< es.length; i++){
			System.out.println(es[i]+", "+es[i].getKey());
		}


	}
}
