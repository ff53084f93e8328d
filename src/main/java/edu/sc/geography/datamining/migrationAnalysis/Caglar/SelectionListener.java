package edu.sc.geography.datamining.migrationAnalysis.Caglar;

/*
 * interface to be implemented by classes that react to selection changes.
 */
public interface SelectionListener 
{
	/*
	 * called by an observed object when a selection
	 * of some sort occurs
	 */
	public void selectionChanged(SelectionEvent se);
}
