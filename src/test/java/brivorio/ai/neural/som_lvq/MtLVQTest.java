/*
 * Runs MtLVQ end to end through main on small labelled 2-D sets written to a temporary folder,
 * then reads the saved codebook back to see where the codes moved. Another test round-trips an
 * MtLVQ through Java serialization before classifying with it.
 */
package brivorio.ai.neural.som_lvq;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MtLVQTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Eight samples in three clusters whose means are about (0.15, 0.18) for A, (0.85, 0.88) for B
	 * and (0.15, 0.85) for C.
	 */
	static final String DATA = "2\n0.1 0.2 A\n0.2 0.1 A\n0.15 0.25 A\n0.9 0.8 B\n0.8 0.9 B\n0.85 0.95 B\n0.1 0.9 C\n0.2 0.8 C\n";
	/**
	 * One starting code per class, all near the centre, so training has to move each code toward
	 * its own cluster.
	 */
	static final String CODES = "2\n0.4 0.4 A\n0.6 0.6 B\n0.4 0.6 C\n";

	String write(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	/**
	 * Returns the points of the first code whose label converts to the given text, or null when
	 * none does.
	 */
	static float[] code(MtEntries codes, String label) {
		for (MtEntry e = codes.entries; e != null; e = e.next)
			if (label.equals(MtLabelDB.findConvToLab(e.getEntryLabel())))
				return e.points;
		return null;
	}

	/** -rlen and -alpha reach the training: each code moves to the middle of its class. */
	@Test
	public void mainTrainsCodebook() throws IOException {
		String din = write("data.dat", DATA), cin = write("codes.cod", CODES);
		String cout = new File(tmp.getRoot(), "out.cod").getPath();
		// 400 steps at alpha 0.1 are enough to settle each code within 0.05 of its class mean.
		MtLVQ.main(new String[] { "-type", "lvq1", "-cin", cin, "-din", din, "-cout", cout, "-rlen", "400", "-alpha", "0.1" });
		MtEntries out = new MtEntries(cout);
		assertEquals(3, out.num_entries);
		assertEquals(0.15f, code(out, "A")[0], 0.05f);
		assertEquals(0.85f, code(out, "B")[1], 0.05f);
		assertEquals(0.85f, code(out, "C")[1], 0.05f);
	}

	/** OLVQ1 keeps the learning rates of the codes it saves; an LVQ1 run saving there drops them. */
	@Test
	public void alphaFileFollowsOlvq1Only() throws IOException {
		String din = write("data.dat", DATA), cin = write("codes.cod", CODES);
		String cout = new File(tmp.getRoot(), "out.cod").getPath();
		File lra = new File(tmp.getRoot(), "out.lra");
		MtLVQ.main(new String[] { "-type", "olvq1", "-cin", cin, "-din", din, "-cout", cout, "-rlen", "50" });
		// OLVQ1 writes the per-code learning rates beside the codebook in a file with the .lra
		// suffix.
		assertTrue(lra.exists());
		float[] rates = new float[3];
		// alphaRead returns the number of rates read, one per code.
		assertEquals(3, MtSomLvq.alphaRead(rates, 3, cout));
		// The first saved rate must lie strictly between 0 and 0.3.
		assertTrue(rates[0] > 0 && rates[0] < 0.3f);
		MtLVQ.main(new String[] { "-type", "lvq1", "-cin", cin, "-din", din, "-cout", cout, "-rlen", "50", "-alpha", "0.1" });
		// The later LVQ1 run, which saves under the same name, leaves no .lra file, so no rate
		// file is left paired with the new codes.
		assertFalse(lra.exists());
	}

	/** A deserialized LVQ finds the winner of a sample like a new one. */
	@Test
	public void deserializedFindsWinner() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream o = new ObjectOutputStream(b);
		o.writeObject(new MtLVQ());
		o.close();
		MtLVQ lvq = (MtLVQ) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
		lvq.setCodes(new MtEntries(write("codes.cod", CODES)));
		// (0.59, 0.61) lies nearest to code B at (0.6, 0.6).
		lvq.setInput(new float[] { 0.59f, 0.61f });
		assertEquals("B", lvq.getWinnerLabel());
	}

	/** LVQ2 moves only the pair around the class border, and only within the window. */
	@Test
	public void lvq2AdjustsWithinWindow() throws IOException {
		String din = write("data.dat", "2\n0.45 0.5 A\n");
		// The sample at 0.45 is 0.05 from A at 0.4 and 0.15 from B at 0.6; the third code is far
		// away.
		String cin = write("codes.cod", "2\n0.4 0.5 A\n0.6 0.5 B\n0.0 0.0 A\n");
		String cout = new File(tmp.getRoot(), "out.cod").getPath();
		// One step at alpha 0.5 moves A halfway toward the sample, 0.4 + 0.5 * 0.05 = 0.425, and
		// pushes B away, 0.6 + 0.5 * 0.15 = 0.675.
		MtLVQ.main(new String[] { "-type", "lvq2", "-cin", cin, "-din", din, "-cout", cout, "-rlen", "1", "-alpha", "0.5", "-win", "0.9" });
		MtEntries out = new MtEntries(cout);
		assertEquals(0.425f, out.entries.points[0], 1e-5f);
		assertEquals(0.675f, out.entries.next.points[0], 1e-5f);
		assertEquals(0.0f, out.entries.next.next.points[0], 0f);
	}
}
