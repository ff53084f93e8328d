/*
 * Builds a Swing panel that collects inputs for spatially constrained regionalization and runs one
 * of three tasks on a single background thread: regionalization, loading saved results, or
 * building a contiguity file. setData stores the data and shapes and, on the first call, builds
 * the controls. Loading a contiguity file fills per-feature neighbour tables and computes raw,
 * global and local empirical Bayes rates from the chosen cancer and population columns. Each
 * button sets tasktype and starts the thread; run dispatches on it, and a finished regionalization
 * goes to the explorer and to registered listeners. A run is refused until a contiguity file is
 * loaded, and results can be saved to or loaded from CSV keyed by shape ID.
 */
package edu.sc.geography.datamining.regionization.ui;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.sc.geography.datamining.data.ShapeSimplifier;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.regionization.ALKDynamicRegionalization;
import edu.sc.geography.datamining.regionization.CLKDynamicRegionalization;
import edu.sc.geography.datamining.regionization.MSTDynamicRegionalization;
import edu.sc.geography.datamining.regionization.MSTStaticRegionalization;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.Regionalization;
import edu.sc.geography.datamining.regionization.WARDRegionalization;
import edu.sc.geography.datamining.regionization.art.TreePartitionFTArt;
import edu.sc.geography.datamining.regionization.mv.MeasureMV;
import edu.sc.geography.datamining.regionization.mv.MeasureMV_SSD;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Sets up for and runs the regionalization methods. 
 */
