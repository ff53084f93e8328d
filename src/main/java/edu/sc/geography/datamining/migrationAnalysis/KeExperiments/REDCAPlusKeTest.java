/*
 * Provides a desktop window for loading a polygon shape file, a square origin–destination flow
 * table and an optional population table, both as CSV, and turns the flows into per-location
 * migration attributes. The modal dialog built by loadData parses the files into shared fields
 * (shp, population, flowMatrix, locCnt, data). After the dialog closes, the same method rebuilds
 * the map layer and passes the data to the variable chooser, the weighting panel and the
 * regionalization panel. setConnections chains the panels' events: choosing variables leads to
 * weighting, weighting leads to a classification or SOM training, and results appear in the PCP
 * view. Finished regionalizations add an explorer panel, and closing the window goes through a
 * Yes/No confirmation.
 */
package edu.sc.geography.datamining.migrationAnalysis.KeExperiments;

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
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.Layer;
import edu.sc.geography.datamining.map.LayerPolygon;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.map.classification.ClassificationUI;
import edu.sc.geography.datamining.regionization.ui.REDCAPlus;
import edu.sc.geography.datamining.regionization.ui.RPlusMenuBar;
import edu.sc.geography.datamining.regionization.ui.RegionalizationEvent;
import edu.sc.geography.datamining.regionization.ui.RegionalizationListener;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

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
import java.io.IOException;
import java.net.URL;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 ***************************************************************************** 
 * The main GUI form of this project 
 **************************************************************************** 
 */
public class REDCAPlusKeTest extends REDCAPlus {
	private static final long serialVersionUID = 3912950395941399516L;
	
	/**
	 * Shown in the about box.
	 */
	private String version = "(Version 1.0.0)";
	
	private JFileChooser fileChooser = new JFileChooser();	
	private JDialog fileDialog;
	private JPanel filePanel;
	private JPanel fileControlPanel;
	private JTextField shapeText;
	private JTextField flowText;
	private JTextField popText;
	private JButton shapeButton;
	private JButton flowButton;
	private JButton popButton;	
	private JButton okButton;
	private JButton cancelButton;
	private JLabel shapeLabel;
	private JLabel flowLabel;
	private JLabel popLabel;
	
	private String shapefilename = null;
	private String flowfilename = null;
	private String popfilename = null;

	
	/**
	 * Set to true only by the OK handler once every file has parsed. loadData reads it after the
	 * modal dialog returns and then resets it to false.
	 */
	private boolean fileloaded = false;
    
	/**
	 * One value per population CSV row, taken from column 1. It is null when no population file
	 * was chosen, and then the ratio attributes are left out.
	 */
	private float[] population = null;
	/**
	 * A locCnt by locCnt matrix in which entry [i][j] comes from row i, column j+1 of the flow
	 * CSV.
	 */
	private float[][] flowMatrix;
    /**
     * Number of rows in the flow CSV, used both as the number of locations and as the matrix
     * width.
     */
    private int locCnt;
    
    /**
     * Derived migration attributes, one instance per location, with 5 columns or 9 when a
     * population file is given.
     */
    private DataSetByInstances data;
    private Shape[] shapes;
    
    //--------------------- Data Preprocessing ---------------------//	
	private DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();
	private SomUmat somumat = new SomUmat();
	private SomVis somvis = new SomVis();
	private HDClusterViewer_New pcp = new HDClusterViewer_New();
	private Map map = new Map();

	/**
	 * Regionalization panel; it receives the flow matrix, data, map, shapes and population in
	 * setDataForRegionalization.
	 */
	private RegionalizationPlusUIKeTest regui = new RegionalizationPlusUIKeTest();
	
	/**
	 * The SOM and PCP views are registered here in setConnections, and the map is registered on
	 * each successful loadData.
	 */
	private CoordinationManagerGUI cm = new CoordinationManagerGUI();
	
	private JPanel mvConfigurePanel = new JPanel(new BorderLayout());
	private JPanel regCnfgVisPanel = new JPanel(new BorderLayout());

	
	private ClassificationUI uvclassification = new ClassificationUI();
	private DataPreprocessing selVariables = new DataPreprocessing();
	/**
	 * Set by variableSelected. variableWeightsConfigured uses it to choose between univariate
	 * classification and SOM training.
	 */
	private boolean univariate = false;
	private String[] selectedVarNames = null;
	
	private JInternalFrame controlFrame, somFrame, mapFrame, pcpFrame,
	                       outputFrame, helpFrame;
	private JPanel controlPanel, rExplorer;
	private JDesktopPane desktop;
	private JScrollPane scrollPaneMV, scrollPaneReg;
	
