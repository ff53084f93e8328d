package edu.sc.geography.datamining.map.classification;

import static org.junit.Assert.*;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

import java.util.Arrays;
import java.util.Random;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class ClassificationUITest {

	/**
	 * A layer's values in three clear groups go into three natural-break classes, one cell each,
	 * and the listeners hear of it.
	 */
	@Test
	public void naturalBreaksPutAGroupInEachClass() {
		double[] v = { 31, 1, 10, 2, 33, 12, 3, 30, 11, 32 };
		BasicInstance[] data = new BasicInstance[v.length];
		for (int i = 0; i < v.length; i++)
			data[i] = new BasicInstance(v.length, i, new double[] { v[i] }, new double[] { v[i] });
		ClassificationUI ui = new ClassificationUI();
		final int[] events = new int[1];
		ui.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				events[0]++;
			}
		});
		ui.setData(data, 0, 3);
		assertArrayEquals(new double[] { 3, 12, Double.MAX_VALUE }, ui.getBreaks(), 0);
		assertEquals(3, ui.getClassCells()[0].getInstances().length);
		assertEquals(3, ui.getClassCells()[1].getInstances().length);
		assertEquals(4, ui.getClassCells()[2].getInstances().length);
		assertEquals(1, events[0]);
	}

	/** Ten classes, one more than a palette has colors: the last two share its first color. */
	@Test
	public void tenClassesAreAllColored() {
		BasicInstance[] data = new BasicInstance[10];
		for (int i = 0; i < data.length; i++)
			data[i] = new BasicInstance(data.length, i, new double[] { i }, new double[] { i });
		ClassificationUI ui = new ClassificationUI();
		ui.setClassificationMethod(ClassificationUtil.CLASSIFICATION_EQUALINTERVAL);
		ui.setData(data, 0, 10);
		BasicCell[] cells = ui.getClassCells();
		assertEquals(10, cells.length);
		assertEquals(1, cells[9].getInstances().length);
		assertEquals(cells[8].getHDColor(), cells[9].getHDColor());
		assertNotEquals(cells[7].getHDColor(), cells[8].getHDColor());
	}

	/**
	 * The breaks give the least within-class sum of squares of all splits of the sorted values.
	 */
	@Test
	public void jenksBreaksAreOptimal() {
		Random r = new Random(5);
		for (int round = 0; round < 20; round++) {
			double[] v = new double[9];
			for (int i = 0; i < v.length; i++)
				v[i] = Math.round(r.nextDouble() * 1000) / 10.0;
			double[] s = v.clone();
			Arrays.sort(s);
			double best = Double.MAX_VALUE;
			for (int a = 1; a < 8; a++)
				for (int b = a + 1; b < 9; b++)
					best = Math.min(best, ssd(s, 0, a) + ssd(s, a, b) + ssd(s, b, 9));
			int[] cls = ClassificationUtil.getClassifiedData(v, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, 3);
			double got = 0;
			for (int c = 0; c < 3; c++) {
				double sum = 0, sq = 0;
				int n = 0;
				for (int i = 0; i < v.length; i++)
					if (cls[i] == c) {
						sum += v[i];
						sq += v[i] * v[i];
						n++;
					}
				if (n > 0)
					got += sq - sum * sum / n;
			}
			assertEquals(best, got, 1e-6);
		}
	}

	/**
	 * Walking down from the largest value, each class closes once its sum reaches total /
	 * classes, and the value met then opens the next class; a class that never closes is empty.
	 */
	@Test
	public void equalClassValueSumsCloseClassesBySum() {
		// classes {6}, {5, 3} and {2, 1, 1}; a break is the smallest value of the class above it
		assertArrayEquals(new double[] { 3, 6, Double.MAX_VALUE },
				EqualClassValueSumsClassification.getBreaks(new double[] { 1, 1, 2, 3, 5, 6 }, 3), 0);
		// the last class takes the rest, zeros included
		assertArrayEquals(new double[] { 2, Double.MAX_VALUE },
				EqualClassValueSumsClassification.getBreaks(new double[] { 0, 1, 1, 2 }, 2), 0);
		// only {10} closes: -1, 0, 1 and 2 stay together
		int[] cls = ClassificationUtil.getClassifiedData(new double[] { -1, 0, 1, 2, 10 },
				ClassificationUtil.CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS, 3);
		assertEquals(cls[0], cls[1]);
		assertEquals(cls[0], cls[3]);
	}

	private static double ssd(double[] s, int from, int to) {
		double sum = 0, sq = 0;
		for (int i = from; i < to; i++) {
			sum += s[i];
			sq += s[i] * s[i];
		}
		return sq - sum * sum / (to - from);
	}
}
