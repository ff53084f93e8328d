/*
 * Builds a Swing desktop window with internal frames for the control panel, message board, map,
 * scatter plot and help, then loads data into them on a background thread. loadCSVData and
 * loadShapeData record the chosen filename and the isCSVData flag (plus the opened ShapeFile) in
 * fields, then start loadDataThread. run reads those fields, parses the CSV into numeric columns,
 * IDs and shapes, and hands them to lemUI and the map on the event thread. initGUI must run before
 * any load, because run shows frames and uses components that it creates. loadDataThread can start
 * only once, so every exit from run replaces it with a fresh Thread.
 */
package edu.sc.geography.datamining.localentropymap;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.data.ShapeSimplifier;
import edu.sc.geography.datamining.map.Layer;
import edu.sc.geography.datamining.map.LayerPolygon;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.plot.ScatterPlot;
import edu.sc.geography.datamining.util.SystemOutput;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;
import edu.sc.geography.datamining.util.findDataFolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This class is the main interface of LocalEntropyMap - A program for
 * calculating and visualizing the local entropy information in spatial data.
 */
public class LocalEntropyMap extends JFrame implements Runnable {
	private static final long serialVersionUID = -6063874220882356295L;
	
	/**
	 * Shown in the about dialog after the program name.
	 */
	private String version = "(Version 0.1)";
	
	/**
	 * Built with this frame; its ec, data, varNames and output members are used by the listeners,
	 * setConnections and run.
	 */
	protected LocalEntropyMapUI lemUI = new LocalEntropyMapUI(this);
	
	protected String title = "Local Entropy Map ";

	/**
	 * One chooser is shared by both loaders, so each open dialog starts in the directory last
	 * browsed.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Set by the loaders and read by run; for shapefiles run swaps the extension to .csv to find
	 * the attribute table.
	 */
	private String filename;

	/**
	 * Indexed as data[variable][row], so each numeric column becomes one inner array with one
	 * entry per CSV row.
	 */
	private double[][] data;			
	private String[] varnames;		
	/**
	 * Squares around points for CSV data, polygons for shapefiles; index i always matches CSV row
	 * i.
	 */
	private Shape[] shapes;		

	protected Map map = new Map();
	protected ScatterPlot plot = new ScatterPlot();

	protected JComboBox independentOptions;

	protected JInternalFrame controlFrame;
	protected JInternalFrame mapFrame;
	protected JInternalFrame outputFrame;
	protected JInternalFrame helpFrame;
	protected JInternalFrame plotFrame;
	private JPanel plotPanel;

	private JDesktopPane desktop;

	private JScrollPane scrollPaneEntropy;

	JEditorPane helpTOC;
	JEditorPane helpMain;
	MyHyperlinkListener linkListener = new MyHyperlinkListener();

	/**
	 * The isAlive checks in the loaders use this field to refuse a second load while one is
	 * running.
	 */
	private Thread loadDataThread = new Thread(this);

	private JDialog progressDlg;
	private JProgressBar progressBar;

	/**
	 * Maps each ID from the first CSV column to its row index; run aborts the load on a duplicate
	 * ID, so the mapping is one-to-one.
	 */
	HashMap<String, Integer> shapeIDtoIndex;

	String[] shapeIDs;
	
	/**
	 * Read only in run's shapefile branch, so a change takes effect on the next shapefile load.
	 */
	protected boolean simplifyShapes = false;
	/**
	 * Tells run whether filename is used as is and whether columns 1 and 2 hold X and Y
	 * coordinates.
	 */
	protected boolean isCSVData;

	/**
	 * Point coordinates for CSV data, polygon centroids for shapefiles, one entry per row.
	 */
	private double[] X;
	private double[] Y;

  private String testFile=findDataFolder.find()+ "localentropy/synthetic data/test.csv";
  private String testShapeFile=findDataFolder.find()+ "localentropy/election data/2004_Election_Counties.shp";

