/*
 * loadData drives everything. It collects each categorical or nominal column's sorted distinct
 * values, wraps them as Variables and groups, aggregates the rows into a value matrix and a
 * percentage profile cube, and computes distances between rows, columns and profile dimensions. It
 * then builds, links and lays out the views. The ordering combos feed those distances through
 * MeasureAdapter into a sorter, store the result in grouppedVars and ask the matrix to refresh,
 * and for columns the map matrix too. Histogram breaks and colours go to the same views. Fields
 * such as dataentries and mapmatrixFlipped are written by one step and read by a later one, so
 * step order matters.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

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
import edu.sc.geography.datamining.vis.matrix.MapMatrix;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Aggregates a table of records between places (origin, destination) into a
 * [vertical][horizontal][profile] cube and shows it as linked views in one desktop: the matrix, its
 * orderings, a classification histogram, the profiles in a PCP, a SOM and, when an axis is a place
 * column, a map matrix. Subclasses set the column ids, roles and types; the work follows
 * edu.sc.geography.datamining.applications.MIPTDomesticAnalysis, with ORIGIN and DEST as the
 * geography.
 */
public class SpaceSpaceAttributeAnalyzer2 extends JPanel {

	/**
	 * These are the codes stored in columnTypes. Only the first two cause a column's distinct
	 * values to be collected and turned into Variables, and numerical and id columns are skipped.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = 1;
	public static final int VAR_TYPE_NUMERICAL = 2;
	public static final int VAR_TYPE_ID = 11;
	/** Column positions in each CSV row; ORIGIN and DEST hold places. */
	protected int CID = -1, ORIGIN = -1, DEST = -1, YEAR = -1, IND = -1, COUNT = -1, SALES = -1, EMPL = -1;
	/**
	 * Each must be the index of a categorical or nominal column, because loadData indexes
	 * uniqueValues and grouppedVars with all three.
	 */
	protected int primaryVerticalId, secondaryHorizontalId, profileColId;
	/** -1 counts the records. */
	protected int valueColId = -1;
	/**
	 * Cells whose profile sum is not strictly above this value are left out of the SOM input and
	 * out of the cells passed to setSelectableCells.
	 */
	protected float threshold = 0;
	/**
	 * When false, every classification change overwrites threshold with Integer.MIN_VALUE. When
	 * true, the value is only printed.
	 */
	protected boolean usethreshold = true;
	/**
	 * Both flags are only passed through to the SpaceTimeMatrix constructor.
	 */
	protected boolean usecellsize = false;
	protected boolean logtranformation = false;
	/** Groups the places of a place column into the regions below. */
	protected boolean groupspatialvars = false;
	protected boolean sortingvaluesmallerbetter = false;
	protected String[] columnNames;
	/** One VAR_TYPE per column. */
	protected int[] columnTypes;
	/**
	 * Passed to MapMatrix.setData together with the shapes given to loadData.
	 */
	protected String[] shapenames;
	protected File f;
	/**
	 * regionNames[i] labels the group made from the codes in regionStates[i], so both arrays must
	 * keep the same length and order.
	 */
	String[] regionNames = new String[]{"Pac", "SW", "MID", "NE", "SE"};
	String[][] regionStates = new String[][]{
		{"WA","OR","CA","NV","ID","MT","WY","UT","CO"},
		{"AZ","NM","TX","OK"},
		{"ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH"},
		{"PA","DC","MD","DE","NJ","NY","CT","RI","MA","VT","NH","ME"},
		{"AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV"}
	};
	/**
	 * uniqueValues[c] holds column c's sorted, de-duplicated, non-empty values. The entry stays
	 * null for columns of any other type.
	 */
	String[][] uniqueValues;
	Variable[][] uniqueValuesAsVariables;
	/**
	 * The ordering handlers replace entries here with the sorter's result, while
	 * uniqueValuesAsVariables keeps the loaded order.
	 */
	GroupedVariables[] grouppedVars;
	SomUmat somumat;
	SomVis somvis;
	HDClusterViewer_New pcp;
	CoordinationManagerGUI cm;
	SpaceTimeMatrix ssMatrix;
	HistogramControl histogram;
	MapMatrix mm;
	boolean mapmatrixFlipped;
	/**
	 * Symmetric distance matrices with a zero diagonal, indexed by position in the loaded unique
	 * values. The ordering handlers pass them unchanged to MeasureAdapter.
	 */
	private double[][] sortingValuesVertical;
	private double[][] sortingValuesHorizontal;
	private double[][] sortingValuesDimensions;
	/**
	 * One row per selected cell, holding that cell's profile. dataToBasicInstances fills it, and
	 * it becomes the SOM's input vectors.
	 */
	double[][] dataentries;
	/**
	 * Created on the first setLayouts call and reused on later calls.
	 */
	protected JDesktopPane desktop;
	protected JFrame mf;
	/**
	 * These stay null until setLayouts runs. The vertical handlers read the titles of
	 * datamatrixFrame and pcpFrame, so they assume layout has already happened.
	 */
	MyInternalFrame configurationFrame,histogramFrame,pcpFrame,somFrame,datamatrixFrame,mapmatrixFrame;
	JPanel configurationPanel;

