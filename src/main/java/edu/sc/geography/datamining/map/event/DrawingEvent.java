package edu.sc.geography.datamining.map.event;

/**
 * Defines a selection event, which is triggered when any units in a
 * MapCanvas are selected.
 *
 */
public class DrawingEvent{
	private Object source = null;
	private int[] drawingIDs = null;
	
	/**
	 * Constructor for an DrawingEvent, which requires the source of 
	 * the selection event and the IDs of drawings that indicated by the user.
	 * @param source 		The object that creates this event.
	 * @param drawingIDs	IDs of drawings that indicated by the user.
	 */
	public DrawingEvent(Object source, int[] drawingIDs){
		this.source = source;
		// The array is stored as passed, not copied, so later changes by the caller show through
		// getDrawingIDs. A null array is accepted.
		this.drawingIDs = drawingIDs;
	}//end constructor
	
	/**
	 * Return the object that creates this event.
	 * @return The object that creates this event.
	 */
	public Object getSource(){
		return source;
	}//end getSource
	
	/**
	 * Retrieve the IDs of selected units.
	 * @return IDs of selected map units.
	 */
	public int[] getDrawingIDs(){
		// Returns the stored array itself, so a listener that edits it changes it for every other
		// listener.
		return drawingIDs;
	}
	
}
