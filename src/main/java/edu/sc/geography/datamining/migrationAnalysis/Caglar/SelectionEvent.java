/*
 * Event object carrying, besides its source, a matrix of selected links and one selected node
 * index; both are set by the constructor and then only read through the getters.
 */
package edu.sc.geography.datamining.migrationAnalysis.Caglar;

import java.util.EventObject;

public class SelectionEvent extends EventObject 
{
	private transient int[][] selectedLinks = null;
	private transient int selectedNode = -1;
	
	public SelectionEvent(Object source,int[][] selectedLinks, int selectedNode) 
	{
		super(source);
		this.selectedLinks = selectedLinks;
		this.selectedNode = selectedNode;
	}
	
	public int[][] getSelectedLinks()
	{
		return selectedLinks;
	}
	
	public int getSelectedNode() 
	{
	    return selectedNode;
	}
}
