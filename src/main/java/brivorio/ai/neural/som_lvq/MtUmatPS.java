/*
 * Writes each incoming U-matrix as one PostScript page, using the same bounds, cellX, cellY, block
 * and grey as MtUmat2D so the page matches the screen. write picks the orientation and fits the
 * drawing below the title band. It then prints the header comments, the optional header text and
 * three procedures, one procedure call per cell, then the border, labels, title and showpage. The
 * setters only record values; a file is written at the next umat event, and only while outputFile
 * is set.
 */
package brivorio.ai.neural.som_lvq;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Writes the U-matrix of an MtUmat as a one-page PostScript file, drawn as MtUmat2D draws it:
 * grey cells (discs, or blocks) between whiteThreshold and blackThreshold, fitted within the
 * margins (in points) of an A4 or A3 page, portrait or landscape (BEST takes landscape for a
 * drawing wider than high), with the title above it, an optional border and the units' labels in
 * psFontName at psFontSize. The text of psHeaderFile, when set, goes in after the header comments.
 * Hook it to MtUmat's umat event: each U-matrix is written to outputFile when one is set.
 */
public class MtUmatPS implements Serializable, ChangeListener {

	private String psHeaderFile;
	private boolean drawBorder;
	private int paperType = MtPaperInfo.PAPER_A4;
	private int orientation = MtPaperInfo.BEST;
	private float whiteThreshold = 0;
	private float blackThreshold = 1;
	private String outputFile;
	private String psFontName = "Helvetica";
	private int psFontSize = 10;
	private String title;
	private boolean noTitle;
	private int leftMargin = 36;
	private int rightMargin = 36;
	private int topMargin = 36;
	private int bottomMargin = 36;
	private boolean drawLabels = true;
	private boolean drawBlocks;

	private transient PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/** Writes the U-matrix of the MtUmat that sent the event to outputFile, when one is set. */
	public void stateChanged(ChangeEvent e) {
		// The source must be an MtUmat; an event that arrives before the codes are set is ignored.
		MtUmat umat = (MtUmat) e.getSource();
		if (outputFile != null && umat.getUmatInfo() != null)
			write(umat);
	}

