package edu.raltetro.geovista.datamining.entropy;

public class Untitled1 {
    
    // "Effectively" -Infinity and +Infinity
    public final static double MIN = -9999999.;
    public final static double MAX =  9999999.;
        
    public static void main(String[] args) {
		System.out.println(getStdNormalCumulativeDistribution(-1.645));
		System.out.println(getStdNormalCumulativeDistribution(-1.));
		System.out.println(getStdNormalCumulativeDistribution(0.));
		System.out.println(getStdNormalCumulativeDistribution(1.));
		System.out.println(getStdNormalCumulativeDistribution(1.645));
		
		System.out.println(getStdNormalCumulativeInverse(0.005));
		System.out.println(getStdNormalCumulativeInverse(0.01));
		System.out.println(getStdNormalCumulativeInverse(0.025));
		System.out.println(getStdNormalCumulativeInverse(0.05));
		System.out.println(getStdNormalCumulativeInverse(0.1));
		System.out.println(getStdNormalCumulativeInverse(0.5));
		System.out.println(getStdNormalCumulativeInverse(0.9));
		System.out.println(getStdNormalCumulativeInverse(0.95));
		System.out.println(getStdNormalCumulativeInverse(0.975));
		System.out.println(getStdNormalCumulativeInverse(0.99));
		System.out.println(getStdNormalCumulativeInverse(0.995));
    }
    
    /**
     * Returns the value of the cumulative distribution function
     * for the standard gaussian
     * @param y the x ordinate
     * @return the value of the cumulative distribution function for the
     *         standard gaussian
     */
    public static double getStdNormalCumulativeDistribution(double y) {
        
        double x = Math.abs(y);
        
        // The standard normal density at x, exp(-x*x/2)/sqrt(2*PI), about 0.3989 at x = 0. pow(-x,
        // 2) equals x*x.
        double normalFactor = 1 / (Math.sqrt(2 * Math.PI) * Math.exp((Math.pow(-x, 2) / 2)));
        double p  =  0.2316419;
        double b1 =  0.319381530;
        double b2 = -0.356563782;
        double b3 =  1.781477937;
        double b4 = -1.821255978;
        double b5 =  1.330274429;
        double t = 1 / (1 + p*x);
        // Polynomial in t, valid for x >= 0, which is why the absolute value is taken first.
        double result = 1 - normalFactor * 
                            (b1*t + 
                             b2*Math.pow(t,2.) + 
                             b3*Math.pow(t,3.) + 
                             b4*Math.pow(t,4.) + 
                             b5*Math.pow(t,5.));
        // For y = 0, x/y is 0/0 = NaN and the test is false, so result (about 0.5) is returned.
        // Only a negative y flips the value, using the symmetry CDF(-x) = 1 - CDF(x).
        if (x/y < 0)
            return 1-result;
        else
            return result;
    }

    /**
     * Returns the ordinate value that returns the given probability when its
     * value is plugged into the cumulative distribution function for a standard 
     * gaussian.
     * @param prob the probability
     * @return the x ordinate that generates the given probablity as the standard gaussian probability.
     */
    public static double getStdNormalCumulativeInverse(double prob) {
        
        if (prob < 0 || prob > 1)
            return Double.NaN;
        
        // At |x| = 9999999, exp(x*x/2) overflows to Infinity, so normalFactor is 0 and these come
        // out exactly 0 and 1. A probability of 0 then returns MIN and 1 returns MAX.
        double min_prob = getStdNormalCumulativeDistribution(MIN);
        double max_prob = getStdNormalCumulativeDistribution(MAX);
        
        if (prob <= min_prob)
            return MIN;
        if (prob >= max_prob)
            return MAX;
        

        return getStdNormalCumulativeInverseDivideAndConconquer(prob, MIN,  MAX);
    }
   
    /**
     * A float literal widened to double, so not exactly 1e-6. It bounds the error in probability,
     * not in the returned ordinate.
     */
    private static double epsilon = 0.000001f;
    
    /**
     * Bisection on [min, max]. It relies on the CDF rising with its argument, and each call halves
     * the interval. Narrowing the 2e7 wide start to about 1e-6 takes roughly 44 halvings.
     */
    private static double getStdNormalCumulativeInverseDivideAndConconquer(double prob, double min, double max) {

        double midpoint = (min + max)/2;
        double val = getStdNormalCumulativeDistribution(midpoint);
        
        if (Math.abs(prob - val) < epsilon)
            return midpoint;
        
        if (val < prob) 
            return getStdNormalCumulativeInverseDivideAndConconquer(prob, midpoint, max);   
        
       return  getStdNormalCumulativeInverseDivideAndConconquer(prob, min, midpoint);       
    }   
}