	private boolean isGeography(int column) {
		return column == ORIGIN || column == DEST;
	}

	/**
	 * Only categorical and nominal columns get Variables and a GroupedVariables; numerical slots
	 * stay null. primaryVerticalId, secondaryHorizontalId and profileColId must therefore name
	 * such columns. Requires uniqueValues from loadData. Each Variable's id is its value's index
	 * in the sorted uniqueValues.
	 */
	public void configureGroupedVaraiables(){
		uniqueValuesAsVariables=new Variable[columnNames.length][];
		grouppedVars =new GroupedVariables[columnNames.length];
		for (int c=0;c<columnNames.length;c++){
			System.out.println("column "+c+": "+columnNames[c]);
			if (columnTypes[c]==VAR_TYPE_CATEGORICAL||columnTypes[c]==VAR_TYPE_NOMINAL){
				uniqueValuesAsVariables[c]=new Variable[uniqueValues[c].length];
				for (int v=0;v< uniqueValuesAsVariables[c].length;v++){
					uniqueValuesAsVariables[c][v]=new Variable(uniqueValues[c][v],v);
				}
				if (groupspatialvars && isGeography(c)){
					// In the regional case the value-name argument is null. In the other branch
					// the region arrays are null and the names are passed instead.
					grouppedVars[c]=new GroupedVariables(uniqueValuesAsVariables[c],columnNames[c],regionNames,regionStates,null);
				}else{
					grouppedVars[c]=new GroupedVariables(uniqueValuesAsVariables[c],columnNames[c],null,null, uniqueValues[c]);
				}
			}
		}
	}