	private void write(MtUmat umat) {
		PrintWriter pw;
		try {
			// Any existing file is replaced; if the file can't be opened, a message is printed and
			// nothing is written.
			pw = new PrintWriter(new FileOutputStream(outputFile));
		} catch (FileNotFoundException fnfe) {
			System.err.println("Can't open file " + outputFile);
			return;
		}
		MtUmatInfo info = umat.getUmatInfo();
		MtUmatrix u = info.umat;
		float[] b = umat.bounds();
		boolean landscape = orientation == MtPaperInfo.LANDSCAPE
			|| (orientation == MtPaperInfo.BEST && b[2] - b[0] > b[3] - b[1]);
		int pw0 = MtPaperInfo.WIDTH[paperType], ph0 = MtPaperInfo.HEIGHT[paperType];
		// Landscape swaps the paper's sides, so width and height describe the page as drawn after
		// rotation.
		int width = landscape ? ph0 : pw0, height = landscape ? pw0 : ph0;
		boolean hasTitle = !noTitle && title != null && title.length() > 0;
		// Two font heights at the top are kept free for the title; without a title, none are.
		int titleHeight = hasTitle ? 2 * psFontSize : 0;
		// The smaller fit of the two axes, as in MtUmat2D, here in points.
		float s = Math.min((width - leftMargin - rightMargin) / (b[2] - b[0]),
			(height - topMargin - bottomMargin - titleHeight) / (b[3] - b[1]));
		// the top left corner of the drawing; y grows downwards in the U-matrix, upwards here
		float left = leftMargin, top = height - topMargin - titleHeight;
		pw.print("%!PS-Adobe-2.0\n");
		pw.print("%%Title: " + (hasTitle ? title : "U-matrix") + "\n");
		pw.print("%%Creator: brivorio.ai.neural.som_lvq.MtUmatPS\n");
		pw.print("%%Pages: 1\n");
		pw.print("%%Orientation: " + (landscape ? "Landscape" : "Portrait") + "\n");
		pw.print("%%DocumentPaperSizes: " + (paperType == MtPaperInfo.PAPER_A3 ? "a3" : "a4") + "\n");
		pw.print("%%EndComments\n");
		if (psHeaderFile != null) {
			try {
				// The header text is decoded with the platform charset and copied as is; if it
				// can't be read, a message is printed and the page is written without it.
				pw.print(new String(Files.readAllBytes(Paths.get(psHeaderFile))));
			} catch (IOException ioe) {
				System.err.println("Can't read file '" + psHeaderFile + "': " + ioe);
			}
		}
		pw.print("%%Page: 1 1\n");
		// After 90 rotate and the translate, a point (x, y) lands on the paper at (pw0 - y, x). So
		// x runs up the paper's long side and y runs leftward from its right edge, filling the
		// turned page.
		if (landscape)
			pw.print("90 rotate 0 " + (-pw0) + " translate\n");
		// g x y BL: a block of grey g around (x, y); g x y DC: a disc; g (text) x y LB: a label
		float[] bl = umat.block();
		// The block's y offsets are negated because PostScript y grows upward; translate takes x
		// and y from the stack, and setgray then takes the grey below them.
		pw.print("/BL { gsave translate setgray newpath " + bl[0] * s + " " + -bl[1] * s + " moveto");
		for (int k = 2; k < bl.length; k += 2)
			pw.print(" " + bl[k] * s + " " + -bl[k + 1] * s + " lineto");
		pw.print(" closepath fill grestore } def\n");
		pw.print("/DC { gsave translate setgray newpath 0 0 " + info.radius * s + " 0 360 arc fill grestore } def\n");
		// Called with grey, (text), x, y: moveto takes x and y, and exch brings grey to the top
		// for setgray. The text is then moved left by half its width and down by a third of the
		// font size, so it is centred on the point.
		pw.print("/LB { moveto exch setgray dup stringwidth pop -2 div " + (-psFontSize / 3f) + " rmoveto show } def\n");
		pw.print("/" + psFontName + " findfont " + psFontSize + " scalefont setfont\n");
		for (int i = 0; i < u.uxdim; i++) {
			for (int j = 0; j < u.uydim; j++) {
				float grey = MtUmat.grey(u.nuvalue[i][j], whiteThreshold, blackThreshold);
				// y is top minus the cell's offset, turning the U-matrix's downward y into
				// PostScript's upward y.
				pw.print(grey + " " + (left + (umat.cellX(i, j) - b[0]) * s) + " " + (top - (umat.cellY(j) - b[1]) * s)
					+ (drawBlocks ? " BL\n" : " DC\n"));
			}
		}
		if (drawBorder) {
			// Starts at the drawing's top left corner and goes right, down and left, matching its
			// fitted extent.
			pw.print("0 setgray newpath " + left + " " + top + " moveto " + (b[2] - b[0]) * s + " 0 rlineto 0 "
				+ -(b[3] - b[1]) * s + " rlineto " + -(b[2] - b[0]) * s + " 0 rlineto closepath stroke\n");
		}
		if (drawLabels) {
			for (int r = 0; r < u.mydim; r++) {
				for (int c = 0; c < u.mxdim; c++) {
					String label = umat.getLabel(c, r);
					if (label == null)
						continue;
					float grey = MtUmat.grey(u.nuvalue[2 * c][2 * r], whiteThreshold, blackThreshold);
					// White (1) on dark cells and black (0) on light ones, the same rule as
					// MtUmat2D.
					pw.print((grey < 0.5f ? 1 : 0) + " (" + MtSammon.psStringFilter(label) + ") "
						+ (left + (umat.cellX(2 * c, 2 * r) - b[0]) * s) + " " + (top - (umat.cellY(2 * r) - b[1]) * s) + " LB\n");
				}
			}
		}
		if (hasTitle) {
			// The baseline lies one font size below the top margin, inside the title band; width /
			// 2 is integer division, so the centre may be off by up to half a point.
			pw.print("0 setgray " + width / 2 + " " + (height - topMargin - psFontSize) + " moveto ("
				+ MtSammon.psStringFilter(title) + ") dup stringwidth pop -2 div 0 rmoveto show\n");
		}
		pw.print("showpage\n");
		pw.print("%%EOF\n");
		pw.close();
		// PrintWriter keeps write errors to itself; checkError after close reports whether any
		// occurred.
		if (pw.checkError())
			System.err.println("Can't write file " + outputFile);
	}

