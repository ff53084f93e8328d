package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.data.geog.DataSetForApps;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.map.MapUtil;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The purpose of this class is to provide a user interface the users can use to choose which dataset to
 * use and what, ex: vertical, horizontal and profile variable are to be used 
 *
 */
@SuppressWarnings("serial")
public class _DemoControl  extends JPanel { 

	/**
	 * Indices into filenames. PRODUCTS is only checked for presence, while SHAPES picks the file
	 * whose name also gives the names table.
	 */
	private static final int INDUSTRY=0, PRODUCTS=1, MOVING=2, SHAPES=3;
	AnalyzeMovingData analyzemovingData = new AnalyzeMovingData();
	AnalyzeIndustryData analyzeindustry = new AnalyzeIndustryData();

	String[] filenames = { "ivstateyearindustry19922003.csv",  "ivstateyearNAICS.csv",  "ivmovingdetails.csv", "States.shp" };  
	String directory;
	JLabel horizontalVariable;
	JComboBox profileVariables, valueVariable;
	boolean regionizeMatrix = false;
	Shape[] shapes = null;

	private int datasetId= INDUSTRY;
	ReadCSVFile industrycsv, movingcsv;
	DataSetForApps shapedata;

	
	public static void main(String[] args) {
		new _DemoControl();
	}
	
	
	/**
	 * The folder must be chosen before init, because init builds every file path from directory.
	 */
	public _DemoControl() {
		specifyFolder();
		init();
	}



	/**
	 * Asks the user for the folder where data files are available
	 * @return the selected folder
	 */
	private String specifyFolder() {
		File dataf = new File("C:\\_DATA\\infovis\\shape\\ivstateyearindustry19922003.csv");
		JFileChooser fileChooser = new JFileChooser(dataf);
		fileChooser.setDialogTitle("Specify data folder (open any file in that folder)");
		
		int fopen = fileChooser.showOpenDialog(this);
		if (fopen == JFileChooser.APPROVE_OPTION) {
			directory = fileChooser.getSelectedFile().getAbsolutePath();
			// get the directory by removing the name of the file
			int idx = directory.lastIndexOf("\\");
			// Drops everything after the last backslash, so C:\data\States.shp becomes C:\data.
			// Paths here are built with backslashes only; a path without one is cut at the last separator.
			if (idx < 0) idx = directory.lastIndexOf(File.separator);
			directory = directory.substring(0,idx);
			System.out.println("\n"+ directory);
			
		} else
			System.exit(0);

		return directory;
	}

	
	

