/*
 * Gathers what the SOM and LVQ programs share as static state and helpers. Each name list pairs a
 * type constant with its command-line name and, where needed, the function object that does the
 * work; setSOMLVQParams takes its defaults from these lists. The verbosity, the label flag, the
 * random generator and the name of the alpha file last written are static fields that every caller
 * shares. For OLVQ1 the rates go through alphaWrite, then the codebook save, then
 * invalidateAlphaFile, in that order, so the alpha file just written is kept and an older one is
 * removed.
 */
package brivorio.ai.neural.som_lvq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import brivorio.io.MtFilenameUtil;
import brivorio.util.MtTaggedObject;

/**
 * What the SOM and LVQ programs share: the type constants and the lists that map their names
 * (as given on the command line or in a file header) to ids and function objects, command line
 * parsing, the random numbers, and the training helpers (parameter setup, snapshots, the
 * per-code learning rates that OLVQ1 keeps in an alpha file next to the codebook).
 */
public class MtSomLvq {

	public static final int TOPOL_HEXA = 1;
	public static final int TOPOL_RECT = 2;
	public static final int BUBBLE = 1;
	public static final int NEIGH_GAUSSIAN = 2;
	public static final int INIT_LINEAR = 1;
	public static final int INIT_RANDOM = 2;
	public static final int ALPHA_LINEAR = 1;
	public static final int ALPHA_INVERSE_T = 2;
	public static final int DIST_EUCLIDEAN = 1;
	public static final int VECTOR_EUCLIDEAN = 1;
	public static final int WINNER_EUCLIDEAN = 1;
	public static final int WINNER_KNN = 2;
	public static final int SNAPSHOT_SAVEFILE = 1;

	/** The largest value orand returns. */
	public static final int RND_MAX = 32767;

	/**
	 * Closes every name list; no type constant is 0, so its id matches none of the real entries.
	 */
	private static final MtTaggedObject END = new MtTaggedObject(0, null, null);

	public static final MtTaggedObject[] topol_list = {
		new MtTaggedObject(TOPOL_HEXA, "hexa", null),
		new MtTaggedObject(TOPOL_RECT, "rect", null), END };

	public static final MtTaggedObject[] neigh_list = {
		new MtTaggedObject(BUBBLE, "bubble", null),
		new MtTaggedObject(NEIGH_GAUSSIAN, "gaussian", null), END };

	public static final MtTaggedObject[] alpha_list = {
		new MtTaggedObject(ALPHA_LINEAR, "linear", new MtAlphaFunction(ALPHA_LINEAR)),
		new MtTaggedObject(ALPHA_INVERSE_T, "inverse_t", new MtAlphaFunction(ALPHA_INVERSE_T)), END };

	public static final MtTaggedObject[] dist_list = {
		new MtTaggedObject(DIST_EUCLIDEAN, "euclidean", new MtDistVectorEuc()), END };

	public static final MtTaggedObject[] vector_list = {
		new MtTaggedObject(VECTOR_EUCLIDEAN, "euclidean", new MtVectorAdaptFunction()), END };

	/** The euclidean winner is the knn search asked for one winner. */
	public static final MtTaggedObject[] winner_list = {
		new MtTaggedObject(WINNER_EUCLIDEAN, "euclidean", new MtWinnerKnn()),
		new MtTaggedObject(WINNER_KNN, "knn", new MtWinnerKnn()), END };

	public static final MtTaggedObject[] snapshot_list = {
		new MtTaggedObject(SNAPSHOT_SAVEFILE, "file", null), END };

	public static final MtTaggedObject[] lvq_list = {
		new MtTaggedObject(MtLVQ.LVQ1, "lvq1", null),
		new MtTaggedObject(MtLVQ.LVQ2, "lvq2", null),
		new MtTaggedObject(MtLVQ.LVQ3, "lvq3", null),
		new MtTaggedObject(MtLVQ.OLVQ1, "olvq1", null), END };

	/** When false, MtEntries warns about a vector without a label. */
	public static boolean label_not_needed = false;

