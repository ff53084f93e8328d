/*
 * Builds the Swing control panel for the local entropy map and runs the entropy calculation on a
 * background thread. setData stores the observation matrix, shapes and coordinates, builds the
 * widgets once, and fills the variable lists. Clicking Run checks k, alpha and permutation, then
 * starts the worker thread. The thread's run method calls startEntropyCalculation, which copies
 * the chosen dependent and independent rows into a smaller matrix and passes it to
 * EntropyCalculation. It then fills the legend and the owning window's variable list, and
 * saveEntropy writes the data and p-values to CSV.
 */
package edu.sc.geography.datamining.localentropymap;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.ColorSetting;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.sc.geography.datamining.map.LayerPolygon;
import edu.sc.geography.datamining.map.Legend;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.util.DualListBox;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * This class generates the control panel of the local entropy map.
 *
 */
public class LocalEntropyMapUI extends JPanel implements Runnable{
	

	private static final long serialVersionUID = 1L;

	/**
	 * Instance of the owning LocalEntropyMap
	 */
	LocalEntropyMap lem;
	
	/**
	 * One calculator is shared by every run; each Run hands it the newly assembled data.
	 */
	EntropyCalculation ec = new EntropyCalculation();
	
	
	/**
	 * Data matrix (row: variables, column: observations).
	 */
	protected double[][] dataOriginal;
	
	
	/**
	 * Geographic information of the objects, in the format of set of 
	 * 'Shape' instance.
	 */
	protected Shape[] shapes; 
	
	/**
	 * X coordinates of the objects.
	 */
	protected double[] X;
	/**
	 * Y coordinates of the objects.
	 */
	protected double[] Y;
	
	
	protected Map map;
	
	
	
	/**
	 * Set to false once the widgets exist, so later setData calls only refill the lists and reset
	 * does nothing before the first setData.
	 */
	protected boolean firsttime = true;
	
	
	/**
	 * Used in the Runnable interface as a separate thread.
	 */
	protected Thread t = new Thread(this);

	protected int tasktype;
	
	
	
	/**
	 * Sub-shape information, meant for drawing contiguity relations on the map.
	 * Currently this field is not in use.
	 */
	protected Shape[] contiguityShapes;
	/**
	 * Contiguity matrix in boolean format. 
	 * Currently this field is not in use.
	 */
	protected boolean[][] tempCtg; 
	
	
	/**
	 * Dialog pops up while doing computation.
	 */
	protected JDialog progressDlg;
	/**
	 * progress bar of the progessing status 
	 */
	protected JProgressBar progressBar = new JProgressBar(0, 100);
	/**
	 * Label showing the task progress when doing calculation.
	 */
	protected JLabel progressLabel = new JLabel();

    
	
	/**
	 * Cleared through its static messageBoard at the start of every Run.
	 */
	protected SystemOutputNonstatic output = new SystemOutputNonstatic();
	
	
	
	
    private JComboBox dependentOptions;
	private DualListBox dual;
    private JTextField kfield;
    private JTextField alphafield;
	private JTextField permutationfield;
    private JButton okButton;
    private JButton saveButton;
    private JButton loadButton;
	private JPanel entropyExplorer;
	private Legend legend;
	private JCheckBox boundaryBox;
	
	
    
	
	/**
	 * Index in the dataOriginal array for the dependent variable.
	 */
	private int dependentVarIdx;
	/**
	 * Indices in the dataOriginal array for the independent variables.
	 */
	public Integer[] independentVarIndex;
	/**
	 * Names of the independent variables.
	 */
	public String[] independentVarNames;
	
	
	
	
	
	/**
	 * Maps shape IDs to their indices in the dataOriginal and shape arrays.
	 */
	protected HashMap<String,Integer> shapeIDtoIndex;// Integer: index
	/**
	 * List of shape IDs. Indices are consistent to those in shape arrays.
	 */
	protected String[] shapeIDs; 
	protected String[] contigShapeIDs;
	/**
	 * Correspondence between attribute names and their indices in the dataOriginal 
	 * array. Key: origin attribute name; Integer: its indices in the dataOriginal 
	 * (or varNames) array.
	 */
	private HashMap<String,Integer> attNameToIndex; 
	
	
	
