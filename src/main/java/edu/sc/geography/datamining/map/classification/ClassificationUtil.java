/*
 * Dispatches classification requests to one of four classifiers by method constant and turns the
 * resulting breaks into a class index per value. getBreaks returns the ascending upper bounds,
 * getClassifiedData goes on through getDataClasses, and the float and double overloads follow the
 * same steps. A null array or an unrecognized constant returns null, and numclasses is passed on
 * unchecked.
 */
package edu.sc.geography.datamining.map.classification;

public class ClassificationUtil {

	/**
	 * Method codes are compared with ==; ClassificationUI stores the same values in its
	 * classificationMethod field.
	 */
	public final static int CLASSIFICATION_NATURALBREAKS = 11111;
	public final static int CLASSIFICATION_QUANTILE = 22222;
	public final static int CLASSIFICATION_EQUALINTERVAL = 3333;
	public final static int CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS = 4444;

	/**
	 * Float data goes to the float overloads of the classifiers, which copy it into a double array
	 * before computing breaks.
	 */
	public static int[] getClassifiedData(float[] data_,
			int classificationMethod, int numclasses) {
		if (data_ == null)
			return null;

		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {
			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			double[] breaks = EqualIntervalClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			double[] breaks = EqualClassValueSumsClassification.getBreaks(
					data_, numclasses);
			return getDataClasses(data_, breaks);
		}
		return null;
	}

	public static double[] getBreaks(float[] data_, int classificationMethod,
			int numclasses) {
		if (data_ == null)
			return null;

		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {
			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			return EqualIntervalClassification.getBreaks(data_, numclasses);
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			return EqualClassValueSumsClassification.getBreaks(data_,
					numclasses);
		}
		return null;
	}

	/**
	 * Each value takes the index of the first break it does not exceed: with breaks {5, 10,
	 * Double.MAX_VALUE}, values 3, 5 and 12 get 0, 0 and 2. A value above every break, or NaN,
	 * matches none and keeps the default 0.
	 */
	public static int[] getDataClasses(float[] data, double[] breaks) {

		int[] classes = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			for (int c = 0; c < breaks.length; c++) {
				if (data[i] <= breaks[c]) {
					classes[i] = c;
					break;
				}
			}
		}

		return classes;
	}

	/**
	 * Same dispatch as the float getBreaks, with no widening copy.
	 */
	public static double[] getBreaks(double[] data_, int classificationMethod,
			int numclasses) {
		if (data_ == null)
			return null;
		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {
			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			return EqualIntervalClassification.getBreaks(data_, numclasses);
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			return EqualClassValueSumsClassification
					.getBreaks(data_, numclasses);
		}
		return null;
	}

	/**
	 * Same first-break-not-exceeded rule as the float version, applied to doubles.
	 */
	public static int[] getDataClasses(double[] data, double[] breaks) {

		int[] classes = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			for (int c = 0; c < breaks.length; c++) {
				if (data[i] <= breaks[c]) {
					classes[i] = c;
					break;
				}
			}
		}
		return classes;
	}

	public static int[] getClassifiedData(double[] data_,
			int classificationMethod, int numclasses) {
		if (data_ == null)
			return null;

		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {
			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			double[] breaks = EqualIntervalClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			double[] breaks = EqualClassValueSumsClassification.getBreaks(
					data_, numclasses);
			return getDataClasses(data_, breaks);
		}
		return null;
	}

}
