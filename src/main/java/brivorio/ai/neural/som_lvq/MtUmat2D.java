/*
 * Renders the current U-matrix into an offscreen image and paints that image, so painting never
 * redraws the cells. Every umat event and every setter calls render. render scales MtUmat's
 * geometry from bounds to fit the page inside the margins, fills the cells, draws the border and
 * labels over them, and then fires its own change event. Positions, shapes and grey levels come
 * from MtUmat's cellX, cellY, block and grey, the same ones MtUmatPS uses.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Draws the U-matrix of an MtUmat into a BufferedImage of pageWidth by pageHeight pixels and
 * shows it: each cell a grey disc (or with drawBlocks a rectangle or hexagon filling its place),
 * white up to whiteThreshold and black from blackThreshold of the 0..1 values, fitted within the
 * margins, with an optional border and the units' labels. Hook it to MtUmat's umat event; change
 * listeners hear of each new image.
 */
public class MtUmat2D extends JComponent implements ChangeListener {

	private boolean drawBorder;
	private int pageWidth = 400;
	private int pageHeight = 300;
	private float whiteThreshold = 0;
	private float blackThreshold = 1;
	private int leftMargin = 10;
	private int rightMargin = 10;
	private int topMargin = 10;
	private int bottomMargin = 10;
	private boolean drawLabels = true;
	private boolean drawBlocks;

	private transient MtUmat umat;
	private transient BufferedImage image;

	public MtUmat2D() {
		// The setFont override calls render, which returns at once here because no MtUmat has
		// arrived yet.
		setFont(new Font("SansSerif", Font.PLAIN, 10));
	}

	/** Takes the U-matrix of the MtUmat that sent the event and draws it. */
	public void stateChanged(ChangeEvent e) {
		// The event source must be an MtUmat, or the cast throws ClassCastException.
		umat = (MtUmat) e.getSource();
		render();
	}

	/** The drawn page, null before a U-matrix arrives. */
	public BufferedImage getImage() {
		return image;
	}

