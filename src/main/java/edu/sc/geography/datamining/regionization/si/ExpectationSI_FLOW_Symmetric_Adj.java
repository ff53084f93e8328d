/*
 * Estimates expected flows between spatial units from a flow matrix with a gravity-style model,
 * and totals actual and expected flows for regions made of those units. setFlowData copies the
 * matrix and zeroes its diagonal. It then derives each unit's marginal flow (half its inflow plus
 * outflow) and one shared denominator, and caches every unit-pair expectation; the other queries
 * read these fields, so it runs first. Region queries sum marginals or actual flows over slices
 * [start, end) of index arrays. A subset mode recomputes marginals and the denominator from the
 * flows inside a chosen set of units (processFlowMatrixSubset), or from directional totals for a
 * pair of regions (setFlowAndExpectation). updateFlowAndExpectation keeps those pair totals
 * current as units move between the two regions, and the getXWithRegion methods read them.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;
import java.util.Arrays;

/**
 * This is the implementation of {@link edu.sc.geography.datamining.regionization.si.ExpectationSI}, this class applies the <i>gravity model</i> to build the interaction matrix.
 * <p>
 *  The theoretical interaction flow between two spatial units a and b is equal to<br>
 *  E(<sub>ab</sub>) = F<sub>a</sub>*F<sub>b</sub>/(F - Sum(F<sub>i</sub><sup>2</sup>)/F)
 *  Where F is the total bi-directional flows and F<sub>i</sub> is the unit i's bi-directional flows.
 *  Note that this estimation is based on the assumption that the overall flows in a map is symmetric.
 *  A (not symmetric) flow matrix is adjusted to record bi-directional flows.
 *  </p>
 *
 * @see ExpectationSI_FLOW
 */
public class ExpectationSI_FLOW_Symmetric_Adj implements ExpectationSI
{
    /**
     * Private copy of the input; entry [i][j] is read as the flow from unit i to unit j by the
     * directional sums below, and processFlowMatrix sets its diagonal to zero.
     */
    private float[][] actualFlows; // input
    /**
     * Population per unit as doubles, or null when setFlowData got no population; none of the
     * expectation formulas read it.
     */
    private double[] unitPopulation; //input
    /**
     * F, the sum of every off-diagonal entry; each unordered pair adds both of its directions
     * once.
     */
    private double totalflow=0; //calculated by flow matrix
    /**
     * For each unit, half of its outflow plus inflow, so the values add up to totalflow.
     */
    private double[] marginalFlows; //calculated by flow matrix
    /**
     * Sum of the squared marginal flows, divided by F and subtracted from F to form the
     * denominator.
     */
    private double marginSquareTotal=0; //calculated by flow matrix
    /**
     * F - marginSquareTotal/F, or positive infinity when F is zero, so every expectation then
     * divides to zero instead of NaN.
     */
    private double adjusteddenominator = 0;
    /**
     * Expectation for every ordered unit pair, filled by setFlowData and copied by
     * getBetweenUnitExpectationMatrix when no subset is requested.
     */
    private double[][] fullExpectationMatrix;
    //adding for subset
    double[] subMarginalFlows;
    /**
     * Denominator paired with subMarginalFlows; processFlowMatrixSubset and setFlowAndExpectation
     * with use_subset both replace it, so the most recent of those calls decides what every subset
     * method reads.
     */
    double subAdjustedDenominator=0;

    /**
     * Indexed [globalID][0 for region A, 1 for region B] of the pair given to
     * setFlowAndExpectation; flowRegion[u][r] is the sum over units v of r of flow u to v plus
     * flow v to u.
     */
    private double [][] flowRegion;
    /**
     * [u][r] is the flow from unit u into region r only.
     */
    private double [][] flowRegion_ToRegion;
    /**
     * [u][r] is the flow into unit u from region r only.
     */
    private double [][] flowRegion_FromRegion;
    /**
     * Same layout as flowRegion, summing expected rather than actual flow in both directions.
     */
    private double [][] expectationRegion;
    /**
     * Expected flow from unit u into region r.
     */
    private double [][] expectationRegion_ToRegion;
    /**
     * Expected flow into unit u from region r.
     */
    private double [][] expectationRegion_FromRegion;

    /**
     * The printed F*fa*fb/(F*F - Sum) is algebraically the same as the fa*fb/(F - Sum/F) computed
     * below.
     */
    public ExpectationSI_FLOW_Symmetric_Adj ()
    {
        super();
        SystemOutput.println("Expectation Calculation:\n" +
                "    ExpectationSI_FLOW_Symmetric_Adj {E=[(fa*fb)/(F*F - Sum(fi*fi)] * F}");
    }

