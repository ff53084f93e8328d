/*
 * Fits one gravity model, expected flow = K * Po^r * Pd^u * d^v, to an origin-destination flow
 * matrix and answers region-level queries against it. setUnitShapes must run first, since
 * setFlowData reads the distance matrix it builds. setFlowData then copies flows and populations
 * and calls calibrateModel, which fits the exponents by least squares on logged values and fills
 * expectedFlows. The region methods sum cells of actualFlows or expectedFlows over index ranges of
 * a caller's node array, with the start inclusive and the end exclusive.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.util.SystemOutput;

import flanagan.analysis.Regression;

import java.awt.Shape;
import java.awt.geom.Area;

public class ExpectationSI_GRAVITYprim implements ExpectationSI {

	private float[][] actualFlows;
	private float[][] expectedFlows;
	private double[][] distances;
	private double[] population;
	private double propulsiveO;
	private double attractionD;
	private double distBeta;
	
	/**
	 * balanceFact holds ln K, the regression intercept; balanceFactAdj is exp(balanceFact) scaled
	 * by flowTotal/eTotal.
	 */
	private double balanceFact,balanceFactAdj;
	
	/**
	 * Sum of all off-diagonal observed flows, the total that the expected flows are rescaled to
	 * match.
	 */
	private double flowTotal;
	
	public ExpectationSI_GRAVITYprim(){
		SystemOutput.println("Expectation Calculation:\n    ExpectationSI_GRAVITY: {E=k*po^r*pd^u*d^v}");
	}
	/**
	 * Off the diagonal, distances run between polygon centroids; each diagonal cell instead gets a
	 * size-based value from the unit's bounding box, so self-pairs also have a distance.
	 */
	public void setUnitShapes(Shape[] shps) {
		int n = shps.length;
		Area[] shapesAsArea = new Area[n];
		for (int i=0; i<n; i++) shapesAsArea[i] = new Area(shps[i]);
		double [][] cen = MapUtil.getCentroids(shapesAsArea);
		
		distances = new double [cen.length][cen.length];
		for (int i=0; i<distances.length; i++) {
			// intra-unit distance estimated from the unit's bounding box
			double w = shps[i].getBounds().getWidth();
			double h = shps[i].getBounds().getHeight();
			double q = Math.pow(w / 2, 2) + Math.pow(h / 2, 2);
			double z = (w + h) / 4;
			// For a 4 by 2 box: q = 4 + 1 = 5 and z = 1.5, so the value is (0.25 + 1.5/20) * 6 =
			// 1.95.
			distances[i][i] = (0.25 + z / (4 * q)) * (w + h);
			for (int j=i+1; j<distances.length; j++){
				distances[i][j] = (float)MathUtil.getEuclideanDistance(cen[i], cen[j]); 
				distances[j][i] = distances[i][j]; 
			}
		}
	}

	/**
	 * Checks that flows is square and that it, population and the distance matrix share a size; on
	 * any mismatch it logs an error and returns with no model fitted. The distance check needs
	 * setUnitShapes to have run, otherwise distances is still null.
	 */
	public void setFlowData(float[][] flows, float [] population) {
		if(flows.length != flows[0].length){
			SystemOutput.error("The flow matrix is not a sqare matrix!!!");
			return;
		}
		if(flows.length != population.length){
			SystemOutput.error("The flow matrix and population array do not match!");
			return;			
		}
		if(distances.length != population.length){
			SystemOutput.error("The unit shapes and population array do not match!");
			return;				
		}
		int n = flows.length;
		actualFlows = new float[n][n];
		flowTotal = 0;
		for(int i=0; i<n; i++){
			System.arraycopy(flows[i], 0, actualFlows[i], 0, n);
			flowTotal+=MathUtil.getSum(flows[i]);
			// Self-flows are dropped from the total because expected flows are never computed on
			// the diagonal.
			flowTotal -=flows[i][i];
		}
		this.population = new double[n];
		for(int i=0; i<population.length; i++){
			this.population[i] = population[i];
		}
		calibrateModel();
	}
	
	/**
	 * Builds one regression row per ordered pair i != j with a positive flow: ln(flow) against
	 * ln(Po), ln(Pd) and ln(d). Zero flows are skipped because their log is undefined, and the
	 * populations and distances of kept pairs must be positive for their logs to exist.
	 */
	private boolean calibrateModel(){
		int n = actualFlows.length;
		double[] tempy = new double[n*n];
		double[][] tempx = new double[3][n*n];
		
		int nonZeroFlowCnt = 0;
		for(int i=0; i<n;i++){
			for(int j=0; j<n; j++){
				if(actualFlows[i][j]>0 && i!=j){
					tempy[nonZeroFlowCnt] = Math.log(actualFlows[i][j]);
					tempx[0][nonZeroFlowCnt] = Math.log(population[i]);
					tempx[1][nonZeroFlowCnt] = Math.log(population[j]);
					tempx[2][nonZeroFlowCnt++] = Math.log(distances[i][j]);				
				}
			}
		}
		// Rows were filled into n*n buffers; these copies trim them to the count actually kept.
		double[] y = new double[nonZeroFlowCnt];
		double[][] x = new double[3][nonZeroFlowCnt];
		System.arraycopy(tempy, 0, y, 0, nonZeroFlowCnt);
		System.arraycopy(tempx[0], 0, x[0], 0, nonZeroFlowCnt);
		System.arraycopy(tempx[1], 0, x[1], 0, nonZeroFlowCnt);
		System.arraycopy(tempx[2], 0, x[2], 0, nonZeroFlowCnt);
		
		Regression reg = new Regression(x, y);
		reg.linear();
		// Estimates come back intercept first, then one coefficient per x row in order, so est[0]
		// is ln K and est[1..3] are r, u and v.
		double[] est = reg.getBestEstimates();
		
		balanceFact = est[0];
		propulsiveO = est[1];
		attractionD = est[2];
		distBeta = est[3];
						
		expectedFlows = new float[n][n];
		double maxdist = Integer.MIN_VALUE, mindist = Integer.MAX_VALUE;
		double eTotal = 0, e = 0;
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				// Diagonal cells stay 0 in expectedFlows.
				if(i==j)continue;
				e = Math.exp(balanceFact) * Math.pow(population[i], propulsiveO) * Math.pow(population[j], attractionD) * Math.pow(distances[i][j], distBeta);
				eTotal+=e;
				expectedFlows[i][j] = (float)e;
				
				if(distances[i][j] > maxdist)maxdist = distances[i][j]; 
				if(distances[i][j] < mindist)mindist = distances[i][j]; 
				
				if(e<0)
					System.out.println("warning: the estimate flow is negative: (i,"+j+")  "+ e);
			}
		}
		
		// If the fitted flows sum to eTotal = 200 and flowTotal = 100, K is reported as half of
		// exp(balanceFact), and the loop below halves every stored expected cell by the same
		// ratio.
		balanceFactAdj = Math.exp(balanceFact) * flowTotal/eTotal;
		SystemOutput.println("exp total = "+eTotal);
		SystemOutput.println("flow total = "+flowTotal);
		SystemOutput.println("original K = "+ Math.exp(balanceFact));
		SystemOutput.println("adjusted K = "+ balanceFactAdj);
		SystemOutput.println("origin pop factor = "+propulsiveO);
		SystemOutput.println("destination pop f = "+attractionD);
		SystemOutput.println("distance friction = "+distBeta);
		SystemOutput.println("maxdist = "+maxdist+"\tmindist = "+mindist);
		
		// rescale so that the expected flows sum to the observed total
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				if(i==j)continue;
				expectedFlows[i][j] =(float)( expectedFlows[i][j] * flowTotal/eTotal);
			}
		}
		
		return true;
	}
	public double[][] getExpectationMatrix() {
		return null;
	}
	/**
	 * Sums expectedFlows[region1[a]][region2[b]] over a in [start1, end1) and b in [start2, end2).
	 * The order of the regions matters, since the origin and destination exponents differ.
	 */
	public double getBetweenRegionExpectation(int[] region1, int start1, int end1,int[] region2, int start2, int end2) {
		double expectation = 0;
		for (int a=start1; a<end1; a++) {
			for (int b=start2; b<end2; b++) {
				expectation += expectedFlows[region1[a]][region2[b]];
			}
		}
		return expectation;
	}
	/**
	 * Both ranges are the same, so self-pairs are visited but add nothing, because their expected
	 * cells are 0.
	 */
	public double getWithinRegionExpectation(int[] region, int startInc, int endExcl) {
		return getBetweenRegionExpectation(region, startInc, endExcl, region, startInc, endExcl);
	}
	public double getBetweenUnitExpectation(int origin, int destination) {
		return expectedFlows[origin][destination];
	}
	public double getBetweenRegionFlow(int[] regionA, int startA, int endA,int[] regionB, int startB, int endB) {
		double flow = 0;
		for (int a=startA; a<endA; a++) {
			for (int b=startB; b<endB; b++) {
				flow += actualFlows[regionA[a]][regionB[b]];
			}
		}
		return flow;
	}
	/**
	 * Unlike the expectation, this includes each unit's diagonal self-flow.
	 */
	public double getWithinRegionFlow(int[] region, int startInc, int endExcl) {
		double flow = 0;
		for (int a=startInc; a<endExcl; a++) {
			for (int b=startInc; b<endExcl; b++) {
				flow += getActualFlow(region[a], region[b]);
			}
		}
		return flow;
	}
	public float[][] getActualFlows() {
		return actualFlows;
	}
	public double getActualFlow(int unitA, int unitB) {
		return actualFlows[unitA][unitB];
	}
	public double[] getPopulation() {
		return population;
	}
	public double getPopulation(int unitID) {
		return population[unitID];
	}
	/**
	 * Adds the populations of region[start] through region[end - 1].
	 */
	public double getRegionPopulation(int[] region, int start, int end) {
		double pop = 0;
		for (int a=start; a<end; a++) {
			pop += getPopulation(region[a]);
		}
		return pop;
	}
	
	public double getExpectationWithRegion(int[] candidacy, int startInc,int endExcl, int candidateRegID, int regionID,boolean useSubset) {
		return 0;
	}
	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,int candidateRegID, int regionID) {
		return 0;
	}
	public void setFlowAndExpectation(int[] nodeIDs, int startIncA, int endExclA,int startIncB, int endExclB, boolean useSubset) {
		
	}
	public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB,int[] lastmoveGlobalID, boolean useSubset) {
		
	}
	public void processFlowMatrixSubset(int[] subsetGlobalIDs) {
		
	}
	public double getBetweenRegionExpectationFromSubset(int[] region1,int start1, int end1, int[] region2, int start2, int end2) {
		return 0;
	}
	public double getWithinRegionExpectationFromSubset(int[] region,int startInc, int endExcl) {
		return 0;
	}
	public double getExpectationWithRegionDirectional(int[] candidacy,int startInc, int endExcl, int candidateRegID, int regionID,boolean use_subset, boolean fromNodeToRegion) {
		return 0;
	}
	public double getFlowWithRegionDirectional(int[] candidacy, int startInc,int endExcl, int candidateRegID, int regionID, boolean fromNodeToRegion) {
		return 0;
	}
	public double getFlowWithRegion(int[] nodes, int start, int length,int unit) {
		return 0;
	}
	public double getBetweenUnitExpectationFromSubset(int origin,int destination) {
		return 0;
	}
	public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs,boolean useSub) {
		return null;
	}
	public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs) {
		return null;
	}
	/**
	 * Averages the two directional sums, so swapping the regions gives the same result.
	 */
	public double getBetweenRegionExpectationSymmetric(int[] region1,int start1, int end1, int[] region2, int start2, int end2) {
		double ex1 = getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
		double ex2 = getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
		return (ex1+ex2)/2;
	}
	
}