	/** 0 silent, 1 normal (default), 2 and above also progress counts on stderr. */
	public static int verbose = 1;

	/**
	 * Seeded with 1 when the class loads, so orand gives the same sequence on every run until
	 * initRandom picks another seed.
	 */
	private static Random random = new Random(1);
	/**
	 * Name of the alpha file alphaWrite produced last, or null; invalidateAlphaFile spares only
	 * that file and then clears it, so each write protects a single following save.
	 */
	private static String alphaFileWritten;

	/**
	 * Finds option name in args. mode 2: a flag, name is returned when present, else null.
	 * mode 0: the value after name, null when absent. mode 1: a required value; when it is
	 * missing the program stops with a message.
	 */
	public static String extractParameter(int argc, String[] args, String name, int mode) {
		// Only the first occurrence of name counts; the scan stops there even when no value
		// follows it.
		for (int i = 0; i < argc; i++) {
			if (args[i].equals(name)) {
				if (mode == 2)
					return name;
				// A name given as the last argument has no value: the break leaves mode 0 with
				// null and mode 1 with the exit below. With the arguments -v 2, mode 0 gives "2";
				// with -v alone it gives null.
				if (i + 1 < argc)
					return args[i + 1];
				break;
			}
		}
		// Reached when name is absent or has no value; only mode 1 ends the program, while modes 0
		// and 2 return null.
		if (mode == 1) {
			System.err.println("Required parameter " + name + " missing");
			System.exit(1);
		}
		return null;
	}

	/** The integer in s, or def when s is null. */
	public static int oatoi(String s, int def) {
		// A non-numeric s throws NumberFormatException; only a null s falls back to def.
		return (s == null) ? def : Integer.parseInt(s);
	}

	/** The float in s, or def when s is null. */
	public static float oatof(String s, float def) {
		return (s == null) ? def : Float.parseFloat(s);
	}

	/** Prints the usage lines up to the null that ends them. */
	public static void printHelp(String[] usage) {
		// Stops at the first null element or at the end of the array. Lines are printed as they
		// are, so each must carry its own line break.
		for (int i = 0; i < usage.length && usage[i] != null; i++)
			System.err.print(usage[i]);
	}

	/** Options every program takes: -v level sets the verbosity. */
	public static void globalOptions(int argc, String[] args) {
		// The current verbose value is the default, so without -v it stays unchanged.
		verbose = oatoi(extractParameter(argc, args, "-v", 0), verbose);
	}

	/** A non-zero value lets vectors be read without labels quietly. */
	public static void labelNotNeeded(int notNeeded) {
		label_not_needed = (notNeeded != 0);
	}

	/** Seeds orand; 0 takes the current time. */
	public static void initRandom(int seed) {
		// Seed 0 is taken to mean the clock, so a fixed seed of 0 can't be asked for.
		random = new Random((seed == 0) ? System.currentTimeMillis() : seed);
	}

	/** A random integer in 0..RND_MAX. */
	public static int orand() {
		// nextInt's bound is exclusive, so RND_MAX + 1 = 32768 gives 0 to 32767 inclusive.
		return random.nextInt(RND_MAX + 1);
	}

	/** Prints a count of remaining steps on stderr when verbose is 2 or more. */
	public static void mprint(long count) {
		// The carriage return rewrites the same stderr line, and the trailing spaces wipe digits
		// left from a longer earlier count, as when 100 is followed by 99.
		if (verbose > 1)
			System.err.print("\r" + count + "   ");
	}

