package brivorio.ai.neural.som_lvq;

import java.io.Serializable;

/**
 * A serializable integer point; the no-argument constructor gives (0, 0).
 */
public class MtFixPoint implements Serializable{
	
	// declaring the fix point details
	int xfix, yfix;
	
	//Constructor
	MtFixPoint( int x, int y){
		xfix = x;
		yfix = y;
	}
	
	// Default constructor
	MtFixPoint(){
		xfix = 0;
		yfix = 0;
	}
}
