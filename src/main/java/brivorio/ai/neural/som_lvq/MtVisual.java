package brivorio.ai.neural.som_lvq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

import brivorio.util.debug.MtDebugManager;

/**
 * brivorio.ai.neural.som_lvq.MtVisual.java
 *
 * This class converts data entries to visual data in (x,y,z) coordinates.
 * Given a set of codebook vectors and learning data items, it looks for
 * best matching unit (BMU) of the codebook vectors which is nearest
 * to each learning data item and calculate the distance between the BMU
 * and the data item. For each data item, the (x,y,z) coordinate is
 * created from the location of the BMU, and the magnitude of the distance,
 * and the label of the BMU.
 *
 * If U-matrix information is set, the z-component of each BMU in the U-matrix
 * is used to show the location. Otherwise, all z-component is zero.
 *
 * Package Hierarchy:
 *
 * brivorio.ai.neural.som_lvq
 *   +- MtVisual
 */
public class MtVisual
implements Serializable {

// Constant Variables
    private final static String DEBUG_KEY = "brivorio.ai.neural.som_lvq.MtVisual.Debug";
    /**
     * Read once when the class loads, so debug output cannot be switched on or off for a running
     * instance.
     */
    private final static boolean DEBUG =
        MtDebugManager.getDebugFlag("brivorio.ai.neural.som_lvq.MtVisual.Debug");

    private transient EventListenerList listenerList = new EventListenerList();

// Instance Variables
/** The codebook vectors. */
    private transient MtEntries codes;

/** The learning data input. */
    private transient MtEntries data;

/** The output data.  dimension includes (x,y,z) coordinates. */
    private transient MtEntries visualData;

/** The U-matrix information. */
    private transient MtUmatInfo umatInfo;

/** The x dimension of the U-matrix. */
    private transient int xdim;

/** The y dimension of the U-matrix. */
    private transient int ydim;

/** The total number of units of the U-matrix. */
    private transient int total;

/** The minumum and maximum error values. */
    private transient double[] minMax = new double[2];

/** The x-coordinate array.  The array's length is the number of visual data entries. */
    private transient double[] x;

/** The y-coordinate array.  The array's length is the number of visual data entries. */
    private transient double[] y;

/** The z-coordinate array.  The array's length is the number of visual data entries. */
    private transient double[] z;

/** The error array.  The array's length is the number of visual data entries. */
    private transient double[] e;

/** The normalized error array (from 0 to 1).  The array's length is the number of visual data entries. */
    private transient double[] ne;

/** The labels.  The array's length is the number of visual data entries. */
    private transient String[] labels;

/** The file name of the codebook vector input. */
    private transient String inputCodeFile;

/** The file name of the data input. */
    private transient String inputDataFile;

/** The output file name. */
    private transient String outputDataFile;

    /**
     * Passed to MtSomLvq.setSOMLVQParams on every computation.
     */
    private int buffer = 0;

// class variables
    static String[] usage = {
        "brivorio.ai.neural.som_lvq.MtVisual - find best matching unit for each data sample\n"
    ,   "Required parameters:\n"
    ,   "  -cin filename         codebook file\n"
    ,   "  -din filename         input data\n"
    ,   "  -dout filename        output filename\n"
    ,   "Optional parameters:\n"
    ,   "  -noskip               do not skip data vectors that have all components\n"
    ,   "                        masked off\n"
    ,   "  -buffer integer       buffered reading of data, integer lines at a time\n"
    ,   null
    };

    static Class actionListenerClass;

// Methods

/**
 * method MtVisual
 * <p>
 * A default constructor.
 */
    public MtVisual() {
        initialize();
    }

/**
 * method initialize
 * <p>
 * Initialize the instance variables.
 */
    private void initialize() {
        buffer = 0;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public int getBuffer() {
        return buffer;
    }

/**
 * method setCodes
 * <p>
 * Sets the codebook input data.
 *
 * @param codes a MtEntries object for the entries of the codebook vectors.
 */
    public void setCodes(MtEntries codes) {
        System.out.println("Codes set in MtVisual. ");
        // Setting codes does not recompute; only setData does. Codes therefore have to be set
        // before data for a result to appear.
        this.codes = codes;
    }

/**
 * method setData
 * <p>
 * Sets the learning data input.
 *
 * @param data a MtEntries object for the leaning data input entries.
 */
    public void setData(MtEntries data) {
        this.data = data;
        // Returns without a result while codes are still null.
        computeVisualData();
    }

    public void setInputCodeFile(String inputFile) {
        // The file is loaded before the name is stored, so inputCodeFile only receives a name once
        // the load has returned.
        setCodes(new MtEntries(inputFile));
        inputCodeFile = inputFile;
    }

    public void setInputDataFile(String inputFile) {
        setData(new MtEntries(inputFile));
        inputDataFile = inputFile;
    }

    public void setOutputDataFile(String outputFile) {
        outputDataFile = outputFile;
    }

    public void addVisualListener(ActionListener listener) {
        // The ActionListener class is looked up once, cached in actionListenerClass, and used as
        // the key that listeners are stored under.
        listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass , listener);
    }

    public void removeVisualListener(ActionListener listener) {
        listenerList.remove(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, listener);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listenerList = new EventListenerList();
        minMax = new double[2];
    }

    private void fireVisualPerformed(String command) {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e = null;

        // getListenerList returns class/listener pairs in one flat array: even indices hold the
        // class and the next index holds the listener. Walking backwards notifies the most
        // recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)) {
                // One event is created lazily and shared by all listeners. None is built when no
                // listener is registered.
                if (e == null) {
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
                }
                ((ActionListener)listeners[i+1]).actionPerformed(e);
            }
        }
    }

