package edu.raltetro.geovista.datamining.SOM;

import brivorio.ai.neural.som_lvq.MtEntries;
import brivorio.ai.neural.som_lvq.MtSomLvq;
import brivorio.ai.neural.som_lvq.MtWinnerFunction;
import brivorio.ai.neural.som_lvq.MtWinnerInfo;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The trained SOM's units drawn as a hexagonal grid, each in a colour of a 2-D colour scheme over
 * the map and sized by the number of observations it holds. Setting a trained SomUmat assigns
 * each data cell (observation) to its best-matching unit, tells the change listeners and sends
 * the observations' colours; dragging a rectangle selects units and sends their observations.
 */
public class SomVis extends JPanel implements SelectionListener {

	private String[] attNames;

	private BasicInstance[] dataCells;

	private MtEntries codes;

	/** The unit of each data cell. */
	private int[] unitOf;

	private int[] counts;

	private Color[] unitColors;

	private boolean[] selectedUnits = new boolean[0];

	private Rectangle drag;

	private EventListenerList listeners = new EventListenerList();

	public SomVis() {
		setBackground(Color.white);
		MouseAdapter m = new MouseAdapter() {
			int x0, y0;

			public void mousePressed(MouseEvent e) {
				x0 = e.getX();
				y0 = e.getY();
			}

			public void mouseDragged(MouseEvent e) {
				drag = new Rectangle(Math.min(x0, e.getX()), Math.min(y0, e.getY()), Math.abs(e.getX() - x0), Math.abs(e.getY() - y0));
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				if (codes != null)
					selectUnits(drag == null ? new Rectangle(e.getX(), e.getY(), 1, 1) : drag);
				drag = null;
				repaint();
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	public void setAttNames(String[] attNames) {
		this.attNames = attNames;
	}

	public String[] getAttNames() {
		return attNames;
	}

	public void setDataCells(BasicInstance[] dataCells) {
		this.dataCells = dataCells;
	}

	/** Takes the map trained by somumat and maps every data cell to its best-matching unit. */
	public void setSomUmat(SomUmat somumat) {
		codes = somumat.getCodes();
		if (codes == null || dataCells == null)
			return;
		int n = codes.xdim * codes.ydim;
		counts = new int[n];
		unitColors = new Color[n];
		selectedUnits = new boolean[n];
		for (int u = 0; u < n; u++) {
			float fx = (codes.xdim > 1) ? (float) (u % codes.xdim) / (codes.xdim - 1) : 0;
			float fy = (codes.ydim > 1) ? (float) (u / codes.xdim) / (codes.ydim - 1) : 0;
			unitColors[u] = new Color(0.2f + 0.8f * fx, 0.2f + 0.6f * (1 - fy), 0.2f + 0.8f * (1 - fx) * fy);
		}
		MtWinnerFunction winner = MtWinnerFunction.factory(MtSomLvq.WINNER_EUCLIDEAN);
		MtWinnerInfo[] win = { new MtWinnerInfo() };
		unitOf = new int[dataCells.length];
		for (int i = 0; i < dataCells.length; i++) {
			double[] v = new double[codes.dimension];
			for (int d = 0; d < codes.dimension; d++)
				v[d] = dataCells[i].getElement(d);
			unitOf[i] = (winner.exec(codes, DataEntries.entry(v), win, 1) > 0) ? win[0].index : 0;
			counts[unitOf[i]]++;
		}
		repaint();
		ChangeEvent ce = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class))
			l.stateChanged(ce);
		Color[] obsColors = new Color[maxId() + 1];
		for (int i = 0; i < dataCells.length; i++)
			obsColors[dataCells[i].getId()] = unitColors[unitOf[i]];
		ColorArrayEvent cae = new ColorArrayEvent(this, obsColors);
		for (ColorArrayListener l : listeners.getListeners(ColorArrayListener.class))
			l.colorArrayChanged(cae);
	}

	private int maxId() {
		int m = -1;
		for (BasicInstance b : dataCells)
			m = Math.max(m, b.getId());
		return m;
	}

	/** One cell per unit that holds data, over all dimensions, in the unit's colour. */
	public BasicCell[] getDenseSOMCellsAsBasicCells() {
		if (unitOf == null)
			return new BasicCell[0];
		int[] dims = new int[codes.dimension];
		for (int d = 0; d < dims.length; d++)
			dims[d] = d;
		BasicCell[] byUnit = new BasicCell[counts.length];
		ArrayList<BasicCell> cells = new ArrayList<BasicCell>();
		for (int i = 0; i < dataCells.length; i++) {
			int u = unitOf[i];
			if (byUnit[u] == null) {
				byUnit[u] = new BasicCell(u, dims, null, true);
				byUnit[u].setHDColor(unitColors[u]);
				cells.add(byUnit[u]);
			}
			byUnit[u].addInstance(dataCells[i], true);
		}
		return cells.toArray(new BasicCell[cells.size()]);
	}

	private Rectangle unitBounds(int u) {
		int cw = Math.max(1, getWidth() / (codes.xdim + 1)), ch = Math.max(1, getHeight() / codes.ydim);
		int y = u / codes.xdim;
		return new Rectangle((u % codes.xdim) * cw + (y % 2) * cw / 2, y * ch, cw, ch);
	}

	private void selectUnits(Rectangle r) {
		ArrayList<Integer> sel = new ArrayList<Integer>();
		for (int u = 0; u < counts.length; u++)
			selectedUnits[u] = unitBounds(u).intersects(r);
		for (int i = 0; i < dataCells.length; i++)
			if (selectedUnits[unitOf[i]])
				sel.add(dataCells[i].getId());
		int[] ids = new int[sel.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = sel.get(i);
		SelectionEvent se = new SelectionEvent(this, ids);
		for (SelectionListener l : listeners.getListeners(SelectionListener.class))
			l.selectionChanged(se);
	}

	/** Marks the units that hold a selected observation. */
	public void selectionChanged(SelectionEvent e) {
		if (unitOf == null)
			return;
		java.util.Arrays.fill(selectedUnits, false);
		int[] sel = e.getSelection();
		for (int i = 0; sel != null && i < dataCells.length; i++)
			for (int s : sel)
				if (dataCells[i].getId() == s)
					selectedUnits[unitOf[i]] = true;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (counts == null)
			return;
		int max = 1;
		for (int c : counts)
			max = Math.max(max, c);
		for (int u = 0; u < counts.length; u++) {
			Rectangle r = unitBounds(u);
			g.setColor(Color.lightGray);
			g.drawOval(r.x, r.y, r.width, r.height);
			double f = Math.sqrt((double) counts[u] / max);
			int w = (int) (r.width * f), h = (int) (r.height * f);
			g.setColor(unitColors[u]);
			g.fillOval(r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, w, h);
			if (selectedUnits[u]) {
				g.setColor(Color.black);
				g.drawOval(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
			}
		}
		if (drag != null) {
			g.setColor(Color.black);
			g.drawRect(drag.x, drag.y, drag.width, drag.height);
		}
	}

	public JComponent getSomViewer() {
		return this;
	}

	/** Asks for a file and saves the trained map's codebook there (brivorio SOM code file). */
	public void saveToFile() {
		if (codes == null)
			return;
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Save SOM (.cod)");
		if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		String f = fc.getSelectedFile().getAbsolutePath();
		codes.save(f.endsWith(".cod") ? f : f + ".cod");
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	public void addSelectionListener(SelectionListener l) {
		listeners.add(SelectionListener.class, l);
	}

	public void removeSelectionListener(SelectionListener l) {
		listeners.remove(SelectionListener.class, l);
	}

	public void addColorArrayListener(ColorArrayListener l) {
		listeners.add(ColorArrayListener.class, l);
	}

	public void removeColorArrayListener(ColorArrayListener l) {
		listeners.remove(ColorArrayListener.class, l);
	}
}
