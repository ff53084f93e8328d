/*
 * Builds a linked set of views over incident records that are read from a CSV file. The program
 * reads polygon shapes and their names, then collects the sorted distinct values of each
 * categorical or nominal column. It counts records into a two-dimensional matrix (vertical value
 * by horizontal value) and a three-dimensional cube that adds a profile value. A time profile is
 * smoothed and turned into observed/expected ratios, and pairwise distances are computed to
 * reorder rows and columns. The data feeds a matrix view, a map matrix, a histogram classifier, a
 * self-organizing map and a parallel-coordinate plot, all wired together by listeners. loadData
 * must run first, because the ordering and classification handlers read the fields it fills and
 * the frames that setLayouts creates at its end.
 */
package edu.sc.geography.datamining.applications;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.SOM.DataEntries;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.dimension.ClassificationEvent;
import edu.raltetro.geovista.datamining.dimension.ClassificationListener;
import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.raltetro.geovista.datamining.dimension.ordering.CompleteLinkageSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.NullSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;
import edu.raltetro.geovista.datamining.vis.spatial.interaction.DataMatrixAggregation;
import edu.raltetro.geovista.datamining.vis.spatial.interaction.MeasureAdapter;
import edu.raltetro.geovista.datamining.vis.spatial.interaction.MyInternalFrame;
import edu.raltetro.geovista.datamining.vis.spatial.interaction.SpaceTimeMatrix;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.vis.matrix.MapMatrix;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is designed specifically for MIPT data exported as a CSV file 
 */
public class MIPTStampAnalysis extends JPanel{
	/**
	 * Column type codes stored in columnTypes; only the categorical and nominal codes decide
	 * whether a column gets distinct values and grouped variables.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = VAR_TYPE_CATEGORICAL + 1;
	public static final int VAR_TYPE_NUMERICAL = VAR_TYPE_NOMINAL + 1;
	public static final int VAR_TYPE_ID = 11;
	/**
	 * Column indices into each CSV row and into columnNames, so GEOG (9) is COUNTRYNAME, TIME (1)
	 * is YEAR and ALL (8) is ALL.
	 */
	int GEOG = 9;
	int TIME = 1;		
	int TARGET = 2;
	int TACTIC = 3;
	int WEAPON = 4;
	int FATALITY = 5;
	int INJURIES = 6;	
	int FATA_INJ = 7;
	int ALL = 8;
	
	/**
	 * Roles of the columns in the matrices: the vertical id gives the rows, the horizontal id
	 * gives the columns, and the profile id gives the third dimension of the cube. All three must
	 * be categorical or nominal columns, because uniqueValues is indexed by each of them.
	 */
	int primaryVerticalId = GEOG;
	int secondaryHorizontalId = ALL;
	int profileColId = TIME;
	/**
	 * -1 is passed to the aggregation as the value column, and setLayouts titles this case "RAW
	 * COUNT".
	 */
	int valueColId = -1;
	float threshold = 0.0f;
	boolean usethreshold = false;
	boolean usecellsize = false; //add cellsize (raw count) information onto the map
	boolean logtranformation = false;
	boolean groupspatialvars = false;
	
	/**
	 * Not read by any method in this class; the distance measures below are built with a literal
	 * true instead.
	 */
	boolean sortingvaluesmallerbetter = false;//true for smaller (distance) values are better
	String[] columnNames = new String[]{"COUNTRY","YEAR","TARGET", "TACTIC", "WEAPON", "FATALITIES", "INJURIES", "FATA_INJU", "ALL", "COUNTRYNAME"};
	
	/**
	 * Every entry starts as 0, which is VAR_TYPE_CATEGORICAL, so columns 0, 2, 3, 4, 8 and 9 count
	 * as categorical unless the block below overrides them.
	 */
	int[] columnTypes = new int[columnNames.length];
	{
		//what colunms needs to be grouped
		columnTypes[1] = VAR_TYPE_NOMINAL;
		// Columns 5 to 7 are numerical, so loadData skips them and their uniqueValues and
		// grouppedVars entries stay null.
		columnTypes[5] = VAR_TYPE_NUMERICAL;
		columnTypes[6] = VAR_TYPE_NUMERICAL;
		columnTypes[7] = VAR_TYPE_NUMERICAL;
	}
	
	String[] regionNames = new String[]{"Pac", "SW", "MID", "NE", "SE"};
	String[] stateNames = new String[]{
			"WA","OR","CA","NV","ID","MT","WY","UT","CO",
			"AZ","NM","TX","OK",
			"ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH",
			"PA","DC","MD","DE","NJ","NY","CT","RI","MA","VT","NH","ME",
			"AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV"
	};
	String[] indTyes = new String[]{
			"COM","ENR","NON","SOF","SUB","TEL"
	};
	
