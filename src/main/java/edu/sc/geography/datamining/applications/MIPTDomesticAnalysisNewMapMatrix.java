/*
 * Builds a desktop of linked views over incident records read from a CSV table: a value matrix, a
 * map matrix, a classification histogram, a self-organizing map and a profile viewer. loadData
 * drives the whole process. It collects the sorted distinct values of each categorical or nominal
 * column and wraps them as grouped variables. It then aggregates the chosen value column into a 2D
 * matrix over the horizontal and vertical columns and a 3D matrix indexed
 * [vertical][horizontal][profile], normalizes the 3D matrix and computes the pairwise distance
 * tables that the ordering methods use later. The views are then created, wired through listeners
 * and a coordination manager, and placed into internal frames by setLayouts; the ordering combo
 * boxes rely on those frames to update titles.
 */
package edu.sc.geography.datamining.applications;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.data.geog.DataSetForApps;
import edu.raltetro.geovista.data.shapefile.ShapeFileDataReader;
import edu.raltetro.geovista.data.shapefile.ShapeFileToShape;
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
import edu.sc.geography.datamining.vis.matrix.MapMatrix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MIPTDomesticAnalysisNewMapMatrix extends JPanel{
	
	/**
	 * Type codes held in columnTypes; only categorical and nominal columns get distinct-value
	 * lists and grouped variables, while numerical columns are only aggregated as values.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = 1;
	public static final int VAR_TYPE_NUMERICAL = 2;
	public static final int VAR_TYPE_ID = 11;
	
	/**
	 * Column indices into columnNames, columnTypes and each CSV row: GEOG is COUNTRY (0) and TIME
	 * is YEAR (1), and TARGET through ALL follow the same positions; MONTH (2) and COUNTRYNAME
	 * (10) have no named index.
	 */
	int GEOG = 0;
	int TIME = 1;
	
	int TARGET = 3;
	int TACTIC = 4;
	int WEAPON = 5;
	int FATALITY = 6;
	int INJURIES = 7;
	int FATA_INJ = 8;
	int ALL = 9;
	
	/**
	 * Choose the matrix rows, matrix columns, profile dimensions and aggregated value; several
	 * branches in loadData and setLayouts run only when one of these equals GEOG, TIME or ALL.
	 */
	int primaryVerticalId = GEOG;	
	int secondaryHorizontalId = TIME;
	
	int profileColId = WEAPON;
	int valueColId = FATA_INJ;
	
	/**
	 * Appended to the main frame title in setLayouts; it is fixed text and does not change when
	 * the ids above change.
	 */
	String titledetail = " (Dimension = Country/Year/Weapon; Value = (Fatalities + Injuries)";
	

	/**
	 * A cell becomes a SOM instance only when its profile values sum to more than this; with 0,
	 * only cells with a positive sum qualify.
	 */
	float threshold = 0;
	boolean usethreshold = true;
	/**
	 * Both flags are passed unchanged to the SpaceTimeMatrix constructor.
	 */
	boolean usecellsize = false;
	boolean logtranformation = false;
	boolean groupspatialvars = false;
	boolean sortingvaluesmallerbetter = false;
	

	/**
	 * When true and the value column is FATA_INJ, loadData divides each aggregated cell by its
	 * incident count instead of converting to percentages; it is read only when the horizontal
	 * axis is not ALL.
	 */
	boolean fata_inju_incidents_ratio = false;
	
	/**
	 * Must stay in the same order as columnTypes and the CSV columns, because one index c
	 * addresses all three.
	 */
	String[] columnNames = new String[]{
			"COUNTRY",
			"YEAR",
			"MONTH",
			"TARGET",
			"TACTIC",			
			"WEAPON",
			"FATALITIES",
			"INJURIES",
			"FATA_INJU",
			"ALL",
			"COUNTRYNAME"};
	
		int[] columnTypes = new int[]{
				VAR_TYPE_CATEGORICAL,
				VAR_TYPE_NOMINAL,
				VAR_TYPE_NOMINAL,
				VAR_TYPE_CATEGORICAL,
				VAR_TYPE_CATEGORICAL,//TACTIC
				VAR_TYPE_CATEGORICAL,
				VAR_TYPE_NUMERICAL,//FATALITY				
				VAR_TYPE_NUMERICAL,//INJURY
				VAR_TYPE_NUMERICAL,//FATA_INJ
				VAR_TYPE_CATEGORICAL,
				VAR_TYPE_CATEGORICAL};
	
		/**
		 * Sorted distinct non-empty strings per column, filled by loadData; the slots of numerical
		 * columns stay null.
		 */
		String [][] uniqueValues;
		
		/**
		 * Each Variable's id is the value's position in uniqueValues, so an id maps straight back
		 * to a matrix index.
		 */
		Variable [][] uniqueValuesAsVariables;
		
		/**
		 * The ordering methods replace the GEOG and secondaryHorizontalId entries with reordered
		 * groups.
		 */
		GroupedVariables[] grouppedVars;	

		SomUmat somumat;
		SomVis somvis;
		HDClusterViewer_New pcp;
		
		CoordinationManagerGUI cm;
		
		SpaceTimeMatrix ssMatrix;
		SpaceTimeMatrix ssMatrix2;
		SpaceTimeMatrix ssMatrix3;

		HistogramControl histogram;
		MapMatrix mm;
		/**
		 * True when the map matrix receives the transposed 2D matrix because geography is on the
		 * vertical axis; setSelectableCells and the map frame title both read it.
		 */
		boolean mapmatrixFlipped;
	
		/**
		 * Symmetric pairwise Euclidean distance tables with a zero diagonal; the vertical and
		 * horizontal tables stay null unless primaryVerticalId is GEOG, and the matching ordering
		 * methods then return at once.
		 */
		private double[][] sortingValuesVertical;
		private double[][] sortingValuesHorizontal;
		private double[][] sortingValuesDimensions;
		
		
		
	/**
	 * Filled by dataToBasicInstances as a side effect and handed to the SOM as its training
	 * vectors.
	 */
	double[][] dataentries;
	
		
		/**
		 * Created lazily by setLayouts and reused on later calls.
		 */
		protected JDesktopPane desktop;
		protected JFrame mf;
		/**
		 * setLayouts recreates each internal frame, carrying over the position and size of any
		 * frame that already exists.
		 */
		MyInternalFrame configurationFrame;

		MyInternalFrame histogramFrame;
		MyInternalFrame pcpFrame;
		MyInternalFrame somFrame;
		MyInternalFrame datamatrixFrame;
		MyInternalFrame mapmatrixFrame;
		
		JPanel configurationPanel;
		


	/**
	 * Loads region shapes and the incident table from fixed local paths, then passes both to
	 * loadData, which builds and shows every window.
	 */
	public static void main(String[] args)
	{
		File f = new File ("C:/_DATA/start/shape/euro_asia_africa_cnty_region2.shp");
		ShapeFileDataReader shapeFileReader = new ShapeFileDataReader();
		ShapeFileToShape fileToShape = new ShapeFileToShape();
		shapeFileReader.setFileNameCSV(f.getAbsolutePath());
		fileToShape.setInputDataSet(shapeFileReader.getDataSet());
		DataSetForApps shapedata = fileToShape.getOutputDataSetForApps();
		
		
		f = new File ("C:/_DATA/start/2006May/mipt_domestic_1998_2006May_sel_4weapons.csv");
		ReadCSVFile miptdata = new ReadCSVFile(f, true);		
		
		
		MIPTDomesticAnalysisNewMapMatrix miptanalysis = new MIPTDomesticAnalysisNewMapMatrix();	
		
		miptanalysis.loadData(miptdata, shapedata);
		
	}
	
	
	
	public MIPTDomesticAnalysisNewMapMatrix() {
		super();
		
		mapmatrixFlipped = false;
	}


	
	/**
	 * Requires uniqueValues from loadData. It builds one Variable per distinct value, with the
	 * value's index as its id, and one GroupedVariables per categorical or nominal column, leaving
	 * the other slots null.
	 */
	public void configureGroupedVaraiables(){

		uniqueValuesAsVariables = new Variable[columnNames.length][];	
		grouppedVars = new GroupedVariables[columnNames.length];	
		
		
		for (int c = 0; c < columnNames.length; c++) {
			System.out.println("column " + c + ": " + columnNames[c]);
			
			if(columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL)
			{				
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];

				for (int v = 0; v < uniqueValuesAsVariables[c].length; v++) {
					uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);

				}
				
				grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], columnNames[c], null, null, uniqueValues[c]);
				
			}			
		}

	}
	
	/**
	 * Each step feeds the next: distinct values, grouped variables, aggregation, normalization,
	 * distance tables, views, wiring, then layout.
	 */
	public void loadData(ReadCSVFile csv, DataSetForApps shapedata){

		uniqueValues = new String[columnNames.length][];
		// temp storage
		String[] tempValues = new String[csv.rowCount];
		
		for (int c = 0; c < columnNames.length; c++) {
			if(columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL)
			{
				// only need unique non-null values of a column
				for (int r = 0; r < csv.rowCount; r++) {
					// Nulls become "" so the sort never meets a null and all missing values
					// collapse into one empty entry.
					if (csv.values[r][c] == null) {
						tempValues[r] = "";
					} else {
						tempValues[r] = csv.values[r][c];
					}
				}
				// sort
				Arrays.sort(tempValues);

				// Removes duplicates in place from the sorted array: count is the write position,
				// and a value is kept only when it differs from the last kept value. For example,
				// ["", "A", "A", "B"] leaves ["", "A", "B"] in the first three slots with count 3.
				// This needs at least one row.
				String temp = tempValues[0];
				int count = 1;
				
				for (int t = 1; t < tempValues.length; t++) {
					if (tempValues[t].compareTo(temp) != 0) {
						tempValues[count] = tempValues[t];
						temp = tempValues[count];
						count++;
					}
				}

				// The empty string sorts before every other string, so when present it sits at
				// index 0 and is skipped; in the example above, uniqueValues gets ["A", "B"].
				if (tempValues[0].compareTo("") == 0) {
					uniqueValues[c] = new String[count-1];
					System.arraycopy(tempValues, 1, uniqueValues[c], 0, count-1);
				} else {
					uniqueValues[c] = new String[count];
					System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);
				}
			}
		}

		// Must come after the distinct-value pass because it reads uniqueValues.
		configureGroupedVaraiables();
		
		
		
		// 2D aggregation of valueColId, used by the histogram and the map matrix.
		double[][] dataMatrix = DataMatrixAggregation.createValueMatrix (csv.values, 
				secondaryHorizontalId, uniqueValues[secondaryHorizontalId], 
				primaryVerticalId, uniqueValues[primaryVerticalId], valueColId); 
		
		// 3D aggregation, read by the loops below as [vertical][horizontal][profile].
		double [][][] spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix (csv.values, 
				secondaryHorizontalId, uniqueValues[secondaryHorizontalId], 
				primaryVerticalId, uniqueValues[primaryVerticalId],
				profileColId, uniqueValues[profileColId], valueColId);
		
		
		
		// With ALL on the horizontal axis, profile series are smoothed when the profile is TIME
		// and then turned into observed-to-expected ratios; otherwise cells become per-incident
		// means or percentages.
		if(secondaryHorizontalId == ALL)
		{
			if(profileColId == TIME)
			{
				System.out.println("Temporal series are smoothed with a 5-year window");
				
				int ylen = spacetimeindustryMatrix.length;
				int xlen = spacetimeindustryMatrix[0].length;
				int zlen = spacetimeindustryMatrix[0][0].length;
				
				double[][][] smoothedmatrix = new double[ylen][xlen][zlen];
				
				// Each window takes two neighbours on each side, clipped at the ends, and the
				// divisor right-left+1 counts the positions from left through right. With zlen 9,
				// z=0 covers 0..2, z=1 covers 0..3, z=4 covers 2..6 and z=8 covers 6..8.
				int left = 0;
				int right = 0;
				for (int y = 0; y < ylen; y++) {
					for (int x = 0; x < xlen; x++) {
						for (int z = 0;  z< zlen; z++) {
							
							left = z > 2? z-2:0;
							right = zlen - z - 1<2? zlen-1: z+2;
							
							smoothedmatrix[y][x][z] = MathUtil.getSum(spacetimeindustryMatrix[y][x], left, right+1)/(right - left + 1);
							
						}	
					}
				}
				// The smoothed copy replaces the original only after every window is computed, so
				// no average reads already-smoothed neighbours.
				spacetimeindustryMatrix = smoothedmatrix;
				
			}
			
					
			// Totals per profile value and horizontal value, indexed as yeartotal[d][col] below.
			double yeartotal[][] = DataMatrixAggregation.createValueMatrix (csv.values,
					secondaryHorizontalId, uniqueValues[secondaryHorizontalId], 
					profileColId, uniqueValues[profileColId], valueColId);
			
			double total = MathUtil.getSum(spacetimeindustryMatrix);
			double value = 0;
			
			double sum1 = 0;
			double sum2 = 0;
			
			// each cell becomes the ratio of its value to the value expected from the row and dimension totals
			for (int row = 0; row < spacetimeindustryMatrix.length; row++) {				
				
				for (int col = 0; col < spacetimeindustryMatrix[0].length; col++) {
					
					// sum2 is this cell's total over all profile values, and sum1 is the total of
					// profile value d in this column.
					sum2 = MathUtil.getSum(spacetimeindustryMatrix[row][col]);
					
					for (int d = 0; d < spacetimeindustryMatrix[0][0].length; d++) {						
						
						sum1 = yeartotal[d][col];						
						// When either total is zero the expected value is zero, so the cell gets
						// the neutral ratio 1.
						if(sum1 > 0 && sum2 > 0){												 
							// Expected is sum1*sum2/total, so the cell becomes observed/expected:
							// with total 100, sum1 20, sum2 10 and a cell value of 4, the result
							// is 4*100/200 = 2, twice the expected value.
							value = spacetimeindustryMatrix[row][col][d]*total/(sum1*sum2);
							spacetimeindustryMatrix[row][col][d] = value;
						}else
							spacetimeindustryMatrix[row][col][d] = 1;
						
					}
					
				}				
			}
		}
		else{
			
			if(fata_inju_incidents_ratio == true && valueColId == FATA_INJ)
			{
				// A value column of -1 aggregates raw record counts (setLayouts labels this RAW
				// COUNT), giving the number of incidents per cell and profile value.
				double [][][] rawcountMatrix = DataMatrixAggregation.createValueMatrix (csv.values, 
						secondaryHorizontalId, uniqueValues[secondaryHorizontalId], 
						primaryVerticalId, uniqueValues[primaryVerticalId],
						profileColId, uniqueValues[profileColId],-1);
				
				for (int row = 0; row < spacetimeindustryMatrix.length; row++) {				
					
					for (int col = 0; col < spacetimeindustryMatrix[0].length; col++) {
						
						
						for (int d = 0; d < spacetimeindustryMatrix[0][0].length; d++) {						
							
							// Cells with no incidents keep their aggregated value, which avoids a
							// division by zero.
							if(rawcountMatrix[row][col][d] > 0)
								spacetimeindustryMatrix[row][col][d] = spacetimeindustryMatrix[row][col][d]/rawcountMatrix[row][col][d];
							
						}
						
					}				
				}
			
			}
			else			
				MathUtil.convertToPercentageData(spacetimeindustryMatrix);
			
		}
		
	
	// Distance tables for reordering rows and columns are built only when geography is the
	// vertical axis; each row is compared by its whole horizontal-by-profile slice.
	if (primaryVerticalId == GEOG){
				
		// Assumes the 3D matrix has exactly one row per distinct GEOG value.
		int count = uniqueValues[GEOG].length;
		sortingValuesVertical = new double[count][count];
		
		// Only the upper triangle is computed and then mirrored, since the distance is symmetric;
		// the diagonal stays 0.
		for (int r = 0; r < count-1; r++) {
			for (int c = r+1; c < count; c++) {
				sortingValuesVertical[r][c] = MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]);
				sortingValuesVertical[c][r] = sortingValuesVertical[r][c];
			}
		}

		count = uniqueValues[secondaryHorizontalId].length;
		sortingValuesHorizontal = new double[count][count];
		
		int yCount = spacetimeindustryMatrix.length;
		int zCount = spacetimeindustryMatrix[0][0].length;
		
		// Transposes to [horizontal][vertical][profile] so that each horizontal value can be
		// compared as one 2D slice.
		double[][][] horizontalSeries = new double[count][yCount][zCount];
		
		for (int x = 0; x < count; x++) {
			for (int y = 0; y < yCount; y++) {
				for (int z = 0; z < zCount; z++) {
					horizontalSeries[x][y][z] = spacetimeindustryMatrix[y][x][z];
				}
			}
		}
		
		
		for (int r = 0; r < count-1; r++) {
			for (int c = r+1; c < count; c++) {
				sortingValuesHorizontal[r][c] = MathUtil.getEuclideanDistance(horizontalSeries[r], horizontalSeries[c]);
				sortingValuesHorizontal[c][r] = sortingValuesHorizontal[r][c];
			}
		}

	}
	
	// Dimension distances are built in every configuration: each profile value is compared by its
	// full vertical-by-horizontal slice, and completeLinkageOrderingVertical uses them to reorder
	// the profile viewer.
	int numdims = spacetimeindustryMatrix[0][0].length;
	sortingValuesDimensions = new double[numdims][numdims];
	
	int yCount = spacetimeindustryMatrix.length;
	int xCount = spacetimeindustryMatrix[0].length;
	
	double[][][] dimensionSeries = new double[numdims][yCount][xCount];
	
	for (int x = 0; x<xCount; x++)
	{
		for (int y = 0; y < yCount; y++)
		{
			for (int d = 0; d < numdims; d++)
			{
				dimensionSeries[d][y][x] = spacetimeindustryMatrix[y][x][d];
			}
		}
	}
	
	for(int r = 0; r < numdims-1; r++)
	{
		for (int c = r + 1; c < numdims; c++)
		{
			sortingValuesDimensions[r][c] = MathUtil.getEuclideanDistance(dimensionSeries[r], dimensionSeries[c]);	
			sortingValuesDimensions[c][r] = sortingValuesDimensions[r][c];
		}
	}
	
	// Takes the grouped variables of both axes and the profile names together with the normalized
	// 3D matrix; the ordering methods later replace those grouped variables and call
	// updateOrdering.
	ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId],
								   grouppedVars[secondaryHorizontalId],
								   uniqueValues[profileColId],
									spacetimeindustryMatrix,
									 usecellsize, logtranformation);
	
			
	// Geography must be the map axis of the map matrix. When geography is vertical, the 2D matrix
	// is transposed and mapmatrixFlipped records this so that selections and titles swap axes too.
	if(primaryVerticalId == GEOG){

		boolean bothgeog = false;
		
		double[][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
		
		for (int r = 0; r < flippedData.length; r++) {
			for (int c = 0; c < flippedData[0].length; c++) {
				flippedData[r][c] = dataMatrix[c][r];
				
			}
		}
				
		mapmatrixFlipped = true;
		
		mm = new MapMatrix (uniqueValuesAsVariables[secondaryHorizontalId], flippedData, uniqueValues[primaryVerticalId]);
	}
	else if(secondaryHorizontalId == GEOG)
	{
		boolean bothgeog = false;
		
		mm = new MapMatrix (uniqueValuesAsVariables[primaryVerticalId], dataMatrix, uniqueValues[secondaryHorizontalId]);	
		
		mapmatrixFlipped = false;
		
	}else
	{
		// Neither axis is geographic, so there is no map matrix; every later use checks mm for
		// null.
		mm = null;
		
	}
	
	
	// Breaks and colors chosen in the histogram are forwarded to the data matrix and the map
	// matrix through changeClassification and changeColors.
	histogram = new HistogramControl();
	
	histogram.addClassificationListener(new ClassificationListener() {
		
		@Override
		public void classificationChangedEvent(ClassificationEvent e) {
			changeClassification(e.getBreaks());
		}

		@Override
		public void colorChangedEvent(ClassificationEvent e) {
			changeColors(e.getColors());
		}

		
	});
	
	histogram.setData(dataMatrix, true);
	
	double [][][][]alldata = new double[1][][][]; //primary - horizontal - profile
	alldata[0] = spacetimeindustryMatrix;
	
	
	SpaceTimeMatrix []allmatrix = new SpaceTimeMatrix[1];
	allmatrix[0] = ssMatrix;
	
	
	// Must run before setVectors because it fills the dataentries field; it also registers the
	// selectable cells on ssMatrix and mm.
	BasicInstance[] instances = dataToBasicInstances(spacetimeindustryMatrix, allmatrix, threshold, uniqueValues[profileColId]);
	DataEntries dentries = new DataEntries();
	dentries.setVectors(dataentries);
		
		// The SOM views form a chain: a change in the U-matrix is passed to the SOM view, and a
		// change in the SOM view sends attribute names and dense cells to the profile viewer,
		// which then repaints.
		somumat = new SomUmat();
		somumat.setInputData(dentries);
		
		
		somvis = new SomVis();
		somvis.setAttNames(uniqueValues[profileColId]);
		somvis.setDataCells(instances);
		
		pcp = new HDClusterViewer_New();
		
		
		somumat.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				somvis.setSomUmat(somumat.getThis());
				
			}
		});
			
		somvis.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcp.repaint();
			}
		});

	// Each choice is matched case-insensitively against the same literal label and sent to its
	// vertical ordering method, so the labels here and in the comparisons must stay identical.
	JComboBox verticalOrdering =     new JComboBox<String>(new String[]{"Vertical: Original Ordering (NULL)", "Vertical: Single-Linkage Clustering & Ordering", "Vertical: Complete-Linkage Ordering (Optimal)" });
	verticalOrdering.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		
		JComboBox combo = (JComboBox) e.getSource();
		
		
		String selectedItem =  (String) combo.getSelectedItem();


		if (selectedItem.toLowerCase().compareTo("Vertical: Original Ordering (NULL)".toLowerCase()) == 0){
			nullOrderingVertical();
			
		} else if (selectedItem.toLowerCase().compareTo("Vertical: Single-Linkage Clustering & Ordering".toLowerCase()) == 0){
			mstOrderingVertical();

		} else if (selectedItem.toLowerCase().compareTo("Vertical: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0){
			completeLinkageOrderingVertical();

		} 
		
		
		
	}
});
	
