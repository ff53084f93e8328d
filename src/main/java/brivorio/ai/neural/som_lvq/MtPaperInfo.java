/*
 * Names the paper type and orientation values and gives the portrait page size of each paper type.
 */
package brivorio.ai.neural.som_lvq;

/**
 * The paper types and orientations of MtUmatPS, as its BeanInfo names them, and the paper sizes
 * in points (1/72 inch), portrait, by paper type.
 */
public class MtPaperInfo {

	public static final int PAPER_A4 = 0;
	public static final int PAPER_A3 = 1;
	/**
	 * BEST, PORTRAIT and LANDSCAPE are orientation values, kept apart from the paper type ids,
	 * which also start at 0.
	 */
	public static final int BEST = 0;
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;

	/**
	 * Indexed by PAPER_A4 or PAPER_A3: A4 is 595 by 842 points and A3 is 842 by 1191.
	 */
	static final int[] WIDTH = { 595, 842 };
	static final int[] HEIGHT = { 842, 1191 };
}