	JEditorPane helpTOC;
	JEditorPane helpMain;
	MyHyperlinkListener linkListener = new MyHyperlinkListener();

	/**
	 * Builds the frames before registering the listeners, so the frames exist when those listeners
	 * fire.
	 */
	public REDCAPlusKeTest() {
		super();
		
		initGUI();
		setConnections();
	}

	/**
	 * Every internal frame starts hidden. loadData and the make*PanelTop methods reveal them. The
	 * control frame stacks the Algorithm and Data scroll panes in a FlowLayout.
	 */
	protected void initGUI() {
	    setJMenuBar(new RPlusMenuBar(Settings.createDefault(), this).buildMenuBar());
		setTitle("REDCAP+ (Regionalization with Dynamically Constrained Clustering and Partitioning)");
		
		desktop = new JDesktopPane();
        desktop.setBackground(new Color(204, 204, 204));
        
        JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		// Wrapping the desktop in a scroll pane lets frames placed beyond the window edge, such as
		// the one at y=550, be reached.
		p.add(new JScrollPane(desktop));
		setContentPane(p);
		
		controlPanel = new JPanel(new FlowLayout());
		regCnfgVisPanel.add(regui, BorderLayout.CENTER);
		scrollPaneReg = new JScrollPane(regCnfgVisPanel);
		scrollPaneReg.setPreferredSize(new Dimension(450,220));
		Border b = BorderFactory.createTitledBorder("Algorithm");
		scrollPaneReg.setBorder(b);
		controlPanel.add(scrollPaneReg);
		mvConfigurePanel.add(selVariables, BorderLayout.WEST);
		scrollPaneMV = new JScrollPane(mvConfigurePanel);
		scrollPaneMV.setPreferredSize(new Dimension(450, 235));
		b = BorderFactory.createTitledBorder("Data");
		scrollPaneMV.setBorder(b);
		controlPanel.add(scrollPaneMV);
		

		// No frame except the help frame is closable. That is why the make*PanelTop methods only
		// need to restore and raise a frame, never re-add it.
		controlFrame = new JInternalFrame("Control",
				true, //resizable
				false, //closable
				true, //maximizable 
				true);//iconifiable
		controlFrame.setPreferredSize(new Dimension(455,550));
		controlFrame.setContentPane(controlPanel);
		controlFrame.setBounds(5, 5, 455, 555);
		controlFrame.setVisible(false);	
        desktop.add(controlFrame);

        somvis.setPreferredSize(new Dimension(280,280));
        somFrame = new JInternalFrame("SOM",
				true, //resizable
				false, //closable
				true, //maximizable 
				true);//iconifiable        
		JScrollPane scrollPane = new JScrollPane(somvis);
		somFrame.setContentPane(scrollPane);
		somFrame.setBounds(15, 550, 360, 320);
		somFrame.setVisible(false);	
        desktop.add(somFrame);
        
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new GridLayout(1,1));
        // messageBoard is a static component, so the message text comes from the same shared board
        // wherever it is written.
        messagePanel.add(SystemOutputNonstatic.messageBoard);
        outputFrame = new JInternalFrame("System Message",
				true, //resizable
				false, //closable
				true, //maximizable 
				true);//iconifiable        
		outputFrame.setContentPane(new JScrollPane(messagePanel));
		outputFrame.setBounds(5, 560, 455, 265);
		outputFrame.setVisible(false);	 
        desktop.add(outputFrame);

       
        
        mapFrame = new JInternalFrame("Map",
				true, //resizable
				false, //closable
				true, //maximizable 
				true);//iconifiable        
		scrollPane = new JScrollPane(map);
		scrollPane.setPreferredSize(new Dimension(600,400));
		mapFrame.setContentPane(scrollPane);
		mapFrame.setBounds(470, 5, 700, 500);
		mapFrame.setVisible(false);	
        desktop.add(mapFrame);
        
        
        pcpFrame = new JInternalFrame("PCP", 
				true, //resizable
				false, //closable
				true, //maximizable 
				true);//iconifiable         
		scrollPane = new JScrollPane(pcp);
		scrollPane.setPreferredSize(new Dimension(700,320));
		pcpFrame.setContentPane(scrollPane);
		pcpFrame.setBounds(470, 505, 700, 320);
		pcpFrame.setVisible(false);	
        desktop.add(pcpFrame);
        