// Works like the vertical selector, but dispatches to the horizontal ordering methods.
JComboBox horizontalOrdering =     new JComboBox<String>(new String[] {"Horizontal: Original Ordering (NULL)", "Horizontal: Single-Linkage Clustering & Ordering", "Horizontal: Complete-Linkage Ordering (Optimal)"});
horizontalOrdering.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		
		JComboBox combo = (JComboBox) e.getSource();
		
		
		String selectedItem =  (String) combo.getSelectedItem();


		if (selectedItem.toLowerCase().compareTo("Horizontal: Original Ordering (NULL)".toLowerCase()) == 0){
			nullOrderingHorizontal();
			
		} else if (selectedItem.toLowerCase().compareTo("Horizontal: Single-Linkage Clustering & Ordering".toLowerCase()) == 0){
			mstOrderingHorizontal();

		} else if (selectedItem.toLowerCase().compareTo("Horizontal: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0){
			completeLinkageOrderingHorizontal();

		} 
		
		
		
	}
});

// Holds both ordering selectors; setLayouts puts it in the "Matrix Ordering" frame.
configurationPanel = new JPanel(new GridLayout(2,1));
configurationPanel.add(horizontalOrdering);
configurationPanel.add(verticalOrdering);


	// Registers the views with the coordination manager; mm is added only when a map matrix
	// exists.
	cm = new CoordinationManagerGUI();
	
	cm.addBean(somvis);
	cm.addBean(ssMatrix);
	cm.addBean(ssMatrix2);
	cm.addBean(pcp);

	
	
		if(mm!= null)
			cm.addBean(mm);

	cm.addBean(this);
		// Runs last because it places ssMatrix, histogram, pcp, the SOM panel, configurationPanel
		// and mm into frames, all of which must already exist.
		setLayouts();

		
		
		
	}


	
	/**
	 * Reorders rows by minimum-spanning-tree sorting over sortingValuesVertical. It always uses
	 * the GEOG slot, which matches the vertical axis in the only case where the table is non-null.
	 */
	private void mstOrderingVertical(){
		if (sortingValuesVertical == null) {
			return;
		}
		System.out.println("Ordering based on similarity between two series. ");

		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
				"Measure similarity between two series",
				uniqueValuesAsVariables[GEOG],
				sortingValuesVertical, true);
		GroupedVariables gvar = grouppedVars[GEOG];
		MSTBasedSorting clsMethod = new MSTBasedSorting();
		clsMethod.setMeasure(measure, grouppedVars[GEOG]);
		grouppedVars[GEOG] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();

		// Replaces any earlier ordering tag: the text from the last "<" and the space before it is
		// cut and the new tag appended, so "X <No Ordering>" becomes "X <SingleLinkage Ordering>".
		// With no "<" yet, idx is -1 and nothing is cut. This requires setLayouts to have created
		// datamatrixFrame.
		String title = datamatrixFrame.getTitle();
		int idx = title.lastIndexOf("<");
		if (idx > 1) {
			title = title.substring(0, idx - 1);
		}
		title = title + " <SingleLinkage Ordering>";
		datamatrixFrame.setTitle(title);
		
	}
	
	/**
	 * Applies complete-linkage ordering to the rows. It then reorders the profile dimensions in
	 * the profile viewer as a separate step, which runs even when the row table is null.
	 */
	private void completeLinkageOrderingVertical(){
		if (sortingValuesVertical != null) {
			System.out
					.println("Ordering based on similarity between two series. ");

			MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
					"Measure similarity between two series",
					uniqueValuesAsVariables[GEOG],
					sortingValuesVertical, true);
			GroupedVariables gvar = grouppedVars[GEOG];
			CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
			clsMethod.setMeasure(measure, grouppedVars[GEOG]);
			grouppedVars[GEOG] = clsMethod.getOrderedDimensions();

			ssMatrix.updateOrdering();

			String title = datamatrixFrame.getTitle();
			int idx = title.lastIndexOf("<");
			if (idx > 1) {
				title = title.substring(0, idx - 1);
			}
			title = title + " <CompleteLinkage Ordering (Optimized)>";
			datamatrixFrame.setTitle(title);
		}
		if (sortingValuesDimensions!= null)
		{
				MeasureAdapter measure = new MeasureAdapter("Dimension Similarity",
						"Measure similarity between two dimensions",uniqueValuesAsVariables[profileColId], sortingValuesDimensions, true);
				
				CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
				clsMethod.setMeasure(measure, grouppedVars[profileColId]);
				
				// The ordered Variables keep their original index as id, so orderedDims lists the
				// original dimension positions in display order.
				Variable[] vars = clsMethod.getOrderedDimensions().getVariables();
				int[]orderedDims = new int[vars.length];
				for (int i = 0; i<vars.length; i++)
				{
					orderedDims[i] = vars[i].getId();
				}
				
				pcp.setOrderredDimensions(orderedDims);
				
				
				
				String title = pcpFrame.getTitle();
				int idx = title.lastIndexOf("<");
				if (idx > 1) {
					title = title.substring(0, idx - 1);
				}
				
				title = title + " <Optimal Complete-Linkage Ordering>";
				pcpFrame.setTitle(title);
				
		}
	}
	
	/**
	 * Sends the GEOG group through NullSorting, which takes no measure, then refreshes the matrix
	 * and tags the title.
	 */
	private void nullOrderingVertical(){
		if (sortingValuesVertical == null) {
			return;
		}
		NullSorting clsMethod = new NullSorting();
		clsMethod.setMeasure(null, grouppedVars[GEOG]);
		grouppedVars[GEOG] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();

		String title = datamatrixFrame.getTitle();
		int idx = title.lastIndexOf("<");
		if (idx > 1) {
			title = title.substring(0, idx - 1);
		}
		title = title + " <No Ordering>";
		datamatrixFrame.setTitle(title);
		
	}
	
	
	/**
	 * Each horizontal ordering also pushes the new variable order to the map matrix, whose
	 * horizontal variables come from the same axis.
	 */
	private void nullOrderingHorizontal(){
		if (sortingValuesHorizontal == null) {
			return;
		}
		NullSorting clsMethod = new NullSorting();
		clsMethod.setMeasure(null, grouppedVars[secondaryHorizontalId]);
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();
		
		ssMatrix.updateOrdering();
		if(mm !=null){mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());}

	}
	
	
	/**
	 * Minimum-spanning-tree ordering of the columns over sortingValuesHorizontal; it leaves the
	 * frame title unchanged.
	 */
	private void mstOrderingHorizontal(){
		if (sortingValuesHorizontal == null)
		{
			return;				
		}

		System.out.println("Ordering based on similarity between two series. ");

		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
					"Measure similarity between two series",
					uniqueValuesAsVariables[secondaryHorizontalId],
					sortingValuesHorizontal, true);

		GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
		MSTBasedSorting clsMethod = new MSTBasedSorting();
		clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);			
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();

		ssMatrix.updateOrdering();
		if(mm !=null){mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());}
		
		
	}
	
	/**
	 * Complete-linkage ordering of the columns over sortingValuesHorizontal, then the data and map
	 * matrices are refreshed.
	 */
	private void completeLinkageOrderingHorizontal(){
		if (sortingValuesHorizontal == null)
		{
			return;				
		}

		System.out.println("Ordering based on similarity between two series. ");

		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
					"Measure similarity between two series",
					uniqueValuesAsVariables[secondaryHorizontalId],
					sortingValuesHorizontal, true);

		GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
		CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
		clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);			
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();

		ssMatrix.updateOrdering();
		if(mm !=null){mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());}
		
	}
	
