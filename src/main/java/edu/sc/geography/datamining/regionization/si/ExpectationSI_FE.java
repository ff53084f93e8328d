/*
 * Scores flows between spatial units by flow efficiency, the net flow divided by the gross flow
 * and multiplied by adjustScale, so results lie between -1000 and 1000. setFlowData copies the
 * flow matrix with its diagonal zeroed, copies the population array, and then fills a pairwise
 * efficiency matrix that getBetweenUnitExpectation reads. Region methods take an array of unit ids
 * with a start-inclusive, end-exclusive range. They recompute efficiency from the raw flows rather
 * than from that matrix.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;

public class ExpectationSI_FE implements ExpectationSI{
	
	/**
	 * Pairwise efficiencies from calculateExpectationMatrix. Entry [i][k] is positive when i sends
	 * more to k than k sends to i.
	 */
	private double[][] expectedFlows;
	private float[][] actualFlows;
	private double[] population;
	/**
	 * Multiplier that maps the ratio range -1..1 onto -1000..1000.
	 */
	private double adjustScale=1000;
	
	public ExpectationSI_FE()
	{
		SystemOutput.println("Flow Efficiency Calculation:\n    FE=(Fin-Fout)/(Fin+Fout}");
	}
	public String toString()
	{
		return "MFlow Efficiency:\n    FE=(Fin-Fout)/(Fin+Fout)";
	}
	
	/**
	 * Each check logs an error and returns before any field is replaced. The row copy keeps the
	 * zeroing of the diagonal out of the caller's matrix. calculateExpectationMatrix runs last
	 * because it reads the new actualFlows.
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
		
		int n=flows.length;
		this.actualFlows=new float[n][n];
		for(int i=0;i<n;i++)
		{
			System.arraycopy(flows[i], 0, this.actualFlows[i], 0, n);
			// Self flows are removed, so flow sums and efficiencies count only exchanges between
			// distinct units.
			this.actualFlows[i][i]=0;//erase diagonal values
		}
		
		this.population=new double[n];
		for(int i=0;i<population.length;i++)
		{
			this.population[i]=population[i];
		}
		calculateExpectationMatrix();
	}
	
	public double[][] getExpectationMatrix()
	{
		return this.expectedFlows;
	}
	
	/**
	 * Net flow is region1-to-region2 minus the reverse, summed over every unit pair and divided by
	 * the gross flow both ways. For example, 30 out and 10 back give 1000*20/40 = 500. A unit
	 * listed in both ranges gives NaN.
	 */
	public double getBetweenRegionExpectation(int[] region1, int start1, int end1,
			int[] region2, int start2, int end2) {
		double fe=0;
		double fSum=0;
		double fNet=0;
		double temp;
		for(int i=start1;i<end1;i++)
		{
			for(int j=start2;j<end2;j++)
			{
				if(region1[i]==region2[j])
				{
					SystemOutput.error("Regiona A and B share objects?!!");
					return Double.NaN;
				}
				temp=getActualFlow(region1[i],region2[j])-getActualFlow(region2[j],region1[i]);
				fNet+=temp;
				fSum+=getActualFlow(region1[i],region2[j]);
				fSum+=getActualFlow(region2[j],region1[i]);
			}
		}
		if(fSum==0)
			fe=0;//it could be 0 when two regions are not connected at all
		else
			fe=adjustScale*fNet/fSum;
		return fe;
	}
	
	/**
	 * Each unordered pair is visited once, since j starts at i+1, and its net flow is made
	 * absolute before summing. For example, pairs with flows 30/10 and 0/20 give fNet 40 and fSum
	 * 60, so the result is about 666.7. Results lie in 0..1000.
	 */
	public double getWithinRegionExpectation(int[] region, int startInc, int endExcl) {
		double fe=0;
		double fSum=0;
		double fNet=0;
		double temp;
		for(int i=startInc;i<endExcl;i++)
		{
			for(int j=i+1;j<endExcl;j++)
			{
				temp=getActualFlow(region[i],region[j])-getActualFlow(region[j],region[i]);
				if(temp<0)//if need sum all fe within regions, use abs, otherwise, opposite flows will cancel out
					temp=temp*(-1);

				fNet+=temp;
				fSum+=getActualFlow(region[i],region[j]);
				fSum+=getActualFlow(region[j],region[i]);
			}
		}
		if(fSum==0)
			fe=0;//it could be 0 when two regions are not connected at all
		else
			fe=adjustScale*fNet/fSum;
		return fe;
	}
	
	/**
	 * get flow efficiency between units as it is calculated and stored in expectedFlows
	 */
	public double getBetweenUnitExpectation(int a, int b)
	{
		// Reads the precomputed matrix, so swapping a and b flips the sign.
		return this.expectedFlows[a][b];
	}
	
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
	 * Counts both directions of each pair. The zeroed diagonal adds nothing.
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
	
	/**
	 * get the population array [index by unit picked id]
	 */
	public double[] getPopulation() {
		return this.population;
	}
	public double getPopulation(int unitID)
	{
		return this.population[unitID];
	}
	/**
	 * Sums the population of the units at region[start] through region[end-1].
	 */
	public double getRegionPopulation(int[] region, int start, int end) {
		double pop=0;
		for(int i=start;i<end;i++)
		{
			pop+=getPopulation(region[i]);
		}
		return pop;	
	}
	
	
	/**
	 * precalculating flow efficiencies between unit pairs
	 *
	 */
	private void calculateExpectationMatrix()
	{
		// Only pairs with k > i are computed, and the mirrored cell gets the negated value. Pairs
		// with no flow either way keep the 0 of the fresh array.
		int n=this.actualFlows.length;
		this.expectedFlows=new double[n][n];
		for(int i=0;i<n;i++)
		{
			for(int k=i+1;k<n;k++)
			{
				double diff=getActualFlow(i,k)-getActualFlow(k,i);
				double sum=getActualFlow(i,k)+getActualFlow(k,i);
				if(sum==0)
				{
					this.expectedFlows[i][k]=0;
					this.expectedFlows[k][k]=0;
				}
				else
				{
					this.expectedFlows[i][k]=adjustScale*diff/sum;
					this.expectedFlows[k][i]=-this.expectedFlows[i][k];
				}
			}
		}
	}

	public void setUnitShapes(Shape[] shps) {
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
			int[] lastmoveGlobalID,boolean useSubset) {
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
	 * Drops the direction of the imbalance and halves it. For example, a between-region efficiency
	 * of -500 yields 250.
	 */
	@Override
	public double getBetweenRegionExpectationSymmetric(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		double ex1=getBetweenRegionExpectation(region1,start1, end1, region2,start2,end2);

		return Math.abs(ex1)/2;
	}	
}
