/*
 * Trains and queries a labeled codebook with learning vector quantization, in four variants chosen
 * by learningType: LVQ1, LVQ2, LVQ3 and OLVQ1. Settings are kept both in bean-style fields and in
 * the shared params object; the setters keep the two in step, and readObject rebuilds params from
 * the serialized fields. startTraining first calls beReady, which loads or builds the codebook and
 * checks its dimension. It then runs one training loop over the input data, saves the codes and
 * notifies training listeners. setInput sends a single sample through findWinner, which fills
 * winnerInfo and fires the winner listeners; the getWinner methods read that array afterwards, and
 * static helpers pick initial codes and compute per-class distance statistics.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

import brivorio.util.MtTaggedObject;
import brivorio.util.debug.MtDebugManager;

public class
MtLVQ
implements Serializable
{ // beginning of global definitions

  /**
   * Read once when the class loads; the DEBUG branches below print progress messages.
   */
  private static final String DEBUG_KEY = "brivorio.ai.neural.som_lvq.MtLVQ.Debug";
  private static final boolean DEBUG = MtDebugManager.getDebugFlag( DEBUG_KEY );

  /**
   * Value of learningType until init sets OLVQ1.
   */
  public static final int LVQ_UNKNOWN = 0;

  /**
   * Algorithm ids; trainBatch switches on them, and any other value, including LVQ_UNKNOWN, falls
   * through to olvq1Training.
   */
  public static final int LVQ1 = 1;
  public static final int LVQ2 = 2;
  public static final int LVQ3 = 3;
  public static final int OLVQ1 = 4;

  /**
   * Modes for initCodes: INIT_EVEN gives every class the same share of the requested codes, and
   * INIT_PROP gives each class a share by its count in the data; setInitializationMode turns
   * anything outside 3..4 into INIT_EVEN.
   */
  public static final int INIT_EVEN = 3;
  public static final int INIT_PROP = 4;

  public static final int TRAINING_BATCH = 0;
  public static final int TRAINING_INTERACTIVE = 1;

  /**
   * Working copy of the latest sample; findWinner sets it back to null after each search.
   */
  private transient MtEntry input = null;
  private transient MtEntries data;
  /**
   * Result of the last beReady; setInput calls beReady again only while this is false.
   */
  private transient boolean codeReady = false;
  /**
   * One slot per neighbour: setKnn reallocates it to knn entries, the training loops read slot 0,
   * and LVQ2 and LVQ3 also read slot 1.
   */
  private transient MtWinnerInfo[] winnerInfo = { new MtWinnerInfo( 2 ) };
  private transient float currentAlpha;
  private transient float[] currentAlphas;
  /**
   * Set by haltTraining, polled at the top of every training iteration, and cleared by the loop
   * that stops on it.
   */
  private transient boolean haltTraining = false;
  private transient int currentIteration;
  /**
   * Holds the codebook, alpha, run length, knn and the distance, adaptation, winner and alpha
   * function objects; being transient, it is recreated in readObject.
   */
  private transient MtSOMLVQParams params;
  /**
   * Neighbour count that correctByKnn uses when initCodes picks initial codes; setInitKnn keeps it
   * at 2 or more.
   */
  private transient int initKnn;

  /**
   * Transient, so initialize recreates all four lists, both at construction and after
   * deserialization.
   */
  protected transient EventListenerList propertyListeners = new EventListenerList();
  protected transient EventListenerList snapshotListeners = new EventListenerList();
  protected transient EventListenerList winnerListeners = new EventListenerList();
  protected transient EventListenerList trainingListeners = new EventListenerList();

  /***********************************/
  /* LVQ specific properties. */
  private int learningType = LVQ_UNKNOWN;
  private String inputCodeFile;
  private String inputDataFile;
  private String outputCodeFile;
  private String initDataFile;

  /**
   * Serialized copies of params.alpha_type, params.alpha and params.length; readObject feeds them
   * back through the setters to rebuild params.
   */
  private int alphaType;
  private float initialAlpha;
  private int iteration;

  /**
   * Vector length that the codebook must match; beReady drops codes whose dimension differs.
   */
  private int dimension;

  private int trainingMode = TRAINING_INTERACTIVE;

  private int initializationMode;

  /**
   * Number of codes that initCodes is asked for; beReady overwrites it with the actual count of
   * the current codebook.
   */
  private int numberOfCodes;
  /**
   * Window width for LVQ2 and LVQ3, and the scale factor LVQ3 applies when both nearest codes
   * match the sample.
   */
  private float windowLength;
  private float epsilon;
  /***********************************/

  private static String[] usage = {
      "lvqtrain/lvq1/lvq2/lvq3/olvq1 - teach codebook with one of the lvq algorithms\n",
      " Training algorithm is determined from program name and can be overridden\n",
      " with the -type option.\n",
      "Required parameters:\n",
      "  -cin filename         initial codebook file\n",
      "  -din filename         teaching data\n",
      "  -cout filename        output codebook filename\n",
      "  -rlen integer         running length of teaching\n",
      "  -alpha float          initial alpha value (optional with olvq1)\n",
      "  -win float            (lvq2, lvq3) window width\n",
      "  -epsilon float        (lvq3) training epsilon\n",
      "Optional parameters:\n",
      "  -type lvqtype         select which lvq algoritm to use: lvq1, lvq2,\n",
      "                        lvq3 or olvq1\n",
      "  -rand integer         seed for random number generator. 0 is current time\n",
      "  -buffer integer       buffered reading of data, integer lines at a time\n",
      "  -alpha_type type      type of alpha decrease, linear (def) or inverse_t.\n",
      "  -snapfile filename    snapshot filename\n",
      "  -snapinterval integer interval between snapshots\n",
      null
  };

 /**
  * Class objects resolved on first use by classForName and used as the listener type keys in the
  * EventListenerList instances.
  */
 static Class actionListenerClass;
 static Class propertyChangeListenerClass;

  /**
   * init sets the default parameters, and initialize creates fresh listener lists and the winner
   * slots.
   */
  public MtLVQ() { init(); initialize(); }

  /**
   * Resets the parameters to their defaults; open calls this again, so opening a code file
   * discards earlier settings but keeps the listeners.
   */
  private void 
  init()
  {
    // Creating params only when it is absent lets a call from open keep the same object and
    // overwrite its fields.
    if( (params == null) )
      params = new MtSOMLVQParams();

    // setDimension runs beReady, so params has to exist before this call; with dimension 0 and no
    // codes, codeReady ends up false.
    setDimension( 0 );
    // Cleared again because the beReady inside setDimension may have built codes from an init data
    // file left over from an earlier setting.
    params.codes = null;
    setInitializationMode( INIT_EVEN );

    // General parameters
    setAlphaType( 1 );

    // Configuration parameters
    setDistFunction( 1 );
    setVectorAdaptFunction( 1 );
    setWinnerFunction( 1 );

    // Learning parameters
    setInitialAlpha( 0.3f );
    // Also selects winner function 1, the same one set just above.
    setLearningType( OLVQ1 );
    setIteration( 0 );

    // Defaults: three neighbours when picking initial codes, and two winner slots for queries.
    setInitKnn( 3 );
    setKnn( 2 );
    setWindowLength( 0 );
    setEpsilon( 0 );

    numberOfCodes = 0;

    // Cleared last, after setDimension's beReady has already run with the old initDataFile.
    data = null;
    outputCodeFile = "";
    initDataFile = null;
  }

  /**
   * setCodes takes over the codes' dimension and then stores the codes.
   */
  public MtLVQ( MtEntries codes )
  { this();
    setCodes( codes );
  }

  /**
   * Loads the codebook through open, which runs init again first.
   */
  public MtLVQ( String code_filename )
  { this();
    setInputCodeFile( code_filename );
  }

  /**
   * Only the dimension is copied, and it is assigned directly, so no property event fires and
   * beReady does not run; every other setting keeps its default.
   */
  public MtLVQ( MtLVQ lvq )
  { this();

    this.dimension = lvq.dimension;
  }

  /**
   * Drops every registered listener; setKnn(2) also resets knn and allocates fresh winnerInfo
   * slots, which readObject relies on because winnerInfo is transient.
   */
  private void
  initialize()
{
  propertyListeners = new EventListenerList();
  snapshotListeners = new EventListenerList();
  winnerListeners = new EventListenerList();
  trainingListeners = new EventListenerList();

  setKnn( 2 );
}

  /**
   * LVQ2 and LVQ3 need the two nearest codes, so they select winner function 2; LVQ1 and every
   * other value select 1.
   */
  public void setLearningType( int x ) {
    switch ( x ) {
      case LVQ1:
        learningType = LVQ1;
        setWinnerFunction( 1 );
        break;
      case LVQ2:
        learningType = LVQ2;
        setWinnerFunction( 2 );
        break;
      case LVQ3:
        learningType = LVQ3;
        setWinnerFunction( 2 );
        break;
      default:
        learningType = OLVQ1;
        setWinnerFunction( 1 );
        break;
    }

    // The raw id is stored last, so an unknown value such as 7 stays as given; trainBatch still
    // runs OLVQ1 for it through its default branch.
    this.learningType = x;
  }

  public int getLearningType() { return learningType; }

  /**
   * Opens the file at once, which replaces the codebook and resets the other settings through
   * init.
   */
  public void setInputCodeFile( String name ) {
    this.inputCodeFile = name;
    open( inputCodeFile );
  }

  public String getInputCodeFile() { return inputCodeFile; }

  /**
   * With a null name, data keeps its previous value and is passed to setInputData again.
   */
  public void setInputDataFile( String name ) {
    inputDataFile = name;
    if( inputDataFile != null )
      data = new MtEntries( inputDataFile );
    setInputData( data );
  }

  public String getInputDataFile() { return inputDataFile; }

  /**
   * A non-null set takes over its dimension through setDimension, which always clears
   * params.codes; so input data has to be set before the codebook, or the codes are dropped.
   */
  public void setInputData( MtEntries data )
  {
    this.data = data;
    if( this.data != null )
     { setDimension( this.data.dimension ); }
  }

  public void setOutputCodeFile( String name )
  {
    outputCodeFile = name;
if( DEBUG )
 { System.out.println( " output file code = "+outputCodeFile ); }
  }

  public String getOutputCodeFile() {
    return outputCodeFile;
  }

  public void saveCodes() { save( outputCodeFile ); }

  /**
   * Does nothing when there are no codes or the name is null or empty; otherwise it records the
   * name as the output file and writes the codes there.
   */
  public void save( String name )
  {
    if( (params.codes != null) && (name != null) && (name.length() > 0) )
     {
      setOutputCodeFile( name );
      params.codes.save( name );
     }
  }

  public void setInitDataFile( String file ) { initDataFile = file; }
  public String getInitDataFile() { return initDataFile; }

  /**
   * Looks up the alpha schedule object by id in MtSomLvq.alpha_list and stores the id and the
   * object in params.
   */
  public void setAlphaType( int alpha_type )
  {
    alphaType = alpha_type;
    params.alpha_type = alpha_type;
    params.alpha_func = (MtAlphaFunction)MtTaggedObject.getTypeById( MtSomLvq.alpha_list, alpha_type ).getObject();
  }
  public int getAlphaType() { return alphaType; }

  /**
   * Zero, negative and NaN values all become 0, because the test is !(alpha > 0); olvq1Training
   * reads 0 as a request to load per-code rates from a file.
   */
  public void setInitialAlpha( float alpha )
  {
     if( ! (alpha > 0) )
      { alpha = 0; }

    params.alpha = alpha;
    initialAlpha = params.alpha;
  }
  public float getInitialAlpha() { return initialAlpha; }

  /**
   * Negative lengths become 0, and with 0 the training loops run no iterations.
   */
  public void setIteration( int length ) {
    if( length <= 0 )
      length = 0;
    params.length = length;

    iteration = params.length;
  }

  public int getIteration() { return iteration; }

  /**
   * Example: setDimension(-5) stores 0. A property event fires only when the value changes, but
   * the codebook is always cleared and beReady runs, so new codes come only from an init data
   * file.
   */
  public void setDimension( int dim )
  { int old = dimension;
    dimension = (dim > 0) ? dim : 0;

    firePropertyChange( "Dimension", new Integer( old ), new Integer( dimension ) );
    params.codes = null;
    beReady(); // Cannot hurt
  }

  public int getDimension() { return dimension; }

  public void setTrainingMode( int mode ) { trainingMode = mode; }

  public int getTrainingMode() { return trainingMode; }

  /**
   * Example: 5 becomes INIT_EVEN (3), while 4 stays INIT_PROP.
   */
  public void setInitializationMode( int init ) {
    if( (init < INIT_EVEN) || (init > INIT_PROP) )
      init = INIT_EVEN;

    initializationMode = init;
  }

  public int getInitializationMode() { return initializationMode; }

  public void setNumberOfCodes( int numOfCodes ) { numberOfCodes = numOfCodes; }

  public int getNumberOfCodes() { return numberOfCodes; }

  public void setWindowLength( float winlen ) { windowLength = winlen; }

  public float getWindowLength() { return windowLength; }

  public void setEpsilon( float epsilon ) { this.epsilon = epsilon; }

  public float getEpsilon() { return epsilon; }

  /**
   * The dimension is set first because setDimension clears params.codes; with null codes the
   * dimension stays and the codebook becomes empty. codeReady is not updated here, and setInput
   * checks it again while it is false.
   */
  public void setCodes( MtEntries codes )
  { if( codes != null )
    setDimension( codes.dimension ); // this will initialize internal state
    params.codes = codes;
  }

  public MtEntries getCodes() { return params.codes; }

  /**
   * Values below 2 become 2; the fresh winnerInfo array discards the results of the last search.
   */
  public void setKnn( int knn )
  { params.knn = (knn > 1) ? knn : 2;
    winnerInfo = new MtWinnerInfo[ params.knn ]; // new structure
    for( int i = 0; i < params.knn; i++ )
     { winnerInfo[i] = new MtWinnerInfo( 2 );
     }
  }

  public int getKnn() { return params.knn; }

  /**
   * Example: 1 becomes 3 and 2 stays 2; this default differs from setKnn's default of 2.
   */
  public void setInitKnn( int knn ) { initKnn = knn > 1 ? knn : 3; }

  public int getInitKnn() { return initKnn; }

  /**
   * Looks the object up by id in MtSomLvq.dist_list; the getter maps the current object back to
   * its id in the same list.
   */
  public void setDistFunction( int dist )
  {
    params.dist = (MtDistFunction)MtTaggedObject.getTypeById( MtSomLvq.dist_list, dist ).getObject();
  }
  public int getDistFunction() {
    return MtTaggedObject.getTypeByObject( MtSomLvq.dist_list, params.dist ).getId();
  }

  public void setVectorAdaptFunction( int vector_adapt ) {
    params.vector_adapt = (MtVectorAdaptFunction)MtTaggedObject.getTypeById( MtSomLvq.vector_list, vector_adapt ).getObject();
  }

  public int getVectorAdaptFunction() {
    return MtTaggedObject.getTypeByObject( MtSomLvq.vector_list, params.vector_adapt ).getId();
  }

  public void setWinnerFunction( int winner ) {
    params.winner = (MtWinnerFunction)MtTaggedObject.getTypeById( MtSomLvq.winner_list, winner ).getObject();
  }

  public int getWinnerFunction() {
    return MtTaggedObject.getTypeByObject( MtSomLvq.winner_list, params.winner ).getId();
  }

  private void
  setSnapshotInfo( MtSnapshotInfo snapshot )
  { params.snapshot = snapshot; }

  /**
   * The first call creates the snapshot record with interval 100 and type 1; later calls only
   * rename its file.
   */
  public void setSnapshotFile( String name )
  { if( params.snapshot == null )
     { setSnapshotInfo( new MtSnapshotInfo( name, 100, 1 ) ); }
    else
     { params.snapshot.setFilename( name ); }
  }

  /**
   * When no record exists, calling this getter creates one with an empty name, so the training
   * loops then see a snapshot and save one every 100 iterations.
   */
  public String getSnapshotFile()
  { String name = "";
    if( params.snapshot != null )
     { name = params.snapshot.getFilename(); }
    else
     { setSnapshotFile( name ); } // just to ensure it exists
    return name;
  }

  /**
   * The first call creates a record with no file name and type 1; later calls only change its
   * interval.
   */
  public void setSnapshotInterval( int interval ) {
    if( params.snapshot == null )
     { setSnapshotInfo( new MtSnapshotInfo( null, interval, 1 ) ); }
    else
     { params.snapshot.setInterval( interval ); }
  }

  /**
   * Creates a record with interval 100 when none exists, so it has the same side effect as
   * getSnapshotFile.
   */
  public int getSnapshotInterval() {
    int interval = 100;
    if( params.snapshot != null )
     { interval = params.snapshot.getInterval(); }
    else
     { setSnapshotInterval( interval ); } // just to ensure it exists
    return interval;
  }

  /**
   * init wipes every setting first; the dimension is set before the codes because setDimension
   * clears params.codes. It returns this so calls can be chained.
   */
  public MtLVQ open( String name )
  { init();
    if( name != null )
     { MtEntries codes = new MtEntries( name );
       setDimension( codes.dimension );
       params.codes = codes;
     }
    return this;
  }

  private void
  readObject( ObjectInputStream s )
  throws ClassNotFoundException, IOException
  { s.defaultReadObject();
    // Transient fields come back null from deserialization and their initializers do not run, so
    // params and the listener lists are rebuilt here.
    params = new MtSOMLVQParams();
    // These setters write into the fresh params in the order they need; the codebook is not
    // reloaded, so params.codes stays null until setCodes or open is called.
    setAlphaType( alphaType );
    setInitialAlpha( initialAlpha );
    setIteration( iteration );
    // Distance and adaptation functions are not serialized and come back as id 1; setLearningType
    // restores the winner function.
    setDistFunction( 1 );
    setVectorAdaptFunction( 1 );
    setLearningType( learningType );
    setInitKnn( initKnn );
    // Recreates the listener lists and the winnerInfo slots, and sets knn to 2, because none of
    // them survive deserialization.
    initialize();
  }

  /**
   * Returns true when the codebook has the current dimension. With no codes it tries to build them
   * from initDataFile; with codes of another dimension it drops them and calls itself once more,
   * and that second call sees no codes.
   */
  private boolean
  beReady()
{
  if( DEBUG )
   { System.out.println( "getReady.." ); }

  // Only the path where the codes already exist uses this starting value.
  boolean ret = (dimension > 0);

  if( params.codes == null )
   {
    MtEntries data;
    if( initDataFile != null )
     { data = new MtEntries( initDataFile );
       if( data != null )
        { params.codes =
	    initCodes( numberOfCodes, data, initKnn, initializationMode, MtWinnerFunction.factory( 2 ) );
        }
     }

    // After an attempt to build codes, readiness depends only on whether codes now exist, not on
    // dimension > 0.
    ret = (params.codes != null);
   }
  else
  { ret = (dimension == params.codes.dimension) ? ret : false;
    // Example: dimension 4 and codes of dimension 3 make ret false, so the codes are dropped and
    // the recursive call tries the init data file.
    if( ! ret )
     { params.codes = null; // unvalidate codes
       ret = beReady();
     }
  }

  // Keeps numberOfCodes equal to the real codebook size, or 0 when there is none.
  numberOfCodes = (params.codes != null) ? params.codes.countEntries() : 0;

  codeReady = ret;

  return ret;
}

  /**
   * Builds an initial codebook from labeled data in up to two passes. It gives each label a quota
   * and then lets pickInsideCodes take entries whose knn nearest neighbours agree with their
   * label. If that yields fewer than number_of_codes, the shortfall is shared among the classes
   * that filled their quota, and a second pass picks again.
   */
  private MtEntries
  initCodes(
    int number_of_codes,
    MtEntries data,
    int knn, // KNN used when picking the codes
    int prop, // INIT_PROP or INIT_EVEN
    MtWinnerFunction find_knn
  )
  {
    MtEntry d, entr, temp;
    MtEntryPtr p = new MtEntryPtr();
    MtEntries codebook;
    MtHitEntry class_ent;
    MtHitList classes;
    int emp, nom;

    if( DEBUG )
      { System.out.println( "initializing LVQ..." ); }

    // The entry list of this object is replaced at the end by the picked entries.
    codebook = new MtEntries( data );
    if( codebook == null )
      { return null; }

    codebook.topology = 4;

    classes = new MtHitList();
    if( classes == null )
      { return null; }

    int cnt = 0;
    // addHit builds one hit per label; the proportional mode below reads each hit's freq as that
    // label's count in the data.
    for( d = data.rewind( p ); (d != null); d = data.nextEntry( p ) )
     { classes.addHit( d.getEntryLabel() ); }

    int nol = classes.entries;
    int tot = data.num_entries;

    // Only a warning: in even mode the integer quota nic then becomes 0, and the shortfall logic
    // below hands out the codes instead.
    if( nol > number_of_codes )
      { System.err.println( "There are more different classes than requested codes" ); }

    int nic = ( number_of_codes / nol );

    if( DEBUG )
     { System.out.println( "The codebook vectors for each class are picked\n" ); }

    for( class_ent = classes.head; (class_ent != null); class_ent = class_ent.next )
     {
      // Example: 30 of 100 entries with 10 codes requested gives a quota of 3; a class of 4
      // entries gets 0.4, truncated to 0, then raised to 1.
      if( prop == INIT_PROP )
       { class_ent.freq =
	    (int)( ((float)(class_ent.freq)) * number_of_codes / tot );
         if( class_ent.freq < 1 )
	  { class_ent.freq = 1; }
       }
      else
       { class_ent.freq = nic; }
     }

    // pickInsideCodes decrements each class's freq as it picks, so a class left at 0 has received
    // its whole quota.
    entr = pickInsideCodes( classes, data, knn, find_knn );
    for( emp = 0, class_ent = classes.head; (class_ent != null); class_ent = class_ent.next )
     { if( class_ent.freq == 0 )
       { emp++; }
     }
    if( DEBUG )
     { System.out.println( "For "+emp+" classes all found" ); }

    // Check whether we need more vectors
    for( temp = entr, nom = 0; (temp != null); temp = temp.next )
      { nom++; }

    if( DEBUG )
     { System.out.println( "Found "+nom+" vectors in first pass" ); }

    // Example: 3 codes for 5 classes gives every quota 0, so nothing is picked, emp is 5 and frac
    // is 0.6; carrying the error gives quotas 0,1,0,1,1, which add up to 3.
    if( nom < number_of_codes )
     {
      float frac = 0.0f;
      float err = 0.0f;
      // When no class filled its quota, frac stays 0 and every quota is zeroed below, so the
      // second pass picks nothing.
      if( emp != 0 )
        { frac = ((float)(number_of_codes-nom)) / emp; }

      for( class_ent = classes.head; (class_ent != null); class_ent = class_ent.next )
       {
        // Classes that still had an open quota get 0 here, so only classes already filled receive
        // extra codes.
        if( class_ent.freq == 0 )
         { // number of extra codes for this class,
           // carrying the rounding error forward
           class_ent.freq = (int)(frac+err);
           err = frac + err - class_ent.freq;
         }
	else
	 { class_ent.freq = 0; }
       }

      MtEntry entr2 = pickInsideCodes( classes, data, knn, find_knn );

      // find end of entr
      for( temp = entr; (temp != null) && (temp.next != null); temp = temp.next );
      if( temp != null )
        { temp.next = entr2; } // appended
      else
        { entr = entr2; } // new
     }

    classes.free();
    codebook.entries = entr;
   // Counts the final list; num_loaded and totlen_known are then set the same way pickCodes sets
   // them for its list.
   for( temp = entr; (temp != null); temp = temp.next )
    { codebook.num_entries++; }
    codebook.num_loaded = codebook.num_entries;
    codebook.totlen_known = true;

    if( DEBUG )
     { System.out.println( "finished initializing LVQ." ); }

    return codebook;
  }

  /**
   * Runs on the caller's thread and does nothing when there is no input data or beReady fails. A
   * halted loop also returns the codes, so a stopped run is saved and reported as finished like a
   * complete one.
   */
  public void
  startTraining()
{
  if( DEBUG )
   { System.out.println( "this.data = "+data ); }

  if( (data != null) && (beReady()) )
   {
    MtEntries result = trainBatch( data );
    if( result != null )
     { saveCodes();
       fireTrainingPerformed( "training_finished" );
     }
    else
     { if( DEBUG )
        { System.out.println( "training halted." ); }
     }
   }
}

  /**
   * The flag is cleared only by a running loop, so when no training is running the next training
   * run stops at its first iteration.
   */
  public void
  haltTraining()
{
  haltTraining = true;
  if( DEBUG )
   { System.out.println( "halt training... "+haltTraining ); }
}

  /**
   * Picks the loop by learningType; the OLVQ1 path passes null for both alpha file names.
   */
  private MtEntries
  trainBatch( MtEntries data )
{
  MtEntries ret = null;

  switch( learningType )
   { case LVQ1:
        ret = lvq1Training( data );
	break;

     case LVQ2:
       ret = lvq2Training( data, windowLength );
       break;

     case LVQ3:
       ret = lvq3Training( data, epsilon, windowLength );
       break;

     default:
       ret = olvq1Training( data, null, null );
       break;
   }

  return ret;
}

  /**
   * Every iteration takes the next data entry and finds its nearest code. The code moves toward
   * the entry by the scheduled alpha when their labels match, and away from it otherwise. It needs
   * params.codes to be set, since its dimension is read first, and it returns the same codebook,
   * updated in place.
   */
  public MtEntries
  lvq1Training( MtEntries data )
  {
    MtEntryPtr p = new MtEntryPtr();
    int label;
    MtSnapshotInfo snap = params.snapshot;
    int numofe, total = iteration;
    int i, dim = params.codes.dimension;
    MtEntry datatmp, winnerpoint;
    float tshortest;

    // get data
    if( (datatmp = data.rewind( p )) == null )
    { System.err.println( "lvq1_training: can't get data" );
      return null;
    }

    numofe = data.totlen_known ? data.num_entries : 0;

    for( i = 0; i < iteration; i++ )
    {
      // Gives other threads, such as one calling haltTraining, a chance to run between steps.
      Thread.yield();
      if( haltTraining == true )
      { haltTraining = false;
        break;
      }

      // The data is cycled: example, with 3 entries and 7 iterations, the entries used are
      // 0,1,2,0,1,2,0.
      if( datatmp == null )
      {
	if( (datatmp = data.rewind( p )) == null )
        {
	  System.err.println( "lvq1_training: can't rewind data (" + i + "/" + iteration + " iterations)" );
	  return null;
        }
      }

      // find the winner

      params.winner.exec( params.codes, datatmp, winnerInfo, 1 );

      // Fills winnerInfo[0] with the nearest code and its difference.
      tshortest = winnerInfo[0].diff;
      winnerpoint = winnerInfo[0].winner;
      label = winnerpoint.getEntryLabel();

      // adjust that point vector

      float talpha = params.alpha_func.exec( i, iteration, initialAlpha );

      if( label == datatmp.getEntryLabel() )
      {
        params.vector_adapt.exec( winnerpoint, datatmp, dim, talpha );
      }
      else
      {
        // A negative rate moves the code away from a sample of another class.
        params.vector_adapt.exec( winnerpoint, datatmp, dim, (-talpha ) );
      }

      // Save snapshots during teaching

      if( (snap != null) && (i % snap.getInterval()) == 0 && i > 0 )
      {
        if( DEBUG )
          System.err.println( "Saving snapshot, " + i + " iterations" );

        // Snapshots are taken at every multiple of the interval except iteration 0, for example at
        // 100 and 200; a failed save is only logged, and training goes on.
        if( MtSomLvq.saveSnapshot( params.snapshot, params.codes, total, i ) != 0 )
          System.err.println( "snapshot failed\n" );

	if( DEBUG )
	  System.out.println( "firing..." );

        fireSnapshotPerformed( "snapshot taken" );
      }

      if( DEBUG )
        MtSomLvq.mprint( iteration-i );

      // Returns null at the end of the data, which triggers the rewind at the top of the next
      // iteration.
      datatmp = data.nextEntry( p );
    }

    if( DEBUG )
      System.err.println( "" );

    return params.codes;
  }

  /**
   * Each code keeps its own learning rate in talpha, indexed by the winner's position. A correct
   * hit shrinks that code's rate and a wrong one raises it, capped at initialAlpha. The final
   * rates go to outfile through MtSomLvq.alphaWrite.
   */
  public MtEntries
  olvq1Training(
    MtEntries data, // training data
    String infile, // for possible alpha value input
    String outfile // for possible alpha value output
  )
{
  MtEntryPtr p = new MtEntryPtr();
  float talpha[];
  int label, potobe, noc;
  MtSnapshotInfo snap = params.snapshot;
  int numofe, total = iteration;
  int i, dim = params.codes.dimension;
  MtEntry datatmp, winnerpoint;
  float tshortest;

  // Initialize the alpha vector

  params.codes.rewind( p );
  // The entries are counted again so that talpha has exactly one rate per code.
  params.codes.num_entries = params.codes.countEntries();
  noc = params.codes.num_entries;
  talpha = new float[noc];

  // With initialAlpha 0, rates are read from infile; if that read returns 0, the field itself is
  // set to 0.3, and that value then persists for later runs.
  if( initialAlpha == 0.0 )
  { if( MtSomLvq.alphaRead( talpha, noc, infile ) == 0 )
    { initialAlpha = 0.3f;
      for( i = 0; i < noc; i++ )
	talpha[i] = initialAlpha;
    }
  }
  else
    for( i = 0; i < noc; i++ )
      talpha[i] = initialAlpha;

  // get data

  if( (datatmp = data.rewind( p )) == null )
  { System.err.println( "olvq1_training: can't get data" );
    return null;
  }

  numofe = data.totlen_known ? data.num_entries : 0;

  for( i = 0; i < iteration; i++ )
  {
    Thread.yield();
    if( haltTraining == true )
    { haltTraining = false;
      break;
    }

    if( datatmp == null )
    {
      if( (datatmp = data.rewind( p )) == null )
      {
        System.err.println( "olvq1_training: can't rewind data (" + i + "/" + iteration + " iterations)" );
        return null;
      }
    }

    // find the winner

    params.winner.exec( params.codes, datatmp, winnerInfo, 1 );
    tshortest = winnerInfo[0].diff;
    winnerpoint = winnerInfo[0].winner;
    label = winnerpoint.getEntryLabel();
    // The winner's position in the codebook selects its own rate in talpha.
    potobe = winnerInfo[0].index;

    // adjust that point vector

    if( label == datatmp.getEntryLabel() )
    {
      params.vector_adapt.exec( winnerpoint, datatmp, dim, talpha[potobe] );
      // Example: 0.3 becomes 0.3/1.3 ≈ 0.2308, then about 0.1875 after the next correct hit.
      talpha[potobe] /= ( 1 + talpha[potobe] );
    }
    else
    {
       params.vector_adapt.exec( winnerpoint, datatmp, dim, (-talpha[potobe]) );
       // Example: 0.2 becomes 0.2/0.8 = 0.25, while 0.3 would become about 0.4286 and is then
       // capped at initialAlpha.
       talpha[potobe] /= ( 1 - talpha[potobe] );
      if( talpha[potobe] > initialAlpha )
	talpha[potobe] = initialAlpha;
    }

    // Save snapshots during teaching

    if( (snap != null) && (i % snap.getInterval()) == 0 && i > 0 )
    {
      if( DEBUG )
        System.err.println( "Saving snapshot, " + i + " iterations" );

      if( MtSomLvq.saveSnapshot( params.snapshot, params.codes, total, i ) != 0 )
        System.err.println( "snapshot failed" );

      if( DEBUG )
        System.out.println( "firing..." );

      fireSnapshotPerformed( "snapshot taken" );
    }

    if( DEBUG )
      MtSomLvq.mprint( iteration-i );

    datatmp = data.nextEntry( p );
  }
  if( DEBUG )
    System.err.println( "" );

  MtSomLvq.alphaWrite( talpha, noc, outfile );

  return params.codes;
}

  /**
   * Moves the two nearest codes only when they carry different labels, one of them matches the
   * sample, and the sample falls inside the window around the midplane between them. Then the
   * matching code moves toward the sample and the other moves away from it.
   */
  public MtEntries
  lvq2Training(
    MtEntries data,
    float winlen
  )
  {
    MtEntry ntmp, nbest;
    MtEntryPtr p = new MtEntryPtr();
    int label, datalabel, nlabel;
    MtSnapshotInfo snap = params.snapshot;
    int numofe, total = iteration;
    int i, dim = params.codes.dimension;
    MtEntry datatmp, winnerpoint;
    float tshortest, nshortest;

    // get data

    if( (datatmp = data.rewind( p )) == null )
    { System.err.println( "lvq2_training: can't get data" );
      return null;
    }

    numofe = data.totlen_known ? data.num_entries : 0;

    for( i = 0; i < iteration; i++ )
    {
      Thread.yield();
      if( haltTraining == true )
      { haltTraining = false;
        break;
      }

      if( datatmp == null )
      {
	if( (datatmp = data.rewind( p )) == null )
        {
	  System.err.println( "lvq2_training: can't rewind data (" + i + "/" + iteration + " iterations)" );
	  return null;
        }
      }

      // Uses the same alpha schedule as LVQ1 and is computed before the two-winner search.
      float talpha = params.alpha_func.exec( i, iteration, initialAlpha );

      // find the two winners

      params.winner.exec( params.codes, datatmp, winnerInfo, 2 );

      tshortest = winnerInfo[0].diff;
      winnerpoint = winnerInfo[0].winner;
      label = winnerpoint.getEntryLabel();

      nshortest = winnerInfo[1].diff;
      nbest = winnerInfo[1].winner;
      nlabel = nbest.getEntryLabel();

      // Window test: with winlen 0.3 the bound is 0.7/1.3 ≈ 0.538, so differences 2 and 3 give a
      // ratio of 0.667 and an update, while 1 and 3 give 0.333 and none.
      datalabel = datatmp.getEntryLabel();

      // Adjust the points in the window
      if( (label != nlabel) &&
	  ((label == datalabel) || (nlabel == datalabel)) &&
	  ((tshortest/nshortest) > ((1.0f-winlen)/(1.0f+winlen))) )
      {
        // After the swap, winnerpoint always holds the code of the sample's class and nbest the
        // other one.
        if( nlabel == datalabel )
        {
          ntmp = winnerpoint;
          winnerpoint = nbest;
          nbest = ntmp;
        }
        params.vector_adapt.exec( winnerpoint, datatmp, dim, talpha );
        params.vector_adapt.exec( nbest, datatmp, dim, (-talpha) );

      }

      // Save snapshots during teaching

      if( (snap != null) && (i % snap.getInterval()) == 0 && i > 0 )
      {
        if( DEBUG )
          System.err.println( "Saving snapshot, " + i + " iterations" );

        if( MtSomLvq.saveSnapshot( params.snapshot, params.codes, total, i ) != 0 )
          System.err.println( "snapshot failed" );

	if( DEBUG )
	  System.out.println( "firing..." );

        fireSnapshotPerformed( "snapshot taken" );
      }

      if( DEBUG )
        MtSomLvq.mprint( iteration-i );

      datatmp = data.nextEntry( p );
    }
    if( DEBUG )
      System.err.println( "" );
    return params.codes;
}

  /**
   * Follows the LVQ2 rule, and also moves both nearest codes toward the sample when both carry its
   * label, by the smaller rate talpha*epsilon. When both share a label that differs from the
   * sample's, nothing moves.
   */
  public MtEntries
  lvq3Training(
    MtEntries data,
    float epsilon,
    float winlen
  )
  {
    MtEntry ntmp, nbest;
    MtEntryPtr p = new MtEntryPtr();
    int label, datalabel, nlabel;
    MtSnapshotInfo snap = params.snapshot;
    int numofe, total = iteration;
    int i, dim = params.codes.dimension;
    MtEntry datatmp, winnerpoint;
    float tshortest, nshortest;

    // get data

    if( (datatmp =data.rewind( p )) == null )
    {
      System.err.println( "lvq3_training: can't get data" );
      return null;
    }

    numofe = data.totlen_known ? data.num_entries : 0;

    for( i = 0; i < iteration; i++ )
    {
      Thread.yield();
      if( haltTraining == true )
      { haltTraining = false;
        break;
      }

      if( datatmp == null )
      {
	if( (datatmp = data.rewind( p )) == null )
        {
	  System.err.println( "lvq3_training: can't rewind data (" + i + "/" + iteration + " iterations)" );
          return null;
        }
      }

      float talpha = params.alpha_func.exec( i, iteration, initialAlpha );

      // find the two winners

      params.winner.exec( params.codes, datatmp, winnerInfo, 2 );
      tshortest = winnerInfo[0].diff;
      winnerpoint = winnerInfo[0].winner;
      label = winnerpoint.getEntryLabel();

      nshortest = winnerInfo[1].diff;
      nbest = winnerInfo[1].winner;
      nlabel = nbest.getEntryLabel();

      datalabel = datatmp.getEntryLabel();

      // Adjust the points in the window

      if( label == nlabel )
      {
        if( label == datalabel )
        {
	  // Example: alpha 0.1 and epsilon 0.2 move each code by a rate of 0.02.
	  params.vector_adapt.exec( winnerpoint, datatmp, dim, talpha * epsilon );
          params.vector_adapt.exec( nbest, datatmp, dim, talpha * epsilon );
        }
      }
      else if( ((label == datalabel) || (nlabel == datalabel)) &&
	       ((tshortest/nshortest) > ((1.0f-winlen)/(1.0f+winlen))) )
      {
	if( nlabel == datalabel )
        {
          ntmp = winnerpoint;
          winnerpoint = nbest;
          nbest = ntmp;
	}
        params.vector_adapt.exec( winnerpoint, datatmp, dim, talpha );
        params.vector_adapt.exec( nbest, datatmp, dim, (-talpha) );
      }

      // Save snapshots during teaching

      if( (snap != null) && (i % snap.getInterval()) == 0 && i > 0 )
      {
        if( DEBUG )
          System.err.println( "Saving snapshot, " + i + " iterations" );

        if( MtSomLvq.saveSnapshot( params.snapshot, params.codes, total, i ) != 0 )
          System.err.println( "snapshot failed\n" );

	if( DEBUG )
	  System.out.println( "firing..." );

        fireSnapshotPerformed( "snapshot taken" );
      }

      if( DEBUG )
        MtSomLvq.mprint( iteration-i );

      datatmp = data.nextEntry( p );
    }

    if( DEBUG )
      System.err.println( "" );

    return params.codes;
  }

  /**
   * Converts each value to float and uses the float[] overload.
   */
  public synchronized void
  setInput( double[] sample )
{ int count = sample.length;
  float[] samp = new float[count];
  for( int i = 0; i < count; i++ )
    { samp[i] = (float)sample[i]; }

  setInput( samp );
}

  /**
   * Wraps the values in a new entry of the same length.
   */
  public synchronized void
  setInput( float[] sample )
{ int count = sample.length;
  MtEntry entry = new MtEntry( count );
  entry.setAttributes( sample );
  setInput( entry );
}

  /**
   * Returns without a search when no usable codebook can be prepared. Since findWinner sets input
   * to null, a new buffer is created on every call.
   */
  public synchronized void
  setInput( MtEntry sample )
{
  if( ! codeReady )
    if( ! beReady() )
      { return; } // we tried; but obviously not enough aguments are available

  if( (sample != null) )
  { if( input == null ) { input = new MtEntry(); }

    if( input.points == null || input.points.length != sample.points.length )
      { input.init( sample.points.length ); }

    // Copies as many values as sample.points holds, so a non-null sample needs non-null points.
    input.copyEntry( sample.points.length, sample );
    findWinner();
  }
}

  /**
   * Searches for the knn nearest codes to input and stores them in winnerInfo. A result of 0 means
   * nothing was found, and winnerInfo keeps its earlier content. The winner listeners fire in both
   * cases, on the caller's thread and while setInput's lock is held.
   */
  private void
  findWinner()
{
  if( params.winner.exec( params.codes, input, winnerInfo, params.knn ) == 0 )
   { if( DEBUG )
      { System.out.println( "ignoring empty sample "+input ); }
   }
  else
   {
     if( DEBUG )
       for( int i = 0; i < winnerInfo.length; i++ )
	{ int idx = winnerInfo[ i ].winner.getEntryLabel(); 
	  String label = MtLabelDB.findConvToLab( idx );
          System.out.println( "winner["+i+"]: "+(label) );
	}
   }

  input = null; // indicate that we are ready for more
  fireWinnerPerformed( "winner_found" );
}

  /**
   * index must be below winnerInfo.length, which setKnn keeps equal to knn.
   */
  public MtEntry
  getWinnerAt( int index )
{
  return winnerInfo[ index ].winner;
}

  public float
  getWinnerErrorAt( int index )
{
  return winnerInfo[ index ].diff;
}

  public MtEntry
  getWinner()
{ return getWinnerAt( 0 );
}

  public float
  getWinnerError()
{
  return winnerInfo[ 0 ].diff;
}

  /**
   * Converts the winner's numeric label to its name through MtLabelDB.
   */
  public String getWinnerLabelAt( int index )
{
  int idx = winnerInfo[ index ].winner.getEntryLabel(); 
  return MtLabelDB.findConvToLab( idx );
}

  public String getWinnerLabel()
{ return getWinnerLabelAt( 0 );
}

  /**
   * Sized by params.knn, which matches winnerInfo.length, since setKnn sets both together.
   */
  public MtEntry[]
  getWinners()
{
  MtEntry[] winners = new MtEntry[ params.knn ];
  for( int i = 0; i < params.knn; i++ )
    { winners[ i ] = getWinnerAt( i ); }
  return winners;
}

  public float[]
  getWinnersErrors()
{
  float[] result = new float[ winnerInfo.length ];
  for( int i = 0; i < winnerInfo.length; i++ )
    { result[ i ] = getWinnerErrorAt( i ); }
  return result;
}

  public String[]
  getWinnersStrings()
{
  String[] result = new String[ winnerInfo.length ];
  for( int i = 0; i < winnerInfo.length; i++ )
    { result[ i ] = getWinnerLabelAt( i ); }
  return result;
}

  /**
   * All three ActionListener lists use the same lazily resolved class key.
   */
  public void
  addWinnerListener(
    ActionListener l
  )
{
  winnerListeners.add( 
	actionListenerClass == null ?
	(actionListenerClass = classForName("java.awt.event.ActionListener")) :
	actionListenerClass, l );
}

  public void
  removeWinnerListener( 
    ActionListener l
  )
{
  winnerListeners.remove(
	actionListenerClass == null ?
	(actionListenerClass = classForName("java.awt.event.ActionListener")) :
	actionListenerClass, l );
}

  /**
   * EventListenerList stores pairs of type key and listener, so the loop steps by two from the end
   * and notifies the last-added listener first; one event object is created when the first match
   * is found and is shared.
   */
  private void
  fireWinnerPerformed(
    String command
  )
{
  Object[] listeners = winnerListeners.getListenerList();

  ActionEvent e = null;
  for (int i = listeners.length-2; i>=0; i-=2)
   { if( listeners[i]==
	 (actionListenerClass == null ?
	 (actionListenerClass = classForName("java.awt.event.ActionListener")) :
	 actionListenerClass) )
      { if (e == null)
	 { e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
	                       command);
	 }
        ((ActionListener)listeners[i+1]).actionPerformed(e);
      }
   }
}

  public void
  addSnapshotListener(
    ActionListener l
  )
{
  snapshotListeners.add( 
	actionListenerClass == null ?
	(actionListenerClass = classForName("java.awt.event.ActionListener")) :
	actionListenerClass, l );
}

  public void
  removeSnapshotListener(
    ActionListener l
  )
{
  snapshotListeners.remove(
	actionListenerClass == null ?
	(actionListenerClass = classForName("java.awt.event.ActionListener")) :
	actionListenerClass, l );
}

  private void
  fireSnapshotPerformed(
    String command
  )
{
  Object[] listeners = snapshotListeners.getListenerList();

  ActionEvent e = null;
  for (int i = listeners.length-2; i>=0; i-=2)
   { if( listeners[i]==
	 (actionListenerClass == null ?
	 (actionListenerClass = classForName("java.awt.event.ActionListener")) :
	 actionListenerClass) )
      { if (e == null)
	 { e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
	                       command);
	 }
        ((ActionListener)listeners[i+1]).actionPerformed(e);
      }
   }
}

  public void
  addTrainingListener(
    ActionListener l
  )
{
  trainingListeners.add(
	actionListenerClass == null ?
	(actionListenerClass = classForName("java.awt.event.ActionListener")) :
	actionListenerClass, l );
}

  public void
  removeTrainingListener(
    ActionListener l
  )
{
  trainingListeners.remove(
	actionListenerClass == null ?
	(actionListenerClass = classForName("java.awt.event.ActionListener")) :
	actionListenerClass, l );
}

  private void
  fireTrainingPerformed(
    String command
  )
{
  Object[] listeners = trainingListeners.getListenerList();

  ActionEvent e = null;
  for (int i = listeners.length-2; i>=0; i-=2)
   { if( listeners[i]==
	 (actionListenerClass == null ?
	 (actionListenerClass = classForName("java.awt.event.ActionListener")) :
	 actionListenerClass) )
      { if (e == null)
	 { e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
	                       command);
	 }
        ((ActionListener)listeners[i+1]).actionPerformed(e);
      }
   }
}

  public synchronized void
  addPropertyChangeListener(
    PropertyChangeListener l
  )
{ propertyListeners.add( 
	propertyChangeListenerClass == null ?
	(propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")) :
	propertyChangeListenerClass, l );
}

  public synchronized void
  removePropertyChangeListener(
    PropertyChangeListener l
  )
{ propertyListeners.remove( 
	propertyChangeListenerClass == null ?
	(propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")) :
	propertyChangeListenerClass, l );
}

  /**
   * No event fires when both values are non-null and equal; for example, calling setDimension(3)
   * twice notifies listeners only once.
   */
  private void
  firePropertyChange(
    String propertyName,
    Object oldValue,
    Object newValue
  )
{
  if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
    return;
  }

  Object[] listeners = propertyListeners.getListenerList();
  PropertyChangeEvent evt =
	new PropertyChangeEvent( this, propertyName, oldValue, newValue );

  // Process the listeners last to first, notifying
  // those that are interested in this event
  for (int i = listeners.length-2; i >= 0; i-=2) {
    if( listeners[i] == 
      (propertyChangeListenerClass == null ?
      (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")) :
      propertyChangeListenerClass) )
     { ((PropertyChangeListener)listeners[i+1]).propertyChange(evt);
     }
  }
}

  /**
   * Finds the knn nearest entries in data to code and adds their labels to a hit list. It returns
   * 1 when the label at the head of that list equals the code's label and 0 otherwise. It returns
   * -1 when the winner function reports fewer than knn winners. A knn below 1 is raised to 1.
   */
  private static int
  correctByKnn(
    MtEntries data,
    MtEntry code,
    int knn,
    MtWinnerFunction find_knn
  )
{
  int i, corr = 0, codelabel;
  MtHitList hits;
  MtWinnerInfo[] winners;

  hits = new MtHitList();

  if( knn < 1 ) { knn = 1; }
  winners = new MtWinnerInfo[ knn ];

  for( i = 0; i < knn; i++ )
   { winners[ i ] = new MtWinnerInfo(); }

  if( find_knn.exec( data, code, winners, knn ) != knn )
   { System.err.println( "correctByKnn: can't find winners" );
     corr = -1;
     hits.free();
     winners = null;
     return corr;
   }

  for( i = 0; i < knn; i++ )
    { hits.addHit( winners[ i ].winner.getEntryLabel() ); }

  codelabel = code.getEntryLabel();
  if( (hits.head != null) && (hits.head.label == codelabel) )
    { corr = 1; }

  hits.free();
  winners = null;
  return corr;
}

  /**
   * Copies the first num entries of data into a new set; num 0 gives an empty list, and a negative
   * num never reaches 0 in the countdown, so every entry is copied.
   */
  public static MtEntries
  pickCodes(
    int num,
    MtEntries data
  )
{
  MtEntry tmp = new MtEntry(), prev, loca;
  MtEntryPtr p = new MtEntryPtr();
  MtEntries datac;

  datac = new MtEntries( data );

  if( (loca = data.rewind( p )) == null )
   { System.err.println( "pick_codes: can't get data" );
     datac.close();
     return null;
   }

  // tmp is a dummy head: entries are appended after prev, and tmp.next is the real list.
  prev = tmp;
  tmp.next = null;
  for( ; loca != null; loca = data.nextEntry( p ) )
   { if( num-- == 0 ) { break; }
     prev.next = new MtEntry( loca );
     prev = prev.next;
     datac.num_entries++;
   }

  datac.entries = tmp.next;
  datac.num_loaded = datac.num_entries;
  datac.totlen_known = true;

  return datac;
}

  /**
   * Returns a linked list of copies of the first num entries that carry the given label, or null
   * if there are none; a negative num copies every matching entry.
   */
  public static MtEntry
  pickKnownCodes(
    int num,
    MtEntries data,
    int label
  )
{
  MtEntry tmp = new MtEntry(), prev, loca;
  MtEntryPtr p = new MtEntryPtr();

  if( (loca = data.rewind( p )) == null )
   { System.err.println( "pick_known_codes: can't get data" );
     return null;
   }

  prev = tmp;
  tmp.next = null;
  for( ; (loca != null) && (num != 0); loca = data.nextEntry( p ) )
   { if( loca.getEntryLabel() == label )
     { prev.next = new MtEntry( loca );
       prev = prev.next;
       num--;
     }
   }

  return tmp.next;
}

  /**
   * Walks the data once and copies each entry whose class still has quota left in freq and that
   * correctByKnn accepts. It decrements that class's freq and the running total. It stops when all
   * quotas add up to 0 or the data ends, and returns the list head or null.
   */
  public static MtEntry
  pickInsideCodes(
    MtHitList classes,
    MtEntries data,
    int knn,
    MtWinnerFunction find_knn
  )
{
  int total = 0, datalabel;
  MtEntry tmp = new MtEntry(), prev, loca;
  MtEntryPtr p = new MtEntryPtr();
  MtHitEntry class_ent;

  for( class_ent = classes.head, total = 0; (class_ent != null); class_ent = class_ent.next )
   { total += class_ent.freq; }

  if( (loca = data.rewind( p )) == null )
   { System.err.println( "pick_inside_codes: can't get data" );
     return null;
   }

  prev = tmp;
  tmp.next = null;
  int still = 1;
  if( DEBUG )
    MtSomLvq.mprint( total );

  for( ; (total != 0) && (loca != null); loca = data.nextEntry( p ) )
   { datalabel = loca.getEntryLabel();
     if( ((class_ent = classes.findHit( datalabel )) != null) &&
         (class_ent.freq > 0) )
      if( correctByKnn( data, loca, knn, find_knn ) != 0)
      { MtSomLvq.mprint( total );
	total--;
	prev.next = new MtEntry( loca );
	if( (prev.next == null) )
	{ System.err.println( "pick_inside_codes: can't copy entry" );
	  return tmp.next;
        }
	prev = prev.next;
	class_ent.freq--;
      }
   }

  MtSomLvq.mprint( 0 );
  if( DEBUG )
    System.err.println( "" );

  return tmp.next;
}

  /**
   * Returns a copy of the first entry labeled ind, or null if no entry has that label.
   */
  public static MtEntry
  forcePickCode(
    MtEntries data,
    int ind
  )
{
  MtEntry tmp = new MtEntry(), prev, loca;
  MtEntryPtr p = new MtEntryPtr();

  if( (loca = data.rewind( p )) == null )
    { System.err.println( "force_pick_codes: can't get data" );
      return null;
   }

  prev = tmp;
  tmp.next = null;
  for( ; loca != null; loca = data.nextEntry( p ) )
   { if( loca.getEntryLabel() == ind )
     { prev.next = new MtEntry( loca );
       prev = prev.next;
       break;
     }
   }
  return tmp.next;
}

  /**
   * For each class, it averages over its codes the distance to the nearest later code of the same
   * class. A null distance function means Euclidean distance. Example: for codes A, B and C of one
   * class, A uses the minimum over B and C, B uses C, and C has no later partner and is left out,
   * so the average is over two values.
   */
  public MtMindists
  minDistances(
    MtEntries codes,
    MtDistFunction distance
  )
{
  MtEntryPtr p = new MtEntryPtr(), p2 = new MtEntryPtr();
  MtEntry d, entr, ensu;
  MtMindists md;
  int nol, note, dim, fou;
  int i;
  float dissf, dist;
  int[] class_label, noe;
  float[] dists;
  MtHitList classes;
  MtHitEntry h;

  if( distance == null )
    { distance = new MtDistVectorEuc(); }

  md = new MtMindists();

  classes = md.classes;
  for( d = codes.rewind( p ); d != null; d = codes.nextEntry( p ) )
    { classes.addHit( d.getEntryLabel() ); }

  nol = classes.entries;
  md.num_classes = nol;

  if( (class_label = new int[nol]) == null )
  { md.free();
    return null;
  }
  md.class_label = class_label;

  if( (noe = new int[nol]) == null )
  { md.free();
    return null;
  }
  md.noe = noe;

  if( (dists = new float[nol]) == null )
  { md.free();
    return null;
  }
  md.dists = dists;

  dim = codes.dimension;

  for( i = 0, h = classes.head; i < nol; i++ )
  { dists[i] = 0.0f;
    class_label[i] = h.label;
    noe[i] = h.freq;
    for( entr = codes.rewind( p ), note = 0; entr != null;
         entr = codes.nextEntry( p ) )
      if( entr.getEntryLabel() == class_label[i] )
      { p2.current = p.current; p2.index = p.index;
        ensu = codes.nextEntry( p2 );
	dissf = java.lang.Float.MAX_VALUE;
	for( fou = 0; ensu != null; ensu = codes.nextEntry( p2 ) )
	  if( ensu.getEntryLabel() == class_label[i] )
          { fou = 1;
	    dist = distance.exec( ensu, entr, dim );
	    if( dist < dissf )
	      dissf = dist;
	  }

	if( fou != 0 )
	{ dists[i] += dissf;
	  note++;
	}
      }
    if( note > 0 )
      dists[i] = dists[i] / note;

    h = h.next;
  }

  return md;
}

  /**
   * Like minDistances, but each class gets the median of its codes' nearest-later-code distances
   * instead of their mean. The buffer for those distances is sized by the first class's count.
   */
  public static MtMindists
  medDistances(
    MtEntries codes,
    MtDistFunction distance
  )
{
  MtEntryPtr p = new MtEntryPtr(), p2 = new MtEntryPtr();
  MtEntry d, entr, ensu;
  MtMindists md;
  int nol, not, dim, fou;
  int i;
  float dissf, dist;
  float[] meds;
  int[] class_label, noe;
  float[] dists;
  int mnoe;
  MtHitList classes;
  MtHitEntry h;

  dim = codes.dimension;
  if( distance == null )
    { distance = new MtDistVectorEuc(); }

  md = new MtMindists();

  classes = md.classes;
  for( d = codes.rewind( p ); d != null; d = codes.nextEntry( p ) )
    { classes.addHit( d.getEntryLabel() ); }
  nol = classes.entries;
  md.num_classes = nol;

  if( (class_label = new int[nol]) == null )
  { md.free();
    return null;
  }
  md.class_label = class_label;

  if( (noe = new int[nol]) == null )
  { md.free();
    return null;
  }
  md.noe = noe;

  if( (dists = new float[nol]) == null )
  { md.free();
    return null;
  }
  md.dists = dists;

  for( i = 0; i < nol; i++ ) { dists[i] = 0.0f; }
  mnoe = classes.head.freq;

  // Should be dynamic really 
  meds = new float[mnoe];

  for( i = 0, h = classes.head; i < nol; i++ )
  { dists[i] = 0.0f;
    class_label[i] = h.label;
    noe[i] = h.freq;
    for( not = 0, entr = codes.rewind( p ); entr != null;
         entr = codes.nextEntry( p ) )
      if( entr.getEntryLabel() == class_label[i] )
      { p2.current = p.current; p2.index = p.index;
        ensu = codes.nextEntry( p2 );

	        dissf = java.lang.Float.MAX_VALUE;
	        for( fou = 0; ensu != null; ensu = codes.nextEntry( p2 ) )
	          if( ensu.getEntryLabel() == class_label[i] )
		  { dist = 0.0f;
		    fou = 1;
		    dist = distance.exec( ensu, entr, dim );
		    if (dist < dissf)
		      dissf = dist;
		  }
	        if( fou != 0 )
		  meds[not++] = dissf;
      }

    if( not > 0 )
    { quicksort( meds, 0, not - 1 ); // bounds are inclusive
      // After sorting, the middle element is taken; with four values this is index 2, the upper of
      // the two middle ones.
      dists[i] = meds[not / 2];
    }

    h = h.next;
  }

  meds = null;
  return md;
}

  /**
   * In-place Hoare-style quicksort around the middle element; both bounds are inclusive.
   */
  private static void
  quicksort( float[] a, int first, int last )
{
	int i, j;
  	float x;

	for ( x = a[(first+last) / 2], i = first, j = last; ; ) {
	  	while ( a[i] < x ) i++;
	  	while ( x < a[j] ) j--;

	  	if ( i >= j ) break;

	  	float t = a[i]; a[i] = a[j]; a[j] = t;

	  	i++; j--;
	}

	if ( first < i-1) quicksort( a, first, i-1 );
	if ( j+1 < last ) quicksort( a, j+1, last );
}

  /**
   * Returns the squared Euclidean distance over the first dim components, without a square root
   * and ignoring any mask.
   */
  private static float
  devdist(
    float[] v1,
    float[] v2,
    int dim
  )
{
  float d = 0, diff;

  for( int i = 0; (dim-- > 0); i++ )
   { diff = v1[i] - v2[i];
     d += diff * diff;
   }

  return d;
}

  /**
   * Adds to md, in md.devs, each class's root mean square distance of its codes from the class
   * mean. md must come from minDistances or medDistances over the same codes, because class_label
   * and noe are read from it. Example: a class with one-dimensional codes 1 and 3 has mean 2 and
   * deviation sqrt((1+1)/2) = 1.
   */
  public static MtMindists
  deviations(
    MtEntries codes,
    MtMindists md
  )
{
  MtEntryPtr p = new MtEntryPtr();
  MtEntry entr;
  int nol, label, dim;
  float[] avers, devs, tmpavers;
  int[] count, noe;
  int i, j;

  dim = codes.dimension;
  nol = md.num_classes;
  noe = md.noe;
  count = new int[nol];

  if( (devs = new float[nol]) == null )
    { return null; }

  md.devs = devs;

  avers = new float[nol*dim];
  tmpavers = new float[nol*dim];

  for( i = 0; i < nol; i++ )
  { devs[i] = 0.0f;
    for( j = 0; j < dim; j++)
      avers[i*dim+j] = 0.0f;

    count[i] = 0;
  }

  for( entr = codes.rewind( p ); entr != null; entr = codes.nextEntry( p ) )
  { label = entr.getEntryLabel();
    // Linear search for the class index; it finds a match as long as md was built from these same
    // codes.
    for( i = 0; (i < nol) && (label != md.class_label[i]); i++ );
    // Masked components are left out of the sum, but the division below still uses the full count
    // noe.
    for( j = 0; j < dim; j++ )
      if( entr.mask == null || !entr.mask[j] )
	avers[i * dim + j] += entr.points[j];
  }

  for( i = 0; i < nol; i++ )
    for( j = 0; j < dim; j++ )
      avers[i * dim + j] /= noe[i];

  for( entr = codes.rewind( p ); entr != null; entr = codes.nextEntry( p ) )
  { label = entr.getEntryLabel();
    for( i = 0; (i < nol) && (label != md.class_label[i]); i++ );
    // Copies from the class's block to the end of avers; devdist then reads only the first dim
    // values.
    copyarray( avers, i * dim, tmpavers, 0 );
    devs[i] += devdist( entr.points, tmpavers, dim );
  }

  for( i = 0; i < nol; i++ )
    devs[i] = (float)java.lang.Math.sqrt( devs[i] / noe[i] );

  return md;
}

  /**
   * Copies from sstart to the end of source, not just one block, so dest needs room for everything
   * from source[sstart] onward.
   */
  private static void
  copyarray(
    float[] source,
    int sstart,
    float[] dest,
    int dstart
  )
{
        for( int i = sstart, j = dstart; i < source.length; i++, j++ )
                dest[j] = source[i];
}

  /**
   * Command-line entry: it reads options, loads data and codebook files of equal dimension, runs
   * one algorithm and saves the codebook; any failure exits with status 1.
   */
  public static void
  main(
    String[] args
  )
{
  int argc = args.length;
  int buffer;
  MtEntries data, codes, codes2 = null;
  float winlen = 0.0f;
  float epsilon = 0;
  MtSOMLVQParams params = new MtSOMLVQParams();
  MtSnapshotInfo snap = null;

  MtSomLvq.globalOptions( argc, args );

  if( MtSomLvq.extractParameter( argc, args, "-help", 2 ) != null )
   { MtSomLvq.printHelp( usage );
     System.exit( 0 );
   }

  // Get program name and if it is something other than
  // lvqtrain, use it to specify lvq training algorithm

  String progname = args[0];
  // The first argument names the algorithm unless -type overrides it; the name is looked up in
  // MtSomLvq.lvq_list, and id 0 stops the program.
  String typename = MtSomLvq.extractParameter( argc, args, "-type", 0 );
  if( typename != null )
    { progname = typename; }

  MtTaggedObject lvqt = MtTaggedObject.getTypeByStr( MtSomLvq.lvq_list, progname );
  int lvqtype;
  if( (lvqtype = lvqt.getId()) == 0 )
   { System.err.println( "Unknown LVQ type " + progname );
     System.exit( 1 );
   }

  String in_data_file = MtSomLvq.extractParameter( argc, args, "-din", 1 );
  String in_code_file = MtSomLvq.extractParameter( argc, args, "-cin", 1 );
  String out_code_file = MtSomLvq.extractParameter( argc, args, "-cout", 1 );
  params.length = MtSomLvq.oatoi( MtSomLvq.extractParameter( argc, args, "-rlen", 1 ), 1 );
  String rand_s = MtSomLvq.extractParameter( argc, args, "-rand", 0 );
  int randomize = MtSomLvq.oatoi( rand_s, 0 );
  buffer = MtSomLvq.oatoi( MtSomLvq.extractParameter( argc, args, "-buffer", 0 ), 0 );
  String alpha_s = MtSomLvq.extractParameter( argc, args, "-alpha_type", 0 );
  String snapshot_file = MtSomLvq.extractParameter( argc, args, "-snapfile", 0 );
  int snapshot_interval =
    MtSomLvq.oatoi( MtSomLvq.extractParameter( argc, args, "-snapinterval", 0 ), 0 );
  int snap_type = MtTaggedObject.getIdByStr( MtSomLvq.snapshot_list,
    MtSomLvq.extractParameter( argc, args, "-snaptype", 0 ) );

  // Snapshots are enabled only with a nonzero interval; without -snapfile they are written to the
  // output codebook file.
  if( snapshot_interval != 0 )
  { if( snapshot_file == null )
    { snapshot_file = out_code_file;
      System.err.println( "snapshot file not specified, using '" + snapshot_file + "'" );
    }

    snap = new MtSnapshotInfo( snapshot_file, snapshot_interval, snap_type );
  }

  // Float.parseFloat throws on a missing value, so -alpha is needed for every type except OLVQ1,
  // where it defaults to 0 and the per-code rates are read from the input code file.
  switch( lvqtype )
  {
      case LVQ2:
	  params.alpha = Float.parseFloat( MtSomLvq.extractParameter( argc, args, "-alpha", 1 ) );
	  winlen = Float.parseFloat( MtSomLvq.extractParameter( argc, args, "-win", 1 ) );
	  break;

      case LVQ3:
	  params.alpha = Float.parseFloat( MtSomLvq.extractParameter( argc, args, "-alpha", 1 ) );
	  epsilon = Float.parseFloat( MtSomLvq.extractParameter( argc, args, "-epsilon", 1 ) );
	  winlen = Float.parseFloat( MtSomLvq.extractParameter( argc, args, "-win", 1 ) );
	  break;

      case OLVQ1:
	  params.alpha = MtSomLvq.oatof( MtSomLvq.extractParameter( argc, args, "-alpha", 0 ), 0.0f );
	  break;

      default:
	  params.alpha = Float.parseFloat( MtSomLvq.extractParameter( argc, args, "-alpha", 1 ) );
	  break;
  }

  if( DEBUG )
   { System.out.println( "Input entries are read from file "+in_data_file ); }

  if( (data = new MtEntries( in_data_file ))
      == null )
  { System.err.println( "Can't open data file '" + in_data_file + "'" );
    System.exit( 1 );
  }

  if( DEBUG )
   { System.out.println( "Codebook entries are read from file "+in_code_file ); }

  if( (codes = new MtEntries( in_code_file )) == null )
  { System.err.println( "Can't open code file '" + in_data_file + "'" );
    data.close();
    System.exit( 1 );
  }

  // Training compares vectors component by component, so the data and the codebook must have the
  // same length.
  if( data.dimension != codes.dimension )
  { System.err.println( "Data and codebook vectors have different dimensions" );
    data.close();
    codes.close();
    System.exit( 1 );
  }

  MtSomLvq.setSOMLVQParams( params, codes, data, buffer );
  MtSomLvq.initRandom( randomize );
  // Any -rand value, even 0, makes the data be read in random order.
  if( rand_s != null ) { data.random_order = true; }

  MtTaggedObject type_tmp;
  // An unknown -alpha_type name exits; without the option the schedule with id 1 is used.
  if( alpha_s != null )
  { type_tmp = MtTaggedObject.getTypeByStr( MtSomLvq.alpha_list, alpha_s );
   if( type_tmp.getObject() == null )
   { System.err.println(  "Unknown alpha type " + alpha_s );
     data.close(); codes.close(); System.exit( 1 );
   }
  }
  else { type_tmp = MtTaggedObject.getTypeById( MtSomLvq.alpha_list, 1 ); }
  params.alpha_type = type_tmp.getId();
  params.alpha_func = (MtAlphaFunction)type_tmp.getObject();

  params.snapshot = snap;
  // The constructor's params is replaced with the parsed one; setIteration and setInitialAlpha
  // then copy length and alpha into the fields the loops read. winnerInfo keeps the two slots from
  // the constructor, which is enough for the two-winner search of LVQ2 and LVQ3.
  MtLVQ lvq = new MtLVQ( codes );
  lvq.params = params; lvq.setIteration( params.length ); lvq.setInitialAlpha( params.alpha ); // training reads these

  switch( lvqtype )
  {
    case LVQ1:
      codes2 = lvq.lvq1Training( data );
      break;

    case LVQ2:
      params.winner = new MtWinnerKnn();
      codes2 = lvq.lvq2Training( data, winlen );
      break;

    case LVQ3:
      params.winner = new MtWinnerKnn();
      codes2 = lvq.lvq3Training( data, epsilon, winlen );
      break;

    case OLVQ1:
      // OLVQ1 reads its starting rates from the input code file's alpha data and writes the final
      // rates to the output file's.
      codes2 = lvq.olvq1Training( data, in_code_file, out_code_file );
      break;

    default:
      System.err.println( "Unknown LVQ type?!?!?" );
      data.close(); codes.close(); System.exit( 1 );
      break;
  }

  // Only codes2 being null is checked; the file is then written from codes.
  if( codes2 == null )
  { System.err.println( "Teaching failed" );
    data.close(); codes.close(); System.exit( 1 );
  }

  if( DEBUG )
   { System.out.println( "Codebook entries are saved to file "+out_code_file ); }

  codes.save( out_code_file );

  MtSomLvq.invalidateAlphaFile( out_code_file );
  data.close(); codes.close();
}


 /**
 * Return the class object associated with the class or interface with 
 * the given string name.
 */
 static Class classForName(String className) {
  // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
  // listener methods need no throws clause.
  try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
 }
 // end of methods
}