	/**
	 * Sets up params for training or mapping: codes and data, and the euclidean distance, vector
	 * adaptation and winner with the linear learning rate. buffer is the number of lines to read
	 * at a time; MtEntries holds whole files, so it is not needed.
	 */
	public static void setSOMLVQParams(MtSOMLVQParams params, MtEntries codes, MtEntries data, int buffer) {
		params.codes = codes;
		params.data = data;
		// The casts rely on the list entries holding an MtDistFunction, an MtVectorAdaptFunction
		// and an MtAlphaFunction; any other object there fails with ClassCastException.
		params.dist = (MtDistFunction) MtTaggedObject.getTypeById(dist_list, DIST_EUCLIDEAN).getObject();
		params.vector_adapt = (MtVectorAdaptFunction) MtTaggedObject.getTypeById(vector_list, VECTOR_EUCLIDEAN).getObject();
		params.winner = MtWinnerFunction.factory(WINNER_EUCLIDEAN);
		// alpha_type holds the id of the function put into alpha_func on the next line, so
		// changing one without the other leaves them naming different rates.
		params.alpha_type = ALPHA_LINEAR;
		params.alpha_func = (MtAlphaFunction) MtTaggedObject.getTypeById(alpha_list, ALPHA_LINEAR).getObject();
		params.knn = 1;
	}

	/**
	 * Saves codes as the snapshot at step iteration of total; a "%d" in the file name is replaced
	 * by the step. Returns 0 on success, 1 without a file name.
	 */
	public static int saveSnapshot(MtSnapshotInfo snap, MtEntries codes, int total, int iteration) {
		String name = snap.getFilename();
		// Returns before touching codes, so with no snapshot file name a snapshot is skipped.
		if (name == null || name.length() == 0)
			return 1;
		// Every "%d" is replaced, so map%d.cod at step 500 is saved as map500.cod; a name without
		// %d is overwritten at each snapshot.
		codes.save(name.replace("%d", Integer.toString(iteration)));
		return 0;
	}

	/** The alpha file that goes with a codebook file: its suffix changed to "lra". */
	public static String alphaFileName(String codeFile) {
		return MtFilenameUtil.changeSuffix(codeFile, "lra");
	}

	/**
	 * Reads the noc learning rates of codeFile's alpha file into alpha. Returns the number read:
	 * noc, or 0 when there is no file name, no such file or it holds another number of rates.
	 */
	public static int alphaRead(float[] alpha, int noc, String codeFile) {
		if (codeFile == null)
			return 0;
		try {
			// The file holds the count on its first line and then one rate per line, the layout
			// alphaWrite produces.
			BufferedReader in = new BufferedReader(new FileReader(alphaFileName(codeFile)));
			try {
				// A count other than noc means the rates belong to another codebook, so none are
				// stored. A missing line makes readLine return null, and the NullPointerException
				// that follows ends in the catch with 0, as a bad number does.
				if (Integer.parseInt(in.readLine().trim()) != noc)
					return 0;
				for (int i = 0; i < noc; i++)
					alpha[i] = Float.parseFloat(in.readLine().trim());
				return noc;
			} finally {
				// Closing in finally also covers the early return and any exception thrown while
				// reading.
				in.close();
			}
		} catch (IOException | RuntimeException ex) {
			return 0;
		}
	}

	/** Writes the noc learning rates to codeFile's alpha file; nothing without a file name. */
	public static void alphaWrite(float[] alpha, int noc, String codeFile) {
		if (codeFile == null)
			return;
		String name = alphaFileName(codeFile);
		try {
			PrintWriter out = new PrintWriter(new FileWriter(name));
			out.println(noc);
			for (int i = 0; i < noc; i++)
				out.println(alpha[i]);
			out.close();
			// Set only after the rates are written, so the next invalidateAlphaFile for this
			// codebook keeps this file.
			alphaFileWritten = name;
		} catch (IOException ioe) {
			System.err.println("Can't write alpha file '" + name + "'");
		}
	}

	/**
	 * Called after codeFile is saved: its alpha file no longer fits the codes and is removed,
	 * unless this run has just written it with them.
	 */
	public static void invalidateAlphaFile(String codeFile) {
		String name = alphaFileName(codeFile);
		// equals returns false when alphaFileWritten is null, so the file is then removed;
		// File.delete returns false without throwing when there is no such file.
		if (!name.equals(alphaFileWritten))
			new File(name).delete();
		// Cleared in every case, so a second save of the same codebook without a new alphaWrite
		// deletes the alpha file.
		alphaFileWritten = null;
	}
}
