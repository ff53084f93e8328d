package edu.raltetro.geovista.datamining.airtrans;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * "Set Variables" dialog of the flow classification: the classification method, the number of
 * classes and the user breaks (fractions of the value range, one fewer than the classes). OK
 * stores them in RMx and reclassifies the matrix.
 */
public class ClassifierDialog extends JDialog implements ActionListener {

	private static final String[] METHODS = { "Equal Interval", "User Defined Intervals", "User Defined Breaks" };

	private RMx rmx;
	private JComboBox methodBox = new JComboBox(METHODS);
	private JTextField classesField;
	private JTextField breaksField;

	public ClassifierDialog(String subject, RMx caller) {
		super((java.awt.Frame) null, "Classify " + subject, true);
		rmx = caller;
		methodBox.setSelectedIndex(rmx.classifyMethod - 1);
		classesField = new JTextField(Integer.toString(rmx.flowNumClasses));
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < rmx.userFlowBreaks.length; i++) {
			b.append(i > 0 ? ", " : "").append(rmx.userFlowBreaks[i]);
		}
		breaksField = new JTextField(b.toString());
		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().setLayout(new GridLayout(4, 2));
		getContentPane().add(new JLabel("Method"));
		getContentPane().add(methodBox);
		getContentPane().add(new JLabel("Classes"));
		getContentPane().add(classesField);
		getContentPane().add(new JLabel("Breaks (0..1)"));
		getContentPane().add(breaksField);
		getContentPane().add(ok);
		getContentPane().add(cancel);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			int n = Integer.parseInt(classesField.getText().trim());
			String[] parts = breaksField.getText().split(",");
			double[] brks = new double[parts.length];
			for (int i = 0; i < parts.length; i++) {
				brks[i] = Double.parseDouble(parts[i].trim());
			}
			int method = methodBox.getSelectedIndex() + 1;
			// the breaks are kept for the user defined methods whatever the method chosen
			if (n < 2 || brks.length != n - 1) {
				throw new NumberFormatException(n + " classes need " + (n - 1) + " breaks");
			}
			rmx.classifyMethod = method;
			rmx.flowNumClasses = n;
			rmx.userFlowBreaks = brks;
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		dispose();
		// new ramp for the new class count, then reclassify and redraw
		rmx.interactionMatrixView.defaultColors();
		rmx.resetMatrixViewer();
	}
}
