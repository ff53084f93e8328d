/*
 * Shows the attribute names of a data set in a list and tells registered subspace chooser
 * listeners about two things. A new data set sends subspaceConstructed, and a press of Select
 * sends subspaceSelected. The event carries only this panel as its source, so listeners read the
 * chosen columns back through getSelectedVariableIdx.
 */
package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

/**
 * Variable chooser: lists the variables of a data set; the Select button takes the highlighted
 * ones as the subspace and sends subspaceSelected. A new data set sends subspaceConstructed.
 */
public class DataPreprocessing extends JPanel {

	private JList list = new JList();

	private EventListenerList listeners = new EventListenerList();

	public DataPreprocessing() {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Variables"));
		add(new JScrollPane(list), BorderLayout.CENTER);
		JButton select = new JButton("Select");
		select.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Pressing Select fires even when nothing is highlighted, and listeners then read
				// an empty selection.
				fire(false);
			}
		});
		add(select, BorderLayout.SOUTH);
	}

	public void setData(DataSetByInstances data) {
		// The list is rebuilt from the names, so the indices it later reports match the data set's
		// column order.
		list.setListData(data.getAttNames());
		fire(true);
	}

	/** The positions of the chosen variables in the data set's attribute names. */
	public int[] getSelectedVariableIdx() {
		return list.getSelectedIndices();
	}

	private void fire(boolean constructed) {
		SubspaceChooserEvent e = new SubspaceChooserEvent(this);
		// Every listener receives the same event object.
		for (SubspaceChooserListener l : listeners.getListeners(SubspaceChooserListener.class))
			if (constructed)
				l.subspaceConstructed(e);
			else
				l.subspaceSelected(e);
	}

	public void addSubspaceChooserListener(SubspaceChooserListener l) {
		listeners.add(SubspaceChooserListener.class, l);
	}

	public void removeSubspaceChooserListener(SubspaceChooserListener l) {
		listeners.remove(SubspaceChooserListener.class, l);
	}
}