	public String getPsHeaderFile() { return psHeaderFile; }
	/**
	 * Setters record the value and fire a property change; no file is rewritten until the next
	 * umat event.
	 */
	public void setPsHeaderFile(String v) { String old = psHeaderFile; psHeaderFile = v; changes.firePropertyChange("psHeaderFile", old, v); }
	public boolean isDrawBorder() { return drawBorder; }
	public void setDrawBorder(boolean v) { boolean old = drawBorder; drawBorder = v; changes.firePropertyChange("drawBorder", old, v); }
	public int getPaperType() { return paperType; }
	public void setPaperType(int v) { int old = paperType; paperType = v; changes.firePropertyChange("paperType", old, v); }
	public int getOrientation() { return orientation; }
	public void setOrientation(int v) { int old = orientation; orientation = v; changes.firePropertyChange("orientation", old, v); }
	public float getWhiteThreshold() { return whiteThreshold; }
	public void setWhiteThreshold(float v) { float old = whiteThreshold; whiteThreshold = v; changes.firePropertyChange("whiteThreshold", Float.valueOf(old), Float.valueOf(v)); }
	public float getBlackThreshold() { return blackThreshold; }
	public void setBlackThreshold(float v) { float old = blackThreshold; blackThreshold = v; changes.firePropertyChange("blackThreshold", Float.valueOf(old), Float.valueOf(v)); }
	public String getOutputFile() { return outputFile; }
	public void setOutputFile(String v) { String old = outputFile; outputFile = v; changes.firePropertyChange("outputFile", old, v); }
	public String getPsFontName() { return psFontName; }
	public void setPsFontName(String v) { String old = psFontName; psFontName = v; changes.firePropertyChange("psFontName", old, v); }
	public int getPsFontSize() { return psFontSize; }
	public void setPsFontSize(int v) { int old = psFontSize; psFontSize = v; changes.firePropertyChange("psFontSize", old, v); }
	public String getTitle() { return title; }
	public void setTitle(String v) { String old = title; title = v; changes.firePropertyChange("title", old, v); }
	public boolean isNoTitle() { return noTitle; }
	public void setNoTitle(boolean v) { boolean old = noTitle; noTitle = v; changes.firePropertyChange("noTitle", old, v); }
	public int getLeftMargin() { return leftMargin; }
	public void setLeftMargin(int v) { int old = leftMargin; leftMargin = v; changes.firePropertyChange("leftMargin", old, v); }
	public int getRightMargin() { return rightMargin; }
	public void setRightMargin(int v) { int old = rightMargin; rightMargin = v; changes.firePropertyChange("rightMargin", old, v); }
	public int getTopMargin() { return topMargin; }
	public void setTopMargin(int v) { int old = topMargin; topMargin = v; changes.firePropertyChange("topMargin", old, v); }
	public int getBottomMargin() { return bottomMargin; }
	public void setBottomMargin(int v) { int old = bottomMargin; bottomMargin = v; changes.firePropertyChange("bottomMargin", old, v); }
	public boolean isDrawLabels() { return drawLabels; }
	public void setDrawLabels(boolean v) { boolean old = drawLabels; drawLabels = v; changes.firePropertyChange("drawLabels", old, v); }
	public boolean isDrawBlocks() { return drawBlocks; }
	public void setDrawBlocks(boolean v) { boolean old = drawBlocks; drawBlocks = v; changes.firePropertyChange("drawBlocks", old, v); }

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The transient PropertyChangeSupport is null after defaultReadObject and is rebuilt
		// empty, so listeners registered before serialization are not kept.
		changes = new PropertyChangeSupport(this);
	}
}
