package edu.sc.geography.datamining.map.event;

import edu.sc.geography.datamining.map.GeneralLayer;

/**
 * Defines a status-change event, which is triggered when selection or 
 * indication states of units are changed in a MapCanvas.
 *
 */
public class LayerEvent{
	private GeneralLayer layer = null;
	private int eventType = -1;
	
	//LayerEvents' type
	public static final int TYPE_SELECTION = 1111;
	/**
	 * Type codes are unique only within this class. TYPE_SELECTION has the same value (1111) as
	 * SymbolLayerEvent.TYPE_SIZE, so compare codes only against the same event class.
	 */
	public static final int TYPE_INDICATION = 2222;
	public static final int TYPE_COLORCHANGE = 3333;
	public static final int TYPE_REPAINT = 4444;
	public static final int TYPE_REPLACED = 5555;
	/**
	 * Each on/off pair differs only in the last digit: 0 means on and 1 means off.
	 */
	public static final int TYPE_FILL_ON = 55550;
	public static final int TYPE_FILL_OFF = 55551;
	public static final int TYPE_BOUNDARY_ON = 66660;
	public static final int TYPE_BOUNDARY_OFF = 66661;
	public static final int TYPE_FILLANDBOUNDARY_ON = 77770;
	public static final int TYPE_FILLANDBOUNDARY_OFF = 77771;
	public static final int TYPE_VISIBILITY_ON = 88880;
	public static final int TYPE_VISIBILITY_OFF = 88881;
	
	/**
	 * Constructor for an LayerEvent, which requires the layer caused 
	 * the event and the type of the event.
	 * @param layer	The layer in which the event occurred.
	 * @param type The type of event happened.
	 */
	public LayerEvent(GeneralLayer layer, int type){
		this.layer = layer;
		// Any int is accepted as the type without checking it against the constants above.
		this.eventType = type;
	}//end constructor
	
	/**
	 * The layer caused this event.
	 * @return The layer caused this event.
	 */
	public GeneralLayer getLayer(){
		return layer;
	}//end getLayer
	
	/**
	 * Retrieve the eventType of this Layer Event.
	 * @return The eventType of this Layer Event.
	 */
	public int getType(){
		return eventType;
	}
	
}
