package edu.sc.geography.datamining.map.event;

/**
 * Organizes a list of registered listener classes so that when a 
 * SymbolLayerEvent event occurs, those classes are notified. Normally the MapCanvas
 * class that contains layers listen to any status change events happened on those
 * layers.
 *
 */
public interface SymbolLayerListener{
	/**
	 * Notifies the class implements this interface once units are 
	 * resized, etc.
	 */
	public void symboLayerChanged(SymbolLayerEvent e);
}//end for SymbolLayerListener interface class
