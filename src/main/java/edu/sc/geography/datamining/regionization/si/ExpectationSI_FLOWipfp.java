/*
 * Computes a gravity-model expectation of flow between every pair of spatial units and adjusts it
 * with IPFP, then serves flow and expectation sums for units and regions to a region-building
 * measure. setFlowData must run first: it copies the flows, derives the row and column marginals,
 * fills the expectation matrix and sizes the per-unit accumulators. processFlowMatrixSubset can
 * later recompute the expectation for a subset of units in place, in the same matrix.
 * setFlowAndExpectation builds per-unit totals against two regions, numbered 0 and 1, and
 * updateFlowAndExpectation shifts them when units move, so the getFlowWithRegion and
 * getExpectationWithRegion queries can read them quickly.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.IPFP;
import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;
import java.util.Arrays;

/**
 * This is the flow-data-based Expectation measure for Spatial Interaction in a two-dimensional space. 
 * This class applies the gravity model {Eab=fa*fb/F} for the Expectation measure, then
 * adjusts the expectation matrix with the IPFP algorithm (or RAS algorithm). <br>
 * Applying IPFP to fill the individual Flow cells make this class computationally more expensive than others.
 * @see edu.sc.geography.datamining.regionization.si.ExpectationSI
 *
 */
public class ExpectationSI_FLOWipfp implements ExpectationSI {
	/**
	 * Copy of the input flows with the diagonal set to zero, indexed [origin][destination].
	 */
	private float[][] actualFlows;
	/**
	 * Outgoing total per unit (row sum of actualFlows); processFlowMatrixSubset overwrites the
	 * entries of subset units with sums taken over the subset alone.
	 */
	private float [] marginalFlowsRow;
	/**
	 * Incoming total per unit (column sum of actualFlows), updated the same way as
	 * marginalFlowsRow.
	 */
	private float [] marginalFlowsCol;
	/**
	 * Population per unit as doubles; every entry is zero when no population array was given.
	 */
	private double [] population;
	
	/**
	 * Expected flow per ordered pair, diagonal zero; both the full and the subset lookups read
	 * this one array, so a subset recompute changes what every lookup returns for those cells.
	 */
	private float[][] fullExpectationMatrix;	//pre-calculate
	
	//keeps track of flow and expectation between each entity and a region
	private double [][] flowRegion;	//index 0 for region id 0; 1 for region 1;
	/**
	 * Per unit, the second index is region 0 or 1: flow sent from the unit to members of that
	 * region.
	 */
	private double [][] flowRegion_ToRegion;	//keeps outgoing flow from each entity
	/**
	 * Per unit and region: flow received by the unit from members of that region.
	 */
	private double [][] flowRegion_FromRegion;	//keeps incoming flow 
	
	/**
	 * Expectation per unit and region in both directions, kept in step with flowRegion.
	 */
	private double [][] expectationRegion;
	/**
	 * Expectation from the unit to the region, matching flowRegion_ToRegion.
	 */
	private double [][] expectationRegion_ToRegion;
	/**
	 * Expectation into the unit from the region, matching flowRegion_FromRegion.
	 */
	private double [][] expectationRegion_FromRegion;
	
	/**
	 * Result of the first IPFP run; processFlowMatrixSubset only re-runs IPFP when it is true.
	 */
	boolean IPFPable=false;
	/**
	 * Announces the expectation model in use; no data is set up until setFlowData.
	 */
	public ExpectationSI_FLOWipfp()
	{
		SystemOutput.println("Expectation Calculation:\n    ExpectationSI_FLOWipfp" +
				" {Eab=(fa*fb)/F}, then IPFP adjusted");
	}
	
