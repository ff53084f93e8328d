/*
 * Holds a data set or codebook as a singly linked list of vectors, filled by parsing a text file
 * or built by a caller, and writes it back in the same format. Reading goes through an MtEntryPtr:
 * rewind must come first, because in random order it builds the order array that nextEntry draws
 * from, and nextEntry then hands out one entry per call until it returns null. Labels become
 * MtLabelDB indices when read and strings again when saved. A change of lastValueLabel is
 * announced to the registered ChangeListeners.
 */
package brivorio.ai.neural.som_lvq;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import brivorio.util.MtTaggedObject;

/**
 * A data set or codebook: a linked list of MtEntry vectors, read from and saved to a text file.
 * <pre>
 * 3 hexa 4 2 bubble      header: dimension, and for a map topology (hexa|rect), x and y size
 * 0.1 0.2 0.3 A          and neighbourhood (bubble|gaussian)
 * 0.5 x 0.9              one vector a line, "x" for a missing component,
 * # a comment            then optional labels
 * </pre>
 * Lines starting with # and empty lines are skipped. A file whose header holds only the
 * dimension is a data set (topology 0). Map units are listed row by row, xdim units a row.
 */
public class MtEntries {

	public int dimension;
	public int topology;
	public int xdim, ydim;
	public int neighbourType;
	/**
	 * Set by read, or by hand when a caller builds the list; rewind sizes its order array by
	 * walking the list, not from this count.
	 */
	public int num_entries;
	/**
	 * Set equal to num_entries after a read and cleared by close.
	 */
	public int num_loaded;
	/** 0: every entry is held in memory. */
	public int loadMode;
	/** Read the entries in random order, num_entries draws a pass. */
	public boolean random_order;
	/** Pass over entries that have every component masked off. */
	public boolean skip_empty = true;
	/**
	 * Set once the whole file has been read, and by builders that fill the list themselves.
	 */
	public boolean totlen_known;
	public MtEntry entries;

	/**
	 * Whether save writes the labels after each vector; the header-copy constructor passes it on.
	 */
	private boolean lastValueLabel = true;
	/**
	 * Array of the list built by rewind in random order; nextEntry picks from it.
	 */
	private MtEntry[] order;
	private EventListenerList listenerList = new EventListenerList();

	public MtEntries() {
	}

	/** An empty set with the header and read options of e. */
	public MtEntries(MtEntries e) {
		// Only settings are copied: entries stays null and the counts stay 0, so the new set
		// starts with no vectors.
		dimension = e.dimension;
		topology = e.topology;
		xdim = e.xdim;
		ydim = e.ydim;
		neighbourType = e.neighbourType;
		loadMode = e.loadMode;
		random_order = e.random_order;
		skip_empty = e.skip_empty;
		lastValueLabel = e.lastValueLabel;
	}

