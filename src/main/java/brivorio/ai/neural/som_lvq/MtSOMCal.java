/*
 * Gives map units labels from labelled data by majority: each vector's winner records a hit of its
 * label in that unit's MtHitList, and each unit then takes labels from the head of its list. Each
 * call of setCodes or setData recalibrates once both are present, replacing all unit labels,
 * saving and notifying again. Until both are set, the setters only store.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

/**
 * Calibration bean: labels the units of a codebook with the labels of the data vectors that
 * they are the best-matching unit of, the most frequent first and at most maxNumberOfLabels
 * each (0 for no limit); units no labelled vector hits lose their labels. It runs once codes and
 * data are both set, saves the codebook to outputFile when one is set and tells the calibration
 * listeners.
 */
public class MtSOMCal implements Serializable {

	private int maxNumberOfLabels = 1;
	private String outputFile;
	/** Handed to MtSomLvq.setSOMLVQParams. */
	private int buffer;

	private transient MtEntries codes;
	private transient MtEntries data;
	private transient EventListenerList listenerList = new EventListenerList();

	public void setCodes(MtEntries codes) {
		this.codes = codes;
		calibrate();
	}

	public void setData(MtEntries data) {
		this.data = data;
		calibrate();
	}

	public MtEntries getCodes() {
		return codes;
	}

	private void calibrate() {
		if (codes == null || data == null)
			return;
		MtSOMLVQParams params = new MtSOMLVQParams();
		MtSomLvq.setSOMLVQParams(params, codes, data, buffer);
		// The hit lists are indexed by a unit's position in the code list, and win[0].index is
		// used as that position.
		int noc = codes.countEntries();
		MtHitList[] hits = new MtHitList[noc];
		for (int i = 0; i < noc; i++)
			hits[i] = new MtHitList();
		MtWinnerInfo[] win = { new MtWinnerInfo() };
		MtEntryPtr p = new MtEntryPtr();
		for (MtEntry d = data.rewind(p); d != null; d = data.nextEntry(p))
			if (d.getEntryLabel() != 0 && params.winner.exec(codes, d, win, 1) > 0)
				hits[win[0].index].addHit(d.getEntryLabel());
		int i = 0;
		for (MtEntry c = codes.entries; c != null; c = c.next, i++) {
			// Every unit is cleared first, so a unit that no vector hit ends up with no labels.
			c.setEntryLabel(0);
			int n = 0;
			// Labels are taken in frequency order: with hits A(5), B(3), C(1) and a limit of 2,
			// the unit gets A and then B.
			for (MtHitEntry h = hits[i].head; h != null && (maxNumberOfLabels <= 0 || n < maxNumberOfLabels); h = h.next, n++)
				c.addEntryLabel(h.label);
		}
		// Saving happens on every calibration while a file is set.
		if (outputFile != null)
			codes.save(outputFile);
		Object[] listeners = listenerList.getListenerList();
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "calibrated");
		// Pairs of class and listener, stepped through from the last pair, so the newest listener
		// is called first.
		for (int k = listeners.length - 2; k >= 0; k -= 2)
			((ActionListener) listeners[k + 1]).actionPerformed(e);
	}

	public int getMaxNumberOfLabels() { return maxNumberOfLabels; }
	public void setMaxNumberOfLabels(int max) { maxNumberOfLabels = max; }
	public String getOutputFile() { return outputFile; }
	public void setOutputFile(String file) { outputFile = file; }
	public int getBuffer() { return buffer; }
	public void setBuffer(int buffer) { this.buffer = buffer; }

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		listenerList = new EventListenerList();
	}

	public void addCalibrationListener(ActionListener l) { listenerList.add(ActionListener.class, l); }
	public void removeCalibrationListener(ActionListener l) { listenerList.remove(ActionListener.class, l); }
}
