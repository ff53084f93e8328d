/*
 * Builds an interactive desktop for exploring incident records as a space-time matrix: main reads
 * a shapefile, the region names in the csv beside it and the incident csv, then hands them to
 * loadData. loadData finds the distinct values of each categorical or nominal column and
 * aggregates the records into a 2D value matrix and a 3D vertical × horizontal × profile matrix.
 * It converts the profiles to percentages and precomputes Euclidean distance tables for rows,
 * columns and profile dimensions. These feed the matrix view, an optional map matrix, a histogram
 * classifier, a self-organizing map chained to a parallel-coordinate viewer, and combo boxes whose
 * orderings replace entries of grouppedVars and refresh the views. setLayouts, called last, places
 * each view in its own internal frame.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds the configuration, the derived tables and the views as fields, so the listeners and
 * ordering methods created in loadData can still reach them after it returns.
 */
public class MIPTInternationalAnalysis extends JPanel {

    /**
     * Column type codes read through columnTypes; only categorical and nominal columns get
     * distinct-value lists and grouped variables, while numerical ones are skipped.
     */
    public static final int VAR_TYPE_CATEGORICAL = 0;
    public static final int VAR_TYPE_NOMINAL = 1;
    public static final int VAR_TYPE_NUMERICAL = 2;
    public static final int VAR_TYPE_ID = 11;

    // ----------------------------------
    // application-specific configuration
    int GEOG = 0;
    /**
     * Column indexes into columnNames and into each csv row, counting from GEOG at 0 up to ALL at
     * 9; COUNTRYNAME at 10 has no constant.
     */
    int TIME = 1;
    int MONTH = 2;
    int TARGET = 3;
    int TACTIC = 4;
    int WEAPON = 5;
    int FATALITY = 6;
    int INJURIES = 7;
    int FATA_INJ = 8;
    int ALL = 9;

    /**
     * Axis choice: the vertical axis is the ALL column, the horizontal axis is YEAR, and TARGET
     * supplies the profile dimension of each cell; a valueColId of -1 is shown in titles as RAW
     * COUNT.
     */
    int primaryVerticalId = ALL;
    int secondaryHorizontalId = TIME;
    int profileColId = TARGET;
    int valueColId = -1;
    /**
     * Passed to the percentage conversion in loadData and then reset to 0, so instance selection
     * keeps cells whose profile sum is above zero.
     */
    float threshold = 0;

    /**
     * Smoothing runs only when this is set and the profile column is TIME; with TARGET as the
     * profile column it is bypassed.
     */
    boolean temporal_smoothing = false;
    /**
     * When false, the next classification change sets threshold to Integer.MIN_VALUE.
     */
    boolean usethreshold = true;
    /**
     * This flag and logtranformation are handed to the SpaceTimeMatrix constructor.
     */
    boolean usecellsize = false;
    boolean logtranformation = false;
    boolean groupspatialvars = false;
    boolean sortingvaluesmallerbetter = false;
    // -------------------------------------

    String[] columnNames = {"COUNTRY", "YEAR", "MONTH", "TARGET", "TACTIC", "WEAPON", "FATALITIES", "INJURIES", "FATA_INJU", "ALL", "COUNTRYNAME"};
    /**
     * Parallel to columnNames: entry c is the type of column c, and loadData and
     * configureGroupedVaraiables read both arrays with the same index.
     */
    int[] columnTypes = {
            VAR_TYPE_CATEGORICAL,
            VAR_TYPE_NOMINAL,
            VAR_TYPE_NOMINAL,
            VAR_TYPE_CATEGORICAL,
            VAR_TYPE_CATEGORICAL,
            VAR_TYPE_CATEGORICAL,
            VAR_TYPE_NUMERICAL,
            VAR_TYPE_NUMERICAL,
            VAR_TYPE_NUMERICAL,
            VAR_TYPE_CATEGORICAL,
            VAR_TYPE_CATEGORICAL
    };

    /**
     * Per column, the sorted distinct non-empty values; it stays null for numerical columns, so
     * only categorical or nominal ids may index it.
     */
    String[][] uniqueValues;
    /**
     * Variable objects whose id is the value's position in uniqueValues, which lets an ordered
     * result be mapped back to original indexes.
     */
    Variable[][] uniqueValuesAsVariables;
    /**
     * Current ordering of each categorical column; each ordering method replaces the entry for the
     * axis it sorts.
     */
    GroupedVariables[] grouppedVars;

