/*
 * Builds a Swing panel for a regionalization run that is bounded by two minimum-population
 * constraints, joined by AND or OR. The first setData call lays out the controls: a contiguity
 * loader, a method combo, two attribute or feature-count pickers with thresholds, and a Run button
 * that starts the worker thread t. run() dispatches on tasktype. For a regionalization,
 * startRegionalization() fills the two controlpopulation rows and minpop from the controls. It
 * then builds cells and a data matrix for the measure, runs TreePartitionC, and keeps only the
 * last iteration's labels. Those labels go to re for shape aggregation, and listeners are notified
 * afterwards.
 */
package edu.sc.geography.datamining.regionization.ui;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.sc.geography.datamining.map.Map;
import edu.sc.geography.datamining.map.MapUtil;
import edu.sc.geography.datamining.regionization.RegUtil;
import edu.sc.geography.datamining.regionization.Regionalization;
import edu.sc.geography.datamining.regionization.cancermapping.TreePartitionC;
import edu.sc.geography.datamining.regionization.mv.MeasureMV;
import edu.sc.geography.datamining.regionization.mv.MeasureMV_SSD;
import edu.sc.geography.datamining.util.SystemOutputNonstatic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * User Interface for Cancer Mapping 
 * Using constraints for 
 *    1. minimal region population, and
 *    2. minimal control population
 *
 */
public class RegionalizationUIc extends RegionalizationUI
{
    private static final long serialVersionUID = -6766377563921213906L;

    /* GUI components */
    private JLabel ctgPath;
    /**
     * regOptions lists regMethods, and its selected item is cast to Regionalization before the
     * run; in both pop combos, index 0 stands for counting features rather than an attribute.
     */
    private JComboBox regOptions, popOptions;
    private JTextField minpopfield;

    /**
     * The selected button sets operator, which TreePartitionC receives to combine the two minpop
     * thresholds.
     */
    private JRadioButton and, or;
    private ButtonGroup group;

    private JComboBox popOptions2;
    private JTextField minpopfield2;

    private JButton okButton;

    /**
     * The default operator is AND, which matches the "And" button being created already selected.
     */
    private static int AND = 0, OR = 1;
    private int operator = AND;

    /**
     * minpop[k] is the threshold for row k of controlpopulation, and its length of 2 also sets how
     * many rows setData allocates.
     */
    protected float[] minpop = new float[2];
    protected double[][] controlpopulation; //each row describes the control population values of different cells.

    /**
     * Copy-on-write: add and remove always install a new Vector, so a fire loop that holds the old
     * reference is never changed under it.
     */
    private transient Vector listeners;
	

    public RegionalizationUIc(REDCAP redcap)
    {
    	super(redcap);
    }

