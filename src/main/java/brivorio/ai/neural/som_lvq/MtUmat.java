/*
 * Computes the U-matrix of a map codebook and provides the drawing geometry that MtUmat2D,
 * MtUmat3D and MtUmatPS share. setCodes and each property setter run computeUmat. It lays the
 * units on a grid twice as fine as the map, fills the cells between units with code distances and
 * fills unit cells with the mean of the cells around them. It then smooths, scales and normalises
 * the values, stores an MtUmatInfo and tells the umat listeners. The views read the result back
 * through getUmatInfo, cellX, cellY, block, bounds and getLabel, so these helpers work only after
 * a U-matrix has been computed.
 */
package brivorio.ai.neural.som_lvq;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The U-matrix of a map codebook as a bean. Between two neighbouring units of the map, the grid
 * cell holds the euclidean distance of their code vectors (on a rect map a diagonal cell holds
 * the mean of its two diagonal distances over sqrt(2)); the cell of a unit holds the mean of the
 * cells between it and its neighbours. median and average then smooth every cell over its
 * neighbourhood (median first), scale multiplies the values (the z axis of the surface), and
 * nuvalue holds them scaled to 0..1. The MtUmatInfo places cell (i, j) at
 * x0 + i*xstep (+ the hexa row shift of MtVisual.calcXoff), y0 + j*ystep. Umat listeners hear
 * of each computed U-matrix, the event's source being this bean.
 */
public class MtUmat implements Serializable {

	private boolean average;
	private boolean median;
	private float scale = 1;

	/**
	 * Transient, like umatInfo and the listener helpers, so after deserialization there is no
	 * codebook until setCodes is called again.
	 */
	private transient MtEntries codes;
	/**
	 * The map units, indexed r * xdim + c and rebuilt by each computeUmat; slots stay null when
	 * the codebook lists fewer than xdim * ydim entries.
	 */
	private transient MtEntry[] units;
	private transient MtUmatInfo umatInfo;
	private transient EventListenerList listenerList = new EventListenerList();
	private transient PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/** Sets the map codebook and computes its U-matrix. */
	public void setCodes(MtEntries codes) {
		this.codes = codes;
		computeUmat();
	}

	public MtEntries getCodes() {
		return codes;
	}

	/** The last computed U-matrix with its drawing geometry, null before the codes are set. */
	public MtUmatInfo getUmatInfo() {
		return umatInfo;
	}

	/**
	 * Computes the U-matrix of the codes and tells the umat listeners. Units are taken row by
	 * row, xdim to a row.
	 */
	public MtUmatInfo computeUmat() {
		if (codes == null)
			return null;
		int xd = codes.xdim, yd = codes.ydim;
		units = new MtEntry[xd * yd];
		MtEntry e = codes.entries;
		for (int k = 0; k < units.length && e != null; k++, e = e.next)
			units[k] = e;
		boolean hexa = isHexa();
		MtUmatrix u = new MtUmatrix();
		u.mxdim = xd;
		u.mydim = yd;
		// A map of xd by yd units needs 2*xd-1 by 2*yd-1 cells: unit (c, r) sits at cell (2c, 2r)
		// and every cell with an odd index lies between units, so a 3 by 2 map gives a 5 by 3
		// grid.
		u.uxdim = 2 * xd - 1;
		u.uydim = 2 * yd - 1;
		float[][] v = new float[u.uxdim][u.uydim];
		for (int r = 0; r < yd; r++) {
			for (int c = 0; c < xd; c++) {
				// Each unit fills only the cells toward its right and lower neighbours, so each
				// cell between two units is computed once.
				if (c + 1 < xd)
					v[2 * c + 1][2 * r] = dist(c, r, c + 1, r);
				// On a rect map with diagonal distances 3 and 5, the corner cell gets (3 + 5) / (2
				// * sqrt 2), about 2.83: the mean divided by the length of a diagonal.
				if (r + 1 < yd) {
					v[2 * c][2 * r + 1] = dist(c, r, c, r + 1);
					// the cell right of it: on a rect map the two diagonals, on a hexa map the pair
					// that crosses towards the shifted (odd) row
					if (c + 1 < xd)
						v[2 * c + 1][2 * r + 1] = !hexa
							? (dist(c, r, c + 1, r + 1) + dist(c + 1, r, c, r + 1)) / (2 * (float) Math.sqrt(2))
							: (r % 2 == 0) ? dist(c + 1, r, c, r + 1) : dist(c, r, c + 1, r + 1);
				}
			}
		}
		// Unit cells have even indices. Without diagonals, all their neighbours are odd-index
		// cells between units, so overwriting a unit cell here never feeds into another unit's
		// mean. A rect unit averages up to 4 cells, a hexa unit up to 6.
		for (int j = 0; j < u.uydim; j += 2) {
			for (int i = 0; i < u.uxdim; i += 2) {
				int[] nb = neighbours(u, i, j, false);
				float sum = 0;
				for (int k = 0; k < nb.length; k += 2)
					sum += v[nb[k]][nb[k + 1]];
				// A 1 by 1 map has no neighbour cells, and its single cell gets 0 rather than 0/0.
				v[i][j] = (nb.length > 0) ? sum / (nb.length / 2) : 0;
			}
		}
		// The median runs first and the mean then reads its result, so with both on, outliers are
		// removed before the values are blurred.
		if (median)
			v = smooth(u, v, true);
		if (average)
			v = smooth(u, v, false);
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		u.nuvalue = new float[u.uxdim][u.uydim];
		for (int i = 0; i < u.uxdim; i++) {
			for (int j = 0; j < u.uydim; j++) {
				// Scaling before the min and max search means a positive scale leaves nuvalue
				// unchanged, because (s*v - s*min) / (s*max - s*min) equals the unscaled ratio;
				// MtUmat3D applies getScale to its heights itself.
				v[i][j] *= scale;
				min = Math.min(min, v[i][j]);
				max = Math.max(max, v[i][j]);
			}
		}
		for (int i = 0; i < u.uxdim; i++)
			for (int j = 0; j < u.uydim; j++)
				u.nuvalue[i][j] = (max > min) ? (v[i][j] - min) / (max - min) : 0;
		u.uvalue = v;
		MtUmatInfo info = new MtUmatInfo();
		info.umat = u;
		// x0 and y0 keep their default 0. A hexa row lies sqrt(0.75), about 0.866, below the one
		// above, so hexagons of width 1 with the half-step shifts of rowShift fit together.
		info.xstep = 1;
		info.ystep = hexa ? (float) Math.sqrt(0.75) : 1;
		// Half a step, so discs next to each other in a row just touch.
		info.radius = 0.5f;
		umatInfo = info;
		fireStateChanged();
		return info;
	}

