/*
 * Fits a separate gravity model for each origin, expected flow = K * Pd^a * d^b, so attraction and
 * distance decay can differ from one origin to the next. setUnitShapes builds the distance matrix
 * that setFlowData checks and calibrateModel reads. setFlowData copies flows, populations and
 * per-origin outflow totals, then calibrates. No expected matrix is stored:
 * getBetweenUnitExpectation evaluates the origin's fitted formula on each call, and the region
 * sums build on it, with inclusive starts and exclusive ends.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.util.SystemOutput;

import flanagan.analysis.Regression;

import java.awt.Shape;
import java.awt.geom.Area;

public class ExpectationSI_GRAVITYsin implements ExpectationSI {
	private float[][] actualFlows;
	private double[][] distances;
	private double[] population;

	//per origin: E=K*P2^a*D^b -> ln(E)=ln(K)+a*ln(P2)+b*ln(D)
	private double[] attraction;
	private double[] distBeta;
	/**
	 * balanceFact holds each origin's fitted ln K; balanceFactCor is the rescaled K used for
	 * predictions, and stays 0 for origins that were not fitted.
	 */
	private double[] balanceFact,balanceFactCor;
	/**
	 * Row sums of observed flows with the diagonal left out.
	 */
	private double[] outFlowTotal;
	
	public ExpectationSI_GRAVITYsin(){
		SystemOutput.println("Expectation Calculation:\n    ExpectationSI_GRAVITY_Single {E=BlanceFactor * power(P2, attraction) * power (Dist,distanceBeta)");
	}
		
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
			// For a 2 by 2 box: q = 2 and z = 1, giving (0.25 + 1/8) * 4 = 1.5.
			distances[i][i] = (0.25 + z / (4 * q)) * (w + h);
			for (int j=i+1; j<distances.length; j++){
				distances[i][j] = (float)MathUtil.getEuclideanDistance(cen[i], cen[j]); 
				distances[j][i] = distances[i][j]; 
			}
		}

	}

	public void setFlowData(float[][] flows, float [] population) {
		if(flows.length != flows[0].length){
			SystemOutput.error("The flow matrix is not a sqare matrix!!!");
			return;
		}
		if(flows.length != population.length){
			SystemOutput.error("The flow matrix and population array do not match!");
			return;			
		}
		// Reads distances, so setUnitShapes must already have run.
		if(distances.length != population.length){
			SystemOutput.error("The unit shapes and population array do not match!");
			return;				
		}

		int n = flows.length;
		actualFlows = new float[n][n];
		outFlowTotal = new double[n];
		balanceFact = new double [n];
		balanceFactCor = new double [n];
		attraction = new double[n];
		distBeta = new double[n];
		
		for(int i=0; i<n; i++){
			System.arraycopy(flows[i], 0, actualFlows[i], 0, n);
			for(int j=0; j<n; j++){
				// Self-flows are left out of each origin's total to match predictions, which are 0
				// on the diagonal.
				if(i==j)continue;
				outFlowTotal[i] += actualFlows[i][j];
			}
		}

		this.population = new double[n];
		for(int i=0; i<population.length; i++){
			this.population[i] = population[i];
		}
		
		calibrateModel();
	}
	
	/**
	 * Runs one regression per origin f over its destinations with positive flow, regressing
	 * ln(flow) on ln(destination population) and ln(distance). Zero flows are skipped since their
	 * log is undefined.
	 */
	private boolean calibrateModel(){
		double[] y;
		double[][] x;
		int n = actualFlows.length;
		
		int [] tempID;
		for(int f=0; f<n;f++){
			tempID = new int[n];
			int nonZeroFlowCnt = 0;
			for(int j=0; j<n; j++){
				if(actualFlows[f][j]>0 && f!=j){
					tempID[nonZeroFlowCnt++] = j;			
				}
			}
			// Three parameters are fitted, the intercept and two exponents, so fewer than three
			// points cannot determine them. Such an origin keeps K = 0 and exponents 0, so its
			// predictions come out 0 * 1 * 1 = 0.
			if(nonZeroFlowCnt < 3){
				continue;
			}
			y = new double[nonZeroFlowCnt];
			x = new double[2][nonZeroFlowCnt];
			
			for(int j=0; j<nonZeroFlowCnt; j++){
					y[j] = Math.log(actualFlows[f][tempID[j]]);
					x[0][j] = Math.log(population[tempID[j]]);
					x[1][j] = Math.log(distances[f][tempID[j]]);				
			}

			Regression reg = new Regression(x, y);
			reg.linear();
			// est[0] is the intercept ln K, est[1] the destination-population exponent and est[2]
			// the distance exponent.
			double[] est = reg.getBestEstimates();
			
			balanceFact[f] = est[0];
			attraction[f] = est[1];
			distBeta[f] = est[2];	

			double[] e  = new double[nonZeroFlowCnt];
			double eTotal=0.0;
			for (int j=0; j<nonZeroFlowCnt; j++){
				e[j] = Math.exp(balanceFact[f]) * Math.pow(population[tempID[j]], attraction[f]) * Math.pow(distances[f][tempID[j]], distBeta[f]);
				eTotal+=e[j];
			}
			// Scales K so that predictions summed over the fitted destinations equal the origin's
			// outflow: with exp(ln K) = 5, outflow 300 and eTotal 150, K becomes 10. Destinations
			// with zero observed flow still receive predictions, so a sum over all destinations
			// can exceed the outflow.
			balanceFactCor[f] = eTotal > 0 ? Math.exp(balanceFact[f]) * outFlowTotal[f]/eTotal : 0;
		}
		return true;
	}
	
	public double[][] getExpectationMatrix() {
		return null;
	}
	
	public double getBetweenRegionExpectation(int[] region1, int start1, int end1,int[] region2, int start2, int end2) {
		double expectation = 0;
		for (int a=start1; a<end1; a++) {
			for (int b=start2; b<end2; b++) {
				expectation += getBetweenUnitExpectation(region1[a], region2[b]);
			}
		}
		return expectation;
	}
	
	public double getWithinRegionExpectation(int[] region, int startInc, int endExcl) {
		return getBetweenRegionExpectation(region, startInc, endExcl, region, startInc, endExcl);
	}
	
	/**
	 * Self-pairs return 0. Any other pair uses the origin's own exponents, so E(i,j) and E(j,i)
	 * generally differ.
	 */
	public double getBetweenUnitExpectation(int origin, int destination) {
		if(origin==destination)return 0;
		double e = balanceFactCor[origin] * Math.pow(population[destination], attraction[origin]) * Math.pow(distances[origin][destination], distBeta[origin]);
		return e;
	}
	
	/**
	 * As soon as the two ranges contain the same unit, it logs an error and returns NaN, because
	 * this sum expects disjoint regions.
	 */
	public double getBetweenRegionFlow(int[] regionA, int startA, int endA,int[] regionB, int startB, int endB) {
		double flow = 0;
		for (int a=startA; a<endA; a++) {
			for (int b=startB; b<endB; b++) {
				if(regionA[a]==regionB[b]){
					SystemOutput.error("Regiona A and B share objects?!!");
					return Double.NaN;
				}
				flow += getActualFlow(regionA[a], regionB[b]);
			}
		}
		return flow;
	}
	
	/**
	 * Includes diagonal self-flows, while the within-region expectation gets 0 for those pairs.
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
	 * Averages both directional sums, so the result does not depend on which region is passed
	 * first.
	 */
	public double getBetweenRegionExpectationSymmetric(int[] region1,int start1, int end1, int[] region2, int start2, int end2) {
		double ex1 = getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
		double ex2 = getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
		return (ex1+ex2)/2;
	}
	
}
