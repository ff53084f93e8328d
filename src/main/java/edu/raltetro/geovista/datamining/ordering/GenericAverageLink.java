package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicEdge;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.sc.geography.datamining.binarytree.BinarySearchTree;
import edu.sc.geography.datamining.binarytree.TreeNode;

import static edu.raltetro.geovista.datamining.ordering.GenericChain.deriveOrderingAndEncoding;
import static edu.raltetro.geovista.datamining.ordering.GenericChain.findTopParent;

import java.util.Arrays;
import java.util.Date;

/**
 *
 * This class derives an ordering and encoding of instances from average link clustering.
 *
 */
public class GenericAverageLink {
	public static boolean debug = false;

	private transient GenericEdge[] averageLinkEdges = null;
	// the ordered data points by average link clustering algorithm
	private transient GenericOrderableInstance[] orderedPoints = null;


	private transient GenericChain root_chain = null;

	private transient double max_distance;
	private transient double min_distance;

	private transient GenericChain root = null;
	public boolean considerSplit = false; //decide whether to split clusters
	public float splitFactor = 1.2f;

	private static final float NULLVALUE = Integer.MIN_VALUE + 1;


	/**
	 * Set the data
	 */
	public void setDataInstances(BasicCell[] cells){
		// cells[i].getId() must equal i. distances and representatives use ids, while edges2d and
		// the cluster loops use array positions.
		synchronized(cells){

			int n = cells.length;

			GenericOrderableInstanceInfo pinfo = null;
			GenericOrderableInstance p = null;
			int count = 0;
			// For n=3000 this is 4,498,500 edges, plus two n-by-n arrays. n*(n-1) overflows int
			// from n=46342 on.
			BasicEdge[] list = new BasicEdge[n*(n-1)/2];
			BasicEdge[][] edges2d = new BasicEdge[n][n];
			float[][] distances = new float[n][n];

			p = cells[n-1];
			p.setInfoObject(null);
			pinfo = new GenericOrderableInstanceInfo(p);
			pinfo.chain = new GenericChain(p);
			p.setInfoObject(pinfo);

			for (int i = 0; i < n; i++){
				p = cells[i];
				p.setInfoObject(null);
				pinfo = new GenericOrderableInstanceInfo(p);
				pinfo.chain = new GenericChain(p);
				p.setInfoObject(pinfo);


				for (int k = i+1; k < n; k++){

					BasicEdge edge = new BasicEdge(cells[i],cells[k]);
					list[count] = edge;
					edges2d[i][k] = edge;
					distances[cells[i].getId()][cells[k].getId()] = (float)edge.getLength();
					distances[cells[k].getId()][cells[i].getId()] = (float)edge.getLength();
					count++;
				}
			}

			// sort the edges, lowest distance first
			Arrays.sort(list);
			BinarySearchTree bt = new BinarySearchTree(list);

			averageLinkEdges = new GenericEdge[n-1];

			//keep track of which point is in which cluster, cluster is represented by one of its point ids
			int[] representatives = new int[n];
			int[] clustersize = new int[n];
			for (int i = 0; i < n; i++){
				representatives[i] = i;
				clustersize[i] = 1;
			}



			count = 0;
			TreeNode node = bt.getLeafLeft();

			while(node!=null){
				BasicEdge edge = (BasicEdge)node.obj;
				GenericOrderableInstance o = edge.getOrg();
				GenericOrderableInstance d = edge.getDest();

				int oidrep = representatives[o.getId()];
				int didrep = representatives[d.getId()];
				//identify points in the same cluster
				if(oidrep == didrep){
					node = node.leafRight;
					continue;
				}

				//skip edges shorter than the current distance between the two clusters
				if((float)edge.getLength() < distances[oidrep][didrep] ){
					node = node.leafRight;
					continue;
				}

				// if there the two representative points are in different chain
				GenericChain po = findTopParent(o);
				GenericChain pd = findTopParent(d);

				if(debug)
					System.out.println(edge);

				averageLinkEdges[count] = edge;
				root_chain = new GenericChain(po,pd,edge);
				count++;

				// n-1 merges join every point, so the last distance update is skipped.
				if (count == n-1){
					break;
				}

				//the merged cluster is represented by oidrep, so update its distances
				boolean[] done = new boolean[n];
				for (int i = 0; i < n; i++){
					done[i]=false;
				}

				for (int ppp = 0; ppp < n; ppp++){
					int temp = representatives[ppp] ;
					if (temp== didrep){
						representatives[ppp] = oidrep;//in any case, didrep doesn't exist at all after this iteration
					}else if(temp== oidrep){

					}else{
						if(done[temp]) //repeatively make updates would modify the update value
							continue;
						// The clustersize[temp] factors cancel, leaving a size-weighted average.
						// Sizes 2 at 4 and 1 at 10 give (8+10)/3 = 6.
						float newdist = (distances[temp][oidrep]*clustersize[oidrep]*clustersize[temp]+distances[temp][didrep]*clustersize[didrep]*clustersize[temp]) / ((clustersize[oidrep]+clustersize[didrep])*clustersize[temp]);
						distances[temp][oidrep] = newdist;
						distances[oidrep][temp] = newdist;

						// change the treenode value
						int a,b;
						// edges2d is only filled for row < column.
						if (temp < oidrep){
							a = temp; b = oidrep;
						}else{
							a = oidrep; b = temp;
						}
						edges2d[a][b] = new BasicEdge(cells[a],cells[b]);
						edges2d[a][b].setLength(newdist);
						// A new edge for the pair carries the merged distance and goes into the tree.
						bt.insert(edges2d[a][b]); //update the search tree too.
					}
					done[temp]=true;
				}
				// Only oidrep's size is read later, because didrep no longer represents anything.
				int size = clustersize[oidrep] + clustersize[didrep];
				clustersize[oidrep] = size;
				clustersize[didrep] = size;

				node = node.leafRight;
			}

			try {
				// Fewer than n-1 merges ends the JVM.
				if(count<n-1){
					throw new Exception("count < n - 1: count ="+count +", n-1=" +(n-1));
				}

			}catch (Exception ee){
				ee.printStackTrace();
				System.exit(1);
			}

			if (debug)
				System.out.println("average linkage edges count = "+count);

			// Taken from the first and last accepted merge.
			min_distance = averageLinkEdges[0].getLength();
			max_distance = averageLinkEdges[averageLinkEdges.length-1].getLength();

			//derive hierarchy and the ordering and the encoding
			orderedPoints = deriveOrderingAndEncoding(root_chain,n);
		}
	}

