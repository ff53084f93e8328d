package flanagan.analysis;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

/**
 * Stand-in for the flanagan library's Regression class (not served by any registry here): the
 * members the gravity expectations call, fitting by least squares through Apache Commons Math.
 */
public class Regression {

	private double[][] xData; // [predictor][observation]
	private double[] yData;
	private double[] weights;
	private double[] best;

	/** Predictors as rows, observations as columns. */
	public Regression(double[][] xData, double[] yData) {
		this.xData = xData;
		this.yData = yData;
	}

	/** One predictor; each observation's squared residual counts with its weight. */
	public Regression(double[] xData, double[] yData, double[] weights) {
		this.xData = new double[][] { xData };
		this.yData = yData;
		this.weights = weights;
	}

	/** y = a0 + a1*x1 + ... : the best estimates are the intercept, then a coefficient per predictor. */
	public void linear() {
		fit(false);
	}

	/** y = a1*x1 + ... without intercept: a coefficient per predictor. */
	public void linearGeneral() {
		fit(true);
	}

	public double[] getBestEstimates() {
		return best;
	}

	private void fit(boolean noIntercept) {
		int n = yData.length, p = xData.length;
		double[][] x = new double[n][p];
		double[] y = new double[n];
		for (int i = 0; i < n; i++) {
			// Each row is scaled by the weight's square root, so a weight multiplies its squared
			// residual; flanagan's Regression instead takes these values as the y errors and
			// divides each residual by them.
			double s = weights == null ? 1 : Math.sqrt(weights[i]);
			y[i] = yData[i] * s;
			for (int k = 0; k < p; k++)
				x[i][k] = xData[k][i] * s;
		}
		OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
		ols.setNoIntercept(noIntercept);
		ols.newSampleData(y, x);
		best = ols.estimateRegressionParameters();
	}
}
