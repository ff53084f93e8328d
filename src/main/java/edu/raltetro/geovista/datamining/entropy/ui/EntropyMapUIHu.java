/*
 * Runs a Swing desktop window that holds three internal frames: a control panel, a scrolling map
 * and a system-message board. main sets the JGoodies look and feel, then calls initGUI, sizes the
 * window and shows it. initGUI creates the frames hidden, and the make…PanelTop methods later
 * reveal and raise them. loadData asks for a .shp file, builds a ShapeFile from it, opens an
 * indeterminate progress dialog and starts a new thread on this object's run method.
 */
package edu.raltetro.geovista.datamining.entropy.ui;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class EntropyMapUIHu extends JFrame implements Runnable{
  /**
   * Created but not started here; loadData checks isAlive to refuse overlapping loads, then
   * replaces it with a fresh Thread before each start.
   */
  private Thread loadDataThread = new Thread(this);
  private JFileChooser fileChooser = new JFileChooser();
  private String filename;
  private ShapeFile shp = null;
  private JDialog progressDlg;
  private JProgressBar progressBar;			
  private String title = "Local Entropy Map";
  private JInternalFrame controlFrame;
  private JInternalFrame mapFrame;
  private JInternalFrame outputFrame;
  protected Map map=new Map();
  private SomVis somvis = new SomVis();
  
  private JDesktopPane desktop;
  private JPanel controlPanel;

  /**
   * Must run before any make…PanelTop call, since those methods dereference frames that are only
   * created here.
   */
  protected void initGUI() {
		// Set the menubar
		setJMenuBar(new EMenuBar(Settings.createDefault(), this).buildMenuBar());
		setTitle(title);
		desktop= new JDesktopPane();
		desktop.setBackground(new Color(176, 202, 254));

		JPanel p= new JPanel();
		p.setLayout(new BorderLayout());
		p.add(new JScrollPane(desktop));
		this.setContentPane(p);
		
		// All three internal frames share these flags; with closing disabled, a frame can only be
		// iconified, and the make…PanelTop methods undo that.
		boolean is_resizable=true;
		boolean is_close=false;
		boolean is_min=true;
		boolean is_max=true;
		
		// control panel
		controlPanel = new JPanel(new FlowLayout());
		JScrollPane scrollPane = new JScrollPane(somvis);
		// message board
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new GridLayout(1,1));
		// The board is a single static component, and Swing allows only one parent, so adding it
		// here detaches it from any earlier container.
		messagePanel.add(SystemOutputNonstatic.messageBoard);
		outputFrame=new JInternalFrame("System Message", is_resizable, is_close, is_min, is_max);
		JScrollPane outputPane = new JScrollPane(messagePanel);
		outputFrame.setContentPane(outputPane);
		// The frames are laid out without overlap: control spans y 5–560 and output starts at y
		// 565 below it; control ends at x 460 and the map starts at x 470 to its right.
		outputFrame.setBounds(5, 565, 455, 260);
		// All frames start hidden until a make…PanelTop method is called.
		outputFrame.setVisible(false);
		desktop.add(outputFrame);
		
		// Control panel
		controlFrame=new JInternalFrame("Control", is_resizable, is_close, is_min, is_max);
		controlFrame.setPreferredSize(new Dimension(455, 555));
		controlFrame.setContentPane(controlPanel);
		controlFrame.setBounds(5, 5, 455, 555);
		controlFrame.setVisible(false);
		desktop.add(controlFrame);

		// map panel		
		mapFrame=new JInternalFrame("Map", is_resizable, is_close, is_min, is_max);	
		scrollPane = new JScrollPane(map);
		scrollPane.setPreferredSize(new Dimension(600,400));
		mapFrame.setContentPane(scrollPane);
		mapFrame.setBounds(470, 5, 700, 500);
		mapFrame.setVisible(false);
		desktop.add(mapFrame);
  }
  
  public void loadData(){
  	// Load the file chooser to open the file
   	if (loadDataThread.isAlive()){
   		JOptionPane.showMessageDialog(this, "One thread is running. Please wait.");
   		return;
   	}
   	MyFileFilter filter = new MyFileFilter(new String[] {"shp"});
   	fileChooser.setFileFilter(filter);
   	fileChooser.setDialogTitle("Open Shape File (.SHP)");
   	int fopen=fileChooser.showOpenDialog(this);
   	// Cleared first so that cancelling the chooser leaves no stale path from a previous pick.
   	filename=null;
   	if(fopen==JFileChooser.APPROVE_OPTION){
   		filename=fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("\n"+filename);
			// Load the data
			try {
				// If the constructor throws, a message is shown and the method returns before the
				// thread starts; shp keeps its previous value.
				shp=new ShapeFile(filename);
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(null, "Cannot open the shape file: "+filename);
				e1.printStackTrace();
				return;
			}
			// show a progress dialog since reading may be a long process.
			progressDlg=new JDialog(EntropyMapUIHu.this, "Loading data...");
			progressBar =new JProgressBar(0, 100);
			// Indeterminate mode, because no progress count is reported.
			progressBar.setIndeterminate(true);
			progressDlg.add(progressBar);
			progressDlg.setBounds(300, 300, 400, 60);
			progressDlg.setVisible(true);
			// a finished thread cannot be started again
			loadDataThread = new Thread(this);
			loadDataThread.start();
   	} else {
   		return;
   	}
  }
  
  public static void main(String[] args) {
	    // The look and feel is configured before any component is built, so the frame created
	    // below picks it up.
	    Settings settings = Settings.createDefault();
	    // Set the Look and Feel
	    String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
	    settings.setSelectedLookAndFeel(lafClassName);
	    Options.setDefaultIconSize(new Dimension(18, 18));
	    Options.setUseNarrowButtons(settings.isUseNarrowButtons());
	    Options.setTabIconsEnabled(settings.isTabIconsEnabled());
	    UIManager.put(Options.POPUP_DROP_SHADOW_ENABLED_KEY,
	        settings.isPopupDropShadowEnabled());

	    // Select the Look and Feel
	    LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
	    // Plastic-specific options apply only to Plastic look and feels; Metal gets its default
	    // theme instead.
	    if (selectedLaf instanceof PlasticLookAndFeel) {
	      PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
	      PlasticLookAndFeel.setTabStyle(
	          settings.getPlasticTabStyle());
	      PlasticLookAndFeel.setHighContrastFocusColorsEnabled(
	        settings.isPlasticHighContrastFocusEnabled());
	    } else if  (selectedLaf.getClass() == MetalLookAndFeel.class) {
	      MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());  
	    }
	    // If setting the look and feel fails, the error is printed and the platform default stays
	    // in effect.
	    try {
	      UIManager.setLookAndFeel(selectedLaf);
	    } catch (Exception e) {
	      System.out.println("Can't change L&F: " + e);
	    }
	    
	    EntropyMapUIHu reg = new EntropyMapUIHu();
	    reg.initGUI();
	    // 1180×910 fits the layout: the map reaches 470+700=1170 wide and the output frame reaches
	    // 565+260=825 tall.
	    reg.setSize(1180, 910);
	    reg.setVisible(true);

	   }
  
  public void run(){
  
  }
  
  public boolean closeProject(){
  	// Any answer other than Yes, including dismissing the dialog, returns false; Yes ends the
  	// whole JVM.
  	int ok=JOptionPane.showConfirmDialog(this, "Want to close LocalEntropyMap?", "Confirmation", JOptionPane.YES_NO_OPTION);
  	if (ok!=JOptionPane.YES_OPTION){
  		return false;
  	}
  	System.out.println("Program terminated. ");
    System.exit(0);
    return true;
  }
  /**
   * setIcon can throw a veto exception, which is ignored; the frame is still shown and brought to
   * the front in that case.
   */
  public void makeOutputPanelTop(){
		outputFrame.setVisible(true);
		if (outputFrame.isIcon()){
			try{
				outputFrame.setIcon(false);
			}catch(Exception ex){
			}
		}
		outputFrame.moveToFront();
  }
  public void makeControlPanelTop(){
		controlFrame.setVisible(true);
		if (controlFrame.isIcon()){
			try{
				controlFrame.setIcon(false);
			}catch(Exception ex){
			}
		}
		controlFrame.moveToFront();
 
	}
  public void makeMapPanelTop(){
		mapFrame.setVisible(true);
		if (mapFrame.isIcon()){
			try{
				mapFrame.setIcon(false);
			}catch(Exception ex){
			}
		}
		mapFrame.moveToFront();
 
	}
}