	public void init() {
		// check if the necessary data are in the folder
		// assuming that the name of list of shape names associated with the shape file is same as the shape file w/ different extn
		String shapeDirectory, csvPath=null;
		for (int i=0; i<filenames.length; i++) {
			if (!new File(directory+"\\"+filenames[i]).exists()) {
				System.out.println("Cannot find the file in the folder you specified: "+filenames[i]);
				// Asking again resets the directory, so resetting i to -1 restarts the scan and
				// every file is rechecked in the new folder, not just the missing one. The dialog
				// exits the program on cancel, so the loop only ends once all four files are
				// found.
				directory = specifyFolder(); 
				i=-1;
			}
		}
		
		// create map
		shapeDirectory = directory+"\\"+filenames[SHAPES] ;
		try {
			ShapeFile shp = new ShapeFile(shapeDirectory);
			shapes = MapUtil.createPolygons(shp);

			// read the csv file that contains the state names
			int extensionIdx = shapeDirectory.lastIndexOf(".");
			// Swaps the shape file's extension for .csv, so C:\data\States.shp gives
			// C:\data\States.csv, the table of shape names.
			csvPath = shapeDirectory.substring(0,extensionIdx) + ".csv" ;

		} catch (Exception e) {
			// The program exits here, so csvPath is never null when the names table is read.
			JOptionPane.showMessageDialog(null, "Cannot find the file you specified: " );
			e.printStackTrace();
			System.exit(0);
		}
		
		ReadCSVFile csv = new ReadCSVFile(csvPath,true);
		 
		analyzemovingData.shapenames = new String[csv.rowCount];
		analyzeindustry.shapenames = new String[csv.rowCount];

		// Each analyzer gets its own array of names, filled from the first column of each row of
		// the names table.
		for (int r=0; r<csv.rowCount; r++){
			analyzemovingData.shapenames[r] = csv.values[r][0];
			analyzeindustry.shapenames[r] = csv.values[r][0];
		}

		
		
		File industryfile = new File(directory+"\\"+filenames[INDUSTRY]);
		industrycsv = new ReadCSVFile(industryfile,true);
		
		File movingfile = new File(directory+"\\"+filenames[MOVING]);
		movingcsv = new ReadCSVFile(movingfile,true);
		
	
		// create a UI where user can choose between the datasets
		JComboBox verticalVariable = new JComboBox(new String[]{"US States"}); // if new var is added, add it in the if statement in ActionListener for profileVariable as well

		//  combo box to choose profile variables 
		// the default are years and industries; set it for industries
		
		
		
		
		analyzeindustry.secondaryHorizontalId = analyzeindustry.YEAR; 
		// These defaults must match what the combo boxes show first: profile "Industries",
		// horizontal label "Years", value "Sales", regionize false.
		analyzeindustry.profileColId = analyzeindustry.IND;
		analyzeindustry.groupspatialvars = false;
		analyzeindustry.valueColId = analyzeindustry.SALES;
		
		analyzemovingData.profileColId = analyzemovingData.IND;
		analyzemovingData.groupspatialvars = false;
		analyzemovingData.valueColId = analyzemovingData.SALES;
		
		datasetId = INDUSTRY; //set as default choice

		profileVariables = new JComboBox(new String[] { "Industries", "Years"	} ); 
		profileVariables.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
		    	JComboBox cb = (JComboBox)e.getSource();
		    	String var = (String)cb.getSelectedItem();

		    	// Both sides are lowercased, so compareTo returning 0 means a case-insensitive
		    	// match.
		    	if (var.toLowerCase().compareTo("years")==0 ) {
		    		analyzeindustry.secondaryHorizontalId = analyzeindustry.IND; 
		    		analyzeindustry.profileColId = analyzeindustry.YEAR;
		    		horizontalVariable.setText("Industries");
		    		analyzemovingData.profileColId = analyzemovingData.YEAR;
		    	}
		    	else if (var.toLowerCase().compareTo("industries")==0 ){
		    		analyzeindustry.secondaryHorizontalId  = analyzeindustry.YEAR;
		    		analyzeindustry.profileColId = analyzeindustry.IND;
		    		analyzemovingData.profileColId = analyzemovingData.IND;
		    		horizontalVariable.setText("Years");
		    	}
			}
		} );
		
		
	
		
		JComboBox datasets = new JComboBox(new String[] { "All Company Data", "Moving Data"	} );
		datasets.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
		    	JComboBox cb = (JComboBox)e.getSource();
		    	String var = (String)cb.getSelectedItem();

		    	if (var.toLowerCase().compareTo("moving data")==0 ) {
		    		datasetId = MOVING;   
		    		horizontalVariable.setVisible(false);
		    	}
		    	else if (var.toLowerCase().compareTo("all company data")==0 ) {
		    		datasetId = INDUSTRY;  
		    		horizontalVariable.setVisible(true);
		    	}
			}
		} );
		
		
		JComboBox valueVariable = new JComboBox(new String[] { "Sales", "Employee", "Raw Count"	} );
		valueVariable.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
		    	JComboBox cb = (JComboBox)e.getSource();
		    	String var = (String)cb.getSelectedItem();

		    	if (var.toLowerCase().compareTo("raw count")==0 ) {
		    		// -1 means count the records instead of summing a value column
		    		analyzemovingData.valueColId = -1;
		    		analyzeindustry.valueColId = -1;
		    	}
		    	else if (var.toLowerCase().compareTo("sales")==0 ){
		    		analyzemovingData.valueColId = analyzemovingData.SALES;
		    		analyzeindustry.valueColId = analyzeindustry.SALES;
		    	}
		    	else if (var.toLowerCase().compareTo("employee")==0 ){
		    		analyzemovingData.valueColId = analyzemovingData.EMPL;
		    		analyzeindustry.valueColId = analyzeindustry.EMPL;
		    	}
			}
		} );
		
		
		
		// The first entry, false, matches the initial regionizeMatrix value.
		JComboBox regionize = new JComboBox(new Boolean[] { new Boolean (false), new Boolean (true)} );
		regionize.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
		    	JComboBox cb = (JComboBox)e.getSource();
		    	regionizeMatrix = (Boolean)cb.getSelectedItem();
		    	
		    	analyzemovingData.groupspatialvars = regionizeMatrix;
		    	analyzeindustry.groupspatialvars = regionizeMatrix;
			}
		} );
		

		// The listeners above use this label only when an event fires, which happens after it is
		// created here.
		horizontalVariable = new JLabel("Years");
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				// The analyzer that is not chosen is shut down before the chosen one loads.
				if (datasetId == INDUSTRY) {
					
					analyzemovingData.shutDown();
					analyzeindustry.loadData(industrycsv, shapes);	
				}
				else if (datasetId == MOVING) {
					analyzeindustry.shutDown();
					analyzemovingData.loadData(movingcsv, shapes);
				}
			}
		} );
		
		JFrame f = new JFrame(); 
		// Seven rows of label/control pairs; the last pair has an empty label so the OK button
		// sits in the right column.
		JPanel p = new JPanel(new GridLayout(7,2) );
		p.add(new JLabel("Choose Data Set")); p.add(datasets);
		p.add(new JLabel("Vertical Variable")); p.add(verticalVariable);
		p.add(new JLabel("Profile Variables")); p.add(profileVariables);
		p.add(new JLabel("Horizontal Variables")); p.add(horizontalVariable);
		p.add(new JLabel("Value Variable")); p.add(valueVariable);
		p.add(new JLabel("Regionized Matrix")); p.add(regionize);
		p.add(new JLabel()); okButton.setForeground(Color.red); p.add(okButton);
		
		// Closing the control window ends the whole program.
		f.addWindowListener (new WindowAdapter () {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		} );
		
		f.getContentPane().add(p);
		f.setSize(300,300);
		f.setVisible(true);
		
	}

}