	/**
	 * Set the data
	 */
	public void setEdges(BasicEdge[] edges, int numPoints){
		int n = numPoints;
		averageLinkEdges = new GenericEdge[n-1];
		int count = 0;

		int[] representatives = new int[n];
		for (int i = 0; i < n; i++){
			representatives[i] =i;
		}
		float[][] distances = new float[n][n];
		double dis = -1;
		for (count = 0; count < edges.length; count++){
			dis = edges[count].getLength();
			distances[edges[count].getOrg().getId()][edges[count].getDest().getId()] = (float)dis;
			distances[edges[count].getDest().getId()][edges[count].getOrg().getId()] = (float)dis;
		}

		count = 0;
		for (int eee = 0; eee < edges.length; eee++){

			BasicEdge edge = edges[eee];
			GenericOrderableInstance o = edge.getOrg();
			GenericOrderableInstance d = edge.getDest();

			int oidrep = representatives[o.getId()];
			int didrep = representatives[d.getId()];
			//identify points in the same cluster
			if(oidrep == didrep)
				continue;

			//skip edges shorter than the current distance between the two clusters
			if((float)edge.getLength() < distances[oidrep][didrep] ){
				continue;
			}

			// if there the two representative points are in different chain
			GenericChain po = findTopParent(o);
			GenericChain pd = findTopParent(d);

			if (po == pd){
				continue;
			}

			if(debug)
				System.out.println(edge);

			averageLinkEdges[count] = edge;
			count++;

			if (!considerSplit){
				root_chain = new GenericChain(po,pd,edge);
			}else{
				 //consider split
				root_chain = new GenericChain(po,pd,o,d,edge,splitFactor);
			}

			//update distances
			for (int ppp = 0; ppp < n; ppp++){
				int temp = representatives[ppp] ;
				if (temp== didrep){
					representatives[ppp] = oidrep;//in any case, didrep doesn't exist at all after this iteration

				}else if(temp== oidrep){

				}else{
					// Keeps the larger of the two distances (complete linkage).
					if(distances[temp][oidrep]<distances[temp][didrep]){
						distances[temp][oidrep] =distances[temp][didrep];
						distances[oidrep][temp] =distances[temp][didrep] ;
					}
				}
			}
		}

		if(count<n-1){
			// Reports the shortfall and ends the JVM.
			System.err.println("count < n - 1: count ="+count +", n-1=" +(n-1));
			System.exit(1);
		}

		if (debug)
			System.out.println("complete linkage edges count = "+count);

		min_distance = averageLinkEdges[0].getLength();
		max_distance = averageLinkEdges[averageLinkEdges.length-1].getLength();

		orderedPoints = deriveOrderingAndEncoding(root_chain,n);
	}

	/**
	 * Returns the field itself, so callers share the array.
	 */
	public GenericEdge[] getAverageLinkEdges(){
		return averageLinkEdges;
	}

	public GenericOrderableInstance[] getOrderedPoints(){
		return orderedPoints;
	}

	public double getMaxDist(){
		return max_distance;
	}


	public double getMinDist(){
		return min_distance;
	}

	public static void main(String[] args){
		double[] data = new double[3000];
		for (int i = 0; i<data.length; i++){
			data[i] = (int)(Math.random()*1000000);

		}

		Date date = new Date();
		long time = date.getTime();
		BasicCell[] cells = new BasicCell[data.length];
		int[] dims = new int[1];
		for (int i = 0; i< dims.length; i++){
			dims[i]=i;
		}

		DataElement[] elements = new DataElement[dims.length];
		for (int i = 0; i< cells.length; i++){
			for (int d = 0; d<dims.length; d++)
				elements[d] = new DataElement(data[i]);

			cells[i] = new BasicCell(i,dims,null,true);
			cells[i].addInstance(new InstanceData(elements,Math.random(),Math.random(),i),true);

		}

		GenericAverageLink alo = new GenericAverageLink();

		alo.setDataInstances(cells);
		date = new Date();
		long time2 = date.getTime();
		// Integer division truncates to whole seconds.
		System.out.println("Time used: "+(time2-time)/1000+" seconds. ");
		GenericOrderableInstance[] orderredPoints = alo.getOrderedPoints();

		int[] ordering = new int[orderredPoints.length];
		// The first point has no predecessor gap. ordering[0] stays 0.
		System.out.println(data[orderredPoints[0].getId()]);
		for (int i=1; i< ordering.length;i++){
			ordering[i] = orderredPoints[i].getId();
			System.out.println(data[ordering[i]]+", "+(orderredPoints[i].getEncoding()-orderredPoints[i-1].getEncoding()));
		}

	}
}
