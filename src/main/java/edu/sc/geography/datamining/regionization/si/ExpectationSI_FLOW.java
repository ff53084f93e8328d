/*
 * Computes expected flows between spatial units from an origin-destination flow matrix: the
 * expectation from unit a to unit b is a's outflow times b's inflow divided by the total flow,
 * with self-loops dropped. setFlowData copies the matrix, derives the row and column marginals and
 * the total, and precomputes every unit-to-unit expectation. Region queries take an ID array with
 * a half-open range [start, end) and sum marginals or flows over it. For a split into two regions,
 * setFlowAndExpectation builds per-unit flow and expectation amounts toward region 0 and region 1,
 * updateFlowAndExpectation shifts them as units move, and the get…WithRegion methods read them, so
 * that order of calls is required. Two subset modes exist: one uses marginals from
 * processFlowMatrixSubset, and the other uses sums over the two regions built by
 * setFlowAndExpectation.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;
import java.util.Arrays;

/**A function of Expectation which is proportional to the product of the two between-region flows.
 * E{i,j}=fi*fb/F, where fi is the out-flow of region 1, fb is the inflow of region 2 and F is the total flow.
 */
public class ExpectationSI_FLOW implements ExpectationSI
{
    /*
        the matrix might NOT be symmetric...  a[i][j] != a[j][i]
        note: the element flows[i][i] represents the self-loop; it is set to 0 and counted neither in marginalFlow nor in totalflow
     */
    private float[][] actualFlows; //flow[a][b]: from a to b, OD format

    /**
     * Holds a double copy of the population given to setFlowData, or null when none was given;
     * getPopulation(int) and getRegionPopulation index it directly.
     */
    private double[] unitPopulation; //public by getPopulation()
    private double[] marginalFlowsRow; //fi for outflow from row i to others  does not include self-loop
    private double[] marginalFlowsCol; //fi for inflow to col i from others  does not include self-loop
    /**
     * Equals the sum of all off-diagonal entries of actualFlows and is the divisor of every
     * full-matrix expectation.
     */
    private double totalflow=0;   //F
    /**
     * Entry [i][j] equals getBetweenUnitExpectation(i,j) and is filled once at the end of
     * setFlowData, so lookups skip the multiplication and division.
     */
    private double[][] fullExpectationMatrix; //precalculated
    
    //flow subsets and expectations for use_subset=true
    double[] subMarginalFlowsRow; //fi for outflow from row i to others within the subset  does not include self-loop
    double[] subMarginalFlowsCol; //fi for inflow to col i from others within the subset  does not include self-loop
    /**
     * Divisor for every subset expectation. setFlowData, processFlowMatrixSubset and
     * setFlowAndExpectation in subset mode all write it, so whichever of them ran last decides its
     * value.
     */
    double subTotalflow=0.0;
    
    //for calculation directional subsets: flows from each unit to other regions, e.g. is stored flowRegion[unitID][0]
    private double[][] flowRegion; //flow of a unit to two regions
    /**
     * Only the flow leaving the unit toward region 0 or 1.
     */
    private double[][] flowRegion_ToRegion;
    /**
     * Only the flow arriving at the unit from region 0 or 1.
     */
    private double[][] flowRegion_FromRegion;
    /**
     * Expectation counterpart of flowRegion, with both directions added.
     */
    private double[][] expectationRegion; //expectation of a unit to two regions
    private double[][] expectationRegion_ToRegion;
    private double[][] expectationRegion_FromRegion;
    
    /**
     * Only prints which expectation model is used; no data exists until setFlowData runs.
     */
    public ExpectationSI_FLOW()
    {
        super();
        SystemOutput.println("Expectation Calculation:\n    ExpectationSI_FLOW {E=fa*fb/F}");
    }

