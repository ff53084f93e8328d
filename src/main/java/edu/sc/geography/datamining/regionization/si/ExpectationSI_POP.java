/*
 * Computes expected flows between spatial units from population alone, scaling each pair's product
 * of populations so that the expectations add up to the observed total flow. It also serves
 * observed and expected flow sums for units, regions and two-region splits. setFlowData must run
 * first: it copies the flow matrix and populations, builds the expected matrix and sizes the
 * per-unit n×2 accumulators. processFlowMatrixSubset recomputes the scaling for a subset of units,
 * which each FromSubset method and any use_sub, subset or useSub flag set to true then use.
 * setFlowAndExpectation fills the accumulators for a split of nodeIDs into two regions,
 * updateFlowAndExpectation shifts them after units move, and the getFlowWithRegion and
 * getExpectationWithRegion families read them.
 */
package edu.sc.geography.datamining.regionization.si;

import edu.sc.geography.datamining.util.SystemOutput;

import java.awt.Shape;
import java.util.Arrays;

/**
 * The expected flow of an ordered pair i≠k is p_i*p_k/D with D = (P*P - Σp²)/F, where P is the
 * total population and F the total off-diagonal flow; since the products over all ordered pairs of
 * distinct units sum to P*P - Σp², the expectations sum to F.
 */
public class ExpectationSI_POP implements ExpectationSI {
    /** expected flow matrix */
    private double[][] expectedFlows;
    /** actual flow matrix */
    private float[][] actualFlows;
    /** population array */
    private double[] population;
    /* adjusted denominator */
    private double adjustedDenominator = 0;
    
    /**
     * Copy of expectedFlows filled entry by entry in setFlowData; read by
     * getBetweenUnitExpectationMatrix when its flag is false.
     */
    private double[][] fullExpectationMatrix;
    /**
     * Denominator for every subset calculation; setFlowData sets it to adjustedDenominator when
     * that is positive, and processFlowMatrixSubset replaces it.
     */
    private double subAdjustedDenominator = 0;
    
    /**
     * Per unit, indexed by global ID: total flow in both directions between the unit and the
     * members of region A (column 0) or region B (column 1).
     */
    private double[][] flowRegion;
    /**
     * Per unit: flow from the unit to the members of region A (column 0) or B (column 1).
     */
    private double[][] flowRegion_ToRegion;
    /**
     * Per unit: flow from the members of region A (column 0) or B (column 1) to the unit.
     */
    private double[][] flowRegion_FromRegion;
    
    /**
     * Expected-flow counterparts of flowRegion, flowRegion_ToRegion and flowRegion_FromRegion,
     * filled from the same pairs.
     */
    private double[][] expectationRegion;
    private double[][] expectationRegion_ToRegion;
    private double[][] expectationRegion_FromRegion;
    
    /**
     * Only logs the formula in use; setFlowData must be called before any other method.
     */
    public ExpectationSI_POP(){
        SystemOutput.println("Expectation Calculation:\n    ExpectationSI_POP {E=[(po*pd)/(Pa*Pa)] * Fa}");
    }
    
