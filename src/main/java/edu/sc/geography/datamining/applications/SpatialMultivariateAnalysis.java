/*
 * Builds a four-window workspace inside the miner's main panel and wires its components into an
 * event chain that runs from a chosen shapefile through a SOM to the pcp view. Each listener pulls
 * the previous stage's output and pushes it into the next: shapeFileReader to fileToShape to
 * dataWrapper, then to instancesToEntries and selVariables, then somumat, somvis and pcp.
 * configurePanel is shared state whose children change with the stage reached: selVariables stays
 * west, instancesToEntries appears centre once a subspace is chosen, and somumat appears south
 * once entries exist. All listeners are attached before the file dialog opens.
 */
package edu.sc.geography.datamining.applications;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.app.map.GeoMap;
import edu.raltetro.geovista.data.shapefile.ShapeFileDataReader;
import edu.raltetro.geovista.data.shapefile.ShapeFileToShape;
import edu.raltetro.geovista.datamining.SOM.DataInstancesToDataEntries;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataCenterEvent;
import edu.raltetro.geovista.datamining.data.DataCenterListener;
import edu.raltetro.geovista.datamining.data.DataSetForAppsWrapper;
import edu.raltetro.geovista.datamining.dimension.DataPreprocessing;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;
import edu.raltetro.geovista.ui.event.DataSetEvent;
import edu.raltetro.geovista.ui.event.DataSetListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * All setup happens in the constructor; the field components live until exitProject releases them.
 */
public class SpatialMultivariateAnalysis implements GeoProject{
	private GeoDataMiner miner;
	JFileChooser fileChooser = new JFileChooser();
	SomUmat somumat = new SomUmat();
	SomVis somvis = new SomVis();
	ShapeFileDataReader shapeFileReader = new ShapeFileDataReader();
	ShapeFileToShape fileToShape = new ShapeFileToShape();
	DataSetForAppsWrapper dataWrapper = new DataSetForAppsWrapper();
	DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();
	DataPreprocessing selVariables = new DataPreprocessing();
	HDClusterViewer_New pcp = new HDClusterViewer_New();
	GeoMap map = new GeoMap(false);
	CoordinationManagerGUI cm = new CoordinationManagerGUI();
	JPanel configurePanel = new JPanel(new BorderLayout());
	/**
	 * Holds the four internal frames in the order they are added, so exitProject removes exactly
	 * those.
	 */
	JInternalFrame[] frameList;
	