	/**
	 * Each row lists the member codes of the region with the same index in regionNames; it is used
	 * only when groupspatialvars is true and the GEOG column is being grouped.
	 */
	String[][] regionStates = new String[][]{
		{"WA","OR","CA","NV","ID","MT","WY","UT","CO"},
		{"AZ","NM","TX","OK"},
		{"ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH"},
		{"PA","DC","MD","DE","NJ","NY","CT","RI","MA","VT","NH","ME"},
		{"AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV"}
	};//5 regions
	
	
	/**
	 * Sorted distinct non-empty values per column index, filled by loadData; the entries for
	 * numerical columns stay null.
	 */
	String[][] uniqueValues;
	/**
	 * Index v of each variable equals the position of its value in uniqueValues, so the matrix
	 * rows and columns and these variables share one indexing.
	 */
	Variable[][] uniqueValuesAsVariables;
	/**
	 * The ordering handlers replace entries of this array with reordered groups, so the current
	 * order of a column is always read from here.
	 */
	GroupedVariables[] grouppedVars;
	
	SomUmat somumat;
	SomVis somvis;
	HDClusterViewer_New pcp;
	CoordinationManagerGUI cm;	
	SpaceTimeMatrix ssMatrix;//spatio-spatial
	SpaceTimeMatrix ssMatrix2;//spatio-spatial
	SpaceTimeMatrix ssMatrix3;//spatio-spatial
	HistogramControl histogram;
	MapMatrix mm;
	
	/**
	 * True when the map matrix received the transposed count matrix (geography on the vertical
	 * axis); it picks the selectable-cell orientation and the map frame title.
	 */
	boolean mapmatrixFlipped;
	
	private String[] shapenames;
	/**
	 * Symmetric distance matrices between vertical values and between horizontal values. They stay
	 * null unless the vertical column is GEOG, and in that case each ordering handler returns
	 * without doing anything.
	 */
	private double[][] sortingValuesVertical;
	private double[][] sortingValuesHorizontal;
	
	/**
	 * SOM input vectors, one row per cell kept by dataToBasicInstances; that method must fill this
	 * field before loadData passes it to DataEntries.
	 */
	double[][] dataentries;
	
	protected JDesktopPane desktop;
	protected JFrame mf;
	
	MyInternalFrame configurationFrame;
	MyInternalFrame histogramFrame;
	MyInternalFrame pcpFrame;
	MyInternalFrame somFrame;
	MyInternalFrame datamatrixFrame;
	MyInternalFrame mapmatrixFrame;
	
	JPanel configurationPanel;
	
	/**
	 * Reads a shapefile, the CSV beside it that holds the polygon names, and the incident CSV, all
	 * from fixed paths, then hands everything to loadData, which builds and shows the window.
	 */
	public static void main(String[] args) {
		MIPTStampAnalysis miptanalysis = new MIPTStampAnalysis();
		//Read map data
		Shape[] shapes = null;
		String directory = "C:/_DATA/start/shape/euro_asia_africa.shp";
		String csvPath = null;
		
		ShapeFile shp;

		try {
			shp = new ShapeFile(directory);

			shapes = MapUtil.createPolygons(shp);
			// The names CSV path swaps the extension, for example ".../euro_asia_africa.shp"
			// becomes ".../euro_asia_africa.csv".
			int extensionIdx = directory.lastIndexOf(".");
			csvPath = directory.substring(0, extensionIdx) + ".csv";
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Cannot find the file you specified: ");
			e.printStackTrace();
			// A missing or unreadable shapefile ends the program with status 0 after the dialog,
			// so csvPath is never used while null.
			System.exit(0);
		}
		
		//Read attribute data of polygons
        ReadCSVFile csv = new ReadCSVFile(csvPath, true);
        // The first field of each name row is kept in row order; shapenames must be set before
        // loadData, which passes it to MapMatrix together with the shapes.
        miptanalysis.shapenames = new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++){
			miptanalysis.shapenames[r] = csv.values[r][0];
		}
		//Read MIPT data
       File f = new File("C:/_DATA/start/miptinternational_europ_mideast_northafrica.csv"); 
        ReadCSVFile miptdata = new ReadCSVFile(f, true);
       