	/** Reads the file; one that cannot be read is reported and leaves the set empty (dimension 0). */
	public MtEntries(String file) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			// The finally closes the reader even when read throws part way through.
			try {
				read(in, file);
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException ex) {
			System.err.println("Can't read file '" + file + "': " + ex);
		}
	}

	/**
	 * Parses line by line: the first line that is neither empty nor a comment is the header, and
	 * every later one is a vector.
	 */
	private void read(BufferedReader in, String file) throws IOException {
		String line;
		int lineno = 0;
		MtEntry last = null;
		boolean header = true;
		while ((line = in.readLine()) != null) {
			lineno++;
			StringTokenizer st = new StringTokenizer(line);
			// Tokenizing first means a line of whitespace alone also counts as empty.
			if (!st.hasMoreTokens() || line.trim().startsWith("#"))
				continue;
			if (header) {
				header = false;
				dimension = Integer.parseInt(st.nextToken());
				// A header with more than one token must carry all four map fields; the names are
				// turned into ids through the MtSomLvq lists.
				if (st.hasMoreTokens()) {
					topology = MtTaggedObject.getIdByStr(MtSomLvq.topol_list, st.nextToken());
					xdim = Integer.parseInt(st.nextToken());
					ydim = Integer.parseInt(st.nextToken());
					neighbourType = MtTaggedObject.getIdByStr(MtSomLvq.neigh_list, st.nextToken());
				}
				continue;
			}
			// A line with too few tokens is reported and skipped; tokens beyond dimension become
			// labels.
			if (st.countTokens() < dimension) {
				System.err.println(file + ":" + lineno + ": fewer than " + dimension + " components, line skipped");
				continue;
			}
			MtEntry e = new MtEntry(dimension);
			for (int i = 0; i < dimension; i++) {
				String tok = st.nextToken();
				if (tok.equalsIgnoreCase("x")) {
					// The mask is created only on the first x, so a vector with no missing
					// component keeps a null mask, which isEmpty and the distance read as nothing
					// masked.
					if (e.mask == null)
						e.mask = new boolean[dimension];
					e.mask[i] = true;
				} else {
					e.points[i] = Float.parseFloat(tok);
				}
			}
			while (st.hasMoreTokens())
				e.addEntryLabel(MtLabelDB.findConvToInd(st.nextToken()));
			// A missing label is only reported; the entry is still kept.
			if (e.num_labs == 0 && !MtSomLvq.label_not_needed)
				System.err.println(file + ":" + lineno + ": entry has no label");
			// last holds the tail, so each append costs constant time and the file order is kept.
			if (last == null)
				entries = e;
			else
				last.next = e;
			last = e;
			num_entries++;
		}
		num_loaded = num_entries;
		totlen_known = true;
	}

	/** Starts reading at the first entry, which is returned (null when there is none). */
	public MtEntry rewind(MtEntryPtr p) {
		// Clearing current and index makes nextEntry start again from the head.
		p.current = null;
		p.index = 0;
		// The order array is rebuilt on every rewind, so entries added since the last rewind are
		// picked up.
		if (random_order) {
			order = new MtEntry[countEntries()];
			MtEntry e = entries;
			for (int i = 0; i < order.length; i++, e = e.next)
				order[i] = e;
		}
		return nextEntry(p);
	}

	/** The entry after the one last returned through p, null at the end. */
	public MtEntry nextEntry(MtEntryPtr p) {
		MtEntry e;
		do {
			if (random_order) {
				// Random order draws with replacement: an entry can come twice in one pass and
				// another not at all, and the pass ends after order.length draws, counted in
				// p.index.
				e = (p.index < order.length) ? order[MtSomLvq.orand() % order.length] : null;
			} else if (p.current == null) {
				// With current null, only a fresh pointer (index 0) gets the head; otherwise the
				// end has been reached.
				e = (p.index == 0) ? entries : null;
			} else {
				e = p.current.next;
			}
			if (e == null)
				return null;
			p.current = e;
			p.index++;
		} while (skip_empty && e.isEmpty());
		return e;
	}

	/** The number of entries in the list. */
	public int countEntries() {
		int n = 0;
		for (MtEntry e = entries; e != null; e = e.next)
			n++;
		return n;
	}

	/** Writes the set in the file format above; labels only while lastValueLabel is set. */
	public void save(String file) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			out.print(dimension);
			// A data set, whose topology is not a map, gets a header of the dimension alone, which
			// is what read expects.
			if (topology == MtSomLvq.TOPOL_HEXA || topology == MtSomLvq.TOPOL_RECT)
				out.print(" " + MtTaggedObject.getTypeById(MtSomLvq.topol_list, topology).getName() + " " + xdim + " " + ydim + " "
						+ MtTaggedObject.getTypeById(MtSomLvq.neigh_list, neighbourType).getName());
			out.println();
			for (MtEntry e = entries; e != null; e = e.next) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < dimension; i++) {
					if (i > 0)
						sb.append(' ');
					// A masked component is written as x so that read restores the mask.
					sb.append((e.mask != null && e.mask[i]) ? "x" : Float.toString(e.points[i]));
				}
				for (int i = 0; lastValueLabel && i < e.num_labs; i++)
					sb.append(' ').append(MtLabelDB.findConvToLab(e.getEntryLabel(i)));
				out.println(sb);
			}
			out.close();
			// PrintWriter swallows write errors, so checkError after close is what reveals a
			// failed write.
			if (out.checkError())
				System.err.println("Can't write file '" + file + "'");
		} catch (IOException ioe) {
			System.err.println("Can't write file '" + file + "': " + ioe.getMessage());
		}
	}

	/** Releases the entries. */
	public void close() {
		// Dropping the head lets the list be collected; a later rewind returns null.
		entries = null;
		order = null;
		num_entries = 0;
		num_loaded = 0;
	}

	public boolean isLastValueLabel() {
		return lastValueLabel;
	}

	public void setLastValueLabel(boolean lastValueLabel) {
		this.lastValueLabel = lastValueLabel;
		fireStateChanged();
	}

	public void addEntriesListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeEntriesListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	private void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = new ChangeEvent(this);
		// The listener array holds class and listener in pairs, so the loop steps by two from the
		// last pair, and the newest listener is called first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == ChangeListener.class)
				((ChangeListener) listeners[i + 1]).stateChanged(e);
	}
}