	private void render() {
		if (umat == null || umat.getUmatInfo() == null)
			return;
		// A new image on each render, so an image obtained earlier through getImage keeps the
		// previous drawing.
		image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, pageWidth, pageHeight);
		MtUmatInfo info = umat.getUmatInfo();
		MtUmatrix u = info.umat;
		float[] b = umat.bounds();
		// One scale for both axes keeps the map's proportions. A 5 by 3 rect grid spans 5 by 3
		// steps, and a 400 by 300 page with 10 pixel margins gives min(380 / 5, 280 / 3) = 76
		// pixels per step.
		float s = Math.min((pageWidth - leftMargin - rightMargin) / (b[2] - b[0]),
			(pageHeight - topMargin - bottomMargin) / (b[3] - b[1]));
		float[] bl = umat.block();
		for (int i = 0; i < u.uxdim; i++) {
			for (int j = 0; j < u.uydim; j++) {
				// Subtracting b[0] and b[1] puts the drawing's top left corner at the margin
				// corner; the drawing is not centred in any space left over.
				float x = leftMargin + (umat.cellX(i, j) - b[0]) * s, y = topMargin + (umat.cellY(j) - b[1]) * s;
				float grey = MtUmat.grey(u.nuvalue[i][j], whiteThreshold, blackThreshold);
				// grey clamps to 0..1, the range Color's float constructor accepts.
				g.setColor(new Color(grey, grey, grey));
				if (drawBlocks) {
					Path2D.Float p = new Path2D.Float();
					p.moveTo(x + bl[0] * s, y + bl[1] * s);
					for (int k = 2; k < bl.length; k += 2)
						p.lineTo(x + bl[k] * s, y + bl[k + 1] * s);
					p.closePath();
					g.fill(p);
				} else {
					float r = info.radius * s;
					g.fill(new Ellipse2D.Float(x - r, y - r, 2 * r, 2 * r));
				}
			}
		}
		if (drawBorder) {
			g.setColor(Color.black);
			// The border frames the fitted drawing, not the whole area inside the margins.
			g.drawRect(leftMargin, topMargin, Math.round((b[2] - b[0]) * s), Math.round((b[3] - b[1]) * s));
		}
		if (drawLabels) {
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			for (int r = 0; r < u.mydim; r++) {
				for (int c = 0; c < u.mxdim; c++) {
					String label = umat.getLabel(c, r);
					if (label == null)
						continue;
					// black on light cells, white on dark ones
					float grey = MtUmat.grey(u.nuvalue[2 * c][2 * r], whiteThreshold, blackThreshold);
					g.setColor(grey < 0.5f ? Color.white : Color.black);
					float x = leftMargin + (umat.cellX(2 * c, 2 * r) - b[0]) * s, y = topMargin + (umat.cellY(2 * r) - b[1]) * s;
					// Centred on the unit: half the text width to the left, and half the ascent
					// down to the baseline.
					g.drawString(label, x - fm.stringWidth(label) / 2f, y + fm.getAscent() / 2f - 1);
				}
			}
		}
		g.dispose();
		// revalidate lets an enclosing scroll pane pick up a changed page size; repaint shows the
		// new image.
		revalidate();
		repaint();
		// Fired after the image is complete, so change listeners can fetch it through getImage.
		fireStateChanged();
	}

	protected void paintComponent(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, null);
	}

	/**
	 * The page size rather than the component size, so a scroll pane can show a page larger than
	 * its view.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(pageWidth, pageHeight);
	}

	public void setFont(Font font) {
		super.setFont(font);
		render();
	}

	public boolean isDrawBorder() { return drawBorder; }
	/**
	 * Every setter fires its property change and renders again at once.
	 */
	public void setDrawBorder(boolean v) { boolean old = drawBorder; drawBorder = v; firePropertyChange("drawBorder", old, v); render(); }
	public int getPageWidth() { return pageWidth; }
	public void setPageWidth(int v) { int old = pageWidth; pageWidth = v; firePropertyChange("pageWidth", old, v); render(); }
	public int getPageHeight() { return pageHeight; }
	public void setPageHeight(int v) { int old = pageHeight; pageHeight = v; firePropertyChange("pageHeight", old, v); render(); }
	public float getWhiteThreshold() { return whiteThreshold; }
	public void setWhiteThreshold(float v) { float old = whiteThreshold; whiteThreshold = v; firePropertyChange("whiteThreshold", old, v); render(); }
	public float getBlackThreshold() { return blackThreshold; }
	public void setBlackThreshold(float v) { float old = blackThreshold; blackThreshold = v; firePropertyChange("blackThreshold", old, v); render(); }
	public int getLeftMargin() { return leftMargin; }
	public void setLeftMargin(int v) { int old = leftMargin; leftMargin = v; firePropertyChange("leftMargin", old, v); render(); }
	public int getRightMargin() { return rightMargin; }
	public void setRightMargin(int v) { int old = rightMargin; rightMargin = v; firePropertyChange("rightMargin", old, v); render(); }
	public int getTopMargin() { return topMargin; }
	public void setTopMargin(int v) { int old = topMargin; topMargin = v; firePropertyChange("topMargin", old, v); render(); }
	public int getBottomMargin() { return bottomMargin; }
	public void setBottomMargin(int v) { int old = bottomMargin; bottomMargin = v; firePropertyChange("bottomMargin", old, v); render(); }
	public boolean isDrawLabels() { return drawLabels; }
	public void setDrawLabels(boolean v) { boolean old = drawLabels; drawLabels = v; firePropertyChange("drawLabels", old, v); render(); }
	public boolean isDrawBlocks() { return drawBlocks; }
	public void setDrawBlocks(boolean v) { boolean old = drawBlocks; drawBlocks = v; firePropertyChange("drawBlocks", old, v); render(); }

	/**
	 * Uses JComponent's own listenerList, which fireStateChanged walks.
	 */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	private void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = new ChangeEvent(this);
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == ChangeListener.class)
				((ChangeListener) listeners[i + 1]).stateChanged(e);
	}
}