        miptanalysis.loadData(miptdata, shapes);

       
	}	
	
	/**
	 * Wraps the unique values of every categorical/nominal column as variables
	 * and groups them for ordering.
	 */
	public void configureGroupedVaraiables(){
		
		// Requires uniqueValues from loadData; columns that are neither categorical nor nominal
		// keep null entries in both arrays.
		uniqueValuesAsVariables = new Variable[columnNames.length][];
		grouppedVars = new GroupedVariables[columnNames.length];
		for (int c = 0; c < columnNames.length; c++){
			System.out.println("column " + c +": " + columnNames[c]);
			if (columnTypes[c] == MIPTStampAnalysis.VAR_TYPE_CATEGORICAL || columnTypes[c] == MIPTStampAnalysis.VAR_TYPE_NOMINAL){				
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];
				for (int v = 0; v < uniqueValuesAsVariables[c].length; v++){
					uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);
				}
				// Only the geography column can be grouped into the fixed regions; every other
				// column, or geography when grouping is off, forms a single group named after its
				// column.
				if (groupspatialvars && c == GEOG){
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], "States", regionNames, regionStates, null);
				} else {
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], columnNames[c], null, null, uniqueValues[c]);
				}
			}
		}
	}

	/**
	 * Derives distinct values, aggregates counts, normalizes the cube, computes ordering
	 * distances, then creates and wires every view and lays out the frames. The steps depend on
	 * this order: the map matrix must exist before dataToBasicInstances registers selectable
	 * cells, and dataentries must be filled before DataEntries receives it.
	 */
	public void loadData(ReadCSVFile csv, Shape[] shapes){
		
		uniqueValues = new String[columnNames.length][];
		
		// One buffer sized to the row count is reused for every column, which is safe because each
		// column overwrites all rowCount entries before sorting; an empty CSV would make
		// tempValues[0] throw.
		String[] tempValues = new String[csv.rowCount];
		for (int c = 0; c < columnNames.length; c++){
			if (columnTypes[c] == MIPTStampAnalysis.VAR_TYPE_CATEGORICAL || columnTypes[c] == MIPTStampAnalysis.VAR_TYPE_NOMINAL){				
				for (int r = 0; r < csv.rowCount; r++){
					// Missing fields become "" so that sorting cannot hit null; the empty value is
					// dropped again below.
					if(csv.values[r][c] == null){
						tempValues[r] = "";
					} else {
						tempValues[r] = csv.values[r][c];
					}
				}
				// Sort, then compact the distinct values in place. For example, ["b","a","","b"]
				// sorts to ["","a","b","b"] and compacts to a count of 3 with ["","a","b"] at the
				// front; the "" is then removed, leaving ["a","b"].
				Arrays.sort(tempValues);
				String temp = tempValues[0];
				int count = 1;
				for (int t = 1; t < tempValues.length; t++){					
					if (tempValues[t].compareTo(temp) != 0){
						tempValues[count] = tempValues[t];
						temp = tempValues[count];
						count++;
					}
				}
				//Sorting put empty string at the first
				if (tempValues[0].compareTo("") == 0){					
					uniqueValues[c] = new String[count - 1];
					System.arraycopy(tempValues, 1, uniqueValues[c], 0, count - 1);
				} else {
					uniqueValues[c] = new String[count];
					System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);
				}
				
			}
		}		
		configureGroupedVaraiables();
		
		// Count matrix that the code below indexes as [vertical value][horizontal value]; the
		// aggregation returns the second column passed as its first index.
		double[][] dataMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], 
																		primaryVerticalId, uniqueValues[primaryVerticalId], 
																		valueColId);		
		// Cube indexed [vertical][horizontal][profile], with raw counts because valueColId is -1.
		double[][][] spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix(csv.values, 
																					   secondaryHorizontalId, uniqueValues[secondaryHorizontalId], 
																					   primaryVerticalId, uniqueValues[primaryVerticalId], 
																					   profileColId, uniqueValues[profileColId], 
																					   valueColId);
		
		// A time profile is smoothed and converted to observed/expected ratios; any other profile
		// is converted to row percentages instead.
		if (profileColId == TIME){
			//5-year window smoothing of the sparse time series
			System.out.println("Temporal series are smoothed with a 5-year window"); 
			int ylen = spacetimeindustryMatrix.length;
			int xlen = spacetimeindustryMatrix[0].length;
			int zlen = spacetimeindustryMatrix[0][0].length;
			// The output goes to a separate array so that values already smoothed never feed into
			// later windows.
			double[][][] smoothedmatrix = new double[ylen][xlen][zlen];
			int left = 0;
			int right = 0;
			for (int y = 0; y < ylen; y++){
				for (int x = 0; x < xlen; x++){
					for (int z = 0; z < zlen; z++){
						// The window is z-2..z+2, cut off at the ends and averaged over its real
						// length. With 10 years, z=0 averages 0..2 (3 values), z=5 averages 3..7
						// (5 values), and z=9 averages 7..9.
						left = (z > 2) ? z - 2 : 0;
						right = (zlen - z - 1 < 2) ? zlen - 1 : z + 2;
						smoothedmatrix[y][x][z] = MathUtil.getSum(spacetimeindustryMatrix[y][x], left, right + 1) / (right - left + 1);
					}
				}
			}		
			spacetimeindustryMatrix = smoothedmatrix;
			
			// Raw yearly totals per horizontal value, indexed [year][horizontal], which are the
			// column margins for the expected values.
			double[][] yeartotal = DataMatrixAggregation.createValueMatrix(csv.values, 
					   secondaryHorizontalId, uniqueValues[secondaryHorizontalId], 
					   TIME, uniqueValues[TIME], 
					   valueColId);
			// The grand total is taken once, before the loop below overwrites the cube in place.
			double total = MathUtil.getSum(spacetimeindustryMatrix);
			for (int row = 0; row < spacetimeindustryMatrix.length; row++){
				for (int col = 0; col < spacetimeindustryMatrix[0].length; col++){						
					// The row margin for this cell is taken from its smoothed series before the
					// inner loop replaces that series with ratios.
					double sum2 = MathUtil.getSum(spacetimeindustryMatrix[row][col]);
					for (int d = 0; d < spacetimeindustryMatrix[0][0].length; d++){
						double sum1 = yeartotal[d][col];
						// Observed times total, divided by year margin times cell margin. For
						// example, 4 * 1000 / (50 * 40) = 2, which means twice the expected count.
						if (sum1 > 0 && sum2 > 0){
							double value = (spacetimeindustryMatrix[row][col][d] * total) / (sum1 * sum2);
							spacetimeindustryMatrix[row][col][d] = value;
						} else {
							// A zero margin gives a neutral ratio of 1, so no division by zero
							// takes place.
							spacetimeindustryMatrix[row][col][d] = 1;
						}						
					}
				}
			}
		} else {
		
		/**************************************************************************************************	
		 * Data conversion
		 * Convert to percentage value of each row ***/		
			MathUtil.convertToPercentageData(spacetimeindustryMatrix);				
		}
		//////////////////////////////////////////////////////////////////////////////
		//This is just for the sorting of vertical field of vertical field
		//Only work for geography
		if(primaryVerticalId == GEOG){
			// Distance between two vertical values is the Euclidean distance between their
			// [horizontal][profile] slices; the matrix is filled symmetrically and its diagonal
			// stays 0.
			int count = uniqueValues[GEOG].length;
			sortingValuesVertical = new double[count][count];				
			for (int r = 0; r < count - 1; r++){
				for (int c = r + 1; c < count; c++){
					sortingValuesVertical[r][c] = MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]);
					sortingValuesVertical[c][r] = sortingValuesVertical[r][c];
				}
			}
			//Another part for horizontal field
			//Only works on time series --> 3D array 
			//need to swap two dimensions first, then calculate 
			count = uniqueValues[secondaryHorizontalId].length;
			sortingValuesHorizontal = new double[count][count];
			int yCount = spacetimeindustryMatrix.length;
			int zCount = spacetimeindustryMatrix[0][0].length;
			// Swaps the first two axes so that each horizontal value has its own
			// [vertical][profile] slice to compare.
			double[][][] v1 = new double[count][yCount][zCount];
			for (int x = 0; x < count; x++){
				for (int y = 0; y < yCount; y++){
					for (int z = 0; z < zCount; z++){
						v1[x][y][z] = spacetimeindustryMatrix[y][x][z];
					}
				}
			}	
			for (int r = 0; r < count - 1; r++){
				for (int c = r + 1; c < count; c++){
					sortingValuesHorizontal[r][c] = MathUtil.getEuclideanDistance(v1[r], v1[c]);
					sortingValuesHorizontal[c][r] = sortingValuesHorizontal[r][c];
				}
			}
		}
		/////////////////////////////////////////////////////////////////////
		ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId],
				uniqueValues[profileColId], 
				spacetimeindustryMatrix, usecellsize, logtranformation);
		
		//Map related
		if (primaryVerticalId == GEOG){
			boolean bothgeog = false;
			// The map matrix expects map units on its second axis, so with geography on the
			// vertical axis the counts are transposed to [horizontal][geography].
			double[][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
			for (int r = 0; r < flippedData.length; r++){
				for (int c = 0; c < flippedData[0].length; c++){
					flippedData[r][c] = dataMatrix[c][r];
				}
			}
			mapmatrixFlipped = true;    
			mm = new MapMatrix();
			mm.setData(uniqueValuesAsVariables[secondaryHorizontalId], flippedData, shapenames, uniqueValues[primaryVerticalId], bothgeog, shapes);
		} else if (secondaryHorizontalId == GEOG){
			boolean bothgeog = false;
			mm = new MapMatrix();
			mm.setData(uniqueValuesAsVariables[primaryVerticalId], dataMatrix, shapenames, uniqueValues[secondaryHorizontalId], bothgeog, shapes);		
			mapmatrixFlipped = false;
		} else {
			// With no geography axis there is no map matrix, and every later use of mm is guarded
			// by a null check.
			mm = null;
		}
		
/////////////////////////////////////////////////////////////////////				
		histogram = new HistogramControl();
		// Breaks and colors chosen in the histogram are pushed to the matrix view and, if present,
		// to the map matrix.
		histogram.addClassificationListener(new ClassificationListener(){
			public void classificationChangedEvent(ClassificationEvent e) {				
				changeClassification(e.getBreaks());												
			}

			public void colorChangedEvent(ClassificationEvent e) {
				changeColors(e.getColors());			
			}				
		});	
		// The histogram classifies the raw 2D counts, not the normalized cube that the matrix view
		// shows.
		histogram.setData(dataMatrix, true);	
		
		double[][][][] alldata = new double[1][][][];
		alldata[0] = spacetimeindustryMatrix;
		SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
		allmatrix[0] = ssMatrix;
		//SOM related
		BasicInstance[] instances = dataToBasicInstances(spacetimeindustryMatrix, allmatrix, threshold, uniqueValues[profileColId]);
		DataEntries dentries = new DataEntries();
		dentries.setVectors(dataentries);
		somumat = new SomUmat();
		somumat.setInputData(dentries);

		somvis = new SomVis();
		somvis.setAttNames(uniqueValues[profileColId]);
		somvis.setDataCells(instances);	
		
		pcp = new HDClusterViewer_New();		
		
		// Listener chain: a retrained U-matrix is passed to the SOM view, and a change in the SOM
		// view reloads the dense SOM cells into the parallel-coordinate plot.
		somumat.addChangeListener(new ChangeListener(){ 
			public void stateChanged(ChangeEvent e) {
				somvis.setSomUmat(somumat.getThis());
			}				
		});
		
		somvis.addChangeListener(new ChangeListener(){ 
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcp.repaint();
			}	
		});
		
		// Handlers match the selected text case-insensitively against these same literals, so any
		// change to an item label must be made in both places.
		JComboBox verticalOrdering=new JComboBox(new String[]{"Vertical: Original Ordering (NULL)", "Vertical: Single-Linkage Clustering & Ordering", "Vertical: Complete-Linkage Ordering (Optimal)"});
		verticalOrdering.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){				
				JComboBox cb = (JComboBox) e.getSource();		
				String var =(String) cb.getSelectedItem();
				if (var.toLowerCase().compareTo("Vertical: Original Ordering (NULL)".toLowerCase()) == 0){
					nullOrderingVertical();
				} else if (var.toLowerCase().compareTo("Vertical: Single-Linkage Clustering & Ordering".toLowerCase()) == 0){
					mstOrderingVertical();
				} else if (var.toLowerCase().compareTo("Vertical: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0){
					completeLinkageOrderingVertical();
				}
			}});
		
		JComboBox horizontalOrdering=new JComboBox(new String[]{"Horizontal: Original Ordering (NULL)", "Horizontal: Single-Linkage Clustering & Ordering", "Horizontal: Complete-Linkage Ordering (Optimal)"});
		horizontalOrdering.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){				
				JComboBox cb = (JComboBox) e.getSource();		
				String var =(String) cb.getSelectedItem();
				if (var.toLowerCase().compareTo("Horizontal: Original Ordering (NULL)".toLowerCase()) == 0){
					nullOrderingHorizontal();
				} else if (var.toLowerCase().compareTo("Horizontal: Single-Linkage Clustering & Ordering".toLowerCase()) == 0){
					mstOrderingHorizontal();
				} else if (var.toLowerCase().compareTo("Horizontal: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0){
					completeLinkageOrderingHorizontal();
				}
			}});
		
		configurationPanel = new JPanel(new GridLayout(2,1));
		configurationPanel.add(horizontalOrdering);
		configurationPanel.add(verticalOrdering);
		
		// Registers the views for cross-view coordination; this panel itself is registered as
		// well.
		cm = new CoordinationManagerGUI();
		
		cm.addBean(somvis);		
		cm.addBean(ssMatrix);
		cm.addBean(ssMatrix2);
		cm.addBean(pcp);
		if (mm != null){
			cm.addBean(mm);
		}
		cm.addBean(this);		
		
		// Creates the internal frames; the vertical ordering handlers need datamatrixFrame, so
		// they only work after this call.
		setLayouts();
	}
	
	/**
	 * Reorders the geography axis by a minimum-spanning-tree (single-linkage) ordering of the
	 * precomputed distances, refreshes the matrix view and updates the frame title. The guard
	 * makes sure GEOG is the vertical axis here.
	 */
	private void mstOrderingVertical(){
		if (sortingValuesVertical == null){
			return;
		}
		System.out.println("Ordering based on similarity between two series. ");
       	MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", uniqueValuesAsVariables[GEOG], sortingValuesVertical, true);
        GroupedVariables gvar = grouppedVars[GEOG];
        MSTBasedSorting clsMethod = new MSTBasedSorting();
        clsMethod.setMeasure(measure, grouppedVars[GEOG]);					            
        // The reordered group replaces the stored one, so later orderings start from this order.
        grouppedVars[GEOG] = clsMethod.getOrderedDimensions();		            
		ssMatrix.updateOrdering();
		String title = datamatrixFrame.getTitle();
		// Removes a suffix added earlier together with its leading space: "Matrix [..] [VALUE =
		// RAW COUNT]  <No Ordering>" keeps everything before " <". The base title contains no "<",
		// so idx is -1 on the first call.
		int idx = title.lastIndexOf("<");
		if (idx > 1){
			title = title.substring(0, idx - 1);
		}		
		title = title + " <SingleLinkage Ordering>";
		datamatrixFrame.setTitle(title);
		
	}
	
	/**
	 * Order spatial units into similarity like pattern 
	 */
	private void completeLinkageOrderingVertical(){
		if (sortingValuesVertical == null){
			return;
		}		
		System.out.println("Ordering based on similarity between two series. ");
       	MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", uniqueValuesAsVariables[GEOG], sortingValuesVertical, true);
        GroupedVariables gvar = grouppedVars[GEOG];
        CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
        clsMethod.setMeasure(measure, grouppedVars[GEOG]);					            
        grouppedVars[GEOG] = clsMethod.getOrderedDimensions();		            
		ssMatrix.updateOrdering();
		
		String title = datamatrixFrame.getTitle();
		int idx = title.lastIndexOf("<");
		if (idx > 1){
			title = title.substring(0, idx - 1);
		}		
		title = title + " <CompleteLinkage Ordering (Optimized)>";
		datamatrixFrame.setTitle(title);
	}
	
	/**
	 * Reorders the geography axis back to its default order without a distance measure.
	 */
	private void nullOrderingVertical(){
		if (sortingValuesVertical == null){
			return;
		}
        NullSorting clsMethod = new NullSorting();
        clsMethod.setMeasure(null, grouppedVars[GEOG]);					            
        grouppedVars[GEOG] = clsMethod.getOrderedDimensions();		            
		ssMatrix.updateOrdering();
		String title = datamatrixFrame.getTitle();
		int idx = title.lastIndexOf("<");
		if (idx > 1){
			title = title.substring(0, idx - 1);
		}
		title = title + " <No Ordering>";
		datamatrixFrame.setTitle(title);
	}
	
	/**
	 * Same flow as the other horizontal handlers without a measure; it also passes the new
	 * variable order to the map matrix, whose columns follow the horizontal axis.
	 */
	private void nullOrderingHorizontal(){
		if (sortingValuesHorizontal == null){
			return;
		}
        NullSorting clsMethod = new NullSorting();
        clsMethod.setMeasure(null, grouppedVars[secondaryHorizontalId]);					            
        grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();		            
		ssMatrix.updateOrdering();
		//Update MapMatrix:		
		if (mm != null){
			mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
		}
	}
	
	/**
	 * Order all time series into similarity like pattern 
	 */
	private void mstOrderingHorizontal(){
		if (sortingValuesHorizontal == null){
			return;
		}
		System.out.println("Ordering based on similarity between two series. ");
       	MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", uniqueValuesAsVariables[secondaryHorizontalId], sortingValuesHorizontal, true);
        GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
        
        MSTBasedSorting clsMethod = new MSTBasedSorting();
        clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);					            
        grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();		            
		ssMatrix.updateOrdering();
		//Update MapMatrix:		
		if (mm != null){
			mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
		}
	}
	
	/**
	 * Order all time series into similarity like pattern 
	 */
	private void completeLinkageOrderingHorizontal(){
		if (sortingValuesHorizontal == null){
			return;
		}
		System.out.println("Ordering based on similarity between two series. ");
       	MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", uniqueValuesAsVariables[secondaryHorizontalId], sortingValuesHorizontal, true);
        GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
        
        CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
        clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);					            
        grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();		            
		ssMatrix.updateOrdering();
		//Update MapMatrix:		
		if (mm != null){
			mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
		}
	}
	
	/**
	 * Builds the SOM input instances from all cells whose profile sum exceeds the threshold
	 * and registers those cells as selectable in the matrices.
	 */
 
	private BasicInstance[] dataToBasicInstances(double[][][] data, SpaceTimeMatrix[] matrix, float threshold, String[] profileDimNames){
	    	
	    	//matrix is used for selection, store the id -> row and col of each cell				
			
			  
	    	int count = 0;
	    	// First pass counts cells whose profile sum is strictly above the threshold so the
	    	// arrays can be sized; with the default 0, cells summing to exactly 0 are dropped.
	    	int width = data[0].length;
	    	int height = data.length;
	    	
	    	for(int row = 0; row < height; row++){
	    		for(int col = 0; col < width; col++){	
	    			if (MathUtil.getSum(data[row][col]) > threshold){
	    				count++;
	    			}
	    		}
	    	}	    
	    
			int sdlen = data[0][0].length;
			
			
			int[] selecteddims = new int[sdlen];
			for(int d = 0; d < sdlen; d++){
				selecteddims[d] = d;
			}
	    	
			//Create real data entries for SOM
			dataentries = new double[count][sdlen];
			BasicInstance[] data_cells = new BasicInstance[dataentries.length];
			
			
	    	// Holds a plain copy of each kept profile; values are not rescaled here despite the
	    	// name.
	    	double[][][] normalizedData = new double[height][width][sdlen];
	    	int[][] totalcell2Did = new int[count][];
	    	int[][] cell2Did = new int[count][2];
	    	int localcount = 0;
	    	count = 0;
	    	// Second pass repeats the same test in the same row-major order, so instance index i
	    	// and cell2Did[i] refer to the same cell.
	    	for(int row = 0; row < height; row++){
	    		for(int col = 0; col < width; col++){	
	    			if (MathUtil.getSum(data[row][col]) > threshold){
														
						System.arraycopy(data[row][col], 0, normalizedData[row][col], 0, data[row][col].length);						
						System.arraycopy(normalizedData[row][col], 0, dataentries[count], 0, sdlen);
						// Each instance carries the total instance count, its own index, and the
						// copied and original profiles.
						data_cells[count] = new BasicInstance(data_cells.length, count, normalizedData[row][col], data[row][col]);
							
						// cell2Did maps an instance index to its (row, col) in the cube;
						// localcount always equals count here.
						cell2Did[localcount][0] = row;
						cell2Did[localcount][1] = col;
						count++;
						localcount++;
					
	    			}
	    		}
	    	}	    	
		matrix[0].setSelectableCells(cell2Did, 0);
		if (ssMatrix2 != null){
			ssMatrix2.setSelectableCells(cell2Did, 0);
		}
		// Copies the row references only, so both arrays share the same (row, col) pairs.
		System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);
	  	
	   	if (mm != null){
	   		mm.setSelectableCells(totalcell2Did, mapmatrixFlipped);
	   	}	
	   	return data_cells;
	}
	
	/**
	 * Pushes new class breaks to the views. When usethreshold is off, the threshold becomes
	 * Integer.MIN_VALUE, so a later dataToBasicInstances run would keep every cell.
	 */
	private void changeClassification(double[] breaks){
		ssMatrix.setBreaks(breaks);	
		if (usethreshold){
			System.out.println("Threshold = " + threshold);
		} else {			
			threshold = Integer.MIN_VALUE;
		}
		if (mm != null){
			mm.setBreaks(breaks);
		}
	}
	
	/**
	 * Pushes the classifier's colors to the matrix view and, if present, the map matrix.
	 */
	private void changeColors(Color[] cs){
		ssMatrix.setColors(cs);
		if (mm != null){
			mm.setColors(cs);
		}
	}
	   
	/**
	 * Empties the main frame's content pane if the frame exists.
	 */
	protected void shutDown() {
        if (mf != null){
        	mf.getContentPane().removeAll();
        }
    }
	  
	/**
	 * Creates the main frame and desktop once, then rebuilds every internal frame on each call,
	 * keeping the position and size of any frame that already existed.
	 */
	protected void setLayouts() {
		if (mf == null){
			mf = new JFrame("Terrorism Incidents Analysis");
		}
		if (desktop == null){
			desktop = new JDesktopPane();
			Dimension d = mf.getSize();
			// The desktop is larger than the 1467x1117 frame, so the scroll pane shows scroll
			// bars.
			desktop.setPreferredSize(new Dimension(1600, 1200));
		}
		// Both containers are cleared first so that repeated calls do not stack duplicate panes
		// and frames.
		mf.getContentPane().removeAll();
		desktop.removeAll();
		
		Container container = mf.getContentPane();
		JScrollPane sp = new JScrollPane(desktop);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		container.add(sp);
		  
		mf.setSize(1467, 1117);
		mf.setVisible(true);
		
		mf.repaint();
		
		String title = "Matrix [" + columnNames[primaryVerticalId] + " / " + columnNames[secondaryHorizontalId] + "]";
		String value = " [VALUE = ";
		
		// The title says whether cells hold raw counts or the values of a chosen column.
		if (valueColId == -1){
			value += "RAW COUNT] ";
		} else {
			value += columnNames[valueColId] + "] ";
		}
		title += value;																		
        if (datamatrixFrame == null){
        	datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix, title, new Dimension(1000, 750), desktop);		              
        	datamatrixFrame.setLocation(0, 0);	                	                
        } else {
        	int x = datamatrixFrame.getX();
        	int y = datamatrixFrame.getY();
        	datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix, title, new Dimension(datamatrixFrame.getWidth(), datamatrixFrame.getHeight()), desktop);
            datamatrixFrame.setLocation(x, y);
        }
        
        if (configurationFrame == null){
        	configurationFrame = MyInternalFrame.createComponentFrame(configurationPanel, "Matrix Ordering", new Dimension(360, 150), desktop);		              
        	configurationFrame.setLocation(1000, 0);	                	                
        } else {
        	int x = configurationFrame.getX();
        	int y = configurationFrame.getY();
        	configurationFrame = MyInternalFrame.createComponentFrame(configurationPanel, "Matrix Ordering", new Dimension(configurationFrame.getWidth(), configurationFrame.getHeight()), desktop);
            configurationFrame.setLocation(x, y);
        }
              
        if (histogramFrame == null){
    		  histogramFrame = MyInternalFrame.createComponentFrame(histogram, "Classification (changing colors and breaks)", new Dimension(500, 250), desktop);		              
    		  histogramFrame.setLocation(1100, 0);	                	                
        } else {
        	int x = histogramFrame.getX();
        	int y = histogramFrame.getY();
        	histogramFrame = MyInternalFrame.createComponentFrame(histogram, "Classification (changing colors and breaks)", new Dimension(histogramFrame.getWidth(), histogramFrame.getHeight()), desktop);
        	histogramFrame.setLocation(x, y);
        }
        
        if (pcpFrame == null){
    		  pcpFrame = MyInternalFrame.createComponentFrame(pcp, "Profile: " + columnNames[profileColId] + value + " [Observed/Expected]", new Dimension(1600, 400), desktop);		              
    		  pcpFrame.setLocation(0, 750);
        } else {
        	int x = pcpFrame.getX();
        	int y = pcpFrame.getY();
        	pcpFrame = MyInternalFrame.createComponentFrame(pcp, "Profile: " + columnNames[profileColId] + value + " [Converted to Percentage]", new Dimension(pcpFrame.getWidth(), pcpFrame.getHeight()), desktop);
        	pcpFrame.setLocation(x, y);
        }
        
        JPanel somPanel = new JPanel(new BorderLayout());
        somPanel.add(somvis, BorderLayout.CENTER);
        somPanel.add(somumat, BorderLayout.SOUTH);
        if (somFrame == null){
        	somFrame = MyInternalFrame.createComponentFrame(somPanel, "Self-Organizing Map", new Dimension(500, 550), desktop);
        	somFrame.setLocation(1100, 200);
        } else {
        	int x = somFrame.getX();
        	int y = somFrame.getY();
        	somFrame = MyInternalFrame.createComponentFrame(somPanel, "Self-Organizing Map", new Dimension(somFrame.getWidth(), somFrame.getHeight()), desktop);
        	somFrame.setLocation(x, y);        	
        }
        
        // The map frame title names the label and map axes according to whether the counts were
        // transposed.
        if (mm != null){
        	if (!mapmatrixFlipped){
				title = "Moving (label=" + columnNames[primaryVerticalId] + "; map=" + columnNames[secondaryHorizontalId] + ")";
        	} else {
				title = "Moving (label=" + columnNames[secondaryHorizontalId] + "; map=" + columnNames[primaryVerticalId] + ")";        		
        	}
			title += value;
			
			if (mapmatrixFrame == null){
				mapmatrixFrame = MyInternalFrame.createComponentFrame(mm, title, new Dimension(1000, 800), desktop);
				mapmatrixFrame.setLocation(600, 350);
			} else {
	        	int x = mapmatrixFrame.getX();
	        	int y = mapmatrixFrame.getY();
	        	mapmatrixFrame = MyInternalFrame.createComponentFrame(mm, title, new Dimension(mapmatrixFrame.getWidth(), mapmatrixFrame.getHeight()), desktop);
	        	mapmatrixFrame.setLocation(x, y);
			}
        }
    }

}
