/*
 * Tests MtEntries, the codebook and data file reader: a file round trip through save, the skipping
 * of empty vectors, and the knn winner search over codes that were read.
 */
package brivorio.ai.neural.som_lvq;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MtEntriesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Header, comments, masked components and several labels survive a save and a new read. */
	@Test
	public void fileRoundTrip() throws IOException {
		File f = tmp.newFile("in.cod");
		FileWriter w = new FileWriter(f);
		// A dimension 2 header for a rect 2 by 1 gaussian map, a comment and a blank line. Then a
		// vector whose second component x is missing, labelled L1 and L2, another comment, and an
		// unlabelled second vector.
		w.write("# a map\n2 rect 2 1 gaussian\n\n0.5 x L1 L2\n# between\n1.5 -2\n");
		w.close();
		MtEntries in = new MtEntries(f.getPath());
		String saved = new File(tmp.getRoot(), "out.cod").getPath();
		in.save(saved);
		MtEntries e = new MtEntries(saved);
		assertEquals(2, e.dimension);
		assertEquals(MtSomLvq.TOPOL_RECT, e.topology);
		assertEquals(2, e.xdim);
		assertEquals(1, e.ydim);
		assertEquals(MtSomLvq.NEIGH_GAUSSIAN, e.neighbourType);
		assertEquals(2, e.num_entries);
		// A true mask entry marks the component written as x.
		assertTrue(e.entries.mask[1]);
		assertEquals(0.5f, e.entries.points[0], 0f);
		assertEquals(2, e.entries.num_labs);
		assertEquals("L2", MtLabelDB.findConvToLab(e.entries.getEntryLabel(1)));
		assertEquals(-2f, e.entries.next.points[1], 0f);
		assertEquals(0, e.entries.next.num_labs);
	}

	/** Reading passes over vectors with every component missing unless skip_empty is cleared. */
	@Test
	public void emptyVectorsSkipped() throws IOException {
		File f = tmp.newFile("d.dat");
		FileWriter w = new FileWriter(f);
		// Both components of the first vector are missing, so the first entry read is 1 2 and it
		// is the only one.
		w.write("2\nx x\n1 2\n");
		w.close();
		MtEntries e = new MtEntries(f.getPath());
		MtEntryPtr p = new MtEntryPtr();
		assertEquals(1f, e.rewind(p).points[0], 0f);
		assertNull(e.nextEntry(p));
		e.skip_empty = false;
		// With skipping off, rewind returns the all-missing vector first.
		assertTrue(e.rewind(p).isEmpty());
	}

	/** The knn search returns the nearest codes in order, and nothing for an empty sample. */
	@Test
	public void winnersInOrder() throws IOException {
		File f = tmp.newFile("c.cod");
		FileWriter w = new FileWriter(f);
		// Dimension 1 with four codes, 5, 1, 3 and 0; for sample 2.8 the squared distances are
		// 4.84, 3.24, 0.04 and 7.84, so the winners are index 2 at 0.04 and then index 1.
		w.write("1\n5\n1\n3\n0\n");
		w.close();
		MtEntries codes = new MtEntries(f.getPath());
		MtWinnerInfo[] win = { new MtWinnerInfo(), new MtWinnerInfo() };
		MtEntry s = new MtEntry(1);
		s.points[0] = 2.8f;
		// exec returns how many winners it found: 2 here.
		assertEquals(2, MtWinnerFunction.factory(MtSomLvq.WINNER_KNN).exec(codes, s, win, 2));
		assertEquals(2, win[0].index);
		assertEquals(0.04f, win[0].diff, 1e-5f);
		assertEquals(1, win[1].index);
		// With the sample's only component masked there is nothing to compare, so no winner is
		// found.
		s.mask = new boolean[] { true };
		assertEquals(0, MtWinnerFunction.factory(MtSomLvq.WINNER_KNN).exec(codes, s, win, 2));
	}
}