        helpFrame  = new JInternalFrame("A Guide To REDCAP", 
				true, //resizable
				true, //closable
				true, //maximizable 
				true);//iconifiable         
        URL helpGif = null;
        ImageIcon helpIcon = null;
        // If the resource is missing, getResource returns null and the ImageIcon constructor
        // throws. The catch prints the trace and leaves helpIcon null, and that null is then
        // passed to setFrameIcon.
        try{
        	Class helpcl = this.getClass();
        	// Path is resolved relative to this class's package.
        	helpGif = helpcl.getResource("resources/help32.gif");
	        helpIcon =  new ImageIcon(helpGif);
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        helpFrame.setFrameIcon(helpIcon);
        scrollPane = new JScrollPane(makeHelpSplitPanes());
        scrollPane.setPreferredSize(new Dimension(950,700));        
		helpFrame.setContentPane(makeHelpSplitPanes());
		helpFrame.setBounds(30, 30, 950, 700);
		helpFrame.setVisible(false);	
        desktop.add(helpFrame);
        helpFrame.setVisible(false);	
	}

	/**
	 * Returns a new read-only text area holding the map mouse and keyboard shortcuts; each call
	 * builds a fresh component.
	 */
	private JComponent makeHelpSplitPanes(){
		
		JTextArea message = new JTextArea("Please see the User Manual for detailed help.\n\nUseful Shortcut Keys:\n"+
				"\tMap zoom in: press SHIFT and mouse click in the map --> map will be enlarged and centered on that point." +
				"\n\tMap zoomm out: press CTRL and mouse click in the map --> map will be shrinked and centered on that point." +
				"\n\tMap full extent: press CTRL and SHIFT, and mouse click in the map." +
				"\n\tMap panning: presss ALT and mouse drag in the map." +
				"\n\tMap selection: drag mouse to draw a rectangle --> all features that intersect the rect will be selected. " +
				"\n\tMap selection (add): with SHIFT key down, make another selection, which will be added to the current selection." +
				"\n\tMap selection (subtract): with SHIFT key down, selecting an already-selected feature will de-select that feature.");
		message.setEditable(false);
		return message;
	}
	
	/**
	 * Requires loadData to have created player as a polygon layer. After switching boundary
	 * drawing, it marks that layer visible again by its id.
	 */
	public void setUnitBoundary(boolean b){
		((LayerPolygon)player).setDrawBoundary(b);
		int lid = player.getId();
		map.setVisibleLayer(lid, true);
	}
	