    /**
     * A non-square matrix or a population array of another length is logged and the method
     * returns, leaving all fields as they were; flows needs at least one row because flows[0] is
     * read.
     */
    public void setFlowData(float[][] flows, float[] population) {
        if (flows.length != flows[0].length) {
            SystemOutput.error("The flow matrix is not a sqare matrix!!!");
            return;
        }
        if (flows.length != population.length) {
            SystemOutput.error("The flow matrix and population array do not match!");
            return;
        }
        /* set up the actualFlows matrix */
        int n = flows.length;
        actualFlows = new float[n][n];
        for (int i = 0; i < n; i++) {
            // Each row is copied, so later writes to the caller's array do not reach actualFlows;
            // self-flows are zeroed so they add nothing to totals or region sums.
            System.arraycopy(flows[i], 0, actualFlows[i], 0, n);
            actualFlows[i][i] = 0;
        }
        /* set up the population array */
        this.population = new double[n];
        for (int i = 0; i < population.length; i++) {
            this.population[i] = population[i];
        }
        // Needs actualFlows and population to be set above.
        this.calculateExpectationMatrix();
        
        // With a total flow of zero the denominator is NaN, the test fails and
        // subAdjustedDenominator keeps its previous value, 0 on the first call.
        if(adjustedDenominator > 0) {
            subAdjustedDenominator = adjustedDenominator;
        }
        
        // The accumulators stay zero until setFlowAndExpectation fills them.
        flowRegion = new double[n][2];
        flowRegion_ToRegion = new double[n][2];
        flowRegion_FromRegion = new double[n][2];
        
        expectationRegion = new double[n][2];
        expectationRegion_ToRegion = new double[n][2];
        expectationRegion_FromRegion = new double[n][2];
        
        fullExpectationMatrix = new double[n][n];
        for(int i = 0; i < n; i ++) {
            for(int j = 0; j < n; j ++) {
                fullExpectationMatrix[i][j] = this.getBetweenUnitExpectation(i, j);
            }
        }
    }

