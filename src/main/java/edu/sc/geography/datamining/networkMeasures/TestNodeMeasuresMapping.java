/*
 * Loads a shapefile, its attribute CSV, an origin–destination flow CSV and a region-partition
 * file, then computes node measures of the flow network for every spatial unit and for the regions
 * of each partition. It shows them in a Swing desktop with a measure map, a variable selector, a
 * SOM view and a parallel coordinate plot. The constructor blocks on a modal file dialog, and only
 * after loadFile succeeds does loadData fill the instance arrays that initGUI, setConnections and
 * setMVdata read. setMVdata turns the measures for one region count into one InstanceData per unit
 * or region. It picks each measure by an integer code that is also that measure's position in
 * varnames. Listener callbacks then run variable selection, weighting, SOM training or univariate
 * classification, and the PCP display.
 */
package edu.sc.geography.datamining.networkMeasures;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.SOM.DataInstancesToDataEntries;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.dimension.DataPreprocessing;
import edu.raltetro.geovista.datamining.dimension.MatrixEvent;
import edu.raltetro.geovista.datamining.dimension.MatrixListener;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.data.ShapeSimplifier;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.map.classification.ClassificationUI;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.findDataFolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Main window and sole owner of the loaded data and every computed measure, so its methods share
 * instance fields rather than passing arrays to one another.
 */
public class TestNodeMeasuresMapping extends JFrame {
	private static final long serialVersionUID = 3239689928384316739L;

	/**
	 * Owns the measure map, its control pane and the current region count; the constructor hands
	 * it shapes, area, population and partitions once, after the data are loaded.
	 */
	private RegionExplorer measureMapControl = new RegionExplorer();
	private SomVis somvis = new SomVis();
	private SomUmat somumat = new SomUmat();
	/**
	 * The map bean currently registered with the coordinator; setMVdata unregisters it and
	 * registers whatever measureMapControl.getMap returns at that moment, so the coordinator
	 * follows the map being shown.
	 */
	private Map map;
	/**
	 * Coordinator that links somvis, pcp and the map as beans, registered in setConnections.
	 */
	private CoordinationManagerGUI cm = new CoordinationManagerGUI();

	private JPanel measureConfigurePanel = new JPanel(new GridLayout());
	private JPanel mvConfigurePanel = new JPanel(new GridLayout(1, 2));
	private JPanel SOMConfigurePanel = new JPanel(new GridLayout(1, 1));
	private HDClusterViewer_New pcp = new HDClusterViewer_New();
	private ClassificationUI uvclassification = new ClassificationUI();
	private DataPreprocessing selVariables = new DataPreprocessing();
	private JInternalFrame controlFrame;
	private JInternalFrame somFrame;
	private JInternalFrame mapFrame;
	private JInternalFrame pcpFrame;

	private JPanel controlPanel;
	private JDesktopPane desktop;

	private DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();
	/**
	 * Written by variableSelected and read by variableWeightsConfigured to choose between
	 * univariate classification and SOM training.
	 */
	private boolean univariate = false;
	/**
	 * Names of the chosen variables, in selection order; handed to the PCP when the univariate
	 * classification changes.
	 */
	private String[] selectedVarNames = null;

	private DataSetByInstances data;

	public static int AREA = 0;
	public static int POP = 1;

	// Results for the sub regions
	private ArrayList<Float> inDegreeReg[];
	/**
	 * Each region-level field is an array of lists: setMVdata reads element regCount-1 and takes
	 * item i as the value of region i, so for a partition with 5 regions it reads element 4, items
	 * 0 to 4.
	 */
	private ArrayList<Float> outDegreeReg[];
	private ArrayList<Float> degreeReg[];
	private ArrayList<Float> inFlowReg[];
	private ArrayList<Float> outFlowReg[];
	private ArrayList<Float> netFlowReg[];
	private ArrayList<Float> inMigReg[];
	private ArrayList<Float> outMigReg[];
	private ArrayList<Float> netMigReg[];
	private ArrayList<Float> entInReg[];
	private ArrayList<Float> entOutReg[];
	private ArrayList<Float> entReg[];
	private ArrayList<Float> wCCReg[];
	private ArrayList<Float> wANNDegReg[];
	private ArrayList<Float> chiSquareReg[];
	private ArrayList<Float> chiSquareInReg[];
	private ArrayList<Float> chiSquareOutReg[];
	private ArrayList<Float> withinRegionFlow[];
	private ArrayList<Float> inGiniRegion[];
	private ArrayList<Float> outGiniRegion[];
	private ArrayList<Float> inCVRegion[];
	private ArrayList<Float> outCVRegion[];
	private ArrayList<Float> entInIPFPReg[];
	private ArrayList<Float> entOutIPFPReg[];

	// Results at the spatial unit level
	float inDegree[];
	/**
	 * Unit-level arrays are indexed like the rows of flowTable, that is by the shape-CSV row
	 * number that shapeIDHash gives each ID.
	 */
	float outDegree[];
	float degree[];
	float inFlow[];
	float outFlow[];
	float netFlow[];
	float inMig[];
	float outMig[];
	float netMig[];

	// From Entropy measures class
	float entIn[]; 
	float entOut[]; 
	float ent[];
	
	// From WeightedClusteringCoefficient class
	float weighCC[];
	
	// From Wghted AvgNearest NeighborDeg
	float wanndeg[];

	float chiSquare[];
	float chiSquareInFlow[];
	float chiSquareOutFlow[];
	float withinUnitFlow[];
	
	// Gini index - inequality of the flows from/to other units. 0 indicates perfect equality
	float inGiniUnit[];
	float outGiniUnit[];
	
	// Coefficient of Variation - dispersion of the flows around their mean
	float inCVUnit[];
	float outCVUnit[];
	
	// Result for In Migration Rate with varying adaptive bandwidth
	float inMigSmoothed100K[];
	/**
	 * Each smoothed array is computed in loadData from a neighborhood built with the bandwidth in
	 * its name; the 250K fields, for example, come from determineNeighborhood called with
	 * 250000.0.
	 */
	float inMigSmoothed250K[];
	float inMigSmoothed500K[];
	float inMigSmoothed1M[];
	float inMigSmoothed3M[];
	float inMigSmoothed5M[];
	float inMigSmoothed9M[];
	
	float outMigSmoothed100K[];
	float outMigSmoothed250K[];
	float outMigSmoothed500K[];
	float outMigSmoothed1M[];
	float outMigSmoothed3M[];
	float outMigSmoothed5M[];
	float outMigSmoothed9M[];
	
	float netMigSmoothed100K[];
	float netMigSmoothed250K[];
	float netMigSmoothed500K[];
	float netMigSmoothed1M[];
	float netMigSmoothed3M[];
	float netMigSmoothed5M[];
	float netMigSmoothed9M[];
	
	/**
	 * Fields without a suffix come from the uniform-kernel methods; the TR, EPA and IDW fields
	 * come from the weighted-kernel methods called with code 1, 2 and 3 respectively.
	 */
	float netMigSmoothed100KTR[];
	float netMigSmoothed250KTR[];
	float netMigSmoothed500KTR[];
	float netMigSmoothed1MTR[];
	float netMigSmoothed3MTR[];
	float netMigSmoothed5MTR[];
	float netMigSmoothed9MTR[];
	
	float netMigSmoothed100KEPA[];
	float netMigSmoothed250KEPA[];
	float netMigSmoothed500KEPA[];
	float netMigSmoothed1MEPA[];
	float netMigSmoothed3MEPA[];
	float netMigSmoothed5MEPA[];
	float netMigSmoothed9MEPA[];
	
	float inMigSmoothed100KTR[];
	float inMigSmoothed250KTR[];
	float inMigSmoothed500KTR[];
	float inMigSmoothed1MTR[];
	float inMigSmoothed3MTR[];
	float inMigSmoothed5MTR[];
	float inMigSmoothed9MTR[];
	
	float inMigSmoothed100KEPA[];
	float inMigSmoothed250KEPA[];
	float inMigSmoothed500KEPA[];
	float inMigSmoothed1MEPA[];
	float inMigSmoothed3MEPA[];
	float inMigSmoothed5MEPA[];
	float inMigSmoothed9MEPA[];
	
	float outMigSmoothed100KTR[];
	float outMigSmoothed250KTR[];
	float outMigSmoothed500KTR[];
	float outMigSmoothed1MTR[];
	float outMigSmoothed3MTR[];
	float outMigSmoothed5MTR[];
	float outMigSmoothed9MTR[];

	float outMigSmoothed100KEPA[];
	float outMigSmoothed250KEPA[];
	float outMigSmoothed500KEPA[];
	float outMigSmoothed1MEPA[];
	float outMigSmoothed3MEPA[];
	float outMigSmoothed5MEPA[];
	float outMigSmoothed9MEPA[];
	
	float netMigSmoothed100KIDW[];
	float netMigSmoothed250KIDW[];
	float netMigSmoothed500KIDW[];
	float netMigSmoothed1MIDW[];
	float netMigSmoothed3MIDW[];
	float netMigSmoothed5MIDW[];
	float netMigSmoothed9MIDW[];
	
	float inMigSmoothed100KIDW[];
	float inMigSmoothed250KIDW[];
	float inMigSmoothed500KIDW[];
	float inMigSmoothed1MIDW[];
	float inMigSmoothed3MIDW[];
	float inMigSmoothed5MIDW[];
	float inMigSmoothed9MIDW[];
	
	float outMigSmoothed100KIDW[];
	float outMigSmoothed250KIDW[];
	float outMigSmoothed500KIDW[];
	float outMigSmoothed1MIDW[];
	float outMigSmoothed3MIDW[];
	float outMigSmoothed5MIDW[];
	float outMigSmoothed9MIDW[];
	
	// Entropy for only IPFP transformed flows. 
	float entInIPFP[];
	/**
	 * Filled by no call in loadData, and not among the measures that setMVdata loads.
	 */
	float entOutIPFP[];
	
	/**
	 * Chi-square smoothing is computed only with weighted-kernel code 3 and only for the four
	 * bandwidths up to 1M, so these arrays have no 3M, 5M or 9M counterparts.
	 */
	float chiSquareInflowSmoothed100KIDW[];
	float chiSquareInflowSmoothed250KIDW[];
	float chiSquareInflowSmoothed500KIDW[];
	float chiSquareInflowSmoothed1MIDW[];
	float chiSquareOutflowSmoothed100KIDW[];
	float chiSquareOutflowSmoothed250KIDW[];
	float chiSquareOutflowSmoothed500KIDW[];
	float chiSquareOutflowSmoothed1MIDW[];
	
	/**
	 * Polygons for the map: simplified polygons for a polygon shapefile, or polygons built from
	 * points for a point shapefile.
	 */
	private Shape[] shps = null;
	/**
	 * regResults[i][j] is the integer region label of unit i in partition j, read from column j+1
	 * of the region file; a cell that fails to parse stays 0.
	 */
	private int[][] regResults = null;
	/**
	 * Count of distinct labels per partition; labels 3, 3, 7 and 1 in one column give 3.
	 */
	private int[] regNum;
	/**
	 * Square matrix of size shape count; [o][d] holds the volume from the unit at row o to the
	 * unit at row d, and pairs missing from the flow file stay 0.
	 */
	private float[][] flowTable = null;	
	/**
	 * Same layout as flowTable, filled from the optional IPFP list; it stays null when that file
	 * is absent.
	 */
	private float[][] flowIPFP = null;	
	/**
	 * population[i] and area[i] come from columns 2 and 3 of shape-CSV row i, so they share
	 * indices with flowTable only when the CSV rows follow the shape order.
	 */
	private float[] population = null;
	private float[] area = null;

	/**
	 * Partition count plus one; setMVdata treats a region count equal to this value as a request
	 * for unit-level data rather than a partition.
	 */
	private int unitLevel;

	/**
	 * Base folder for the file chooser; folderName below is the root for the fixed paths of the
	 * default data, the IPFP list and the unit results file.
	 */
	private String cvsdatafolder = findDataFolder.find();
	private String folderName = cvsdatafolder + "migrationdata/";

	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Modal, so setVisible(true) on it blocks the caller until loadFile hides it after a
	 * successful load.
	 */
	private JDialog fileDialog = new JDialog(this, "Node Measures", true);
	private JPanel filePanel = new JPanel();
	private JPanel fileControlPanel = new JPanel();
	private JLabel shapeLabel = new JLabel("Shape file:");
	private JLabel flowLabel = new JLabel("Flows file:");
	private JLabel regionLabel = new JLabel("Region file:");
	private JTextField shapeText = new JTextField();
	private JTextField flowText = new JTextField();
	private JTextField regionText = new JTextField();
	private JButton shapeButton = new JButton("Open");
	private JButton flowButton = new JButton("Open");
	private JButton regionButton = new JButton("Open");
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	/**
	 * Paths set by the Open handlers or loadDataAutomatically and read by loadFile; the text
	 * fields only display them, so text typed into a field by hand is not what gets loaded.
	 */
	private String shapefilename = null;
	private String flowfilename = null;
	private String regfilename = null;

