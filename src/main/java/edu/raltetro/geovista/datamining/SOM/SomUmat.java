package edu.raltetro.geovista.datamining.SOM;

import brivorio.ai.neural.som_lvq.MtEntries;
import brivorio.ai.neural.som_lvq.MtSOM;
import brivorio.ai.neural.som_lvq.MtSomLvq;
import brivorio.ai.neural.som_lvq.MtUmat;
import brivorio.ai.neural.som_lvq.MtUmat2DViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * SOM control panel: map size and training length, a Train button; trains a hexagonal SOM
 * (brivorio MtSOM) on its input entries and shows the trained map's U-matrix (brivorio MtUmat
 * in an MtUmat2DViewer). A ChangeEvent tells listeners when a map is trained.
 */
public class SomUmat extends JPanel {

	private MtEntries input;

	private MtUmat umat = new MtUmat();

	private MtUmat2DViewer viewer = new MtUmat2DViewer();

	private JSpinner xdim = new JSpinner(new SpinnerNumberModel(8, 2, 60, 1));

	private JSpinner ydim = new JSpinner(new SpinnerNumberModel(6, 2, 60, 1));

	private JSpinner iterations = new JSpinner(new SpinnerNumberModel(20000, 100, 10000000, 1000));

	private EventListenerList listeners = new EventListenerList();

	public SomUmat() {
		super(new BorderLayout());
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(new JLabel("SOM x"));
		p.add(xdim);
		p.add(new JLabel("y"));
		p.add(ydim);
		p.add(new JLabel("iterations"));
		p.add(iterations);
		JButton train = new JButton("Train");
		train.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startTraining();
			}
		});
		p.add(train);
		add(p, BorderLayout.NORTH);
		viewer.getUmat2D().setPageWidth(360);
		viewer.getUmat2D().setPageHeight(200);
		viewer.setPreferredSize(new Dimension(380, 220));
		umat.addUmatListener(viewer);
		add(viewer, BorderLayout.CENTER);
	}

	public void setInputData(MtEntries input) {
		this.input = input;
	}

	/** Trains a new map on the input entries, computes its U-matrix and tells the listeners. */
	public void startTraining() {
		if (input == null || input.entries == null)
			return;
		MtSOM som = new MtSOM();
		som.setXdim(((Number) xdim.getValue()).intValue());
		som.setYdim(((Number) ydim.getValue()).intValue());
		som.setTopology(MtSomLvq.TOPOL_HEXA);
		som.setInitFunction(MtSomLvq.INIT_LINEAR);
		som.setInitialRadius(Math.max(som.getXdim(), som.getYdim()) / 2f);
		som.setInitialAlpha(0.05f);
		som.setIteration(((Number) iterations.getValue()).intValue());
		som.setData(input);
		som.startTraining();
		umat.setCodes(som.getCodes());
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class))
			l.stateChanged(e);
	}

	public SomUmat getThis() {
		return this;
	}

	/** The codebook of the last trained map, null before training. */
	public MtEntries getCodes() {
		return umat.getCodes();
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}
}