	/**
	 * Variable names. varNames[0] is the name of the dependent variable. 
	 * Remaining variables are the names of the independent ones. Data passed to 
	 * the entropy calculation is the corresponding array, i.e., data (see below).
	 */
	protected String[] varNames;
	/**
	 * Data array used in the algorithm. Simplified from dataOriginal according 
	 * to the attributes selected by the user.
	 * Consistent to varNames.
	 */
	protected double[][] data;

	/**
	 * K value to determine the number of neighbors.
	 */
	protected int k;
	/**
	 * The number of iterations for simulation.
	 */
	protected int permutation;
	protected float alpha;
	protected double[] entropyValues;
	/**
	 * Five slots match the five legend colours; the calculator's breaks fill the front and the
	 * next slot gets Double.MAX_VALUE, so at most four breaks fit.
	 */
	protected double[] classBreaks = new double[5];
	/**
	 * Labels handed to the legend with the class breaks; the last two slots are null.
	 */
	protected String[] legendLabels = {"Bonferroni", "Bonferroni Dependence Adjusted", "FDR", null, null};
	
	
	/**
	 * Set only when startEntropyCalculation reaches its end, so run can tell a finished
	 * calculation from one that stopped at a dialog.
	 */
	private boolean calculationFinished = false;
	/**
	 * Kept as a field so the same chooser is reused by every save.
	 */
	JFileChooser fileChooser = new JFileChooser();
	