	@Override
	public void setFlowData(float[][] flows, float[] population) {
		// Flows must be square, and population, if given, must have one entry per unit; on
		// mismatch the method returns and leaves all state as it was.
		if(flows.length!=flows[0].length)
		{
			SystemOutput.error("Flow matrix is not a square matrix!!!");
			return;
		}else if(population!=null && flows.length!=population.length)
		{
			SystemOutput.error("Flow matrix and pop array do not match!");
			return;
		}
		int n=flows.length;
		
		this.actualFlows=new float[n][n];
		this.marginalFlowsRow=new float[n];
		this.marginalFlowsCol=new float[n];
		
		for(int i=0;i<n;i++)
		{
			// Row-by-row copy so the caller's array is left untouched by the diagonal reset below.
			System.arraycopy(flows[i], 0, this.actualFlows[i], 0, n);
		}
		//check flows
		double totalflow=0;
		double flow=0;
		for(int i=0;i<n;i++)
		{
			// Zeroed before the inner loop, so self-flow is left out of the marginals and the
			// total as well.
			this.actualFlows[i][i]=0;	//flow within itself is not a concern
			for(int k=0;k<n;k++)
			{
				flow=actualFlows[i][k];
				// A negative flow is only reported; it is still added to the marginals and the
				// total.
				if(flow<0)
				{
					System.err.println("flow["+i+"]["+k+"]<0: "+flow);
				}
				this.marginalFlowsRow[i]+=flow;
				this.marginalFlowsCol[k]+=flow;
				totalflow+=flow;
			}
		}
		// With zero total the gravity division would be by zero, so the method stops here, before
		// population, the region accumulators and the expectation matrix are allocated.
		if(totalflow==0)
		{
			System.err.println("ERROR: total flow is 0. ");
			return ;
		}
		this.population=new double[n];
		if(population!=null)
		{
			for(int i=0;i<population.length;i++)
			{
				this.population[i]=population[i];
			}
		}
		this.flowRegion=new double[n][2];
		this.expectationRegion=new double[n][2];
		this.expectationRegion_ToRegion=new double[n][2];
		this.expectationRegion_FromRegion=new double[n][2];
		
		this.flowRegion_ToRegion=new double[n][2];
		this.flowRegion_FromRegion=new double[n][2];
		
		// Gravity model: E[i][j] = row[i] * col[j] / total; for example row 100, col 50 and total
		// 1000 give an expectation of 5.
		this.fullExpectationMatrix=new float[n][n];
		for(int i=0;i<n;i++)
		{
			for(int j=0;j<n;j++)
			{
				//standard gravity model equation
				this.fullExpectationMatrix[i][j]=(float) (marginalFlowsRow[i]*marginalFlowsCol[j]/totalflow);
			}
			// Self-expectation is zeroed to match the zeroed self-flow.
			this.fullExpectationMatrix[i][i]=0;
		}
		
		//IPFP adjustment
		System.out.println("start IPFP standardization....");
		// Scales the expectation matrix so its row and column sums move toward the observed
		// marginals; the returned flag decides whether subset recomputes also use IPFP.
		this.IPFPable=IPFP.standardizeMatrix(null, this.fullExpectationMatrix,this.marginalFlowsRow, this.marginalFlowsCol, 0.2f);
		if(IPFPable)
			System.out.println("start IPFP standardization....finished. ");
		else
			System.out.println("IPFP standardization cannot converge. ");
	}
	
	@Override
	public double getBetweenUnitExpectation(int a, int b) {
		// Reads the precomputed matrix, so the answer reflects any subset recompute done since
		// setFlowData.
		return this.fullExpectationMatrix[a][b];
	}

	@Override
	public double[][] getBetweenUnitExpectationMatrix(int [] nodeIDs,boolean useSub) 
	{
		int n=nodeIDs.length;
		double [][] exMatrix=new double[n][n];
		if(!useSub)
		{
			for(int i=0;i<n;i++)
			{
				for(int j=0;j<n;j++)
				{
					exMatrix[i][j]=this.fullExpectationMatrix[nodeIDs[i]][nodeIDs[j]];
				}
			}
			return exMatrix;
		}
		
		//use subset process
		for(int i=0;i<n;i++)
		{
			for(int j=0;j<n;j++)
			{
				exMatrix[i][j]=this.getBetweenUnitExpectationFromSubset(nodeIDs[i], nodeIDs[j]);
			}
		}
		return exMatrix;
	}
	
