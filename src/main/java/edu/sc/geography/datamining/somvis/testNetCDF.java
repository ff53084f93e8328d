/*
 * Builds a desktop application that reads a NetCDF dataset and two shapefiles, then lets the user
 * explore the data through internal frames: a variable chooser, a SOM view, a parallel plot (pcp)
 * and a map. Control moves through listeners wired in setConnections. Choosing variables calls
 * variableSelected. Confirming weights calls variableWeightsConfigured, which either classifies
 * one variable or trains a SOM. Each result is then pushed into the plot frame. loadData must run
 * first, since it sets the data, the map layers and the panels the listeners read, and the
 * coordination manager links the views.
 */
package edu.sc.geography.datamining.somvis;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.SOM.DataInstancesToDataEntries;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.DataPreprocessing;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.data.NetCDFReader;
import edu.sc.geography.datamining.map.Layer;
import edu.sc.geography.datamining.map.LayerPolygon;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.map.classification.ClassificationUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class testNetCDF extends JFrame 
{
    private static final long serialVersionUID = 5300505803836235170L;

    /** Holds the version string. */
    private String version = "(Version 2.0)";
    
    private JFileChooser fileChooser = new JFileChooser();
    
    /**
     * Null until loadData fills it from the NetCDF reader; variableSelected reads attribute names
     * from it and saveSOM checks it to tell whether anything was loaded.
     */
    private edu.raltetro.geovista.datamining.data.DataSetByInstances data;
    /**
     * Holds polygons from the most recently read shapefile; loadData reuses it for the data layer
     * and then for the background layer.
     */
    private Shape[] shapes;


    /**
     * Turns the selected dimensions of data into data cells and entries; its change event starts
     * variableWeightsConfigured.
     */
    private DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();
    /**
     * Controls SOM training; it sits in the south of the configure panel only in the multivariate
     * case, and its change event hands the trained result to somvis.
     */
    private SomUmat somumat = new SomUmat();//som control panel
    /**
     * Shows the trained SOM; its change event, fired on selection, refills the plot.
     */
    private SomVis somvis = new SomVis();// som 2d panel
    
    /**
     * Plot that shows either the selected SOM cells or the classification cells; its axis names
     * are set just before its cells.
     */
    private HDClusterViewer_New pcp = new HDClusterViewer_New();
    private Map map = new Map();// geoviz map display panel
    /**
     * Links the views registered with addBean; somvis and pcp are added at startup, and the map is
     * added once data is loaded.
     */
    private CoordinationManagerGUI cm = new CoordinationManagerGUI();
    

    //variable selection and visualiation configuration panel container
    private JPanel mvConfigurePanel = new JPanel(new BorderLayout());
    
    /**
     * Classifies a single variable; it is used instead of the SOM when univariate is true.
     */
    private ClassificationUI uvclassification = new ClassificationUI();
    
    
    /**
     * Variable chooser shown in the west of the configure panel; its selection event drives
     * variableSelected.
     */
    private DataPreprocessing selVariables = new DataPreprocessing();//varaible selection panel
    
    /**
     * Set by variableSelected on each non-empty selection and read by variableWeightsConfigured.
     */
    private boolean univariate = false;//true if only one variable is in analysis
    /**
     * Filled in selection order and used as the plot's axis names after classification.
     */
    private String[] selectedVarNames = null; //holds the names of the selected variable names
        
    /**
     * Internal frames on the desktop; only the help frame has a close button, so the others are
     * just hidden and shown.
     */
    private JInternalFrame controlFrame;
    private JInternalFrame somFrame;
    private JInternalFrame mapFrame;
    private JInternalFrame pcpFrame;
    private JInternalFrame helpFrame;
    private JInternalFrame loadingDataFrame;

    private JPanel controlPanel;
    private JPanel rExplorer;

    private JDesktopPane desktop;

    private JScrollPane scrollPaneMV;

    JEditorPane helpTOC;
    JEditorPane helpMain;

    /**
     * Supplies the dataset; loadData sets its file name before asking it for data.
     */
    NetCDFReader netcdfReader = new NetCDFReader();

    /**
     * Constructs the application, building the frame and panels.
     */
    public testNetCDF()
    {
        // Builds the frames before registering the listeners that later show and hide them.
        this.initGUI();
        this.setConnections();
    }

    private void initGUI()
    {
        // The menu bar builder receives this frame along with default look settings.
        testNetCDFMenuBar lmmb = new testNetCDFMenuBar(Settings.createDefault(), this);
        this.setJMenuBar(lmmb.buildMenuBar());

        this.setTitle("SOMVIS (Multivariate Mapping and Visualization with SOM)");

        // Initialize desktop 
        desktop = new JDesktopPane();
        desktop.setBackground(new Color(176,202,254));
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        // The scroll-wrapped desktop fills the content pane through the center of the
        // BorderLayout.
        p.add(new JScrollPane(desktop));
        this.setContentPane(p);
    
        // Initialize Control Panel
        mvConfigurePanel.add(selVariables,BorderLayout.WEST);
        // The control frame holds the scrollable configure panel, which later gains the weight
        // panel in its center and the SOM panel in its south.
        controlPanel = new JPanel(new FlowLayout());
        scrollPaneMV = new JScrollPane(mvConfigurePanel);
        scrollPaneMV.setPreferredSize(new Dimension(405, 375));
        Border b = BorderFactory.createTitledBorder("Data");
        scrollPaneMV.setBorder(b);
        
        controlPanel.add(scrollPaneMV);
        // JInternalFrame arguments are title, resizable, closable, maximizable and iconifiable;
        // this frame and the SOM, map and plot frames cannot be closed, and all stay hidden until
        // loadData or a listener shows them.
        controlFrame = new JInternalFrame("Control", true, false, true, true);
        controlFrame.setPreferredSize(new Dimension(405, 405));
        controlFrame.setContentPane(controlPanel);
        controlFrame.setBounds(5,5,405,405);
        controlFrame.setVisible(false);
        desktop.add(controlFrame);
   
        // Initialize SOM Panel
        somvis.setPreferredSize(new Dimension(360, 360));
        somFrame = new JInternalFrame("SOM", true, false, true, true);
        JScrollPane scrollPane = new JScrollPane(somvis);
        somFrame.setContentPane(scrollPane);
        somFrame.setBounds(5,435,405,400);
        somFrame.setVisible(false);
        desktop.add( somFrame );
        
        // Initialize Map Panel
        mapFrame = new JInternalFrame("Map", true, false, true, true);
        // The scrollPane variable is reused, but each frame gets its own new scroll pane instance.
        scrollPane = new JScrollPane(map);
        scrollPane.setPreferredSize(new Dimension(600, 400));
        mapFrame.setContentPane(scrollPane);
        mapFrame.setBounds(425, 5, 700, 500);
        mapFrame.setVisible(false);
        desktop.add( mapFrame );

        // Initialize PCP Panel 
        pcpFrame = new JInternalFrame("PCP", true, false, true, true);
        scrollPane = new JScrollPane(pcp);
        scrollPane.setPreferredSize(new Dimension(700, 320));
        pcpFrame.setContentPane(scrollPane);
        pcpFrame.setBounds(425, 515, 700, 320);
        pcpFrame.setVisible(false);
        desktop.add( pcpFrame );
        
        
        // Initialize Help Panel
        helpFrame = new JInternalFrame("A Guide To SOMVIS", true, true, true, true);
        URL helpGif = null;
        scrollPane = new JScrollPane(makeHelpSplitPanes());
        scrollPane.setPreferredSize(new Dimension(410, 460));
        helpFrame.setContentPane(makeHelpSplitPanes());
        helpFrame.setBounds(5,5,500,460);
        helpFrame.setVisible(false);
        desktop.add( helpFrame );
        helpFrame.setVisible(false);
        
        //loading data frame
        loadingDataFrame = new JInternalFrame("Loading data ...", false, false, false, false);
        loadingDataFrame.setContentPane(new JLabel("Loading data, please wait...."));
        loadingDataFrame.setSize(200,50);
        loadingDataFrame.setBounds(500,460,200,50);
        desktop.add( loadingDataFrame );
        loadingDataFrame.setVisible(false);
    }
    
    /**
     * Applies one background colour to the map, the SOM viewer and the plot canvas together.
     */
    protected void setViewBackgroundColor(Color c)
    {
        map.setBackground(c);
        somvis.getSomViewer().setBackground(c);
        pcp.getPCPCanvas().setBackground(c);
    }
    
    /**
     * Toggles mouse-over indication on the map and the plot only; the SOM view is left as it is.
     */
    protected void turnOnOffIndication(boolean b)
    {
        map.setIndicationEnabled(b);
        pcp.setIndicationEnabled(b);
    }

    /**
     * Display the help documents
     * @return JComponent
     */
    private JComponent makeHelpSplitPanes() 
    {
        // Builds a single label rather than split panes; Swing renders text that starts with html
        // as formatted markup.
        JLabel message = new JLabel("<html><h2>Please use <b>User Manual</b> "+
                "for detailed help.</h2><br><br>" +
                "<big>Useful Shortcut Keys:</big><br><br>" +
                "&nbsp&nbsp<b>Map zoom in:</b> &nbsp&nbsp&nbsp " +
                        "Press SHIFT and mouse click the desired center point<br>" +
                "&nbsp&nbsp<b>Map zoomm out:</b> &nbsp&nbsp&nbsp " +
                        "Press CTRL and mouse click the desired center point<br>" +
                "&nbsp&nbsp<b>Map full extent:</b> &nbsp&nbsp&nbsp " +
                        "Press CTRL and SHIFT, and mouse click in the map.<br>" +
                "&nbsp&nbsp<b>Map panning: </b>&nbsp&nbsp&nbsp Presss ALT and " +
                        "mouse drag in the map.<br>" +
                "&nbsp&nbsp<b>Map selection: </b> &nbsp&nbsp&nbsp Drag mouse to " +
                        "draw a rectangle to select. <br>"+
                "&nbsp&nbsp<b>Map selection (add): </b> &nbsp&nbsp&nbsp " +
                        "With SHIFT key down, make another selection.<br>"+
                "&nbsp&nbsp<b>Map selection (subtract):</b> &nbsp&nbsp&nbsp " +
                        "With SHIFT key down, select to deselect. <br>"+
                "&nbsp&nbsp<b>Clear all selection:</b> &nbsp&nbsp&nbsp " +
                        "Make an empty selection. <br><br>"+
                "&nbsp&nbsp<b>PCP selection:</b> &nbsp&nbsp&nbsp " +
                        "Drag mouse to run across the lines to be selected. <br>" +
                "&nbsp&nbsp<b>PCP selection (add):</b> &nbsp&nbsp&nbsp " +
                        "With SHIFT key down, make another selection. <br>" +
                "&nbsp&nbsp<b>Clear all selection:</b> &nbsp&nbsp&nbsp " +
                        "Make an empty selection. <br> <br>"+
                "&nbsp&nbsp<b>SOM selection:</b> &nbsp&nbsp&nbsp " +
                        "Drag mouse to draw a rectangle to select nodes. <br>" +
                "&nbsp&nbsp<b>SOM selection (add):</b> &nbsp&nbsp&nbsp " +
                        "With SHIFT key down, make another selection. <br>" +
                "&nbsp&nbsp<b>Clear all selection:</b> &nbsp&nbsp&nbsp " +
                        "Make an empty selection. <br><br>"+
                "&nbsp&nbsp<b>Mouse-over indication :</b> &nbsp&nbsp&nbsp " +
                        "Turn it on/off in the <b>VIEWS</b> menu.<br>" +
                "&nbsp&nbsp<b></b>NOTE: Mouse-over in PCP is available only " +
                        "when <b>VIEW DATA ITEMS</b> is selected.</font></html>");
        message.setBackground(Color.white);
        return message;
    }
    
    public void setUnitBoundary(boolean b)
    {
      // Requires loadData to have run, since player is null before that; it acts on the layer
      // player last points to, which after loadData is the background layer.
      player.setDrawBoundary(b);
      //reset
      int lid = player.getId();
      map.setVisibleLayer(lid, true);
    }
    
    private void setConnections()
    {
        // Only the selection event matters; construction events are ignored.
        selVariables.addSubspaceChooserListener(new edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener()
        {
            public void subspaceConstructed(SubspaceChooserEvent e) 
            {
            }
           public void subspaceSelected(SubspaceChooserEvent e) 
           {
               variableSelected();
           }
        });
        
        // Any state change in the entry converter starts either classification or SOM training.
        this.instancesToEntries.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                variableWeightsConfigured();
            }
        });
        
        // After classification, the plot takes the selected variable names as axes and the class
        // cells as its lines, then is shown.
        this.uvclassification.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                pcp.setAttributeNames(selectedVarNames);
                pcp.setCells(uvclassification.getClassCells());
                pcpFrame.setVisible(true);
            }
        });
        
        // Each SOM change shows the SOM frame and passes somvis the trained map through getThis.
        this.somumat.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e) 
            {
                somFrame.setVisible(true);
                somvis.setSomUmat(somumat.getThis());
            }            
        });
        
        //This is a ChangeListener on som graph
        this.somvis.addChangeListener(new ChangeListener() 
        {//on select
            // A selection in the SOM view replaces the plot's contents with the selected dense
            // cells and the SOM's attribute names.
            public void stateChanged(ChangeEvent e) 
            {
                pcp.setAttributeNames(somvis.getAttNames());
                pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
                pcpFrame.setVisible(true);
            }
        });

        //add window listeners
        this.addWindowListener(new WindowAdapter() 
        {
            // Closing the main window ends the whole JVM, not just this frame.
            public void windowClosing(WindowEvent e) 
            {
                System.out.println("Program terminated. ");
                System.exit(0);
            }
        });
        
        //a coordination manager
        cm.addBean(somvis);
        cm.addBean(pcp);
    }
    
    private Layer player = null;
    private ShapeFile shp = null;
    private String prjPath = null;
    
    /**
     * Reads from fixed paths under one folder; the NetCDF file name is set first, but the reader
     * is only asked for data after both shapefiles are handled.
     */
    public void loadData()
    {
        String folder = "C:\\jdoe\\workspace\\cvstampusc\\data\\netcdf\\";

        String fileName   = folder+"air.mon.mean.nc";
        String shapefilename = folder+"mon.shp";
        String backgroundFilename = folder+"world_simple.shp";
        
        netcdfReader.setFileName(fileName);
        // for example read in shapes (from shapefile)
        try
        {
            // A read failure is reported and loading stops before createPolygons is reached.
            shp = new ShapeFile(shapefilename);
        }catch ( IOException e1 )
            {e1.printStackTrace();
             JOptionPane.showMessageDialog(this, "Cannot read shapefile: " + shapefilename,
                    "Load Data", JOptionPane.ERROR_MESSAGE);
             return;}
        // Converts the shapefile records to shapes, then clears the map so that a reload does not
        // stack new layers on old ones.
        shapes = MapUtil.createPolygons(shp);
        this.map.removeAllLayers();
        player = this.map.addDataLayer( shapes, 5);
        map.setLayerName("temperature anomaly",player.getId());//set one layer name
        System.out.println("Data layer id = " + player.getId());
        
        try
        {
            shp = new ShapeFile(backgroundFilename);
            shapes = MapUtil.createPolygons(shp);
        }catch ( IOException e )
            {e.printStackTrace();}
        // From here on player refers to the background layer, which is the layer setUnitBoundary
        // later acts on.
        player = this.map.addDataLayer( shapes, 3);
        map.setLayerName("world",player.getId());//set one layer name
        
        // The data is read after the map layers exist and is passed to both the entry converter
        // and the variable chooser.
        data = netcdfReader.getData();

        instancesToEntries.setDataInstances(data);
        selVariables.setData(data);
        
        //reset components
        mvConfigurePanel.remove(instancesToEntries);
        mvConfigurePanel.remove(somumat);
        mvConfigurePanel.validate();
        cm.addBean(map);
        
        mvConfigurePanel.setVisible(true);
        // Only the map and control frames are shown; the SOM and plot frames wait for training or
        // classification.
        mapFrame.setVisible(true);
        somFrame.setVisible(false);
        pcpFrame.setVisible(false);
        //to adjust control frame
        controlFrame.pack();
        controlFrame.validate();
        controlFrame.setVisible(true);//cus size changed
    }
    
    /** If the number of selected variables >=2 then univariate is false **/ 
    private void variableSelected()
    {
        int[] selvars = this.selVariables.getSelectedVariableIdx();
        // An empty selection leaves all state unchanged.
        if(selvars.length<=0)
        {
            return;
        }
        // Two indices naming the same variable count as one, so {3,3} sets univariate true while
        // {3,4} sets it false.
        if(selvars.length == 1 || (selvars.length==2 && selvars[0]==selvars[1]))
            univariate = true;
        else
            univariate = false;

        // Names are looked up by index in the dataset's attribute names, keeping the selection
        // order and any repeats.
        selectedVarNames = new String[selvars.length];
        for(int i=0; i<selvars.length; i++)
            selectedVarNames[i] = data.getAttNames()[selvars[i]];
        
        this.instancesToEntries.setSelectedDimensions(selvars);
        // The weight panel appears in the center, and the SOM panel is removed so that it only
        // returns after weights are confirmed for this selection.
        this.mvConfigurePanel.add(this.instancesToEntries, BorderLayout.CENTER);

        this.mvConfigurePanel.remove(somumat);
        this.mvConfigurePanel.validate();
    }
    
    /**
     * Called when user chooses variable selection dialog and after weight input dialog
     * to trigger SOM tranining
     */
    private void variableWeightsConfigured()
    {
        // Decided by the last non-empty variableSelected call.
        if(univariate)
        {
            //one-variable problem from classification
            this.uvclassification.setData(this.instancesToEntries.getDataCells(), 0, 9);
            // The SOM frame is hidden because this result appears only in the plot, through the
            // classification listener.
            this.somFrame.setVisible(false);
        }
        else
        {
            //multi-variable problem from SOM
            this.somumat.setInputData(instancesToEntries.getMtEntries());
            somvis.setAttNames(instancesToEntries.getAttNames());
            somvis.setDataCells(instancesToEntries.getDataCells());

            // Removing first and then adding places the SOM panel in the south region whether or
            // not it was already there.
            this.mvConfigurePanel.remove(somumat);
            this.mvConfigurePanel.add(somumat, BorderLayout.SOUTH);
            this.mvConfigurePanel.validate();
            // start training
            somumat.startTraining();
        }
    }
    
    public boolean closeProject()
    {
        System.exit(0);
        // System.exit does not return, so callers never receive this value.
        return true;
    }

    public void openHelpContents() 
    {
        try
        {
            // Closing the help frame takes it off the desktop, so it is reopened and added back
            // before it can show.
            if(helpFrame.isClosed())
            {
                helpFrame.setClosed(false);
                desktop.add(helpFrame);
            }
            if (helpFrame.isIcon())
                helpFrame.setIcon(false);
        }
        catch (Exception e){}

        // Exceptions from reopening or restoring are ignored, and the frame is shown and raised
        // anyway.
        helpFrame.setVisible(true);
        helpFrame.moveToFront();
    }
       
    public void about() 
    {
        // Shows a modal information dialog with the tool's name, the version string and credits.
        JOptionPane.showMessageDialog
                (
            this,
            "SOMVIS\n" +
            "\n" +
            "A Software Tool for Multivariate Mapping\n" +
            version + "\n" +
            "\u00a9 2007-2008. \n" +
            "\n" +
                        "All Rights Reserved.\n" +
            "\n" +
            "Jane Doe.\n" +
            "\n"
                        ,
            "About SOMVIS",JOptionPane.INFORMATION_MESSAGE
                );
    }

    public void makeControlPanelTop() 
    {
        // Shows the control frame, restores it if it is iconified and raises it; a failed restore
        // is ignored.
        controlFrame.setVisible(true);
        if (controlFrame.isIcon())
            try
            {
                controlFrame.setIcon(false);
            }catch (Exception e){}
        controlFrame.moveToFront();
    }
    
    public void makeSOMPanelTop() 
    {
        // Same steps as makeControlPanelTop, applied to the SOM frame.
        somFrame.setVisible(true);
        if (somFrame.isIcon())
            try
            {
                somFrame.setIcon(false);
            }catch (Exception e){}
        somFrame.moveToFront();
    }
    
    public void makeMapPanelTop() 
    {
        // Same steps as makeControlPanelTop, applied to the map frame.
        mapFrame.setVisible(true);
        if (mapFrame.isIcon())
            try
            {
                mapFrame.setIcon(false);
            }catch (Exception e){}
        mapFrame.moveToFront();
    }

    public void makePCPPanelTop() 
    {
        // Unlike the other three, the plot frame is restored before it is made visible.
        if (pcpFrame.isIcon())
            try
            {
                pcpFrame.setIcon(false);
            }catch (Exception e){}
        pcpFrame.setVisible(true);
        pcpFrame.moveToFront();
    }

    public void saveSOM() 
    {
        // data is set only by loadData, so this blocks saving before any dataset exists.
        if(data==null)
        {    
            JOptionPane.showMessageDialog(this, "No data yet. Cannot save.",
                    "Save SOM",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        somvis.saveToFile();
    }
    
    /**
     * Program entry point.
     *
     * @param args  command line arguments: ignored
     */
    public static void main(String[] args) 
    {
        // The look and feel and its options are set before the frame is built, because the
        // constructor creates every panel.
        Settings settings = Settings.createDefault();
        //The settings part can be read from jgoodies demo/Settings class
        String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
        settings.setSelectedLookAndFeel(lafClassName);
        Options.setDefaultIconSize( new Dimension( 18, 18 ) );

        Options.setUseNarrowButtons( settings.isUseNarrowButtons() );

        // Global options
        Options.setTabIconsEnabled( settings.isTabIconsEnabled() );
        UIManager.put( "jgoodies.popupDropShadowEnabled", settings.isPopupDropShadowEnabled() );

        // Swing Settings
        LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
        // Plastic themes and tab styles apply only to Plastic looks; Metal gets its default theme
        // instead.
        if (selectedLaf instanceof PlasticLookAndFeel)
        {
          PlasticLookAndFeel.setPlasticTheme( settings.getSelectedTheme() );
          PlasticLookAndFeel.setTabStyle( settings.getPlasticTabStyle() );
          PlasticLookAndFeel.setHighContrastFocusColorsEnabled
              ( settings.isPlasticHighContrastFocusEnabled() );
        }
        else if (selectedLaf.getClass() == MetalLookAndFeel.class)
          MetalLookAndFeel.setCurrentTheme( new DefaultMetalTheme() );
        try
        {
          // If this fails, a message is printed and the program continues with the current look.
          UIManager.setLookAndFeel( selectedLaf );
        }
        catch ( Exception e )
        {
          System.out.println( "Can't change L&F: " + e );
        }
        //end Jgoodies laf
        
        testNetCDF somvis = new testNetCDF();
        // The size fits the frame layout: the map frame reaches x 425+700=1125 and the SOM frame
        // reaches y 435+400=835.
        somvis.setSize(1180,910);
        somvis.setLocation(25,25);
        somvis.setVisible(true);
    }//endmethod

}//endclass
