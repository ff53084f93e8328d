package edu.sc.geography.datamining.binarytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both contiguity-constrained average-link programs, run as their mains run them (in a child
 * JVM, in a folder holding the relative "G:/..." input): a 4x4 grid of squares whose left half
 * has low and right half high values merges within each half first.
 */
public class ALKBruteForceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File makeInput() throws Exception {
		File dir = new File(tmp.getRoot(), "G:/SampleUser/_Data/shape");
		dir.mkdirs();
		ByteBuffer body = ByteBuffer.allocate(16 * 136);
		for (int i = 0; i < 16; i++) {
			double x = i % 4, y = i / 4;
			body.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(64);
			body.order(ByteOrder.LITTLE_ENDIAN).putInt(5).putDouble(x).putDouble(y).putDouble(x + 1)
					.putDouble(y + 1).putInt(1).putInt(5).putInt(0);
			double[][] pts = { { x, y }, { x, y + 1 }, { x + 1, y + 1 }, { x + 1, y }, { x, y } };
			for (double[] p : pts)
				body.putDouble(p[0]).putDouble(p[1]);
		}
		ByteBuffer head = ByteBuffer.allocate(100);
		head.putInt(9994).position(24);
		head.putInt((100 + body.capacity()) / 2);
		head.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5).putDouble(0).putDouble(0).putDouble(4)
				.putDouble(4);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "Copy of States.shp"))) {
			out.write(head.array());
			out.write(body.array());
		}
		try (FileWriter w = new FileWriter(new File(dir, "Copy of States.csv"))) {
			w.write("ID,NAME,A,B,C,D,VALUE\n");
			for (int i = 0; i < 16; i++)
				w.write(i + ",S" + (i / 4) + (i % 4) + ",0,0,0,0," + ((i % 4 < 2 ? 10 : 50) + i * 0.1) + "\n");
		}
		return tmp.getRoot();
	}

	private List<String> merges(String mainClass) throws Exception {
		File dir = makeInput();
		File log = new File(dir, "out.txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass).directory(dir).redirectErrorStream(true)
				.redirectOutput(log).start();
		assertEquals(0, p.waitFor());
		List<String> merges = new ArrayList<String>();
		for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
			assertTrue(line, !line.contains("Exception") && !line.contains("not all points"));
			if (line.startsWith("*** S"))
				merges.add(line);
		}
		return merges;
	}

	private static void checkHalves(List<String> merges) {
		assertEquals(15, merges.size());
		// "*** Src -> Src": columns 0,1 are low, 2,3 high; only the last merge crosses
		for (int i = 0; i < 15; i++) {
			String m = merges.get(i);
			boolean cross = (m.charAt(6) < '2') != (m.charAt(13) < '2');
			assertEquals(m, i == 14, cross);
		}
	}

	@Test
	public void staticMergesEachHalfFirst() throws Exception {
		checkHalves(merges("edu.sc.geography.datamining.binarytree.ALKStaticBruteForce"));
	}

	@Test
	public void dynamicMergesEachHalfFirst() throws Exception {
		checkHalves(merges("edu.sc.geography.datamining.binarytree.ALKDynamicBruteForce"));
	}
}