	@Override
	public double[][] getBetweenUnitFlowMatrix(int [] nodeIDs) 
	{
		int n=nodeIDs.length;
		double [][] flowMatrix=new double[n][n];
		for(int i=0;i<n;i++)
		{
			for(int j=0;j<n;j++)
			{
				flowMatrix[i][j]=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}
		}
		return flowMatrix;
	}
	
	@Override
	public double getBetweenRegionExpectation(int [] regionA,int startIncA,int endExclA,
			int [] regionB,int startIncB,int endExclB)
	{
		double ex=0;
		for(int a=startIncA;a<endExclA;a++)
		{
			for(int b=startIncB;b<endExclB;b++)
			{
				ex+=this.fullExpectationMatrix[regionA[a]][regionB[b]];
			}
		}
		return ex;
	}
	
	@Override
	public double getWithinRegionExpectation(int [] region,int startInc,int endExcl)
	{
		double ex=0;
		for(int a=startInc;a<endExcl;a++)
		{	
			for(int b=startInc;b<endExcl;b++)
			{
				ex+=this.fullExpectationMatrix[region[a]][region[b]];
			}
		}
		return ex;
	}
	
	@Override
	public double getBetweenRegionFlow(int [] regionA,int startIncA,int endExclA,
			int [] regionB,int startIncB,int endExclB)
	{
		double flow=0;
		for(int a=startIncA;a<endExclA;a++)
		{
			for(int b=startIncB;b<endExclB;b++)
			{
				flow+=this.actualFlows[regionA[a]][regionB[b]];
			}
		}
		return flow;
	}
	
	@Override
	public double getWithinRegionFlow(int [] region,int startInc,int endExcl)
	{
		double flow=0;
		for(int a=startInc;a<endExcl;a++)
		{	
			for(int b=startInc;b<endExcl;b++)
			{
				flow+=this.actualFlows[region[a]][region[b]];
			}
		}
		return flow;
	}
	
	@Override
	public float[][] getActualFlows() {
		return this.actualFlows;
	}
	
	@Override
	public double getActualFlow(int unitA,int unitB)
	{
		return this.actualFlows[unitA][unitB];
	}

	@Override
	public double[] getPopulation() {
		return this.population;
	}

	@Override
	public double getPopulation(int unitID) {
		return this.population[unitID];
	}
	
	@Override
	public double getRegionPopulation(int [] region,int start,int end)
	{
		return Double.NaN;
	}

	@Override
	public void setUnitShapes(Shape[] shps) {
		;	//stub method, independent with the geographic location of units
	}


	@Override
	public String toString() {
		return "ExpectationSI_FLOWipfp";
	}

	@Override
	public void processFlowMatrixSubset(int[] subsetGlobalIDs) 
	{
		if(subsetGlobalIDs.length==this.fullExpectationMatrix.length)
		{
			return;
		}
		
		int [] ids=subsetGlobalIDs;
		
		//clean up previous marginal values
		for(int i=0;i<ids.length;i++)
		{
			// Only the subset's own marginals are cleared; units outside the subset keep their
			// earlier values.
			this.marginalFlowsRow[ids[i]]=0;		//reset before recomputing for the submatrix
			this.marginalFlowsCol[ids[i]]=0;
		}
		
		//calculate marginal values for the submatrix
		//calculate total flow
		double totalflow=0;
		double val=0;
		for(int i=0;i<ids.length;i++)
		{
			for(int j=0;j<ids.length;j++)
			{
				// Skips i == j so a unit's self-flow stays out of its subset marginals.
				if(i==j)
					continue;
				
				val=this.actualFlows[ids[i]][ids[j]];
				this.marginalFlowsRow[ids[i]]+=val;
				this.marginalFlowsCol[ids[j]]+=val;
				totalflow+=val;
			}
		}
		if(totalflow==0)
			System.err.println("Warning: the total flow of this submatrix is 0. ");
		//Expectation
		for(int i=0;i<ids.length;i++)
		{
			for(int j=0;j<ids.length;j++)
			{
				// A subset with zero flow gets an all-zero expectation block instead of a division
				// by zero.
				if(i!=j && totalflow!=0)
					this.fullExpectationMatrix[ids[i]][ids[j]]=(float) (marginalFlowsRow[ids[i]]*marginalFlowsCol[ids[j]]/totalflow);
				else
					this.fullExpectationMatrix[ids[i]][ids[j]]=0;
			}
		}
		
		//IPFP adjustment
		if(IPFPable)
			IPFP.standardizeMatrix(ids, this.fullExpectationMatrix,this.marginalFlowsRow, this.marginalFlowsCol, 0.2f);
	}