	/**
	 * Constructor of the class LocalEntropyMapUI.
	 * 
	 * @param leMap the owning LocalEntropyMap.
	 */
	public LocalEntropyMapUI(LocalEntropyMap leMap){
		
		lem = leMap;
		
	}
	
	
	/**
	 * Stores references to the caller's arrays without copying them and fills the variable lists,
	 * building the widgets only on the first call. Names are appended to the combo box and the
	 * source list, so a second call without reset lists them after the earlier ones.
	 */
	public void setData(double[][] categoricalMatrix, String[] varnamesOriginal, Map newMap,
			Shape[] shapes, String[] shapeIDs, HashMap<String,Integer> shapeIDtoIndex, 
			double[] X, double[] Y){
		
		dataOriginal = categoricalMatrix;
		map = newMap;
		this.shapes = shapes;
		this.shapeIDs = shapeIDs;
		this.shapeIDtoIndex = shapeIDtoIndex;
		this.X = X;
		this.Y = Y;
		
	
		
		if(firsttime){
			
			JLabel dependentlabel = new JLabel(" Dependent variable: ");		
		    dependentOptions = new JComboBox();
		    
		  						    
		    JLabel independentlabel = new JLabel(" Independent variables: ");
   					
			dual = new DualListBox();
			dual.setListBackground(ColorSetting.background);
			dual.setListForeground(ColorSetting.labelcolor);
			dual.setDestinationChoicesTitle("Selected variables ");
			dual.setSourceChoicesTitle("Available variables");
	
			// Created once, sized from the first call's variable count; reset clears it rather
			// than replacing it.
			attNameToIndex = new HashMap<String, Integer>(varnamesOriginal.length);
			
			
        	    	
        	
			JLabel klabel = new JLabel(" K (35 ~ 75): ");
		    kfield  = new JTextField("50");
		    
		    
		    JLabel alphalabel = new JLabel(" alpha (0.05 ~ 1.5): ");
		    alphafield  = new JTextField("0.5");
		    
		    
		    JLabel permutationlabel = new JLabel(" permutaion (99 ~999): ");
		    permutationfield = new JTextField("500");
		    
		    
		    okButton = new JButton("Run...");
		    okButton.setForeground(Color.red);
		    okButton.setFont(new Font("Times New Roman", Font.BOLD, 14));
		    okButton.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		        	
		        	// The single Thread object is still running a calculation; a second start on
		        	// it would throw, so the click is refused.
		        	if(t.isAlive()){
		    			JOptionPane.showMessageDialog(null, "One thread is running. Please wait.");
		    	    	
		    	    	return;
		    		}
		        	
		        	
		        	SystemOutputNonstatic.messageBoard.setText("");
		    		
		        	
		        	// An out-of-range value puts the field's default back into k but leaves the
		        	// typed text, and nothing starts. For example, 80 is refused while 50 passes.
		        	k = Integer.parseInt(kfield.getText());
		        	if(k<35 || k>75){
		        		JOptionPane.showMessageDialog(null, "K should be an integer between 35 and 75");
		        		k = 50;
		        		return;
		        	}
		        	alpha = Float.parseFloat(alphafield.getText());
		        	if(alpha<0.05 || alpha>1.5){
		        		JOptionPane.showMessageDialog(null, "alpha should be a float number between 0.05 and 1.5");
		        		alpha = 0.5f;
		        		return;
		        	}
		        	
		        	permutation = Integer.parseInt(permutationfield.getText());
		        	if(permutation<99 || permutation>999){
		        		JOptionPane.showMessageDialog(null, "permutation should be an integer between 99 and 999");
		        		permutation = 500;
		        		return;
		        	}
		        	
		        	
	        		// A new dialog is built for each run; adding the shared label and progress bar
	        		// moves them into it. It becomes visible only after the user confirms in
	        		// startEntropyCalculation.
	        		progressDlg = new JDialog(lem, "Calculating entropy...");
					progressDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					progressBar.setIndeterminate(true);
					progressDlg.setLayout(new FlowLayout());
					progressDlg.add(progressLabel);
					progressDlg.add(progressBar);
					progressDlg.setBounds(300, 300, 400, 60);
					t.start();
		        }
		    
		    
		    
		    });
		    
		    
		    saveButton = new JButton("Save...");
		    saveButton.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {	
		        	// Save runs on the event thread, so the buttons stay disabled until the file
		        	// dialog and write return.
		        	okButton.setEnabled(false);
		        	saveButton.setEnabled(false);
		        	loadButton.setEnabled(false);
		        	
		        	saveEntropy();
		        	
		        	okButton.setEnabled(true);
		        	saveButton.setEnabled(true);
		        	loadButton.setEnabled(true);
		        }
		    });
		    
		    loadButton = new JButton("Load...");
		    loadButton.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent event){
		    		if(t.isAlive()){
		    			JOptionPane.showMessageDialog(null, "One thread is running. Please wait.");
		    	    	
		    	    	return;
		    		}
		    		// Starts the same worker as Run, so it also goes through
		    		// startEntropyCalculation; this path swaps in a fresh progress bar.
		    		progressDlg = new JDialog(lem, "Loading...");
					progressBar = new JProgressBar(0, 100);
					progressBar.setIndeterminate(true);
					progressDlg.add(progressBar);
					progressDlg.setBounds(300, 300, 400, 60);
					t.start();
		    	}
		    });
		    
		    entropyExplorer = new JPanel(new GridLayout(0, 2));
			legend = new Legend();
			legend.setVisible(false);
			
			boundaryBox = new JCheckBox("Unit Boundary");
			boundaryBox.setSelected(true);
			// Toggles boundary drawing on map layer 0. Any exception, for example from a layer
			// that is not a LayerPolygon, is swallowed, so the box then has no effect.
			boundaryBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
			        boolean b = ((JCheckBox)e.getSource()).isSelected();
			        try{
			        	LayerPolygon p = (LayerPolygon) map.getLayer(0);
			        	p.setDrawBoundary(b);
			        	map.repaint();
			        }catch(Exception ex){
			        	
			        }		        
			        
				}
			});
			
		    
	
			
			entropyExplorer.add(legend);
			entropyExplorer.add(boundaryBox);
			
			
			
			// Five panels stacked in one column at gridy 0 to 4; weighty shares spare height 0.1,
			// 0.3, 0.3, 0.2 and 0.2.
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();	
			
			
			JPanel panelUp = new JPanel();
			panelUp.setLayout(new GridLayout(0, 2));
			panelUp.add(dependentlabel);
			panelUp.add(dependentOptions);
			
			
			panelUp.add(independentlabel);
			
			c.weighty = 0.1;
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.NONE;
			panelUp.setPreferredSize(new Dimension(400, 60));
			add(panelUp, c);
			
			
			c.weighty = 0.3;
			c.gridx = 0;
			c.gridy = 1;
			c.fill = GridBagConstraints.NONE;
			dual.setPreferredSize(new Dimension(400, 250));
			add(dual, c);
			
			JPanel panelMid = new JPanel();
			panelMid.setLayout(new GridLayout(3, 2));
			panelMid.add(klabel);
			panelMid.add(kfield);
			
			panelMid.add(alphalabel);
			panelMid.add(alphafield);
			
			panelMid.add(permutationlabel);
			panelMid.add(permutationfield);
		
			
			c.weighty = 0.3;
			c.gridx = 0;
			c.gridy = 2;
			c.fill = GridBagConstraints.NONE;
			panelMid.setPreferredSize(new Dimension(400, 90));
			add(panelMid, c);
			
			
			JPanel panelLower = new JPanel();
			panelLower.setLayout(new GridLayout(1, 2));
			panelLower.add(okButton);
			panelLower.add(saveButton);
			
		    
			c.weighty = 0.2;
			c.gridx = 0;
			c.gridy = 3;
			c.fill = GridBagConstraints.NONE;
			panelLower.setPreferredSize(new Dimension(400, 30));
			add(panelLower, c);
			
			
			c.weighty = 0.2;
			c.gridx = 0;
			c.gridy = 4;
			c.fill = GridBagConstraints.NONE;
			entropyExplorer.setPreferredSize(new Dimension(400, 30));
			add(entropyExplorer, c);



			
			validate();
		
			firsttime = false;
			
		}
		
		
		
		
		
	    
		// Combo box positions line up with dataOriginal rows because the box and attNameToIndex
		// are filled from varnamesOriginal in the same order. startEntropyCalculation depends on
		// this when it takes the selected index as a row index.
		for(int i=0; i<varnamesOriginal.length; i++){
	    	((DefaultComboBoxModel)dependentOptions.getModel()).addElement(varnamesOriginal[i]);
	    }
		
		
		for(int i=0; i<varnamesOriginal.length; i++){
			attNameToIndex.put(varnamesOriginal[i], i);
		}
		dual.addSourceElements(varnamesOriginal);
	}
	
	
	
	/**
	 * Runs on the worker thread. Any failed check or a No on the confirmation returns early,
	 * leaving calculationFinished false.
	 */
	protected void startEntropyCalculation(){
		
		Object[] selectedElements = dual.getSelectedElements();
    	
    	if(selectedElements.length==0){
    		JOptionPane.showMessageDialog(lem, "Please choose independent variables");
    		return;
    	}
    	
    	// Between one and five independent variables are accepted.
    	if(selectedElements.length>5){
    		JOptionPane.showMessageDialog(lem, "The number of independent variables should be less than 6");
    		return;
    	}
    	
    	// n is the number of observations (columns). It only picks the time estimate, for example
    	// n = 5000 gives " 1~3 minutes ".
    	int n = this.dataOriginal[0].length;
    	String timeWarning = " several seconds ";
    	if(n>2000){
    		if(n<3600){
    			timeWarning = " up to 1 minute ";
    		}else if(n<10000){
    			timeWarning = " 1~3 minutes ";
    		}else if(n<20000){
    			timeWarning = " about 9 minutes ";
    		}else{
    			timeWarning = " 10 minutes or more ";
    		}
    	}
    	int ok = JOptionPane.showConfirmDialog(this,
				"Entropy calculation is about to begin. \nIt may take"+timeWarning+
				"(with a 3GHz CPU).\nDo you want to continue?",
				"Confirmation",
    		    JOptionPane.YES_NO_OPTION);
    	// YES_OPTION and OK_OPTION share the same value in Swing, so Yes proceeds.
    	if (ok!= JOptionPane.OK_OPTION) {
    		return;
    	}
		
		
		independentVarIndex = new Integer[selectedElements.length];
		independentVarNames = new String[selectedElements.length];
		
		
    	dependentVarIdx = dependentOptions.getSelectedIndex();
    	// Sized for the dependent row plus every selected row; shrunk below if the dependent is
    	// among the selections.
    	varNames = new String[selectedElements.length+1];
    	data = new double[selectedElements.length+1][dataOriginal[0].length];
    	
    	
    	
    	// cnt counts the independents kept. When the dependent variable is also selected, its row
    	// is skipped and data and varNames lose one row. With A, B, C selected and B dependent,
    	// data becomes three rows: B, A, C.
    	int cnt=0;
     	for(int i=0; i<independentVarIndex.length; i++){     	
     		String tempName = (String)selectedElements[i];
     		int tempIdx = attNameToIndex.get(tempName);
     		if(tempIdx == dependentVarIdx){
     			data = new double[selectedElements.length][dataOriginal[0].length];
     			varNames = new String[selectedElements.length];
     			continue;
     		}
 			independentVarNames[cnt] = tempName;
 			independentVarIndex[cnt] = tempIdx;
 			cnt++;
     	} 
    	    	
     	varNames[0] = (String)dependentOptions.getSelectedItem();
     	
     	
     	// Row 0 always holds the dependent variable; rows 1 and up take the kept independents in
     	// selection order.
     	for(int i=0; i<data[0].length; i++){//i as the point index
     		data[0][i] = dataOriginal[dependentVarIdx][i];
     	}
     	for(int i=1; i<data.length; i++){//i as the attribute index
     		varNames[i] = independentVarNames[i-1];
     		for(int j=0; j<data[0].length; j++){
     			data[i][j] = dataOriginal[independentVarIndex[i-1]][j];
     		}
     	}
     	
     	// The dialog is shown only once the user has confirmed.
     	progressDlg.setVisible(true);
     	
   
     	
     	// Returns one value per observation; these are what saveEntropy writes and what is shaded
     	// with the legend's five classes.
     	entropyValues = ec.setDataSet(data, varNames, X, Y, k, alpha, permutation, progressLabel);
     	System.arraycopy(ec.breaks, 0, classBreaks, 0, ec.breaks.length);
     	classBreaks[ec.breaks.length] = Double.MAX_VALUE;
     	
     	legend.setData("Entropy values", Legend.getReverseColorOrange(5), classBreaks, 0, true, legendLabels);
     	legend.setVisible(true);
     	if(legend.canvas.fullextent){
     		legend.drawFullLegend();
     	}
     	
     	
    	// Set only here, after the legend is updated; run uses it to decide whether to refresh the
    	// owning window.
    	calculationFinished = true;
	}
	
	
	
	
	/**
	 * Refuses when no results exist, including after reset, and otherwise writes one CSV row per
	 * observation.
	 */
	protected void saveEntropy(){
		if(entropyValues==null){
			JOptionPane.showMessageDialog(this, "No  results to be saved.");
			return;
		}
		
		MyFileFilter filter = new MyFileFilter(new String[]{"csv"});
        fileChooser.setFileFilter(filter);
        fileChooser.setDialogTitle("Save entropy values to a CSV File (.csv)");
        int returnVal = fileChooser.showSaveDialog(this);
        String filename = null;
        if(returnVal == JFileChooser.APPROVE_OPTION){
        	//"Save"
            filename = fileChooser.getSelectedFile().getAbsolutePath();
            System.out.println(new StringBuilder("\n").append(filename).toString());
            
            
            // Columns are ObjectID, each data row's name, then the p-value column. With varNames
            // {Y, A, B} and k = 50, that gives ObjectID, Y, A, B, EntropyPvalue(k=50).
            String[] colnames = new String[varNames.length+2];
            String[] rownames = new String[data[0].length];
            
            colnames[0] = "ObjectID";
            for(int i=1; i<colnames.length-1; i++){
            	colnames[i] = varNames[i-1];
            }
            colnames[colnames.length-1] = new StringBuilder("EntropyPvalue(k=").append(k).append(")").toString();

            
            for(int i=0; i<rownames.length; i++){
            	// Row labels come from shapeIDs by index, so shapeIDs must follow the same order
            	// as the data columns.
            	rownames[i] = new StringBuilder().append(shapeIDs[i]).toString(); 
            }
            
            // Transposes data so each observation becomes a row, then appends its entropy value as
            // the last column.
            double[][] results = new double[data[0].length][data.length+1];
            for(int i=0; i<results.length; i++){
            	for(int j=0; j<results[0].length-1; j++){
            		results[i][j] = data[j][i];
            	}
            	results[i][results[0].length-1] = this.entropyValues[i];
            }
                       
            
            // A dot that appears before the last path separator belongs to a directory name and is
            // ignored. So "/tmp/out.txt" becomes "/tmp/out.csv" and "/tmp/my.dir/out" becomes
            // "/tmp/my.dir/out.csv".
            int idx = filename.lastIndexOf('.');
            if(idx < filename.lastIndexOf(java.io.File.separatorChar)) idx = -1;
            
            if(idx == -1)//not find '.'
			{
				filename = new StringBuilder().append(filename).append(".csv").toString();
			}
			else{
				filename = new StringBuilder().append(filename.substring(0, idx)).append(".csv").toString();
			}
			
			
			ReadCSVFile.writeToCSV(colnames, rownames, results, filename);
			
			
        }
				
	}
	
	
	/**
	 * Empties the variable lists and name map, hides the plot window and legend, and drops the
	 * results so a later Save refuses. It returns at once if setData has never built the widgets.
	 */
	protected void reset(){
		
		if(firsttime) return;
		
		((DefaultComboBoxModel)dependentOptions.getModel()).removeAllElements();
		dual.clearSourceListModel();
		dual.clearDestinationListModel();
		attNameToIndex.clear();
		lem.plotFrame.setVisible(false);
		legend.setVisible(false);
		boundaryBox.setSelected(true);
		entropyValues = null;
		
	}
	
	
	/**
	 * Runs the entropy calculation in a separate thread and updates the UI 
	 * when it is done.
	 */
	@Override
	public void run() {
		
		// Disabled for the whole run so no second start or save overlaps the calculation.
		okButton.setEnabled(false);
		saveButton.setEnabled(false);
		loadButton.setEnabled(false);
		
		
		
		startEntropyCalculation();

		
		// The flag is cleared before the refresh so the next run starts from false.
		if(this.calculationFinished){
			calculationFinished = false;
			
			((DefaultComboBoxModel)lem.independentOptions.getModel()).removeAllElements();
		    // Only the kept independents (data rows 1 and up) are listed; the name array may end in nulls.
		    for(int i=0; i<data.length-1; i++){
		    	((DefaultComboBoxModel)lem.independentOptions.getModel()).addElement(independentVarNames[i]);
		    }
			
			// Shown only after a finished calculation; an early return leaves the plot window
			// unchanged.
			lem.plotFrame.setVisible(true);
			
		}
		
		
				
		progressBar.setIndeterminate(false);
		progressBar.setValue(100);
		progressDlg.setVisible(false);
		// A Thread cannot be started twice, so a fresh one replaces it for the next Run or Load.
		t = new Thread(this);
		
		
		okButton.setEnabled(true);
		saveButton.setEnabled(true);
		loadButton.setEnabled(true);		
	}
    

	

}