	// shape file
	private File fileFlow= null;
	private File fileShp = null;
	private File fileShpCSV = null;
	private File fileReg = null;

	// data
	private ShapeFile shpF;
	private ReadCSVFile shpCSV;

	/**
	 * Each measure code is both its position in varnames and the key that getUnitMeasure and
	 * getRegionMeasure switch on; setMVdata loops v from 0 to varnames.length-1, so the codes must
	 * stay contiguous from 0 and in step with the names.
	 */
	private static final int INMIG = 0;
	private static final int OUTMIG = 1;
	private static final int NETMIG = 2;
	private static final int ENTIN = 3;
	private static final int ENTOUT = 4;
	private static final int ENT = 5;
	private static final int CHISQIN = 6;
	private static final int CHISQOUT = 7;
	private static final int CHISQ = 8;
	private static final int WANND = 9;
	private static final int WCC = 10;
	private static final int WITHIN = 11;
	private static final int INGINI = 12;
	private static final int OUTGINI = 13;
	private static final int INCV = 14;
	private static final int OUTCV = 15;
	private static final int INFLW = 16;
	private static final int OUTFLW = 17;
	private static final int NETFLW = 18;
	private static final int INDGR = 19;
	private static final int OUTDGR = 20;
	private static final int DGR = 21;
	private static final int INMIGSMOOTHED100K = 22;
	private static final int INMIGSMOOTHED250K = 23;
	private static final int INMIGSMOOTHED500K = 24;
	private static final int INMIGSMOOTHED1M = 25;
	private static final int INMIGSMOOTHED3M = 26;
	private static final int INMIGSMOOTHED5M = 27;
	private static final int INMIGSMOOTHED9M = 28;
	private static final int OUTMIGSMOOTHED100K = 29;
	private static final int OUTMIGSMOOTHED250K = 30;
	private static final int OUTMIGSMOOTHED500K = 31;
	private static final int OUTMIGSMOOTHED1M = 32;
	private static final int OUTMIGSMOOTHED3M = 33;
	private static final int OUTMIGSMOOTHED5M = 34;
	private static final int OUTMIGSMOOTHED9M = 35;
	private static final int NETMIGSMOOTHED100K = 36;
	private static final int NETMIGSMOOTHED250K = 37;
	private static final int NETMIGSMOOTHED500K = 38;
	private static final int NETMIGSMOOTHED1M = 39;
	private static final int NETMIGSMOOTHED3M = 40;
	private static final int NETMIGSMOOTHED5M = 41;
	private static final int NETMIGSMOOTHED9M = 42;
	
	private static final int NETMIGSMOOTHED100KTR = 43;
	private static final int NETMIGSMOOTHED250KTR = 44;
	private static final int NETMIGSMOOTHED500KTR = 45;
	private static final int NETMIGSMOOTHED1MTR = 46;
	private static final int NETMIGSMOOTHED3MTR = 47;
	private static final int NETMIGSMOOTHED5MTR = 48;
	private static final int NETMIGSMOOTHED9MTR = 49;
	
	private static final int NETMIGSMOOTHED100KEPA = 50;
	private static final int NETMIGSMOOTHED250KEPA = 51;
	private static final int NETMIGSMOOTHED500KEPA = 52;
	private static final int NETMIGSMOOTHED1MEPA = 53;
	private static final int NETMIGSMOOTHED3MEPA = 54;
	private static final int NETMIGSMOOTHED5MEPA = 55;
	private static final int NETMIGSMOOTHED9MEPA = 56;
	
	private static final int INMIGSMOOTHED100KTR = 57;
	private static final int INMIGSMOOTHED250KTR = 58;
	private static final int INMIGSMOOTHED500KTR = 59;
	private static final int INMIGSMOOTHED1MTR = 60;
	private static final int INMIGSMOOTHED3MTR = 61;
	private static final int INMIGSMOOTHED5MTR = 62;
	private static final int INMIGSMOOTHED9MTR = 63;
	
	private static final int INMIGSMOOTHED100KEPA = 64;
	private static final int INMIGSMOOTHED250KEPA = 65;
	private static final int INMIGSMOOTHED500KEPA = 66;
	private static final int INMIGSMOOTHED1MEPA = 67;
	private static final int INMIGSMOOTHED3MEPA = 68;
	private static final int INMIGSMOOTHED5MEPA = 69;
	private static final int INMIGSMOOTHED9MEPA = 70;
	
	private static final int OUTMIGSMOOTHED100KTR = 71;
	private static final int OUTMIGSMOOTHED250KTR = 72;
	private static final int OUTMIGSMOOTHED500KTR = 73;
	private static final int OUTMIGSMOOTHED1MTR = 74;
	private static final int OUTMIGSMOOTHED3MTR = 75;
	private static final int OUTMIGSMOOTHED5MTR = 76;
	private static final int OUTMIGSMOOTHED9MTR = 77;

	private static final int OUTMIGSMOOTHED100KEPA = 78;
	private static final int OUTMIGSMOOTHED250KEPA = 79;
	private static final int OUTMIGSMOOTHED500KEPA = 80;
	private static final int OUTMIGSMOOTHED1MEPA = 81;
	private static final int OUTMIGSMOOTHED3MEPA = 82;
	private static final int OUTMIGSMOOTHED5MEPA = 83;
	private static final int OUTMIGSMOOTHED9MEPA = 84;
	
	private static final int NETMIGSMOOTHED100KIDW = 85;
	private static final int NETMIGSMOOTHED250KIDW = 86;
	private static final int NETMIGSMOOTHED500KIDW = 87;
	private static final int NETMIGSMOOTHED1MIDW = 88;
	private static final int NETMIGSMOOTHED3MIDW = 89;
	private static final int NETMIGSMOOTHED5MIDW = 90;
	private static final int NETMIGSMOOTHED9MIDW = 91;
	
	private static final int INMIGSMOOTHED100KIDW = 92;
	private static final int INMIGSMOOTHED250KIDW = 93;
	private static final int INMIGSMOOTHED500KIDW = 94;
	private static final int INMIGSMOOTHED1MIDW = 95;
	private static final int INMIGSMOOTHED3MIDW = 96;
	private static final int INMIGSMOOTHED5MIDW = 97;
	private static final int INMIGSMOOTHED9MIDW = 98;
	
	private static final int OUTMIGSMOOTHED100KIDW = 99;
	private static final int OUTMIGSMOOTHED250KIDW = 100;
	private static final int OUTMIGSMOOTHED500KIDW = 101;
	private static final int OUTMIGSMOOTHED1MIDW = 102;
	private static final int OUTMIGSMOOTHED3MIDW = 103;
	private static final int OUTMIGSMOOTHED5MIDW = 104;
	private static final int OUTMIGSMOOTHED9MIDW = 105;
	
	private static final int CHISQINSM100KIDW = 106;
	private static final int CHISQINSM250KIDW = 107;
	private static final int CHISQINSM500KIDW = 108;
	private static final int CHISQINSM1MIDW = 109;
	private static final int CHISQOUTSM100KIDW = 110;
	private static final int CHISQOUTSM250KIDW = 111;
	private static final int CHISQOUTSM500KIDW = 112;
	private static final int CHISQOUTSM1MIDW = 113;
	

	/**
	 * There are 114 names, one per code 0 to 113 in the same order; code 25 (INMIGSMOOTHED1M), for
	 * example, is labelled "InMigSm 1M". Adding a measure needs a new name here, a code and a case
	 * in both getter switches.
	 */
	String[] varnames = {"In Migration Rate",
			 			"Out Migration Rate",
			 			"Net Migration Rate",
			 			"Inflow Entropy",
			 			"Outflow Entropy",
			 			"Entropy",
			 			"ChiSquare Inflow",
			 			"ChiSquare Outflow",
			 			"ChiSquare",
			 			"Wghtd Avg NN Deg",
			 			"Weighted Clustering Coef",
			 			"Within Flow", 
			 			"InGINI",
			 			"OutGINI",
			 			"INCV",
			 			"OUTCV",
			 			"InFlow",
			 			"OutFlow",
			 			"NetFlow",
			 			"InDegree", 
			 			"OutDegree", 
			 			"Degree", 
			 			"InMigSm 100K",
			 			"InMigSm 250K",
			 			"InMigSm 500K",
			 			"InMigSm 1M",
			 			"InMigSm 3M",
			 			"InMigSm 5M",
			 			"InMigSm 9M",
			 			"OutMigSm 100K",
			 			"OutMigSm 250K",
			 			"OutMigSm 500K",
			 			"OutMigSm 1M",
			 			"OutMigSm 3M",
			 			"OutMigSm 5M",
			 			"OutMigSm 9M",
			 			"NetMigSm 100K",
			 			"NetMigSm 250K",
			 			"NetMigSm 500K",
			 			"NetMigSm 1M",
			 			"NetMigSm 3M",
			 			"NetMigSm 5M",
			 			"NetMigSm 9M",
			 			"NetMigSm 100K TR",
			 			"NetMigSm 250K TR",
			 			"NetMigSm 500K TR",
			 			"NetMigSm 1M TR",
			 			"NetMigSm 3M TR",
			 			"NetMigSm 5M TR",
			 			"NetMigSm 9M TR",
			 			"NetMigSm 100K EPA",
			 			"NetMigSm 250K EPA",
			 			"NetMigSm 500K EPA",
			 			"NetMigSm 1M EPA",
			 			"NetMigSm 3M EPA",
			 			"NetMigSm 5M EPA",
			 			"NetMigSm 9M EPA",
			 			"InMigSm 100K TR",
			 			"InMigSm 250K TR",
			 			"InMigSm 500K TR",
			 			"InMigSm 1M TR",
			 			"InMigSm 3M TR",
			 			"InMigSm 5M TR",
			 			"InMigSm 9M TR",
			 			"InMigSm 100K EPA",
			 			"InMigSm 250K EPA",
			 			"InMigSm 500K EPA",
			 			"InMigSm 1M EPA",
			 			"InMigSm 3M EPA",
			 			"InMigSm 5M EPA",
			 			"InMigSm 9M EPA",
			 			"OutMigSm 100K TR",
			 			"OutMigSm 250K TR",
			 			"OutMigSm 500K TR",
			 			"OutMigSm 1M TR",
			 			"OutMigSm 3M TR",
			 			"OutMigSm 5M TR",
			 			"OutMigSm 9M TR",
			 			"OutMigSm 100K EPA",
			 			"OutMigSm 250K EPA",
			 			"OutMigSm 500K EPA",
			 			"OutMigSm 1M EPA",
			 			"OutMigSm 3M EPA",
			 			"OutMigSm 5M EPA",
			 			"OutMigSm 9M EPA",
			 			"NetMigSm 100K IDW",
			 			"NetMigSm 250K IDW",
			 			"NetMigSm 500K IDW",
			 			"NetMigSm 1M IDW",
			 			"NetMigSm 3M IDW",
			 			"NetMigSm 5M IDW",
			 			"NetMigSm 9M IDW",
			 			"InMigSm 100K IDW",
			 			"InMigSm 250K IDW",
			 			"InMigSm 500K IDW",
			 			"InMigSm 1M IDW",
			 			"InMigSm 3M IDW",
			 			"InMigSm 5M IDW",
			 			"InMigSm 9M IDW",
			 			"OutMigSm 100K IDW",
			 			"OutMigSm 250K IDW",
			 			"OutMigSm 500K IDW",
			 			"OutMigSm 1M IDW",
			 			"OutMigSm 3M IDW",
			 			"OutMigSm 5M IDW",
			 			"OutMigSm 9M IDW",
			 			"ChiSqInflowSm 100K IDW",
			 			"ChiSqInflowSm 250K IDW",
			 			"ChiSqInflowSm 500K IDW",
			 			"ChiSqInflowSm 1M IDW",
			 			"ChiSqOutflowSm 100K IDW",
			 			"ChiSqOutflowSm 250K IDW",
			 			"ChiSqOutflowSm 500K IDW",
			 			"ChiSqOutflowSm 1M IDW"};

	/**
	 * Maps each shape ID string to its shape-CSV row; static and public, and replaced wholesale on
	 * each call of loadData.
	 */
	public static Hashtable<String, Integer> shapeIDHash = new Hashtable<String, Integer>();
	/**
	 * Column of the shape CSV that holds the IDs used to match flow origins and destinations.
	 */
	private int idCol=0;
	
