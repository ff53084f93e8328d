/*
 * Standalone Swing window for exploring the variables of a CSV data set. The constructor registers
 * three measures and three sorting methods with featureSelection, then builds a desktop pane with
 * a File menu whose Load Data item reads the chosen CSV. Each load shows featureSelection in a
 * Matrix frame and, below it, a Histogram frame of the matrix's lower-left values, replacing any
 * frames from the previous load. setConnections holds the wiring from a choice in selVariables
 * through variableSelected, which sets the univariate flag, to variableWeightsConfigured, which
 * reads that flag to choose between univariate classification and SOM training.
 */
package edu.sc.geography.datamining.applications;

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
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.dimension.DataPreprocessing;
import edu.raltetro.geovista.datamining.dimension.FeatureSelection4;
import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.raltetro.geovista.datamining.dimension.measure.ChiSquareCalculator;
import edu.raltetro.geovista.datamining.dimension.measure.ConditionalEntropyCalculator;
import edu.raltetro.geovista.datamining.dimension.measure.CorrelationCalculator;
import edu.raltetro.geovista.datamining.dimension.ordering.CompleteLinkageSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.NullSorting;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.classification.ClassificationUI;
import edu.sc.geography.datamining.util.findDataFolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class TestFeatureSelection extends JFrame {
	private static final long serialVersionUID = 6948111486809134660L;
	private DataSetByInstances mvDataInstances = null;

	private DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();

	private SomUmat somumat = new SomUmat();
	private SomVis somvis = new SomVis();
	private FeatureSelection4 featureSelection = new FeatureSelection4();
	
	private HDClusterViewer_New pcp = new HDClusterViewer_New();
	private Map map;
	private CoordinationManagerGUI cm = new CoordinationManagerGUI();
	private JPanel mvConfigurePanel = new JPanel(new GridLayout(1, 2));
	private JPanel SOMConfigurePanel = new JPanel(new GridLayout(1, 1));

	private ClassificationUI uvclassification = new ClassificationUI();			
	private DataPreprocessing selVariables = new DataPreprocessing();
		

	String[] varnames = null;
	/**
	 * Filled by variableSelected with the attribute names of the chosen indices.
	 */
	String[] selectedVarNames = null;

	private JInternalFrame featureSelectionFrame;
	private JInternalFrame histogramFrame;
	
	private JDesktopPane desktop;

	
	public static String defaultProjectName = "cvstampusc";
	String cvsdatafolder = findDataFolder.find(defaultProjectName);
	String folderName = cvsdatafolder + "migrationdata/TransformedToList/";

	private File fileCSV = null;
	private JFileChooser fileChooser = new JFileChooser();
	private String csvFileName = null;

	private DataSetByInstances data;

	/**
	 * Written by variableSelected and read by variableWeightsConfigured, so a selection must come
	 * before the weights event for the right branch to run.
	 */
	private boolean univariate;

	public TestFeatureSelection() {
		
		// Measures and sorting methods are registered before initGUI and before any data can be
		// loaded.
		featureSelection.registerMeasure(new ConditionalEntropyCalculator());
		featureSelection.registerMeasure(new ChiSquareCalculator());
		featureSelection.registerMeasure(new CorrelationCalculator());

		featureSelection.registerSortingMethod(new MSTBasedSorting());
		featureSelection.registerSortingMethod(new CompleteLinkageSorting());
		featureSelection.registerSortingMethod(new NullSorting());
		initGUI();
	}

	private void initGUI() {
		
		JMenu menu = createMenu("File", 'F');
		JMenuItem item = createMenuItem("Load Data");
		item.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				loadData();
			}});
		menu.add(item);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setJMenuBar(bar);
		
		setTitle("Feature Selection");
		// Every internal frame this class creates is added to desktop, which scrolls inside the
		// content pane.
		desktop = new JDesktopPane();
        desktop.setBackground(new Color(204,204,204));
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(new JScrollPane(desktop));
		this.setContentPane(p);
		
	}

	/**
	 * The only way data enters the window; each successful call rebuilds both frames.
	 */
	protected void loadData() {
		// Create the custom file filter
		MyFileFilter filter = new MyFileFilter(new String[] { "csv" });
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open Project File (.pro)");
		
		int fopen = fileChooser.showOpenDialog(this);

		if (fopen == JFileChooser.APPROVE_OPTION) {
			fileCSV = fileChooser.getSelectedFile();
			csvFileName = fileChooser.getSelectedFile().getAbsolutePath();
			String separator = File.separator;
		}

		// The path is rebuilt from csvFileName, which persists across calls: cancelling after an
		// earlier load reloads the previous file, while with no earlier choice, or a path that is
		// not a regular file, the user is asked for a csv and nothing changes.
		fileCSV = csvFileName == null ? null : new File(csvFileName);
		if (fileCSV == null || !fileCSV.isFile()) {
			JOptionPane
					.showMessageDialog(null, "Please choose a csv file!");
			return;
		}
		
		ReadCSVFile dataCSV = new ReadCSVFile(fileCSV, true);

		int rCnt = dataCSV.rowCount;
		// The same data object feeds instancesToEntries and featureSelection and stays in data for
		// the name lookup in variableSelected.
		data = dataCSV.getDataSetByInstances();
		instancesToEntries.setDataInstances(data);			
		featureSelection.setData(data);		
		// A frame from an earlier load is removed from the desktop and emptied before its
		// replacement is built, so each load leaves one Matrix frame.
		if(getFeatureSelectionFrame()!=null){
			desktop.remove(getFeatureSelectionFrame());
			getFeatureSelectionFrame().removeAll();		
			desktop.repaint();
		}
		setFeatureSelectionFrame(new JInternalFrame("Matrix", true, false, true, true));
		getFeatureSelectionFrame().setContentPane(featureSelection);
		// Sized to featureSelection's preferred size, read after setData above.
		getFeatureSelectionFrame().setBounds(2,2, featureSelection.getPreferredSize().width, featureSelection.getPreferredSize().height);
		getFeatureSelectionFrame().validate();
		getFeatureSelectionFrame().setVisible(true);
		desktop.add(getFeatureSelectionFrame());
		
		
		HistogramControl his = new HistogramControl();
		// Reads the matrix only after setData above, so the histogram uses the newly loaded
		// values.
		his.setData(featureSelection.matrix.getDataBottomleft());
		if(getHistogramFrame()!=null){
			desktop.remove(getHistogramFrame());
			getHistogramFrame().removeAll();		
			desktop.repaint();
		}
		setHistogramFrame(new JInternalFrame("Histogram", true, false, true, true));
		getHistogramFrame().setContentPane(his);
		// Placed just below the Matrix frame: with a matrix preferred height of 400 the Matrix
		// frame ends at y=402 and the histogram starts at y=405.
		getHistogramFrame().setBounds(2,5+featureSelection.getPreferredSize().height , his.getPreferredSize().width, his.getPreferredSize().height);
		getHistogramFrame().validate();
		getHistogramFrame().setVisible(true);
		desktop.add(getHistogramFrame());
		
		desktop.repaint();
	}
	
	
	/**
	 * Connects selVariables and instancesToEntries to the two handlers below; subspaceConstructed
	 * does nothing.
	 */
	private void setConnections() {
		
		selVariables.addSubspaceChooserListener(new SubspaceChooserListener() {

		
			@Override
			public void subspaceConstructed(SubspaceChooserEvent e) {
			}

			@Override
			public void subspaceSelected(SubspaceChooserEvent e) {
				variableSelected();
			}
		});

		instancesToEntries.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				variableWeightsConfigured();

			}

		});
	}

	private void variableWeightsConfigured() {

		if (univariate) {

			// A single variable goes to uvclassification with its data cells and the arguments 0
			// and 9, and no SOM is trained.
			uvclassification.setData(instancesToEntries.getDataCells(),
					0, 9);
		} else {		
					
			// Input is given to somumat before startTraining at the end of this branch.
			getSomumat().setInputData(instancesToEntries.getMtEntries());
			somvis.setAttNames(instancesToEntries.getAttNames());
			somvis.setDataCells(instancesToEntries.getDataCells());

			// Remove then add keeps a single somumat in SOMConfigurePanel across repeated events.
			getSOMConfigurePanel().remove(getSomumat());
			getSOMConfigurePanel().add(getSomumat());
			getSOMConfigurePanel().setVisible(true);
			getSOMConfigurePanel().validate();

			getSomumat().startTraining();
		}
	}

	/**
	 * Returns true and changes state only when at least one index is selected; null or empty
	 * leaves univariate and the last names untouched.
	 */
	private boolean variableSelected() {
		int[] selvars = selVariables.getSelectedVariableIdx();
		if (selvars != null && selvars.length > 0) {
			// One index, or two equal indices, count as univariate: {4} and {4,4} set true, {4,7}
			// sets false.
			if ((selvars.length == 1)
					|| ((selvars.length == 2) && (selvars[0] == selvars[1]))) {
				univariate = true;
			} else {
				univariate = false;
			}
			selectedVarNames = new String[selvars.length];
			for (int i = 0; i < selvars.length; i++) {
				// Needs data from a completed loadData; each index selects one of its attribute
				// names.
				selectedVarNames[i] = data.getAttNames()[selvars[i]];
			}
			// Called after univariate is set, so any change event this triggers sees the new flag.
			instancesToEntries.setSelectedDimensions(selvars);
			return true;

		} else {
			return false;
		}
	}

	public JInternalFrame getFeatureSelectionFrame() {
		return featureSelectionFrame;
	}

	public void setFeatureSelectionFrame(JInternalFrame featureSelectionFrame) {
		this.featureSelectionFrame = featureSelectionFrame;
	}

	public JInternalFrame getHistogramFrame() {
		return histogramFrame;
	}

	public void setHistogramFrame(JInternalFrame histogramFrame) {
		this.histogramFrame = histogramFrame;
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
	protected JMenu createMenu(String text, char mnemonic) {
		JMenu menu = new JMenu(text);
		menu.setMnemonic(mnemonic);
		return menu;
	}
	
	protected JMenuItem createMenuItem(String text) {
		return new JMenuItem(text);
	}

	public static void main(String[] args) {
		
		// JGoodies Looks settings select the PlasticXP look and feel.
		Settings settings = Settings.createDefault();
		String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
		settings.setSelectedLookAndFeel(lafClassName);
		
		Options.setDefaultIconSize(new Dimension(18, 18));
		Options.setUseNarrowButtons(settings.isUseNarrowButtons());

		// Global options
		Options.setTabIconsEnabled(settings.isTabIconsEnabled());
		UIManager.put("jgoodies.popupDropShadowEnabled", settings
				.isPopupDropShadowEnabled());

		// Global choices for LAF, theme, font, L&F extras
		LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
		// Plastic variants get theme, tab style and focus colour options; plain Metal gets its
		// default theme.
		if (selectedLaf instanceof PlasticLookAndFeel) {
			PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
			PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
			PlasticLookAndFeel
					.setHighContrastFocusColorsEnabled(settings.isPlasticHighContrastFocusEnabled());
		} else if (selectedLaf.getClass() == MetalLookAndFeel.class) {
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		}
		try {
			// Installed before the frame is constructed so its components are created with this
			// look and feel; on failure the error is printed and the default stays.
			UIManager.setLookAndFeel(selectedLaf);
		} catch (Exception e) {
			System.out.println("Can't change L&F: " + e);
		}
		
		TestFeatureSelection test = new TestFeatureSelection();
		test.setSize(1180, 910);
		test.setVisible(true);
		// Closing the window exits the JVM.
		test.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
	
}
