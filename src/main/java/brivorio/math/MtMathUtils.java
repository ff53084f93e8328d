/*
 * Each function computes in double and narrows the result to float.
 */
package brivorio.math;

/**
 * Float versions of math functions.
 */
public class MtMathUtils {

	public static float tanh(float x) {
		return (float) Math.tanh(x);
	}
}