	/**
	 * Order matters here: the dialog must finish loading before setData and initGUI, because both
	 * read arrays that loadData fills.
	 */
	public TestNodeMeasuresMapping() {
		if (cvsdatafolder != null) {
			fileChooser.setCurrentDirectory(new File(cvsdatafolder));
		}

		// Blocks on the modal dialog; the dialog only closes after a successful load, and
		// otherwise the program exits.
		loadDataDialog();

		// Hands the loaded geometry, attributes and partitions to the map control before initGUI
		// asks it for its panes.
		measureMapControl.setData(shps, area, population, regResults, regNum);

		// initialize the GUI
		initGUI();
		setConnections();

		// show the GUI
		getMeasureConfigurePanel().setVisible(true);
		getMapFrame().setVisible(true);
		getControlFrame().pack();
		getControlFrame().validate();
		getControlFrame().setVisible(true);
		// Partition count plus one equals unitLevel, so the first data set shown is at the
		// spatial-unit level.
		this.setMVdata(regResults[0].length + 1);

	}

	/**
	 * initialize the GUI
	 */
	private void initGUI() {
		this.setTitle("Node Measure Mapping");
		// Internal frames live on a desktop pane inside a scroll pane, so frames placed beyond the
		// window can still be reached.
		desktop = new JDesktopPane();
		desktop.setBackground(new Color(204, 204, 204));
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(new JScrollPane(desktop));
		setContentPane(p);

		// initialize the controlFrame
		controlPanel = new JPanel(new FlowLayout());

		// initialize the measureConfigurePanel
		setMeasureConfigurePanel(measureMapControl.getControlPane());
		getMeasureConfigurePanel().setPreferredSize(new Dimension(300, 280));
		Border b = BorderFactory
				.createTitledBorder("Measure Map Configuration");
		getMeasureConfigurePanel().setBorder(b);
		// The control panel stacks the measure map settings above the variable selector in a
		// FlowLayout.
		controlPanel.add(getMeasureConfigurePanel());

		getMvConfigurePanel().add(selVariables);
		getMvConfigurePanel().setPreferredSize(new Dimension(300, 240));
		b = BorderFactory.createTitledBorder("Node Measures");
		getMvConfigurePanel().setBorder(b);

		controlPanel.add(getMvConfigurePanel());

		// attach this container to the controlFrame
		setControlFrame(new JInternalFrame("Control", true, false, true, true));
		// The four frames are placed by fixed bounds: control on the left, the map to its right,
		// the PCP under the map and the SOM in the lower left. Each starts hidden; the constructor
		// shows control and map, and SOM and PCP appear only when their listeners fire.
		getControlFrame().setPreferredSize(new Dimension(300, 600));
		getControlFrame().setContentPane(controlPanel);
		getControlFrame().setBounds(5, 5, 305, 585);
		getControlFrame().setVisible(false);
		desktop.add(getControlFrame());

		// initialize the SOM frame
		somvis.setPreferredSize(new Dimension(280, 280));
		somFrame = new JInternalFrame("SOM", true, false, true, true);
		JScrollPane scrollPane = new JScrollPane(somvis);
		somFrame.setContentPane(scrollPane);
		somFrame.setBounds(15, 550, 360, 320);
		somFrame.setVisible(false);
		desktop.add(somFrame);

		// initialize the mapFrame
		setMapFrame(new JInternalFrame("MeasureMap", true, false, true, true));
		// Wraps the map shown at start-up; setMVdata replaces this content pane each time the data
		// set is rebuilt.
		scrollPane = new JScrollPane(measureMapControl.getMeasureMap());
		getMapFrame().setContentPane(scrollPane);
		getMapFrame().setBounds(305, 5, 865, 565);
		getMapFrame().setVisible(false);
		desktop.add(getMapFrame());

		// initialize the PCP frame
		setPcpFrame(new JInternalFrame("PCP", true, false, true, true));
		scrollPane = new JScrollPane(pcp);
		// Preferred size keeps the scroll pane close to the frame's width and height so the plot
		// fills the PCP frame.
		scrollPane.setPreferredSize(new Dimension(860, 300));
		getPcpFrame().setContentPane(scrollPane);
		getPcpFrame().setBounds(305, 565, 865, 305);
		getPcpFrame().setVisible(false);
		desktop.add(getPcpFrame());

	}