	private float dist(int c1, int r1, int c2, int r2) {
		return new MtDistVectorEuc().exec(units[r1 * codes.xdim + c1], units[r2 * codes.xdim + c2], codes.dimension);
	}

	/** Each cell becomes the median, or the mean, of itself and its neighbours. */
	private float[][] smooth(MtUmatrix u, float[][] v, boolean med) {
		// Results go to a new array, so each cell is smoothed from unsmoothed values whatever the
		// loop order.
		float[][] s = new float[u.uxdim][u.uydim];
		for (int i = 0; i < u.uxdim; i++) {
			for (int j = 0; j < u.uydim; j++) {
				int[] nb = neighbours(u, i, j, true);
				// Slot 0 holds the cell itself and the other slots hold its neighbours.
				float[] vals = new float[nb.length / 2 + 1];
				vals[0] = v[i][j];
				float sum = v[i][j];
				for (int k = 0; k < nb.length; k += 2)
					sum += (vals[k / 2 + 1] = v[nb[k]][nb[k + 1]]);
				Arrays.sort(vals);
				int n = vals.length;
				// For 1, 2 and 9 the median is 2 and the mean is 4; with an even count the median
				// is the mean of the two middle values.
				s[i][j] = !med ? sum / n : (n % 2 == 1) ? vals[n / 2] : (vals[n / 2 - 1] + vals[n / 2]) / 2;
			}
		}
		return s;
	}

	/**
	 * The cells next to cell (i, j) as pairs of indices: the cells left and right, and the
	 * touching cells of the rows above and below (on a rect grid those straight above and below,
	 * and with diagonal also the corner cells).
	 */
	private int[] neighbours(MtUmatrix u, int i, int j, boolean diagonal) {
		// 16 slots hold the at most 8 neighbour pairs, reached on a rect grid with diagonals;
		// copyOf trims the array to the pairs found.
		int[] nb = new int[16];
		int n = 0;
		for (int dj = -1; dj <= 1; dj++) {
			int j2 = j + dj;
			if (j2 < 0 || j2 >= u.uydim)
				continue;
			for (int i2 = i - 1; i2 <= i + 1; i2++) {
				if (i2 < 0 || i2 >= u.uxdim || (i2 == i && dj == 0))
					continue;
				// positions in half steps; on a hexa grid a touching cell of the next row lies half
				// a step aside
				int d = Math.abs(2 * i2 + rowShift(j2) - 2 * i - rowShift(j));
				// On a hexa grid, from row 0 (shift 0) the row 1 cells (shift 1) at i2 = i - 1 and
				// i2 = i are 1 half step away and touch, while i2 = i + 1 is 3 away and does not.
				if (dj == 0 || (isHexa() ? d == 1 : (d == 0 || diagonal))) {
					nb[n++] = i2;
					nb[n++] = j2;
				}
			}
		}
		return Arrays.copyOf(nb, n);
	}

