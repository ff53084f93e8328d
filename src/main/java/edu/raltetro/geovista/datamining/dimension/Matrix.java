/*
 * Lets a matrix view be redrawn after its data change, reordered to a new variable order, and told
 * which entry to mark.
 */
package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * A matrix view over variables: redrawn when its data change, reordered, and told which
 * observation is indicated.
 */
public interface Matrix {

	public void updateMatrix();

	public void updateOrdering(Variable[] vars);

	public void updateIndication(int indication);
}