	/**
	 * setting the connections between the GUI components
	 */
	private void setConnections() {

		/* dataPreprocessingGUI */
		selVariables.addSubspaceChooserListener(new SubspaceChooserListener() {
			// Constructing a subspace needs no action; only a completed selection does.
			public void subspaceConstructed(SubspaceChooserEvent e) {

			}

			// Selecting variables builds the weighting panel, whose change event then triggers
			// variableWeightsConfigured.
			public void subspaceSelected(SubspaceChooserEvent e) {
				variableSelected();
			}
		});

		getInstancesToEntries().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				variableWeightsConfigured();
			}
		});

		// Fires when the univariate classification finishes; the PCP gets the class cells and the
		// names saved by variableSelected.
		uvclassification.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(selectedVarNames);
				pcp.setCells(uvclassification.getClassCells());
				getPcpFrame().setVisible(true);

			}
		});

		// Fires when SOM training reports a change; the SOM frame is shown and the view gets the
		// trained result.
		getSomumat().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				getSomFrame().setVisible(true);
				somvis.setSomUmat(getSomumat().getThis());
			}
		});

		// Fires when the SOM view changes; the PCP then shows the dense SOM cells under the view's
		// attribute names.
		somvis.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				getPcpFrame().setVisible(true);
			}
		});

		// A new partition chosen on the map control rebuilds the whole data set for that region
		// count.
		measureMapControl.addMatrixListener(new MatrixListener() {
			public void matrixDataChanged(MatrixEvent e) {
				int regionCount = measureMapControl
						.getCurRegionCount();
				setMVdata(regionCount);
			}
		});

		// Closing the main window ends the JVM, which also ends any SOM training still running.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.out.println("Program terminated. ");
				System.exit(0);
			}
		});

		// The map registered here is the one setMVdata later swaps out, keeping exactly one map
		// bean with the coordinator.
		cm.addBean(somvis);
		cm.addBean(pcp);
		map = measureMapControl.getMap();
		cm.addBean(map);
	}

	/**
	 * Sets the three paths to fixed names under folderName and runs the same checks and loading as
	 * the dialog's load button.
	 */
	private void loadDataAutomatically() {
		shapefilename = folderName + "\\continental_cnty_simplified.shp";
		flowfilename = folderName + "\\continental_cnty_Migrationflows.csv";
		regfilename = folderName
				+ "\\alk_3pnt5M_Modularity_FT_Rook_popex1995.rgn";
		loadFile();
	}

	/**
	 * Builds a three-row form (label, path field, Open button) for the shape, flow and region
	 * files, plus a load button and an Exit button. It then shows the dialog, which blocks the
	 * constructor.
	 */
	private void loadDataDialog() {
		filePanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		// One GridBagConstraints object is reused for every cell, so each add must reset every
		// field that differs from the last one.
		c.insets = new Insets(10, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		filePanel.add(shapeLabel, c);
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0.8;
		c.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(shapeText, c);
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0.1;
		c.fill = GridBagConstraints.NONE;
		// Picking a shapefile only records the path; nothing is read until the load button is
		// pressed.
		shapeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadShapefile();
			}
		});
		filePanel.add(shapeButton, c);

		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(10, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		filePanel.add(flowLabel, c);
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0.8;
		c.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(flowText, c);
		flowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadFlowfile();
			}
		});
		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 0.1;
		c.fill = GridBagConstraints.NONE;
		filePanel.add(flowButton, c);

		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		filePanel.add(regionLabel, c);
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 0.8;
		c.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(regionText, c);
		regionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadRegfile();
			}
		});
		c.gridx = 2;
		c.gridy = 2;
		c.weightx = 0.1;
		c.fill = GridBagConstraints.NONE;
		filePanel.add(regionButton, c);

		// The button row gets its own GridBag panel so its padding and anchors do not affect the
		// file rows.
		fileControlPanel.setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		// ipadx and anchor set here carry over to later adds; the Exit button sets both again.
		c.ipadx = 55;
		c.weightx = 0.9;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(10, 0, 10, 0);
		c.fill = GridBagConstraints.NONE;
		okButton.setText("Load Selected Files");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Loads and, on success, hides the dialog; on failure the dialog stays open for
				// another choice.
				loadFile();
			}
		});
		fileControlPanel.add(okButton, c);

		c.gridx = 1;
		c.gridy = 0;
		c.ipadx = 30;
		c.weightx = 0.1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		// Exit ends the JVM at once, since the constructor cannot go on without data.
		cancelButton.setText("Exit");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Program terminated. ");
				System.exit(0);
			}
		});
		fileControlPanel.add(cancelButton, c);

		fileDialog.setLayout(new BorderLayout());
		fileDialog.add(filePanel, BorderLayout.CENTER);
		fileDialog.add(fileControlPanel, BorderLayout.SOUTH);
		fileDialog.setBounds(300, 300, 800, 300);
		// Closing the dialog also ends the program, for the same reason as Exit.
		fileDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.out.println("Program terminated. ");
				System.exit(0);
			}
		});
		// Blocks here until loadFile hides the dialog, because the dialog is modal.
		fileDialog.setVisible(true);
	}

	protected void loadShapefile() {
		// Accepts a .shp only when an attribute CSV with the same base name sits beside it, since
		// loadData reads population and area from that CSV.
		MyFileFilter filter = new MyFileFilter(new String[] { "shp" });
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open Shape File (.shp)");
		int fopen = fileChooser.showOpenDialog(this);

		if (fopen == JFileChooser.APPROVE_OPTION) {
			this.fileShp = fileChooser.getSelectedFile();
			// Swaps the last three characters of the path, so ".../counties.shp" becomes
			// ".../counties.csv".
			String fileShpCSVName = fileShp.getAbsolutePath().substring(0,
					fileShp.getAbsolutePath().length() - 3)
					+ "csv";
			this.fileShpCSV = new File(fileShpCSVName);
			// A rejected choice clears the field and leaves shapefilename at its previous value.
			if (!fileShpCSV.isFile()) {
				JOptionPane
						.showMessageDialog(
								null,
								"Shape file does not have a csv file! \nMake sure the shape file and its csv file exist and are in the same directory.");
				shapeText.setText("");
				return;
			}
			// Recorded only after the CSV check passes, so loadFile sees a shapefile that had its
			// CSV when chosen.
			shapefilename = fileChooser.getSelectedFile().getAbsolutePath();
			shapeText.setText(shapefilename);
		}

	}

	protected void loadRegfile() {
		// Region files may be .rgn or .csv; loadData reads both the same way, as CSV with a
		// header.
		MyFileFilter filter = new MyFileFilter(new String[] { "rgn", "csv" });
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open Region File (.rgn or .csv)");
		int fopen = fileChooser.showOpenDialog(this);

		if (fopen == JFileChooser.APPROVE_OPTION) {
			this.fileReg = fileChooser.getSelectedFile();
			regfilename = fileChooser.getSelectedFile().getAbsolutePath();
			regionText.setText(regfilename);
		}
	}

	protected void loadFlowfile() {
		// Flow files may be .flw or .csv; loadData needs at least three columns: origin,
		// destination and volume.
		MyFileFilter filter = new MyFileFilter(new String[] { "flw", "csv" });
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open Flow File (.flw or .csv)");
		int fopen = fileChooser.showOpenDialog(this);

		if (fopen == JFileChooser.APPROVE_OPTION) {
			this.fileFlow = fileChooser.getSelectedFile();
			flowfilename = fileChooser.getSelectedFile().getAbsolutePath();
			flowText.setText(flowfilename);
		}
	}

	private void loadFile() {
		// Checks the four files in a fixed order and stops at the first one missing with a
		// message; a missing shapefile shows only its path.
		fileShp = new File(shapefilename);
		if (!fileShp.isFile()) {
			JOptionPane.showMessageDialog(null, shapefilename);
			return;
		}

		// Load Shp attributes
		String fileShpCSVName = shapefilename.substring(0,
				shapefilename.length() - 3)
				+ "csv";
		// Checked again here because loadDataAutomatically bypasses the Open handler's CSV check.
		fileShpCSV = new File(fileShpCSVName);
		if (!fileShpCSV.isFile()) {
			JOptionPane.showMessageDialog(null,
					"Shape file does not have a csv file!");
			return;
		}

		// Load flow data
		fileFlow = new File(flowfilename);
		// The flow, region and IPFP files are only checked for existence here; their contents are
		// checked inside loadData.
		if (!fileFlow.isFile()) {
			JOptionPane.showMessageDialog(null,
					"Please choose a flows file!");
			return;
		}

		// Load region data
		fileReg = new File(regfilename);
		if (!fileReg.isFile()) {
			JOptionPane.showMessageDialog(null, "Please choose a region file!");
			return;
		}

		System.out.println("loading data ....");
		boolean success = false;

		// Runs the whole parse and all measure computation on the calling thread, which for the
		// dialog's button is the Swing event thread.
		success = loadData(fileFlow, fileShp, fileReg);
		
		if (!success) return;
		// Hiding the modal dialog releases the constructor, which is waiting in loadDataDialog.
		fileDialog.setVisible(false);

	}

	private boolean loadData(File fileFlow, File fileShp, File fileReg) {
		// Counts the shapes; the same count sizes flowTable, flowIPFP and the row range used for
		// unit-level data.
		int shpCount = 0;
		// load shapefile data
		SystemOutput.println("SHAPES: " + fileShp.getName());
		ShapeFile shpF = null;
		try {
			// The header shape type picks how geometry is built: 5 is polygon and 1 is point, as
			// the next comment states, and any other type aborts the load.
			shpF = new ShapeFile(fileShp.getAbsolutePath());
			int type = shpF.getFileHeader().getShapeType();

			// 5 = polygon, 1 = point
			if (type == 5) {
				// shps feeds only the map; flow and measure indices come from the CSV rows through
				// shapeIDHash.
				shps = ShapeSimplifier.simplify(shpF);
				shpCount = shps.length;
			} else if (type == 1) {
				shps = MapUtil.createPolygonsFromPoints(shpF);
				shpCount = shps.length;
			} else {
				JOptionPane
						.showMessageDialog(null,
								"Shape file is not polygon or Point type!");
				SystemOutput
						.error("shape file is not polygon or Point type. ");
				return false;
			}
			SystemOutput.println("   " + shps.length
					+ " shapes (spatial objects).");
		} catch (Exception ee) {
			// A failure while reading the shapefile is printed and loading continues with whatever
			// shps holds.
			ee.printStackTrace();
		}

		// Load Shp attributes
		String fileShpCSVName = fileShp.getAbsolutePath().substring(0,
				fileShp.getAbsolutePath().length() - 3)
				+ "csv";
		fileShpCSV = new File(fileShpCSVName);
		SystemOutput.println("Shape attributes(Population): "
				+ fileShpCSV.getName());
		// Header row skipped; values[i] is data row i, with the ID in column idCol, population in
		// column 2 and area in column 3.
		ReadCSVFile shpCSV = new ReadCSVFile(this.fileShpCSV, true);
		int rCnt = shpCSV.rowCount;
		population = new float[rCnt];
		area = new float[rCnt];
		for (int i = 0; i < rCnt; i++) {
			// Population goes through Integer.parseInt, so a decimal value such as "1200.5" throws
			// NumberFormatException here, while area accepts decimals.
			population[i] = Integer.parseInt(shpCSV.values[i][2]);
			area[i] = Float.parseFloat(shpCSV.values[i][3]);
		}

		String[][] v= shpCSV.values;
		// Sized from the shape count, then replaced by the table that makeStringHash builds.
		shapeIDHash = new Hashtable<String, Integer>(shpCount, (float) 0.75);
		int[] columns = {idCol};
		// With one ID column and a null result on any duplicate, each ID maps to its own row
		// number; IDs "06001" and "06003" in rows 0 and 1 map to 0 and 1.
		shapeIDHash = this.makeStringHash(v,shpCSV.rowCount, columns, "SHAPE FILE",true);
		if (shapeIDHash == null) {
			
			return false;
		}

		// load flow data
		SystemOutput.println("FLOWS: " + fileFlow.getName());
		// Header row skipped; readNumeric is called before values and colCount are read.
		ReadCSVFile flowCSV = new ReadCSVFile(fileFlow, true);
		flowCSV.readNumeric();

		int cCnt = flowCSV.colCount;
		// Fewer than three columns aborts the load, and the dialog stays open.
		if (cCnt < 3) {
			SystemOutput
					.error("The flow file does not contain the minimum (3) fields: the origin Id, the destination Id and the flow volulme. The program is terminated. ");
			return false;
		}

		// Every cell starts at 0, so units with no listed flow between them keep 0 volume.
		flowTable = new float[shpCount][shpCount];
		for (int i = 0; i < shpCount; i++) {
			Arrays.fill(flowTable[i], 0);
		}
		
		rCnt = flowCSV.rowCount;
		int flowCount =0;
		int commonIds =0;
		String[][] flowValues = flowCSV.values;

		String temp = fileFlow.getName();
		// getName holds no separator, so lastIndexOf gives -1 and the substring starts at 0;
		// dropping the last four characters turns "flows.csv" into "flows", used in the mismatch
		// messages.
		String ff = temp.substring(temp.lastIndexOf(File.separator) + 1, temp
				.length() - 4);
		int[] flowColumns = {0,1};
		columns = flowColumns;
		
		Hashtable<String, Integer>commonIDs = new Hashtable<String, Integer>() ;	
		// Only reports IDs found in one file and not the other; the returned counts are not used
		// and loading continues.
		checkMatch(shapeIDHash, flowValues, flowCSV.rowCount, columns, "SHAPE File", ff + " (Flow File)", true);
		
		// Rows whose origin or destination ID is unknown to the shape CSV are skipped; the rest
		// are placed by shape row.
		for ( int i = 0; i < rCnt; i++) {
			String o_Id = flowValues[i][0];
			String d_Id = flowValues[i][1];
			Integer iId_o = shapeIDHash.get(o_Id);
			Integer iId_d = shapeIDHash.get(d_Id);
			
			if (iId_o!=null && iId_d!=null ) {
				commonIDs.put(o_Id, commonIds++);
				commonIDs.put(d_Id, commonIds++);
				
				// Assignment, not addition, so a repeated origin–destination pair keeps the volume
				// of its last row.
				flowTable[ iId_o][iId_d] = Float.parseFloat(flowValues[i][2]);
				flowCount++;
			}
		}
		System.out.println(flowCount + "  flows were read from the flow file. ");
		
		
		/*----------
		 *  Reading the flow file transformed to list for IPFP. 
		 *----------*/
		String ipfp = folderName + "\\TransformedToList\\continental_cnty_Migrationflows_list_IPFP.csv";
		// Fixed path under folderName; the file is read only when it exists, as the next comment
		// says.
		File fileFlowIPFP= new File (ipfp);
		// The IPFP list is optional and is read only when it is present.
		if (fileFlowIPFP.isFile()) {
		// load flow data
		SystemOutput.println("Flow IPFP: " + fileFlowIPFP.getName());
		ReadCSVFile flowIPFPCSV = new ReadCSVFile(fileFlowIPFP, true);
		flowIPFPCSV.readNumeric();

		cCnt = flowIPFPCSV.colCount;
		if (cCnt < 3) {
			SystemOutput
					.error("The flow IPFP file does not contain the minimum (3) fields: the origin Id, the destination Id and the flow volulme. The program is terminated. ");
			return false;
		}
		
		// Same rules as flowTable: unknown IDs are skipped, missing pairs stay 0 and repeated
		// pairs keep the last volume.
		flowIPFP = new float[shpCount][shpCount];
		for (int i = 0; i < shpCount; i++) {
			Arrays.fill(flowIPFP[i], 0);
		}
		
		rCnt = flowIPFPCSV.rowCount;
		flowCount =0;
		commonIds =0;
		String[][] flowIPFPValues = flowIPFPCSV.values;

		temp = fileFlowIPFP.getName();
		ff = temp.substring(temp.lastIndexOf(File.separator) + 1, temp
				.length() - 4);
		
		int[] ipfpColumns = {0,1};
		columns = ipfpColumns;
		
		Hashtable<String, Integer>commonIDsIPFP = new Hashtable<String, Integer>() ;	
		checkMatch(shapeIDHash, flowIPFPValues, flowIPFPCSV.rowCount, columns, "SHAPE File", ff + " (Flow File)", true);
		
		// flowCount was reset above, so the printed count covers only the IPFP rows.
		for ( int i = 0; i < rCnt; i++) {
			String o_Id = flowIPFPValues[i][0];
			String d_Id = flowIPFPValues[i][1];
			Integer iId_o = shapeIDHash.get(o_Id);
			Integer iId_d = shapeIDHash.get(d_Id);
			
			if (iId_o!=null && iId_d!=null ) {
				commonIDsIPFP.put(o_Id, commonIds++);
				commonIDsIPFP.put(d_Id, commonIds++);
				
				flowIPFP[ iId_o][iId_d] = Float.parseFloat(flowIPFPValues[i][2]);
				flowCount++;
			}
		}
		System.out.println(flowCount + "  flows were read from the flow IPFP file. ");
		}
		
		/*----------
		 *  End of reading the flow IPFP file. 
		 *----------*/

		// load region file
		SystemOutput.println("REGIONS: " + fileReg.getName());
		// Header row skipped; column 0 is not read, and each later column is one partition of the
		// units.
		ReadCSVFile regCSV = new ReadCSVFile(fileReg, true);
		int locCnt = regCSV.rowCount;
		// A file with an ID column and three partition columns gives setCnt 3, so regNum has 3
		// entries and unitLevel is 4.
		int setCnt = regCSV.colCount - 1;
		regResults = new int[locCnt][setCnt];
		for (int i = 0; i < locCnt; i++) {
			for (int j = 0; j < setCnt; j++) {
				try {
					// Row i of the region file is assumed to be unit i; nothing matches it by ID
					// against the shape CSV.
					regResults[i][j] = Integer.parseInt(regCSV.values[i][j + 1]);
				} catch (Exception ee) {
					SystemOutput.println("row=" + i + ", col=" + (j + 1)
							+ ", value=" + regCSV.values[i][j + 1] + ","
							+ regCSV.values[i][j]);
					ee.printStackTrace();
				}
			}
		}
		
		// Counts distinct labels per column with a hashtable; the stored order values are not
		// used, only the size.
		regNum = new int[regResults[0].length];
		for (int j = 0; j < regResults[0].length; j++) {
			Hashtable regIDHash = new Hashtable(regResults.length, (float) 0.75);
			int order=0;
			for (int i=0; i<regResults.length;i++)
				if (! regIDHash.containsKey(regResults[i][j]))
					regIDHash.put(new Integer(regResults[i][j]), order++);
			regNum[j]=regIDHash.size();			
			}

		// One more than the largest valid region count index, so it can never clash with a real
		// partition's region count in setMVdata.
		unitLevel = regResults[0].length + 1;

		/**----------------------------------------------------------------------
		 * Compute the node measures at the spatial unit level
		 * -----------------------------------------------------------------------
		 */

		// Initialize classes
		NodeMeasureSI_BasicMeasures basicMeasures = new NodeMeasureSI_BasicMeasures();

		// The rate calculators get population at construction and the network afterward in the
		// loop below.
		NodeMeasureSI_InMigrationRate inMigRate = 
			new NodeMeasureSI_InMigrationRate(population);
		NodeMeasureSI_InMigRate_Smoothed inMigSmoothed = 
			new NodeMeasureSI_InMigRate_Smoothed(population);

		NodeMeasureSI_OutMigrationRate outMigRate = 
			new NodeMeasureSI_OutMigrationRate(population);
		NodeMeasureSI_OutMigRate_Smoothed outMigSmoothed = 
			new NodeMeasureSI_OutMigRate_Smoothed(population);
		
		NodeMeasureSI_NetMigrationRate netMigRate = 
			new NodeMeasureSI_NetMigrationRate(population);
		NodeMeasureSI_NetMigRate_Smoothed netMigSmoothed = 
			new NodeMeasureSI_NetMigRate_Smoothed(population);
		
		NodeMeasureSI_Entropy entropy				  = new NodeMeasureSI_Entropy();
		NodeMeasureSI_WeightedClusteringCoef wCC      = new NodeMeasureSI_WeightedClusteringCoef();
		NodeMeasureSI_WeightedAvgNearestNeighborDegree wANND = new NodeMeasureSI_WeightedAvgNearestNeighborDegree();
		NodeMeasureSI_ChiSquare chiSq = new NodeMeasureSI_ChiSquare(population);
		NodeMeasureSI_ChiSquare_Smoothed chiSqSM = new NodeMeasureSI_ChiSquare_Smoothed(population);
		NodeMeasureSI_GiniIndex gini = new NodeMeasureSI_GiniIndex();
		NodeMeasureSI_CoefficientVariation cv = new NodeMeasureSI_CoefficientVariation();
		
		// Every measure object is listed here so that each one gets the flow matrix and the
		// partitions in one place.
		NodeMeasureSI[] measure = {basicMeasures, inMigRate, inMigSmoothed, outMigRate, outMigSmoothed, netMigRate, netMigSmoothed, chiSq, wANND, wCC, gini, cv, entropy, chiSqSM};

		// This setup must come before any calculate, smooth or get call below, because those read
		// the network and partitions set here.
		for (int m=0; m<measure.length; m++){
			measure[m].setNetworkAndMeasures(flowTable);		
			measure[m].setRegionNetwork(regResults);			
		}

		// Save the values for the entire study area
		inDegree = basicMeasures.getInDegree();
		outDegree =basicMeasures.getOutDegree();
		degree = basicMeasures.getDegree();
		
		inFlow = basicMeasures.getInflow();
		outFlow = basicMeasures.getOutflow();
		netFlow = basicMeasures.getNetFlow();
		
		// Rates use the population given to each calculator, so unit i's rate depends on
		// population[i] lining up with flowTable row i.
		inMig = inMigRate.calculateInMigrationRate();
		outMig = outMigRate.calculateOutMigrationRate();
		netMig = netMigRate.calculateNetMigrationRate();
		
		/**
		 * Smoothed Node Measures
		 */
		
		// 100K bandwidth
		ArrayList<Object> neighborhood100000 = MapUtil.determineNeighborhood(shpF, population, 100000.0); 
		
		// Each neighborhood is built once per bandwidth and reused by every smoothing call at that
		// bandwidth.
		inMigSmoothed100K = inMigSmoothed.smoothInMigrationRateUsingUniformKernel(neighborhood100000);
		outMigSmoothed100K = outMigSmoothed.smoothOutMigrationRateUsingUniformKernel(neighborhood100000);
		netMigSmoothed100K = netMigSmoothed.smoothNetMigrationRateUsingUniformKernel(neighborhood100000);
		
		// The same neighborhood gives three weighted results, one per kernel code 1, 2 and 3.
		netMigSmoothed100KTR = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood100000,1);
		netMigSmoothed100KEPA = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood100000,2);
		netMigSmoothed100KIDW = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood100000,3);
		
		
		inMigSmoothed100KTR = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood100000,1);
		inMigSmoothed100KIDW = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood100000,3);
		inMigSmoothed100KEPA = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood100000,2);
		
		outMigSmoothed100KTR = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood100000,1);
		outMigSmoothed100KEPA = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood100000,2);
		outMigSmoothed100KIDW = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood100000,3);
		
		// Chi-square smoothing is computed only with code 3 and, in the lines below, only up to
		// the 1M bandwidth.
		chiSquareInflowSmoothed100KIDW = chiSqSM.smoothChiSquareInflowUsingWeightedKernel(neighborhood100000,3);
		chiSquareOutflowSmoothed100KIDW = chiSqSM.smoothChiSquareOutflowUsingWeightedKernel(neighborhood100000,3);
		

		// 250K bandwidth
		ArrayList<Object> neighborhood250000 = MapUtil.determineNeighborhood(shpF, population, 250000.0); 
		
		inMigSmoothed250K = inMigSmoothed.smoothInMigrationRateUsingUniformKernel(neighborhood250000);
		outMigSmoothed250K = outMigSmoothed.smoothOutMigrationRateUsingUniformKernel(neighborhood250000);
		netMigSmoothed250K = netMigSmoothed.smoothNetMigrationRateUsingUniformKernel(neighborhood250000);
		
		netMigSmoothed250KTR = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood250000,1);
		netMigSmoothed250KEPA = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood250000,2);
		netMigSmoothed250KIDW = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood250000,3);
		
		
		inMigSmoothed250KTR = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood250000,1);
		inMigSmoothed250KEPA = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood250000,2);
		inMigSmoothed250KIDW = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood250000,3);
		
		
		outMigSmoothed250KTR = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood250000,1);
		outMigSmoothed250KEPA = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood250000,2);
		outMigSmoothed250KIDW = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood250000,3);
		
		chiSquareInflowSmoothed250KIDW = chiSqSM.smoothChiSquareInflowUsingWeightedKernel(neighborhood250000,3);
		chiSquareOutflowSmoothed250KIDW = chiSqSM.smoothChiSquareOutflowUsingWeightedKernel(neighborhood250000,3);
		
		

		// 500K bandwidth
		ArrayList<Object> neighborhood500000 = MapUtil.determineNeighborhood(shpF, population, 500000.0); 
		
		inMigSmoothed500K = inMigSmoothed.smoothInMigrationRateUsingUniformKernel(neighborhood500000);
		outMigSmoothed500K = outMigSmoothed.smoothOutMigrationRateUsingUniformKernel(neighborhood500000);
		netMigSmoothed500K = netMigSmoothed.smoothNetMigrationRateUsingUniformKernel(neighborhood500000);
		
		netMigSmoothed500KTR = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood500000,1);
		netMigSmoothed500KEPA = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood500000,2);
		netMigSmoothed500KIDW = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood500000,3);
		
		
		inMigSmoothed500KTR = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood500000,1);
		inMigSmoothed500KEPA = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood500000,2);
		inMigSmoothed500KIDW = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood500000,3);
		
		
		outMigSmoothed500KTR = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood500000,1);
		outMigSmoothed500KEPA = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood500000,2);
		outMigSmoothed500KIDW = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood500000,3);
		
		chiSquareInflowSmoothed500KIDW = chiSqSM.smoothChiSquareInflowUsingWeightedKernel(neighborhood500000,3);
		chiSquareOutflowSmoothed500KIDW = chiSqSM.smoothChiSquareOutflowUsingWeightedKernel(neighborhood500000,3);
		
		// 1M bandwidth
		ArrayList<Object> neighborhood1000000 = MapUtil.determineNeighborhood(shpF, population, 1000000.0); 
		
		inMigSmoothed1M = inMigSmoothed.smoothInMigrationRateUsingUniformKernel(neighborhood1000000);
		outMigSmoothed1M = outMigSmoothed.smoothOutMigrationRateUsingUniformKernel(neighborhood1000000);
		netMigSmoothed1M = netMigSmoothed.smoothNetMigrationRateUsingUniformKernel(neighborhood1000000);
		
		netMigSmoothed1MTR = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood1000000,1);
		netMigSmoothed1MEPA = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood1000000,2);
		netMigSmoothed1MIDW = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood1000000,3);
		
		
		inMigSmoothed1MTR = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood1000000,1);
		inMigSmoothed1MEPA = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood1000000,2);
		inMigSmoothed1MIDW = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood1000000,3);
		
		
		outMigSmoothed1MTR = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood1000000,1);
		outMigSmoothed1MEPA = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood1000000,2);
		outMigSmoothed1MIDW = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood1000000,3);
		
		chiSquareInflowSmoothed1MIDW = chiSqSM.smoothChiSquareInflowUsingWeightedKernel(neighborhood1000000,3);
		chiSquareOutflowSmoothed1MIDW = chiSqSM.smoothChiSquareOutflowUsingWeightedKernel(neighborhood1000000,3);
		

		// 3M bandwidth
		ArrayList<Object> neighborhood3000000 = MapUtil.determineNeighborhood(shpF, population, 3000000.0); 
		
		// From 3M upward only the migration rates are smoothed, which matches the absence of 3M,
		// 5M and 9M chi-square codes.
		inMigSmoothed3M = inMigSmoothed.smoothInMigrationRateUsingUniformKernel(neighborhood3000000);
		outMigSmoothed3M = outMigSmoothed.smoothOutMigrationRateUsingUniformKernel(neighborhood3000000);
		netMigSmoothed3M = netMigSmoothed.smoothNetMigrationRateUsingUniformKernel(neighborhood3000000);
		
		netMigSmoothed3MTR = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood3000000,1);
		netMigSmoothed3MEPA = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood3000000,2);
		netMigSmoothed3MIDW = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood3000000,3);
		
		
		inMigSmoothed3MTR = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood3000000,1);
		inMigSmoothed3MEPA = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood3000000,2);
		inMigSmoothed3MIDW = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood3000000,3);
		
		
		outMigSmoothed3MTR = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood3000000,1);
		outMigSmoothed3MEPA = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood3000000,2);
		outMigSmoothed3MIDW = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood3000000,3);
		
		
		// 5M bandwidth
		ArrayList<Object> neighborhood5000000 = MapUtil.determineNeighborhood(shpF, population, 5000000.0); 
		
		inMigSmoothed5M = inMigSmoothed.smoothInMigrationRateUsingUniformKernel(neighborhood5000000);
		outMigSmoothed5M = outMigSmoothed.smoothOutMigrationRateUsingUniformKernel(neighborhood5000000);
		netMigSmoothed5M = netMigSmoothed.smoothNetMigrationRateUsingUniformKernel(neighborhood5000000);
		
		netMigSmoothed5MTR = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood5000000,1);
		netMigSmoothed5MEPA = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood5000000,2);
		netMigSmoothed5MIDW = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood5000000,3);
		
		
		inMigSmoothed5MTR = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood5000000,1);
		inMigSmoothed5MEPA = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood5000000,2);
		inMigSmoothed5MIDW = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood5000000,3);
		
		
		outMigSmoothed5MTR = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood5000000,1);
		outMigSmoothed5MEPA = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood5000000,2);
		outMigSmoothed5MIDW = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood5000000,3);
		
		
		// 9M bandwidth
		ArrayList<Object> neighborhood9000000 = MapUtil.determineNeighborhood(shpF, population, 9000000.0); 
		
		inMigSmoothed9M = inMigSmoothed.smoothInMigrationRateUsingUniformKernel(neighborhood9000000);
		outMigSmoothed9M = outMigSmoothed.smoothOutMigrationRateUsingUniformKernel(neighborhood9000000);
		netMigSmoothed9M = netMigSmoothed.smoothNetMigrationRateUsingUniformKernel(neighborhood9000000);
		
		netMigSmoothed9MTR = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood9000000,1);
		netMigSmoothed9MEPA = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood9000000,2);
		netMigSmoothed9MIDW = netMigSmoothed.smoothNetMigrationRateUsingWeightedKernel(neighborhood9000000,3);
		
		
		inMigSmoothed9MTR = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood9000000,1);
		inMigSmoothed9MEPA = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood9000000,2);
		inMigSmoothed9MIDW = inMigSmoothed.smoothInMigrationRateUsingWeightedKernel(neighborhood9000000,3);
		
		
		outMigSmoothed9MTR = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood9000000,1);
		outMigSmoothed9MEPA = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood9000000,2);
		outMigSmoothed9MIDW = outMigSmoothed.smoothOutMigrationRateUsingWeightedKernel(neighborhood9000000,3);
		

		// Entropy Measures
		entIn = entropy.calculateInflowEntropy();
		// Entropy is computed from the flows set in the loop above; the region-level calls below
		// get regResults again as an argument.
		entOut = entropy.calculateOutflowEntropy();
		ent = entropy.calculateUndirectedEntropy();
		
		wanndeg = wANND.calculateWeightedAvgNearestNeighborDegree();
		weighCC = wCC.calculateWeightedClusteringCoefficient();
		chiSquare = chiSq.calculateUndirectedChiSquare();
		chiSquareInFlow = chiSq.calculateInFlowChiSquare();
		chiSquareOutFlow = chiSq.calculateOutFlowChiSquare();
		// Unit within-flow values come from the net migration calculator, while the region-level
		// within-flow comes from the basic measures.
		withinUnitFlow = netMigRate.getWithinUnitFlows();
		
		// Gini Index
		inGiniUnit = gini.calculateInGiniIndex();
		outGiniUnit = gini.calculateOutGiniIndex();
		
		// Coefficient of Variation
		inCVUnit = cv.calculateInCoefficientVariation();
		outCVUnit = cv.calculateOutCoefficientVariation();
		
		
		// Save the values for the sub regions
		inDegreeReg = basicMeasures.getAllRegionInDegree();
		// Region-level results are arrays of lists read by setMVdata at index regCount-1, as
		// described at the region-level fields.
		outDegreeReg = basicMeasures.getAllRegionOutDegree();
		degreeReg = basicMeasures.getAllRegionDegree();
		
		inFlowReg = basicMeasures.getAllRegionInflows();
		outFlowReg = basicMeasures.getAllRegionOutflows();
		netFlowReg = basicMeasures.getAllRegionNetFlows();
		
		inMigReg = inMigRate.calculateInMigrationRateAtRegionLevel();
		outMigReg = outMigRate.calculateOutMigrationRateAtRegionLevel();
		netMigReg = netMigRate.calculateNetMigrationRateAtRegionLevel();

		// These calculators take the partitions as an argument as well, on top of the
		// setRegionNetwork call made earlier.
		entInReg = entropy.calculateInflowEntropyAtRegionLevel(regResults);
		entOutReg =entropy.calculateOutflowEntropyAtRegionLevel(regResults);
		entReg = entropy.calculateUndirectedEntropyAtRegionLevel(regResults);

		wANNDegReg = wANND.calculateWeightedAvgNearestNeighborDegreeAtRegionLevel(regResults);
		wCCReg = wCC.calculateWeightedClusteringCoefficientAtRegionLevel(regResults);
		chiSquareReg = chiSq.calculateUndirectedChiSquareAtRegionLevel(regResults);
		chiSquareInReg = chiSq.calculateInFlowChiSquareAtRegionLevel(regResults);
		chiSquareOutReg = chiSq.calculateOutFlowChiSquareAtRegionLevel(regResults);
		withinRegionFlow = basicMeasures.calculateWithinRegionFlowsAtAllRegionLevels();
		
		inGiniRegion = gini.calculateInGiniIndexAtRegionalLevel();
		outGiniRegion = gini.calculateOutGiniIndexAtRegionalLevel();
		
		inCVRegion = cv.calculateInCoefficientVariationAtRegionalLevel();
		outCVRegion = cv.calculateOutCoefficientVariationAtRegionalLevel();
		
		// Success lets loadFile hide the dialog; nothing here updates the GUI, which the
		// constructor builds next.
		return true;

	}

	/**
	 * Writes one row per unit to measuresUnit.csv under folderName; pop supplies the Pop column,
	 * and the row labels are the unit indices as strings.
	 */
	private void saveUnitResults(float[] pop) {
		// Column 0 names the row-label column, so the data matrix below is one column narrower
		// than the header array.
		String[] colnames = new String[31];
		String[] rownames = new String[inMig.length];

		colnames[0] = "FIPS";
		colnames[1] = "inMigRate";
		colnames[2] = "outMigRate";
		colnames[3] = "netMigRate";
		colnames[4] = "inEntropy";
		colnames[5] = "outEntropy";
		colnames[6] = "entropy";
		colnames[7] = "wannd";
		colnames[8] = "ChiSq";
		colnames[9] = "ChiSqIn";
		colnames[10] = "ChiSqOut";
		colnames[11] = "Pop";
		colnames[12] = "InGINI";
		colnames[13] = "OutGINI";
		colnames[14] = "InCV";
		colnames[15] = "OutCV";
		colnames[16] = "WCC";
		colnames[17] = "inFlow";
		colnames[18] = "outFlow";
		colnames[19] = "netFlow";
		colnames[20] = "inDegree";
		colnames[21] = "outDegree";
		colnames[22] = "degree";
		
		// 100k
		colnames[23] = "smoothedInMig100k";
		
		// 250k
		colnames[24] = "smoothedInMig250k";
		
		// 500k
		colnames[25] = "smoothedInMig500k";
		
		// 1M
		colnames[26] = "smoothedInMig1M";
		
		// 3M
		colnames[27] = "smoothedInMig3M";

		// 5M
		colnames[28] = "smoothedInMig5M";
		
		// 9M
		colnames[29] = "smoothedInMig9M";
		
		for (int i = 0; i < rownames.length; i++) {
			rownames[i] = i + "";
		}

		// Data column k sits under header k+1; inMig at data column 0 appears under "inMigRate".
		float[][] centralityMeasures = new float[rownames.length][colnames.length - 1];

		for (int j = 0; j < rownames.length; j++) {

			centralityMeasures[j][0] = inMig[j];
			centralityMeasures[j][1] = outMig[j];
			centralityMeasures[j][2] = netMig[j];
			centralityMeasures[j][3] = entIn[j];
			centralityMeasures[j][4] = entOut[j];
			centralityMeasures[j][5] = ent[j];
			centralityMeasures[j][6] = wanndeg[j];
			centralityMeasures[j][7] = chiSquare[j];
			centralityMeasures[j][8] = chiSquareInFlow[j];
			centralityMeasures[j][9] = chiSquareOutFlow[j];
			// The caller's pop array fills this column, so it must be at least as long as inMig.
			centralityMeasures[j][10] = pop[j];
			centralityMeasures[j][11] = inGiniUnit[j];
			centralityMeasures[j][12] = outGiniUnit[j];
			centralityMeasures[j][13] = inCVUnit[j];
			centralityMeasures[j][14] = outCVUnit[j];
			centralityMeasures[j][15] = weighCC[j];
			centralityMeasures[j][16] = inFlow[j];
			centralityMeasures[j][17] = outFlow[j];
			centralityMeasures[j][18] = netFlow[j];
			centralityMeasures[j][19] = inDegree[j];
			centralityMeasures[j][20] = outDegree[j];
			centralityMeasures[j][21] = degree[j];
			
			centralityMeasures[j][22] = inMigSmoothed100K[j];
			centralityMeasures[j][23] = inMigSmoothed250K[j];
			centralityMeasures[j][24] = inMigSmoothed500K[j];
			centralityMeasures[j][25] = inMigSmoothed1M[j];
			centralityMeasures[j][26] = inMigSmoothed3M[j];
			centralityMeasures[j][27] = inMigSmoothed5M[j];
			centralityMeasures[j][28] = inMigSmoothed9M[j];
			
		}

		// writeToCSV gets headers, row labels and the matrix separately, pairing row label i with
		// data row i.
		ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures,
				this.folderName + "\\measuresUnit.csv");

	}

	/**
	 * Writes the measures of the last partition only, one row per region, to a fixed output path;
	 * pop supplies one value per region.
	 */
	private void saveRegResults(ArrayList<Float> pop) {
		String[] colnames = new String[12];
		// Row count is the region count of the last partition, taken from the size of its list.
		String[] rownames = new String[chiSquareInReg[chiSquareInReg.length-1].size()];

		colnames[0] = "FIPS";
		colnames[1] = "inMigRate";
		colnames[2] = "outMigRate";
		colnames[3] = "netMigRate";
		colnames[4] = "inEntropy";
		colnames[5] = "outEntropy";
		colnames[6] = "entropy";
		colnames[7] = "wannd";
		colnames[8] = "ChiSq";
		colnames[9] = "ChiSqIn";
		colnames[10] = "ChiSqOut";
		colnames[11] = "Pop";

		for (int i = 0; i < rownames.length; i++) {
			rownames[i] = i + "";
		}

		float[][] centralityMeasures = new float[rownames.length][colnames.length - 1];

		for (int j = 0; j < rownames.length; j++) {

			// Each column reads the list for the last partition and takes item j as region j.
			centralityMeasures[j][0] = inMigReg[inMigReg.length-1].get(j);
			centralityMeasures[j][1] = outMigReg[outMigReg.length-1].get(j);
			centralityMeasures[j][2] = netMigReg[netMigReg.length-1].get(j);
			centralityMeasures[j][3] = entInReg[outMigReg.length-1].get(j);
			centralityMeasures[j][4] = entOutReg[outMigReg.length-1].get(j);
			centralityMeasures[j][5] = entReg[outMigReg.length-1].get(j);
			centralityMeasures[j][6] = wANNDegReg[outMigReg.length-1].get(j);
			centralityMeasures[j][7] = chiSquareReg[outMigReg.length-1].get(j);
			centralityMeasures[j][8] = chiSquareInReg[outMigReg.length-1].get(j);
			centralityMeasures[j][9] = chiSquareOutReg[outMigReg.length-1].get(j);
			centralityMeasures[j][10] = pop.get(j);
		}

		ReadCSVFile.writeToCSV(colnames, rownames, centralityMeasures,
				"C:\\analyst\\analysis\\measuresReg.csv");

	}

	/**
	 * Returns the region-level array of lists for a measure code, or null for a code outside 0 to
	 * 113, which would make setMVdata throw.
	 */
	private ArrayList[] getRegionMeasure(int measure) {
		
		switch(measure){
			case INMIG :
				return inMigReg;
			case OUTMIG :
				return outMigReg;
			case NETMIG :
				return netMigReg;
			case ENTIN :
				return entInReg;
			case ENTOUT :
				return entOutReg;
			case ENT :
				return entReg;
			case CHISQIN :
				return chiSquareInReg;
			case CHISQOUT :
				return chiSquareOutReg;
			case CHISQ :
				return chiSquareReg;
			case WANND :
				return wANNDegReg;
			case WCC :
				return wCCReg;
			case WITHIN :
				return withinRegionFlow;
			case INGINI :
				return inGiniRegion;
			case OUTGINI :
				return outGiniRegion;
			case INCV :
				return inCVRegion;
			case OUTCV :
				return outCVRegion;
			case INFLW :
				return inFlowReg;
			case OUTFLW :
				return outFlowReg;
			case NETFLW :
				return netFlowReg;
			case INDGR :
				return inDegreeReg;
			case OUTDGR :
				return outDegreeReg;
			case DGR :
				return degreeReg;
			
			
			// No smoothed results exist at region level, so every smoothed code here returns the
			// matching unsmoothed regional series, and the data set's region rows repeat those
			// values under each smoothed name.
			case INMIGSMOOTHED100K :
				return inMigReg;
			case INMIGSMOOTHED250K :
				return inMigReg;
			case INMIGSMOOTHED500K :
				return inMigReg;
			case INMIGSMOOTHED1M :
				return inMigReg;
			case INMIGSMOOTHED3M :
				return inMigReg;
			case INMIGSMOOTHED5M :
				return inMigReg;
			case INMIGSMOOTHED9M :
				return inMigReg;
				
			case OUTMIGSMOOTHED100K :
				return outMigReg;
			case OUTMIGSMOOTHED250K :
				return outMigReg;
			case OUTMIGSMOOTHED500K :
				return outMigReg;
			case OUTMIGSMOOTHED1M :
				return outMigReg;
			case OUTMIGSMOOTHED3M :
				return outMigReg;
			case OUTMIGSMOOTHED5M :
				return outMigReg;
			case OUTMIGSMOOTHED9M :
				return outMigReg;
			
			case NETMIGSMOOTHED100K :
				return netMigReg;
			case NETMIGSMOOTHED250K :
				return netMigReg;
			case NETMIGSMOOTHED500K :
				return netMigReg;
			case NETMIGSMOOTHED1M :
				return netMigReg;
			case NETMIGSMOOTHED3M :
				return netMigReg;
			case NETMIGSMOOTHED5M :
				return netMigReg;
			case NETMIGSMOOTHED9M :
				return netMigReg;
			
			case NETMIGSMOOTHED100KTR :
				return netMigReg;
			case NETMIGSMOOTHED250KTR :
				return netMigReg;
			case NETMIGSMOOTHED500KTR :
				return netMigReg;
			case NETMIGSMOOTHED1MTR :
				return netMigReg;
			case NETMIGSMOOTHED3MTR :
				return netMigReg;
			case NETMIGSMOOTHED5MTR :
				return netMigReg;
			case NETMIGSMOOTHED9MTR :
				return netMigReg;
			
			case NETMIGSMOOTHED100KEPA :
				return netMigReg;
			case NETMIGSMOOTHED250KEPA :
				return netMigReg;
			case NETMIGSMOOTHED500KEPA :
				return netMigReg;
			case NETMIGSMOOTHED1MEPA :
				return netMigReg;
			case NETMIGSMOOTHED3MEPA :
				return netMigReg;
			case NETMIGSMOOTHED5MEPA :
				return netMigReg;
			case NETMIGSMOOTHED9MEPA :
				return netMigReg;
			
				
			case INMIGSMOOTHED100KTR :
				return inMigReg;
			case INMIGSMOOTHED250KTR :
				return inMigReg;
			case INMIGSMOOTHED500KTR :
				return inMigReg;
			case INMIGSMOOTHED1MTR :
				return inMigReg;
			case INMIGSMOOTHED3MTR :
				return inMigReg;
			case INMIGSMOOTHED5MTR :
				return inMigReg;
			case INMIGSMOOTHED9MTR :
				return inMigReg;
				
				
			case INMIGSMOOTHED100KEPA :
				return inMigReg;
			case INMIGSMOOTHED250KEPA :
				return inMigReg;
			case INMIGSMOOTHED500KEPA :
				return inMigReg;
			case INMIGSMOOTHED1MEPA :
				return inMigReg;
			case INMIGSMOOTHED3MEPA :
				return inMigReg;
			case INMIGSMOOTHED5MEPA :
				return inMigReg;
			case INMIGSMOOTHED9MEPA :
				return inMigReg;
				
				
			case OUTMIGSMOOTHED100KTR :
				return outMigReg;
			case OUTMIGSMOOTHED250KTR :
				return outMigReg;
			case OUTMIGSMOOTHED500KTR :
				return outMigReg;
			case OUTMIGSMOOTHED1MTR :
				return outMigReg;
			case OUTMIGSMOOTHED3MTR :
				return outMigReg;
			case OUTMIGSMOOTHED5MTR :
				return outMigReg;
			case OUTMIGSMOOTHED9MTR :
				return outMigReg;

			case OUTMIGSMOOTHED100KEPA :
				return outMigReg;
			case OUTMIGSMOOTHED250KEPA :
				return outMigReg;
			case OUTMIGSMOOTHED500KEPA :
				return outMigReg;
			case OUTMIGSMOOTHED1MEPA :
				return outMigReg;
			case OUTMIGSMOOTHED3MEPA :
				return outMigReg;
			case OUTMIGSMOOTHED5MEPA :
				return outMigReg;
			case OUTMIGSMOOTHED9MEPA :
				return outMigReg;
				
			case NETMIGSMOOTHED100KIDW :
				return netMigReg;
			case NETMIGSMOOTHED250KIDW :
				return netMigReg;
			case NETMIGSMOOTHED500KIDW :
				return netMigReg;
			case NETMIGSMOOTHED1MIDW :
				return netMigReg;
			case NETMIGSMOOTHED3MIDW :
				return netMigReg;
			case NETMIGSMOOTHED5MIDW :
				return netMigReg;
			case NETMIGSMOOTHED9MIDW :
				return netMigReg;

			
				
			case INMIGSMOOTHED100KIDW :
				return inMigReg;
			case INMIGSMOOTHED250KIDW :
				return inMigReg;
			case INMIGSMOOTHED500KIDW :
				return inMigReg;
			case INMIGSMOOTHED1MIDW :
				return inMigReg;
			case INMIGSMOOTHED3MIDW :
				return inMigReg;
			case INMIGSMOOTHED5MIDW :
				return inMigReg;
			case INMIGSMOOTHED9MIDW :
				return inMigReg;
			
			
				
			case OUTMIGSMOOTHED100KIDW :
				return outMigReg;
			case OUTMIGSMOOTHED250KIDW :
				return outMigReg;
			case OUTMIGSMOOTHED500KIDW :
				return outMigReg;
			case OUTMIGSMOOTHED1MIDW :
				return outMigReg;
			case OUTMIGSMOOTHED3MIDW :
				return outMigReg;
			case OUTMIGSMOOTHED5MIDW :
				return outMigReg;
			case OUTMIGSMOOTHED9MIDW :
				return outMigReg;				
					
			case CHISQINSM100KIDW :
				return chiSquareInReg;
			case CHISQINSM250KIDW :
				return chiSquareInReg;
			case CHISQINSM500KIDW :
				return chiSquareInReg;
			case CHISQINSM1MIDW :
				return chiSquareInReg;
			
			case CHISQOUTSM100KIDW :
				return chiSquareOutReg;
			case CHISQOUTSM250KIDW :
				return chiSquareOutReg;
			case CHISQOUTSM500KIDW :
				return chiSquareOutReg;
			case CHISQOUTSM1MIDW :
				return chiSquareOutReg;
					
		}

		return null;
	}

	/**
	 * Returns the unit-level array for a measure code, indexed by shape-CSV row; a code outside 0
	 * to 113 gives null.
	 */
	private float[] getUnitMeasure(int measure) {
		
		switch(measure){
		case INMIG :
			return inMig;
		case OUTMIG :
			return outMig;
		case NETMIG :
			return netMig;
		case ENTIN :
			return entIn;
		case ENTOUT :
			return entOut;
		case ENT :
			return ent;
		case CHISQIN :
			return chiSquareInFlow;
		case CHISQOUT :
			return chiSquareOutFlow;
		case CHISQ :
			return chiSquare;
		case WANND :
			return wanndeg;
		case WCC :
			return weighCC;
		case WITHIN :
			return withinUnitFlow;
		case INGINI :
			return inGiniUnit;
		case OUTGINI :
			return outGiniUnit;
		case INCV :
			return inCVUnit;
		case OUTCV :
			return outCVUnit;
		case INFLW :
			return inFlow;
		case OUTFLW :
			return outFlow;
		case NETFLW :
			return netFlow;
		case INDGR :
			return inDegree;
		case OUTDGR :
			return outDegree;
		case DGR :
			return degree;		
		

		case INMIGSMOOTHED100K :
			return inMigSmoothed100K;
		case INMIGSMOOTHED250K :
			return inMigSmoothed250K;
		case INMIGSMOOTHED500K :
			return inMigSmoothed500K;
		case INMIGSMOOTHED1M :
			return inMigSmoothed1M;
		case INMIGSMOOTHED3M :
			return inMigSmoothed3M;
		case INMIGSMOOTHED5M :
			return inMigSmoothed5M;
		case INMIGSMOOTHED9M :
			return inMigSmoothed9M;
			
		case OUTMIGSMOOTHED100K :
			return outMigSmoothed100K;
		case OUTMIGSMOOTHED250K :
			return outMigSmoothed250K;
		case OUTMIGSMOOTHED500K :
			return outMigSmoothed500K;
		case OUTMIGSMOOTHED1M :
			return outMigSmoothed1M;
		case OUTMIGSMOOTHED3M :
			return outMigSmoothed3M;
		case OUTMIGSMOOTHED5M :
			return outMigSmoothed5M;
		case OUTMIGSMOOTHED9M :
			return outMigSmoothed9M;
		
		case NETMIGSMOOTHED100K :
			return netMigSmoothed100K;
		case NETMIGSMOOTHED250K :
			return netMigSmoothed250K;
		case NETMIGSMOOTHED500K :
			return netMigSmoothed500K;
		case NETMIGSMOOTHED1M :
			return netMigSmoothed1M;
		case NETMIGSMOOTHED3M :
			return netMigSmoothed3M;
		case NETMIGSMOOTHED5M :
			return netMigSmoothed5M;
		case NETMIGSMOOTHED9M :
			return netMigSmoothed9M;
		
		case NETMIGSMOOTHED100KTR :
			return netMigSmoothed100KTR;
		case NETMIGSMOOTHED250KTR :
			return netMigSmoothed250KTR;
		case NETMIGSMOOTHED500KTR :
			return netMigSmoothed500KTR;
		case NETMIGSMOOTHED1MTR :
			return netMigSmoothed1MTR;
		case NETMIGSMOOTHED3MTR :
			return netMigSmoothed3MTR;
		case NETMIGSMOOTHED5MTR :
			return netMigSmoothed5MTR;
		case NETMIGSMOOTHED9MTR :
			return netMigSmoothed9MTR;
		
		case NETMIGSMOOTHED100KEPA :
			return netMigSmoothed100KEPA;
		case NETMIGSMOOTHED250KEPA :
			return netMigSmoothed250KEPA;
		case NETMIGSMOOTHED500KEPA :
			return netMigSmoothed500KEPA;
		case NETMIGSMOOTHED1MEPA :
			return netMigSmoothed1MEPA;
		case NETMIGSMOOTHED3MEPA :
			return netMigSmoothed3MEPA;
		case NETMIGSMOOTHED5MEPA :
			return netMigSmoothed5MEPA;
		case NETMIGSMOOTHED9MEPA :
			return netMigSmoothed9MEPA;
		
			
		case INMIGSMOOTHED100KTR :
			return inMigSmoothed100KTR;
		case INMIGSMOOTHED250KTR :
			return inMigSmoothed250KTR;
		case INMIGSMOOTHED500KTR :
			return inMigSmoothed500KTR;
		case INMIGSMOOTHED1MTR :
			return inMigSmoothed1MTR;
		case INMIGSMOOTHED3MTR :
			return inMigSmoothed3MTR;
		case INMIGSMOOTHED5MTR :
			return inMigSmoothed5MTR;
		case INMIGSMOOTHED9MTR :
			return inMigSmoothed9MTR;
			
			
		case INMIGSMOOTHED100KEPA :
			return inMigSmoothed100KEPA;
		case INMIGSMOOTHED250KEPA :
			return inMigSmoothed250KEPA;
		case INMIGSMOOTHED500KEPA :
			return inMigSmoothed500KEPA;
		case INMIGSMOOTHED1MEPA :
			return inMigSmoothed1MEPA;
		case INMIGSMOOTHED3MEPA :
			return inMigSmoothed3MEPA;
		case INMIGSMOOTHED5MEPA :
			return inMigSmoothed5MEPA;
		case INMIGSMOOTHED9MEPA :
			return inMigSmoothed9MEPA;
			
			
		case OUTMIGSMOOTHED100KTR :
			return outMigSmoothed100KTR;
		case OUTMIGSMOOTHED250KTR :
			return outMigSmoothed250KTR;
		case OUTMIGSMOOTHED500KTR :
			return outMigSmoothed500KTR;
		case OUTMIGSMOOTHED1MTR :
			return outMigSmoothed1MTR;
		case OUTMIGSMOOTHED3MTR :
			return outMigSmoothed3MTR;
		case OUTMIGSMOOTHED5MTR :
			return outMigSmoothed5MTR;
		case OUTMIGSMOOTHED9MTR :
			return outMigSmoothed9MTR;

		case OUTMIGSMOOTHED100KEPA :
			return outMigSmoothed100KEPA;
		case OUTMIGSMOOTHED250KEPA :
			return outMigSmoothed250KEPA;
		case OUTMIGSMOOTHED500KEPA :
			return outMigSmoothed500KEPA;
		case OUTMIGSMOOTHED1MEPA :
			return outMigSmoothed1MEPA;
		case OUTMIGSMOOTHED3MEPA :
			return outMigSmoothed3MEPA;
		case OUTMIGSMOOTHED5MEPA :
			return outMigSmoothed5MEPA;
		case OUTMIGSMOOTHED9MEPA :
			return outMigSmoothed9MEPA;
			
		case NETMIGSMOOTHED100KIDW :
			return netMigSmoothed100KIDW;
		case NETMIGSMOOTHED250KIDW :
			return netMigSmoothed250KIDW;
		case NETMIGSMOOTHED500KIDW :
			return netMigSmoothed500KIDW;
		case NETMIGSMOOTHED1MIDW :
			return netMigSmoothed1MIDW;
		case NETMIGSMOOTHED3MIDW :
			return netMigSmoothed3MIDW;
		case NETMIGSMOOTHED5MIDW :
			return netMigSmoothed5MIDW;
		case NETMIGSMOOTHED9MIDW :
			return netMigSmoothed9MIDW;

		
			
		case INMIGSMOOTHED100KIDW :
			return inMigSmoothed100KIDW;
		case INMIGSMOOTHED250KIDW :
			return inMigSmoothed250KIDW;
		case INMIGSMOOTHED500KIDW :
			return inMigSmoothed500KIDW;
		case INMIGSMOOTHED1MIDW :
			return inMigSmoothed1MIDW;
		case INMIGSMOOTHED3MIDW :
			return inMigSmoothed3MIDW;
		case INMIGSMOOTHED5MIDW :
			return inMigSmoothed5MIDW;
		case INMIGSMOOTHED9MIDW :
			return inMigSmoothed9MIDW;
		
		
			
		case OUTMIGSMOOTHED100KIDW :
			return outMigSmoothed100KIDW;
		case OUTMIGSMOOTHED250KIDW :
			return outMigSmoothed250KIDW;
		case OUTMIGSMOOTHED500KIDW :
			return outMigSmoothed500KIDW;
		case OUTMIGSMOOTHED1MIDW :
			return outMigSmoothed1MIDW;
		case OUTMIGSMOOTHED3MIDW :
			return outMigSmoothed3MIDW;
		case OUTMIGSMOOTHED5MIDW :
			return outMigSmoothed5MIDW;
		case OUTMIGSMOOTHED9MIDW :
			return outMigSmoothed9MIDW;				
		
			
		case CHISQINSM100KIDW :
			return chiSquareInflowSmoothed100KIDW;
		case CHISQINSM250KIDW :
			return chiSquareInflowSmoothed250KIDW;
		case CHISQINSM500KIDW :
			return chiSquareInflowSmoothed500KIDW;
		case CHISQINSM1MIDW :
			return chiSquareInflowSmoothed1MIDW;
		
		case CHISQOUTSM100KIDW :
			return chiSquareOutflowSmoothed100KIDW;
		case CHISQOUTSM250KIDW :
			return chiSquareOutflowSmoothed250KIDW;
		case CHISQOUTSM500KIDW :
			return chiSquareOutflowSmoothed500KIDW;
		case CHISQOUTSM1MIDW :
			return chiSquareOutflowSmoothed1MIDW;
				
	}

		return null;
	}

	/**
	 * Builds the data set for the given region level; the unit level is used
	 * when regCount equals unitLevel.
	 */
	private boolean setMVdata(int regCount) {

		// Hides and empties the map frame before rebuilding, so the frame never shows the old map
		// while the data set changes.
		measureMapControl.setVisible(false);
		getMapFrame().setVisible(false);
		getMapFrame().getContentPane().removeAll();

		// Swaps the coordinated map bean for the one measureMapControl holds now, so the SOM and
		// PCP stay linked to the map being shown.
		cm.removeBean(map);
		map = measureMapControl.getMap();
		cm.addBean(map);

		getSomFrame().setVisible(false);
		getPcpFrame().setVisible(false);
		
		InstanceData[] dataitems;
		
		// unitLevel selects one record per unit, numbered by flowTable row; any other value is
		// taken as a region count.
		if (regCount== unitLevel) {		
			dataitems = new InstanceData[flowTable.length];					
			// Each record gets two unseeded random doubles in [0, 1) and its index j, so those
			// values differ from run to run.
			Random rand = new Random();
			int j = 0;
			for (int i=0; i<flowTable.length;i++) {	
				DataElement[] elements = new DataElement[varnames.length];
				for (int v = 0; v<elements.length;v++){
					// Reads getUnitMeasure(v) once per value; with 114 codes each unit needs 114
					// lookups, each returning the whole array.
					elements[v]=new DataElement(Double.valueOf(getUnitMeasure(v)[i]));
				}			
				dataitems[j] =new InstanceData(elements,
						rand.nextDouble(), rand
								.nextDouble(), j);
						j++;					
			}
		}
		else {
			// A region count of n reads element n-1 of each regional array and items 0 to n-1 of
			// that list; a count not matching any computed element throws.
			dataitems = new InstanceData[regCount];
			Random rand = new Random();
			int j = 0;
			for (int i=0; i<regCount;i++){
				DataElement[] elements = new DataElement[varnames.length];
				for (int v = 0; v<elements.length;v++){				
					ArrayList regionMeasureResults[] = 	getRegionMeasure(v);
					// The list is raw, so each item is cast to Float and widened to double for the
					// DataElement.
					elements[v]=new DataElement(Double.valueOf(((Float) regionMeasureResults[regCount-1].get(i)).floatValue()));
				}			
				dataitems[j] =new InstanceData(elements,
							rand.nextDouble(), rand
									.nextDouble(), j);
							j++;					
			}
		}
		

		// create the data set
		data = new DataSetByInstances(dataitems, varnames);

		// feed this data set into the GUI objects
		instancesToEntries.setDataInstances(data);
		// instancesToEntries and the selector get the same data set; the selector's choice later
		// drives instancesToEntries through variableSelected.
		selVariables.setData(data);
		getMvConfigurePanel().setVisible(true);

		// A new scroll pane wraps the map as it now is, replacing the content cleared at the
		// start.
		getMapFrame().setContentPane(
				new JScrollPane(measureMapControl.getMeasureMap()));
		getMapFrame().setVisible(true);
		
		return true;

	}

	/**
	 * Triggered when a sub set of the MV data is selected.
	 */
	private boolean variableSelected() {

		// check if variables have been selected
		int selvars[] = selVariables.getSelectedVariableIdx();
		// Returns false and changes nothing when no variable is picked.
		if (selvars == null || selvars.length <= 0) {
			return false;
		}

		// check if univariate color coding
		if (selvars.length == 1 || selvars.length == 2 && selvars[0] == selvars[1]) {
			// One index, or two equal indices such as {4, 4}, counts as univariate; any other
			// selection goes to the SOM path.
			univariate = true;
		} else {
			univariate = false;
		}

		// grab the names of the variables
		selectedVarNames = new String[selvars.length];
		for (int i = 0; i < selvars.length; i++) {
			// Names are read through the data set built by setMVdata, so selection must come after
			// that call.
			selectedVarNames[i] = data.getAttNames()[selvars[i]];
		}

		// Setting dimensions on instancesToEntries leads to its change event and so to
		// variableWeightsConfigured.
		getInstancesToEntries().setSelectedDimensions(selvars);

		// Adding a component already in this panel moves it rather than adding a copy, so repeated
		// selections keep one weighting panel.
		getMvConfigurePanel().add(getInstancesToEntries());

		// eliminate any SOM weight configure panel
		getSOMConfigurePanel().remove(getSomumat());
		// Hides any SOM settings left from an earlier multivariate selection until weights are set
		// again.
		getSOMConfigurePanel().setVisible(false);
		getMvConfigurePanel().validate();

		return true;
	}

	/**
	 * Triggered when the variable weights are configured.
	 */
	private void variableWeightsConfigured() {

		// Branches on the flag set by the most recent variableSelected call.
		if (univariate) {
			// Classification reports back through its change listener, which fills the PCP; the
			// SOM frame is hidden because the SOM is not used here.
			uvclassification.setData(getInstancesToEntries().getDataCells(), 0, 9);
			getSomFrame().setVisible(false);
		} else {
			// Input, attribute names and data cells are all set before training starts, since
			// startTraining uses them.
			getSomumat().setInputData(getInstancesToEntries().getMtEntries());
			somvis.setAttNames(getInstancesToEntries().getAttNames());
			somvis.setDataCells(getInstancesToEntries().getDataCells());

			// attach the SOMUmatrix GUI to the configurePanel
			getSOMConfigurePanel().remove(getSomumat());
			// Remove-then-add keeps a single copy of the SOM settings panel however often weights
			// change.
			getSOMConfigurePanel().add(getSomumat());
			getSOMConfigurePanel().setVisible(true);
			getSOMConfigurePanel().validate();

			// When training completes, SomUmat's change event shows the SOM frame, and then
			// somvis's event fills the PCP.
			getSomumat().startTraining();
		}

	}

	/**
	 * The setters only replace the field; a frame or panel set after initGUI is not added to the
	 * desktop or control panel.
	 */
	public void setMapFrame(JInternalFrame mapFrame) {
		this.mapFrame = mapFrame;
	}

	public JInternalFrame getMapFrame() {
		return mapFrame;
	}

	public void setMeasureConfigurePanel(JPanel measureConfigurePanel) {
		this.measureConfigurePanel = measureConfigurePanel;
	}

	public JPanel getMeasureConfigurePanel() {
		return measureConfigurePanel;
	}

	public void setControlFrame(JInternalFrame controlFrame) {
		this.controlFrame = controlFrame;
	}

	public JInternalFrame getControlFrame() {
		return controlFrame;
	}

	public void setSomFrame(JInternalFrame somFrame) {
		this.somFrame = somFrame;
	}

	public JInternalFrame getSomFrame() {
		return somFrame;
	}

	public void setPcpFrame(JInternalFrame pcpFrame) {
		this.pcpFrame = pcpFrame;
	}

	public JInternalFrame getPcpFrame() {
		return pcpFrame;
	}

	public void setInstancesToEntries(
			DataInstancesToDataEntries instancesToEntries) {
		this.instancesToEntries = instancesToEntries;
	}

	public DataInstancesToDataEntries getInstancesToEntries() {
		return instancesToEntries;
	}

	public void setMvConfigurePanel(JPanel mvConfigurePanel) {
		this.mvConfigurePanel = mvConfigurePanel;
	}

	public JPanel getMvConfigurePanel() {
		return mvConfigurePanel;
	}

	public void setSOMConfigurePanel(JPanel sOMConfigurePanel) {
		SOMConfigurePanel = sOMConfigurePanel;
	}

	public JPanel getSOMConfigurePanel() {
		return SOMConfigurePanel;
	}

	public void setSomumat(SomUmat somumat) {
		this.somumat = somumat;
	}

	public SomUmat getSomumat() {
		return somumat;
	}
	
	/**
	 * Maps each ID in the given columns to a sequential index in first-seen order. It returns
	 * null, after an optional message, when any ID repeats or no ID is found. With rows "A", "B",
	 * "A", the map holds A→0 and B→1, duplicates reaches 1, and the result is null.
	 */
	private Hashtable<String, Integer> makeStringHash(String[][] v, int r, int[] cols, String name, boolean print) {
		// check for duplicate and empty IDs
		int cnt=0;
		int duplicates=0;
		Hashtable<String, Integer> h = new Hashtable<String, Integer>();

		for (int i = 0; i < r; i++) {
			for (int k= 0; k<cols.length;k++){
				// The empty-table branch and the final branch both insert, so the first ID is
				// handled like any new one.
				if (h.isEmpty()) {
					h.put(v[i][cols[k]], cnt++);
				} else if ( h.containsKey(v[i][cols[k]])) {
					duplicates++;
					if (print) System.out.println("Duplicate IDs in: " + name + v[i][cols[k]]);
				} else {
					h.put(v[i][cols[k]], cnt++);
				}
			}
		}
		
		// Any duplicate rejects the whole table, which is what lets a single-column index equal
		// the row number.
		if (duplicates > 0) {
			if (print){
				String m = " Error: " + name + " contains " + duplicates + "duplicated IDs." ;
				JOptionPane.showMessageDialog(this, m);
			}
			
			return null;
		}
		// Reached only when r is 0, since any row would have added at least one key.
		if (h.size()==0) {
			if (print){
				String m = " Error: " + name + " contains " + "NO valid IDs." ;
				JOptionPane.showMessageDialog(this, m);
			}
			
			return null;			
		}
		
		return h;		
	}
	
	/**
	 * Compares the IDs in the given columns of s with the keys of h. r[1] counts cells whose ID is
	 * unknown to h; r[0] counts keys of h that no cell uses. Each side gets a warning dialog when
	 * its count is above zero.
	 */
	private int[] checkMatch(Hashtable<String, Integer> h, String[][]s , int rCnt, int[] cols, String refName, String fName, boolean print){
		int[] r=new int [2];
		
		// A clone is used so that h, still needed for the flow lookups, keeps all its keys while
		// matched IDs are removed from the copy.
		Hashtable<String, Integer> h_c = (Hashtable<String, Integer>) h.clone();

		for (int i = 0; i < rCnt; i++) {
			for (int j = 0; j< cols.length;j++){
				String o_Id = s[i][cols[j]];
				Integer iId_o = h.get(o_Id);
				if (iId_o == null) {				
					System.out.println("Row (" + i + ")" + o_Id + " in " +  fName + " does not exist in the " + refName);
					r[1]++;
				} else {
					// Removing an ID already removed has no effect, so IDs used by many flows are
					// counted once.
					h_c.remove(o_Id);
				}
			}
		}
		// With reference IDs A, B and C and flows that use only A and B, r[0] is 1.
		r[0] =h_c.size() ;
		if (r[0] > 0) { 
			Set<String> v = h_c.keySet();
			Iterator<String> it = v.iterator();
			String ids =" ";
			int cnt=0;
			while (it.hasNext()) {
				String id = it.next();
				cnt ++;
				// Only the first four unmatched IDs go into the dialog text, while every one is
				// printed to the console.
				if (cnt <5) ids = ids + id + ",";
				System.out.println("ID: " + id + " in " +  refName + " does not exist in " + fName);
				
			}
			if (print) {
				String w = "Warning:" + r[0] + " IDs in " + refName + " do(es) not exist in " + fName + " , including: " + ids;
				JOptionPane.showMessageDialog(this, w);					
			}		
		}
		
		// This warning shows even when print is false, unlike the one for unused reference IDs.
		if (r[1]>0) {
			String w = "Warning: One or more IDs in " +  fName + " do(es) not exist in " +  refName + " .";
			JOptionPane.showMessageDialog(this, w);	
		}
		
		return r;
	}

	/**
	 * Builds the frame first, which loads the data through the modal dialog, then applies the look
	 * and feel and shows the window.
	 */
	public static void main(String[] args) {

		TestNodeMeasuresMapping test = new TestNodeMeasuresMapping();

		Settings settings = Settings.createDefault();
		// Requests the Plastic XP look and feel from the JGoodies Looks library through its demo
		// settings.
		String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
		settings.setSelectedLookAndFeel(lafClassName);

		Options.setDefaultIconSize(new Dimension(18, 18));
		Options.setUseNarrowButtons(settings.isUseNarrowButtons());
		Options.setTabIconsEnabled(settings.isTabIconsEnabled());

		UIManager.put("jgoodies.popupDropShadowEnabled", Boolean
				.valueOf(settings.isPopupDropShadowEnabled()));

		LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
		// Plastic looks get their theme, tab style and focus colours from the settings; plain
		// Metal gets the default Metal theme.
		if (selectedLaf instanceof PlasticLookAndFeel) {
			PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
			PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
			PlasticLookAndFeel
					.setHighContrastFocusColorsEnabled(settings
							.isPlasticHighContrastFocusEnabled());
		} else if (selectedLaf.getClass() == MetalLookAndFeel.class) {
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		}
		// A failure to set the look and feel is printed and the program goes on with the current
		// one.
		try {
			UIManager.setLookAndFeel(selectedLaf);
		} catch (Exception e) {
			System.out.println("Can't change L&F: " + e);
		}

		test.setSize(1180, 910);
		test.setVisible(true);
		// Exit on close matches the window listener added in setConnections, which also ends the
		// JVM.
		test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}
}