public class RegionalizationUIhutest 
	extends JPanel implements Runnable {

	/**
	 * Serialization version
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Owner window for the progress dialogs created before each background task.
	 */
	REDCAPhutest redcap; //set in the constructor
	
	public RegionalizationUIhutest(REDCAPhutest redcap){
		this.redcap = redcap;
	}
	/**
	 * Contiguity codes read by run to choose between the queen and rook matrix builders in
	 * MapUtil.
	 */
	protected static int QUEEN=0;
	protected static int ROOK=1;
	protected String[] contiguityNames={"Queen","Rook"};
	/**
	 * These instances fill the method combo box; the selected one is passed to TreePartitionFTArt,
	 * and index 0 is the default choice.
	 */
	protected Regionalization[] regMethods = new Regionalization[]{
			new WARDRegionalization(),
			new ALKDynamicRegionalization(),
			new CLKDynamicRegionalization(),
			new MSTDynamicRegionalization(),
			new MSTStaticRegionalization()};
	protected DataSetByInstances dataoriginal;
	protected BasicInstance[] dataused ;
	protected Hashtable[] contiguity; 
	protected int[][] regionalizationResult;
	protected double[] measureReduction;
	/**
	 * Explorer created once with a back-reference to this panel; it displays results and holds
	 * selectedLevels, which controls what gets saved.
	 */
	protected RegionhutestExplorerMV re = new RegionhutestExplorerMV(this);
	protected Shape[] shapes;
	protected Map map;
	protected boolean firsttime=true;
	/**
	 * The single worker thread. A Thread can be started only once, so each branch of run ends by
	 * replacing it, and every button checks isAlive to refuse a second task.
	 */
	protected Thread t = new Thread(this);
	/**
	 * Holds one of REGIONALIZATION, LOADREGION or CREATECONTIGUITY; it is set just before t.start
	 * and read by run.
	 */
	protected int tasktype;
	protected int contiguitytype;
	protected static int REGIONALIZATION = 111;
	protected static int LOADREGION = 222;
	protected static int CREATECONTIGUITY = 333;
	protected ShapeFile contiguityshp;
	protected Shape[] contiguityShapes;
	/**
	 * Feature-by-feature adjacency, allocated in makeAndSaveContiguity and then replaced by the
	 * MapUtil result in run.
	 */
	protected boolean[][] tempCtg;
	protected JDialog progressDlg;
	protected JProgressBar progressBar;
	protected SystemOutputNonstatic output=new SystemOutputNonstatic();
	/**
	 * Per-feature weight passed with minpop to the partitioner; when "# of features" is selected,
	 * every entry is 1.
	 */
	protected double[] controlpopulation;
	/**
	 * These arrays are filled by EmpiricalBayesSmoother; originalRate is a plain ratio, and the
	 * two smoothed rates are in percent.
	 */
	protected double[] cancer;
	protected double[] population;
	protected double[] originalRate;
	protected double[] localEBSRate;
	protected double[] globalEBSRate;
	protected MeasureMV measure = new MeasureMV_SSD();
	/**
	 * Shown as the default in the max-regions field, overwritten from that field on each run (or
	 * set to 30 if it does not parse), and set to the column count when results are loaded.
	 */
	protected int maxNumOfRegions = 10;
	protected float minpop = 0;
	/**
	 * Index in popOptions: 0 means feature count, and k>0 means attribute k-1. It is also used in
	 * the default save file name.
	 */
	private int popIdx;
	private Regionalization regMethod;
	/**
	 * Maps a shape ID string to its row position; used both to read contiguity files and to place
	 * loaded results.
	 */
	protected HashMap<String,Integer> shapeIDtoIndex;
	protected String[] shapeIDs;

	/**
	 * Stores the data, map and shapes, rejecting nulls and a size mismatch. Instance IDs that
	 * differ from their positions are only printed, not rejected. The controls are built only
	 * while firsttime is set, so later calls just swap the data references.
	 */
	public void setData( BasicInstance[] dataUsed, DataSetByInstances dataOriginal, Map newMap, Shape[] shapes ,String[] shapeIDs,HashMap<String,Integer> shapeIDtoIndex) {
		
		if(dataUsed==null||dataOriginal==null)
			return;
		if(dataUsed.length!=dataOriginal.getInstSize()){
			System.out.println("\ndataUsed.length != dataOriginal.getInstSize()");
			return;
		}
		// Every array here is indexed by position, so instance i is expected to carry ID i in both
		// data sets.
		for(int i=0;i<dataUsed.length;i++){
			if(dataUsed[i].getId()!=i||dataOriginal.getInstance(i).getId()!=dataUsed[i].getId()){
				System.out.println("\nID doesn't match order "+i);
			}
		}
		
		this.dataused=dataUsed;
		this.dataoriginal=dataOriginal;
		this.map=newMap;
		this.shapes=shapes;
		this.shapeIDs=shapeIDs;
		this.shapeIDtoIndex=shapeIDtoIndex;
		if(firsttime){
			// Sized from the first data set and not reallocated on later calls unless reset sets
			// firsttime again.
			controlpopulation = new double[dataUsed.length];
			Arrays.fill(controlpopulation, 1);
			ctgPath = new JTextField("Need a contiguity file -->");
			ctgPath.setEditable(false);
			ctgPath.setPreferredSize(new Dimension(200,20));
			JButton ctgButton = new JButton("<html><font color=red>Load Congtiguity File</font></html>");
			ctgButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					re.removeAll();
					// Returns the file name shown in the path field, or null on cancel or failure.
					String temp = loadContiguity();
					if(temp!=null)
						ctgPath.setText(temp);
					else
						ctgPath.setText("Need a contiguity file -->");
				}});
			regOptions = new JComboBox(regMethods);
			regOptions.setSelectedIndex(0);
			// Slot 0 holds a placeholder, so attribute k sits at index k+1; this is why readers of
			// these combos subtract 1.
			String[] variables = new String[dataOriginal.getDimSize()+1];
			variables[0]=" # of features(e.g., counties)";
			System.arraycopy(dataOriginal.getAttNames(), 0, variables, 1, variables.length-1);
			
			popOptions = new JComboBox(variables);
			popOptions.setSelectedIndex(0);
			// A combo box copies its items into its own model when constructed, so rewriting slot
			// 0 here gives the next combo its own placeholder without changing the previous one.
			variables[0]="the variable of cancer";
			cancerOptions = new JComboBox(variables);
			cancerOptions.setSelectedIndex(0);
			
			variables[0]="the variable of population";
			populationOptions = new JComboBox(variables);
			populationOptions.setSelectedIndex(0);
			minpopfield = new JTextField("0");
			JLabel minpoplabel=new JLabel(" Minimum population per region: ");
			// Only one measure is offered; the listener swaps this.measure through changeMeasure
			// when the selection changes.
			JComboBox measureOptions = new JComboBox(new MeasureMV[]{new MeasureMV_SSD()});
			measureOptions.setSelectedIndex(0);
			measureOptions.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					JComboBox cb = (JComboBox)e.getSource();
					MeasureMV meaure = (MeasureMV)cb.getSelectedItem();
					changeMeasure(meaure);
				}	
			});
			maxkfield = new JTextField(""+maxNumOfRegions);
			JLabel maxklabel=new JLabel(" Maximum of regions: ");
			okButton = new JButton("Run...");
			okButton.setForeground(Color.red);
			okButton.setFont(new Font("Times New Roman", Font.BOLD, 14));   
			okButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Starting the same Thread twice throws an exception, so a running task blocks
					// new ones.
					if (t.isAlive()){
						JOptionPane.showMessageDialog(null, "One thread is running. Please wait.");
						return;
					}
					SystemOutputNonstatic.messageBoard.setText("");
					tasktype = REGIONALIZATION;
					// A fresh dialog and bar are created for each run; run resets the bar and
					// hides the dialog when the task ends.
					progressDlg = new JDialog(redcap,"Aggregating shapes...");
					progressBar = new JProgressBar(0, 100);
					progressBar.setIndeterminate(true);
					progressDlg.add(progressBar);
					progressDlg.setBounds(300,300,400,60);
					t.start();
				}		
			});
			saveButton = new JButton("Save...");
			saveButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Saving runs on the event thread; the three buttons stay disabled while the
					// save dialog is open.
					okButton.setEnabled(false);
					saveButton.setEnabled(false);
					loadButton.setEnabled(false);
					saveRegionalization();
					okButton.setEnabled(true);
					saveButton.setEnabled(true);
					loadButton.setEnabled(true);
			}});
			loadButton = new JButton("Load...");
			loadButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if (t.isAlive()){
						JOptionPane.showMessageDialog(null, "One thread is running. Please wait.");
						return;
					}
					// The file chooser for loading is opened later, from the worker thread inside
					// loadRegionalization.
					tasktype = LOADREGION;
					progressDlg = new JDialog(redcap,"Aggregating shapes...");
					progressBar = new JProgressBar(0, 100);
					progressBar.setIndeterminate(true);
					progressDlg.add(progressBar);
					progressDlg.setBounds(300,300,400,60);
					t.start();
			}});
			JPanel panelUpper = new JPanel();
			panelUpper.setLayout(new GridLayout(1,2));
			panelUpper.add(ctgPath);
			panelUpper.add(ctgButton);
			
			JPanel panelMid = new JPanel();
			// Six rows of label and control pairs.
			panelMid.setLayout(new GridLayout(6,2));
			panelMid.add(new JLabel(" Cancer Variable:"));
			panelMid.add(cancerOptions);
			panelMid.add(new JLabel(" Population Variable:"));
			panelMid.add(populationOptions);
			panelMid.add(new JLabel(" Regionalization method:"));
			panelMid.add(regOptions);
			panelMid.add(new JLabel(" Control population: "));
			panelMid.add(popOptions);
			panelMid.add(minpoplabel);
			panelMid.add(minpopfield);
			panelMid.add(maxklabel);
			panelMid.add(maxkfield);
			
			JPanel panelMider = new JPanel();
			panelMider.setLayout(new BorderLayout());
			panelMider.add(panelMid,BorderLayout.CENTER);
			JScrollPane scrollMid = new JScrollPane(panelMider);
			
			JPanel panelLower = new JPanel();
			panelLower.setLayout(new GridLayout(1,3));
			panelLower.add(okButton);
			panelLower.add(saveButton);
			panelLower.add(loadButton);
			
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.add(panelUpper,BorderLayout.NORTH);
			panel.add(scrollMid,BorderLayout.CENTER);
			panel.add(panelLower,BorderLayout.SOUTH);
			
			setLayout(new BorderLayout());
			add(panel,BorderLayout.CENTER);
			validate();
			firsttime=false;
		}
	}
	protected void changeMeasure(MeasureMV m){
		this.measure = m;
	}
	/**
	 * Runs on the worker thread. It validates the max-regions field, checks feature count and
	 * contiguity, asks for confirmation, fills controlpopulation and minpop, then delegates to the
	 * overload with the selected method.
	 */
	protected void startRegionalization(){
		if(contiguity==null){
			JOptionPane.showMessageDialog(this, "Please load a contiguity matrix first.",
				    "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		try{
			// Text that does not parse falls back to 30, not to the field's initial 10.
			maxNumOfRegions=Integer.valueOf(maxkfield.getText());
		}catch(Exception ee){
			maxNumOfRegions=30;
		}
		// For example, "1" or "0" stops here with a warning.
		if(maxNumOfRegions<=1){
			JOptionPane.showMessageDialog(this, "# of regions < 2. Not need to partition :) ",
				    "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		int n = dataoriginal.getInstSize();
		if(n>50000){
			JOptionPane.showMessageDialog(this, "This software package only allows you to process <50000 data points.",
				    "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Picks a time estimate for the confirmation message from the feature count n.
		String timeWarning = "several seconds";
		int ok=-1;
		if(n>2000&&n<3600)
			timeWarning = "up to 1 minute";
		else if(n<10000)
			timeWarning = "1~3 minutes";
		else if(n<20000)
			timeWarning = "about 9 minutes";
		else if(n>20000)
			timeWarning = "10 minutes or more";
		ok = JOptionPane.showConfirmDialog(this, "Regionalization is about to begin. \nIt may take "+timeWarning+" (with a 3GHz CPU).\nDo you want to continue?",  "Confirmation",
			    JOptionPane.YES_NO_OPTION);
		
		if(ok!=JOptionPane.YES_OPTION) return;
		
		re.removeAll();
		remove(this.re);
		popIdx = popOptions.getSelectedIndex();
		if(popIdx>0){
			for(int i=0;i<controlpopulation.length;i++){
				// popIdx-1 skips the placeholder slot; for example, popIdx 3 reads attribute 2.
				controlpopulation[i]=dataoriginal.getInstance(i).getOriginalElementValue(popIdx-1);
			}
		}else{
			Arrays.fill(controlpopulation, 1);
		}
		
		try{
			// Text that does not parse sets minpop to 0.
			float p = Float.valueOf(this.minpopfield.getText());
			minpop = p;
		}catch(Exception ee){
			minpop=0;
		}
		regMethod = (Regionalization)regOptions.getSelectedItem();
		startRegionalization(regMethod);
		
	}
	protected boolean regFinished = false;
	/**
	 * Builds one BasicCell per instance, a row-by-column value matrix and denominators for rate
	 * columns, then gives them to the measure. It then runs TreePartitionFTArt with the
	 * contiguity, control population, minpop and max region count. Result row i holds feature i's
	 * region label at each level; the results are then offered for saving, passed to the explorer,
	 * and announced to listeners.
	 */
	protected void startRegionalization(Regionalization reg){
		
		regFinished = false;
		
		System.out.println("region pop > "+minpop+"\n\tpop of the first 5 features:");
		// Prints five entries, so it needs at least five features.
		for(int i=0;i<5;i++){
			System.out.println("\t"+controlpopulation[i]);
		}
	
		BasicCell[] cells = new BasicCell[dataused.length];	
		// The dimension count and rate flags are taken from the first instance and applied to all
		// instances.
		int[] dims = new int[dataused[0].getNumOfDimensions()];
		// rate data
		boolean[] rateData = new boolean[dims.length];
		for(int i=0;i<dims.length;i++){
			dims[i]=i;
			if(dataused[0].isRate(i))
				rateData[i]=true;
			else
				rateData[i]=false;
		}
		double[][] dataRowCol = new double[cells.length][dims.length];
		// Column-major; entries for non-rate columns stay null.
		double[][] rateDenominatorColRow = new double[dims.length][];
		
		for(int i=0;i<dataused.length;i++){
			cells[i]=new BasicCell(i,dims,null,true);
			for(int k=0;k<dims.length;k++){
				dataRowCol[i][k]=dataused[i].getElement(k);
			}
			cells[i].addInstance(dataused[i],false);
		}
		
		// The denominator of rate column d comes from each instance's weight for d.
		for(int d=0;d<dims.length;d++){
			if(rateData[d]){
				rateDenominatorColRow[d]=new double[dataused.length];
				for(int i=0;i<dataused.length;i++){
					rateDenominatorColRow[d][i]=dataused[i].getWeight(d);
				}
			}
		}
		
		this.measure.setData(dataRowCol, null, rateDenominatorColRow);
		
		TreePartitionFTArt tr = new TreePartitionFTArt(cells,null,this.contiguity,reg,this.measure,this.controlpopulation,this.minpop,maxNumOfRegions,false,0,true,output);
		
		regionalizationResult = tr.getResult();
		measureReduction = tr.getMeasureReduction();
		regFinished=true;
		// Selects every level by default; for example, three result columns give {1,2,3}.
		re.selectedLevels = new Integer[regionalizationResult[0].length];
		for(int i=0;i<regionalizationResult[0].length;i++)
			re.selectedLevels[i] = i+1;
		// Opens the save dialog right away, from the worker thread.
		saveRegionalizationResult(regionalizationResult);
	    
		output.println("Regionalization algorithm finished.\nAggregating unit shapes into region shapes...");
		re.setData(map,shapes,regionalizationResult,dataoriginal,false,output);
		fireRegionalizationEvent(new RegionalizationEvent());
		output.println("Done!");
	
	}
	
	protected void saveRegionalization(){
		saveRegionalizationResult(this.regionalizationResult);
	}
	/**
	 * On cancel or error it returns null; on error it also sets contiguity back to null, so
	 * startRegionalization keeps refusing to run. The smoothed rates use whatever cancer and
	 * population columns are selected at this moment.
	 */
	protected String loadContiguity(){
		MyFileFilter ctgfilter = new MyFileFilter("ctg","contiguity file in comma separated file format");
   	    chooser.setDialogTitle("Please choose the Contiguity file (.ctg)");
   	    chooser.setFileFilter(ctgfilter);
   	    int returnVal = chooser.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION)
         return null;
       
        File fileCtg = chooser.getSelectedFile();
        // One neighbour table per feature position, filled by readCCMatrix through shapeIDtoIndex.
        contiguity = new Hashtable[dataused.length];
        try{
        	RegUtil.readCCMatrix(contiguity,fileCtg.getAbsolutePath(),shapeIDtoIndex);
        	// Because smoothing sits inside the try, an exception there also discards the
        	// contiguity just read.
        	EmpiricalBayesSmoother();
        }catch(Exception e1){
        	JOptionPane.showMessageDialog(this, "Cannot open the contiguity file: "+fileCtg.getAbsolutePath());
        	contiguity = null;
			e1.printStackTrace();
			return null;
        }
		return fileCtg.getName();
	}
	
	/**
	 * Shared chooser, so the current directory carries across dialogs; makeAndSaveContiguity
	 * replaces it with a new one.
	 */
	JFileChooser chooser = new JFileChooser();
	/**
	 * Reads a CSV whose first column is a shape ID and whose other columns are region labels per
	 * level. Rows are placed through shapeIDtoIndex, so file order does not matter, and features
	 * absent from the file keep label 0.
	 */
	protected void loadRegionalization(){
		MyFileFilter regfilter = new MyFileFilter("csv","regionalization file as CSV");
		chooser.setDialogTitle("Please choose the regionalization file (.csv)");
		chooser.setFileFilter(regfilter);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		re.removeAll();
		File fileReg = chooser.getSelectedFile();
		ReadCSVFile regCSV = new ReadCSVFile(fileReg,true);
		int locCnt = regCSV.rowCount;
		// The ID column is excluded; for example, 4 columns give 3 levels.
		int setCnt = regCSV.colCount-1;
		int[][] regResults = new int[shapeIDs.length][setCnt];
		
		for(int i=0;i<locCnt;i++){
			for(int j=0;j<setCnt;j++){
				Integer idx = shapeIDtoIndex.get(regCSV.values[i][0]);
				// One unknown ID aborts the whole load; regionalizationResult is untouched because
				// it is assigned only after the loop.
				if(idx==null){
					JOptionPane.showMessageDialog(this, "The region file does not match the shape file");
					return;
				}else{
					regResults[idx][j] = Integer.parseInt(regCSV.values[i][j+1]);
				}
			}
		}
        regionalizationResult = regResults;
        maxNumOfRegions = regResults[0].length;
        regFinished=true;
        output.println("Loading regionalization result...\nAggregating unit shapes into region shapes...");
		re.setData(map,shapes,regionalizationResult,dataoriginal,true,output);
		fireRegionalizationEvent(new RegionalizationEvent());
        output.println("Done!");
	}
	
	
	MyFileFilter regfilter = new MyFileFilter("csv","regionalization file as a CSV");
	private transient Vector listeners;
	/**
	 * Writes only the levels in re.selectedLevels, one column per level named "regions"+level,
	 * with each row named by its shape ID.
	 */
	protected void saveRegionalizationResult(int[][] results){
		if(results==null||re.selectedLevels==null){
			JOptionPane.showMessageDialog(this, "No regionalization results to be saved.");
			return;
		}
		String suffix = "_result";
		// The default name combines the method, control population, minpop and level count; for
		// example, minpop 2.5 formats as "_min_2.5_" and 1000 as "_min_1000_".
		if(regMethod!=null&&popOptions!=null&&re!=null&&re.selectedLevels!=null){
			suffix = "_"+regMethod.toString()+"_"+
			this.popOptions.getItemAt(popIdx).toString()+"_min_"+new DecimalFormat("#0.#").format(this.minpop)+"_"+re.selectedLevels.length+"reg.csv";
		}
		File file = new File(chooser.getCurrentDirectory()+"/regionalization"+suffix);
		chooser.setDialogTitle("Save regionalization result (_reg.csv)");
		chooser.setFileFilter(regfilter);
		chooser.setSelectedFile(file);
		
		int returnVal = chooser.showSaveDialog(this);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			file = chooser.getSelectedFile();
			
			String[] colnames = new String[re.selectedLevels.length+1];
			String[] rownames = new String[results.length];
			colnames[0] = "ObjectID";
			for(int i=1;i<colnames.length;i++)
				colnames[i] = "regions"+re.selectedLevels[i-1];
			for(int i=0;i<rownames.length;i++)
				rownames[i] = ""+this.shapeIDs[i];
			int[][] selectedResults = new int[results.length][re.selectedLevels.length];
			for(int i=0;i<results.length;i++){
				for(int j=0;j<re.selectedLevels.length;j++){
					// Level L is stored at column L-1; for example, selectedLevels {2,5} copies
					// columns 1 and 4.
					selectedResults[i][j] = results[i][re.selectedLevels[j]-1];
				}
			}
			//get the absolute path of the saved file
			String filename = file.getAbsolutePath();
			//make sure it ends with ".csv"
			int idx = filename.lastIndexOf('.');
			// If there is no dot, or the last dot lies in a directory name, ".csv" is appended:
			// "/a.b/out" becomes "/a.b/out.csv". Otherwise the extension is replaced: "/x/out.txt"
			// becomes "/x/out.csv".
			if (idx<=filename.lastIndexOf(File.separatorChar)){
				filename += ".csv";
			}else{
				filename = filename.substring(0, idx)+".csv";
			}
			ReadCSVFile.writeToCSV(colnames,rownames,selectedResults,filename);
		}
	}
	/**
	 * Clears the panel and contiguity; the next setData call rebuilds the controls and reallocates
	 * controlpopulation.
	 */
	protected void reset(){
		this.removeAll();
		contiguity=null;
		firsttime=true;
	}
	
	public RegionhutestExplorerMV getExplorer(){
		return this.re;
	}
	
	public int[][] getRegionalizationResult(){
		return regionalizationResult;
	}
	
	public double[] getMeasureReduction(){
		return measureReduction;
	}
	
	/**
	 * Copy-on-write: the Vector is replaced, never modified, so fireRegionalizationEvent can
	 * iterate its reference without locking.
	 */
	public synchronized void removeRegionalizationListener(RegionalizationListener l) {
	    if (listeners != null && listeners.contains(l)) {
	        Vector v = (Vector) listeners.clone();
	        v.removeElement(l);
	        listeners = v;
	    }
	}
	
	public synchronized void addRegionalizationListener(RegionalizationListener l) {
	    // Adding an existing listener is ignored, so each listener is notified at most once per
	    // event.
	    Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
	    if (!v.contains(l)) {
	        v.addElement(l);
	        listeners = v;
	    }
	}
	
	/**
	 * In the code shown it is called from the worker thread, so listeners run on that thread.
	 */
	protected void fireRegionalizationEvent(RegionalizationEvent e){
		Vector l;
		if(listeners!=null)
			l = listeners;
		else
			return;
		int count = l.size();
	    for (int i = 0; i < count; i++) {
	        ((RegionalizationListener) l.elementAt(i)).regionalizationReady(e);
	    }
	}
	
	private JComboBox regOptions;
	private JComboBox populationOptions;
	private JComboBox cancerOptions;
	private JComboBox popOptions;
	private JTextField maxkfield;
	private JTextField minpopfield;
	private JTextField ctgPath;
	private JButton okButton;
	private JButton saveButton;
	private JButton loadButton;
	
	/**
	 * Asks for a shapefile and converts it to shapes, simplified or not. It reads the sibling CSV
	 * whose first column must give unique IDs, one per feature in order, then starts the worker to
	 * compute adjacency. The worker then asks where to save the .ctg file.
	 */
	public void makeAndSaveContiguity(int type, boolean simplifyShapes){
		if (t.isAlive()){
			JOptionPane.showMessageDialog(this, "One thread is running. Please wait.");
			return;
		}
		
		contiguitytype=type;
		contiguityshp=null;
		MyFileFilter filter=new MyFileFilter(
			     new String[] {"shp"});
		chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		
	    chooser.setDialogTitle("Open Shape File (.SHP)");
	    int fopen=chooser.showOpenDialog(this);
	    String filename=null;
	    
	    if (fopen==JFileChooser.APPROVE_OPTION)
	    {
	    	filename=chooser.getSelectedFile().getAbsolutePath();
	    	
	    	System.out.println("\n"+filename);
	    	
	      try{
		    	contiguityshp = new ShapeFile(filename);
	      }catch(Exception e1){
	    	JOptionPane.showMessageDialog(this, "Cannot open the shape file: "+filename);
	    	e1.printStackTrace();
	    	return;
	      }
		if(simplifyShapes)
			contiguityShapes = ShapeSimplifier.simplify(contiguityshp);
		else
			contiguityShapes = MapUtil.createPolygons(contiguityshp);
		
		int featureCnt = contiguityshp.getData().size();
		// For example, "/d/c.shp" gives "/d/c.csv".
		String shapecsvname = filename.substring(0,filename.lastIndexOf("."))+".csv";
		ReadCSVFile csvShape = null;
		try{
			csvShape = new ReadCSVFile(shapecsvname,true);
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "Cannot open the csv file: "+shapecsvname);
			e.printStackTrace();
			return;
		}
		// IDs are matched to features by position, so the counts must be equal.
		if(csvShape.rowCount!=featureCnt){
			JOptionPane.showMessageDialog(null, "The csv file does not match the shape file.");
			return;
		}
		contigShapeIDs = new String[csvShape.rowCount];
		HashMap<String,Integer> shapeIDtoIdx = new HashMap<String,Integer>();
		for(int i=0;i<csvShape.rowCount;i++){
			if(shapeIDtoIdx.containsKey(csvShape.values[i][0])){
				JOptionPane.showMessageDialog(null, "The shape ID "+csvShape.values[i][0]+"is not unique.");
				return;
			}else{
				shapeIDtoIdx.put(csvShape.values[i][0],i);
				contigShapeIDs[i] = csvShape.values[i][0];
			}
		}
		// Placeholder of featureCnt squared booleans; run replaces it with the matrix built from
		// the shapes.
		tempCtg= new boolean[featureCnt][featureCnt];
		tasktype = CREATECONTIGUITY;
		progressDlg = new JDialog(redcap,"Creating contiguity file...");
		progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true);
		progressDlg.add(progressBar);
		progressDlg.setBounds(300,300,400,60);
		progressDlg.setVisible(true);
		t.start();
	    }
	}
	protected String[] contigShapeIDs;
	
	/**
	 * Fills population and cancer from the selected columns (all 1 when the placeholder is
	 * selected), computes the raw rate cancer/population, then the global and local smoothed
	 * rates. It runs when a contiguity file is loaded, because local_EBS needs the neighbour
	 * tables.
	 */
	public void EmpiricalBayesSmoother(){
		int length = dataoriginal.getInstSize();
		
		population = new double[length];
		Arrays.fill(population, 1);
		
		cancer = new double[length];
		Arrays.fill(cancer, 1);
		
		int populationIdx=populationOptions.getSelectedIndex();
		if(populationIdx>0){
			for(int i=0;i<population.length;i++){
				population[i]=dataoriginal.getInstance(i).getOriginalElementValue(populationIdx-1);
			}
		}
		int cancerIdx=cancerOptions.getSelectedIndex();
		if(cancerIdx>0){
			for(int i=0;i<cancer.length;i++){
				cancer[i]=dataoriginal.getInstance(i).getOriginalElementValue(cancerIdx-1);
			}
		}
		
		originalRate = new double[length];
		Arrays.fill(originalRate, 1);
		
		localEBSRate = new double[length];
		Arrays.fill(localEBSRate, 1);
		
		globalEBSRate = new double[length];
		Arrays.fill(globalEBSRate, 1);
		
		for(int i=0;i<originalRate.length;i++){	
			originalRate[i]=cancer[i]/population[i];
		}
		
		global_EBS();
		local_EBS();
		int i=0;
		
	}
	// Global empirical Bayes smoothed rates, scaled to percent
	private void global_EBS(){
		double sumPop = 0;
		double sumCancer = 0;
		for(int i=0;i<population.length;i++){
			sumPop += population[i];
			sumCancer += cancer[i];
		}
		double avePop = sumPop/population.length;
		// u is the overall rate, total cancer over total population. sigma is the
		// population-weighted variance of the rates minus u over the mean population. For example,
		// populations 100 and 100 with cancers 1 and 3 give u=0.02, sigma=0.0001-0.0002<0, so
		// every feature gets 2.0.
		double u = sumCancer/sumPop;
		double sigma = 0;
		for(int i=0;i<population.length;i++){
			sigma += population[i]*(cancer[i]/population[i]-u)*(cancer[i]/population[i]-u);
		}
		sigma=sigma/sumPop - u/avePop;
		for(int i=0;i<population.length;i++){
			double temp = 0;
			if(sigma>0){
				double weight = 0;
				// The weight grows with population, so large features keep more of their own rate
				// and small ones are pulled toward u.
				weight = sigma/(sigma+u/population[i]);
				temp = weight*(cancer[i]/population[i])+(1-weight)*u;
				temp = temp*100;
			}else{
				temp = u*100;
			}
			globalEBSRate[i]=temp;
		}
	}
	// Returns the feature itself followed by its contiguous neighbours
	public int[] contiguityItem(int ID){
		int[] contiguityItem = new int[contiguity[ID].size()+1];
		contiguityItem[0] = ID;	
		int i = 1;
		// Keys are parsed through toString as integer positions; values are ignored, and the
		// neighbour order follows the Hashtable's enumeration.
		for (Enumeration e = contiguity[ID].keys(); e.hasMoreElements();) {
			contiguityItem[i] = Integer.parseInt(e.nextElement().toString().trim());
			i++;
		}	
		return contiguityItem;
	}
	// Local empirical Bayes smoothed rates over each feature's neighbourhood, scaled to percent
	private void local_EBS(){
		// For each feature, mu is the rate pooled over itself and its neighbours. sigma is the
		// population-weighted variance of those rates minus mu over the neighbourhood's mean
		// population. Each rate is then shrunk toward mu in the same way as global_EBS.
		int length = dataoriginal.getInstSize();
		
		double[] sigma = new double[length];
		Arrays.fill(sigma, 1);
		
		double[] mu = new double[length];
		Arrays.fill(mu, 1);
		
		double[] congSumPop = new double[length];
		Arrays.fill(congSumPop, 1);
		
		for(int i=0;i<population.length;i++){
			int[] conItem = contiguityItem(i);
			double tempPop = 0;
			double tempCancer = 0;
			int tempID = 0;
			for(int j=0;j<conItem.length;j++){
				tempID = conItem[j];
				tempCancer = tempCancer+cancer[tempID];
				tempPop = tempPop + population[tempID];
			}
			mu[i] = tempCancer/tempPop;
			congSumPop[i] = tempPop;
		}
		
		for(int i=0;i<population.length;i++){
			int[] conItem = contiguityItem(i);
			double tempSigma = 0;
			int tempID = 0;
			for(int j=0;j<conItem.length;j++){
				tempID = conItem[j];
				tempSigma = population[tempID]*(cancer[tempID]/population[tempID]-mu[i])*(cancer[tempID]/population[tempID]-mu[i]) + tempSigma;
			}
			// conItem.length/congSumPop is one over the mean neighbourhood population; for
			// example, two features of 100 each give 1/100.
			tempSigma = tempSigma/congSumPop[i] - mu[i]*conItem.length/congSumPop[i];
			sigma[i] = tempSigma;
		}
		
		for(int i=0;i<population.length;i++){
			double temp = 0;
			// When sigma is negative the rate is mu alone; at exactly 0 the weight is 0, so the
			// result is the same.
			if(sigma[i]<0){
				temp = mu[i]*100;
			}else{
				double tempWeight = 0;
				tempWeight = sigma[i]/(sigma[i]+mu[i]/population[i]);
				temp = tempWeight*(cancer[i]/population[i])+(1-tempWeight)*mu[i];
				temp = temp*100;
			}
			localEBSRate[i]=temp;
		}
	}

	/**
	 * Worker entry point. It dispatches on tasktype and leaves a fresh Thread in t so the next
	 * button press can start it.
	 */
	public void run() {
		if (tasktype == REGIONALIZATION)
		{ 
			okButton.setEnabled(false);
			saveButton.setEnabled(false);
			loadButton.setEnabled(false);
			startRegionalization();
			progressBar.setIndeterminate(false);
			progressBar.setValue(100);
			progressDlg.setVisible(false);
			t = new Thread(this);
			okButton.setEnabled(true);
			saveButton.setEnabled(true);
			loadButton.setEnabled(true);
		
		}else if(tasktype == LOADREGION)
		{ 
			okButton.setEnabled(false);
			saveButton.setEnabled(false);
			loadButton.setEnabled(false);
			// The finally block hides the dialog and re-enables the buttons even if loading
			// throws, for example on a label that is not an integer.
			try{
				loadRegionalization();
			}finally{
				progressBar.setIndeterminate(false);
				progressBar.setValue(100);
				progressDlg.setVisible(false);
				t = new Thread(this);
				okButton.setEnabled(true);
				saveButton.setEnabled(true);
				loadButton.setEnabled(true);
			}
		
		}else if(tasktype == CREATECONTIGUITY)
		{ 
			// Any other contiguitytype leaves tempCtg as the all-false matrix.
			if(contiguitytype==QUEEN)
				tempCtg=MapUtil.createContiguityMatrixQueen(contiguityShapes);
			else if(contiguitytype==ROOK)
				tempCtg=MapUtil.createContiguityMatrixRook(contiguityShapes);
			
			progressBar.setIndeterminate(false);
			progressBar.setValue(100);
			progressDlg.setVisible(false);
			
			MyFileFilter filter=new MyFileFilter(new String[]{"ctg"});
			chooser.setDialogTitle("Save Contiguity File");
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileFilter(filter);
			int returnVal = chooser.showSaveDialog(this);
			
			if (returnVal == JFileChooser.APPROVE_OPTION) 
			{
				File file = chooser.getSelectedFile();
				//get the absolute path of the saved file
				RegUtil.writeCCMatrixToFile(tempCtg,contigShapeIDs,file.getAbsolutePath()+".ctg");
			}
			t = new Thread(this);
		}
	}
	
}
