package edu.sc.geography.datamining.map.event;

import edu.sc.geography.datamining.map.SymbolLayer;

/**
 * 
 * Define an event relevant to a symbol layer.. 
 * 
 *
 */
public class SymbolLayerEvent{
	private SymbolLayer symbolLayer = null;
	private int evenType = -1;
	
	//LayerEvents' type
	public static final int TYPE_SIZE = 1111;
	
	/**
	 * Constructor for an SymbolLayerEvent, which requires the symbol 
	 * layer caused the event and the type of the event.
	 * @param s_layer	The symbol layer in which the event occurred.
	 * @param type The type of event happened.
	 */
	public SymbolLayerEvent(SymbolLayer s_layer, int type){
		this.symbolLayer = s_layer;
		// The type is not checked against TYPE_SIZE. Its value 1111 also equals
		// LayerEvent.TYPE_SELECTION, so compare it only against SymbolLayerEvent constants.
		this.evenType = type;
	}//end constructor
	
	/**
	 * The symbol layer caused this event.
	 * @return The symbol layer caused this event.
	 */
	public SymbolLayer getLayer(){
		return symbolLayer;
	}//end getLayer
	
	/**
	 * Retrieve the eventType of this symbol layer Event.
	 * @return The eventType of this symbol layer Event.
	 */
	public int getType(){
		return evenType;
	}//end getType
	
}