	boolean isHexa() {
		return codes.topology == MtSomLvq.TOPOL_HEXA;
	}

	/** The shift of row j in half steps: 0, 1, 2, 1 for j modulo 4 on a hexa grid, as MtVisual's. */
	private int rowShift(int j) {
		return isHexa() ? ((j % 4 == 3) ? 1 : j % 4) : 0;
	}

	/** The x of cell (i, j) in the geometry of the info. */
	float cellX(int i, int j) {
		// On a hexa grid with xstep 1, cell (0, 2) lies at x0 + 1 and cell (0, 1) at x0 + 0.5.
		return umatInfo.x0 + i * umatInfo.xstep + rowShift(j) * umatInfo.xstep / 2;
	}

	float cellY(int j) {
		return umatInfo.y0 + j * umatInfo.ystep;
	}

	/**
	 * The corners of a cell's block around its centre, as x, y pairs: a rectangle of xstep by
	 * ystep, on a hexa grid a hexagon as wide as xstep.
	 */
	float[] block() {
		float w = umatInfo.xstep / 2, h = umatInfo.ystep / 2;
		if (!isHexa())
			return new float[] { -w, -h, w, -h, w, h, -w, h };
		// A hexagon whose flat sides are xstep apart has its corners xstep / sqrt(3) from its
		// centre, about 0.577 for xstep 1. The hexa ystep of 0.866 is 1.5 times that, so the
		// blocks tile.
		float r = umatInfo.xstep / (float) Math.sqrt(3);
		return new float[] { 0, -r, w, -r / 2, w, r / 2, 0, r, -w, r / 2, -w, -r / 2 };
	}

	/** The extent of the drawing: min x, min y, max x, max y over the cells and their blocks. */
	float[] bounds() {
		MtUmatrix u = umatInfo.umat;
		// The larger of half a cell and the disc radius, so both drawing styles fit within the
		// bounds.
		float w = Math.max(umatInfo.radius, umatInfo.xstep / 2);
		float h = Math.max(umatInfo.radius, isHexa() ? umatInfo.xstep / (float) Math.sqrt(3) : umatInfo.ystep / 2);
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		// Every row is checked for x because hexa rows are shifted by different amounts; for y,
		// the first and last rows are enough.
		for (int j = 0; j < u.uydim; j++) {
			b[0] = Math.min(b[0], cellX(0, j) - w);
			b[2] = Math.max(b[2], cellX(u.uxdim - 1, j) + w);
		}
		b[1] = cellY(0) - h;
		b[3] = cellY(u.uydim - 1) + h;
		return b;
	}

	/** The label of the map unit at column c, row r, null when it has none. */
	String getLabel(int c, int r) {
		MtEntry e = units[r * codes.xdim + c];
		return (e == null) ? null : MtLabelDB.findConvToLab(e.getEntryLabel());
	}

	/**
	 * The grey level (1 white, 0 black) of a scaled value: white up to whiteThreshold, black from
	 * blackThreshold, linear between.
	 */
	static float grey(float nu, float white, float black) {
		// With white 0.2 and black 0.8, nu 0.5 gives t 0.5 and grey 0.5. When black is not above
		// white, the ramp becomes a step at white.
		float t = (black > white) ? (nu - white) / (black - white) : ((nu < white) ? 0 : 1);
		return 1 - Math.max(0, Math.min(1, t));
	}

	public boolean isAverage() {
		return average;
	}

	public void setAverage(boolean average) {
		boolean old = this.average;
		this.average = average;
		// PropertyChangeSupport sends nothing when old and new are equal, but the U-matrix is
		// recomputed anyway; before setCodes, computeUmat returns null and fires nothing.
		changes.firePropertyChange("average", old, average);
		computeUmat();
	}

	public boolean isMedian() {
		return median;
	}

	public void setMedian(boolean median) {
		boolean old = this.median;
		this.median = median;
		changes.firePropertyChange("median", old, median);
		computeUmat();
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		float old = this.scale;
		this.scale = scale;
		changes.firePropertyChange("scale", Float.valueOf(old), Float.valueOf(scale));
		computeUmat();
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	public void addUmatListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeUmatListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// defaultReadObject restores only average, median and scale; the transient listener
		// helpers come back null and are rebuilt here.
		in.defaultReadObject();
		listenerList = new EventListenerList();
		changes = new PropertyChangeSupport(this);
	}

	private void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = new ChangeEvent(this);
		// EventListenerList stores class and listener pairs, so the walk goes two at a time from
		// the end and the listener added last hears first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == ChangeListener.class)
				((ChangeListener) listeners[i + 1]).stateChanged(e);
	}
}