    /**
     * Region names from column 0 of the csv next to the shapefile, one per row, handed to
     * MapMatrix together with the shapes.
     */
    private String[] shapenames;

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
     * True when geography is the vertical axis and the map matrix received a transposed data
     * matrix; it steers the map title and the selectable-cell mapping.
     */
    boolean mapmatrixFlipped;

    // pairwise distances used by the ordering functions
    private double[][] sortingValuesVertical;
    /**
     * Symmetric table of Euclidean distances between horizontal categories, each compared as its
     * vertical × profile slice.
     */
    private double[][] sortingValuesHorizontal;
    /**
     * Same kind of table between profile dimensions, used to reorder the parallel-coordinate axes.
     */
    private double[][] sortingValuesDimensions;

    // for SOM
    double[][] dataentries;
    /**
     * Created lazily in setLayouts and reused, so repeated layouts rebuild their frames on the
     * same desktop.
     */
    protected JDesktopPane desktop;
    protected JFrame mf;

    /**
     * One internal frame per view; setLayouts keeps a frame's position and size when it rebuilds
     * that frame.
     */
    MyInternalFrame configurationFrame;
    MyInternalFrame histogramFrame;
    MyInternalFrame pcpFrame;
    MyInternalFrame somFrame;
    MyInternalFrame datamatrixFrame;
    MyInternalFrame mapmatrixFrame;

    JPanel configurationPanel;

    /**
     * Loads the shapefile, derives the name csv by swapping the extension (".shp" becomes ".csv"),
     * reads one name per row from column 0, then loads the incident csv. A failure while reading
     * the shapefile shows a dialog and exits, so csvPath is set whenever the later reads run.
     */
    public static void main(String[] args) {
        MIPTInternationalAnalysis miptanalysis = new MIPTInternationalAnalysis();

        Shape[] shapes = null;
        String directory = "C:/_DATA/start/shape/euro_asia_africa_cnty_region2.shp";
        String csvPath = null;
        try {
            ShapeFile shp = new ShapeFile(directory);
            shapes = MapUtil.createPolygons(shp);
            int extensionIdx = directory.lastIndexOf(".");
            csvPath = directory.substring(0, extensionIdx) + ".csv";
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Cannot find the file you specified: ");
            e.printStackTrace();
            System.exit(0);
        }

        // Row r of column 0 gives the name of region r, in csv row order.
        ReadCSVFile csv = new ReadCSVFile(csvPath, true);
        miptanalysis.shapenames = new String[csv.rowCount];
        for (int r = 0; r < csv.rowCount; r++) {
            miptanalysis.shapenames[r] = csv.values[r][0];
        }


        File f = new File("C:/_DATA/start/2006May/mipt_international_1968_2005_sel.csv");
        ReadCSVFile miptdata = new ReadCSVFile(f, true);
        miptanalysis.loadData(miptdata, shapes);
    }

    /**
     * Only resets the flip flag; every view is created later by loadData.
     */
    public MIPTInternationalAnalysis() {
        mapmatrixFlipped = false;
    }