	@Override
	public double getBetweenRegionExpectationFromSubset(int[] regA,
			int startA, int endA, int[] regB, int startB, int endB) 
	{
		double ex=0;
		for(int a=startA;a<endA;a++)
		{
			for(int b=startB;b<endB;b++)
			{
				ex+=this.fullExpectationMatrix[regA[a]][regB[b]];
			}
		}
		return ex;
	}
	@Override
	public double getWithinRegionExpectationFromSubset(int[] region,
			int startInc, int endExcl) 
	{
		double ex=0;
		for(int a=startInc;a<endExcl;a++)
		{	
			for(int b=startInc;b<endExcl;b++)
			{
				ex+=this.fullExpectationMatrix[region[a]][region[b]];
			}
		}
		return ex;
	}
	
	@Override
	public void setFlowAndExpectation(int[] nodeIDs, int startIncA,
			int endExclA, int startIncB, int endExclB, boolean use_subset) 
	{
		//initiate
		for(int i=0;i<this.flowRegion.length;i++)
		{
			Arrays.fill(this.flowRegion[i], 0);
			Arrays.fill(this.flowRegion_ToRegion[i], 0);
			Arrays.fill(this.flowRegion_FromRegion[i], 0);
		}
		for(int i=0;i<this.expectationRegion.length;i++)
		{
			Arrays.fill(this.expectationRegion[i], 0);
			Arrays.fill(this.expectationRegion_ToRegion[i], 0);
			Arrays.fill(this.expectationRegion_FromRegion[i], 0);
		}
		//flow
		for(int i=startIncA;i<endExclA;i++)
		{
			//with region 0
			for(int j=startIncA;j<endExclA;j++)
			{
				// For a pair within region 0 each end gets the flow in flowRegion[..][0], so a
				// unit's total counts flow both to and from the region.
				this.flowRegion_ToRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion_FromRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}
			//with region 1

			for(int j=startIncB;j<endExclB;j++)
			{
				this.flowRegion_ToRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion_FromRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}
		}
		// Mirrors the loop above with region 1 as the sender.
		for(int i=startIncB;i<endExclB;i++)
		{
			//with region 0
			for(int j=startIncA;j<endExclA;j++)
			{
				this.flowRegion_ToRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion_FromRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}
			//with region 1
			for(int j=startIncB;j<endExclB;j++)
			{
				this.flowRegion_ToRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion_FromRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
				this.flowRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
			}
		}

		//calculate expectation
		double expectation=0;
		
		// Same pairing as the flow loops, but the value comes from the expectation lookup chosen
		// by use_subset.
		for(int i=startIncA;i<endExclA;i++)
		{
			//with region 0
			
			for(int j=startIncA;j<endExclA;j++)
			{
				expectation=getBetweenUnitExpectation(nodeIDs[i],nodeIDs[j],use_subset);
				this.expectationRegion[nodeIDs[i]][0]+=expectation;
				this.expectationRegion[nodeIDs[j]][0]+=expectation;
				this.expectationRegion_ToRegion[nodeIDs[i]][0]+=expectation;
				this.expectationRegion_FromRegion[nodeIDs[j]][0]+=expectation;
			}

				
			//with region 1
			
			for(int j=startIncB;j<endExclB;j++)
			{
				expectation=getBetweenUnitExpectation(nodeIDs[i],nodeIDs[j],use_subset);
				this.expectationRegion[nodeIDs[i]][1]+=expectation;
				this.expectationRegion[nodeIDs[j]][0]+=expectation;
				this.expectationRegion_ToRegion[nodeIDs[i]][1]+=expectation;
				this.expectationRegion_FromRegion[nodeIDs[j]][0]+=expectation;
			}
		}
				
		for(int i=startIncB;i<endExclB;i++)
		{
			//with region 0
			
			for(int j=startIncA;j<endExclA;j++)
			{
				expectation=getBetweenUnitExpectation(nodeIDs[i],nodeIDs[j],use_subset);
				this.expectationRegion[nodeIDs[i]][0]+=expectation;
				this.expectationRegion[nodeIDs[j]][1]+=expectation;
				this.expectationRegion_ToRegion[nodeIDs[i]][0]+=expectation;
				this.expectationRegion_FromRegion[nodeIDs[j]][1]+=expectation;
			}
				
			//with region 1
			
			for(int j=startIncB;j<endExclB;j++)
			{
				expectation=getBetweenUnitExpectation(nodeIDs[i],nodeIDs[j],use_subset);
				this.expectationRegion[nodeIDs[i]][1]+=expectation;
				this.expectationRegion[nodeIDs[j]][1]+=expectation;
				this.expectationRegion_ToRegion[nodeIDs[i]][1]+=expectation;
				this.expectationRegion_FromRegion[nodeIDs[j]][1]+=expectation;
			}
		}
	}
	
