package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicEdge;
import edu.raltetro.geovista.datamining.ordering.GenericChain;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstanceInfo;
import edu.sc.geography.datamining.distance.Distance;
import edu.sc.geography.datamining.distance.EuclideanDistance;
import edu.sc.geography.datamining.distance.NonmetricDistance;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Basic class for the implementation of regionalization problems
 *
 */
public abstract class Regionalization {	
	/**
	 * Sentinel stored as a double so it compares directly with double distances; its value is
	 * -2147483648.0.
	 */
	protected static final double	NULLVALUE	= Integer.MIN_VALUE;
	public static boolean			debug		= true;
	/**
	 * The tree structure is stored in <code>treeEdges</code>
	 */
	protected transient GenericEdge[]				treeEdges			= null;
	protected transient GenericOrderableInstance[]	orderedPoints		= null;
	protected transient GenericChain				root_chain			= null;

	protected int[]		orderings;
	
	protected double[]	encodings;



	protected Hashtable[]	contiguityGraphOriginal;
	protected Hashtable[]	contiguityGraph;
	protected BasicEdge[]   connEdges;
	protected String[]		names;
	protected Distance		distance;
	protected double[][]	exMatrix;
	protected double[][]	flowMatrix;

	/**
	 * Regionalize the data instances when no distance matrix is available
	 * @param cells vectors for all the objects to cluster
	 * @param constraintGraphOriginal neighbor ids of each object
	 * @param names names for the objects to cluster
	 */
	public void setDataByInstances(
			BasicCell[] cells,
			Hashtable<Integer, Double>[] constraintGraphOriginal, 
			String[] names) {

		this.contiguityGraphOriginal = constraintGraphOriginal;
		int size = constraintGraphOriginal.length;
		// Every cell is expected to have as many dimensions as the first one, so an empty cells
		// array throws here.
		int[] dims = cells[0].getDimensions();
		float[][] dataVectors = new float[size][dims.length];
		for (int i=0; i<size; i++) {
			for (int d=0;d<dims.length;d++) {
				// The row index is the cell's id, not its position, so ids must lie in 0..size-1,
				// where size comes from the contiguity graph.
				dataVectors[cells[i].getId()][d]=(float) cells[i].getSyntheticValue(d);
			}
		}
		distance = new EuclideanDistance(dataVectors);

		// weight each contiguity edge with the distance between its ends
		contiguityGraph = new Hashtable[size];
		int countConnEdges = 0;
		for (int i=0;i<size;i++) {
			int ci = cells[i].getId();
			contiguityGraph[ci] = new Hashtable<Integer, Double>((int)(constraintGraphOriginal[ci].size()*1.25f));
			Enumeration<Integer> keys = constraintGraphOriginal[ci].keys();
			while (keys.hasMoreElements()) {
				// Each neighbor entry is counted, so a symmetric pair is counted twice; this is
				// only an upper bound for connEdges, which is trimmed below.
				countConnEdges++;
				Integer ck = keys.nextElement();
				contiguityGraph[ci].put(ck, new Double(distance.getDist(ci, ck)));
			}
		}
		
		int n = cells.length;
		connEdges = new BasicEdge[countConnEdges];
		int numConnEdges = 0;
		// Info objects are reset and regionalize() runs while holding the lock on the cells array.
		synchronized (cells) {
			GenericOrderableInstanceInfo pinfo = null;
			GenericOrderableInstance p = null;
			for (int i=0; i<n; i++) {
				// initialize a different tree for each point
				p = cells[i];
				// Each point starts in its own one-point chain, which findTopParent climbs from.
				p.setInfoObject(null);
				pinfo = new GenericOrderableInstanceInfo(p);
				pinfo.chain=new GenericChain(p);
				p.setInfoObject(pinfo);

				Enumeration<Integer> keys = contiguityGraph[cells[i].getId()].keys();
				while(keys.hasMoreElements()) {
					int k = (Integer)keys.nextElement().intValue();
					// Keeping only k>i stores each undirected pair once. k is compared with the
					// position i, and cells[k] is looked up by position, so positions and ids are
					// expected to coincide.
					if (k>i) {
						Object dist = contiguityGraph[cells[i].getId()].get(cells[k].getId()); 
						connEdges[numConnEdges++]=new BasicEdge(cells[i], cells[k], ((Double)dist).floatValue());
					}
				}
			}
			// Trim to the edges actually kept; a symmetric graph with 3 pairs counts 6 entries and
			// keeps 3.
			BasicEdge[] firstOrderEdges = new BasicEdge[numConnEdges];
			System.arraycopy(connEdges, 0, firstOrderEdges, 0, numConnEdges);
			connEdges = firstOrderEdges;
			if (debug)
				System.out.println("# connEdges = "+numConnEdges+"\n" +
									"Finished configuring distance matrix...start clustering...");
			// Runs only after connEdges and every point's chain are ready.
			regionalize();
		}
	}
	
