/*
 * Shows one map per variable in a near-square grid, each map coloring its shapes by that
 * variable's values across geographies. setData stores the inputs and calls init, which builds the
 * maps from a MapletMaster, matches data geography names to shape names into indexconverter, and
 * sets ramp colors, circle sizes and the legend. Later color, size and selection events address
 * entries of selectableCells, whose pairs give a map index and a data geography column;
 * indexconverter turns that column into a shape index. So setData must run before anything else,
 * and setSelectableCells before those event handlers.
 */
package edu.sc.geography.datamining.vis.matrix;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.dimension.Matrix;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.symbolization.ColorRampPicker;
import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;
import edu.sc.geography.datamining.vis.event.SymbolEvent;
import edu.sc.geography.datamining.vis.event.SymbolListener;
import edu.sc.geography.datamining.vis.legend.CircleSymbolLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

public class MapMatrix extends JPanel implements Matrix, ColorArrayListener,
		SymbolListener, SelectionListener {

	private ToolTipManager ttm = ToolTipManager.sharedInstance();
	private Variable[] verticalVars;
	private Variable[] secondaryHlVars;
	private Color[] colors;
	/**
	 * For each data geography column, the index of the shape with the same name, or -1 when no
	 * shape matches.
	 */
	private int[] indexconverter;
	private String[] geographyNames;
	private int numofshapes;
	/**
	 * When true, init leaves the grid empty until updateOrdering adds the map panels, and each map
	 * highlights in yellow the geography named like its variable.
	 */
	private boolean bothgeography = false;
	private Shape[] givenShapes;
	private String[] givenShapeNames;
	private JPanel mapspanel;

	public MapMatrix(Variable[] variables, 
			double[][] datamatrix,
			String[] geographyNames) {
		// Null shape names and shapes make MapletMaster supply the layers itself.
		setData(variables, datamatrix, null, geographyNames, false, null);
	}

	public MapMatrix() {
	}

	/**
	 * shapes, named by shapenames, make the map layer; without them MapletMaster asks for the
	 * layers.
	 */
	public void setData(Variable[] variables, double[][] datamatrix, String[] shapenames,
			String[] geographyNames, boolean bothgeography, Shape[] shapes) {
		this.givenShapes = shapes;
		this.givenShapeNames = shapenames;
		this.bothgeography = bothgeography;
		// These go on the shared tooltip manager, so the long dismiss delay holds for every
		// component that uses it.
		ttm.setDismissDelay(400000);
		ttm.setInitialDelay(100);
		ttm.setEnabled(true);

		this.setLayout(new BorderLayout());
		ColorRampPicker picker = new ColorRampPicker();
		// The field ramp is created only once, so colors set earlier through setColors are kept.
		if (colors == null) {
		this.colors = picker.getInterpolatedColorsOfAnyNumber(Color.BLACK,
				Color.white, 21);
		}

		// Stored without copying; rows are indexed by Variable.getId() and columns by geography,
		// in the order of geographyNames.
		data1D = datamatrix;

		this.verticalVars = new Variable[variables.length];
		System.arraycopy(variables, 0, this.verticalVars, 0,
				this.verticalVars.length);

		this.geographyNames = new String[geographyNames.length];
		System.arraycopy(geographyNames, 0, this.geographyNames, 0,
				geographyNames.length);
		init();

	}

	/**
	 * Matches names after lowercasing and trimming both sides, and the first matching shape wins
	 * when shape names repeat. Example: data names {" Ohio", "Utah"} against shapes {"ohio",
	 * "texas"} give {0, -1}.
	 */
	private int[] translateIndex(String[] geographyNamesInData,
			String[] shapenames) {
		int[] index = new int[geographyNamesInData.length];

		for (int i = 0; i < index.length; i++) {
			String currname = geographyNamesInData[i].toLowerCase().trim();
			int idx = -1;
			for (int shape = 0; shape < shapenames.length; shape++) {

				if (shapenames[shape].toLowerCase().trim().compareTo(currname) == 0) {
					idx = shape;
					break;
				}
			}
			index[i] = idx;
		}
		return index;
	}

	private void init() {
		int sdNumber = verticalVars.length;
		removeAll();

		// calculating the layout of the SD-matrix
		int squareroot = (int) Math.sqrt((double) sdNumber);
		// Example: 5 variables give squareroot 3 (since 2*2 < 5) and h 2 (5/3 is 1, plus 1 for the
		// remainder). That yields a GridLayout of 3 rows and 2 columns and a panel of 600 by 320
		// pixels.
		if (squareroot * squareroot < sdNumber)
			squareroot++;

		int h = sdNumber / squareroot;
		if ((sdNumber % squareroot) > 0)
			h++;

		GridLayout gridlayout = new GridLayout(squareroot, h);

		mapspanel = new JPanel(gridlayout);

		this.setSize(200 * squareroot, 160*h);
		this.setPreferredSize(new Dimension(200 * squareroot, 160*h));

		ColorRampPicker picker = new ColorRampPicker();
		// This local ramp shadows the colors field, so init always colors with 21 black-to-white
		// steps, whatever setColors was given.
		Color[] colors = picker.getInterpolatedColorsOfAnyNumber(Color.BLACK,
				Color.white, 21);

		MapLet mc;
		try {

			CoordinationManagerGUI coordapp = new CoordinationManagerGUI();
			MapletMaster master = new MapletMaster(givenShapes == null);
			if (givenShapes != null)
				master.addDataLayer(givenShapes, 5, new String[][] { givenShapeNames },
						new String[] { "NAME" }, new Object[0], new String[0]);
			
			String[] shapenames = master.getShapeNames();
			numofshapes = shapenames.length;
			indexconverter = translateIndex(this.geographyNames, shapenames);
			Color[] cs = new Color[numofshapes];
			for (int i = 0; i < cs.length; i++) {
				cs[i] = Color.gray;
			}
			cells1D = new MapLet[sdNumber];
			mappanels1D = new JPanel[sdNumber];
			maplabels1D = new JLabel[sdNumber];
			for (int s = 0; s < verticalVars.length; s++) {
				// The first cell is the master itself; each later cell comes from getMapletCloned.
				if (s == 0) {
					mc = master;
				} else {
					mc = master.getMapletCloned();
				}

				// Gray placeholder colors, used until the value colors are set below.
				mc.setObservationColors(cs);
				cells1D[s] = mc;
				maplabels1D[s] = new JLabel(verticalVars[s].getName(),
						JLabel.CENTER);
				mappanels1D[s] = new JPanel(new BorderLayout());
				mappanels1D[s].setBorder(this.selBorder);
				mappanels1D[s].add(maplabels1D[s], BorderLayout.NORTH);
				mappanels1D[s].add(cells1D[s], BorderLayout.CENTER);

				if(!this.bothgeography) {
					mapspanel.add(mappanels1D[s]);
				}
				
			}

			// for coloring
			double lb_min = (Double.MAX_VALUE);
			double lb_max = (Double.MIN_VALUE);
			// r indexes verticalVars, and each variable's id selects its data row.
			for (int r = 0; r < verticalVars.length; r++) {
				int row = verticalVars[r].getId();
				for (int s = 0; s < data1D[0].length; s++) {

					double lbv = (data1D[row][s]);

					// Minimum and maximum are gathered over all shown variables together, so every
					// map uses one color scale.
					if (lb_min > lbv) {
						lb_min = lbv;
					}
					if (lb_max < lbv) {
						lb_max = lbv;
					}
				}
			}

			double maxsize = 400;
			for (int sp = 0; sp < verticalVars.length; sp++) {

				cs = new Color[numofshapes];
				double[] sizes = new double[numofshapes];
				int row = verticalVars[sp].getId();
				for (int g = 0; g < data1D[0].length; g++) {

					double value = data1D[row][g];
					try {

						// Linear position in the 21-color ramp, rounded by adding 0.5. Example:
						// lb_min 0, lb_max 100 and value 50 give 0.5 * 20 + 0.5 = 10.5, so color
						// 10. Shapes with no data keep a null color and so are not drawn.
						int colorpos = (int) ((value - lb_min) / (lb_max - lb_min)
								* ((double) colors.length - 1) + 0.5);

						int idx;
						if ((idx = indexconverter[g]) >= 0) {
							cs[idx] = colors[colorpos];
							// The circle diameter is the square root of the value's logarithm
							// scaled against the largest value's. Example: lb_max 1000 and value
							// 999 give sqrt(log 1000 / log 1000 * 400) = 20.
							sizes[idx] = Math.sqrt((Math.log(value + 1)
									/ Math.log(lb_max) * maxsize));
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}

				}

				cells1D[sp].setObservationColors(cs);
				cells1D[sp].setObservationSizes(sizes);
			}

			boolean showlegend = true;
			if (showlegend) {
				int leftmargin = 20;
				int topmargin = 5;
				int[] values = new int[] { 10, 100, 1000, 10000 };

				int[] ws = new int[values.length];
				int[] hs = new int[values.length];
				for (int i = 0; i < values.length; i++) {
					// The legend circles use the same formula for 10, 100, 1000 and 10000, so they
					// match map symbols of those values.
					ws[i] = (int) Math.sqrt((Math.log(values[i] + 1)
							/ Math.log(lb_max) * maxsize));
					hs[i] = ws[i];

				}

				int totalheight = topmargin * 2 + hs[hs.length - 1];
				// The width leaves room for four circles of the largest size side by side between
				// the margins.
				int totalwidth = leftmargin * 2 + ws[ws.length - 1]
						* ws.length;
				legend.update(ws, hs, values, leftmargin, topmargin, new Dimension(totalwidth, totalheight), 2);
			} else {
				legend.setBlank();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		// Runs even when init failed partway, so the grid and legend panel are always added.
		this.add(mapspanel, BorderLayout.CENTER);
		JPanel legendpanel = new JPanel(new GridLayout(1,1));
		legendpanel.setBorder(BorderFactory.createEtchedBorder());
		legendpanel.add(legend);
		this.add(legendpanel, BorderLayout.SOUTH);
		repaint();
	}

	// Legend
	private CircleSymbolLegend legend = new CircleSymbolLegend();

	public JPanel getLegend() {
		return legend;
	}

	// Parameters for visualization
	private double[] breaksbl;

	public void setBreaks(double[] breaks) {
		this.breaksbl = breaks;
		this.colororbreaksChanged();
	}

	public void setColors(Color[] cs) {
		this.colors = cs;
		this.colororbreaksChanged();
	}

	/**
	 * Reclassifies each variable's values by the breaks and repaints, and returns early until both
	 * breaks and colors have been set. A value v falls into the first class b with v <
	 * breaks[b+1]; values at or above the last break go to the top class. Example: breaks {0, 10,
	 * 20, 30} with 9 colors: value 15 is class 1 and takes color 1 / 3 * 9 = 3, and value 35 is
	 * class 2 and takes color 6.
	 */
	private void colororbreaksChanged() {
		if (breaksbl == null || colors == null)
			return;

		int numbreaksbl = breaksbl.length - 1;
		int idx = -1;
		for (int s = 0; s < verticalVars.length; s++) {

			Color[] cs = new Color[numofshapes];
			int varId = verticalVars[s].getId();
			String varvaluename = verticalVars[s].getName().toLowerCase().trim();
			for (int g = 0; g < data1D[0].length; g++) {
				double value = data1D[varId][g];
				String geoname = this.geographyNames[g].toLowerCase().trim();
				for (int b = 0; b < numbreaksbl; b++) {
					if (value < breaksbl[b + 1]) {
						idx = b;
						break;
					}
				}

				if (idx == -1) {
					if (value >= breaksbl[numbreaksbl]) {
						idx = numbreaksbl - 1;
					} else {
						idx = 0;
					}
				}

				idx = (int) (idx * 1.0d / numbreaksbl * colors.length);
				if (indexconverter[g] >= 0) {
						// White is turned into null, which leaves that shape undrawn.
						cs[indexconverter[g]] = (colors[idx].equals(Color.white)) ? null
							: colors[idx];
						if(bothgeography) {
							if(varvaluename.compareTo(geoname) == 0) {
								
								cs[indexconverter[g]] = Color.yellow;
							}
						}
				}
				// Reset so that the next geography is classified afresh.
				idx = -1;
			}
			cells1D[s].setObservationColors(cs);
			this.repaint();
		}
	}

	public void updateMatrix() {
		
		this.repaint();
	
	}
	
	/**
	 * Re-adds the existing cell panels to the grid in the new variable order, matched to labels by
	 * name ignoring case.
	 */
	public void updateOrdering(Variable[] vars) {
		

		// verticalVars keeps the cells' order, in which colororbreaksChanged pairs them
		Variable[] order = (vars != null) ? vars : verticalVars;
		
		// Reordering
				boolean reorder = true;
				if (reorder) {
					mapspanel.removeAll();
					// Panels are added in the new order. A panel whose label matches no name in
					// order is left out of the grid.
					for (int k = 0; k < order.length; k++) {
						String newname = order[k].getName().toLowerCase()
								.trim();
						for (int i = 0; i < maplabels1D.length; i++) {
							String oldname = maplabels1D[i].getText().toLowerCase().trim();
							if (oldname.compareTo(newname) == 0) {
								mapspanel.add(mappanels1D[i]);
							}
						}
					}
					// validate re-lays out the grid after the panels were removed and added again.
					this.validate();
				}
		
	}

	public void updateIndication(int indication) {

	}

	
	private int[][] selectableCells;

	/**
	 * Each pair is stored as map index, then data geography column; flipped swaps the two values
	 * of each input pair.
	 */
	public void setSelectableCells(int[][] densecellsRowCol, boolean flipped) {
		this.selectableCells = new int[densecellsRowCol.length][2];

		if (flipped) {
			for (int i = 0; i < selectableCells.length; i++) {
				selectableCells[i][0] = densecellsRowCol[i][1];
				selectableCells[i][1] = densecellsRowCol[i][0];
			}
		} else {
			for (int i = 0; i < selectableCells.length; i++) {
				selectableCells[i][0] = densecellsRowCol[i][0];
				selectableCells[i][1] = densecellsRowCol[i][1];
			}
		}
	}

	/**
	 * Color i of the event goes to the map and shape named by selectableCells[i], and every shape
	 * not listed gets null and is not drawn. In both-geography mode, each map's matching geography
	 * is then forced to yellow.
	 */
	public void colorArrayChanged(ColorArrayEvent e) {
		Color[] incomingColors = (Color[]) null;
		if (e.getColors() != null) {
			incomingColors = e.getColors();
		}

		Color[][] mapcolors = new Color[cells1D.length][numofshapes];
		for (int i = 0; i < mapcolors.length; i++) {
			for (int k = 0; k < mapcolors[0].length; k++) {
				mapcolors[i][k] = null;
			}
		}

		// A pair whose geography has no shape (-1 in indexconverter) is skipped.
		for (int i = 0; i < selectableCells.length; i++) {

			int row = selectableCells[i][0];
			int col = selectableCells[i][1];
			col = indexconverter[col];
			if (col >= 0) {
				mapcolors[row][col] = incomingColors[i];
			}
		}

		for (int i = 0; i < cells1D.length; i++) {
			if(this.bothgeography) {
				String varname = verticalVars[i].getName().toLowerCase().trim();
				for (int g = 0; g < geographyNames.length; g++) {
					if (indexconverter[g] >= 0
							&& geographyNames[g].toLowerCase().trim().compareTo(varname) == 0) {
						mapcolors[i][indexconverter[g]] = Color.yellow;
					}
				}
			}
			cells1D[i].setObservationColors(mapcolors[i]);
		}
		repaint();
	}

	/**
	 * Size i of the event goes to the shape named by selectableCells[i], and unlisted shapes get
	 * size 0. A null size array leaves the maps unchanged.
	 */
	public void symbolSizeChanged(SymbolEvent e) {
		if (e.getSymbolSizes() == null)
			return;

		double[] incomingSizes = e.getSymbolSizes();
		double[][] symbolsizes = new double[cells1D.length][numofshapes];

		for (int i = 0; i < selectableCells.length; i++) {

			int row = selectableCells[i][0];
			int col = selectableCells[i][1];
			col = indexconverter[col];
			if (col >= 0) {
				symbolsizes[row][col] = incomingSizes[i];
			}
		}

		for (int i = 0; i < cells1D.length; i++) {

			cells1D[i].setObservationSizes(symbolsizes[i]);
		}

		repaint();
	}
	
	private Border selBorder = BorderFactory.createRaisedBevelBorder();
	
	/**
	 * Selection entries are indices into selectableCells. For each map, the first pass counts the
	 * selected shapes so that the second pass can fill an array of exact size. While anything is
	 * selected, maps with no selected shape are hidden; an empty or null selection shows all maps
	 * and clears their selection marks.
	 */
	public void selectionChanged(SelectionEvent e) {
		int[] sel = e.getSelection();

		if (sel != null && sel.length >= 1) {
			for (int i = 0; i < cells1D.length; i++) {
				int count = 0;
				for (int s = 0; s < sel.length; s++) {
					int row = selectableCells[sel[s]][0];
					int col = selectableCells[sel[s]][1];
					col = indexconverter[col];
					if (row == i && col > -1) {
						count++;
					}

				}

				int[] mapsel = new int[count];
				count = 0;
				for (int s = 0; s < sel.length; s++) {
					int row = selectableCells[sel[s]][0];
					int col = selectableCells[sel[s]][1];
					col = indexconverter[col];
					if (row == i && col > -1) {
						mapsel[count] = col;
						count++;
					}

				}

				cells1D[i].setSelectedObservationsInt(mapsel);
				if (mapsel.length > 0) {
					cells1D[i].setVisible(true);
				} else if(sel.length >0){
					cells1D[i].setVisible(false);
				} else  {
					cells1D[i].setVisible(true);
				}
			}
			this.repaint();
		} else {
			for (int i = 0; i < cells1D.length; i++) {
				cells1D[i].setVisible(true);
				cells1D[i].setSelectedObservationsInt(null);
			}
			repaint();
		}

	}
	
	
	/**
	 * Values per variable row and geography column, as given to setData.
	 */
	private double[][] data1D;
	/**
	 * One map per variable, in the order of verticalVars; maplabels1D and mappanels1D share these
	 * indices.
	 */
	private MapLet[] cells1D;
	private JLabel[] maplabels1D;
	private JPanel[] mappanels1D;
	private Color disabledcolor = Color.gray;
}