/**
 * method getVisualData
 * <p>
 * Gets the visual data.
 *
 * @return MtEntries object of the visual data entries.
 */
    public MtEntries getVisualData() {
        return visualData;
    }

/**
 * method getXCoordinates
 * <p>
 * Gets the x-coordinates of the visual data.
 *
 * @return (double array) x-coordinates of the visual data.  The array size is the number of visual data entries.
 */
    public double[] getXCoordinates() {
        return x;
    }

/**
 * method getYCoordinates
 * <p>
 * Gets the y-coordinates of the visual data.
 *
 * @return (double array) y-coordinates of the visual data.  The array size is the number of visual data entries.
 */
    public double[] getYCoordinates() {
        return y;
    }

/**
 * method getZCoordinates
 * <p>
 * Gets the z-coordinates of the visual data.
 *
 * @return (double array) z-coordinates of the visual data.  The array size is the number of visual data entries.
 */
    public double[] getZCoordinates() {
        return z;
    }

/**
 * method getErrors()
 * <p>
 * Gets an array of error values for each data item.
 *
 * @return (double array) error values for each data item.  The length of the array is the number of visual data entries.
 */
    public double[] getErrors() {
        return e;
    }

    public double[] getNormalizedErrors() {
        return ne;
    }

/**
 * method getLabels
 * <p>
 * Gets an array of labels for each data item.
 *
 * @return (String array) labels for each data item.  The length of the array is the number of visual data entries.
 */
    public String[] getLabels() {
        return labels;
    }

/**
 * method isDataReady
 * <p>
 * Checks to see if all input data is ready.
 *
 * @return (boolean) true if the input data is ready, or false if not ready.
 */
    private boolean isDataReady() {
        // Both codes and data are required; umatInfo is optional.
        boolean ret = true;

        if (codes == null) {
            ret = false;
        }

        if (data == null) {
            ret = false;
        }

        return ret;
    }