    /**
     * use flow matrix to calculate expected flow
     * @param flows the flow matrix should be square (both rows and columns are spatial units)
     */
    @Override
    public void setFlowData(float[][] flows, float[] population)
    {
        // Validates, copies, derives marginals and the denominator, allocates the region arrays
        // and fills the cache. The order matters: the cache is built with
        // getBetweenUnitExpectation, which reads marginalFlows and adjusteddenominator. Only
        // flows[0] is checked for length, so the test assumes every row is as long as the first;
        // an empty array throws at flows[0]. On a mismatch it only logs and returns, so fields set
        // by an earlier call stay as they were.
        if(flows.length!=flows[0].length)
        {
            SystemOutput.error("The flow matrix is not a sqare matrix!!!");
            return;
        }
        // Population is optional; when given, its length must match the matrix size.
        if(population!=null && flows.length!=population.length)
        {
            SystemOutput.error("The flow matrix and population array do not match!");
            return;
        }

        // Copying row by row keeps the caller's array unchanged when the diagonal is zeroed later.
        int n = flows.length;
        actualFlows = new float[n][n];
        marginalFlows = new double[n];
        for(int i=0; i<n; i++)
            System.arraycopy(flows[i], 0, actualFlows[i], 0, n);
        unitPopulation = null;
        if(population!=null)
        {
            unitPopulation = new double[n];
            for(int i=0; i<n; i++)
                unitPopulation[i] = population[i];
        }

        // processFlowMatrix only adds into marginalFlows, so it relies on the freshly zeroed array
        // allocated just above.
        processFlowMatrix();
        // The region arrays are n by 2, one row per global unit and one column per region of the
        // current pair; setFlowAndExpectation fills them.
        flowRegion = new double[n][2];
        expectationRegion = new double[n][2];
        expectationRegion_ToRegion = new double[n][2];
        expectationRegion_FromRegion = new double[n][2];
        flowRegion_ToRegion = new double[n][2];
        flowRegion_FromRegion = new double[n][2];
        // Subset marginals start equal to the full-map ones, so subset methods give full-map
        // results until a subset is processed.
        subMarginalFlows = new double[n];
        System.arraycopy(marginalFlows, 0,subMarginalFlows, 0,n);
        // With zero total flow the denominator is positive infinity, which passes this test, so
        // the subset denominator becomes infinity as well; a zero or negative finite value leaves
        // subAdjustedDenominator at its previous value.
        if(adjusteddenominator<=0)
            System.out.println("the adjusted denominator used to calcualte expected flows is not a positive number.");
        else
            subAdjustedDenominator = adjusteddenominator;

        // Every ordered pair is computed once here, including the diagonal, which comes out as 0.
        fullExpectationMatrix = new double[n][n];
        for(int i=0; i<n; i++)
        {
            for(int j=0; j<n; j++)
            {
                //must be n*n matrix!!! ex matrix: 0 diagnal
                fullExpectationMatrix[i][j] = getBetweenUnitExpectation(i, j);
            }
        }
    }


    /**
     * Visits each unordered pair i<k once and adds both directions: the pair total goes to F and
     * half of it goes to each unit's marginal. Example: flows 0 to 1 of 4, 1 to 0 of 2 and 0 to 2
     * of 6 give pair totals 6 and 6, marginals 6, 3 and 3, F 12, marginSquareTotal 54 and a
     * denominator of 12 - 54/12 = 7.5.
     */
    private void processFlowMatrix()
    {
        //adjust diagnal flow, flow should not include self-mobility
        int n = actualFlows.length;
        totalflow= 0;
        for(int i=0;i<n;i++)
        {
            // Self-flows are dropped before the pair loop, so they reach neither the marginals nor
            // F, and every later sum sees a zero diagonal.
            actualFlows[i][i]=0;
            for(int k=i+1; k<n; k++)
            {
                //flows[k1][k2] and flows[k2][k1] should be same
                if(actualFlows[k][i]<0||actualFlows[i][k]<0)
                    System.err.println("flow ["+i+"]["+k+"] < 0:  "+
                            actualFlows[k][i]);
                double temp = actualFlows[i][k]+actualFlows[k][i];
                marginalFlows[i]=marginalFlows[i]+temp/2;
                marginalFlows[k]=marginalFlows[k]+temp/2;
                totalflow=totalflow+temp;
            }
        }
        // Each pair adds temp/2 to two marginals, so the marginals sum to F; checktotal only warns
        // when float rounding makes them differ by more than 0.1.
        double checktotal=0;

        marginSquareTotal=0;
        for(int a=0 ; a<n; a++)
        {
            marginSquareTotal = marginSquareTotal+
                                marginalFlows[a]*marginalFlows[a];
            checktotal = checktotal + marginalFlows[a];
        }

        // Returning early avoids dividing by zero; marginSquareTotal is then zero as well.
        if(totalflow==0)
        {
            System.err.println("Warning: the total flow is 0 ");
            adjusteddenominator = Double.POSITIVE_INFINITY;
            return;
        }

        if(Math.abs(checktotal-totalflow)>0.1)
            System.err.println("Warning: total flow is wrong");

        // Summed over all ordered pairs, m_a*m_b/D gives (F*F - S)/D = F, so the expected total
        // matches the actual total. In the example the pair products 18, 18 and 9, each taken
        // twice, make 90, and 90/7.5 = 12 = F.
        adjusteddenominator = totalflow-marginSquareTotal/totalflow;
    }

    /**
     * calculates the expected flow to go from unit a to unit b.
     * @param a the spatial unit index
     * @param b the spatial unit index for destination
     */
    @Override
    public double getBetweenUnitExpectation(int a, int b)
    {
        // Symmetric in a and b because it uses the two-way marginals. In the example E(0,1) =
        // 6/7.5*3 = 2.4 = E(1,0). It is zero on the diagonal to match the zeroed self-flows.
        if(a==b)
            return 0;
        return marginalFlows[a]/adjusteddenominator * marginalFlows[b];
    }