    /**
     * Wraps each categorical or nominal column's distinct values as Variables numbered 0..n-1 and
     * groups them under the column name. It must run after uniqueValues is filled; numerical
     * columns keep null entries in both arrays.
     */
    public void configureGroupedVaraiables() {
        // configure the dimensions
        uniqueValuesAsVariables = new Variable[columnNames.length][];
        grouppedVars = new GroupedVariables[columnNames.length];

        for (int c = 0; c < columnNames.length; c++) {

            System.out.println("column " + c + ": " + columnNames[c]);

            if ((columnTypes[c] == VAR_TYPE_CATEGORICAL) || (columnTypes[c] == VAR_TYPE_NOMINAL)) {
                uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];
                for (int v = 0; v < uniqueValuesAsVariables[c].length; v++) {
                    uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);
                }

                grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], columnNames[c], null, null, uniqueValues[c]);
            }
        }
    }

    /**
     * Builds the distinct-value lists, the aggregated matrices, the distance tables, the views and
     * the listeners, and finally lays them out. The order matters: the grouped variables need
     * uniqueValues, the map matrix needs the 2D matrix, and the SOM needs the dataentries filled
     * by dataToBasicInstances.
     */
    public void loadData(ReadCSVFile csv, Shape[] shapes) {

        // first get all unique attributes
        uniqueValues = new String[columnNames.length][];
        // One scratch buffer serves all columns; each categorical column overwrites every slot
        // before the buffer is sorted.
        String[] tempValues = new String[csv.rowCount];
        for (int c = 0; c < columnNames.length; c++) {

            if ((columnTypes[c] == VAR_TYPE_CATEGORICAL) || (columnTypes[c] == VAR_TYPE_NOMINAL)) {
                for (int r = 0; r < csv.rowCount; r++) {
                    // Missing values become the empty string so the sort never meets null; they
                    // are dropped again below.
                    if (csv.values[r][c] == null) {
                        tempValues[r] = "";
                    } else {
                        tempValues[r] = csv.values[r][c];
                    }
                }
            } else {
                continue;
            }

            // find the unique values
            Arrays.sort(tempValues);
            // In-place dedupe over the sorted buffer, after which the first count slots hold the
            // distinct values. Example: sorted {"", "A", "A", "B"} gives count 3, with slots "",
            // "A", "B".
            String temp = tempValues[0];
            int count = 1;
            for (int t = 1; t < tempValues.length; t++) {
                if (tempValues[t].compareTo(temp) == 0) {
                    continue;
                } else {
                    tempValues[count] = tempValues[t];
                    temp = tempValues[count];
                    count++;
                }
            }

            // The empty string sorts before every other value, so when missing values exist they
            // sit in slot 0 and are skipped: {"", "A", "B"} yields {"A", "B"}.
            if (tempValues[0].compareTo("") == 0) {
                // remove NULL string
                uniqueValues[c] = new String[count - 1];
                System.arraycopy(tempValues, 1, uniqueValues[c], 0, count - 1);
            } else {
                uniqueValues[c] = new String[count];
                System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);
            }
        }

        configureGroupedVaraiables();

        // The 3D result adds the profile column as a third index, and the code below reads it as
        // [vertical][horizontal][profile].
        double[][] dataMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
                primaryVerticalId, uniqueValues[primaryVerticalId], valueColId);
        double[][][] spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
                primaryVerticalId, uniqueValues[primaryVerticalId],
                profileColId, uniqueValues[profileColId], valueColId);


        // smoothing spacetimeindustryMatrix
        if (profileColId == TIME && temporal_smoothing) {
            System.out.println("Temporal series are smoothed with a 3-year window");
            int ylen = spacetimeindustryMatrix.length;
            int xlen = spacetimeindustryMatrix[0].length;
            int zlen = spacetimeindustryMatrix[0][0].length;
            double[][][] smoothedmatrix = new double[ylen][xlen][zlen];

            // Each value becomes the mean of itself and its direct neighbours along the last axis,
            // with the window cut at the ends. With 5 steps, z=0 averages steps 0..1, z=2 averages
            // 1..3 and z=4 averages 3..4. Results go into a separate matrix so smoothed values
            // never feed later windows.
            int left = 0, right = 0;
            for (int y = 0; y < ylen; y++) {
                for (int x = 0; x < xlen; x++) {
                    for (int z = 0; z < zlen; z++) {
                        left = (z > 1) ? (z - 1) : 0;
                        right = (zlen - z - 1 < 1) ? (zlen - 1) : (z + 1);

                        smoothedmatrix[y][x][z] = MathUtil.getSum(spacetimeindustryMatrix[y][x], left, right + 1) / (right - left + 1);
                    }
                }
            }

            spacetimeindustryMatrix = smoothedmatrix;
        }

        // convert data (to percentage values)
        MathUtil.convertToPercentageData(spacetimeindustryMatrix, threshold);
        threshold = 0f; // disable this assuming data has been converted into percentage values


        // generate distances for various ordering functions
        int count = uniqueValues[primaryVerticalId].length;
        sortingValuesVertical = new double[count][count];
        for (int r = 0; r < count - 1; r++) {
            for (int c = r + 1; c < count; c++) {
                sortingValuesVertical[r][c] = MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]);
                sortingValuesVertical[c][r] = sortingValuesVertical[r][c];
            }
        }


        count = uniqueValues[secondaryHorizontalId].length;
        sortingValuesHorizontal = new double[count][count];

        int yCount = spacetimeindustryMatrix.length;
        int zCount = spacetimeindustryMatrix[0][0].length;
        // Reindexes to [horizontal][vertical][profile] so the slice of one horizontal category can
        // be compared like a row.
        double[][][] transposed = new double[count][yCount][zCount];

        for (int x = 0; x < count; x++) {
            for (int y = 0; y < yCount; y++) {
                for (int z = 0; z < zCount; z++) {
                    transposed[x][y][z] = spacetimeindustryMatrix[y][x][z];
                }
            }
        }

        for (int r = 0; r < count - 1; r++) {
            for (int c = r + 1; c < count; c++) {
                sortingValuesHorizontal[r][c] = MathUtil.getEuclideanDistance(transposed[r], transposed[c]);
                sortingValuesHorizontal[c][r] = sortingValuesHorizontal[r][c];
            }
        }

        // generate distances for various ordering functions
        int numdims = spacetimeindustryMatrix[0][0].length;
        sortingValuesDimensions = new double[numdims][numdims];

        yCount = spacetimeindustryMatrix.length;
        int xCount = spacetimeindustryMatrix[0].length;
        // Reindexes to [profile][vertical][horizontal] so each profile dimension becomes one
        // comparable slice.
        transposed = new double[numdims][yCount][xCount];

        for (int x = 0; x < xCount; x++) {
            for (int y = 0; y < yCount; y++) {
                for (int d = 0; d < numdims; d++) {
                    transposed[d][y][x] = spacetimeindustryMatrix[y][x][d];
                }
            }
        }

        for (int r = 0; r < numdims - 1; r++) {
            for (int c = r + 1; c < numdims; c++) {
                sortingValuesDimensions[r][c] = MathUtil.getEuclideanDistance(transposed[r], transposed[c]);
                sortingValuesDimensions[c][r] = sortingValuesDimensions[r][c];
            }
        }

        // The matrix view is built on the current vertical and horizontal groupings; the ordering
        // methods later call its updateOrdering.
        ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId], null, spacetimeindustryMatrix, usecellsize, logtranformation);


        // flip the map matrix when geography is the vertical dimension
        if (primaryVerticalId == GEOG) {
            boolean bothgeog = false;
            // Transpose, with flippedData[r][c] = dataMatrix[c][r]; a 3×5 matrix becomes 5×3.
            double[][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
            for (int r = 0; r < flippedData.length; r++) {
                for (int c = 0; c < flippedData[0].length; c++) {
                    flippedData[r][c] = dataMatrix[c][r];
                }
            }

            mapmatrixFlipped = true;
            mm = new MapMatrix();
            mm.setData(uniqueValuesAsVariables[secondaryHorizontalId], flippedData, shapenames, uniqueValues[primaryVerticalId], bothgeog, shapes);
        } else if (secondaryHorizontalId == GEOG) {
            boolean bothgeog = false;
            mm = new MapMatrix();
            mm.setData(uniqueValuesAsVariables[primaryVerticalId], dataMatrix, shapenames, uniqueValues[secondaryHorizontalId], bothgeog, shapes);
            mapmatrixFlipped = false;
        } else {
            // Neither axis is geographic, so there is no map view; each later use of mm is
            // null-guarded.
            mm = null;
        }



        // setup listeners
        histogram = new HistogramControl();
        // Histogram edits push new class breaks and colours to the matrix view and, if it exists,
        // to the map matrix.
        histogram.addClassificationListener(new ClassificationListener() {
            public void classificationChangedEvent(ClassificationEvent e) {
                changeClassification(e.getBreaks());
            }

            public void colorChangedEvent(ClassificationEvent e) {
                changeColors(e.getColors());
            }
        });

        // The histogram classifies the 2D aggregated values, not the percentage profiles.
        histogram.setData(dataMatrix, true);


        // --------------------------------------
        // cross-matching the data based on the spacetimeindustryMatrix

        double[][][][] alldata = new double[1][][][];
        alldata[0] = spacetimeindustryMatrix;

        SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
        allmatrix[0] = ssMatrix;

        // Must run before setVectors: it fills dataentries with one row per non-empty cell and
        // registers the selectable cells on the views. It sees threshold after its reset to 0.
        BasicInstance[] instances = dataToBasicInstances(spacetimeindustryMatrix, allmatrix, threshold, uniqueValues[profileColId]);

        DataEntries dentries = new DataEntries();
        dentries.setVectors(dataentries);

        // The SOM is trained on the percentage profile of each kept cell.
        somumat = new SomUmat();
        somumat.setInputData(dentries);

        somvis = new SomVis();
        somvis.setAttNames(uniqueValues[profileColId]);
        somvis.setDataCells(instances);

        pcp = new HDClusterViewer_New();

        // Listener chain: a SOM change goes to somvis, and a somvis change sends the dense SOM
        // cells and attribute names to the parallel-coordinate viewer, which repaints.
        somumat.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                somvis.setSomUmat(somumat.getThis());
            }
        });

        somvis.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                pcp.setAttributeNames(somvis.getAttNames());
                pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
                pcp.repaint();
            }
        });


        // add data ordering controller
        JComboBox verticalOrdering = new JComboBox(new String[]{
                    "Vertical: Original Ordering (NULL)",
                    "Vertical: Single-Linkage Clustering & Ordering",
                    "Vertical: Complete-Linkage Ordering (Optimal)"
                });
        // Dispatches on the selected label by a case-insensitive comparison with the item strings,
        // so editing an item string needs the same edit here.
        verticalOrdering.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                String selected = (String) cb.getSelectedItem();

                if (selected.toLowerCase().compareTo("Vertical: Original Ordering (NULL)".toLowerCase()) == 0) {
                    nullOrderingVertical();
                } else if (selected.toLowerCase().compareTo("Vertical: Single-Linkage Clustering & Ordering".toLowerCase()) == 0) {
                    mstOrderingVertical();
                } else if (selected.toLowerCase().compareTo("Vertical: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0) {
                    completeLinkageOrderingVertical();
                }
            }
        });


        JComboBox horizontalOrdering = new JComboBox(new String[]{
                    "Horizontal: Original Ordering (NULL)",
                    "Horizontal: Single-Linkage Clustering & Ordering",
                    "Horizontal: Complete-Linkage Ordering (Optimal)"
                });
        // Same label-matching dispatch as the vertical box, routed to the horizontal ordering
        // methods.
        horizontalOrdering.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                String selected = (String) cb.getSelectedItem();

                if (selected.toLowerCase().compareTo("Horizontal: Original Ordering (NULL)".toLowerCase()) == 0) {
                    nullOrderingHorizontal();
                } else if (selected.toLowerCase().compareTo("Horizontal: Single-Linkage Clustering & Ordering".toLowerCase()) == 0) {
                    mstOrderingHorizontal();
                } else if (selected.toLowerCase().compareTo("Horizontal: Complete-Linkage Ordering (Optimal)".toLowerCase()) == 0) {
                    completeLinkageOrderingHorizontal();
                }
            }
        });


        // Two rows, with the horizontal box above the vertical box.
        configurationPanel = new JPanel(new GridLayout(2, 1));
        configurationPanel.add(horizontalOrdering);
        configurationPanel.add(verticalOrdering);
        // ------
        // table coordination

        // build up tabbed panel and coordination manager
        cm = new CoordinationManagerGUI();

        // The coordination manager links the registered views and this panel; the map matrix is
        // added only when it exists.
        cm.addBean(somvis);
        cm.addBean(ssMatrix);
        cm.addBean(ssMatrix2);
        cm.addBean(pcp);

        if (mm != null) {
            cm.addBean(mm);
        }

        cm.addBean(this);

        // Runs last because it wraps ssMatrix, histogram, pcp, somvis, somumat, configurationPanel
        // and mm in frames, all built above.
        setLayouts();

    }

    /**
     * Reorders the vertical categories with MSTBasedSorting over sortingValuesVertical, refreshes
     * the matrix view and rewrites the matrix frame title. Unlike the complete-linkage and null
     * vertical orderings, it does not skip the ALL axis. It reads datamatrixFrame, so it needs
     * setLayouts to have run.
     */
    private void mstOrderingVertical() {

        if (sortingValuesVertical == null) {
            return;
        }

        System.out.println("Ordering based on similarity between two series. ");
        MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
                "Measure similarity between two series",
                uniqueValuesAsVariables[primaryVerticalId],
                sortingValuesVertical,
                true);

        GroupedVariables gvar = grouppedVars[primaryVerticalId];
        MSTBasedSorting clsMethod = new MSTBasedSorting();
        clsMethod.setMeasure(measure, grouppedVars[primaryVerticalId]);
        grouppedVars[primaryVerticalId] = clsMethod.getOrderedDimensions();

        // key step 1: update ordering
        ssMatrix.updateOrdering();

        // key step 2: update window title
        String title = datamatrixFrame.getTitle();
        // Replaces any earlier suffix: "... COUNT]  <No Ordering>" is cut at the space before the
        // last "<", then the new " <...>" suffix is added, so repeated orderings never stack
        // suffixes. With idx > 1, a title whose "<" is among its first two characters is left
        // uncut.
        int idx = title.lastIndexOf("<");
        if (idx > 1) {
            title = title.substring(0, idx - 1);
        }
        title += " <SingleLinkage Ordering>";
        datamatrixFrame.setTitle(title);

    }

    /**
     * Orders the vertical categories by complete linkage, skipped for the ALL axis, and separately
     * reorders the parallel-coordinate axes by complete linkage over sortingValuesDimensions. Both
     * titles use the same suffix replacement as the MST ordering.
     */
    private void completeLinkageOrderingVertical() {

        if (sortingValuesVertical != null) {

            if (primaryVerticalId != ALL) {

                System.out.println("Ordering based on similarity between two series. ");
                MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
                        "Measure similarity between two series",
                        uniqueValuesAsVariables[primaryVerticalId],
                        sortingValuesVertical,
                        true);

                CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
                clsMethod.setMeasure(measure, grouppedVars[primaryVerticalId]);
                grouppedVars[primaryVerticalId] = clsMethod.getOrderedDimensions();

                // key step 1: update ordering
                ssMatrix.updateOrdering();

                // key step 2: update window title
                String title = datamatrixFrame.getTitle();
                int idx = title.lastIndexOf("<");
                if (idx > 1) {
                    title = title.substring(0, idx - 1);
                }
                title += " <Optimal Complete-Linkage Ordering>";
                datamatrixFrame.setTitle(title);
            }
        }

        // re-order the dimensions
        if (sortingValuesDimensions != null) {

            MeasureAdapter measure = new MeasureAdapter("Dimension Similarity",
                    "Measure similarity between two dimensions",
                    uniqueValuesAsVariables[profileColId],
                    sortingValuesDimensions,
                    true);


            CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
            clsMethod.setMeasure(measure, grouppedVars[profileColId]);

            // Variable ids are the original positions in uniqueValues, so orderedDims lists
            // original profile indexes in the new order; ids {2,0,1} put dimension 2 first.
            Variable[] vars = clsMethod.getOrderedDimensions().getVariables();
            int[] orderedDims = new int[vars.length];
            for (int i = 0; i < vars.length; i++) {
                orderedDims[i] = vars[i].getId();
            }

            pcp.setOrderredDimensions(orderedDims);


            String title = pcpFrame.getTitle();
            int idx = title.lastIndexOf("<");
            if (idx > 1) {
                title = title.substring(0, idx - 1);
            }

            title += " <Optimal Complete-Linkage Ordering>";
            pcpFrame.setTitle(title);
        }

    }

    /**
     * Applies NullSorting, with no measure, to the vertical grouping unless the axis is ALL, then
     * refreshes the matrix and sets the title suffix to No Ordering. The parallel-coordinate order
     * set by complete linkage is left as it is.
     */
    private void nullOrderingVertical() {

        if (sortingValuesVertical != null) {

            if (primaryVerticalId != ALL) {

                NullSorting clsMethod = new NullSorting();
                clsMethod.setMeasure(null, grouppedVars[primaryVerticalId]);
                grouppedVars[primaryVerticalId] = clsMethod.getOrderedDimensions();

                // key step 1: update ordering
                ssMatrix.updateOrdering();

                // key step 2: update window title
                String title = datamatrixFrame.getTitle();
                int idx = title.lastIndexOf("<");
                if (idx > 1) {
                    title = title.substring(0, idx - 1);
                }
                title += " <No Ordering>";
                datamatrixFrame.setTitle(title);
            }
        }
    }

    /**
     * NullSorting for the horizontal axis. Besides the matrix view, the map matrix receives the
     * new variable order; titles are not changed here.
     */
    private void nullOrderingHorizontal() {

        if (sortingValuesHorizontal == null) {
            return;
        }


        NullSorting clsMethod = new NullSorting();
        clsMethod.setMeasure(null, grouppedVars[secondaryHorizontalId]);
        grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();

        // key step 1: update ordering
        ssMatrix.updateOrdering();

        // key step 3: update mapmatrix - MapMatrix.updateOrdering(Variables[]), in addition to updating the matrix data

        if (mm != null) {
            mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
        }

    }

    /**
     * MST ordering of the horizontal categories over sortingValuesHorizontal. It is gated on the
     * vertical axis not being ALL, so with the configured ALL vertical axis it changes nothing.
     */
    private void mstOrderingHorizontal() {

        if (sortingValuesHorizontal == null) {
            return;
        }

        if (primaryVerticalId != ALL) {

            System.out.println("Ordering based on similarity between two series. ");
            MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
                    "Measure similarity between two series",
                    uniqueValuesAsVariables[secondaryHorizontalId],
                    sortingValuesHorizontal,
                    true);

            GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
            MSTBasedSorting clsMethod = new MSTBasedSorting();
            clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);
            grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();

            // key step 1: update ordering
            ssMatrix.updateOrdering();

            // key step 3: update mapmatrix - MapMatrix.updateOrdering(Variables[]), in addition to updating the matrix data
            if (mm != null) {
                mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
            }

        }

    }

    /**
     * Complete-linkage ordering of the horizontal categories, applied to the matrix view and, when
     * present, to the map matrix; unlike the MST version it has no ALL check.
     */
    private void completeLinkageOrderingHorizontal() {

        if (sortingValuesHorizontal == null) {
            return;
        }

        System.out.println("Ordering based on similarity between two series. ");
        MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
                "Measure similarity between two series",
                uniqueValuesAsVariables[secondaryHorizontalId],
                sortingValuesHorizontal,
                true);

        GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
        CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
        clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);
        grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();

        // key step 1: update ordering
        ssMatrix.updateOrdering();

        // key step 3: update mapmatrix - MapMatrix.updateOrdering(Variables[]), in addition to updating the matrix data
        if (mm != null) {
            mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());
        }
    }

    /**
     * Turns each cell whose profile sum exceeds threshold into a BasicInstance and a row of
     * dataentries, in row-major order, and records (row, col) for each instance index so
     * selections map back to cells. A first pass counts the kept cells to size the arrays.
     * Example: a 2×3 grid with sums {0,5,0 / 2,0,1} and threshold 0 keeps 3 cells, with cell2Did
     * {(0,1),(1,0),(1,2)}.
     */
    private BasicInstance[] dataToBasicInstances(double[][][] data, SpaceTimeMatrix[] matrix, float threshold, String[] profileDimNames) {
        int count = 0;
        int width = data[0].length;
        int height = data.length;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if (MathUtil.getSum(data[row][col]) > threshold) {
                    count++;
                }
            }
        }
        // Every profile dimension is selected, so selecteddims is just 0..sdlen-1.
        int sdlen = data[0][0].length;
        int[] selecteddims = new int[sdlen];
        for (int d = 0; d < sdlen; d++) {
            selecteddims[d] = d;
        }
        dataentries = new double[count][sdlen];

        BasicInstance[] data_cells = new BasicInstance[dataentries.length];
        double[][][] normalizedData = new double[height][width][sdlen];
        int[][] totalcell2Did = new int[count][];
        int[][] cell2Did = new int[count][2];
        int localcount = 0;

        // Second pass: count restarts as the instance index, and localcount advances in step with
        // it and always equals it.
        count = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if (MathUtil.getSum(data[row][col]) > threshold) {
                    // normalizedData gets an unchanged copy of the profile, which is already in
                    // percentages, and the same values fill row count of dataentries.
                    System.arraycopy(data[row][col], 0, normalizedData[row][col], 0, data[row][col].length);
                    System.arraycopy(normalizedData[row][col], 0, dataentries[count], 0, sdlen);

                    // Each instance gets the total number of instances, its own index, the copied
                    // profile and the raw profile array.
                    data_cells[count] = new BasicInstance(data_cells.length, count, normalizedData[row][col], data[row][col]);

                    cell2Did[localcount][0] = row;
                    cell2Did[localcount][1] = col;
                    count++;

                    localcount++;
                }
            }
        }

        // The cell map is registered on the given matrix and, if it is set, on ssMatrix2.
        matrix[0].setSelectableCells(cell2Did, 0);
        if (ssMatrix2 != null) {
            ssMatrix2.setSelectableCells(cell2Did, 0);
        }

        // totalcell2Did shares the same inner arrays as cell2Did; the map matrix also gets
        // mapmatrixFlipped so it can read each pair against its transposed layout.
        System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);
        if (mm != null) {
            mm.setSelectableCells(totalcell2Did, mapmatrixFlipped);
        }

        return data_cells;
    }

    /**
     * Sends the new class breaks to the matrix view and the map matrix. With usethreshold off,
     * threshold becomes Integer.MIN_VALUE as a float, so any sum compared against it passes.
     */
    private void changeClassification(double[] breaks) {
        ssMatrix.setBreaks(breaks);

        if (usethreshold) {
            System.out.println("Threshold = " + threshold);
        } else {
            threshold = Integer.MIN_VALUE;
        }

        if (mm != null) {
            mm.setBreaks(breaks);
        }
    }

    /**
     * Sends the new class colours to the matrix view and, when present, to the map matrix.
     */
    private void changeColors(Color[] colors) {
        ssMatrix.setColors(colors);
        if (mm != null) {
            mm.setColors(colors);
        }
    }

    /**
     * Empties the main frame's content pane; the frame itself and the views are kept.
     */
    protected void shutDown() {
        if (mf != null) {
            mf.getContentPane().removeAll();
        }
    }

    /**
     * Creates the main frame and the desktop on first use, clears both, and puts the desktop in a
     * scroll pane. Its 2000×2000 preferred size lets frames placed beyond the visible window be
     * reached by scrolling.
     */
    protected void setLayouts() {
        if (mf == null) {
            mf = new JFrame("Terrorism Incidents Analysis");
        }

        if (desktop == null) {
            desktop = new JDesktopPane();
            mf.getSize();
            desktop.setPreferredSize(new Dimension(2000, 2000));
        }

        // reset main window
        mf.getContentPane().removeAll();
        desktop.removeAll();
        Container container = mf.getContentPane();

        JScrollPane sp = new JScrollPane(desktop);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        container.add(sp);

        mf.setSize(1467, 1117);
        mf.setVisible(true);
        mf.repaint();

        // Example: with ALL vertical, YEAR horizontal and valueColId -1, the title is "Matrix [ALL
        // / YEAR] [VALUE = RAW COUNT] ".
        String title = "Matrix [" + columnNames[primaryVerticalId] + " / " + columnNames[secondaryHorizontalId] + "]";

        String value = " [VALUE = ";
        if (valueColId == -1) {
            value += "RAW COUNT] ";
        } else {
            value += columnNames[valueColId] + "] ";
        }
        title += value;

        // Each frame follows one pattern: the first call uses a default size and position, and
        // later calls create a fresh frame with the old frame's size and position, since the
        // desktop was cleared above.
        if (datamatrixFrame == null) {
            datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix, title, new Dimension(1000, 750), desktop);
            datamatrixFrame.setLocation(0, 0);
        } else {
            int x = datamatrixFrame.getX();
            int y = datamatrixFrame.getY();

            datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix, title, new Dimension(datamatrixFrame.getWidth(), datamatrixFrame.getHeight()), desktop);
            datamatrixFrame.setLocation(x, y);
        }

        if (configurationFrame == null) {
            configurationFrame = MyInternalFrame.createComponentFrame(configurationPanel, "Matrix Ordering", new Dimension(360, 150), desktop);
            configurationFrame.setLocation(1000, 0);
        } else {
            int x = configurationFrame.getX();
            int y = configurationFrame.getY();

            configurationFrame = MyInternalFrame.createComponentFrame(configurationPanel, "Matrix Ordering", new Dimension(configurationFrame.getWidth(), configurationFrame.getHeight()), desktop);
            configurationFrame.setLocation(x, y);
        }

        if (histogramFrame == null) {
            histogramFrame = MyInternalFrame.createComponentFrame(histogram, "Classification (changing colors and breaks)", new Dimension(500, 250), desktop);
            histogramFrame.setLocation(1100, 0);
        } else {
            int x = histogramFrame.getX();
            int y = histogramFrame.getY();

            histogramFrame = MyInternalFrame.createComponentFrame(histogram, "Classification (changing colors and breaks)", new Dimension(histogramFrame.getWidth(), histogramFrame.getHeight()), desktop);
            histogramFrame.setLocation(x, y);
        }

        if (pcpFrame == null) {
            pcpFrame = MyInternalFrame.createComponentFrame(pcp, "Profile: " + columnNames[profileColId] + value + " [Converted to Percentage]", new Dimension(1600, 400), desktop);
            pcpFrame.setLocation(0, 750);
        } else {
            int x = pcpFrame.getX();
            int y = pcpFrame.getY();

            pcpFrame = MyInternalFrame.createComponentFrame(pcp, "Profile: " + columnNames[profileColId] + value + " [Converted to Percentage]", new Dimension(pcpFrame.getWidth(), pcpFrame.getHeight()), desktop);
            pcpFrame.setLocation(x, y);
        }

        // The SOM display fills the centre, with its training control below it.
        JPanel somPanel = new JPanel(new BorderLayout());
        somPanel.add(somvis, BorderLayout.CENTER);
        somPanel.add(somumat, BorderLayout.SOUTH);
        if (somFrame == null) {
            somFrame = MyInternalFrame.createComponentFrame(somPanel, "Self-Organizing Map", new Dimension(500, 550), desktop);
            somFrame.setLocation(1100, 200);
        } else {
            int x = somFrame.getX();
            int y = somFrame.getY();

            somFrame = MyInternalFrame.createComponentFrame(somPanel, "Self-Organizing Map", new Dimension(somFrame.getWidth(), somFrame.getHeight()), desktop);
            somFrame.setLocation(x, y);
        }

        // The map title names the label column and the mapped column; when flipped, the horizontal
        // column becomes the label, so the geographic column is always the one named as map.
        if (mm != null) {
            if (!mapmatrixFlipped) {
                title = "Moving (label=" + columnNames[primaryVerticalId] + "; map=" + columnNames[secondaryHorizontalId] + ")";
            } else {
                title = "Moving (label=" + columnNames[secondaryHorizontalId] + "; map=" + columnNames[primaryVerticalId] + ")";
            }
            title += value;

            if (mapmatrixFrame == null) {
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