/**
 * method computeVisualData
 * <p>
 * Computes the visual data.  If the data source is not ready, just returns
 * null.  Otherwise, calls the static method to create visual data, which
 * also sets the minimum/maximum error values, then sets up all the arrays
 * and notifies the listeners.
 *
 * @return (MtEntries) created visual data if the data is ready, otherwise, null.
 */
    public MtEntries computeVisualData() {

        if (!isDataReady()) {
            return null;
        }

        // params has to be filled before the static call, which reads data, codes and winner from
        // it.
        MtSOMLVQParams params = new MtSOMLVQParams();
        MtSomLvq.setSOMLVQParams(params, codes, data, buffer);
        MtSOM.setSomParams(params);
        visualData = computeVisualData(params, outputDataFile, minMax);

        // setArrays relies on minMax as filled by the call above.
        setArrays();
        // Listeners are notified only after the arrays are rebuilt, so getters called from a
        // listener return the new results.
        fireVisualPerformed("visualized");

        return visualData;
    }

/**
 * method computeVisualData
 * <p>
 * Creates the visual data.  This method is called when the learning data
 * input is set, and from main.
 *
 * @param teach (MtSOMLVQParams) The SOM LVQ parametes, the most important being data and codes.
 * @param outFileName (String) The output file name.
 * @param minMax (double array) The minimum and maximum error values.  The same array as given to computeVisualData will be filled with the minimum and maximum values.
 * @return (MtEntries) created visual data.
 */
    private static MtEntries computeVisualData(
        MtSOMLVQParams teach
    ,   String outFileName
    ,   double[] minMax
    ) {

        MtEntries data = teach.data;
        MtEntries codes = teach.codes;
        MtWinnerFunction winner = teach.winner;
        MtWinnerInfo[] win_info = new MtWinnerInfo[1];
        win_info[0] = new MtWinnerInfo();
        
        int emptylab = 0;
        MtEntryPtr p = new MtEntryPtr();
        MtEntry entr = null;
        MtEntry prev = null;
        MtEntry next = null;

        // The bounds start at opposite extremes so that the first entry sets both of them.
        minMax[0] =  Double.MAX_VALUE;
        minMax[1] = -Double.MAX_VALUE;

        emptylab = MtLabelDB.findConvToInd("EMPTY_LINE");

        MtEntries fake_data = new MtEntries();
        if (fake_data == null) {
            System.err.println("Can't allocate memory for entries");
            return null;
        }

        // Each output entry holds three values: column, row and error. Map geometry is copied from
        // the codebook.
        fake_data.dimension = 3;
        fake_data.topology = codes.topology;
        fake_data.neighbourType = codes.neighbourType;
        fake_data.xdim = codes.xdim;
        fake_data.ydim = codes.ydim;

        fake_data.loadMode = 0;

        boolean length_known = data.totlen_known;
        int nod = 0;
        // nod only drives the debug progress countdown, so it stays 0 when the entry count is
        // unknown.
        if (length_known) {
            nod = data.num_entries;
        } 

        MtEntry datatmp = data.rewind(p);

        int count = 0;

        while (datatmp != null) {

            MtEntry fake_entry = new MtEntry(fake_data.dimension);

            // Entries are appended to a singly linked list, and prev tracks the tail.
            if (fake_data.entries == null) {
                fake_data.entries = fake_entry;
                prev = fake_entry; 
            } else {
                prev.next = fake_entry;
                prev = fake_entry;
            }

            if (winner.exec(codes, datatmp, win_info, 1) == 0) {
//  No winner was found
                fake_entry.setEntryLabel(emptylab);
                // An entry without a winner gets -1 in all three slots. Its error of -1 therefore
                // lowers minMax[0] to -1.
                fake_entry.points[0] = -1;
                fake_entry.points[1] = -1;
                fake_entry.points[2] = -1;
            } else {
                // bpos is the winner's row-major index. With xdim 5, bpos 7 gives column 2 and row
                // 1.
                int bpos = win_info[0].index;
                int tmpind = win_info[0].winner.getEntryLabel();
                fake_entry.copyEntryLabelsFrom(win_info[0].winner);

//  column, row, error
                fake_entry.points[0] = bpos % codes.xdim;
                fake_entry.points[1] = bpos / codes.xdim;
                // diff is a squared distance, so a diff of 4 stores an error of 2.
                fake_entry.points[2] = (float) Math.sqrt(win_info[0].diff);
            }

            if (fake_entry.points[2] < minMax[0]) minMax[0] = fake_entry.points[2];
            if (fake_entry.points[2] > minMax[1]) minMax[1] = fake_entry.points[2];

            datatmp = data.nextEntry(p);

            if (length_known && DEBUG) {
                MtSomLvq.mprint(nod--);
            }

            count++;
        }

        // The count is known after the pass, so totlen_known is set even when the input length was
        // not known.
        fake_data.num_entries = count;
        fake_data.totlen_known = true;

        if (length_known && DEBUG) {
            MtSomLvq.mprint(0);
            System.err.println("");
        }

        // The result is saved only when an output name is given; it is returned either way.
        if (outFileName != null) {
            fake_data.save(outFileName);
        }

        return fake_data;
    }

    public void setUmatInfo(MtUmatInfo info) {
        System.out.println("UmatInfo set in MtVisual. ");
        umatInfo = info;

        MtUmatrix umat = umatInfo.umat;
        xdim = umat.uxdim;
        ydim = umat.uydim;
        // For example, a 19 by 13 U-matrix gives a total of 247.
        total = xdim * ydim;
    }

