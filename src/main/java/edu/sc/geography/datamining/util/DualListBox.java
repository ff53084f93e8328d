/*
 * A panel of two lists that share one mover routine: Add moves the highlighted source items to the
 * destination, and Remove does the reverse. Moved items are appended to the end of the target
 * model, so getSelectedElements returns them in the order they arrived. The models are filled with
 * addSourceElements and emptied with the clear methods. A value added twice to the source appears
 * twice.
 */
package edu.sc.geography.datamining.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Two lists side by side: the available choices and the chosen ones, with buttons that move the
 * highlighted items between them.
 */
public class DualListBox extends JPanel {
	private DefaultListModel source = new DefaultListModel();
	private DefaultListModel destination = new DefaultListModel();
	private JList sourceList = new JList(source);
	private JList destList = new JList(destination);
	private JScrollPane sourcePane = new JScrollPane(sourceList);
	private JScrollPane destPane = new JScrollPane(destList);

	public DualListBox() {
		// One row of three equal columns with a 4 pixel horizontal gap: source list, buttons,
		// destination list.
		setLayout(new GridLayout(1, 3, 4, 0));
		// GridBagLayout with default constraints centres the button column in its cell instead of
		// stretching it.
		JPanel buttons = new JPanel(new GridBagLayout());
		JPanel column = new JPanel(new GridLayout(0, 1, 0, 6));
		column.add(mover("Add >>", sourceList, source, destination));
		column.add(mover("<< Remove", destList, destination, source));
		buttons.add(column);
		add(sourcePane);
		add(buttons);
		add(destPane);
	}

	/**
	 * The same code serves both directions; only the list and the two models are swapped.
	 */
	private JButton mover(String text, final JList from, final DefaultListModel fromModel,
			final DefaultListModel toModel) {
		JButton b = new JButton(text);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedValuesList returns a separate list, so removing items from the model
				// inside the loop doesn't disturb the iteration. removeElement drops only the
				// first equal element.
				for (Object o : from.getSelectedValuesList()) {
					fromModel.removeElement(o);
					toModel.addElement(o);
				}
			}
		});
		return b;
	}

	public void setSourceChoicesTitle(String t) {
		sourcePane.setBorder(BorderFactory.createTitledBorder(t));
	}

	public void setDestinationChoicesTitle(String t) {
		destPane.setBorder(BorderFactory.createTitledBorder(t));
	}

	public void setListBackground(Color c) {
		sourceList.setBackground(c);
		destList.setBackground(c);
	}

	public void setListForeground(Color c) {
		sourceList.setForeground(c);
		destList.setForeground(c);
	}

	public void addSourceElements(Object[] elements) {
		for (Object o : elements)
			source.addElement(o);
	}

	/**
	 * The chosen items, in the order they were chosen.
	 */
	public Object[] getSelectedElements() {
		// toArray returns a new array, so a caller can't change the model through it.
		return destination.toArray();
	}

	public void clearSourceListModel() {
		source.clear();
	}

	public void clearDestinationListModel() {
		destination.clear();
	}
}
