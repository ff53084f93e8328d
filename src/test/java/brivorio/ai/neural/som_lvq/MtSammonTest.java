/*
 * Tests MtSammon: main projects a 3-D codebook to 2-D and writes a labelled codebook and an EPS
 * picture, and a codebook of identical codes gives no projection.
 */
package brivorio.ai.neural.som_lvq;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MtSammonTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static float dist(MtEntry a, MtEntry b) {
		// Euclidean distance over all components of a.
		return new MtDistVectorEuc().exec(a, b, a.points.length);
	}

	/** A 3-D map is laid out in 2-D keeping its distances, saved with labels and an EPS picture. */
	@Test
	public void mainMapsCodebook() throws IOException {
		File cin = tmp.newFile("map.cod");
		FileWriter w = new FileWriter(cin);
		// A 3 by 2 map whose codes lie on a flat grid in the z = 0 plane, so a 2-D layout can keep
		// every pairwise distance.
		w.write("3 rect 3 2 bubble\n0 0 0 A\n1 0 0\n2 0 0 B\n0 1 0\n1 1 0\n2 1 0 C\n");
		w.close();
		String cout = new File(tmp.getRoot(), "sam.cod").getPath();
		MtSammon.main(new String[] { "-cin", cin.getPath(), "-cout", cout, "-rlen", "300", "-rand", "1" });
		MtEntries in = new MtEntries(cin.getPath()), out = new MtEntries(cout);
		assertEquals(2, out.dimension);
		assertEquals(MtSomLvq.TOPOL_RECT, out.topology);
		assertEquals(6, out.num_entries);
		// The sixth code keeps its label C.
		assertEquals("C", MtLabelDB.findConvToLab(out.entries.next.next.next.next.next.getEntryLabel()));
		// Walks both lists in step and compares every pair's distance before and after projection,
		// within 0.05.
		for (MtEntry a = in.entries, sa = out.entries; a != null; a = a.next, sa = sa.next)
			for (MtEntry b = a.next, sb = sa.next; b != null; b = b.next, sb = sb.next)
				assertEquals(dist(a, b), dist(sa, sb), 0.05f);
		String eps = new String(Files.readAllBytes(new File(tmp.getRoot(), "sam.eps").toPath()));
		assertTrue(eps.startsWith("%!PS"));
		// Labels are written as PostScript strings; B labels the third code.
		assertTrue(eps.contains("(B) LP"));
		// the picture is scaled to the page: its longer side spans 510 points and more
		assertTrue(Float.parseFloat(eps.split("%%BoundingBox: 0 0 ")[1].split(" ")[0]) >= 510);
	}

	/** Codes that all coincide leave nothing to fit: iterate returns null. */
	@Test
	public void identicalCodesGiveNoMap() throws IOException {
		File cin = tmp.newFile("same.cod");
		FileWriter w = new FileWriter(cin);
		// Both codes sit at (1, 1), so every pairwise distance is 0.
		w.write("2\n1 1 A\n1 1 B\n");
		w.close();
		MtSammon sammon = new MtSammon();
		sammon.setCodes(new MtEntries(cin.getPath()));
		assertNull(sammon.iterate());
	}
}
