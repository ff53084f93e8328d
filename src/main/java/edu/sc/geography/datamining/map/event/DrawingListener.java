package edu.sc.geography.datamining.map.event;

/**
 * The interface to listen if a user conducts selection events on a
 * canvas object. Various components associated with a canvas object,
 * such as a scatterplot canvas, can implement this interface if they 
 * need to response any selection interactions by the user.
 *
 */
public interface DrawingListener{
	/**
	 * Notifies the class implements this interface once a selection is changed.
	 */
	public void drawingChanged(DrawingEvent e);
}