    /**
     * Example: populations 1 and 3 with flows 2 and 4 between them give F = 6, P = 4 and Σp² = 10,
     * so D = (16 - 10) / 6 = 1 and each direction expects 1 * 3 / 1 = 3, together 6 = F.
     */
    private void calculateExpectationMatrix() {
        int n = actualFlows.length;
        double pop2 = 0;
        double totalflow = 0;
        double totalpop = 0;
        for (int i = 0; i < n; i++) {
            totalpop += population[i];
            pop2 += population[i] * population[i];
            // Each unordered pair is visited once with both directions added, so totalflow is the
            // sum of all off-diagonal flows.
            for (int k = i + 1; k < n; k++) {
                totalflow += actualFlows[i][k] + actualFlows[k][i];
            }
        }
        SystemOutput.println("\t\tTotal Population = "+totalpop+"\n\t\tTotal Flow = "+totalflow);
        // Equals (P*P - Σp²) / F, the sum of p_i*p_k over ordered pairs of distinct units divided
        // by the total flow.
        adjustedDenominator = totalpop/totalflow*totalpop - pop2/totalflow;
        expectedFlows = new double[n][n];
        for (int i = 0; i < n; i++) {
            expectedFlows[i][i] = 0.0;
            // Only the upper triangle is computed and then mirrored, so expectedFlows is symmetric
            // with a zero diagonal.
            for (int k = i + 1; k < n; k++) {
                double expectation = getPopulation()[i] / adjustedDenominator * getPopulation()[k];
                expectedFlows[i][k] = expectation;
                expectedFlows[k][i] = expectation;
            }
        }
    }
    /* return the expectation matrix */
    public double[][] getExpectationMatrix() {
        // Returns the stored array itself rather than a copy.
        return expectedFlows;
    }
    /**
     * Uses the full-set denominator and makes no correction for units that appear in both ranges,
     * so the result is the sum of pair expectations only when the ranges hold disjoint units.
     */
    public double getBetweenRegionExpectation(int[] region1, int start1, int end1, int[] region2, int start2, int end2) {
        double pop1 = getRegionPopulation(region1, start1, end1);
        double pop2 = getRegionPopulation(region2, start2, end2);
        double expectation = pop1 / adjustedDenominator * pop2;
        return expectation;
    }
    /**
     * Gives (pop² - Σp²) / D, the sum of expectations over ordered pairs of distinct units in the
     * range; with populations 1 and 3 and D = 1 it returns (16 - 10) / 1 = 6 = 3 + 3, and a single
     * unit yields 0.
     */
    public double getWithinRegionExpectation(int[] region, int startInc, int endExcl) {
        double pop = 0;
        double popsquare = 0;
        for (int i = startInc; i < endExcl; i++) {
            double p = getPopulation(region[i]);
            pop += p;
            popsquare += p * p;
        }
        return (pop / adjustedDenominator) * pop - popsquare / adjustedDenominator;

    }
    public double getBetweenUnitExpectation(int unitA, int unitB) {
        return expectedFlows[unitA][unitB];
    }
    /**
     * Sums flows from the units of range A to the units of range B in that direction only; if any
     * unit appears in both ranges, it logs an error and returns NaN at once.
     */
    public double getBetweenRegionFlow(int[] regionA, int startA, int endA, int[] regionB, int startB, int endB) {
        double flow = 0;
        for (int indexA = startA; indexA < endA; indexA++) {
            for (int indexB = startB; indexB < endB; indexB++) {
                if(regionA[indexA] == regionB[indexB]){
                    SystemOutput.error("Regiona A and B share objects?!!");
                    return Double.NaN;
                }
                flow += getActualFlow(regionA[indexA], regionB[indexB]);
            }
        }
        return flow;
    }
    /**
     * Sums flows over every ordered pair in the range in both directions; a unit paired with
     * itself adds 0 because the diagonal is zeroed.
     */
    public double getWithinRegionFlow(int[] region, int startInc, int endExcl) {
        double flow = 0;
        for (int indexA = startInc; indexA < endExcl; indexA++) {
            for (int indexB = startInc; indexB < endExcl; indexB++) {
                flow += getActualFlow(region[indexA], region[indexB]);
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
     * Positions start (inclusive) to end (exclusive) of region hold global unit IDs.
     */
    public double getRegionPopulation(int[] region, int start, int end) {
        double pop = 0;
        for(int a = start; a < end; a ++) {
            pop += getPopulation(region[a]);
        }
        return pop;
    }
    /** testing purpose only */
    public static void main(String[] args) {
        // Fifteen units with a directed flow matrix and populations, split into units 0–8 and
        // 9–14.
        float[][] flows = {
                {0, 147 ,  1 ,25, 0, 14, 0, 18,  6,  0, 275,  0, 27,  0,  0},
                {0, 0  , 22  ,90,86, 38 ,22,16, 28,45,   9,   5,26,   5,11},
                {17,42,0,74,15,  115,0,19,8,0,14,0,0,0,0},
                {7,50,0,0,242,31,0,40,4,0,369,0,11,0,0},
                {39,54,24,25,0,11,0,62,0,22,11,0,0,12,0} ,
                {0, 0 , 122,166,0,0,18,12,0,0,0,0,0,0,0},
                {72,64,32,0,13,6,0,43,42,0,13,0,0,0,0},
                {56,157,28,70,91,91,4,0,14,277,65,28,15,253,302},
                {68,70,13,0,0,29,9,94,0,137,15,18,0,11,0},
                {9,14,0,0,0,0,0,431,5,0,0,0,0,10,23},
                {364,21,0,56,19,13,14,38,0,7,0,72,0,0,5},
                {0,71,13,0,0,11,0,16,0,0,0,0,66,0,0} ,
                {14,253,34,46,5,0,3,0,0,0,0,100,0,113,0},
                {9,0,1,0,0,0,0,112,5,1,2,4,0,0,74},
                {0,18,0,0,0,0,0,460,4,0,0,0,0,32,0}};
        // Region index per unit, giving the same split as regionList.
        int[] resultFlags = new int[]{0,0,0,0,0,0,0,0,0,1,1,1,1,1,1};
        int[] regResults = resultFlags;
        int[][] regionList = new int[][]{ {0,1,2,3,4,5,6,7,8}, {9,10,11,12,13,14}};
        int[][] regions = regionList;
        float[] population = {43671 ,140415 ,29038 ,20826 ,51024 ,11714 ,21399 ,112249 ,36583 ,23988 ,39593 ,15922 ,27867 ,14254 ,14123};
        
        ExpectationSI_POP ex = new ExpectationSI_POP();
        ex.setFlowData(flows, population);
        
        // Hands this expectation model to the measure, whose region matrix is printed last.
        MeasureSI_MODULARITY measure = new MeasureSI_MODULARITY();
        measure.setData(ex);
        
        for(int i = 0; i < population.length; i ++){
            System.out.println();
            for(int k = 0; k < population.length; k ++){
                System.out.print(ex.getBetweenUnitExpectation(i, k)+"\t");
            }
        }
        float expectation=0;
        System.out.println("\n\nExpected Flows");
        for(int i = 0; i < regions.length; i ++){
            System.out.println();
            for(int k = 0; k < regions.length; k ++){
                // Diagonal cells use within-region values; off-diagonal cells use directed values
                // from the row region to the column region.
                if(i == k){
                    expectation =(float) ex.getWithinRegionExpectation(regions[i], 0, regions[i].length);
                }
                else{
                    expectation =(float) ex.getBetweenRegionExpectation(regions[i], 0, regions[i].length, regions[k], 0, regions[k].length);
                }
                System.out.print(expectation+"\t");
            }
        }
        
        float flow=0;
        System.out.println("\n\nActual Flows:");
        for(int i = 0; i < regions.length; i ++){
            System.out.println();
            for(int k = 0; k < regions.length; k ++){
                if(i == k){
                    flow =(float) ex.getWithinRegionFlow(regions[i], 0, regions[i].length);
                }
                else{
                    flow =(float) ex.getBetweenRegionFlow(regions[i], 0, regions[i].length, regions[k], 0, regions[k].length);
                }
                System.out.print(flow+"\t");
            }
        }
        
        float[][] measures = measure.calculateMeasureMatrixForRegions(regResults);
        System.out.println("\n\nFlow-Expection Difference");
        for(int i = 0; i < regions.length; i ++){
            System.out.println();
            for(int k = 0; k < regions.length; k ++){
                System.out.print(measures[i][k]+"\t");
            }
        }
    }

    @Override
    public void setUnitShapes(Shape[] shps) {
        return;
    }
    @Override
    public String toString() {
        return "ExpectationSI_POP";
    }

    /**
     * Applies the full-set denominator formula to the units in subsetGlobalIDs: their population
     * total, sum of squares and the flow among them, where the diagonal adds 0. Only the length is
     * compared, not the IDs. A subset with no flow among its units, such as a single unit, gives
     * NaN; that NaN becomes positive infinity, so all subset expectations come out as 0.
     */
    @Override
    public void processFlowMatrixSubset(int[] subsetGlobalIDs) {
        // A subset as long as the full set counts as the full set, and the subset denominator
        // returns to the full-set value.
        if(subsetGlobalIDs.length == this.actualFlows.length) {
            this.subAdjustedDenominator = this.adjustedDenominator;
            return;
        }
        
        double subTotalflow = 0;
        double subTotalPop = 0;
        double subTotalPop2 = 0;
        for(int i = 0; i < subsetGlobalIDs.length; i ++) {
            subTotalPop += getPopulation(subsetGlobalIDs[i]);
            subTotalPop2 += getPopulation(subsetGlobalIDs[i])*getPopulation(subsetGlobalIDs[i]);
            for(int j = 0; j < subsetGlobalIDs.length; j ++) {
                subTotalflow += this.actualFlows[subsetGlobalIDs[i]][subsetGlobalIDs[j]];
            }
        }
        this.subAdjustedDenominator = subTotalPop/subTotalflow*subTotalPop - subTotalPop2/subTotalflow;
        if(Double.isNaN(subAdjustedDenominator)) {
            subAdjustedDenominator = Double.POSITIVE_INFINITY;
        }
    }
    /**
     * Returns 0 for a unit with itself, the subset formula when use_sub is true, and otherwise the
     * stored full-set value.
     */
    private double getBetweenUnitExpectation(int unitA, int unitB,boolean use_sub) {
        if(unitA == unitB)
            return 0;
        if(use_sub) {
            double ex = getPopulation(unitA) / subAdjustedDenominator * getPopulation(unitB);
            return ex;
        }
        return this.expectedFlows[unitA][unitB];
    }
    /**
     * Recomputes the value from populations with the subset denominator, so it reflects the latest
     * processFlowMatrixSubset call.
     */
    @Override
    public double getBetweenUnitExpectationFromSubset(int unitA, int unitB) {
        if(unitA == unitB)
            return 0;
        double expectation1 = getPopulation()[unitA] / subAdjustedDenominator * getPopulation()[unitB];
        return expectation1;
    }
    /**
     * Subset counterpart of getBetweenRegionExpectation; it likewise makes no correction for units
     * shared by both ranges.
     */
    @Override
    public double getBetweenRegionExpectationFromSubset(int[] region1, int start1, int end1, int[] region2, int start2, int end2) {
        double ex = 0;
        double popA = getRegionPopulation(region1, start1, end1);
        double popB = getRegionPopulation(region2,start2,end2);
        ex = popA/subAdjustedDenominator*popB;
        return ex;
    }
    /**
     * Selects the subset or full-set within-region expectation, so the result uses the same
     * denominator that filled the accumulators.
     */
    private double getWithinRegionExpectation(int[] candidacy, int startInc, int endExcl, boolean subset){
        if(subset)
            return this.getWithinRegionExpectationFromSubset(candidacy, startInc, endExcl);
        else
            return this.getWithinRegionExpectation(candidacy, startInc, endExcl);
    }
    /**
     * Computes (pop² - Σp²) / subAdjustedDenominator over the range.
     */
    @Override
    public double getWithinRegionExpectationFromSubset(int[] region, int startInc, int endExcl) {
        double ex = 0;
        double p = 0;
        double popA = 0;
        double popA2 = 0;
        for(int a = startInc; a < endExcl; a ++){
            p = getPopulation(region[a]);
            popA += p;
            popA2 += getPopulation(region[a])*getPopulation(region[a]);
        }
        ex = popA/subAdjustedDenominator*popA - popA2/subAdjustedDenominator;
        return ex;
    }

    /**
     * Rebuilds all six accumulators for a split in which nodeIDs positions startIncA to endExclA
     * form region A (column 0) and startIncB to endExclB form region B (column 1). Each ordered
     * pair (i, j) adds f(i, j) to the two-way totals of i toward j's region and of j toward i's
     * region, to i's outgoing entry and to j's incoming entry. Example: u in A with f(u, v) = 5
     * and f(v, u) = 2 for v in B ends with flowRegion[u][1] = 7, ToRegion 5 and FromRegion 2.
     */
    @Override
    public void setFlowAndExpectation(int[] nodeIDs, int startIncA,int endExclA, int startIncB, int endExclB, boolean useSubset) {
           
        // All rows are cleared, so units outside both ranges are left at zero.
        for(int i = 0; i < flowRegion.length; i ++) {
            Arrays.fill(flowRegion[i], 0);
            Arrays.fill(flowRegion_ToRegion[i], 0);
            Arrays.fill(flowRegion_FromRegion[i], 0);
        }
        for(int i = 0; i < expectationRegion.length; i ++) {
            Arrays.fill(expectationRegion[i], 0);
            Arrays.fill(expectationRegion_ToRegion[i], 0);
            Arrays.fill(expectationRegion_FromRegion[i], 0);
        }
        
        // The four loops cover A to A, A to B, B to A and B to B; a unit paired with itself adds 0
        // flow and 0 expectation.
        for(int i = startIncA; i < endExclA; i ++) {
            for(int j = startIncA; j <endExclA; j ++) {
                flowRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                flowRegion_ToRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                double expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], useSubset);
                
                expectationRegion[nodeIDs[i]][0]+=expectation;
                expectationRegion[nodeIDs[j]][0]+=expectation;
                
                expectationRegion_ToRegion[nodeIDs[i]][0]+=expectation;
                expectationRegion_FromRegion[nodeIDs[j]][0]+=expectation;
            }
            // Here j lies in B and its partner i lies in A, so j's entries grow in column 0 and
            // i's grow in column 1.
            for(int j = startIncB; j <endExclB; j ++) {
                flowRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                flowRegion_ToRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                double expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], useSubset);
                
                expectationRegion[nodeIDs[i]][1]+=expectation;
                expectationRegion[nodeIDs[j]][0]+=expectation;
                
                expectationRegion_ToRegion[nodeIDs[i]][1]+=expectation;
                expectationRegion_FromRegion[nodeIDs[j]][0]+=expectation;
            }
        }
        