	public SpatialMultivariateAnalysis(GeoDataMiner miner){
		this.miner = miner;
		
		
		
		// The reader's action event hands its data set to fileToShape, the first step of the
		// chain.
		shapeFileReader.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				fileToShape.setInputDataSet(shapeFileReader.getDataSet());
			}
			
		});
		
		fileToShape.addDataSetListener(new DataSetListener(){

			@Override
			public void dataSetChanged(DataSetEvent e) {
				dataWrapper.setDataSetForApps(fileToShape.getOutputDataSetForApps());
			}
			
		});
		
		dataWrapper.addDataCenterListener(new DataCenterListener(){

			@Override
			public void dataChanged(DataCenterEvent e) {}

			@Override
			public void spatialOrderingAdded(DataCenterEvent e) {
				// Both the entry converter and the variable chooser get the same wrapped data
				// object.
				instancesToEntries.setDataInstances(dataWrapper.getData());
				selVariables.setData(dataWrapper.getData());			
				// New data discards any earlier stage, so the panel shows only the variable
				// chooser; validate lays it out again after the removals.
				configurePanel.remove(instancesToEntries);
				configurePanel.remove(somumat);
				configurePanel.validate();	
			}

			@Override
			public void spatialOrderingChanged(DataCenterEvent e) {
				
			}
			
		});
		
		selVariables.addSubspaceChooserListener(new SubspaceChooserListener(){

			@Override
			public  void subspaceConstructed(SubspaceChooserEvent e) {
			}

			@Override
			public  void subspaceSelected(SubspaceChooserEvent e) {
				// Passes the chosen column indices on, shows instancesToEntries in the centre, and
				// drops any somumat left from an earlier run until new entries arrive.
				instancesToEntries.setSelectedDimensions(selVariables.getSelectedVariableIdx());
				
				configurePanel.add(instancesToEntries, BorderLayout.CENTER);
				configurePanel.remove(somumat);
				configurePanel.validate();	
			}
			
		});
		
	
		instancesToEntries.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// somvis later receives the SOM itself through somumat's own change event below.
				somumat.setInputData(instancesToEntries.getMtEntries());
				somvis.setAttNames(instancesToEntries.getAttNames());
				somvis.setDataCells(instancesToEntries.getDataCells());
				
				// Removing before adding keeps a single somumat in the south slot when this
				// listener fires repeatedly.
				configurePanel.remove(somumat);
				configurePanel.add(somumat, BorderLayout.SOUTH);	
				configurePanel.validate();	
			}
		});
												
		somumat.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Hands the SOM object to somvis, whose change event then refreshes pcp.
				somvis.setSomUmat(somumat.getThis());
				}
		});
		
		somvis.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
			}
	    });	
		
	
		// Only these four go to cm; instancesToEntries, somumat and selVariables are linked solely
		// through the listeners above.
		cm.addBean(somvis );
		cm.addBean(pcp );
		cm.addBean(map );
		cm.addBean(fileToShape);
		
		JComponent mainpanel = miner.getMainPanel();
		// Sized for the four frames created below; count is the next free slot.
		frameList = new JInternalFrame[4];
		
		
		int count=0;
		instancesToEntries.setPreferredSize(new Dimension(200, 200));
		selVariables.setPreferredSize(new Dimension(200, 200));
		configurePanel.add(selVariables, BorderLayout.WEST);
		
		// The flags make the frame resizable, maximizable and iconifiable but not closable, so it
		// stays in the main panel until exitProject removes it.
		JInternalFrame frame = new JInternalFrame("Control", true, false,
				true, true);
		JScrollPane scrollPane = new JScrollPane(configurePanel);
		scrollPane.setPreferredSize(new Dimension(420, 420));
		frame.setContentPane(scrollPane);
		// The frames tile a 2x2 grid: Control at (5,5) and SOM at (5,430) on the left, Map and PCP
		// from x=430 on the right, each 420 high.
		frame.setBounds(5, 5, 420, 420);
		frame.setVisible(true);
		
		mainpanel.add(frame);
		frameList[count++]=frame;
		
		somvis.setPreferredSize(new Dimension(360, 360));
		frame = new JInternalFrame("SOM", true, false, true, true);
		scrollPane = new JScrollPane(somvis);
		scrollPane.setPreferredSize(new Dimension(420, 420));
		frame.setContentPane(scrollPane);
		frame.setBounds(5, 430, 420, 420);
		frame.setVisible(true);
		mainpanel.add(frame);
		frameList[count++]=frame;
	
		frame = new JInternalFrame("Map", true, false, true, true);
		scrollPane = new JScrollPane(map);
		scrollPane.setPreferredSize(new Dimension(600, 420));
		frame.setContentPane(scrollPane);
		frame.setBounds(430, 5, 600, 420);
		frame.setVisible(true);
		mainpanel.add(frame);
		frameList[count++]=frame;
		
		
		
		frame = new JInternalFrame("PCP", true, false, true, true);
		scrollPane = new JScrollPane(pcp);
		scrollPane.setPreferredSize(new Dimension(800, 420));
		frame.setContentPane(scrollPane);
		frame.setBounds(430, 430, 800, 420);
		frame.setVisible(true);
		mainpanel.add(frame);
		frameList[count++]=frame;
		
				
		// The dialog is parented to somumat and blocks the constructor until answered; on cancel
		// no file name is given to the reader.
		int i  = fileChooser.showOpenDialog(somumat);
		if(i==JFileChooser.APPROVE_OPTION){
			
			shapeFileReader.setFileNameCSV(fileChooser.getSelectedFile().getAbsolutePath());
		}
		
		
		
		
	}

	@Override
	public boolean exitProject() {
		JComponent mainpanel = miner.getMainPanel();
		
		// Removes each listed frame, then updateUI refreshes the main panel so the windows
		// disappear.
		for(int i=0;i<frameList.length; i++)mainpanel.remove(frameList[i]);	
		mainpanel.updateUI();
		mainpanel = null;
		
		
		// Clearing the fields drops this object's references to its components.
		fileChooser = null;
		somumat = null;
		somvis = null;
		shapeFileReader  = null;
		fileToShape = null;
		dataWrapper = null;
		instancesToEntries = null;
		pcp = null;
		map  = null;
		cm = null;
		configurePanel= null;
		selVariables = null;
		
		return false;
	}

	@Override
	public boolean saveProject() {
		return false;
	}

	@Override
	public boolean startProject() {
		return false;
	}

	@Override
	public String getProjectName() {
		return null;
	}
	
	/**
	 * Prints (a*b)/(P*P)*F in double arithmetic from fixed constants; it builds none of the
	 * workspace.
	 */
	public static void main(String arg[]){
	double a = 100071144;
	double b = 7071620;
	double f = 121359;
	double P = 335035790;
	double F = 46628936;
	double x = (a*b)/(P*P)*F;
	System.out.println(x);
	
	
	}

}