/**
 * Turns each qualifying matrix cell into a BasicInstance, fills dataentries with the same vectors
 * for the SOM, and tells the matrices which cells can be selected.
 */
private BasicInstance[] dataToBasicInstances(double[][][] dataCellValues, SpaceTimeMatrix[] allmatrix, float threshold, String[] profileDimNames)
	{
		// The first pass counts the qualifying cells so the arrays can be sized exactly; the
		// second pass fills them.
		int count = 0;
		
		int width = dataCellValues[0].length;
		int height = dataCellValues.length;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				double sum = MathUtil.getSum(dataCellValues[row][col]);
				if (sum > threshold)
					count++;
			}	
		}
		
		int sdlen = dataCellValues[0][0].length;
		int[]selecteddims = new int[sdlen];
		
		for (int d = 0; d<sdlen; d++)
		{
			selecteddims[d] = d;
		}
		

		dataentries = new double[count][selecteddims.length];
		BasicInstance[] data_cells = new BasicInstance[dataentries.length];

		// normalizedData is a plain copy of the cell values; each instance gets that copy plus the
		// original array.
		double [][][] normalizedData = new double[height][width][selecteddims.length];
				
		int[][] totalcell2Did = new int[count][];
		// cell2Did[i] holds the (row, col) of instance i in row-major order; localcount and count
		// advance together.
		int[][] cell2Did = new int[count][2];
		
		int localcount = 0;
		count = 0;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				double sum = MathUtil.getSum(dataCellValues[row][col]);
				if (sum > threshold) {
					
					
					System.arraycopy(dataCellValues[row][col], 0, normalizedData[row][col], 0, dataCellValues[row][col].length);

					System.arraycopy(normalizedData[row][col], 0, dataentries[count], 0, selecteddims.length);
					data_cells[count] = new BasicInstance(data_cells.length, count, normalizedData[row][col], dataCellValues[row][col]);
					cell2Did[localcount][0] = row;
					cell2Did[localcount][1] = col;
					
					count++;
					localcount++;
				}
			}	
		}

		

		allmatrix[0].setSelectableCells(cell2Did, 0);
				
		if(ssMatrix2!= null)
		{
			ssMatrix2.setSelectableCells(cell2Did,0);
		}
		
		// System.arraycopy on an int[][] copies the row references, so both arrays share the same
		// int[2] pairs.
		System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);
	
		
		
		// The flag tells the map matrix that rows and columns are swapped relative to its own
		// data.
		if(mm != null)
			mm.setSelectableCells (totalcell2Did, mapmatrixFlipped);
		

		
		return data_cells;
		
		
	}
		
		
	/**
	 * Pushes new class breaks to the data and map matrices.
	 */
	private void changeClassification(double[] breaks) {
		
		
		ssMatrix.setBreaks(breaks);

		if(usethreshold)
		{
			 System.out.println("Threshold = " + threshold);
		}else{
			// The threshold field is read only when loadData passes it to dataToBasicInstances, so
			// this assignment does not change instances that already exist.
			threshold = Integer.MIN_VALUE;
		}
		
		if(mm != null)
			mm.setBreaks(breaks);
				
	}
	
	/**
	 * Applies the histogram's colors to the data matrix and, when it exists, the map matrix.
	 */
	private void changeColors(Color[] colors) {


		ssMatrix.setColors(colors);
		
		if(mm != null)
			mm.setColors(colors);
	}


	
	
	
	/**
	 * Empties the main frame's content pane; the frame itself is not disposed.
	 */
	protected void shutDown() {
		if (mf != null) {
			mf.getContentPane().removeAll();
		}
	}
	
	/**
	 * Can be called more than once: the frame and desktop are created only once, and each internal
	 * frame is rebuilt.
	 */
	protected void setLayouts() {

		if (mf == null) {
			mf = new JFrame("Terrorism Incidents Analysis" + titledetail);

		}
		if (desktop == null) {
			desktop = new JDesktopPane();
			Dimension mfSize = mf.getSize();
			desktop.setPreferredSize(new Dimension(1600, 1200));

		}

		// Clearing both containers first keeps repeated calls from stacking duplicate scroll panes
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
		
		
		// The value label reads "RAW COUNT" when valueColId is -1; the profile and map frame
		// titles reuse it as well.
		String title = "Matrix [" + columnNames[primaryVerticalId] +  " / " +  columnNames[secondaryHorizontalId] + "]";

		String value = " [VALUE = ";
		if(valueColId == -1)
		{
			 value = value + "RAW COUNT] ";
			 
		}else
			value = value + columnNames[valueColId] + "] ";		
		
		title = title + value;

		
		// Every internal frame follows the same pattern: on the first call it gets a fixed size
		// and position, and on later calls it is recreated at the old frame's place and size.
		if (datamatrixFrame == null)
		{
			
			datamatrixFrame = MyInternalFrame
					.createComponentFrame(ssMatrix,
					title,						
							new Dimension(1000, 750), desktop);
			
			
			datamatrixFrame.setLocation(0, 0);

		}
		else
		{
			int x = datamatrixFrame.getX();
			int y = datamatrixFrame.getY();
			datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix, title,
					new Dimension(datamatrixFrame.getWidth(), datamatrixFrame.getHeight()), desktop);
			datamatrixFrame.setLocation(x, y);
		}
		if (configurationFrame == null) {

			configurationFrame = MyInternalFrame
					.createComponentFrame(configurationPanel, "Matrix Ordering",
							new Dimension(360, 150), desktop);
		
			configurationFrame.setLocation(1000, 0);

		} else {
			int x = configurationFrame.getX();
			int y = configurationFrame.getY();
			configurationFrame = MyInternalFrame.createComponentFrame(configurationPanel, "Matrix Ordering",
					new Dimension(configurationFrame.getWidth(), configurationFrame.getHeight()), desktop);
			configurationFrame.setLocation(x, y);
		}
		

		if (histogramFrame == null) {

			histogramFrame = MyInternalFrame
					.createComponentFrame(histogram,
							"Classification (changing colors and breaks)",
							new Dimension(500, 250), desktop);
			histogramFrame.setLocation(1100, 0);

		} else {
			int x = histogramFrame.getX();
			int y = histogramFrame.getY();
			histogramFrame = MyInternalFrame.createComponentFrame(histogram, "Classification (changing colors and breaks)",
					new Dimension(histogramFrame.getWidth(), histogramFrame.getHeight()), desktop);
			histogramFrame.setLocation(x, y);
		}
		
		

		if (pcpFrame == null) {

			pcpFrame = MyInternalFrame
					.createComponentFrame(pcp, "Profile: "+columnNames[profileColId] + value + " [Converted to Percentage]",
							new Dimension(1600, 400), desktop);
			pcpFrame.setLocation(0, 750);

		} else {
			int x = pcpFrame.getX();
			int y = pcpFrame.getY();
			pcpFrame = MyInternalFrame.createComponentFrame(pcp, "Profile: "+columnNames[profileColId] + value + " [Converted to Percentage]",
					new Dimension(pcpFrame.getWidth(), pcpFrame.getHeight()), desktop);
			pcpFrame.setLocation(x, y);
		}

		JPanel somPanel = new JPanel(new BorderLayout());
		somPanel.add(somvis, BorderLayout.CENTER);
		somPanel.add(somumat, BorderLayout.SOUTH);
				
		
		if (somFrame == null) {

			somFrame = MyInternalFrame
					.createComponentFrame(somPanel, "Self-Organizing Map",
							new Dimension(500, 550), desktop);
			somFrame.setLocation(1100, 200);

		} else {
			int x = somFrame.getX();
			int y = somFrame.getY();
			somFrame = MyInternalFrame.createComponentFrame(somPanel, "Self-Organizing Map", 
					new Dimension(somFrame.getWidth(), somFrame.getHeight()), desktop);
			somFrame.setLocation(x, y);
		}
				
		
			// The map frame title names the label column and the map column, swapping them when
			// the data was transposed.
			if (mm != null) {
				
				
				if (mapmatrixFlipped == false)
				{
					title = "Moving (label=" + columnNames[primaryVerticalId] + "; map=" + columnNames[secondaryHorizontalId] + ")";
				}
				else
				{
					title = "Moving (label=" + columnNames[secondaryHorizontalId] + "; map=" + columnNames[primaryVerticalId] + ")";
				}
			
				
				title = title + value ;
				
				
				if (mapmatrixFrame == null) {
				
					mapmatrixFrame = MyInternalFrame
							.createComponentFrame(mm, title,
									new Dimension(1000, 800), desktop);
					mapmatrixFrame.setLocation(600, 350);


					
				} else {
					
					int x = mapmatrixFrame.getX();
					int y = mapmatrixFrame.getY();
					
					mapmatrixFrame = MyInternalFrame.createComponentFrame(mm, title,
							new Dimension(mapmatrixFrame.getWidth(), mapmatrixFrame.getHeight()), desktop);
					mapmatrixFrame.setLocation(x, y);
				}
            
			}
}
	
}