    /**
     * Must run before any other query. flows must have at least one row or flows[0] throws, and
     * each row must hold at least n entries for the row copy below.
     */
    public void setFlowData(float[][] flows, float[] population)
    {
        //0.initialize
        if(flows.length!=flows[0].length )
        {
            SystemOutput.error("The flow matrix is not a sqare matrix!!!");
            // Returning here leaves every field from an earlier call unchanged, so later queries
            // keep working on the old data.
            return;
        }
        if(population!=null && flows.length!=population.length ) 
        {
            SystemOutput.error("The flow matrix and population array do not match!");
            return;
        }
        final int n=flows.length;
        this.actualFlows=new float[n][n];
        this.marginalFlowsRow=new double[n]; //initialized as zeros
        this.marginalFlowsCol=new double[n]; //initialized as zeros
        for (int i = 0; i < n; i++)    //deep copy
        {
            // The copy keeps the caller's array untouched when processFlowMatrix zeroes the
            // diagonal of actualFlows.
            System.arraycopy(flows[i],0,actualFlows[i],0,n);
        }
        if(population!=null)
        {
            this.unitPopulation=new double[n];
            for (int i = 0; i < population.length; i++) //population is an array of flot variables 
            {
                this.unitPopulation[i]=population[i];
            }
        }else this.unitPopulation=null;
        // Must come after the copy, because it reads and writes actualFlows and adds into the
        // freshly zeroed marginal arrays.
        processFlowMatrix(); //for marginalFlowsRow  marginalFlowsCol  totalFlow

        //for calculation directional subsets: flows from each unit to other regions, e.g. is stored flowRegion[unitID][0]
        flowRegion=new double[n][2];
        expectationRegion=new double[n][2];
        
        //DIR
        expectationRegion_ToRegion=new double[n][2]; //for toregion[c]
        expectationRegion_FromRegion=new double[n][2]; //for fromregion[c]
        flowRegion_ToRegion=new double[n][2];
        flowRegion_FromRegion=new double[n][2];
        
        this.subMarginalFlowsRow=new double[n];
        this.subMarginalFlowsCol=new double[n];
        //for the whole list
        System.arraycopy(marginalFlowsRow,0,subMarginalFlowsRow,0,n);
        System.arraycopy(marginalFlowsCol,0,subMarginalFlowsCol,0,n);
        // With a non-positive total, subTotalflow keeps its prior value, which is 0.0 on a new
        // object.
        if(this.totalflow<=0) System.out.println("the total flow is not a positive number.");
        else this.subTotalflow=this.totalflow;

        //2.initialize others
        // pre-calculated expectations,
        fullExpectationMatrix =new double[n][n];
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < n; j++)
            {
                // Needs the marginals and totalflow computed above. When all flows are
                // non-negative and the total is zero, every marginal is zero too, so each entry is
                // 0/0, which is NaN in double arithmetic.
                fullExpectationMatrix[i][j]=getBetweenUnitExpectation(i,j);
            }
        }
    }
    /** Only Calculate all marginal flows for each location, and the total
     * ONLY called once when loading data
     */
    private void processFlowMatrix() //sets marginalFlows, totalFlow
    {
        // Never clears the marginal arrays, so it depends on setFlowData having just allocated
        // them as zeros.
        int n=this.actualFlows.length;
        this.totalflow=0;
        //1.calculate
        for (int i = 0; i < n; i++)
        {
            //Note!!!: setting Diagonal to 0;
            actualFlows[i][i]=0.0f;  //setting the self-loop values as 0.

            // Visiting each unordered pair {i,k} once and adding both directions counts every
            // off-diagonal entry exactly once. Example with n=2: at i=0, k=1 it adds a[0][1] to
            // row 0 and column 1, and adds a[1][0] to row 1 and column 0.
            for (int k = i+1; k < n; k++)
            {
                if(actualFlows[k][i]<0 || actualFlows[i][k]<0)
                    System.err.println("flow ["+i+"]"+"["+k+"] < 0:  "+actualFlows[k][i]);
                marginalFlowsRow[i] = marginalFlowsRow[i] + actualFlows[i][k];
                marginalFlowsCol[k] = marginalFlowsCol[k] + actualFlows[i][k];
                marginalFlowsRow[k] = marginalFlowsRow[k] + actualFlows[k][i];
                marginalFlowsCol[i] = marginalFlowsCol[i] + actualFlows[k][i];
            }
        }
        // get total flow
        for (int a = 0; a < n; a++)
        {
            // Summing the row marginals gives the sum of all off-diagonal flows; summing the
            // columns would give the same value.
            totalflow=totalflow+marginalFlowsRow[a];
        }

        if(Double.compare(totalflow,0.0d)==0)
        {
            System.err.println("Warning: the total flow is 0 ");
            return;
        }
    }
    /** dos not consider whether the flow is symmetrical
     */
    public double getBetweenUnitExpectation(int a, int b)
    {
        // Example: an outflow of 200 for a, an inflow of 300 for b and a total of 1000 give
        // 200*300/1000 = 60. For a==b the same product is returned, not zero.
        return marginalFlowsRow[a]*marginalFlowsCol[b]/totalflow;
    }

    @Override
    public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub) {
        int num=nodeIDs.length;
        // Row and column k of the result refer to nodeIDs[k], not to global unit k.
        double[][] exMatrix=new double[num][num];
        if(!useSub){
            for (int i = 0; i < num; i++) {
                for (int j = 0; j < num; j++) {
                    exMatrix[i][j]=this.fullExpectationMatrix[nodeIDs[i]][nodeIDs[j]];
                }
            }
            return exMatrix;
        }
        //for subset
        for (int i = 0; i < num; i++) {
            for (int j = 0; j < num; j++) {
                // Reads the marginals left by the last processFlowMatrixSubset call, or the global
                // copies if it never ran.
                exMatrix[i][j]=this.getBetweenUnitExpectationFromSubset(nodeIDs[i], nodeIDs[j]);
            }
        }
        return exMatrix;
    }
    @Override   
    public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs) {
        int num=nodeIDs.length;
        double[][] flowMatrix=new double[num][num];
        for (int i = 0; i < num; i++) {
            for (int j = 0; j < num; j++) {
                flowMatrix[i][j]=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
        }
        return flowMatrix;
    }


    /**if two regions are the SAME,  start1-end1 and start2-end2 both equal the range for the whole region
     */
    public double getBetweenRegionExpectation(int[] region1, int start1, int end1, int[] region2, int start2, int end2)
    {
        double ex=0.0d;
        double flowA=0.0d,flowB=0.0d;

        // Ranges are half-open, so start==end contributes nothing and the result is 0.
        for (int a = start1; a < end1; a++)
        {
            flowA = flowA + marginalFlowsRow[region1[a]];
        }
        for (int b = start2; b < end2; b++)
        {
            flowB = flowB + marginalFlowsCol[region2[b]];
        }
        // The sums factor, so this equals the sum of getBetweenUnitExpectation over every pair
        // from the two ranges. Example: outflows 100 and 50 against inflows 80 and 70 with a total
        // of 1000 give 150*150/1000 = 22.5.
        ex=flowA*flowB/totalflow;

        return ex;
    }
    /** This approach does NOT consider the self-loop
     */
    public double getWithinRegionExpectation(int[] region, int start, int end) {
        double ex=0.0d;
        double flowRow=0.0d,flowCol=0.0d;

        for (int a = start; a < end; a++)
        {
            flowRow = flowRow + marginalFlowsRow[region[a]];
            flowCol = flowCol + marginalFlowsCol[region[a]];
        }
        // The product of the two sums covers every ordered pair in the range, including each unit
        // paired with itself through its rowMarginal*colMarginal/F term.
        ex=flowRow*flowCol/totalflow;
        return ex;
    }

    public double getBetweenRegionFlow(int[] region1, int start1, int end1, int[] region2, int start2, int end2)
    {
        double flow=0.0d;
        int unit1, unit2;
        // Counts only the direction from region1 units to region2 units, visiting len1*len2 pairs.
        for (int a = start1; a < end1; a++)
        {
            unit1=region1[a];
            for (int b = start2; b < end2; b++)
            {
                unit2=region2[b];
                flow=flow+getActualFlow(unit1, unit2);
            }
        }
        return flow;
    }

    //gets the total flow among the units of one region
    /** This approach does NOT consider the self-loop */
    public double getWithinRegionFlow(int[] region, int start, int end) {
        double flow=0.0d;
        int unit1, unit2;
        for (int a = start; a < end; a++)
        {
            unit1=region[a];
            // Pairs with a==b read the diagonal, which processFlowMatrix set to zero, so they add
            // nothing.
            for (int b = start; b < end; b++)
            {
                unit2=region[b];
                flow=flow+getActualFlow(unit1,unit2);
            }
        }
        return flow;
    }

    public float[][] getActualFlows()
    {
        // Returns the object's own array with its diagonal zeroed, so writes through it change the
        // data every other method reads.
        return this.actualFlows;
    }
    public double getActualFlow(int unit1, int unit2){
        return actualFlows[unit1][unit2];
    }  //no need to consider symmetry
    public double[] getPopulation()
    {
        return this.unitPopulation;
    }
    public double getPopulation(int unitID)
    {
        // Throws NullPointerException when setFlowData received no population.
        return this.unitPopulation[unitID];
    }
    public double getRegionPopulation(int[] region,int start, int end)
    {
        double pop=0;
        for (int a = start; a < end; a++)
        {
            pop=pop+this.getPopulation(region[a]);
        }
        return pop;
    }

    /**
     * The flow model uses no geometry, so the shapes are ignored.
     */
    public void setUnitShapes(Shape[] shps)
    {
        //unit locations are NOT needed
    }
    public String toString()
    {
        return "ExpectationSI_FLOW";
    }
    /**
     * 
     * @param subsetGlobalIDs IDs of units in a subset, for calculating subsets of marginal flows and total flow
     */
    public void processFlowMatrixSubset(int[] subsetGlobalIDs) {

        // A subset as large as the whole set gets the global marginals and total flow back.
        // Otherwise only the entries of subset units are reset, and entries of other units keep
        // whatever they held.
        if(subsetGlobalIDs.length==this.actualFlows.length) { //it is the global flow data
            System.arraycopy(marginalFlowsRow,0,subMarginalFlowsRow,0,marginalFlowsRow.length);
            System.arraycopy(marginalFlowsCol,0,subMarginalFlowsCol,0,marginalFlowsCol.length);
            this.subTotalflow=this.totalflow;
            return;
        }
        //this is expectation data  calculated from a subset of units
        for (int i = 0; i < subsetGlobalIDs.length; i++) {
            // Only the subset entries are zeroed, so the loop below can add into them.
            this.subMarginalFlowsRow[subsetGlobalIDs[i]]=0.0;
            this.subMarginalFlowsCol[subsetGlobalIDs[i]]=0.0;
        }
        this.subTotalflow=0;
        for (int i = 0; i < subsetGlobalIDs.length; i++) {
            for (int j = 0; j < subsetGlobalIDs.length; j++) {
                // Skipping equal positions avoids the diagonal. An ID listed twice has its flows
                // to the other members added twice.
                if(i==j) continue;
                // Example for subset {2,5}: subRow[2] and subCol[5] receive a[2][5], subRow[5] and
                // subCol[2] receive a[5][2], and subTotalflow is the sum of the two.
                float flow=this.actualFlows[subsetGlobalIDs[i]][subsetGlobalIDs[j]]; //flow from i to j for OD matrix
                this.subMarginalFlowsRow[subsetGlobalIDs[i]]=this.subMarginalFlowsRow[subsetGlobalIDs[i]]+flow;
                this.subMarginalFlowsCol[subsetGlobalIDs[j]]=this.subMarginalFlowsCol[subsetGlobalIDs[j]]+flow;
                subTotalflow+=flow;
            }
        }
        // On a non-positive subtotal only a warning is printed, and that value stays in
        // subTotalflow as the divisor for later subset expectations.
        if(subTotalflow<=0) {System.err.println("subTotalflow <= 0"); return; }
    }
    public double getBetweenUnitExpectationFromSubset(int unit1, int unit2) {
        // Same formula as getBetweenUnitExpectation but over subset marginals and subTotalflow;
        // dividing first changes the result only by rounding.
        return this.subMarginalFlowsRow[unit1]/this.subTotalflow*this.subMarginalFlowsCol[unit2];
    }

    public double getBetweenRegionExpectationFromSubset(int[] region1, int start1, int end1, int[] region2, int start2, int end2) {
        double flowA=0.0, flowB=0.0;
        for (int i = start1; i < end1; i++) {
            flowA+=this.subMarginalFlowsRow[region1[i]];
        }
        for (int j = start2; j < end2; j++) {
            flowB+=this.subMarginalFlowsCol[region2[j]];
        }
        // Subset counterpart of getBetweenRegionExpectation; the ranges are half-open.
        return flowA*flowB/this.subTotalflow;
    }
    public double getWithinRegionExpectationFromSubset(int[] region, int start, int end) {
        double flowRow = 0.0d,flowCol = 0.0d;
        for (int a = start; a < end; a++)
        {
            flowRow = flowRow + this.subMarginalFlowsRow[region[a]];
            flowCol = flowCol + this.subMarginalFlowsCol[region[a]];
        }
        // Subset counterpart of getWithinRegionExpectation, with each unit paired with itself
        // included as well.
        return flowRow*flowCol/this.subTotalflow;
    }

    /**
     * Rebuilds from zero each unit's amounts toward region 0 (nodeIDs[start1..end1)) and region 1
     * (nodeIDs[start2..end2)). updateFlowAndExpectation and the get…WithRegion methods read these
     * arrays, so this must run first for each new split.
     */
    @Override

    public void setFlowAndExpectation(int[] nodeIDs, int start1, int end1, int start2, int end2, boolean use_subset) {
        // All n rows are cleared, not only the listed units, so units outside both ranges read
        // zero.
        for (int i = 0; i < this.flowRegion.length; i++) 
        {
            Arrays.fill(flowRegion[i], 0.0);
            Arrays.fill(flowRegion_ToRegion[i], 0.0);
            Arrays.fill(flowRegion_FromRegion[i], 0.0);
        }
        for (int i = 0; i < this.expectationRegion.length; i++) 
        {
            Arrays.fill(expectationRegion[i], 0.0);
            Arrays.fill(expectationRegion_ToRegion[i], 0.0);
            Arrays.fill(expectationRegion_FromRegion[i], 0.0);
        }

        //flow
        for (int i = start1; i < end1; i++) {
            for (int j = start1; j < end1; j++) {
                // For an ordered pair with both units in region 0, i gains outflow to region 0, j
                // gains inflow from region 0, and both add the flow to their two-way total.
                // Example: a[i][j]=5 adds 5 to flowRegion[i][0] and 5 to flowRegion[j][0].
                this.flowRegion_ToRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion_FromRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
            for (int j = start2; j < end2; j++) {
                // Here i is in region 0 and j in region 1, so i's amounts go to column 1 and j's
                // amounts go to column 0.
                this.flowRegion_ToRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion_FromRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[j]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
        }
        for (int i = start2; i < end2; i++) {
            for (int j = start1; j < end1; j++) {
                // Origins now lie in region 1, so j's inflow and two-way entries use column 1
                // while i's outflow uses the column of j's region.
                this.flowRegion_ToRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion_FromRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[i]][0]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
            for (int j = start2; j < end2; j++) {
                this.flowRegion_ToRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion_FromRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[i]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                this.flowRegion[nodeIDs[j]][1]+=this.actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
        }
        // In subset mode the divisor becomes the total flow among the units of both ranges: each
        // unit's outflow to both regions, summed over both ranges. This overwrites subTotalflow,
        // which the FromSubset methods also read.
        if (use_subset) {
            double subtotalflow_temp=0.0;
            for (int i = start1; i < end1; i++) {
                subtotalflow_temp+=this.flowRegion_ToRegion[nodeIDs[i]][0]+this.flowRegion_ToRegion[nodeIDs[i]][1];
            }
            for (int i = start2; i < end2; i++) {
                subtotalflow_temp+=this.flowRegion_ToRegion[nodeIDs[i]][0]+this.flowRegion_ToRegion[nodeIDs[i]][1];
            }
            this.subTotalflow=subtotalflow_temp;            
        }

        //expectation
        double expectation=0.0;
        for (int i = start1; i < end1; i++) {
            for (int j = start1; j < end1; j++) {
                // Must follow the flow loops, because subset-mode expectations read the ToRegion
                // and FromRegion sums built above.
                expectation=this.getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                // Each ordered pair, including i==j, adds its expectation to both endpoints'
                // entries. getExpectationWithRegion relies on this double counting when it removes
                // twice the within amount.
                this.expectationRegion[nodeIDs[i]][0]+=expectation;
                this.expectationRegion[nodeIDs[j]][0]+=expectation;
                this.expectationRegion_ToRegion[nodeIDs[i]][0]+=expectation;
                this.expectationRegion_FromRegion[nodeIDs[j]][0]+=expectation;
            }
            for (int j = start2; j < end2; j++) {
                expectation=this.getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                this.expectationRegion[nodeIDs[i]][1]+=expectation;
                this.expectationRegion[nodeIDs[j]][0]+=expectation;
                this.expectationRegion_ToRegion[nodeIDs[i]][1]+=expectation;//DIR
                this.expectationRegion_FromRegion[nodeIDs[j]][0]+=expectation;//DIR
            }
        }
        for (int i = start2; i < end2; i++) {
            for (int j = start1; j < end1; j++) {
                expectation=this.getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                this.expectationRegion[nodeIDs[i]][0]+=expectation;
                this.expectationRegion[nodeIDs[j]][1]+=expectation;
                this.expectationRegion_ToRegion[nodeIDs[i]][0]+=expectation;//DIR
                this.expectationRegion_FromRegion[nodeIDs[j]][1]+=expectation;//DIR
            }
            for (int j = start2; j < end2; j++) {
                expectation=this.getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                this.expectationRegion[nodeIDs[i]][1]+=expectation;
                this.expectationRegion[nodeIDs[j]][1]+=expectation;
                this.expectationRegion_ToRegion[nodeIDs[i]][1]+=expectation;//DIR
                this.expectationRegion_FromRegion[nodeIDs[j]][1]+=expectation;//DIR
            }
        }
    }
    /** Updates the flows and expectations of the nodes to the two regions after the units in lastmoveGlobalID
     * have moved from region 0 to region 1 (fromAtoB) or from region 1 to region 0.
     * @param nodeIDs
     * @param fromAtoB
     * @param lastmoveGlobalID
     * @param use_sub
     */
    @Override
    public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB, int[] lastmoveGlobalID, boolean use_sub) {
        // Shifts each node's amounts between columns 0 and 1 instead of recomputing them. The
        // arrays must already reflect the split before the move, as left by setFlowAndExpectation
        // or an earlier update.
        double expectationBetween=0.0,flowBetween=0.0;
        if(fromAtoB){
            for (int i = 0; i < lastmoveGlobalID.length; i++) {
                for (int j = 0; j < nodeIDs.length; j++) {
                    // Example: a[j][m]=3 and a[m][j]=4 for moved unit m move 7 from
                    // flowRegion[j][0] to flowRegion[j][1].
                    flowBetween=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion[nodeIDs[j]][0] -=flowBetween;
                    this.flowRegion[nodeIDs[j]][1] +=flowBetween;
                    this.flowRegion_ToRegion[nodeIDs[j]][0] -=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_ToRegion[nodeIDs[j]][1] +=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_FromRegion[nodeIDs[j]][0] -=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion_FromRegion[nodeIDs[j]][1] +=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];

                    // In subset mode an expectation depends only on the sum of a unit's two
                    // ToRegion or FromRegion columns. The updates above subtract and add the same
                    // amount, so those sums and these expectations are unaffected by them.
                    expectationBetween=this.getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub)+this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j], use_sub);
                    this.expectationRegion[nodeIDs[j]][0] -=expectationBetween;
                    this.expectationRegion[nodeIDs[j]][1] +=expectationBetween;
                    this.expectationRegion_ToRegion[nodeIDs[j]][0] -=this.getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);//DIR
                    this.expectationRegion_ToRegion[nodeIDs[j]][1] +=this.getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);//DIR
                    this.expectationRegion_FromRegion[nodeIDs[j]][0] -=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j], use_sub);//DIR
                    this.expectationRegion_FromRegion[nodeIDs[j]][1] +=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j], use_sub);//DIR
                }
            }
        }else{
            // Mirror of the branch above for units that moved from region 1 to region 0.
            for (int i = 0; i < lastmoveGlobalID.length; i++) {
                for (int j = 0; j < nodeIDs.length; j++) {
                    flowBetween=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion[nodeIDs[j]][0] +=flowBetween;
                    this.flowRegion[nodeIDs[j]][1] -=flowBetween;

                    this.flowRegion_ToRegion[nodeIDs[j]][0] +=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_ToRegion[nodeIDs[j]][1] -=this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_FromRegion[nodeIDs[j]][0] +=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion_FromRegion[nodeIDs[j]][1] -=this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];

                    expectationBetween=this.getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub)+this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j], use_sub);
                    this.expectationRegion[nodeIDs[j]][0] +=expectationBetween;
                    this.expectationRegion[nodeIDs[j]][1] -=expectationBetween;
                    this.expectationRegion_ToRegion[nodeIDs[j]][0] +=this.getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);//DIR
                    this.expectationRegion_ToRegion[nodeIDs[j]][1] -=this.getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);//DIR
                    this.expectationRegion_FromRegion[nodeIDs[j]][0] +=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j], use_sub);//DIR
                    this.expectationRegion_FromRegion[nodeIDs[j]][1] -=this.getBetweenUnitExpectation(lastmoveGlobalID[i],nodeIDs[j], use_sub);//DIR
                }
            }
        }
    }

    @Override
    public double getExpectationWithRegion(int[] candidacy, int start, int end, int regid, int reg, boolean use_sub) {
        double expectation=0.0;
        for (int i = start; i < end; i++) {
            // Each candidacy unit's entry already holds its expectation with every unit of region
            // reg.
            expectation+=this.expectationRegion[candidacy[i]][reg];
        }
        // When candidacy lies in region reg, each ordered pair inside candidacy was added to both
        // endpoints, so twice the within amount is removed. Example: entries of 10 for u and 10
        // for v, with the four pairs among them summing to 4, give 20 - 8 = 12.
        if(regid==reg){
            expectation-= 2*this.getWithinRegionExpectation(candidacy, start, end, use_sub);
        }
        // when use_sub==true, the subTotalFlow should contain the flow of subregion1 & subregion2
        // when use_sub==false, the subTotalFlow should contain the flow within whole sample

        return expectation;
    }

    @Override
    public double getFlowWithRegion(int[] candidacy, int start, int end, int regid, int reg) {
        double flow=0.0;
        for (int i = start; i < end; i++) {
            flow+=this.flowRegion[candidacy[i]][reg];
        }
        if(regid==reg){
            // Same double-count removal as for expectations; self pairs add zero here because the
            // diagonal is zero.
            flow-= 2*this.getWithinRegionFlow(candidacy, start, end);
        }
        return flow;
    }
    /** After moving, we do NOT need to calculate the within-expectation of the moved unit.
     */
    @Override
    public double getFlowWithRegion(int[] candidacy, int start, int end, int regid) {
        // Returns the raw column sum, so pairs inside candidacy stay counted at both ends.
        double flow=0.0;
        for (int i = start; i < end; i++) {
            flow+=this.flowRegion[candidacy[i]][regid];
        }
        return flow;
    }

    //DIR
    @Override
    public double getFlowWithRegionDirectional(int[] candidacy, int start, int end, int regid, int reg, boolean ToReg) {
        double flow=0.0;
        // Each ordered pair is stored once, at its origin in ToRegion or at its destination in
        // FromRegion, so pairs inside candidacy appear once and a single within amount is removed
        // below.
        if(ToReg){
            for (int i = start; i < end; i++) {
                flow+=this.flowRegion_ToRegion[candidacy[i]][reg];
            }
        }else{
            for (int i = start; i < end; i++) {
                flow+=this.flowRegion_FromRegion[candidacy[i]][reg];
            }
        }
        
        if(regid==reg){
            flow-= this.getWithinRegionFlow(candidacy, start, end);
        }
        return flow;
    }
        
    //DIR
    @Override
    public double getExpectationWithRegionDirectional(int[] candidacy, int start, int end, int regid, int reg, boolean use_sub, boolean ToReg) {
        double expectation=0.0;
        if(ToReg){
            for (int i = start; i < end; i++) {
                expectation+=this.expectationRegion_ToRegion[candidacy[i]][reg];
            }
        }else{
            for (int i = start; i < end; i++) {
                expectation+=this.expectationRegion_FromRegion[candidacy[i]][reg];
            }
        }
        if(regid==reg){
            // Removed once rather than twice because the directional arrays count each internal
            // pair once.
            expectation-= this.getWithinRegionExpectation(candidacy, start, end, use_sub);
        }
        return expectation;
    }
    
    private double getWithinRegionExpectation(int[] region, int start, int end, boolean use_subset) {
        double ex=0.0d;
        if(use_subset) {
            double flowRow=0.0d,flowCol=0.0d;

            for (int a = start; a < end; a++)
            {
                // Outflow and inflow toward both regions replace the global marginals, which
                // matches getBetweenUnitExpectation(a,b,true). The within amount then equals what
                // setFlowAndExpectation added for these pairs.
                flowRow += flowRegion_ToRegion[region[a]][0]+flowRegion_ToRegion[region[a]][1];
                flowCol += flowRegion_FromRegion[region[a]][0]+flowRegion_FromRegion[region[a]][1];
            }
            ex=flowRow*flowCol/this.subTotalflow;
            return ex;
        }
        return getWithinRegionExpectation(region, start, end);
    }
    private double getBetweenUnitExpectation(int a, int b, boolean use_subset)
    {
        if(use_subset)
        {
            double flowa=0.0,flowb=0.0;
            // flowa is a's outflow to both regions together and flowb is b's inflow from them;
            // both are read from arrays that setFlowAndExpectation filled.
            flowa=flowRegion_ToRegion[a][0]+flowRegion_ToRegion[a][1];
            flowb=flowRegion_FromRegion[b][0]+flowRegion_FromRegion[b][1];
            return flowa/this.subTotalflow*flowb;
        }else
        {
            return getBetweenUnitExpectation(a, b);
        }
    }
    
    /**
     * Runs the model on a fixed 15-unit matrix split into two regions and prints unit
     * expectations, region expectations, region flows and the measure matrix.
     */
    public static void main(String[] args) {

        float[][] flows=new float[][]{
                {0, 147, 1, 25, 0, 14, 0, 18, 6, 0, 275, 0, 27, 0, 0},
                {0, 0, 22, 90, 86, 38, 22, 16, 28, 45, 9, 5, 26, 5, 11},
                {17, 42, 0, 74, 15, 115, 0, 19, 8, 0, 14, 0, 0, 0, 0},
                {7, 50, 0, 0, 242, 31, 0, 40, 4, 0, 369, 0, 11, 0, 0},
                {39, 54, 24, 25, 0, 11, 0, 62, 0, 22, 11, 0, 0, 12, 0},
                {0, 0, 122, 166, 0, 0, 18, 12, 0, 0, 0, 0, 0, 0, 0},
                {72, 64, 32, 0, 13, 6, 0, 43, 42, 0, 13, 0, 0, 0, 0},
                {56, 157, 28, 70, 91, 91, 4, 0, 14, 277, 65, 28, 15, 253, 302},
                {68, 70, 13, 0, 0, 29, 9, 94, 0, 137, 15, 18, 0, 11, 0},
                {9, 14, 0, 0, 0, 0, 0, 431, 5, 0, 0, 0, 0, 10, 23},
                {364, 21, 0, 56, 19, 13, 14, 38, 0, 7, 0, 72, 0, 0, 5},
                {0, 71, 13, 0, 0, 11, 0, 16, 0, 0, 0, 0, 66, 0, 0},
                {14, 253, 34, 46, 5, 0, 3, 0, 0, 0, 0, 100, 0, 113, 0},
                {9, 0, 1, 0, 0, 0, 0, 112, 5, 1, 2, 4, 0, 0, 74},
                {0, 18, 0, 0, 0, 0, 0, 460, 4, 0, 0, 0, 0, 32, 0}
                };
        // Entry k gives the region of unit k and has to agree with the lists in regions.
        int[] regResults=new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
        int[][] regions=new int[][]{{0, 1, 2, 3, 4, 5, 6, 7, 8}, {9, 10, 11, 12, 13, 14}};
        float[] population=new float[]{43671, 140415, 29038, 20826, 51024, 11714, 21399, 112249, 36583, 23988, 39593, 15922, 27867, 14254, 14123};

        ExpectationSI_FLOW ex=new ExpectationSI_FLOW();
        ex.setFlowData(flows, population);
        MeasureSI_MODULARITY m=new MeasureSI_MODULARITY();
        m.setData(ex);

        //1. Expectation for every unit to every other unit
        for (int i = 0; i < flows.length; i++) {
            System.out.println();
            for (int k = 0; k < flows.length; k++) {
                System.out.print(ex.getBetweenUnitExpectation(i, k)+"\t");
            }
        }

        //2. Expectation for regions
        float expectation=0;
        System.out.println("\n\nEXPECTATION:");
        for (int i = 0; i < regions.length; i++) {
            System.out.println();
            for (int k = 0; k < regions.length; k++) {
                // Diagonal cells use the within-region formula and off-diagonal cells use the
                // directional between-region one.
                if(i==k) expectation=(float)ex.getWithinRegionExpectation(regions[i], 0, regions[i].length);
                else expectation=(float)ex.getBetweenRegionExpectation(regions[i], 0, regions[i].length, regions[k], 0, regions[k].length);
                System.out.print(expectation+"\t");
            }
        }

        //3. Flow for regions
        System.out.println("\n\nActual Flows:");
        for (int i = 0; i < regions.length; i++) {
            System.out.println();
            for (int k = 0; k < regions.length; k++) {
                if(i==k) expectation=(float)ex.getWithinRegionFlow(regions[i], 0, regions[i].length);
                else expectation=(float)ex.getBetweenRegionFlow(regions[i], 0, regions[i].length, regions[k], 0, regions[k].length);
                System.out.print(expectation+"\t");
            }
        }

        //4. Measure matrix for regions
        float[][] measures=m.calculateMeasureMatrixForRegions(regResults);
        System.out.println("\n\nMeasure Matrix for Regions:");
        for (int i = 0; i < regions.length; i++) {
            System.out.println();
            for (int k = 0; k < regions.length; k++) {
                System.out.print(measures[i][k]+"\t");
            }
        }
    }

    /**
     * Averages both directions. Example: ex1=10 and ex2=30 give 20, and swapping the two regions
     * returns the same value.
     */
    public double getBetweenRegionExpectationSymmetric(int[] region1, int start1, int end1, int[] region2, int start2, int end2){

        double ex1=this.getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
        double ex2=this.getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
        return (ex1+ex2)/2;
    }

}