	/**
	 * Builds the GUI: menu bar, desktop and internal frames.
	 */
	protected void initGUI() {
		setJMenuBar(new LocalEntropyMapMenuBar().buildMenuBar(Settings.createDefault(),this));
		setTitle(title);

		desktop = new JDesktopPane();
		// All internal frames start hidden; run or the menu actions show them.
		desktop.setBackground(new Color(176, 202, 254));
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(new JScrollPane(desktop));
		this.setContentPane(p);


		// Control panel
		scrollPaneEntropy = new JScrollPane(lemUI);
		scrollPaneEntropy.setPreferredSize(new Dimension(450, 500));
		// Only the help frame is closable, so the other frames stay in the desktop and just need
		// to be shown and deiconified.
		controlFrame = new JInternalFrame("Control", true, false, true, true);//resizable, closable, maximizable, iconizable
		controlFrame.setPreferredSize(new Dimension(450, 500));
		controlFrame.setContentPane(scrollPaneEntropy);
		controlFrame.setBounds(10, 5, 450, 500);
		controlFrame.setVisible(false);
		desktop.add(controlFrame);

    // System message board
    JPanel messagePanel = new JPanel();
    messagePanel.setLayout(new GridLayout(1,1));
    // The message board is a static component, so any code writing to it appears in this frame.
    messagePanel.add(SystemOutputNonstatic.messageBoard);
    outputFrame = new JInternalFrame("System Message", true, false, true, true);
    JScrollPane outputPane = new JScrollPane(messagePanel);
    outputFrame.setContentPane(outputPane);
    outputFrame.setBounds(5, 510, 455, 320);
    outputFrame.setVisible(false);
    desktop.add(outputFrame);
    
		// Map
		mapFrame = new JInternalFrame("Map", true, false, true, true);
		JScrollPane scrollPane = new JScrollPane(map);
		scrollPane.setPreferredSize(new Dimension(600, 400));
		mapFrame.setContentPane(scrollPane);
		mapFrame.setBounds(470, 5, 700, 500);
		mapFrame.setVisible(false);
		desktop.add(mapFrame);
		plot.setYTopIsSmall(false);
		plot.setDrawGradientBackground(false);
		// Plot
		plotFrame = new JInternalFrame("Plot", true, false, true, true);
		scrollPane = new JScrollPane(plot);
		scrollPane.setPreferredSize(new Dimension(600, 320));

		plotPanel = new JPanel(new BorderLayout());
		independentOptions = new JComboBox();
		independentOptions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The combo index is offset by one because row 0 of lemUI.data is always on the y
				// axis; selecting entry 0 plots variable 1 against variable 0.
				int idx = ((JComboBox) e.getSource()).getSelectedIndex();
				plot.setData(lemUI.data[idx+1], lemUI.data[0], 0);
				plot.setLabel(lemUI.varNames[idx+1],lemUI.varNames[0],null);
			}
		});
		plotPanel.add(independentOptions, BorderLayout.NORTH);
		plotPanel.add(scrollPane, BorderLayout.CENTER);
		plotFrame.setContentPane(plotPanel);
		plotFrame.setBounds(470, 510, 700, 320);
		plotFrame.setVisible(false);
		desktop.add(plotFrame);
		// This is the one closable frame, which is why openHelpContents re-adds it after it has
		// been closed.
		helpFrame = new JInternalFrame("A Guide To Local Entropy Map", true, true, true, true);
		URL helpGif = null;
		ImageIcon helpIcon = null;
		helpFrame.setFrameIcon(helpIcon);
		scrollPane = new JScrollPane(makeHelpSplitPanes());
		scrollPane.setPreferredSize(new Dimension(950, 700));
		helpFrame.setContentPane(makeHelpSplitPanes());
		helpFrame.setBounds(30, 30, 800, 460);
		helpFrame.setVisible(false);
		desktop.add(helpFrame);
		helpFrame.setVisible(false);
		setConnections();
	}
	
	/**
	 * Returns a read-only text area holding fixed tips followed by Map.getHelp(), wrapped in a
	 * scroll pane.
	 */
	private JComponent makeHelpSplitPanes() {
		JTextArea message = new JTextArea("\nPlease see User Manual and related " +
				"publication for detailed help, " +
				"especially on how to prepare data and configure the regionalization algorithm. " +
				"\n\nFollowing are only some quick tips for interacting with the map, PCP, and SOM. \n"+
				Map.getHelp()+"\n") ;
		message.setEditable(false);
		message.setBackground(Color.white);
		JScrollPane scrollPane = new JScrollPane(message);
		scrollPane.setPreferredSize(new Dimension( 660, 460));
		return  scrollPane;
	}	
	
	/**
	 * Set whether to draw polygon boundary.
	 * 
	 * @param b
	 */
	public void setUnitBoundary(boolean b) {
		((LayerPolygon)player).setDrawBoundary(b);

		// After the boundary flag changes, the layer is made visible again by its id so the map
		// shows the result.
		int lid = player.getId();
		map.setVisibleLayer(lid, true);
	}
	
		
	/**
	 * Colour arrays flow one way, from ec to the map. The close button is routed through
	 * closeProject so it can ask first.
	 */
	private void setConnections() {
		// Selections flow both ways between ec and the map, and between ec and the plot.
		lemUI.ec.addSelectionListener(map);  
		lemUI.ec.addSelectionListener(plot);
		map.addSelectionListener(lemUI.ec);
		plot.addSelectionListener(lemUI.ec);
    lemUI.ec.addColorArrayListener(map);

		// Because closing does nothing by default, the window stays open unless closeProject gets
		// a yes.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeProject();
			}
		});
	}

	/**
	 * Open a CSV file.
	 */
	public void loadCSVData() {
		// A started thread that has not finished is still alive, so a second request is turned
		// away rather than restarting it.
		if(loadDataThread.isAlive()){
			JOptionPane.showMessageDialog(this, "One thread is running. Please wait.");
			return;
		}
		MyFileFilter filter = new MyFileFilter(new String[]{"csv"});
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open CSV File (.csv)");
		int fopen=fileChooser.showOpenDialog(this);
		// Cleared first, so cancelling the dialog leaves filename null and starts no load.
		filename=null;
		if (fopen == JFileChooser.APPROVE_OPTION) {
			filename=fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("\n"+filename);
			// Set before the thread starts so run picks the CSV parsing path.
			isCSVData=true;
			// This dialog stays up until run hides it, which every exit path of run does.
			progressDlg=new JDialog(this,"Loading data...");
			progressBar = new JProgressBar(0,100);
			progressBar.setIndeterminate(true);
			progressDlg.add(progressBar);
			progressDlg.setBounds(300, 300, 400, 60);
			progressDlg.setVisible(true);
			loadDataThread.start();
		}
	}
	
	private Layer player=null;

	private ShapeFile shp = null;

	private String prjPath = null;

	/**
	 * Opens a shapefile on the event thread; if the ShapeFile cannot be built, it returns before
	 * any thread starts. The attribute table is read later from the same path with a .csv
	 * extension.
	 */
	public void loadShapeData() {
		if(loadDataThread.isAlive()){
			JOptionPane.showMessageDialog(this, "One thread is running. Please wait.");
			return;
		}
		MyFileFilter filter = new MyFileFilter(new String[]{"shp"});
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open Shape File (.SHP)");
		int fopen=fileChooser.showOpenDialog(this);
		filename=null;
		if (fopen == JFileChooser.APPROVE_OPTION) {
			filename=fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("\n"+filename);
			try {
				this.shp = new ShapeFile(filename);
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(null, "Cannot open the shape file: "+filename);
				e1.printStackTrace();
				return;
			}

			isCSVData=false;
			progressDlg=new JDialog(this,"Loading data...");
			progressBar = new JProgressBar(0,100);
			progressBar.setIndeterminate(true);
			progressDlg.add(progressBar);
			progressDlg.setBounds(300, 300, 400, 60);
			progressDlg.setVisible(true);
			loadDataThread.start();
		}					
	}
	/**
	 * Returns false if the user declines; on yes System.exit ends the JVM, so the return true is
	 * never reached.
	 */
	public boolean closeProject() {

		int ok = JOptionPane.showConfirmDialog(this, "Want to close LocalEntropyMap?", "Confirmation", JOptionPane.YES_NO_OPTION);
		if (ok != JOptionPane.YES_OPTION) {
			return false;
		}
		System.out.println("Program terminated. ");
		System.exit(0);
		return true;
	}
	
	/**
	 * Show help contents.
	 */
	public void openHelpContents() {
		try {
			// setClosed and setIcon declare PropertyVetoException, and any exception from them is
			// ignored so the frame is still shown.
			if (helpFrame.isClosed()) {
				helpFrame.setClosed(false);
				desktop.add(helpFrame);
			}
			if (helpFrame.isIcon()) {
				helpFrame.setIcon(false);
			}
		} catch (Exception e) {

		}
		helpFrame.setVisible(true);
		helpFrame.moveToFront();
	}

	/**
	 * Show about dialog.
	 */
	public void about()  {
		JOptionPane.showMessageDialog(this, "Local Entropy Map \n" +version+"\n"+
				"\u00a9 2010. \n" +
				"\n" +
				"All Rights Reserved.\n"+
				"\n" +
				"Alex Sample.\n"+
				"\n"
				, "About ", JOptionPane.INFORMATION_MESSAGE);
	}	
	/**
	 * When a link is activated, loads its URL into helpMain; an IOException from loading the page
	 * is ignored.
	 */
	class MyHyperlinkListener implements HyperlinkListener {
		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				JEditorPane sourcePane = (JEditorPane)e.getSource();
				try {
					helpMain.setPage(e.getURL());
				} catch (IOException ioe1) {

				}
			}
		}
	}	

	/**
	 * Shows the frame, restores it if iconified, and raises it; the map and output methods below
	 * do the same for their frames.
	 */
	public void makeControlPanelTop() {
		controlFrame.setVisible(true);
		if (controlFrame.isIcon()) {
			try {
				controlFrame.setIcon(false);
			} catch (Exception e) {

			}
		}
		controlFrame.moveToFront();
	}

	public void makeMapPanelTop() {
		mapFrame.setVisible(true);
		if (mapFrame.isIcon()) {
			try {
				mapFrame.setIcon(false);
			} catch (Exception e) {

			}
		}
		mapFrame.moveToFront();
	}

  public void makeOutputPanelTop() {
    outputFrame.setVisible(true);
    if (outputFrame.isIcon()) {
      try {
        outputFrame.setIcon(false);
      } catch (Exception e) {

      }
    }
    outputFrame.moveToFront();
  }

	/** Starts the application with the Plastic XP look and feel. */
	public static void main(String[] args) {
		// The look and feel is installed before the frame is created, because Swing components
		// take the look and feel that is current when they are built.
		Settings settings = Settings.createDefault();
		String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
		settings.setSelectedLookAndFeel(lafClassName);
		Options.setDefaultIconSize(new Dimension(18, 18));
		Options.setUseNarrowButtons(settings.isUseNarrowButtons());
		Options.setTabIconsEnabled(settings.isTabIconsEnabled());
		UIManager.put("jgoodies.popupDropShadowEnabled",settings.isPopupDropShadowEnabled());
		LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
		if (selectedLaf instanceof PlasticLookAndFeel) {
			PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
			PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
			PlasticLookAndFeel
			.setHighContrastFocusColorsEnabled(settings.isPlasticHighContrastFocusEnabled());
		} else if (selectedLaf.getClass() == MetalLookAndFeel.class) {
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		}
		// Now set the new look and feel
		try {
			UIManager.setLookAndFeel(selectedLaf);
		} catch (Exception e) {
			System.out.println("Can't change L&F: " + e);
		}

		// The frame is built, then initGUI fills it, then it is sized and shown.
		LocalEntropyMap lem=new LocalEntropyMap();
		
		// initialize 
		lem.initGUI();
		// show GUI
		lem.setSize(1180, 910);
		lem.setVisible(true);
	}
	
	public void run() {
	    
		ReadCSVFile csv=null;
		try {	
			
			// For shapefiles the attribute table shares the base name, e.g. "/d/counties.shp"
			// becomes "/d/counties.csv".
			if(isCSVData)
				;
			else
				filename=filename.substring(0,filename.lastIndexOf("."))+".csv";
			
			csv = new ReadCSVFile(filename,true);
			lemUI.output.println(csv.rowCount+" rows and "+csv.colCount+" columns");
			// Each early exit resets the progress dialog and replaces loadDataThread, so the user
			// can try another load.
			if(csv.rowCount>50000){
				progressBar.setIndeterminate(false);
				progressBar.setValue(100);
				progressDlg.setVisible(false);
				JOptionPane.showMessageDialog(null, "The dataset cannot have more than 50,000 items.");
				loadDataThread=new Thread(this);return;
			}

			
			// The first duplicate ID aborts the load before any data arrays are built.
			shapeIDtoIndex=new HashMap<String, Integer>();
			shapeIDs=new String[csv.rowCount];
			for(int i=0;i<csv.rowCount;i++){
				if(shapeIDtoIndex.containsKey(csv.values[i][0])){
					progressBar.setIndeterminate(false);
					progressBar.setValue(100);
					progressDlg.setVisible(false);
					JOptionPane.showMessageDialog(null, "The shape ID "+csv.values[i][0]+" is not unique.");
					loadDataThread=new Thread(this);return;
				}
				else{
					shapeIDtoIndex.put(csv.values[i][0], i);
					shapeIDs[i]=csv.values[i][0];
				}
			}

			// Collects the indices of numeric columns; CSV data starts at column 3 because columns
			// 1 and 2 are the coordinates, while shapefile tables start at column 1.
			int[] numindex = new int[csv.colCount];
			int countNumVars = 0;
			// locate numerical variables
			int startCol=1;
			if(isCSVData)
				startCol=3;
			// A column counts as numeric once three non-null values parse; a parse failure throws
			// and skips the column. E.g. "3.2", null, "4", "x" reaches count 2, then "x" throws,
			// so the column is dropped. Columns with fewer than three non-null values are also
			// dropped.
			for(int i=startCol; i<csv.colCount; i++){
				try{
					int count = 0;
					for(int j=0; j!=csv.rowCount; j++){
						if(csv.values[j][i]!=null){
						  // throws for non-numeric values, which skips the column
						  double d=Double.valueOf(csv.values[j][i]).doubleValue();
								count++;
								if(count == 3) break;
						}
					}
					if(count>=3){
						numindex[countNumVars] = i;
						countNumVars++;
					}
				}catch(Exception e){

				}
			}

			// prepare data
			varnames = new String[countNumVars];
			for(int v=0; v<countNumVars; v++)
				varnames[v] = csv.colName[numindex[v]];
			// Nulls become 0.0; a non-numeric value past the first three throws here and is caught
			// below, which aborts the whole load.
			data = new double [countNumVars][csv.rowCount];
			for(int i=0; i!=data.length; i++){
				for(int j=0; j!=data[0].length; j++){
					if(csv.values[j][numindex[i]]==null)
						data[i][j]=0.0;
					else
						data[i][j]=Double.valueOf(csv.values[j][numindex[i]]).doubleValue();
				}
			}
			
			// create shapes
			X=new double[csv.rowCount];
			Y=new double[csv.rowCount];
			// Each point becomes a square centred on it.
			if(isCSVData){
				double minX=Double.MAX_VALUE,minY=Double.MAX_VALUE;
				double maxX=-Double.MAX_VALUE,maxY=-Double.MAX_VALUE;
				for(int i=0;i<csv.rowCount;i++){
					X[i]=Double.parseDouble(csv.values[i][1]);
					Y[i]=Double.parseDouble(csv.values[i][2]);
					if(X[i]<minX)
						minX=X[i];
					if(X[i]>maxX)
						maxX=X[i];
					if(Y[i]<minY)
						minY=Y[i];
					if(Y[i]>maxY)
						maxY=Y[i];
				}
				double xrange=maxX-minX;
				double yrange=maxY-minY;
				// Half the square's width is one fifth of the square root of the area per point.
				// E.g. 100 points over a 10 by 10 extent gives sqrt(100*100/100)/5 = 2. If the
				// extent is zero, it is 0.
				double psize=Math.sqrt(xrange*yrange/csv.rowCount)/5;
				
				shapes=new GeneralPath[csv.rowCount];
				GeneralPath path;
				for(int i=0;i<shapes.length;i++){
					path=new GeneralPath();
					path.moveTo(X[i]-psize, Y[i]-psize);
					path.lineTo(X[i]+psize, Y[i]-psize);
					path.lineTo(X[i]+psize, Y[i]+psize);
					path.lineTo(X[i]-psize, Y[i]+psize);
					path.closePath();
					shapes[i]=path;
				}
			}
			else{
				// X and Y were sized by the CSV row count, so shape i and its centroid are paired
				// with CSV row i.
				if(simplifyShapes){
					shapes = ShapeSimplifier.simplify(shp);
				}
				else{
					shapes = MapUtil.createPolygons(shp);
				}
				
				double[][] centroids = MapUtil.getCentroids(shapes);
				for(int i=0;i<shapes.length; i++){
					X[i]= centroids[i][0];
					Y[i]= centroids[i][1];
				}
			}
			
			// The parsed strings are dropped before the UI update so they can be garbage
			// collected.
			csv.values=null;
			csv=null;
			
		} catch (Exception e) {
			progressBar.setIndeterminate(false);
			progressBar.setValue(100);
			progressDlg.setVisible(false);
			JOptionPane.showMessageDialog(null, "Cannot open: "+filename);
			e.printStackTrace();
			loadDataThread=new Thread(this);
			return;
		}

		// The old state is cleared before the new layer is added. player must be set before
		// setUnitBoundary can be used. The windows change on the event thread, which paints them,
		// and the load waits for it.
		try {
			// invokeAndWait blocks this thread until the event thread has swapped in the new layer
			// and shown the frames.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					lemUI.reset();
					map.removeAllLayers();
					player = map.addDataLayer(shapes, 5);
					System.out.println("Data layer id = "+player.getId());
					lemUI.setData(data, varnames, map, shapes, shapeIDs,shapeIDtoIndex,X,Y);
					progressBar.setIndeterminate(false);
					progressBar.setValue(100);
					progressDlg.setVisible(false);
        
					scrollPaneEntropy.setVisible(true);
					mapFrame.setVisible(true);
					outputFrame.setVisible(true);
					controlFrame.pack();
					controlFrame.validate();
					controlFrame.setVisible(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread is replaced even if the UI update failed, so later loads can start.
		loadDataThread=new Thread(this);		
	}
	
  /**
   * Only stores the flag; it affects the next shapefile load.
   */
  public void setSimplifyShapes(boolean selected){
    simplifyShapes = selected;
    return;
  }

}
