package edu.sc.geography.datamining.map.event;

/**
 * Organizes a list of registered listener classes so that when a 
 * LayerEvent event occurs, those classes are notified. Normally the MapCanvas
 * class that contains layers listen to any status change events happened on those
 * layers.
 *
 */
public interface LayerListener{
	/**
	 * Notifies the class implements this interface once units are 
	 * indicated, selected, or changed color, on a layer.
	 */
	public void layerChanged(LayerEvent e);
}//end for LayerListener class