	/**
	 * Wires the processing chain: subspace selection, then weighting, then either classification
	 * or SOM training, then the PCP view. It also wires the regionalization results and the window
	 * close.
	 */
	protected void setConnections(){
		// Only subspaceSelected triggers work; subspaceConstructed is ignored.
		selVariables.addSubspaceChooserListener(new SubspaceChooserListener(){

			@Override
			public void subspaceConstructed(SubspaceChooserEvent e) {
			}

			@Override
			public void subspaceSelected(SubspaceChooserEvent e) {
				variableSelected();
			}
			
		});

        instancesToEntries.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				variableWeightsConfigured();
			}
        	
        });

		// A classification change shows the class cells in the PCP, labelled with the names chosen
		// in variableSelected.
		uvclassification.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(selectedVarNames);
				pcp.setCells(uvclassification.getClassCells());
				pcpFrame.setVisible(true);
			}
			
		});
        
		// Each SOM change reveals the SOM frame and passes the current map to the SOM view.
		somumat.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				somFrame.setVisible(true);
				somvis.setSomUmat(somumat.getThis());
			}
			
		});
		
		// A change in the SOM view shows its dense cells in the PCP under the SOM's attribute
		// names.
		somvis.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcpFrame.setVisible(true);
				
			}
			
		});
		
		// Nothing happens on close by default, so the listener below decides. Answering No in
		// closeProject keeps the window open.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		this.addWindowListener(new WindowAdapter() {
	      public void windowClosing(WindowEvent e) {
	        closeProject();
	      }
	    });        
		
		
		regui.addRegionalizationListener(new RegionalizationListener(){

			@Override
			public void regionalizationReady(RegionalizationEvent e) {
				addRegionExplorer();
				
			}
			
		});
		
		
        // Registers the SOM and PCP views with the coordination manager.
        cm.addBean(somvis);
        cm.addBean(pcp);	
	}	

	/**
	 * The polygon layer added by the latest successful loadData.
	 */
	private Layer player = null;
	/**
	 * Parsed by the OK handler; converted into polygons only after the dialog returns.
	 */
	private ShapeFile shp = null;
	private String prjPath = null;
	/**
	 * Builds a new modal dialog on every call. Because it is modal, setVisible(true) near the end
	 * blocks until OK or Cancel hides it. The code after that runs only for a successful OK and
	 * replaces the map layer, the panel data and the regionalization input.
	 */
	public void loadData(){
    	fileDialog = new JDialog(this, "Choose files", true);
		
		filePanel = new JPanel();
		filePanel.setLayout(new GridBagLayout());
		// GridBagConstraints object
		GridBagConstraints c = new GridBagConstraints();
		// Shape file components
		shapeLabel = new JLabel("Shape file (required):");
		// Grid columns: 0 holds the labels, 1 the text fields and 2 the buttons. The constraints
		// object c is reused, so the 20-pixel bottom inset set here also applies to row 1 until
		// row 2 clears it.
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0,0,20,0);
		c.fill = GridBagConstraints.NONE;
		filePanel.add(shapeLabel, c);
		shapeText = new JTextField();
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0.8;
		c.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(shapeText, c);
		shapeButton = new JButton("Open");
		// The Open buttons only fill the text fields. Files are read on OK from the field
		// contents, so paths typed by hand work as well.
		shapeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				loadShapefile();
			}
		});
		c.gridx = 2; c.gridy = 0; c.weightx = 0.1;
		c.fill = GridBagConstraints.NONE;
		filePanel.add(shapeButton, c);
		// Flow File components
				flowLabel = new JLabel("Flows file (required):");
				c.gridx = 0; c.gridy = 1;
				c.fill = GridBagConstraints.NONE;
				filePanel.add(flowLabel, c);
				flowText = new JTextField();
				c.gridx = 1;
				c.gridy = 1;
				c.fill = GridBagConstraints.HORIZONTAL;
				filePanel.add(flowText, c);
				flowButton = new JButton("Open");
				flowButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						loadFlowfile();
					}
				});
				c.gridx = 2;
				c.gridy = 1;
				c.fill = GridBagConstraints.NONE;
				filePanel.add(flowButton, c);
		// Population file components
		popLabel = new JLabel("Population file (optional):");
		c.gridx = 0; c.gridy = 2;
		c.insets = new Insets(0,0,0,0);
		c.fill = GridBagConstraints.NONE;
		filePanel.add(popLabel, c);
		popText = new JTextField();
		c.gridx = 1; c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(popText, c);
		popButton = new JButton("Open");
		popButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadpopfile();
			}
		});
		c.gridx = 2; c.gridy = 2;
		c.fill = GridBagConstraints.NONE;
		filePanel.add(popButton,c);
		// File control panel
		fileControlPanel = new JPanel();
		fileControlPanel.setLayout(new GridBagLayout());
		// OK button
		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			// Reads the shape file, then the population file, then the flow file. Any failure
			// shows a message and returns with the dialog still open and fileloaded still false.
			// Fields already assigned by earlier steps, such as shp, keep their new values.
			public void actionPerformed(ActionEvent e) {
				// Load shape file
				shapefilename = shapeText.getText();
				if (shapefilename.isEmpty()) {
					JOptionPane.showMessageDialog(null, "Please choose a shape file");
					return;
				}
		        try {
		            shp = new ShapeFile(shapefilename);
		        }
		        catch (Exception e1) {
		        	JOptionPane.showMessageDialog(null, "Cannot open the shape file: " + shapefilename);
		        	e1.printStackTrace();
		            return;
		        }
				// Load population file if one was chosen
				popfilename = popText.getText();
				if (!popfilename.isEmpty()) {
		            try {
		                ReadCSVFile csvPop = new ReadCSVFile(popfilename, true);
		                population = new float[csvPop.rowCount];
		                for (int i=0;i<population.length;i++) {
		                	population[i] = Float.valueOf(csvPop.values[i][1]);
		                	// just make sure no 0 population
		                	if (population[i]<=0) {
		                		// Non-positive values are refused because the ratios below divide
		                		// by population; a value of 0 would make flowOut/0 infinite. The
		                		// handler returns with the dialog open.
		                		SystemOutput.error("???? Population[" + i + "] <=0 ");
		                		return;
		                	}
		                	
		                }
		                
		                // Drops the parsed strings so they can be collected.
		                csvPop.values = null;
		                csvPop = null;
		            }
		            catch (Exception ee) {
		            	JOptionPane.showMessageDialog(null, "Cannot open the csv file: " + popfilename);
		            	ee.printStackTrace();
		                return;
		            }
				}
				else {
					// Cleared so that a population loaded earlier does not add ratio columns to
					// this load.
					population = null;
				}
				
				// Load flow file
				flowfilename = flowText.getText();
				if (flowfilename.isEmpty()) {
					JOptionPane.showMessageDialog(null, "Please choose a flows file");
					return;
				}

				ReadCSVFile csvFlow = null;
				try {
					SystemOutput.println("Reading FLOWS file: "+flowfilename);
					csvFlow = new ReadCSVFile(flowfilename, true);
					System.out.println(csvFlow.rowCount+" rows and "+csvFlow.colCount+" columns");
					
					// The matrix is taken as square: rows give locCnt, and columns 1 to locCnt are
					// read while column 0 is skipped.
					locCnt = csvFlow.rowCount;
					int row = locCnt;
					int col = row;
					// Caps the matrix before allocation; 3500 × 3500 floats at 4 bytes each is
					// already about 49 MB.
					if (row>3500) {
						JOptionPane.showMessageDialog(null, "The dataset cannot have more than 3,500 items.");
						return;
					}
					flowMatrix = new float[row][col];
					for (int i=0;i<row;i++){
						for (int j=0;j<col;j++){
							// An empty (null) cell counts as 0. Cells are parsed as integers, so a
							// decimal value or a short row throws and is caught below as an
							// unreadable file.
							if (csvFlow.values[i][j+1] != null)
								flowMatrix[i][j] = Integer.parseInt(csvFlow.values[i][j+1]);
							else
								flowMatrix[i][j] = 0;
						}
					}
					
					// Calculate statistics: flow degrees and flow totals
					int[] flowOut = new int[locCnt];
					int[] flowIn = new int[locCnt];
					int[] flowOutDegree = new int[locCnt];
					int[] flowInDegree = new int[locCnt];
					for (int i=0;i<locCnt;i++) {
						flowOut[i] = 0;
						flowIn[i] = 0;
						flowOutDegree[i] = 0;
						flowInDegree[i] = 0;
						for (int j=0;j<locCnt;j++) {
							if (j == i) continue;
							if (flowMatrix[i][j] != 0) {
								flowOut[i] += flowMatrix[i][j];
								flowOutDegree[i]++;
							}
							if (flowMatrix[j][i] != 0) {
								flowIn[i] += flowMatrix[j][i];
								flowInDegree[i]++;
							}
						}
					}
					// Positive values mean more arrivals than departures.
					int[] netMigration = new int[locCnt];
					for (int i=0;i<locCnt;i++)
						netMigration[i] = flowIn[i] - flowOut[i];
					float[] flowOutRatio = new float[locCnt];
					float[] flowInRatio = new float[locCnt];
					float[] netMigrationRatio = new float[locCnt];
					String[] varnames;
					// Each int is divided by a float, so the result is a float ratio; for example,
					// 200 out-migrants and a population of 1000 give 0.2.
					if (population != null) {
						for (int i=0;i<locCnt;i++) {
							flowOutRatio[i] = flowOut[i]/population[i];
							flowInRatio[i] = flowIn[i]/population[i];
							netMigrationRatio[i] = netMigration[i]/population[i];
						}
						// The order must match the DataElement indices below. Indices 0–4 are
						// always filled, and 5–8 only when a population file was given.
						varnames = new String[] {"outMigrationDegree", "inMigrationDegree", "outMigrartion", "inMigration", "netMigration",
								                "outMigrartionRatio", "inMigrationRatio", "netMigrationRatio", "population"};
					}
					else {
						// varnames
						varnames = new String[] {"outMigrationDegree", "inMigrationDegree", "outMigration", "inMigration", "netMigration"};						
					}
					// Prepare InstanceData
					InstanceData[] dataitems = new InstanceData[locCnt];
					// The two middle constructor arguments come from an unseeded Random, so they
					// differ from run to run. The last argument is the row index i.
					Random rand = new Random();
					for (int i=0;i<locCnt;i++) {
						DataElement[] elements;
						if (population != null) {
							elements = new DataElement[9];
							elements[5] = new DataElement(flowOutRatio[i]);
							elements[6] = new DataElement(flowInRatio[i]);
							elements[7] = new DataElement(netMigrationRatio[i]);
							elements[8] = new DataElement(population[i]);
						}
						else {
							elements = new DataElement[5];
						}
						elements[0] = new DataElement(flowOutDegree[i]);
						elements[1] = new DataElement(flowInDegree[i]);
						elements[2] = new DataElement(flowOut[i]);
						elements[3] = new DataElement(flowIn[i]);
						elements[4] = new DataElement(netMigration[i]);
						dataitems[i] = new InstanceData(elements, rand.nextDouble(), rand.nextDouble(), i);
					}
					// data is replaced only once the whole flow file has parsed.
					data = new DataSetByInstances(dataitems, varnames);
					
			           csvFlow.values = null;
	        		   csvFlow = null;
		        }
		        catch (Exception e1) {
		        	JOptionPane.showMessageDialog(null, "Cannot open the csv file: " + flowfilename);
		        	e1.printStackTrace();
		            return;
		        }
				// Hiding the dialog releases the blocked setVisible(true) call in loadData.
				fileloaded = true;
				fileDialog.setVisible(false);
			}
		});
		c.gridx = 0; c.gridy = 0;
		// The OK button is right-aligned with wider padding, and Cancel sits to its right.
		c.ipadx = 55;
		c.weightx = 0.9;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(0,0,20,0);
		c.fill = GridBagConstraints.NONE;
		fileControlPanel.add(okButton, c);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Leaving fileloaded false makes loadData return without touching the current data
				// or views.
				fileloaded = false;
				fileDialog.setVisible(false);
			}
		});
		c.gridx = 1; c.gridy = 0;
		c.ipadx = 30;
		c.weightx = 0.1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		fileControlPanel.add(cancelButton, c);
		// Add panels to file dialog
		fileDialog.setLayout(new BorderLayout());
		fileDialog.add(filePanel, BorderLayout.CENTER);
		fileDialog.add(fileControlPanel, BorderLayout.SOUTH);
		// Display
		fileDialog.setBounds(300, 300, 500, 260);
		fileDialog.setVisible(true);
	
		// Resetting the flag means a later cancelled dialog cannot reuse this success.
		if (!fileloaded) return;
		fileloaded = false;
		regui.reset();
		
		// Rebuilds the map from scratch: old layers are removed and the new polygons become the
		// data layer.
		shapes = MapUtil.createPolygons(shp);	
		
		map.removeAllLayers();
        player = map.addDataLayer(shapes, 5);
        System.out.println("Data layer id = " + player.getId());
        	
        // Both panels get the new data. The old weighting and SOM panels are removed, so variables
        // must be chosen again before either reappears.
        instancesToEntries.setDataInstances(data);
        selVariables.setData(data);
        mvConfigurePanel.remove(instancesToEntries);
        mvConfigurePanel.remove(somumat);
        mvConfigurePanel.validate();
        cm.addBean(map);
        scrollPaneMV.setVisible(true);
        mvConfigurePanel.setVisible(true);
        scrollPaneReg.setVisible(true);

        // Drops the explorer left by a previous regionalization.
        if (rExplorer != null)
        	controlPanel.remove(rExplorer);
        mapFrame.setVisible(true);
        outputFrame.setVisible(true);
        // SOM and PCP frames stay hidden until new results come from the listeners in
        // setConnections.
        somFrame.setVisible(false);
        pcpFrame.setVisible(false);
        setDataForRegionalization();
        //pack() sets the window to the smallest size that will accommodate its contents
        //validate() ensures that the contents will have proper on-screen sizes and locations
        controlFrame.pack();
		controlFrame.validate();
		controlFrame.setVisible(true);

	}  

	/**
	 * Shares one JFileChooser with the other loaders, so the filter and title are reset on every
	 * call. Cancelling leaves the text field unchanged.
	 */
	protected void loadpopfile(){
		MyFileFilter popfilter = new MyFileFilter(new String[] {"csv"});
    	fileChooser.setDialogTitle("Open population file (.CSV)");
    	fileChooser.setFileFilter(popfilter);
    	int returnVal = fileChooser.showOpenDialog(this); 	
    	
    	if(returnVal == JFileChooser.APPROVE_OPTION) {
    		popfilename = fileChooser.getSelectedFile().getAbsolutePath();
    		popText.setText(popfilename);	
    		System.out.println("\n" + popfilename);		
    	}else {
          return;
        } 		
	}
	
	/**
	 * Same pattern as loadpopfile, filtered to csv; it only fills flowText.
	 */
	protected void loadFlowfile(){
		MyFileFilter filter = new MyFileFilter(new String[] {"csv"});
		fileChooser.setFileFilter(filter);		
		fileChooser.setDialogTitle("Open Flow File (.CSV)");
		int fopen = fileChooser.showOpenDialog(this);
		if(fopen == JFileChooser.APPROVE_OPTION){
			flowfilename = fileChooser.getSelectedFile().getAbsolutePath();
			flowText.setText(flowfilename);
			System.out.println("\n" + flowfilename);
		}else {
          return;
        } 		
	}
	
	/**
	 * Same pattern, filtered to shp; it only fills shapeText.
	 */
	protected void loadShapefile(){
		MyFileFilter filter = new MyFileFilter(new String[] {"shp"});
		fileChooser.setFileFilter(filter);		
		fileChooser.setDialogTitle("Open Shape File (.SHP)");
		int fopen = fileChooser.showOpenDialog(this);
		if(fopen == JFileChooser.APPROVE_OPTION){
			shapefilename = fileChooser.getSelectedFile().getAbsolutePath();
			shapeText.setText(shapefilename);
			System.out.println("\n" + shapefilename);
		}else {
          return;
        } 		
	}
	
	/**
	 * An empty selection changes nothing. Maps the chosen indices to attribute names and shows the
	 * weighting panel in the centre. The SOM panel is removed until weights are configured again.
	 */
	private void variableSelected() {
		int[] selvars = selVariables.getSelectedVariableIdx();
		if (selvars.length <= 0)
			return;
		
		// A single variable, or two identical indices such as {3, 3}, counts as univariate.
		if (selvars.length ==1 || (selvars.length==2 && selvars[0]==selvars[1]))
			univariate = true;
		else
			univariate = false;
		
		selectedVarNames = new String[selvars.length];
		for (int i=0;i<selvars.length;i++)
			selectedVarNames[i] = data.getAttNames()[selvars[i]];
		
		instancesToEntries.setSelectedDimensions(selvars);
		mvConfigurePanel.add(instancesToEntries, BorderLayout.CENTER);
		mvConfigurePanel.remove(somumat);
		mvConfigurePanel.validate();
	}
	
	/**
	 * In the univariate case the weighted cells go to the classification panel, whose change event
	 * fills the PCP. Otherwise the SOM gets the entries, names and cells, its panel is placed
	 * below the weighting panel and training starts. somumat's change events then reveal the SOM
	 * frame.
	 */
	private void variableWeightsConfigured() {
		if (univariate) {
			uvclassification.setData(instancesToEntries.getDataCells(), 0, 9);
			somFrame.setVisible(false);
		}else {
			somumat.setInputData(instancesToEntries.getMtEntries());
			somvis.setAttNames(instancesToEntries.getAttNames());
			somvis.setDataCells(instancesToEntries.getDataCells());
			mvConfigurePanel.remove(somumat);
			mvConfigurePanel.add(somumat, BorderLayout.SOUTH);
			mvConfigurePanel.validate();
		    somumat.startTraining();   	
		}
	}
	
	/**
	 * Swaps in the explorer for the latest regionalization so that only one explorer is in the
	 * control panel at a time.
	 */
	private void addRegionExplorer() {
        if (rExplorer != null)
        	controlPanel.remove(rExplorer);
		rExplorer = regui.getExplorer();
		controlPanel.add(rExplorer);
		controlPanel.validate();
	}
	
	/**
	 * Saving is refused until the regionalization panel reports regFinished.
	 */
	public void saveRegionalization(){
		if( regui.regFinished == false){
			JOptionPane.showMessageDialog(null, "Nothing to save--you have not run the regionalization yet :-)", 
					"Warning", JOptionPane.WARNING_MESSAGE);
		} else
			regui.saveRegionalization();		
	}

	/**
	 * Returns false on No. On Yes, System.exit ends the JVM and does not return.
	 */
	public boolean closeProject(){
		int ok = JOptionPane.showConfirmDialog(this, 
				"Want to close REDCAP+?", "Confirmation", 
				JOptionPane.YES_NO_OPTION);
		if (!(ok == JOptionPane.YES_OPTION)){
			return false;
		}
		System.out.println("Program terminated. ");
		System.exit(0);
		return true;
	}
	
	/**
	 * Closing the help frame removes it from the desktop, so a closed frame is reopened and
	 * re-added. Veto exceptions from setClosed or setIcon are ignored.
	 */
	@Override
    public void openHelpContents(){
		try{
			if(helpFrame.isClosed()){
				helpFrame.setClosed(false);
				desktop.add(helpFrame);
			}
			if(helpFrame.isIcon()){
				helpFrame.setIcon(false);
			}
		}catch(Exception e){};

		helpFrame.setVisible(true);
		helpFrame.moveToFront();	
	}	
	
	
	public void about(){
		JOptionPane.showMessageDialog(this,
					"REDCAP+\n\n"
					+"A Regionalization Software Toolkit for Spatial Interactions\n"
					+ version +"\n"
					+ "\u00a9 2009. \n\nAll Rights Reserved.\n\n"
					+ "Jordan Ellery.\n\n",
			    "About REDCAP+", JOptionPane.INFORMATION_MESSAGE);
	}

	public void setDataForRegionalization(){
		// population may be null when no population file was chosen.
		regui.setData(flowMatrix, data, map, shapes, population);
		scrollPaneReg.setVisible(true);
	}
	
	/**
	 * Forwards the type unchanged to the regionalization panel.
	 */
	public void makeAndSaveContiguity(int type) {
		regui.makeAndSaveContiguity(type);
	}

	/**
	 * When a link is activated, loads its URL into helpMain; IOException is ignored, so the
	 * current page stays.
	 */
	class MyHyperlinkListener implements HyperlinkListener {
		  public void hyperlinkUpdate(HyperlinkEvent e) {
		    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		      JEditorPane sourcePane = (JEditorPane) e.getSource();

		      try {
		        helpMain.setPage(e.getURL());
		      }
		      catch (IOException ioe) {
		      }
		    }
		  }
		}


	/**
	 * Shows, restores and raises the control frame; a vetoed restore is ignored. The other
	 * make*PanelTop methods follow the same pattern.
	 */
	public void makeControlPanelTop(){
		controlFrame.setVisible(true);
		if(controlFrame.isIcon()){
			try{
				controlFrame.setIcon(false);
			}catch(Exception e){}
		}
		controlFrame.moveToFront();		
	}
	public void makeSOMPanelTop(){
		somFrame.setVisible(true);
		if(somFrame.isIcon()){
			try{
				somFrame.setIcon(false);
			}catch(Exception e){}
		}
		somFrame.moveToFront();		
	}

	public void makeMapPanelTop(){
		mapFrame.setVisible(true);
		if(mapFrame.isIcon()){
			try{
				mapFrame.setIcon(false);
			}catch(Exception e){}
		}
		mapFrame.moveToFront();		
	}	
	
	/**
	 * Restores before showing, the reverse of the other three methods.
	 */
	public void makePCPPanelTop(){
		if(pcpFrame.isIcon()){
			try{
				pcpFrame.setIcon(false);
			}catch(Exception e){}
		}
		pcpFrame.setVisible(true);
		pcpFrame.moveToFront();		
	}	
	/**
	 * Asks for confirmation before building any UI; any answer other than Yes exits main. It then
	 * sets up the JGoodies Plastic XP look and feel and opens the main window at 1180 × 910.
	 */
	public static void main(String[] args) {
		int ok = JOptionPane.showConfirmDialog(null, 
				"<html>Did you start this program from the command window using the following command?"
				+ "<br><br><font color=red size=+1>java -jar -Xmx1024m redcap.jar</font><br><br>"
				+ "If not, please choose NO below and restart the program as instructed above. </html>", 
				"Confirmation", JOptionPane.YES_NO_OPTION);
		if (!(ok == JOptionPane.YES_OPTION))
			return;				
		Settings settings = Settings.createDefault();
		String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
		settings.setSelectedLookAndFeel(lafClassName);		
		Options.setDefaultIconSize(new Dimension(18, 18));

		Options.setUseNarrowButtons(settings.isUseNarrowButtons());

		Options.setTabIconsEnabled(settings.isTabIconsEnabled());

		UIManager.put("jgoodies.popupDropShadowEnabled", settings
				.isPopupDropShadowEnabled());

		LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();

		// Plastic themes get their theme, tab style and focus colours from Settings. A plain Metal
		// look and feel gets the default Metal theme.
		if (selectedLaf instanceof PlasticLookAndFeel) {
			PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
			PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
			PlasticLookAndFeel.setHighContrastFocusColorsEnabled(settings
					.isPlasticHighContrastFocusEnabled());
		} else if (selectedLaf.getClass() == MetalLookAndFeel.class) {
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());

		}
		
		// If the look and feel cannot be set, the failure is only printed and the default stays.
		try {
			UIManager.setLookAndFeel(selectedLaf);
		} catch (Exception e) {
			System.out.println("Can't change L&F: " + e);
		}
		REDCAPlus reg = new REDCAPlusKeTest();
		reg.setSize(1180,910);
		reg.setVisible(true);
	}
}