    /**
     * assume matrix of interactions are symetric if useSub==true
     * @param useSub true to use subset to calcualte expectation.
     */
    @Override
    public double [][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub)
    {
        // nodeIDs entries are global unit indices below n; the result is ordered as nodeIDs.
        int num = nodeIDs.length;
        double [][] exMatrix = new double[num][num];

        if(useSub==false)
        {
            // Without a subset the values come straight from the cache, including its zero
            // diagonal.
            for(int i=0; i<num; i++)
            {
                for(int j=0; j<num; j++)
                {
                    exMatrix[i][j] = fullExpectationMatrix[nodeIDs[i]][nodeIDs[j]];
                }
            }
            return exMatrix;
        }

        //adding for subset
        for(int i=0; i<num; i++)
        {
            // The subset path reads subMarginalFlows and subAdjustedDenominator, so it reflects
            // the last processFlowMatrixSubset or setFlowData call.
            for(int j=0; j<num; j++)
            {
                //must be n*n matrix!!! ex matrix: 0 diagnal
                exMatrix[i][j] = getBetweenUnitExpectationFromSubset(nodeIDs[i], nodeIDs[j]);
            }
        }
        return exMatrix;
    }

    @Override
    public double [][] getBetweenUnitFlowMatrix(int[] nodeIDs)
    {
        // Copies the actual flows among the given units in their order, widened to double; the
        // diagonal is zero.
        int num = nodeIDs.length;
        double [][] flowMatrix = new double[num][num];

        for(int i=0; i<num; i++)
        {
            for(int j=0; j<num; j++)
            {
                flowMatrix[i][j] = actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
        }
        return flowMatrix;
    }


    /**
     * Multiplies the summed marginals of the two slices and divides by the denominator. When the
     * slices share no unit, this equals the sum of getBetweenUnitExpectation over every pair (a in
     * A, b in B). It is symmetric in A and B, and an empty slice gives 0.
     */
    @Override
    public double getBetweenRegionExpectation(int[] regionA, int startIncA, int endExclA, int[] regionB, int startIncB, int endExclB)
    {
        double ex=0;
        double flowA = 0;
        double flowB = 0;
        for(int a=startIncA; a<endExclA; a++)
            flowA = flowA+marginalFlows[regionA[a]];
        for(int b=startIncB; b<endExclB; b++)
            flowB = flowB+marginalFlows[regionB[b]];

        ex = flowA*flowB/adjusteddenominator;
        return ex;
    }

    /**
     * (sum of m)^2 minus the sum of m^2 leaves only the cross products of distinct units, so the
     * result is the sum of E(a,b) over ordered pairs a not equal to b inside the slice. Example:
     * marginals 6 and 3 give (81 - 45)/7.5 = 4.8 = 2.4 + 2.4. flowRow and flowCol hold the same
     * sum.
     */
    @Override
    public double getWithinRegionExpectation(int[] region, int startInc, int endExcl)
    {
        double ex = 0;
        double flowRow = 0;
        double flowCol = 0;
        double flowA2 = 0;
        for(int a=startInc; a<endExcl; a++)
        {
            flowRow = flowRow+marginalFlows[region[a]];
            flowCol = flowCol+marginalFlows[region[a]];
            flowA2 = flowA2+ marginalFlows[region[a]]*marginalFlows[region[a]];
        }

        ex = (flowRow*flowCol - flowA2)/adjusteddenominator;
        return ex;
    }

    /**
     * Directional: only flows from units of A to units of B are counted; the reverse needs the
     * call with the arguments swapped.
     */
    @Override
    public double getBetweenRegionFlow(int[] regionA, int startIncA, int endExclA, int[] regionB, int startIncB, int endExclB)
    {
        double flow=0;

        for(int a=startIncA; a<endExclA; a++)
        {
            int unitA = regionA[a];
            for(int b=startIncB; b<endExclB; b++)
            {
                int unitB = regionB[b];
                flow = flow+ getActualFlow(unitA, unitB);
            }
        }
        return flow;
    }

    /**
     * Sums all ordered pairs in the slice, so each pair contributes both directions; a unit paired
     * with itself adds nothing because the diagonal is zero.
     */
    @Override
    public double getWithinRegionFlow(int[] region, int startInc, int endExcl)
    {
        double flow=0;

        for(int a=startInc; a<endExcl; a++)
        {
            int unitA = region[a];
            for(int b=startInc; b<endExcl; b++)
            {
                int unitB = region[b];
                flow = flow + getActualFlow(unitA, unitB);
            }
        }
        return flow;
    }

    /**
     * Returns the field itself, with its diagonal already zeroed; changes made through it are not
     * reflected in the marginals or the cached expectations.
     */
    @Override
    public float[][] getActualFlows()
    {
        return this.actualFlows;
    }

    @Override
    public double getActualFlow(int unitA, int unitB)
    {
        return actualFlows[unitA][unitB];
    }

    /**
     * get the entire population array for all spatial units
     *
     * @return the entire population array
     */
    @Override
    public double [] getPopulation()
    {
        // Null when setFlowData received no population.
        return unitPopulation;
    }

    /**
     * get the population of a spatial unit
     *
     * @param unitID the spatial unit index
     * @return the population of the spatial unit
     */
    @Override
    public double getPopulation(int unitID)
    {
        // Requires a population to have been given to setFlowData; with none, indexing the null
        // array throws NullPointerException.
        return unitPopulation[unitID];
    }



    /**
     * get the total population in a region
     *
     * @param region the region that contains a series of spatial units
     * @param start the starting array index, which is inclusive
     * @param end the ending array index, which is exclusive
     * @return the sum of all the populations of the spatial units contained in the array
     */
    @Override
    public double getRegionPopulation(int[] region, int start, int end)
    {
        // Adds the populations of the units in the slice [start, end); an empty slice gives 0.
        double pop = 0;
        for(int a=start; a<end; a++)
            pop = pop+getPopulation(region[a]);
        return pop;
    }

    public static void main(String[] args)
    {

        // Demo data: each flows set pairs with a per-unit region list and the same grouping as
        // region index arrays.
        float[][] flows1 ={{0,147,1,25,0,14,0,18,6,0,275,0,27,0,0},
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
        int[] results1 ={0,0,0,0,0,0,0,0,0,1,1,1,1,1,1};
        int[] regResults1 = results1;
        int[][] regions1= {{0,1,2,3,4,5,6,7,8},
                         {9,10,11,12,13,14}};

        float[] population1 = {43671,140415,29038,20826,51024,11714,21399,112249,36583,23988,39593,15922,27867,14254,14123};

        float[][] flows2 = {{0,1029601,28311,28311,0,0},
                            {1029601,0,28311,28311,0,0},
                            {22710,22711,0,2314157,0,0},
                            {22711,22711,2314156,0,0,0},
                            {0, 0, 50, 50, 0, 154},
                            {0, 0, 50, 50, 154, 0}};
        int[] results2 ={0,0,1,1,0,0};
        int[] regResults2 = results2;
        int[][] regions2= {{0,1,4,5},{2,3}};


        float[][] flows3 = {{0,1029601,28311,28311,0,0},
                            {1029601,0,28311,28311,0,0},
                            {28311,28311,0,2314157,25000,25000},
                            {28311,28311,2314156,0,25000,25000},
                            {0, 0, 25000, 25000, 0, 1540000},
                            {0, 0, 25000, 25000, 1540000, 0}};
        int[] results3 ={0,0,1,1,2,2};
        int[] regResults3 = results3;
        int[][] regions3= {{0,1},{2,3},{4,5}};

        // The third data set is the one in use; the others can be assigned here instead.
        float[][] flows = flows3;
        int[] regResults = regResults3;
        int[][] regions = regions3;
        float[] population = null;

        // The object under test is an ExpectationSI_FLOW, which is handed to a
        // MeasureSI_MODULARITY; no population is passed.
        ExpectationSI_FLOW ex = new ExpectationSI_FLOW();
        ex.setFlowData(flows, population);

        MeasureSI_MODULARITY m = new MeasureSI_MODULARITY();
        m.setData(ex);
        for(int i=0 ; i<flows.length; i++)
        {
            System.out.println();
            for(int k=0; k<flows.length;k++)
                System.out.print((float)ex.getBetweenUnitExpectation(i,k)+"\t");
        }

        float expectation = 0;

        System.out.println("\n\nEXPECTATION:");
        for(int i=0; i<regions.length; i++)
        {
            System.out.println();
            for(int k=0; k<regions.length; k++)
            {
                // The diagonal of the printed region matrix uses the within-region call, and the
                // other cells use the between-region call.
                if(i==k)
                    expectation = (float)ex.getWithinRegionExpectation(regions[i], 0, regions[i].length);
                else
                    expectation = (float)(ex.getBetweenRegionExpectation(regions[i], 0, regions[i].length,
                                                                 regions[k], 0, regions[k].length));
                System.out.print(expectation+"\t");
            }
        }

        System.out.println("\n\nActual Flows:");
        for(int i=0; i<regions.length; i++)
        {
            System.out.println();
            for(int k=0; k<regions.length; k++)
            {
                if(i==k)
                    expectation = (float)ex.getWithinRegionFlow(regions[i], 0, regions[i].length);
                else
                    expectation = (float)(ex.getBetweenRegionFlow(regions[i], 0, regions[i].length,
                                                                 regions[k], 0, regions[k].length));
                System.out.print(expectation+"\t");
            }
        }

        // regResults lists each unit's region number in the same order as the rows of flows.
        float [][] measures = m.calculateMeasureMatrixForRegions(regResults);
        System.out.println("\n\nMeasure Matrix for Regions:");
        for(int i=0; i<regions.length; i++)
        {
             System.out.println();
            for(int k=0; k<regions.length; k++)
            {
                System.out.print(measures[i][k]+"\t");
            }
        }
    }

    /**
     * Shapes are ignored because expectations here depend only on flows.
     */
    @Override
    public void setUnitShapes(Shape[] shps) {
        //do nothing
    }

    @Override
    public String toString()
    {
        return "ExpextationSI_FLOW_sym_adj";
    }

    /**
     * Rebuilds the subset marginals from flows with both ends in subsetGlobalIDs, giving half of
     * each ordered pair's flow to each end. It then sets subAdjustedDenominator to F - S/F over
     * the subset. Example: with flows 0 to 1 of 4, 1 to 0 of 2 and 0 to 2 of 6, subset {0, 1}
     * gives marginals 3 and 3, total 6, squares 18 and denominator 6 - 18/6 = 3, against 7.5 for
     * the whole map.
     */
    @Override
    public void processFlowMatrixSubset(int[] subsetGlobalIDs)
    {
        // A subset as large as the whole map gets the full-map subMarginalFlows and
        // subAdjustedDenominator back.
        if(subsetGlobalIDs.length==actualFlows.length)
        {
            System.arraycopy(marginalFlows, 0, subMarginalFlows, 0, actualFlows.length);
            subAdjustedDenominator = adjusteddenominator;
            return;
        }

        // Only subset entries are reset; units outside the subset keep their earlier marginals.
        for(int i=0;i<subsetGlobalIDs.length;i++)
            subMarginalFlows[subsetGlobalIDs[i]]=0;

        // These sums are floats, so large totals keep less precision than the double sums in
        // processFlowMatrix.
        float subTotalflow=0;
        for(int i=0; i<subsetGlobalIDs.length;i++)
        {
            for(int j=0;j<subsetGlobalIDs.length;j++)
            {
                // Pairs at the same position are skipped, so self-pairs add nothing.
                if(i==j)
                continue;

                float flow = actualFlows[subsetGlobalIDs[i]][subsetGlobalIDs[j]];
                subMarginalFlows[subsetGlobalIDs[i]]=subMarginalFlows[subsetGlobalIDs[i]]+flow/2.0;
                subMarginalFlows[subsetGlobalIDs[j]]=subMarginalFlows[subsetGlobalIDs[j]]+flow/2.0;
                subTotalflow=subTotalflow+flow;
            }
        }

         float subTotalflow2=0;
         for(int i=0;i<subsetGlobalIDs.length;i++)
            subTotalflow2=(float)(subTotalflow2+subMarginalFlows[subsetGlobalIDs[i]]*subMarginalFlows[subsetGlobalIDs[i]]);

         // No flow inside the subset gives an infinite denominator, making every subset
         // expectation zero.
         if(subTotalflow==0)
         {
            System.err.println("subTotalflow = 0");
            subAdjustedDenominator=Double.POSITIVE_INFINITY;
         }
         else
             subAdjustedDenominator = subTotalflow-subTotalflow2/subTotalflow;
    }


    //adding for subset
    @Override
    public double getBetweenRegionExpectationFromSubset(int[] region1, int start1, int end1, int[] region2, int start2, int end2)
    {
        // Same formula as getBetweenRegionExpectation, using the subset marginals and denominator.
        // With the subset example above, slices {0} and {1} give 3*3/3 = 3.
        double ex=0;
        double flowA = 0;
        double flowB = 0;
        for(int i=start1; i<end1; i++)
            flowA = flowA+subMarginalFlows[region1[i]];
        for(int j=start2; j<end2; j++)
            flowB = flowB+subMarginalFlows[region2[j]];

        ex = flowA/subAdjustedDenominator*flowB;
        return ex;

    }


    @Override
    public double getWithinRegionExpectationFromSubset(int[] region, int startInc, int endExcl)
    {
        // Same formula as getWithinRegionExpectation, using the subset marginals and denominator.
        double ex = 0;
        double flowRow = 0;
        double flowCol = 0;
        double flowA2 = 0;
        for(int a=startInc; a<endExcl; a++)
        {
            flowRow = flowRow+subMarginalFlows[region[a]];
            flowCol = flowCol+subMarginalFlows[region[a]];
            flowA2 = flowA2+ subMarginalFlows[region[a]]*subMarginalFlows[region[a]];
        }

        ex = (flowRow*flowCol - flowA2)/subAdjustedDenominator;
        return ex;
    }


    /**
     * speed up calculation of expectation
     * @param use_subset whether to use subset number
     */
    @Override
    public void setFlowAndExpectation(int[] nodeIDs, int startIncA, int endExclA, int startIncB, int endExclB, boolean use_subset)
    {
        // Takes region A as nodeIDs[startIncA, endExclA) and region B as nodeIDs[startIncB,
        // endExclB), and builds each of their units' totals with A in column 0 and with B in
        // column 1. All six arrays are cleared first, so units outside A and B read zero. Flows
        // are tallied before the optional denominator and before the expectations, because the
        // subset unit expectation reads flowRegion_ToRegion and flowRegion_FromRegion.
        for(int i=0; i<flowRegion.length; i++)
        {
            Arrays.fill(flowRegion[i], 0);
            Arrays.fill(flowRegion_ToRegion[i], 0);
            Arrays.fill(flowRegion_FromRegion[i], 0);
        }
        for(int i=0; i<expectationRegion.length; i++)
        {
            Arrays.fill(expectationRegion[i], 0);
            Arrays.fill(expectationRegion_ToRegion[i], 0);
            Arrays.fill(expectationRegion_FromRegion[i], 0);
        }

        // For i and j both in A, flow i to j counts as i's outflow to A and j's inflow from A, and
        // adds to flowRegion[i][0] and flowRegion[j][0]. For j in B, it counts as i's outflow to B
        // and j's inflow from A.
        for(int i=startIncA; i<endExclA; i++)
        {
            //update flow
            for(int j=startIncA; j<endExclA; j++)
            {
                flowRegion_ToRegion[nodeIDs[i]][0] = flowRegion_ToRegion[nodeIDs[i]][0]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][0] = flowRegion_FromRegion[nodeIDs[j]][0]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[i]][0] = flowRegion[nodeIDs[i]][0] + actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][0] = flowRegion[nodeIDs[j]][0] + actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
            for(int j=startIncB; j<endExclB; j++)
            {
                flowRegion_ToRegion[nodeIDs[i]][1] = flowRegion_ToRegion[nodeIDs[i]][1]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][0] = flowRegion_FromRegion[nodeIDs[j]][0]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[i]][1] = flowRegion[nodeIDs[i]][1] + actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][0] = flowRegion[nodeIDs[j]][0] + actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
        }
        // Mirror of the loop above for units of B: A-side destinations go into column 0 of i's
        // outflow and column 1 of j's inflow, and B-side destinations go into column 1 for both.
        for(int i=startIncB; i<endExclB; i++)
        {
            //update flow
            for(int j=startIncA; j<endExclA; j++)
            {
                flowRegion_ToRegion[nodeIDs[i]][0] = flowRegion_ToRegion[nodeIDs[i]][0]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][1] = flowRegion_FromRegion[nodeIDs[j]][1]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[i]][0] = flowRegion[nodeIDs[i]][0] + actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][1] = flowRegion[nodeIDs[j]][1] + actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
            for(int j=startIncB; j<endExclB; j++)
            {
                flowRegion_ToRegion[nodeIDs[i]][1] = flowRegion_ToRegion[nodeIDs[i]][1]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][1] = flowRegion_FromRegion[nodeIDs[j]][1]+actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[i]][1] = flowRegion[nodeIDs[i]][1] + actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][1] = flowRegion[nodeIDs[j]][1] + actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
        }

        //need recalculate adjusteddenominator here if sub
        if(use_subset)
        {
            // T is the flow among the units of A and B together, and the squared term is each
            // unit's outflow to them times its inflow from them. Example: two units with 5 flowing
            // one way and 3 the other give T = 8, products 15 + 15 = 30 and denominator 8 - 30/8 =
            // 4.25. Only subAdjustedDenominator is replaced; subMarginalFlows is left as it was.
            double subTotalflow=0;
            double subMarginSquareTotal=0;
            for(int i=startIncA; i<endExclA; i++)
            {
                subTotalflow = subTotalflow+flowRegion_ToRegion[nodeIDs[i]][0]+flowRegion_ToRegion[nodeIDs[i]][1];
                subMarginSquareTotal = subMarginSquareTotal + (flowRegion_ToRegion[nodeIDs[i]][1]+flowRegion_ToRegion[nodeIDs[i]][0])*
                                       (flowRegion_FromRegion[nodeIDs[i]][1]+flowRegion_FromRegion[nodeIDs[i]][0]);
            }

            for(int i=startIncB; i<endExclB; i++)
            {
                subTotalflow = subTotalflow+flowRegion_ToRegion[nodeIDs[i]][0]+flowRegion_ToRegion[nodeIDs[i]][1];
                subMarginSquareTotal = subMarginSquareTotal + (flowRegion_ToRegion[nodeIDs[i]][1]+flowRegion_ToRegion[nodeIDs[i]][0])*
                                       (flowRegion_FromRegion[nodeIDs[i]][1]+flowRegion_FromRegion[nodeIDs[i]][0]);
            }

            // As in processFlowMatrix, no internal flow makes every expectation zero.
            if(subTotalflow==0)
                subAdjustedDenominator = Double.POSITIVE_INFINITY;
            else
                subAdjustedDenominator = subTotalflow-subMarginSquareTotal/subTotalflow;
        }

        // Expectations are tallied with the same loops and layout as the flows. With use_subset
        // they follow the directional model, otherwise the symmetric full-map one. Continuing the
        // example, E(0,1) = 5/4.25*5, about 5.88, and E(1,0) = 3/4.25*3, about 2.12, which add up
        // to T = 8.
        double expectation = 0;
        for(int i=startIncA; i<endExclA; i++)
        {
            for(int j=startIncA; j<endExclA; j++)
            {
                expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                //update ex
                expectationRegion[nodeIDs[i]][0] = expectationRegion[nodeIDs[i]][0]+expectation;
                expectationRegion[nodeIDs[j]][0] = expectationRegion[nodeIDs[j]][0]+expectation;
                //update exToreg exFromreg
                expectationRegion_ToRegion[nodeIDs[i]][0] = expectationRegion_ToRegion[nodeIDs[i]][0]+expectation;
                expectationRegion_FromRegion[nodeIDs[j]][0] = expectationRegion_FromRegion[nodeIDs[j]][0]+expectation;
            }
            for(int j=startIncB; j<endExclB; j++)
            {
                 expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                 expectationRegion[nodeIDs[i]][1] = expectationRegion[nodeIDs[i]][1]+expectation;
                 expectationRegion[nodeIDs[j]][0] = expectationRegion[nodeIDs[j]][0]+expectation;
                 expectationRegion_ToRegion[nodeIDs[i]][1] = expectationRegion_ToRegion[nodeIDs[i]][1]+expectation;
                 expectationRegion_FromRegion[nodeIDs[j]][0] = expectationRegion_FromRegion[nodeIDs[j]][0]+expectation;
            }
        }
        for(int i=startIncB; i<endExclB; i++)
        {
            for(int j=startIncA; j<endExclA; j++)
            {
                 expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                 expectationRegion[nodeIDs[i]][0] = expectationRegion[nodeIDs[i]][0]+expectation;
                 expectationRegion[nodeIDs[j]][1] = expectationRegion[nodeIDs[j]][1]+expectation;
                 expectationRegion_ToRegion[nodeIDs[i]][0] = expectationRegion_ToRegion[nodeIDs[i]][0]+expectation;
                 expectationRegion_FromRegion[nodeIDs[j]][1] = expectationRegion_FromRegion[nodeIDs[j]][1]+expectation;
            }
            for(int j=startIncB; j<endExclB; j++)
            {
                 expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], use_subset);
                 expectationRegion[nodeIDs[i]][1] = expectationRegion[nodeIDs[i]][1]+expectation;
                 expectationRegion[nodeIDs[j]][1] = expectationRegion[nodeIDs[j]][1]+expectation;
                 expectationRegion_ToRegion[nodeIDs[i]][1] = expectationRegion_ToRegion[nodeIDs[i]][1]+expectation;
                 expectationRegion_FromRegion[nodeIDs[j]][1] = expectationRegion_FromRegion[nodeIDs[j]][1]+expectation;
            }
        }
    }


    //moves the units in lastmoveGlobalID from region A to B (fromAtoB) or from B to A
    @Override
    public void updateFlowAndExpectation(int[] nodeIDs, boolean fromAtoB, int[] lastmoveGlobalID, boolean use_sub)
    {
        // For each moved unit m and each unit j in nodeIDs, the flow and expectation between j and
        // m shift from column 0 to column 1, so the arrays match the new split without a full
        // rebuild. Only units listed in nodeIDs are updated. The column 0 plus column 1 sums do
        // not change, so the subset unit expectations that read them, and subAdjustedDenominator,
        // stay valid during the loop. When j is m, self-flow and self-expectation are zero, so
        // nothing changes.
        if(fromAtoB)
        {
            for(int i=0; i<lastmoveGlobalID.length; i++)
            {
                for(int j=0; j<nodeIDs.length; j++)
                {
                    //update region flow
                    double flowBetween = actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+
                                         actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion[nodeIDs[j]][0] = this.flowRegion[nodeIDs[j]][0]-flowBetween;
                    this.flowRegion[nodeIDs[j]][1] = this.flowRegion[nodeIDs[j]][1]+flowBetween;
                    this.flowRegion_ToRegion[nodeIDs[j]][0] = this.flowRegion_ToRegion[nodeIDs[j]][0]-actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_ToRegion[nodeIDs[j]][1] = this.flowRegion_ToRegion[nodeIDs[j]][1]+actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_FromRegion[nodeIDs[j]][0] = this.flowRegion_FromRegion[nodeIDs[j]][0]-actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion_FromRegion[nodeIDs[j]][1] = this.flowRegion_FromRegion[nodeIDs[j]][1]+actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];

                    //update ex
                    double expectationBetween = getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub)+
                                                getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
                    this.expectationRegion[nodeIDs[j]][0] = this.expectationRegion[nodeIDs[j]][0]-expectationBetween;
                    this.expectationRegion[nodeIDs[j]][1] = this.expectationRegion[nodeIDs[j]][1]+expectationBetween;
                    this.expectationRegion_ToRegion[nodeIDs[j]][0] = this.expectationRegion_ToRegion[nodeIDs[j]][0]-
                                                                     getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
                    this.expectationRegion_ToRegion[nodeIDs[j]][1] = this.expectationRegion_ToRegion[nodeIDs[j]][1]+
                                                                     getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
                    this.expectationRegion_FromRegion[nodeIDs[j]][0] = this.expectationRegion_FromRegion[nodeIDs[j]][0]-
                                                                      getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
                    this.expectationRegion_FromRegion[nodeIDs[j]][1] = this.expectationRegion_FromRegion[nodeIDs[j]][1]+
                                                                      getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
                }
            }
        }
        else
        {
            // Reverse move: the same amounts shift from column 1 back to column 0.
            for(int i=0; i<lastmoveGlobalID.length; i++)
            {
                for(int j=0; j<nodeIDs.length; j++)
                {
                    //update region flow
                    double flowBetween = actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+
                                         actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion[nodeIDs[j]][0] = this.flowRegion[nodeIDs[j]][0]+flowBetween;
                    this.flowRegion[nodeIDs[j]][1] = this.flowRegion[nodeIDs[j]][1]-flowBetween;
                    this.flowRegion_ToRegion[nodeIDs[j]][0] = this.flowRegion_ToRegion[nodeIDs[j]][0]+actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_ToRegion[nodeIDs[j]][1] = this.flowRegion_ToRegion[nodeIDs[j]][1]-actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    this.flowRegion_FromRegion[nodeIDs[j]][0] = this.flowRegion_FromRegion[nodeIDs[j]][0]+actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    this.flowRegion_FromRegion[nodeIDs[j]][1] = this.flowRegion_FromRegion[nodeIDs[j]][1]-actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];

                    //update ex
                    double expectationBetween = getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub)+
                                                getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
                    this.expectationRegion[nodeIDs[j]][0] = this.expectationRegion[nodeIDs[j]][0]+expectationBetween;
                    this.expectationRegion[nodeIDs[j]][1] = this.expectationRegion[nodeIDs[j]][1]-expectationBetween;
                    this.expectationRegion_ToRegion[nodeIDs[j]][0] = this.expectationRegion_ToRegion[nodeIDs[j]][0]+
                                                                     getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
                    this.expectationRegion_ToRegion[nodeIDs[j]][1] = this.expectationRegion_ToRegion[nodeIDs[j]][1]-
                                                                     getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i], use_sub);
                    this.expectationRegion_FromRegion[nodeIDs[j]][0] = this.expectationRegion_FromRegion[nodeIDs[j]][0]+
                                                                      getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
                    this.expectationRegion_FromRegion[nodeIDs[j]][1] = this.expectationRegion_FromRegion[nodeIDs[j]][1]-
                                                                      getBetweenUnitExpectation(lastmoveGlobalID[i], nodeIDs[j], use_sub);
                }
            }
        }

        return;
    }

    @Override
    public double getExpectationWithRegion(int[] candidacy, int startInc, int endExcl, int candidateRegID, int regionID, boolean use_sub)
    {
        // Sums each candidate's two-way expectation with region regionID, read from the arrays
        // filled by setFlowAndExpectation.
        double expectation = 0;
        for(int i=startInc; i<endExcl; i++)
            expectation = expectation+expectationRegion[candidacy[i]][regionID];
        // When the candidates belong to that region, every pair inside the candidate set appears
        // in both directions, which totals twice the within-set expectation. Subtracting it leaves
        // the expectation between the candidates and the rest of the region.
        if(candidateRegID==regionID)
            expectation = expectation-getWithinRegionExpectation(candidacy, startInc, endExcl, use_sub)*2;

        //up to here, only get ex(unit, region)
        return expectation;
    }

    /**
     * Directional version: each ordered pair inside the candidate set appears once in the
     * to-region (or from-region) sum, so the within-set expectation is subtracted once.
     */
    @Override
    public double getExpectationWithRegionDirectional(int[] candidacy, int startInc, int endExcl, int candidateRegID, int regionID, boolean use_sub, boolean candidateToRegion)
    {
        double expectation = 0;
        if(candidateToRegion)
        {
            for(int i=startInc; i<endExcl; i++)
                expectation = expectation+this.expectationRegion_ToRegion[candidacy[i]][regionID];
        }
        else
        {
            for(int i=startInc; i<endExcl; i++)
                expectation = expectation+this.expectationRegion_FromRegion[candidacy[i]][regionID];
        }

        if(candidateRegID==regionID)
            expectation = expectation-getWithinRegionExpectation(candidacy, startInc, endExcl, use_sub);
        return expectation;
    }

    @Override
    public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl, int candidateRegID, int regionID)
    {
        // Flow counterpart of getExpectationWithRegion, with the same doubled correction when the
        // candidates lie in that region.
        double flow = 0;
        for(int i=startInc; i<endExcl; i++)
            flow = flow+flowRegion[candidacy[i]][regionID];
        if(candidateRegID==regionID)
            flow = flow-getWithinRegionFlow(candidacy, startInc, endExcl)*2;
        return flow;
    }

    @Override
    public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl, int candidateRegID)
    {
        // No correction is made, so when the candidates lie in that region the flow among them
        // appears twice in the result.
        double flow = 0;
        for(int i=startInc; i<endExcl; i++)
            flow = flow+flowRegion[candidacy[i]][candidateRegID];
        return flow;
    }

    @Override
    public double getFlowWithRegionDirectional(int[] candidacy, int startInc, int endExcl, int candidateRegID,
                                               int regionID, boolean candidateToRegion)
    {
        // Directional flow with a single correction, as in getExpectationWithRegionDirectional.
        double flow = 0;
        if(candidateToRegion)
        {
            for(int i=startInc; i<endExcl; i++)
                flow = flow+flowRegion_ToRegion[candidacy[i]][regionID];
        }
        else
        {
            for(int i=startInc; i<endExcl; i++)
                flow = flow+flowRegion_FromRegion[candidacy[i]][regionID];
        }
        if(candidateRegID==regionID)
            flow = flow-getWithinRegionFlow(candidacy, startInc, endExcl);
        return flow;
    }


    /**
     * With use_sub it uses each unit's outflow to and inflow from the current pair of regions.
     * (sum of out)(sum of in) minus the sum of out*in leaves the sum of out_a*in_b over ordered
     * pairs a not equal to b, divided by subAdjustedDenominator, which matches the three-argument
     * getBetweenUnitExpectation. Otherwise it uses the symmetric full-map version.
     */
    private double getWithinRegionExpectation(int[] region, int startInc, int endExcl, boolean use_sub)
    {
        if(use_sub)
        {
            double ex = 0;
            double flowRow = 0;
            double flowCol = 0;
            double flowA2 = 0;
            for(int a=startInc; a<endExcl; a++)
            {
                flowRow = flowRow+flowRegion_ToRegion[region[a]][0]+flowRegion_ToRegion[region[a]][1];
                flowCol = flowCol+flowRegion_FromRegion[region[a]][0]+flowRegion_FromRegion[region[a]][1];
                flowA2 = flowA2+ (flowRegion_ToRegion[region[a]][0]+flowRegion_ToRegion[region[a]][1])*
                                 (flowRegion_FromRegion[region[a]][0]+flowRegion_FromRegion[region[a]][1]);
            }

            ex = (flowRow*flowCol - flowA2)/subAdjustedDenominator;
            return ex;
        }
        return getWithinRegionExpectation(region, startInc, endExcl);
    }

    /**
     * Directional model: a's outflow to the two regions times b's inflow from them, over
     * subAdjustedDenominator, so E(a,b) and E(b,a) can differ. Units outside both regions read
     * zero totals and get zero.
     */
    private double getBetweenUnitExpectation(int a, int b, boolean use_sub)
    {
        if(a==b)
            return 0;

        if(use_sub)
        {
            double flowOut = 0;
            double flowIn = 0;

            flowOut = flowRegion_ToRegion[a][0]+flowRegion_ToRegion[a][1];
            flowIn = flowRegion_FromRegion[b][0]+flowRegion_FromRegion[b][1];
            return flowOut/subAdjustedDenominator*flowIn;
        }

        return getBetweenUnitExpectation(a, b);
    }


    /**
     * Symmetric model with the subset marginals; with the processFlowMatrixSubset example, E(0,1)
     * = 3/3*3 = 3.
     */
    @Override
    public double getBetweenUnitExpectationFromSubset(int a, int b)
    {
        if(a==b)
            return 0;

        return subMarginalFlows[a]/subAdjustedDenominator * subMarginalFlows[b];
    }

    @Override
    public double getBetweenRegionExpectationSymmetric(int[] region1, int start1, int end1, int[] region2, int start2, int end2)
    {
        // Both calls multiply the same two sums in swapped order, so they agree and the average
        // equals either value.
        double ex1 = getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
        double ex2 = getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
        return (ex1+ex2)/2;
    }
}