/**
 * method setArrays
 * <p>
 * Sets up all the arrays, x, y, z, e, ne and labels.
 */
    private void setArrays() {

        int count = visualData.num_entries;

        MtEntryPtr p = new MtEntryPtr();
        MtEntry datatmp = visualData.rewind(p);
        double range = minMax[1] - minMax[0];

        x = new double[count];
        y = new double[count];
        z = new double[count];
        e = new double[count];
        ne = new double[count];
        labels = new String[count];

        int cnt = 0;
        while (datatmp != null) {
            e[cnt] = datatmp.points[2];
            // Errors are scaled into 0..1. With min 0.5 and max 2.5, an error of 1.5 gives 0.5.
            ne[cnt] = (e[cnt] - minMax[0]) / range;
            labels[cnt] = MtLabelDB.findConvToLab(datatmp.getEntryLabel());

            // Without U-matrix information, the raw column and row are used and z stays 0.
            if (umatInfo != null) {
                computeSurfaceAt(cnt, (int)datatmp.points[0], (int)datatmp.points[1]);
            } else {
                x[cnt] = datatmp.points[0];
                y[cnt] = datatmp.points[1];
                z[cnt] = 0.0;
            }

            datatmp = visualData.nextEntry(p);
            cnt++;
        }
    }

    /**
     * Remainder that is non-negative for a negative x: fmod(-1, 4) is 3 and fmod(6, 4) is 2. A
     * zero divisor returns x unchanged.
     */
    private float fmod(float x , float y) {
        float modp;
        int rmult;

        modp = x;

        if (y != 0.0F) {
            rmult = (int)(x / y);
            modp = x - (y * rmult);
            if (modp < 0) modp += Math.abs(y);
        }

        return(modp);
    }

    private float calcXoff(float y, float xstep) {
        float xoff;
        float ymod;

        ymod = fmod(y, 4);

            // The offset in half steps follows y modulo 4: 0, 1, 2, 1 for remainders 0, 1, 2, 3.
            if (ymod == 3) {
                xoff = 1;
            } else {
                xoff = ymod;
            }

            xoff *= xstep / 2;

        return(xoff);
    }

    private void computeSurfaceAt(int index, int x, int y) {
        float xoff, yoff;
        float xstep = umatInfo.xstep;
        float ystep = umatInfo.ystep;
        float radius = umatInfo.radius;

        xoff = umatInfo.x0;
        yoff = umatInfo.y0;

        // Map coordinates are doubled to address the U-matrix grid. Because y is then always even,
        // calcXoff gives 0 for even map rows and one full xstep for odd map rows.
        x *= 2;
        y *= 2;

        xoff = umatInfo.x0 + calcXoff(y, xstep);

        if (DEBUG) {
            System.out.println("xoff = " + xoff);
        }

        int idx = y * xdim + x;
        this.x[index] = xoff + xstep * x;
        this.y[index] = yoff + ystep * y;

//  Entries without a winner have negative coordinates.
        if ((x < 0) || (y < 0)) {
            z[index] = 0.0;
        } else {
            // Looked up with the doubled coordinates, column index first.
            z[index] = umatInfo.umat.uvalue[x][y];
        }

        if (DEBUG) {
            System.out.println("x, y, z = " + this.x[index] + ", " + this.y[index] + ", " + this.z[index]);
        }
    }

    public static void main(String[] args) {

        MtSOMLVQParams params = new MtSOMLVQParams();
        int argc = args.length;
        MtEntries codes = null;
        MtEntries data = null;
        int retcode = 0;

        MtSomLvq.globalOptions(argc, args);

        if (MtSomLvq.extractParameter(argc, args, "-help", 2)
                != null) {
            MtSomLvq.printHelp(usage);
            System.exit(0);
        }

        String in_data_file = MtSomLvq.extractParameter(argc, args, "-din", 1);

        String in_code_file = MtSomLvq.extractParameter(argc, args, "-cin", 1);

        String out_data_file = MtSomLvq.extractParameter(argc, args, "-dout", 1);

        // 0 is passed as the fallback value for -buffer.
        int buffer = MtSomLvq.oatoi(MtSomLvq.extractParameter(argc, args, "-buffer", 0), 0);

        boolean noskip = (MtSomLvq.extractParameter(argc, args, "-noskip", 2) != null);

        MtSomLvq.labelNotNeeded(1);

        data = new MtEntries(in_data_file);

        if (data == null) {
            System.err.println("Can't open data file '" + in_data_file + "'");
            retcode = 1;
            if (data != null) data.close();
            if (codes != null) codes.close();
        }

        if (DEBUG) {
            System.err.println("Codebook entries are read from file " + in_code_file);
        }

        codes = new MtEntries(in_code_file);
        if (codes == null) {
            System.err.println("can't open code file '" + in_code_file + "'");
            retcode = 1;
            if (data != null) data.close();
            if (codes != null) codes.close();
        }

        if (codes.topology < 1) {
            System.err.println("File " + in_code_file + " is not a map file");
            retcode = 1;

            if (data != null) data.close();
            if (codes != null) codes.close();
        }
        
        if (data.dimension != codes.dimension) {
            System.err.println("Data and codebook vectors have different dimensions");
            retcode = 1;

            if (data != null) data.close();
            if (codes != null) codes.close();
        }

        if (retcode != 0) System.exit(retcode);

        MtSomLvq.setSOMLVQParams(params, codes, data, buffer);
        MtSOM.setSomParams(params);
                                
        // Applied to data after the parameters are set and before the computation reads the
        // entries.
        if (noskip) data.skip_empty = false;

        double[] minMax = new double[2];
        // From here on, data refers to the output entries, so the close below applies to them.
        data = computeVisualData(params, out_data_file, minMax);

        if (data != null) data.close();
        if (codes != null) codes.close();
    }

/**
 * method classForName
 * <p>
 * A wrapper function that returns a class object.
 *
 * @param className The class name to search for.
 * @return a Class object that has a specified class.
 * @exception NoClassDefFoundError
 */
    static Class classForName(String className) {

        // Rethrown unchecked so the caller needs no try block around the lookup.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