	/**
	 * Regionalize the objects with a given dissimilarity matrix
	 * @param constraintGraphOriginal neighbor ids of each object
	 * @param dissimilarityMatrix dissimilarities between all the objects
	 * @param names names for the objects to cluster
	 * @param exMatrix
	 * @param flowMatrix 
	 */
	public void setDataByMatrix(Hashtable<Integer, Double>[]  constraintGraphOriginal, float[][] dissimilarityMatrix, 
								String[] names, double[][] exMatrix, double[][] flowMatrix) {
		int size = constraintGraphOriginal.length;
		this.contiguityGraphOriginal = constraintGraphOriginal;
		// In this variant object ids are the row positions 0..n-1 of the matrix.
		this.distance = new NonmetricDistance(dissimilarityMatrix);
		this.exMatrix = exMatrix;
		this.flowMatrix = flowMatrix;

		// weight each contiguity edge with the distance between its ends
		contiguityGraph = new Hashtable[size];
		int countConnEdges = 0;
		for (int i=0;i<size;i++) {
			contiguityGraph[i] = new Hashtable<Integer, Double>((int)(constraintGraphOriginal[i].size()*1.25f));
			Enumeration<Integer> keys = constraintGraphOriginal[i].keys();
			while (keys.hasMoreElements()) {
				countConnEdges++;
				int k = keys.nextElement().intValue();
				contiguityGraph[i].put(k, new Double(distance.getDist(i, k)));
			}
		}
		
		int n = constraintGraphOriginal.length;
		connEdges = new BasicEdge[countConnEdges];
		int numConnEdges = 0;
		synchronized (dissimilarityMatrix) {
			GenericOrderableInstanceInfo pinfo = null;
			GenericOrderableInstance p = null;
			// Cells are built with id equal to position, so the k>i test and cells[k] refer to the
			// same object.
			BasicCell[] cells = new BasicCell[n];
			for (int i=0;i<n;i++) {
				cells[i]= new BasicCell(i);
			}
			for (int i=0; i<n; i++) {
				// initialize a different tree for each point
				p = cells[i];
				p.setInfoObject(null);
				pinfo = new GenericOrderableInstanceInfo(p);
				pinfo.chain=new GenericChain(p);
				p.setInfoObject(pinfo);

				Enumeration<Integer> keys = contiguityGraph[cells[i].getId()].keys();
				while(keys.hasMoreElements()) {
					int k = (Integer)keys.nextElement().intValue();
					if (k>i) {
						connEdges[numConnEdges++]=new BasicEdge(cells[i], cells[k], dissimilarityMatrix);
					}
				}
			}
			BasicEdge[] firstOrderEdges = new BasicEdge[numConnEdges];
			System.arraycopy(connEdges, 0, firstOrderEdges, 0, numConnEdges);
			this.connEdges = firstOrderEdges;
			regionalize();
		}
	}

	/**
	 * The getters below return whatever this leaves in the fields; they stay null until it sets
	 * them.
	 */
	protected abstract void regionalize();
	/**
	 * Return the MST built on input data instances
	 * @return the MST built on input data instances
	 */
	public GenericEdge[] getTreeEdges() {
		return treeEdges;
	}

	/**
	 * Return the ordered data instances
	 * @return the ordered data instances
	 */
	public GenericOrderableInstance[] getOrderedPoints() {
		return orderedPoints;
	}

	/**
	 * Return the ordering result: reordered data id sequence
	 * @return the ordering result: reordered data id sequence
	 */
	public int[] getOrderingResult() {
		return orderings;
	}

	/**
	 * Return the encoding result: reordered sequence's edge weights
	 * @return the encoding result: reordered sequence's edge weights
	 */
	public double[] getEncodingResult() {
		return encodings;
	}
	
	/**
	 * Find the highest parent chain (root) 
	 * where this data instance belongs to
	 * @param p the data instance
	 * @return the highest parent chain (root)
	 */
	protected GenericChain findTopParent(GenericOrderableInstance p){
		return GenericChain.findTopParent(p);
	}
	

}