	/**
	 * Reads columnNames, columnTypes and the id fields, so the column settings must be in place
	 * before the call. csv.values is read as [row][column], and shapes goes only to the map
	 * matrix. It ends by building the frames, so it also shows the window.
	 */
	public void loadData(ReadCSVFile csv,Shape[] shapes){
		// Find unique values of the variables that are of CATEGORICAL or NOMINAL type.
		uniqueValues=new String[columnNames.length][];
		// One buffer serves every column. Each pass overwrites all rowCount slots before sorting,
		// so nothing from the previous column survives.
		String[] tempValues=new String[csv.rowCount];
		for (int c=0;c<columnNames.length;c++){
			if (columnTypes[c]==VAR_TYPE_CATEGORICAL||columnTypes[c]==VAR_TYPE_NOMINAL){
				for (int r=0;r<csv.rowCount;r++){
					// Nulls become "" so they sort first and are dropped below together with real
					// empty cells.
					if (csv.values[r][c]==null){
						tempValues[r]="";
					}else{
						tempValues[r]=csv.values[r][c];
					}
				}
				// Natural String order is case-sensitive, so "a" and "A" stay distinct values, and
				// uppercase letters sort before lowercase ones.
				Arrays.sort(tempValues);
				// Needs at least one CSV row; element 0 is read unconditionally.
				String temp=tempValues[0];
				int count=1;
				// Compacts the sorted array in place. Each value that differs from the last kept
				// one moves to slot count, so slots 0..count-1 end up holding each distinct value
				// once, in sorted order. Slots from count on keep stale values and are never read.
				for (int t=1;t<tempValues.length;t++){
					if (tempValues[t].compareTo(temp)!=0){
						tempValues[count]=tempValues[t];
						temp=tempValues[count];
						count++;
					}
				}
				// After sorting, an empty string can only sit at index 0, so dropping that one
				// slot removes every null or empty value from the list. Example: "", "B", "", "A",
				// "A" sorts and compacts to "", "A", "B" with count 3, giving {"A", "B"}.
				if (tempValues[0].compareTo("")==0){
					// If every cell was null or empty, count is 1 and the column gets an empty
					// array.
					uniqueValues[c]=new String[count-1];
					System.arraycopy(tempValues,1,uniqueValues[c],0,count-1);
				}else{
					uniqueValues[c]=new String[count];
					System.arraycopy(tempValues,0,uniqueValues[c],0,count);
				}
			}
		}
		// Needs uniqueValues for every column, so it runs after the loop rather than once per
		// column.
		configureGroupedVaraiables();
		// Feeds the histogram and the map matrix. The distance matrices below use only the 3-D
		// cube.
		double [][] dataMatrix=DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], valueColId);
		double [][][] spacetimeindustryMatrix=DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId],valueColId);
		// Runs before all distance computations and before the SOM input is built, so all of them
		// use the converted values. dataMatrix is not passed to this call.
		MathUtil.convertToPercentageData(spacetimeindustryMatrix);
		// The row and column distance matrices are built only when rows are geography. Otherwise
		// both stay null and every ordering handler returns at once, except the complete-linkage
		// vertical one, which still reorders the profile dimensions.
		if (isGeography(primaryVerticalId)){
			// count is the number of row values. Two rows are compared through their whole
			// [horizontal][profile] slices.
			int count=uniqueValues[primaryVerticalId].length;
			sortingValuesVertical=new double[count][count];
			// Only the upper triangle is computed and then mirrored; the diagonal keeps Java's
			// default 0. With fewer than two values the loops do nothing and the matrix stays all
			// zeros.
			for (int r=0;r<count-1;r++){
				for (int c=r+1;c<count;c++){
					sortingValuesVertical[r][c]=MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]);
					sortingValuesVertical[c][r]=sortingValuesVertical[r][c];
				}
			}
			//computing profile sequence similarities
			count=uniqueValues[secondaryHorizontalId].length;
			sortingValuesHorizontal=new double[count][count];
			
			// From the indexing here and in the vertical loop, the 3-D matrix is read as [vertical
			// value][horizontal value][profile value]. Each transposed[x] holds the
			// [vertical][profile] slice for horizontal value x, so two horizontal values are
			// compared across all rows at once.
			int yCount = spacetimeindustryMatrix.length;
			int zCount = spacetimeindustryMatrix[0][0].length; 
			double[][][] transposed = new double[count][yCount][zCount];
			for (int x=0;x<count;x++){
				for (int y=0;y<yCount;y++){
					for (int z=0;z<zCount;z++){
						 transposed[x][y][z]=spacetimeindustryMatrix[y][x][z];
					}
				}
			}
			for (int r=0;r<count-1;r++){
				for (int c=r+1;c<count;c++){
					sortingValuesHorizontal[r][c]=MathUtil.getEuclideanDistance(transposed[r],transposed[c]);
					sortingValuesHorizontal[c][r]=sortingValuesHorizontal[r][c];
				}
			}
		}
		//compute dimension interaction matrix.
		int numdims = spacetimeindustryMatrix[0][0].length;
		sortingValuesDimensions = new double[numdims][numdims];
		int yCount = spacetimeindustryMatrix.length;
		int xCount = spacetimeindustryMatrix[0].length;
		// transposed[d] is the [vertical][horizontal] grid of profile value d. Distances between
		// these grids are what order the profile dimensions.
		double[][][] transposed = new double[numdims][yCount][xCount];
		// The nesting order does not matter, because every [d][y][x] slot is written exactly once.
		for (int x=0;x<xCount;x++){
			for (int y=0;y<yCount;y++){
				for (int d=0;d<numdims;d++){
					transposed[d][y][x] = spacetimeindustryMatrix[y][x][d];
				}
			}
		}
		// Uses the same upper-triangle-and-mirror pattern as above. Example: with three profile
		// values, the pairs (0,1), (0,2) and (1,2) are computed and then copied to (1,0), (2,0)
		// and (2,1).
		for (int r=0;r<numdims-1;r++){
			for (int c=r+1;c<numdims;c++){
				sortingValuesDimensions[r][c] = MathUtil.getEuclideanDistance(transposed[r],transposed[c]);
				sortingValuesDimensions[c][r] = sortingValuesDimensions[r][c];
			}
		}
		// Must exist before dataToBasicInstances, which marks its selectable cells through
		// allmatrix[0]. The map matrix below has the same requirement.
		ssMatrix =new SpaceTimeMatrix(grouppedVars[primaryVerticalId],grouppedVars[secondaryHorizontalId],uniqueValues[profileColId],spacetimeindustryMatrix,usecellsize,logtranformation);
		if (isGeography(primaryVerticalId)){
			// Passed as false in both branches, even when ORIGIN and DEST are the two axes.
			boolean bothgeog=false;
			// flippedData is dataMatrix transposed. In both branches setData receives the
			// non-geographic variables first and the geography names fourth. mapmatrixFlipped
			// records which branch ran for setSelectableCells and the frame title.
			double[][] flippedData=new double[dataMatrix[0].length][dataMatrix.length];
			// Example: a 2 x 3 dataMatrix becomes a 3 x 2 flippedData, with flippedData[2][1] =
			// dataMatrix[1][2].
			for (int r=0;r<flippedData.length;r++){
				for (int c=0;c<flippedData[0].length;c++){
					flippedData[r][c]=dataMatrix[c][r];
				}
			}
			// Must be set before dataToBasicInstances and setLayouts, which both read it.
			mapmatrixFlipped=true;
			mm=new MapMatrix();
			mm.setData(uniqueValuesAsVariables[secondaryHorizontalId], flippedData, shapenames, uniqueValues[primaryVerticalId],bothgeog,shapes);
		}else if (isGeography(secondaryHorizontalId)){
			boolean bothgeog=false;
			mm=new MapMatrix();
			mm.setData(uniqueValuesAsVariables[primaryVerticalId], dataMatrix, shapenames, uniqueValues[secondaryHorizontalId],bothgeog,shapes);
			mapmatrixFlipped=false;
		}else{
			// With neither axis a place column there is no map matrix, and every later use of mm
			// checks for null.
			mm=null;
		}
		// ssMatrix already exists at this point, which changeClassification and changeColors need.
		// The listener is registered before setData, so any event that setData raises already
		// reaches the views.
		histogram =new HistogramControl();
		histogram.addClassificationListener(new ClassificationListener(){
			public void classificationChangedEvent(ClassificationEvent e) {
				changeClassification(e.getBreaks());
			}
			public void colorChangedEvent(ClassificationEvent e) {
				changeColors(e.getColors());
			}

		});
		histogram.setData(dataMatrix, true);
		//CONFIGURE DATA-BEANS 
		double[][][][] alldata=new double[1][][][];
		alldata[0]=spacetimeindustryMatrix;
		SpaceTimeMatrix[]  allmatrix=new SpaceTimeMatrix[1];
		allmatrix[0]=ssMatrix;

		// Besides returning the instances, this call fills the dataentries field that setVectors
		// reads next, so it has to stay before that line.
		BasicInstance[] instances=dataToBasicInstances(spacetimeindustryMatrix,allmatrix,threshold,uniqueValues[profileColId]);

		// The SOM trains on dataentries, while SomVis gets the instances built from the same cells
		// in the same order.
		DataEntries dentries=new DataEntries();
		dentries.setVectors(dataentries);
		somumat= new SomUmat();
		somumat.setInputData(dentries);
		somvis= new SomVis();
		somvis.setAttNames(uniqueValues[profileColId]);
		somvis.setDataCells(instances);
		pcp =new HDClusterViewer_New();
		//LINK/PIPE THOSE COORDINATORS.
		somumat.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				somvis.setSomUmat(somumat.getThis());
			}// stateChanged
		}  );

		somvis.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcp.repaint();
			}// stateChanged
		}  );

		// Choosing an item runs that ordering at once on the current grouppedVars entry for the
		// rows. Reselecting an item runs it again on the already reordered group.
		JComboBox orderingComboVertical = new JComboBox(new String[] {"Vertical: Original Ordering (NULL)","Vertical: Single-Linkage Clustering & Ordering","Vertical: Complete-Linkage Ordering (Optimal)"});
		orderingComboVertical.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String selectedItem = (String) cb.getSelectedItem();
				// These strings must match the combo items exactly, apart from case. An item
				// renamed in only one place matches no branch, and selecting it does nothing.
				if (selectedItem.toLowerCase().compareTo("Vertical: Original Ordering (NULL)".toLowerCase()) == 0) {
					nullOrderingVertical();
				}else if (selectedItem.toLowerCase().compareTo("Vertical: Single-Linkage Clustering & Ordering".toLowerCase()) == 0) {
						mstOrderingVertical();
				}else if (selectedItem.toLowerCase().compareTo("Vertical: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0) {
					completeLinkageOrderingVertical();
				}
			}
		});


		JComboBox orderingComboHorizontal = new JComboBox(new String[] {"Horizontal: Original Ordering (NULL)","Horizontal: Single-Linkage Clustering & Ordering","Horizontal: Complete-Linkage Ordering (Optimal)"});
		orderingComboHorizontal.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String selectedItem = (String) cb.getSelectedItem();
				if (selectedItem.toLowerCase().compareTo("Horizontal: Original Ordering (NULL)".toLowerCase()) == 0) {
					nullOrderingHorizontal();
				}else if (selectedItem.toLowerCase().compareTo("Horizontal: Single-Linkage Clustering & Ordering".toLowerCase()) == 0) {
						mstOrderingHorizontal();
				}else if (selectedItem.toLowerCase().compareTo("Horizontal: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0) {
					completeLinkageOrderingHorizontal();
				}
			}
		});

		configurationPanel=new JPanel(new GridLayout(2,1));
		configurationPanel.add(orderingComboHorizontal);
		configurationPanel.add(orderingComboVertical);

		// mm is registered only when an axis is a place column, because it is null otherwise. This
		// panel is added as a bean as well.
		cm=new CoordinationManagerGUI();
		cm.addBean(somvis);
		cm.addBean(ssMatrix);

		cm.addBean(pcp);
		if (mm!=null) cm.addBean(mm);
		cm.addBean(this);

		// Layout runs last, once every component it places exists. Called earlier, it would hand
		// null components to the frames.
		setLayouts();

	}
	
	/**
	 * Orders the rows with MSTBasedSorting over the row distances. It returns at once when rows
	 * are not geography, because that matrix is then null.
	 */
	private void mstOrderingVertical(){
		if (sortingValuesVertical==null) return;
		System.out.println("Ordering based on similarity between two series. ");
		// true marks smaller values as better, which fits distances. The variables are in the
		// loaded order, while the group passed next may already hold an earlier ordering.
		MeasureAdapter measure=new MeasureAdapter("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[primaryVerticalId],sortingValuesVertical,true);
		MSTBasedSorting clsMethod =new MSTBasedSorting();
		clsMethod.setMeasure(measure,grouppedVars[primaryVerticalId]);
		// The sorter's result replaces the stored group, so the next handler hands this reordered
		// group to its sorter.
		grouppedVars[primaryVerticalId] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		String title=datamatrixFrame.getTitle();
		// Strips a previous ordering tag before appending the new one. For "Matrix [A / B] [VALUE
		// = X] <No Ordering>", idx points at "<", and cutting at idx-1 also drops the space before
		// it. The base title from setLayouts contains no "<", so only the tag is removed.
		int idx=title.lastIndexOf("<");
		if (idx>1){
			title=title.substring(0,idx-1);
		}
		title+=" <SingleLinkage Ordering>";
		datamatrixFrame.setTitle(title);
	}
	
	/**
	 * Has two independent parts. The row ordering runs only when rows are geography. The profile
	 * ordering runs whenever sortingValuesDimensions exists, which loadData always ensures, so
	 * this handler changes the PCP axis order even for non-geographic rows.
	 */
	private void completeLinkageOrderingVertical(){
		if (sortingValuesVertical!=null){
			System.out.println("Ordering based on similarity between two series. ");
			MeasureAdapter measure=new MeasureAdapter("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[primaryVerticalId],sortingValuesVertical,true);
			CompleteLinkageSorting clsMethod =new CompleteLinkageSorting();
			clsMethod.setMeasure(measure,grouppedVars[primaryVerticalId]);
			grouppedVars[primaryVerticalId]=clsMethod.getOrderedDimensions();
			ssMatrix.updateOrdering();
			String title=datamatrixFrame.getTitle();
			int idx=title.lastIndexOf("<");
			if (idx>1){
				title=title.substring(0,idx-1);
			}
			title+=" <CompleteLinkage Ordering (Optimized)>";
			datamatrixFrame.setTitle(title);
		}
		if (sortingValuesDimensions!=null){
			MeasureAdapter measure=new MeasureAdapter("Dimension Similarity","Measure similarity between two dimensions",uniqueValuesAsVariables[profileColId],sortingValuesDimensions,true);
			CompleteLinkageSorting clsMethod =new CompleteLinkageSorting();
			clsMethod.setMeasure(measure,grouppedVars[profileColId]);
			// Variable ids are positions in the sorted unique profile values, so orderedDims lists
			// profile positions in the new order.
			Variable[] vars=clsMethod.getOrderedDimensions().getVariables();
			int[] orderedDims=new int[vars.length];
			for (int i=0;i<vars.length;i++) orderedDims[i]=vars[i].getId();
			// The PCP takes the new order as an int array of profile positions rather than as a
			// group.
			pcp.setOrderredDimensions(orderedDims);
			// Uses the same tag stripping as the matrix title. The PCP base title built in
			// setLayouts has no "<" unless a column name contains one.
			String title=pcpFrame.getTitle();
			int idx=title.lastIndexOf("<");
			if (idx>1){
				title=title.substring(0,idx-1);
			}
			title+=" <Optimal Complete-Linkage Ordering>";
			pcpFrame.setTitle(title);
		}
	}
	
	/**
	 * NullSorting gets no measure, so it needs no distance matrix. The guard still skips it when
	 * rows are not geography. Only the matrix title tag changes; the PCP order is left alone.
	 */
	private void nullOrderingVertical(){
		if (sortingValuesVertical==null) return;
		NullSorting clsMethod=new NullSorting();
		clsMethod.setMeasure(null,grouppedVars[primaryVerticalId]);
		grouppedVars[primaryVerticalId]=clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		String title=datamatrixFrame.getTitle();
		int idx=title.lastIndexOf("<");
		if (idx>1){
			title=title.substring(0,idx-1);
		}
		title+=" <No Ordering>";
		datamatrixFrame.setTitle(title);
	}

	/**
	 * Unlike the vertical handlers, the horizontal ones leave every frame title as it is.
	 */
	private void nullOrderingHorizontal(){
		if (sortingValuesHorizontal==null) return;
		NullSorting clsMethod=new NullSorting();
		clsMethod.setMeasure(null,grouppedVars[secondaryHorizontalId]);
		grouppedVars[secondaryHorizontalId]=clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		// Horizontal orderings also reorder the map matrix; vertical ones change only ssMatrix and
		// the frame title.
		if (mm!=null) mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
	}

	/**
	 * Column counterpart of mstOrderingVertical. It also returns at once unless rows are
	 * geography, because only then is sortingValuesHorizontal built.
	 */
	private void mstOrderingHorizontal(){
		if (sortingValuesHorizontal==null) return;
		System.out.println("Ordering based on similarity between two series. ");
		MeasureAdapter measure=new MeasureAdapter("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[secondaryHorizontalId],sortingValuesHorizontal,true);
		MSTBasedSorting clsMethod =new MSTBasedSorting();
		clsMethod.setMeasure(measure,grouppedVars[secondaryHorizontalId]);
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		if (mm!=null) mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
	}

	private void completeLinkageOrderingHorizontal(){
		// Reorders the columns only. Unlike the vertical complete-linkage handler, it does not
		// touch the profile order.
		if (sortingValuesHorizontal==null) return;
		System.out.println("Ordering based on similarity between two series. ");
		MeasureAdapter measure=new MeasureAdapter("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[secondaryHorizontalId],sortingValuesHorizontal,true);
		CompleteLinkageSorting clsMethod =new CompleteLinkageSorting();
		clsMethod.setMeasure(measure,grouppedVars[secondaryHorizontalId]);
		grouppedVars[secondaryHorizontalId]=clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		if (mm!=null) mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
	}


	/**
	*prepares and fills an array of Objects to be used as input to a SOM along with the three dimensional time+space+semantics matrix.
	*values in temporal matrix are by geographical units.
	*/
	private BasicInstance[] dataToBasicInstances(double[][][] data, SpaceTimeMatrix[] matrix,float threshold,String[] profileDimNames) {
		// Two passes over the cells. The first only counts cells whose profile sum exceeds
		// threshold, to size the arrays; the second fills them using the same strict test, so both
		// counts agree. With threshold 0, a 3 x 4 matrix with 5 cells summing above 0 gives 5
		// instances and a 5 x sdlen dataentries.
		int width;
		int height;
		//compute number of basic instances.
		int count=0;
		// Needs at least one row, because data[0] is read. width counts horizontal values and
		// height counts vertical ones.
		width = data[0].length;
		height = data.length;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				double bombedValue=MathUtil.getSum(data[row][col]);
				if (bombedValue > threshold){
					count ++;
				}
			}
		}
		int sdlen=data[0][0].length;
		int[] selecteddims=new int[sdlen];
		for (int d=0;d< sdlen;d++) selecteddims[d]=d;
		dataentries=new double[count][sdlen];
		BasicInstance[] data_cells = new BasicInstance[dataentries.length];

		double bombedValue=0;
		double[][][] normalizedData=new double[height][width][sdlen];
		int[][] totalcell2Did=new int[count][];
		int[][] cell2Did=new int[count][2];
		// localcount and count advance together, so cell2Did and data_cells share the same index
		// for each cell.
		int localcount=0;
		count=0;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				//collect the cells whose sum is above the threshold.
				bombedValue=MathUtil.getSum(data[row][col]);
				if (bombedValue > threshold){
					// Only selected cells are copied, so the rest of normalizedData stays zero.
					// dataentries gets its own copy of the values, while the instance holds
					// normalizedData's row.
					System.arraycopy(data[row][col], 0, normalizedData[row][col], 0, data[row][col].length);
					System.arraycopy(normalizedData[row][col],0, dataentries[count], 0, sdlen);
					data_cells[count]=new BasicInstance(data_cells.length,count,normalizedData[row][col],data[row][col]);
					// cell2Did[k] holds the row and column of instance k in row-major order, so
					// instance k can be traced back to its matrix cell.
					cell2Did[localcount][0]=row;
					cell2Did[localcount][1]=col;
					count++;
					localcount++;
				}
			}
		}
		// Only the cells listed in cell2Did are passed on, in instance order.
		matrix[0].setSelectableCells(cell2Did,0);
		// Copies only the row references, so totalcell2Did shares its {row, col} pairs with
		// cell2Did.
		System.arraycopy(cell2Did,0,totalcell2Did,0,cell2Did.length);
		// The flag tells the map matrix whether the data it received was transposed relative to
		// these row and column pairs.
		if (mm!=null) mm.setSelectableCells(totalcell2Did,mapmatrixFlipped);
		return data_cells;
	}


	/**
	 * Pushes the histogram's class breaks to the matrix and, when present, to the map matrix.
	 */
	private void changeClassification(double[] breaks){
		ssMatrix.setBreaks(breaks);
		// usethreshold only decides whether threshold is printed or overwritten. The break values
		// themselves never change it.
		if (usethreshold==true){
			System.out.println("Threshold = " + threshold);
		}else{
			// threshold is read only by dataToBasicInstances, so changing it here does not alter
			// instances already built.
			threshold = Integer.MIN_VALUE;
		}
		if (mm!=null) mm.setBreaks(breaks);
	}

	/**
	 * Colours go to the same two views as the breaks.
	 */
	private void changeColors(Color[] colors){
		ssMatrix.setColors(colors);
		if (mm!=null) mm.setColors(colors);
	}
	/**
	 * Empties the window's content pane but leaves mf and desktop set, so a later setLayouts
	 * reuses both.
	 */
	public void shutDown(){
		if (mf!=null) mf.getContentPane().removeAll();
	}

	/**
	 * Can be called again. It clears the content pane and desktop first so components do not
	 * stack, then rebuilds each internal frame. An existing frame keeps its old position and size;
	 * otherwise fixed default placements apply.
	 */
	protected void setLayouts() {
		// The window and desktop are created only once. Later calls reuse them.
		if (mf==null) mf= new JFrame("Space-Attribute Analysis");
		if (desktop==null){
			//the top level is a large JDesktopPane which can display multiple internal frames each of which could contain a many screen functions
			desktop= new JDesktopPane(); //a specialized layered pane
			Dimension size=mf.getSize();
			// The desktop is larger than the window, so the scroll pane around it shows scroll
			// bars. The default frame placements below reach x 1600 and y 1150.
			desktop.setPreferredSize(new Dimension(1600,1200));
		}
		mf.getContentPane().removeAll();
		desktop.removeAll();
		Container container = mf.getContentPane();
		JScrollPane sp=new JScrollPane(desktop);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		container.add(sp);
		// The window size is reset on every call, even when the window already exists.
		mf.setSize(1467,1117);
		mf.setVisible(true);
		mf.repaint();
		// Example: with column names A and B and valueColId -1, the title is "Matrix [A / B]
		// [VALUE = RAW COUNT] ". The ordering handlers append their tags after that trailing
		// space.
		String title="Matrix ["+columnNames[primaryVerticalId]+" / "+columnNames[secondaryHorizontalId]+"]";
		String value=" [VALUE = ";
		// A valueColId of -1 is labelled RAW COUNT in every title built from value.
		if (valueColId==-1){
			value+="RAW COUNT] ";
		}else{
			value+=columnNames[valueColId]+"] ";
		}
		title+=value;
		// On later calls the old frame's x and y are saved, and its width and height are read
		// inside the call, all before the field is reassigned to the new frame.
		if (datamatrixFrame==null){
			datamatrixFrame= MyInternalFrame.createComponentFrame(ssMatrix,title, new Dimension(1000, 750),desktop );
			datamatrixFrame.setLocation(0,0);
		}else{
			int x=datamatrixFrame.getX();
			int y=datamatrixFrame.getY();
			datamatrixFrame= MyInternalFrame.createComponentFrame(ssMatrix,title, new Dimension(datamatrixFrame.getWidth(),datamatrixFrame.getHeight()),desktop );
			datamatrixFrame.setLocation(x,y);
		}
		if (configurationFrame==null){
			configurationFrame= MyInternalFrame.createComponentFrame(configurationPanel,"Matrix Ordering", new Dimension(360, 150),desktop );
			configurationFrame.setLocation(1000,0);
		}else{
			int x=configurationFrame.getX();
			int y=configurationFrame.getY();
			configurationFrame= MyInternalFrame.createComponentFrame(configurationPanel,"Matrix Ordering", new Dimension(configurationFrame.getWidth(),configurationFrame.getHeight()),desktop );
			configurationFrame.setLocation(x,y);
		}
		if (histogramFrame==null){
			histogramFrame= MyInternalFrame.createComponentFrame(histogram,"Classification (changing colors and breaks)", new Dimension(500, 250),desktop );
			histogramFrame.setLocation(1100,0);
		}else{
			int x=histogramFrame.getX();
			int y=histogramFrame.getY();
			histogramFrame= MyInternalFrame.createComponentFrame(histogram,"Classification (changing colors and breaks)", new Dimension(histogramFrame.getWidth(),histogramFrame.getHeight()),desktop );
			histogramFrame.setLocation(x,y);
		}
		if (pcpFrame==null){
			// Marks the values as percentages because the cube was converted before the SOM and
			// the PCP received any of it.
			pcpFrame= MyInternalFrame.createComponentFrame(pcp,"Profile: "+columnNames[profileColId]+value+" [Converted to Percentage]", new Dimension(1600, 400),desktop );
			pcpFrame.setLocation(0,750);
		}else{
			int x=pcpFrame.getX();
			int y=pcpFrame.getY();
			pcpFrame= MyInternalFrame.createComponentFrame(pcp,"Profile: "+columnNames[profileColId]+value+" [Converted to Percentage]", new Dimension(pcpFrame.getWidth(),pcpFrame.getHeight()),desktop );
			pcpFrame.setLocation(x,y);
		}
		// A new panel is made on each call. Adding somvis and somumat to it takes them out of any
		// panel from an earlier call.
		JPanel somPanel=new JPanel(new BorderLayout());
		somPanel.add(somvis,BorderLayout.CENTER);
		somPanel.add(somumat,BorderLayout.SOUTH);
		if (somFrame==null){
			somFrame= MyInternalFrame.createComponentFrame(somPanel,"Self-Organizing Map", new Dimension(500, 550),desktop );
			somFrame.setLocation(1100,200);
		}else{
			int x=somFrame.getX();
			int y=somFrame.getY();
			somFrame= MyInternalFrame.createComponentFrame(somPanel,"Self-Organizing Map", new Dimension(somFrame.getWidth(),somFrame.getHeight()),desktop );
			somFrame.setLocation(x,y);
		}
		if (mm!=null){
			// The label and map wording follows mapmatrixFlipped, so the geographic axis is always
			// the one named as the map.
			if (!mapmatrixFlipped){
				title="Moving (label="+columnNames[primaryVerticalId]+"; map="+columnNames[secondaryHorizontalId]+")";
			}else{
				title="Moving (label="+columnNames[secondaryHorizontalId]+"; map="+columnNames[primaryVerticalId]+")";
			}
			title+=value;
			if (mapmatrixFrame==null){
				mapmatrixFrame= MyInternalFrame.createComponentFrame(mm,title, new Dimension(1000, 800),desktop );
				mapmatrixFrame.setLocation(600,350);
			}else{
				int x=mapmatrixFrame.getX();
				int y=mapmatrixFrame.getY();
				mapmatrixFrame= MyInternalFrame.createComponentFrame(mm,title, new Dimension(mapmatrixFrame.getWidth(),mapmatrixFrame.getHeight()),desktop );
				mapmatrixFrame.setLocation(x,y);
			}
		}
	}
}