	@Override
	public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB,int [] lastmoveGlobalID
		 	,boolean use_sub) 
	{
		if(fromAtoB)
		{
			for(int i=0;i<lastmoveGlobalID.length;i++)
			{	
				for(int j=0;j<nodeIDs.length;j++)
				{
					// Flow in both directions between a listed unit and a moved unit; for example
					// 3 one way and 4 the other moves 7 from column 0 to column 1 of flowRegion.
					double flowBetween=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					//update flow
					this.flowRegion[nodeIDs[j]][0]-=flowBetween;
					this.flowRegion[nodeIDs[j]][1]+=flowBetween;
					
					//update out-going and incoming flows
					this.flowRegion_ToRegion[nodeIDs[j]][0]-=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
					this.flowRegion_ToRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
					this.flowRegion_FromRegion[nodeIDs[j]][0]-=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					this.flowRegion_FromRegion[nodeIDs[j]][1]+=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					
					//update expectation
					double expectationBetween=getBetweenUnitExpectation(nodeIDs[j],lastmoveGlobalID[i],use_sub)
						+getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j],use_sub);
					this.expectationRegion[nodeIDs[j]][0]-=expectationBetween;
					this.expectationRegion[nodeIDs[j]][1]+=expectationBetween;
					this.expectationRegion_ToRegion[nodeIDs[j]][0]-=this.getBetweenUnitExpectation(nodeIDs[j],lastmoveGlobalID[i],use_sub);
					this.expectationRegion_ToRegion[nodeIDs[j]][1]+=this.getBetweenUnitExpectation(nodeIDs[j],lastmoveGlobalID[i],use_sub);
					this.expectationRegion_FromRegion[nodeIDs[j]][0]-=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j],use_sub);
					this.expectationRegion_FromRegion[nodeIDs[j]][1]+=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j],use_sub);
				}
			}
		}else
		{
			// Reverse move: the same amounts go from column 1 back to column 0.
			for(int i=0;i<lastmoveGlobalID.length;i++)
			{	
				for(int j=0;j<nodeIDs.length;j++)
				{
					double flowBetween=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					//update flow
					this.flowRegion[nodeIDs[j]][0]+=flowBetween;
					this.flowRegion[nodeIDs[j]][1]-=flowBetween;
					//update out-going and incoming flows
					this.flowRegion_ToRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
					this.flowRegion_ToRegion[nodeIDs[j]][1]-=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
					this.flowRegion_FromRegion[nodeIDs[j]][0]+=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					this.flowRegion_FromRegion[nodeIDs[j]][1]-=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
					//update expectation
					double expectationBetween=getBetweenUnitExpectation(nodeIDs[j],lastmoveGlobalID[i],use_sub)
						+getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j],use_sub);
					this.expectationRegion[nodeIDs[j]][0]+=expectationBetween;
					this.expectationRegion[nodeIDs[j]][1]-=expectationBetween;
					this.expectationRegion_ToRegion[nodeIDs[j]][0]+=this.getBetweenUnitExpectation(nodeIDs[j],lastmoveGlobalID[i],use_sub);
					this.expectationRegion_ToRegion[nodeIDs[j]][1]-=this.getBetweenUnitExpectation(nodeIDs[j],lastmoveGlobalID[i],use_sub);
					this.expectationRegion_FromRegion[nodeIDs[j]][0]+=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j],use_sub);
					this.expectationRegion_FromRegion[nodeIDs[j]][1]-=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j],use_sub);
				}
			}
		}
	}
	
	@Override
	public double getExpectationWithRegion(int [] candidacy,int startInc, int endExcl, int candidateRegID,int regionID,boolean use_sub)
	{
		double expectation=0;
		for(int i=startInc;i<endExcl;i++)
		{
			expectation+=this.expectationRegion[candidacy[i]][regionID];
		}
		if(candidateRegID==regionID)
			expectation-=getWithinRegionExpectation(candidacy, startInc, endExcl,use_sub)*2;
		return expectation;
	}
	
	@Override
	public double getExpectationWithRegionDirectional(int [] candidacy,int startInc, int endExcl, int candidateRegID,int regionID
			,boolean use_sub,boolean candidateToRegion)
	{
		double expectation=0;
		if(candidateToRegion)
		{
			for(int i=startInc;i<endExcl;i++)
			{
				expectation+=this.expectationRegion_ToRegion[candidacy[i]][regionID];
			}
		}else
		{
			for(int i=startInc;i<endExcl;i++)
			{
				expectation+=this.expectationRegion_FromRegion[candidacy[i]][regionID];
			}
		}

		if(candidateRegID==regionID)
			expectation-=getWithinRegionExpectation(candidacy, startInc, endExcl,use_sub);
		return expectation;
	}

	@Override
	public double getFlowWithRegion(int [] candidacy,int startInc, int endExcl, int candidateRegID,int regionID)
	{
		double flow=0;
		for(int i=startInc;i<endExcl;i++)
		{
			flow+=this.flowRegion[candidacy[i]][regionID];
		}
		if(candidateRegID==regionID)
			flow-=getWithinRegionFlow(candidacy, startInc, endExcl)*2;	//bcos we need to eliminate both from-to and to-from flows
		return flow;
	}
	
	@Override
	public double getFlowWithRegion(int [] candidacy,int startInc, int endExcl, int candidateRegID)
	{
		double flow=0;
		for(int i=startInc;i<endExcl;i++)
		{
			flow+=this.flowRegion[candidacy[i]][candidateRegID];
		}
		return flow;
	}
	
	@Override
	public double getFlowWithRegionDirectional(int [] candidacy,int startInc, int endExcl, int candidateRegID,
			int regionID,boolean candidateToRegion)
	{
		double flow=0;
		if(candidateToRegion)
		{
			for(int i=startInc;i<endExcl;i++)
			{
				flow+=this.flowRegion_ToRegion[candidacy[i]][regionID];
			}
		}else
		{
			for(int i=startInc;i<endExcl;i++)
			{
				flow+=this.flowRegion_FromRegion[candidacy[i]][regionID];
			}
		}

		if(candidateRegID==regionID)
			flow-=getWithinRegionFlow(candidacy, startInc, endExcl);
		return flow;
	}
	
	
	//Using this method for calculating within-region expectation
	private double getWithinRegionExpectation(int [] region,int startInc,int endExcl,boolean use_sub)
	{
		if(use_sub)
			return this.getWithinRegionExpectationFromSubset(region, startInc, endExcl);
		else 
			return this.getWithinRegionExpectation(region, startInc, endExcl);
	}
	
	//get unit expectation according to option
	private double getBetweenUnitExpectation(int a,int b,boolean useSub)
	{
		if(!useSub)
		{
			return this.getBetweenUnitExpectation(a, b);
		}else
		{
			return this.getBetweenUnitExpectationFromSubset(a, b);
		}
	}
	
	@Override
	public double getBetweenUnitExpectationFromSubset(int a, int b) {
		// Reads fullExpectationMatrix, so processFlowMatrixSubset must have run for subset-based
		// values to be present.
		return this.fullExpectationMatrix[a][b];
	}
	
	public static void main(String [] args)
	{
		float [][] flows={{0,147,1,25,0,14,0,18,6,0,275,0,27,0,0},
				{0,0,22,90,86,38,22,16,28,45,9,5,26,5,11},
{17,42,0,74,15,115,0,19,8,0,14,0,0,0,0},
{7,50,0,0,242,31,0,40,4,0,369,0,11,0,0},
{39,54,24,25,0,11,0,62,0,22,11,0,0,12,0},
{0,0,122,166,0,0,18,12,0,0,0,0,0,0,0},
{72,64,32,0,13,6,0,43,42,0,13,0,0,0,0},
{56,157,28,70,91,91,4,0,14,277,65,28,15,253,302},
{68,70,13,0,0,29,9,94,0,137,15,18,0,11,0},
{9,14,0,0,0,0,0,431,5,0,0,0,0,10,23},
{364,21,0,56,19,13,14,38,0,7,0,72,0,0,5},
{0,71,13,0,0,11,0,16,0,0,0,0,66,0,0},
{14,253,34,46,5,0,3,0,0,0,0,100,0,113,0},
{9,0,1,0,0,0,0,112,5,1,2,4,0,0,74},
{0,18,0,0,0,0,0,460,4,0,0,0,0,32,0}};
		// Region label per unit, in the same order as the rows of flows; it matches the member
		// lists in regions.
		int [] regResults={0,0,0,0,0,0,0,0,0,1,1,1,1,1,1};
		int [][] regions={{0,1,2,3,4,5,6,7,8},{9,10,11,12,13,14}};
		float [] pops={0,147,1,25,0,14,0,18,6,0,275,0,27,0,0};
		
		ExpectationSI_FLOWipfp ex=new ExpectationSI_FLOWipfp();
		ex.setFlowData(flows, pops);
		
		MeasureSI_MODULARITY measure=new MeasureSI_MODULARITY();
		measure.setData(ex);
		
		float expectation=(float) 0.0;
		
		for(int i=0;i<flows.length;i++)
		{
			System.out.println();
			for(int k=0;k<flows.length;k++)
			{
				System.out.print(ex.getActualFlow(i, k)+"\t");
			}
		}
		
		for(int i=0;i<flows.length;i++)
		{
			System.out.println();
			for(int k=0;k<flows.length;k++)
			{
				System.out.print(ex.getBetweenUnitExpectation(i, k)+"\t");
			}
		}
		
		System.out.println("\n\nEXPECTATION:");
		
		
		for(int i=0;i<regions.length;i++)
		{
			System.out.println();
			for(int k=0;k<regions.length;k++)
			{
				if(i==k)
					expectation=(float) ex.getWithinRegionExpectation(regions[i], 0, regions[i].length);
				else
					expectation=(float) ex.getBetweenRegionExpectation(regions[i], 0, regions[i].length, regions[k], 0, regions[k].length);
				
				System.out.print(expectation+"\t");
			}
		}
		
		System.out.println("\n\nActual Flows:");
		
		
		for(int i=0;i<regions.length;i++)
		{
			System.out.println();
			for(int k=0;k<regions.length;k++)
			{
				if(i==k)
					expectation=(float) ex.getWithinRegionFlow(regions[i], 0, regions[i].length);
				else
					expectation=(float) ex.getBetweenRegionFlow(regions[i], 0, regions[i].length, regions[k], 0, regions[k].length);
				
				System.out.print(expectation+"\t");
			}
		}
		
		// The measure reads this object's data through setData, so setFlowData must have run
		// first.
		float [][] measures=measure.calculateMeasureMatrixForRegions(regResults);
		System.out.println("\n\nMeasure Matrix for Regions:");
		for(int i=0;i<regions.length;i++)
		{
			System.out.println();
			for(int k=0;k<regions.length;k++)
			{
				System.out.print(measures[i][k]+"\t");
			}
		}
	}

	@Override
	public double getBetweenRegionExpectationSymmetric(int[] region1,
			int start1, int end1, int[] region2, int start2, int end2) {
		double ex1=this.getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
		double ex2=this.getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
		return (ex1+ex2)/2;
	}
	
}
