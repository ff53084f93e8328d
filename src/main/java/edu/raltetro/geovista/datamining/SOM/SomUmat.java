package edu.raltetro.geovista.datamining.SOM;

import brivorio.ai.neural.som_lvq.MtDistVectorEuc;
import brivorio.ai.neural.som_lvq.MtEntries;
import brivorio.ai.neural.som_lvq.MtEntry;
import brivorio.ai.neural.som_lvq.MtSOM;
import brivorio.ai.neural.som_lvq.MtSomLvq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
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
 * (brivorio MtSOM) on its input entries and shows the trained map's U-matrix (the mean distance
 * of each unit's code to its neighbours', dark = far). A ChangeEvent tells listeners when a map
 * is trained.
 */
public class SomUmat extends JPanel {

	private MtEntries input;

	private MtEntries codes;

	private float[] umat;

	private JSpinner xdim = new JSpinner(new SpinnerNumberModel(8, 2, 60, 1));

	private JSpinner ydim = new JSpinner(new SpinnerNumberModel(6, 2, 60, 1));

	private JSpinner iterations = new JSpinner(new SpinnerNumberModel(20000, 100, 10000000, 1000));

	private EventListenerList listeners = new EventListenerList();

	private JPanel canvas = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintUmat(g, getWidth(), getHeight());
		}
	};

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
		canvas.setPreferredSize(new Dimension(200, 120));
		canvas.setBackground(Color.white);
		add(canvas, BorderLayout.CENTER);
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
		codes = som.getCodes();
		umat = umatrix(codes);
		canvas.repaint();
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class))
			l.stateChanged(e);
	}

	/** Mean distance of each unit's code to the codes of its neighbouring units. */
	static float[] umatrix(MtEntries codes) {
		MtEntry[] units = units(codes);
		float[] u = new float[units.length];
		MtDistVectorEuc dist = new MtDistVectorEuc();
		for (int a = 0; a < units.length; a++) {
			int n = 0;
			for (int b = 0; b < units.length; b++)
				if (a != b && MtSOM.unitDistance(codes.topology, codes.xdim, a, b) < 1.01f) {
					u[a] += dist.exec(units[a], units[b], codes.dimension);
					n++;
				}
			if (n > 0)
				u[a] /= n;
		}
		return u;
	}

	static MtEntry[] units(MtEntries codes) {
		MtEntry[] units = new MtEntry[codes.countEntries()];
		MtEntry e = codes.entries;
		for (int i = 0; i < units.length; i++, e = e.next)
			units[i] = e;
		return units;
	}

	private void paintUmat(Graphics g, int w, int h) {
		if (umat == null)
			return;
		float max = 0;
		for (float v : umat)
			max = Math.max(max, v);
		int cw = w / (codes.xdim + 1), ch = h / codes.ydim;
		for (int i = 0; i < umat.length; i++) {
			int x = i % codes.xdim, y = i / codes.xdim;
			int grey = (max == 0) ? 255 : (int) (255 * (1 - umat[i] / max));
			g.setColor(new Color(grey, grey, grey));
			g.fillOval(x * cw + (y % 2) * cw / 2, y * ch, cw, ch);
		}
	}

	public SomUmat getThis() {
		return this;
	}

	/** The codebook of the last trained map, null before training. */
	public MtEntries getCodes() {
		return codes;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}
}
