/*
 * Fits a doubly constrained gravity model to an observed flow matrix, in which expected flow from
 * o to d is A_o*B_d*O_o*D_d*d_od^beta. It serves expectations and observed flow totals for units
 * and regions. setUnitShapes must run first: it builds a centroid distance matrix with an
 * estimated intra-unit distance on the diagonal, and setFlowData reads that matrix. setFlowData
 * copies the flows, totals each unit's off-diagonal outflow and inflow, and calls calibrateModel,
 * which fits beta by weighted least squares and then iterates the balance factors. Region methods
 * take unit ids with a start-inclusive, end-exclusive range.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.util.SystemOutput;

import flanagan.analysis.Regression;

import java.awt.Shape;
import java.awt.geom.Area;

public class ExpectationSI_GRAVITYdou implements ExpectationSI{
	private float[][] actualFlows;
	private double[][] distances;
	private double[] population;
	/**
	 * Balance factors A for origins and B for destinations, indexed by unit id and filled by
	 * calibrateModel.
	 */
	private double[] balanceA;
	private double[] balanceB;
	/**
	 * Per-unit totals of outgoing and incoming flow excluding self flow. These are O and D in the
	 * model.
	 */
	private double[] outFlowTotal;
	private double[] inFlowTotal;
	private double beta;
	
	private static float INITIALBALANCE=1000; // initial balance factor values
	private static int MAXLOOP=500; // maximum number of iterations for solving the balance factors
	
	public ExpectationSI_GRAVITYdou()
	{
		SystemOutput.println("Expectation Calculation:\n    ExpectationSI_GRAVITY_double {E=AiOiBjDj*power(Dij,Beta)}");
	}
	
	public void setUnitShapes(Shape[] shps) {
		// Distances are Euclidean between the centroids of the shapes converted to Area. They are
		// stored at float precision and mirrored, so the matrix is symmetric.
		int n=shps.length;
		Area[] shapesAsArea=new Area[n];
		for(int i=0;i<n;i++)
		{
			shapesAsArea[i]=new Area(shps[i]);
		}
		double[][] cen=MapUtil.getCentroids(shapesAsArea);
		this.distances = new double[cen.length][cen.length];
		for (int i = 0; i < this.distances.length; i++) {
			// intra-unit distance estimated from the bounding box of the unit shape
			double w=shps[i].getBounds().getWidth();
			double h=shps[i].getBounds().getHeight();
			// q is the squared half-diagonal of the bounding box and z is its mean half-side. For
			// example, w=4 and h=2 give q=5, z=1.5 and a diagonal of (0.25+1.5/20)*6 = 1.95.
			double q=Math.pow(w/2,2)+Math.pow(h/2,2);
			double z=(w+h)/4;
			this.distances[i][i] = (0.25D + (z / (4 * q))) * (w+h);	
			
	        for (int j = i + 1; j < this.distances.length; j++)
	        {
	        	this.distances[i][j]=(float)MathUtil.getEuclideanDistance(cen[i], cen[j]);
	            this.distances[j][i] =this.distances[i][j];
	          }
		}
	}
	
	/**
	 * Each check logs an error and returns before any field changes. The third check reads
	 * distances, so calling this before setUnitShapes throws a NullPointerException.
	 */
	public void setFlowData(float[][] flows, float[] population)
	{
		if(flows.length!=flows[0].length)
		{
			SystemOutput.error("The flow matrix is not a sqare matrix!!!");
			return;
		}
		if(flows.length!=population.length)
		{
			SystemOutput.error("The flow matrix and population array do not match!");
			return;
		}
		
		if(this.distances.length!=population.length)
		{
			SystemOutput.error("The unit shapes and population array do not match!");
			return;
		}
	
		
		int n=flows.length;
		this.actualFlows=new float[n][n];
		this.outFlowTotal=new double[n];
		this.inFlowTotal=new double[n];
		this.balanceA=new double[n];
		this.balanceB=new double[n];
		for(int i=0;i<n;i++)
		{
			System.arraycopy(flows[i], 0, this.actualFlows[i], 0, n);
			for(int j=0;j<n;j++)
			{
				// The diagonal stays in actualFlows, where calibrateModel uses it, but is left out
				// of the totals.
				if(i!=j)
				{
					outFlowTotal[i]+=actualFlows[i][j];
					inFlowTotal[j]+=actualFlows[i][j];
				}		
			}
		}
		
		this.population=new double[n];
		for(int i=0;i<population.length;i++)
		{
			this.population[i]=population[i];
		}
		// If no pair qualifies for fitting, calibrateModel returns before the balance loop.
		// balanceA and balanceB then stay at the zeros of the fresh arrays.
		calibrateModel();
	}
	
	/**
	 * use real values of flows to estimate the model beta, then solve the balance factors
	 */
	private boolean calibrateModel()
	{
		int n=this.actualFlows.length;

		
		// Sized for every unordered pair, the most that can qualify. Only the first nonZeroFlowCnt
		// slots get filled.
		double[] tempY=new double[n*(n-1)/2];
		double[] tempX=new double[n*(n-1)/2];
		double[] tempW=new double[n*(n-1)/2];
		int nonZeroFlowCnt=0;
		for(int i=0; i<n; i++)
		{
			for(int j=i+1; j<n; j++)
			{
				// Under the model form, T_ij*T_ji/(T_ii*T_jj) loses all balance factors and
				// totals, leaving distance terms raised to beta. The log of that ratio against the
				// matching log-distance combination therefore has slope beta. All four flows must
				// exceed 0 for the logs to exist.
				if(actualFlows[i][j]>0 && actualFlows[j][i]>0 && actualFlows[j][j]>0 && actualFlows[i][i]>0)
				{
					double temp=(actualFlows[i][j]*actualFlows[j][i])/(actualFlows[i][i]*actualFlows[j][j]);
					tempY[nonZeroFlowCnt]=Math.log(temp);
					tempX[nonZeroFlowCnt]=Math.log(distances[i][j])+Math.log(distances[j][i])-Math.log(distances[i][i])-Math.log(distances[j][j]);
				    // The weight is the inverse square root of the summed reciprocal flows, so
				    // pairs with large flows count more. For example, all four flows of 4 give
				    // 1^-0.5 = 1, and all of 1 give 4^-0.5 = 0.5.
				    tempW[nonZeroFlowCnt++]=Math.pow(1.0F/actualFlows[i][j]+1.0F/actualFlows[j][i]+1.0F/actualFlows[i][i]+1.0F/actualFlows[j][j],-0.5);
				}
			}
		}
		
		// Without such a pair there is nothing to fit beta to, as with self flows of 0.
		if(nonZeroFlowCnt==0)
		{
			SystemOutput.error("Beta cannot be fitted: no pair of units has flows both ways and both self flows above 0.");
			return false;
		}

		/* weighted least squares estimate of beta */
		double[] y=new double[nonZeroFlowCnt];
		double[] x=new double[nonZeroFlowCnt];
		double[] w=new double[nonZeroFlowCnt];
		System.arraycopy(tempY, 0, y, 0, nonZeroFlowCnt);
		System.arraycopy(tempX, 0, x, 0, nonZeroFlowCnt);
		System.arraycopy(tempW, 0, w, 0, nonZeroFlowCnt);
		Regression reg=new Regression(x,y,w);
		reg.linearGeneral();
		double[] est=reg.getBestEstimates();
		// The first best estimate is taken as beta, the coefficient on x.
		this.beta=est[0];	
		
		/**
		 * solve balance factors iteratively
		 */
		double[] lastA=new double[n];
		double[] lastB=new double[n];
		// A starts at 0 and B at INITIALBALANCE. A is computed from B first, so the starting A
		// only enters the first change measure.
		for(int i=0; i<n; i++)
		{
			lastB[i]=INITIALBALANCE;
			lastA[i]=0;
		}
		
		double maxDiffA=0, maxDiffB=0;
		double avgDiffA=0, avgDiffB=0, sumDiffA=0, sumDiffB=0;
		int k;
		int tempAid, tempBid;
		for(k=0; k<MAXLOOP; k++)
		{
			maxDiffA=0;
			maxDiffB=0;
			avgDiffA=0;
			avgDiffB=0;
			sumDiffA=0;
			sumDiffB=0;
			tempAid=0;
			tempBid=0;
			
			// A_i is the reciprocal of the sum over j≠i of B_j*D_j*d_ij^beta, using B from the
			// previous round.
			for(int i=0; i<n; i++)
			{
				float tempA=0;
				for(int j=0; j<n; j++)
				{
					if(i==j)
					{
						
					}
					else
					{
						tempA += lastB[j]*inFlowTotal[j]*Math.pow(distances[i][j], beta);
					}
				}
				
				balanceA[i]=1/tempA;
				sumDiffA+=Math.abs(lastA[i]-balanceA[i]);
				if(maxDiffA<Math.abs(lastA[i]-balanceA[i]))
				{
					maxDiffA=(float)Math.abs(lastA[i]-balanceA[i]);
					tempAid=i;
				}				
			}
			
			// B_i uses the A values just computed in this round, so A and B are updated
			// alternately within each round.
			for(int i=0; i<n; i++)
			{
				float tempB=0;
				for(int j=0; j<n; j++)
				{
					if(i==j)
					{
						
					}
					else
					{
						tempB += balanceA[j]*outFlowTotal[j]*Math.pow(distances[i][j], beta);
					}
				}
				
				balanceB[i]=1/tempB;
				sumDiffB+=Math.abs(lastB[i]-balanceB[i]);
				if(maxDiffB<Math.abs(lastB[i]-balanceB[i]))
				{
					maxDiffB=(float)Math.abs(lastB[i]-balanceB[i]);
					tempBid=i;
				}
			}
			
			avgDiffA=sumDiffA/n;
			avgDiffB=sumDiffB/n;
			
			// Stops once no factor changed by more than 1 in absolute terms. Otherwise the new
			// factors become the baseline for the next round, for at most MAXLOOP rounds.
			if(maxDiffA>1 || maxDiffB>1)
			{
				System.arraycopy(balanceA, 0, lastA, 0, n);
				System.arraycopy(balanceB, 0, lastB, 0, n);
			}
			else
			{
				break;
			}
		}
		
		
		// k equals MAXLOOP when the loop ran out without meeting the tolerance.
		System.out.println("iterations for solving balance factors: "+k);
		System.out.println("Maximum difference of factor A and B are: "+maxDiffA + " , "+maxDiffB);
		System.out.println("Average difference of factor A and B are: "+avgDiffA + " , "+avgDiffB);
		
		
		return true;
	}
	
	
	/**
	 * No matrix is built here. Expectations are computed per pair on demand by
	 * getBetweenUnitExpectation.
	 */
	public double[][] getExpectationMatrix() {
		return null;
	}
	
	
	public double getBetweenRegionExpectation(int[] region1, int start1, int end1,
			int[] region2, int start2, int end2) {
		double e=0;
		for(int i=start1;i<end1;i++)
		{
			for(int j=start2;j<end2;j++)
			{
				e+=getBetweenUnitExpectation(region1[i],region2[j]);
			}
		}
		return e;
	}
	
	/**
	 * Passing the same range twice covers every ordered pair inside the region. Pairs with o==d
	 * contribute 0.
	 */
	public double getWithinRegionExpectation(int[] region, int startInc, int endExcl) {
		return getBetweenRegionExpectation(region, startInc, endExcl, region, startInc, endExcl);
	}
	
	/**
	 * Needs setFlowData to have run, so the factors, totals and beta exist. Self pairs return 0.
	 */
	public double getBetweenUnitExpectation(int o, int d)
	{
		if (o==d)
			return 0;
		else
		{
			double e=balanceA[o]*balanceB[d]*outFlowTotal[o]*inFlowTotal[d]*Math.pow(distances[o][d], beta);
			return e;
		}
	}
	
	
	/**
	 * Sums only the observed flow from region A units to region B units. A unit in both ranges
	 * gives NaN.
	 */
	public double getBetweenRegionFlow(int[] regionA, int startA, int endA,
			int[] regionB, int startB, int endB) {
		double flow=0;
		for(int i=startA;i<endA;i++)
		{
			for(int j=startB;j<endB;j++)
			{
				if(regionA[i]==regionB[j])
				{
					SystemOutput.error("Regiona A and B share objects?!!");
					return Double.NaN;
				}
				flow+=getActualFlow(regionA[i],regionB[j]);
			}
		}
		return flow;
	}
	/**
	 * Unlike the totals, this includes each unit's self flow, because the diagonal is kept in
	 * actualFlows.
	 */
	public double getWithinRegionFlow(int[] region, int startInc, int endExcl) {
		double flow=0;
		for(int i=startInc;i<endExcl;i++)
		{
			for(int j=startInc;j<endExcl;j++)
			{
				flow+=getActualFlow(region[i],region[j]);
			}
		}
		return flow;
	}

	public float[][] getActualFlows()
	{
		return this.actualFlows;
	}
	
	public double getActualFlow(int unitA, int unitB) {
		return this.actualFlows[unitA][unitB];
	}
	
	//get the population array [index by unit picked id]
	public double[] getPopulation() {
		return this.population;
	}
	public double getPopulation(int unitID)
	{
		return this.population[unitID];
	}
	public double getRegionPopulation(int[] region, int start, int end) {
		double pop=0;
		for(int i=start;i<end;i++)
		{
			pop+=getPopulation(region[i]);
		}
		return pop;	
	}	

	@Override
	public double getExpectationWithRegion(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID,boolean useSubset) {
		return 0;
	}
	@Override
	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID, int regionID) {
		return 0;
	}
	@Override
	public void setFlowAndExpectation(int[] nodeIDs, int startIncA, int endExclA,
			int startIncB, int endExclB,boolean useSubset) {
	}
	@Override
	public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB,
			int[] lastmoveGlobalID, boolean useSubset) {
	}
	@Override
	public void processFlowMatrixSubset(int[] subsetGlobalIDs) {
		
	}
	@Override
	public double getWithinRegionExpectationFromSubset(int[] region,
			int startInc, int endExcl) {
		return 0;
	}
	@Override
	public double getBetweenRegionExpectationFromSubset(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		return 0;
	}
	@Override
	public double getExpectationWithRegionDirectional(int[] candidacy,
			int startInc, int endExcl, int candidateRegID, int regionID,
			boolean use_subset, boolean fromNodeToRegion) {
		return 0;
	}
	@Override
	public double getFlowWithRegionDirectional(int[] candidacy, int startInc,
			int endExcl, int candidateRegID, int regionID,
			boolean fromNodeToRegion) {
		return 0;
	}

	@Override
	public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl,
			int candidateRegID) {
		return 0;
	}
	@Override
	public double getBetweenUnitExpectationFromSubset(int a, int b) {
		return 0;
	}
	@Override
	public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs,boolean useSub) {
		return null;
	}
	@Override
	public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs) {
		return null;
	}
	/**
	 * The model is not symmetric, since A, B, O and D differ by unit. Both directions are
	 * therefore computed and averaged.
	 */
	@Override
	public double getBetweenRegionExpectationSymmetric(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		double ex1=getBetweenRegionExpectation(region1,start1, end1, region2,start2,end2);
		double ex2=getBetweenRegionExpectation(region2,start2, end2, region1,start1,end1);
		return (ex1+ex2)/2;
	}	
}