    /**
     * Stores the data in fields on every call, but builds the controls only while firsttime is
     * set, so later calls swap the data without rebuilding the panel.
     */
    public void setData(BasicInstance[] dataUsed, DataSetByInstances dataOriginal,
            Map mM, Shape[] shapes, String[] shapeIDs, HashMap<String, Integer> shapeIDtoIndex)
    {
        // A null argument leaves all previous data and the UI untouched.
        if (dataUsed == null || dataOriginal == null) return;
        // Both arrays are addressed by the same index i later on, so differing sizes abort without
        // storing anything.
        if (dataUsed.length != dataOriginal.getInstSize())
        {
            System.out.println("\ndataUsed.length != dataOriginal.getInstSize()");
            return;
        }
        for (int i = 0; i < dataUsed.length; i++)
        {
            // A mismatch is only printed; the loop goes on and the data is still stored.
            if (dataUsed[i].getId() != i || dataOriginal.getInstance(i).getId() != dataUsed[i].getId())
                System.out.println("\nID doesn't match order " + i);
        }

        this.dataused = dataUsed;
        this.dataoriginal = dataOriginal;
        this.map = mM;
        this.shapes = shapes;
        this.shapeIDs = shapeIDs;
        this.shapeIDtoIndex = shapeIDtoIndex;

        if (this.firsttime)
        {
            //default population constraints,

            controlpopulation = new double[minpop.length][dataUsed.length];
            // With every weight at 1, a threshold on a row counts features; for example, ">= 3"
            // means at least three features per region.
            for (int i = 0; i < minpop.length; i++)
            {
                Arrays.fill(controlpopulation[i], 1);
            }

            ctgPath = new JLabel("<html><font color=red> (Need a contiguity file)</font></html>");
            JButton ctgButton = new JButton("<html><font color=red>Load Congtiguity File</font></html>");
            // Clears the current region display before loading; loadContiguity returns a path
            // label to show, or null, in which case the warning text comes back.
            ctgButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    re.removeAll();
                    String temp = loadContiguity();
                    if (temp != null) ctgPath.setText(temp);
                    else ctgPath.setText("<html><font color=red><(Need a contiguity file)</font></html>");
                }
            });

            regOptions = new JComboBox(regMethods);
            regOptions.setSelectedIndex(0);

            // Builds entries of size dimensions + 1, with the feature-count choice at index 0
            // followed by the attribute names in their own order.
            String[] variables = new String[dataOriginal.getDimSize() + 1];
            variables[0] = " # of features(e.g., counties)";
            System.arraycopy(dataOriginal.getAttNames(), 0, variables, 1, variables.length - 1);
            popOptions = new JComboBox(variables);
            popOptions.setSelectedIndex(0);
            minpopfield = new JTextField("0");

            // The second picker gets a fresh array holding the same entries as the first.
            variables = new String[dataOriginal.getDimSize() + 1];
            variables[0] = " # of features(e.g., counties)";
            System.arraycopy(dataOriginal.getAttNames(), 0, variables, 1, variables.length - 1);
            popOptions2 = new JComboBox(variables);
            popOptions2.setSelectedIndex(0);
            minpopfield2 = new JTextField("0");

            //measure choices;
            final JComboBox measureOptions = new JComboBox(
                    new MeasureMV[] { new MeasureMV_SSD() });
            measureOptions.setSelectedIndex(0);
            // Whenever the user picks an item, it is passed to changeMeasure; only the SSD measure
            // is offered.
            measureOptions.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JComboBox cb = (JComboBox) e.getSource();
                    MeasureMV meaure = (MeasureMV) cb.getSelectedItem();
                    changeMeasure(meaure);
                }
            });

            and = new JRadioButton("And", true);
            or = new JRadioButton("Or");
            group = new ButtonGroup();
            group.add(and);
            group.add(or);
            // The ButtonGroup keeps one button selected, and the isSelected checks update operator
            // only for the button that has just become selected.
            and.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (and.isSelected())
                    {
                        operator = AND;
                    }
                }
            });
            or.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (or.isSelected())
                    {
                        operator = OR;
                    }
                }
            });

            okButton = new JButton("Run...");
            okButton.setForeground(Color.red);
            okButton.setFont(new Font("Times New Roman", Font.BOLD, 14));
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // While the worker thread is alive, a second run is refused; run() replaces t
                    // after each task because a Java Thread can be started only once.
                    if (t.isAlive()) //a thread is running
                    {
                        JOptionPane.showMessageDialog(null,
                                "One thread is running. Please wait.");
                        return;
                    }

                    //run the thread
                    tasktype = REGIONALIZATION;
                    progressDlg = new JDialog(redcap,
                            "Aggregating shapes...");
                    progressBar = new JProgressBar(0, 100);
                    progressBar.setIndeterminate(true);
                    progressDlg.add(progressBar);
                    progressDlg.setBounds(300, 300, 400, 60);
                    // The message board is cleared so each run's output starts empty.
                    SystemOutputNonstatic.messageBoard.setText("");
                    t.start();
                }
            });

            // The top row pairs the contiguity status label with its load button.
            JPanel panelUpper = new JPanel();
            panelUpper.setLayout(new GridLayout(1, 2));
            panelUpper.add(ctgPath);
            panelUpper.add(ctgButton);

            JPanel panelMid = new JPanel();
            // The four rows are: method label and combo; first picker and threshold; a blank cell
            // and the AND/OR buttons; second picker and threshold.
            panelMid.setLayout(new GridLayout(4, 2));
            panelMid.add(new JLabel(" Regionalization method:"));
            panelMid.add(regOptions);
            panelMid.add(popOptions);

            JPanel valuePanel = new JPanel(new BorderLayout());
            valuePanel.add(new JLabel(">="), BorderLayout.WEST);
            valuePanel.add(minpopfield, BorderLayout.CENTER);
            panelMid.add(valuePanel);

            JPanel operatorPanel = new JPanel(new GridLayout(1, 2));
            panelMid.add(new JLabel());

            // Blank labels on both sides of a 1x4 grid keep the two radio buttons in the middle
            // columns.
            operatorPanel = new JPanel(new GridLayout(1, 4));
            operatorPanel.add(new JLabel());
            operatorPanel.add(and);
            operatorPanel.add(or);
            operatorPanel.add(new JLabel());
            panelMid.add(operatorPanel);

            panelMid.add(popOptions2);
            valuePanel = new JPanel(new BorderLayout());
            valuePanel.add(new JLabel(">="), BorderLayout.WEST);
            valuePanel.add(minpopfield2, BorderLayout.CENTER);
            panelMid.add(valuePanel);

            JPanel panelMider = new JPanel();
            panelMider.setLayout(new BorderLayout());
            panelMider.add(panelMid, BorderLayout.CENTER);

            JScrollPane scrollMid = new JScrollPane(panelMider);

            JPanel panelLower = new JPanel();
            panelLower.setLayout(new GridLayout(1, 2));
            panelLower.add(okButton);

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(panelUpper, BorderLayout.NORTH);
            panel.add(scrollMid, BorderLayout.CENTER);
            panel.add(panelLower, BorderLayout.SOUTH);
            // The whole panel fills this component's center.
            this.setLayout(new BorderLayout());
            this.add(panel, BorderLayout.CENTER);
            this.validate();
            this.firsttime = false;
        }
    }

    /* Sender's Area */

    protected void startRegionalization()
    { 
        /*
         * Contiguity
         */
        if (contiguity == null)
        {
            // Without a contiguity matrix nothing is run.
            JOptionPane.showMessageDialog(this,
                    "Please load a contiguity matrix first.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }

        /*
         * Population Constraints
         */
        int popIdx = popOptions.getSelectedIndex();
        if (popIdx > 0)
        {
            // Index 0 is the feature-count entry, so attribute k sits at combo index k+1; popIdx -
            // 1 maps it back. When index 0 is chosen, this row is reset to 1 per feature.
            for (int i = 0; i < controlpopulation[0].length; i++)
            {
                // Values pass through float before being stored as double, so they carry only
                // float precision.
                controlpopulation[0][i] = (float) dataoriginal.getInstance(i).
                        getOriginalElementValue(popIdx - 1);
            }
        }
        else Arrays.fill(controlpopulation[0], 1);

        // Only logs the operator; the value itself is passed to TreePartitionC later.
        if (operator == AND)
            System.out.println("AND");
        else
            System.out.println("OR");

        // The same mapping as for the first row, now filling row 1 from the second picker.
        popIdx = popOptions2.getSelectedIndex();
        if (popIdx > 0)
        {
            for (int i = 0; i < controlpopulation[1].length; i++)
            {
                controlpopulation[1][i] = (float) dataoriginal.getInstance(i)
                        .getOriginalElementValue(popIdx - 1);
            }
        }
        else Arrays.fill(controlpopulation[1], 1);

        try
        {
            // Negative or unparsable input becomes 0; for example, "-5" gives 0 and "abc" throws
            // and also gives 0.
            float p = Float.valueOf(minpopfield.getText()).floatValue();
            minpop[0] = (p > 0) ? p : 0;
        }
        catch (Exception ee)
        {
            minpop[0] = 0;
        }
        // The first constraint is required, so a zero threshold stops the run here.
        if (minpop[0] == 0)
        {
            minpopfield.setText("0");
            JOptionPane.showMessageDialog(this,
                    "Please set the first population constraint!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }

        try
        {
            float p = Float.valueOf(minpopfield2.getText()).floatValue();
            minpop[1] = (p > 0) ? p : 0;
        }
        catch (Exception ee)
        {
            minpop[1] = 0;
        }
        // A zero second threshold does not stop the run; the field is only reset to show 0.
        if (minpop[1] == 0) minpopfield2.setText("0");

        int n = dataoriginal.getInstSize();
        String timeWarning = " several seconds ";
        // Buckets the feature count for the confirmation message; for example, n = 3000 falls in
        // "up to 1 minute" and n = 12000 in "about 9 minutes".
        if (n <= 2000) timeWarning = " several seconds ";
        else if (n < 3600) timeWarning = " up to 1 minute ";
        else if (n < 10000) timeWarning = " 1~3 minutes ";
        else if (n < 20000) timeWarning = " about 9 minutes ";
        else timeWarning = " 10 minutes or more ";
        int ok = JOptionPane.showConfirmDialog(this,
                "Regionalization is about to begin. \nIt may take" + timeWarning + "(with a 3GHz CPU).\nDo you want to continue?",
                 "Confirmation", JOptionPane.YES_NO_OPTION);

        // Closing or declining the dialog ends the run before any previous result is cleared.
        if (ok != JOptionPane.YES_OPTION) return;

        // Clears and detaches the old result view; re.setData refills it once the algorithm has
        // finished.
        re.removeAll();
        this.remove(re);

        // The upper bound on regions equals the number of features.
        this.maxNumOfRegions = dataoriginal.getInstSize(); //default;

        Regionalization regMethod = (Regionalization) regOptions.getSelectedItem();
        startRegionalization(regMethod);
    }

    protected void startRegionalization(Regionalization reg)
    {
        // Stays false until the result and measure reduction are stored.
        regFinished = false;

        /* test the parameters */
        System.out.println("region constraint 1 > " + minpop[0]
                + "\n\tvalue of the first 5 features:");
        // Debug output of the first five values in each constraint row.
        for (int i = 0; i < 5; i++)
            System.out.println("\t" + controlpopulation[0][i]);
        System.out.println("region constraint 2 > " + minpop[1]
                + "\n\tvalue of the first 5 features:");
        for (int i = 0; i < 5; i++)
            System.out.println("\t" + controlpopulation[1][i]);

        /* CREATE REGIONALIZATION INVOKE */
        /* datauesd->cells, attNames, contiguity, reg, measure, output */

        //cells:
        BasicCell[] cells = new BasicCell[dataused.length];

        // Dimensions and rate flags are read only from the first instance, and the same dims array
        // is shared by every cell.
        int[] dims = new int[dataused[0].getNumOfDimensions()];
        boolean[] rateData = new boolean[dims.length];
        for (int i = 0; i < dims.length; i++)
        {
            dims[i] = i;
            if (dataused[0].isRate(i))
            {
                rateData[i] = true;
            }
            else
            {
                rateData[i] = false;
            }
        }

        // dataRowCol is indexed feature then dimension, while rateDenominatorColRow is indexed
        // dimension then feature; its rows stay null for dimensions that are not rates.
        double[][] dataRowCol = new double[cells.length][dims.length];
        double[][] rateDenominatorColRow = new double[dims.length][];

        for (int i = 0; i < dataused.length; i++)
        {
            // Each cell takes the feature's index as its id and holds exactly that one instance.
            cells[i] = new BasicCell(i, dims, null, true);

            for (int k = 0; k < dims.length; k++)
            {
                dataRowCol[i][k] = dataused[i].getElement(k);
            }
            cells[i].addInstance(dataused[i], false);
        }

        // rate
        for (int d = 0; d < dims.length; d++)
        {
            if (rateData[d])
            {
                rateDenominatorColRow[d] = new double[dataused.length];
                for (int i = 0; i < dataused.length; i++)
                {
                    // The instance's weight for dimension d serves as that rate's denominator.
                    rateDenominatorColRow[d][i] = dataused[i].getWeight(d);
                }
            }
        }

        // The measure must get its data before TreePartitionC uses it.
        measure.setData(dataRowCol, null, rateDenominatorColRow);

        // Passes the constraint rows, the operator and the minpop thresholds together, so row k is
        // compared against minpop[k].
        TreePartitionC tr = new TreePartitionC(cells, null, contiguity, reg,
                measure, controlpopulation, this.operator, minpop,
                maxNumOfRegions, false, true, output);

        // Each row of result belongs to one feature, and its last entry is kept; for example, the
        // row [4, 4, 2] yields 2.
        int[][] result = tr.getResult();

        regionalizationResult = new int[result.length][1]; //only care about the last iteration
        for (int i = 0; i < result.length; i++)
            regionalizationResult[i][0] = result[i][result[i].length - 1];

        // Likewise only the final entry of the reduction series is stored.
        double[] measureReduction = tr.getMeasureReduction();
        this.measureReduction = new double[1];
        this.measureReduction[0] = measureReduction[measureReduction.length - 1]; //only care about the last reduction measure

        regFinished = true;
        output.println("Regionalization algorithm finished.\nAggregating unit shapes into region shapes...");
        // Aggregates unit shapes into region shapes from the labels, and listeners are fired only
        // after this step.
        re.setData(map, shapes, regionalizationResult, dataoriginal, false, output);
        this.fireRegionalizationEvent(new RegionalizationEvent());
        output.println("Done!");
    }

    /* Sender's Area */

    /* Receivers' Area */
    /* Remove a listener from the receiver */
    public synchronized void removeRegionalizationListener(
            RegionalizationListener l)
    {
        // Removes from a clone and then swaps the reference, so a fire loop over the old Vector
        // still sees every listener it started with.
        if (listeners != null && listeners.contains(l))
        {
            Vector v = (Vector) listeners.clone();
            v.removeElement(l);
            listeners = v;
        }
    }

    /* Add a listener to the receiver */
    public synchronized void addRegionalizationListener(
            RegionalizationListener l)
    {
        // The Vector is created on first use; a listener already present is ignored and the field
        // is left as it was.
        Vector v = listeners == null ? new Vector(2) : (Vector) listeners
                .clone();
        if (!v.contains(l))
        {
            v.addElement(l);
            listeners = v;
        }
    }

    /**
     * Not synchronized: it reads the field once into a local, so the loop runs over a fixed
     * snapshot with a fixed count.
     */
    protected void fireRegionalizationEvent(RegionalizationEvent e)
    {
        if (listeners != null)
        {
            Vector l = listeners;
            int count = l.size();
            for (int i = 0; i < count; i++)
                ((RegionalizationListener) l.elementAt(i)).regionalizationReady(e);
        }
    }

    /* Receivers' Area */

    public void run()
    {
        // Runs on the worker thread, and tasktype chooses the job.
        if (tasktype == REGIONALIZATION)
        {
            // The Run button stays disabled until the task returns.
            okButton.setEnabled(false);
            startRegionalization();
            progressBar.setIndeterminate(false);
            progressBar.setValue(100);
            progressDlg.setVisible(false);
            // A fresh unstarted thread is kept ready for the next Run click.
            t = new Thread(this);
            okButton.setEnabled(true);
        }
        else if (tasktype == LOADREGION)
        {
            okButton.setEnabled(false);
            loadRegionalization();
            progressBar.setIndeterminate(false);
            progressBar.setValue(100);
            progressDlg.setVisible(false);
            t = new Thread(this);
            okButton.setEnabled(true);
        }
        else if (tasktype == CREATECONTIGUITY)
        {
            // If contiguitytype is neither QUEEN nor ROOK, tempCtg keeps its earlier value and
            // that value is offered for saving.
            if (contiguitytype == QUEEN)
            {
                tempCtg = MapUtil
                        .createContiguityMatrixQueen(contiguityShapes);
            }
            else if (contiguitytype == ROOK)
            {
                tempCtg = MapUtil.createContiguityMatrixRook(contiguityShapes);
            }
            progressBar.setIndeterminate(false);
            progressBar.setValue(100);
            progressDlg.setVisible(false);

            // Only ".ctg" files are shown in the save dialog.
            MyFileFilter filter = new MyFileFilter(new String[] { "ctg" });
            chooser.setDialogTitle("Save Contiguity File");
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setFileFilter(filter);

            int returnVal = chooser.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = chooser.getSelectedFile();
                // ".ctg" is always appended to the chosen path; for example, "roads" is written as
                // "roads.ctg".
                RegUtil.writeCCMatrixToFile(tempCtg, contigShapeIDs,
                        file.getAbsolutePath() + ".ctg");
            }
            // Again replaced so that a later task can start a new thread; the Run button is not
            // toggled on this path.
            t = new Thread(this);
        }
    }

}