        for(int i = startIncB; i < endExclB; i ++) {
            for(int j = startIncA; j <endExclA; j ++) {
                flowRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                flowRegion_ToRegion[nodeIDs[i]][0] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                double expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j], useSubset);
                
                expectationRegion[nodeIDs[i]][0]+=expectation;
                expectationRegion[nodeIDs[j]][1]+=expectation;
                
                expectationRegion_ToRegion[nodeIDs[i]][0]+=expectation;
                expectationRegion_FromRegion[nodeIDs[j]][1]+=expectation;
            }
            for(int j = startIncB; j <endExclB; j ++) {
                flowRegion_ToRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion_FromRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                flowRegion[nodeIDs[i]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                flowRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[i]][nodeIDs[j]];
                
                double expectation = getBetweenUnitExpectation(nodeIDs[i], nodeIDs[j],useSubset);
                
                expectationRegion[nodeIDs[i]][1]+=expectation;
                expectationRegion[nodeIDs[j]][1]+=expectation;
                
                expectationRegion_ToRegion[nodeIDs[i]][1]+=expectation;
                expectationRegion_FromRegion[nodeIDs[j]][1]+=expectation;
            }
        }
    }

    /**
     * Adjusts the accumulators of each unit in nodeIDs after the units in lastmoveGlobalID switch
     * regions, without a rebuild. With fromAtoB, each node's flow and expectation with a moved
     * unit leave column 0 and join column 1; otherwise they move the other way. use_sub should
     * match the flag given to setFlowAndExpectation, or the amounts removed differ from those
     * first added.
     */
    @Override
    public void updateFlowAndExpectation(int[] nodeIDs,boolean fromAtoB, int[] lastmoveGlobalID,boolean use_sub) {
        if(fromAtoB) {
            for(int i = 0; i < lastmoveGlobalID.length; i ++) {
                for(int j = 0; j < nodeIDs.length; j ++) {
                    
                    // Example: f(node, moved) = 5 and f(moved, node) = 2 move 7 from column 0 to
                    // column 1 of flowRegion, 5 in ToRegion and 2 in FromRegion.
                    double flowBetween = this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+ this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    flowRegion[nodeIDs[j]][0] -= flowBetween;
                    flowRegion[nodeIDs[j]][1] += flowBetween;
                    
                    flowRegion_ToRegion[nodeIDs[j]][0] -= this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    flowRegion_ToRegion[nodeIDs[j]][1] += this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    flowRegion_FromRegion[nodeIDs[j]][0] -= this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    flowRegion_FromRegion[nodeIDs[j]][1] += this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    
                    double expectationBetween = getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i] , use_sub)+getBetweenUnitExpectation(lastmoveGlobalID[i] , nodeIDs[j] , use_sub);
                    expectationRegion[nodeIDs[j]][0] -= expectationBetween;
                    expectationRegion[nodeIDs[j]][1] += expectationBetween;
                    
                    expectationRegion_ToRegion[nodeIDs[j]][0]-=getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i] , use_sub);
                    expectationRegion_ToRegion[nodeIDs[j]][1]+=getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i] , use_sub);
                    expectationRegion_FromRegion[nodeIDs[j]][0]-=getBetweenUnitExpectation(lastmoveGlobalID[i] , nodeIDs[j] , use_sub);
                    expectationRegion_FromRegion[nodeIDs[j]][1]+=getBetweenUnitExpectation(lastmoveGlobalID[i] , nodeIDs[j] , use_sub);
                }
            }
        }
        else {
            // Mirror of the branch above, moving amounts from column 1 back to column 0.
            for(int i = 0; i < lastmoveGlobalID.length; i ++) {
                for(int j = 0; j < nodeIDs.length; j ++) {
                    
                    double flowBetween = this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]]+ this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    flowRegion[nodeIDs[j]][0] += flowBetween;
                    flowRegion[nodeIDs[j]][1] -= flowBetween;
                    
                    flowRegion_ToRegion[nodeIDs[j]][0] += this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    flowRegion_ToRegion[nodeIDs[j]][1] -= this.actualFlows[nodeIDs[j]][lastmoveGlobalID[i]];
                    flowRegion_FromRegion[nodeIDs[j]][0] += this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    flowRegion_FromRegion[nodeIDs[j]][1] -= this.actualFlows[lastmoveGlobalID[i]][nodeIDs[j]];
                    
                    double expectationBetween = getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i] , use_sub)+getBetweenUnitExpectation(lastmoveGlobalID[i] , nodeIDs[j] , use_sub);
                    expectationRegion[nodeIDs[j]][0] += expectationBetween;
                    expectationRegion[nodeIDs[j]][1] -= expectationBetween;
                    
                    expectationRegion_ToRegion[nodeIDs[j]][0]+=getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i] , use_sub);
                    expectationRegion_ToRegion[nodeIDs[j]][1]-=getBetweenUnitExpectation(nodeIDs[j], lastmoveGlobalID[i] , use_sub);
                    expectationRegion_FromRegion[nodeIDs[j]][0]+=getBetweenUnitExpectation(lastmoveGlobalID[i] , nodeIDs[j] , use_sub);
                    expectationRegion_FromRegion[nodeIDs[j]][1]-=getBetweenUnitExpectation(lastmoveGlobalID[i] , nodeIDs[j] , use_sub);
                }
            }
        }
    }
    

    /**
     * Sums the candidates' two-way totals with regionID. When the candidates belong to that
     * region, each ordered pair among them was counted twice, once at each end, so twice their
     * within flow is removed. Example: region {u, v, w}, candidates {u, v}, f(u,v) = 3, f(v,u) =
     * 1, f(u,w) = 4, f(w,v) = 2 gives 8 + 6 - 2 * 4 = 6 = 4 + 2.
     */
    @Override
    public double getFlowWithRegion(int[] candidacy, int startInc, int endExcl, int candidateRegID, int regionID) {
        double flow=0;
        
        for(int i = startInc ; i < endExcl; i ++) {
            flow += this.flowRegion[candidacy[i]][regionID]; 
        }
        if(candidateRegID == regionID){
            flow -= getWithinRegionFlow(candidacy, startInc, endExcl)*2;
        }
        
        return flow;
    }
    
    /**
     * Reads the candidates' own region column with no correction, so pairs among the candidates
     * count twice.
     */
    @Override
    public double getFlowWithRegion(int[] candidacy,int startInc, int endExcl, int candidateRegID) {
        double flow = 0;
        for(int i = startInc; i < endExcl; i ++){
            flow += this.flowRegion[candidacy[i]][candidateRegID]; 
        }
        return flow;
    }

    /**
     * Expected-flow counterpart of the five-argument getFlowWithRegion; subset should match the
     * flag used to fill expectationRegion.
     */
    @Override
    public double getExpectationWithRegion(int[] candidacy, int startInc, int endExcl, int candidateRegID, int regionID,boolean subset) {
        double expectation=0;
        
        for(int i = startInc ; i < endExcl; i ++) {
            expectation += this.expectationRegion[candidacy[i]][regionID]; 
        }
        if(candidateRegID == regionID){
            expectation -= getWithinRegionExpectation(candidacy, startInc, endExcl,subset)*2;
        }
        
        return expectation;
    }

    /**
     * Directional sums count each ordered pair among the candidates once, so the within-region
     * expectation is removed only once. What remains is the expectation from the candidates to the
     * rest of the region, or from the rest of the region to them.
     */
    @Override
    public double getExpectationWithRegionDirectional(int[] candidacy,int startInc, int endExcl, int candidateRegID, int regionID,boolean use_sub, boolean candidateToRegion) {
        
        double expectation = 0;
        
        if(candidateToRegion){
            for(int i = startInc; i < endExcl; i ++){
                expectation+=this.expectationRegion_ToRegion[candidacy[i]][regionID];
            }
        }
        else{
            for(int i = startInc; i < endExcl; i ++){
                expectation+=this.expectationRegion_FromRegion[candidacy[i]][regionID];
            }
        }
        if(candidateRegID == regionID)
            expectation-=getWithinRegionExpectation(candidacy, startInc, endExcl , use_sub);
        return expectation;
    }
    /**
     * With candidateToRegion the sum is the flow leaving the candidates toward regionID's members,
     * otherwise the flow arriving from them; internal pairs are removed once in the same-region
     * case.
     */
    @Override
    public double getFlowWithRegionDirectional(int[] candidacy, int startInc, int endExcl, int candidateRegID, int regionID, boolean candidateToRegion) {
        double flow = 0;
        if(candidateToRegion){
            for(int i = startInc; i < endExcl; i ++){
                flow+=this.flowRegion_ToRegion[candidacy[i]][regionID];
            }
        }
        else{
            for(int i = startInc; i < endExcl; i ++){
                flow+=this.flowRegion_FromRegion[candidacy[i]][regionID];
            }
        }
        if(candidateRegID == regionID)
            flow-=getWithinRegionFlow(candidacy, startInc, endExcl);
        return flow;
    }
    
    @Override
    public double[][] getBetweenUnitExpectationMatrix(int[] nodeIDs, boolean useSub) {
        int num = nodeIDs.length;
        
        double[][] exMatrix = new double[num][num];
        if(!useSub){
            for(int i = 0; i < num; i ++){
                for(int j = 0; j < num; j ++){
                    exMatrix[i][j] = fullExpectationMatrix[nodeIDs[i]][nodeIDs[j]];
                }
            }
            return exMatrix;
        }
        else{
            for(int i = 0; i < num; i ++){
                for(int j = 0; j < num; j ++){
                    exMatrix[i][j] = this.getBetweenUnitExpectationFromSubset(nodeIDs[i], nodeIDs[j]);
                }
            }
            return exMatrix;
        }

        
    }

    @Override
    public double[][] getBetweenUnitFlowMatrix(int[] nodeIDs) {
        int num = nodeIDs.length;
        
        double[][] flowMatrix = new double[num][num];
        for(int i = 0; i < num; i ++){
            for(int j = 0; j < num; j ++){
                flowMatrix[i][j] = actualFlows[nodeIDs[i]][nodeIDs[j]];
            }
        }   
        return flowMatrix;
    }

    @Override
    public double getBetweenRegionExpectationSymmetric(int[] region1, int start1, int end1, int[] region2, int start2, int end2) {
        double ex1 = getBetweenRegionExpectation(region1, start1, end1, region2, start2, end2);
        double ex2 = getBetweenRegionExpectation(region2, start2, end2, region1, start1, end1);
        return (ex1+ex2)/2.0;
    }

}
