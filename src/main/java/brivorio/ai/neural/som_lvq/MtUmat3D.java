/*
 * Projects every U-matrix cell to the screen on each paint and fills the squares between
 * neighbouring cells from back to front, with no depth buffer. project centres the map, turns it
 * by AZIMUTH about the vertical, tilts it by ELEVATION and divides by distance for perspective.
 * paintComponent and pickWinner both call project, so the picture and the pick follow the current
 * component size. A new umat event clears the winner, since the new map may have other units.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The U-matrix of an MtUmat as a surface seen in perspective from the front and above: the
 * heights are the 0..1 values times a quarter of the map's extent and MtUmat's scale, each grid
 * square is filled grey (dark for large distances), far squares first. Hook it to MtUmat's umat
 * event; umat3D listeners hear of each new surface. A click picks the nearest map unit as the
 * winner, marked in red, and tells the winner listeners.
 */
public class MtUmat3D extends JComponent implements ChangeListener {

	private static final double AZIMUTH = Math.toRadians(-25), ELEVATION = Math.toRadians(35);

	private transient MtUmat umat;
	private int winner = -1;
	/**
	 * Kept apart from JComponent's listenerList, which carries the umat3D events.
	 */
	private transient EventListenerList winnerListeners = new EventListenerList();

	public MtUmat3D() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				pickWinner(e.getX(), e.getY());
			}
		});
	}

	/** Takes the U-matrix of the MtUmat that sent the event. */
	public void stateChanged(ChangeEvent e) {
		umat = (MtUmat) e.getSource();
		winner = -1;
		repaint();
		fire(listenerList);
	}

	/** The index (row by row) of the unit picked last, -1 when none is. */
	public int getWinner() {
		return winner;
	}

	public Dimension getPreferredSize() {
		return new Dimension(400, 300);
	}

	/** Screen x, screen y and nearness of every cell, as [i][j][3]. */
	private double[][][] project() {
		MtUmatrix u = umat.getUmatInfo().umat;
		float[] b = umat.bounds();
		// The eye sits three map extents from the centre, and k fits the extent into three
		// quarters of the smaller component side.
		double ext = Math.max(b[2] - b[0], b[3] - b[1]), dist = 3 * ext;
		double k = 0.75 * Math.min(getWidth(), getHeight()) / ext;
		double[][][] p = new double[u.uxdim][u.uydim][3];
		for (int i = 0; i < u.uxdim; i++) {
			for (int j = 0; j < u.uydim; j++) {
				double x = umat.cellX(i, j) - (b[0] + b[2]) / 2, y = umat.cellY(j) - (b[1] + b[3]) / 2;
				// nuvalue runs from 0 to 1, so heights reach a quarter of the extent, times
				// MtUmat's scale.
				double z = u.nuvalue[i][j] * ext / 4 * umat.getScale();
				double x1 = x * Math.cos(AZIMUTH) - y * Math.sin(AZIMUTH), y1 = x * Math.sin(AZIMUTH) + y * Math.cos(AZIMUTH);
				double near = y1 * Math.cos(ELEVATION) + z * Math.sin(ELEVATION);
				// A point with near 0 keeps f = 1; one with near equal to the extent is drawn 1.5
				// times larger, since 3 / (3 - 1) = 1.5.
				double f = dist / (dist - near);
				p[i][j][0] = getWidth() / 2 + x1 * f * k;
				// Screen y grows downward, hence the minus.
				p[i][j][1] = getHeight() / 2 - (z * Math.cos(ELEVATION) - y1 * Math.sin(ELEVATION)) * f * k;
				p[i][j][2] = near;
			}
		}
		return p;
	}

	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0;
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (umat == null || umat.getUmatInfo() == null)
			return;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final MtUmatrix u = umat.getUmatInfo().umat;
		final double[][][] p = project();
		// One square for each cell with its right and lower neighbours. A grid one cell wide or
		// high gives none, which also keeps the index decoding below from dividing by zero.
		Integer[] quads = new Integer[Math.max(0, (u.uxdim - 1) * (u.uydim - 1))];
		for (int q = 0; q < quads.length; q++)
			quads[q] = Integer.valueOf(q);
		// the far squares are painted first
		Arrays.sort(quads, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// Ascending mean nearness: far squares are drawn first and nearer ones cover them.
				return Double.compare(near(p, a, u.uxdim - 1), near(p, b, u.uxdim - 1));
			}
		});
		int[][] corner = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		for (Integer q : quads) {
			int i = q % (u.uxdim - 1), j = q / (u.uxdim - 1);
			Path2D.Double path = new Path2D.Double();
			float nu = 0;
			for (int c = 0; c < 4; c++) {
				double[] pt = p[i + corner[c][0]][j + corner[c][1]];
				if (c == 0)
					path.moveTo(pt[0], pt[1]);
				else
					path.lineTo(pt[0], pt[1]);
				nu += u.nuvalue[i + corner[c][0]][j + corner[c][1]] / 4;
			}
			path.closePath();
			// Uses the mean of the four corner values, so a square over large distances is dark.
			g.setColor(new Color(1 - nu, 1 - nu, 1 - nu));
			g.fill(path);
			g.setColor(Color.gray);
			g.draw(path);
		}
		if (winner >= 0) {
			// The winner is marked at its unit cell (2c, 2r), with c and r recovered from the
			// row-by-row index.
			double[] pt = p[2 * (winner % u.mxdim)][2 * (winner / u.mxdim)];
			g.setColor(Color.red);
			g.fillOval((int) pt[0] - 4, (int) pt[1] - 4, 8, 8);
		}
	}

	private static double near(double[][][] p, int q, int w) {
		int i = q % w, j = q / w;
		return (p[i][j][2] + p[i + 1][j][2] + p[i][j + 1][2] + p[i + 1][j + 1][2]) / 4;
	}

	/** Makes the unit drawn nearest to (x, y) the winner. */
	void pickWinner(int x, int y) {
		if (umat == null || umat.getUmatInfo() == null)
			return;
		MtUmatrix u = umat.getUmatInfo().umat;
		double[][][] p = project();
		double best = Double.MAX_VALUE;
		for (int r = 0; r < u.mydim; r++) {
			for (int c = 0; c < u.mxdim; c++) {
				double[] pt = p[2 * c][2 * r];
				// Squared screen distance is enough for comparing; on a tie, the unit found first
				// is kept.
				double d = (pt[0] - x) * (pt[0] - x) + (pt[1] - y) * (pt[1] - y);
				if (d < best) {
					best = d;
					winner = r * u.mxdim + c;
				}
			}
		}
		repaint();
		fire(winnerListeners);
	}

	public void addUmat3DListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeUmat3DListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	public void addWinnerListener(ChangeListener l) {
		winnerListeners.add(ChangeListener.class, l);
	}

	public void removeWinnerListener(ChangeListener l) {
		winnerListeners.remove(ChangeListener.class, l);
	}

	/**
	 * Serves both lists: umat3D events on listenerList and picks on winnerListeners, the listener
	 * added last hearing first.
	 */
	private void fire(EventListenerList list) {
		Object[] listeners = list.getListenerList();
		ChangeEvent e = new ChangeEvent(this);
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == ChangeListener.class)
				((ChangeListener) listeners[i + 1]).stateChanged(e);
	}
}
