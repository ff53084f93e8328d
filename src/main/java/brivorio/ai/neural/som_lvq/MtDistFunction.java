/*
 * Base of the pluggable distances carried in the params as dist; a subclass compares only the
 * first dim components.
 */
package brivorio.ai.neural.som_lvq;

/**
 * Distance between two entries over their first dim components.
 */
public abstract class MtDistFunction {

	public abstract float exec(MtEntry a, MtEntry b, int dim);
}
