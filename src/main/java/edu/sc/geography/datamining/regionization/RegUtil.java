/*
 * parseRegionResult is the core: extractShapesFaster calls it for each level to get each region's
 * units, then unions their shapes. readCCMatrix and writeCCMatrixToFile handle contiguity as id
 * pairs under one header line, and the writer goes through ReadCSVFile.
 */
package edu.sc.geography.datamining.regionization;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;

import java.awt.geom.Area;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * Static helpers shared by the regionalization programs: grouping units by region label,
 * reading and writing contiguity (.ctg) files and merging unit shapes into region shapes.
 */
public class RegUtil {

	/**
	 * Groups the unit ids (positions in regionIDs) by region label, labels in ascending order and
	 * units in ascending order within a region. dataIDs (as long as regionIDs) receives the
	 * grouped unit ids; the k+1 returned offsets bound the k regions: region r holds
	 * dataIDs[offsets[r]] up to, excluding, dataIDs[offsets[r+1]].
	 */
	public static int[] parseRegionResult(int[] regionIDs, int[] dataIDs) {
		// The TreeMap keeps labels sorted, which fixes the region order.
		TreeMap<Integer, Integer> counts = new TreeMap<Integer, Integer>();
		for (int i = 0; i < regionIDs.length; i++) {
			Integer c = counts.get(regionIDs[i]);
			counts.put(regionIDs[i], c == null ? 1 : c + 1);
		}
		int[] offsets = new int[counts.size() + 1];
		HashMap<Integer, Integer> next = new HashMap<Integer, Integer>();
		int r = 0;
		for (Integer label : counts.keySet()) {
			// Example: labels {5, 2, 5} count 2→1 and 5→2, so offsets = {0, 1, 3}, and next starts
			// at 0 for label 2 and at 1 for label 5.
			next.put(label, offsets[r]);
			offsets[r + 1] = offsets[r] + counts.get(label);
			r++;
		}
		// Filling in index order keeps units ascending within a region; for the example, dataIDs
		// becomes {1, 0, 2}.
		for (int i = 0; i < regionIDs.length; i++) {
			int pos = next.get(regionIDs[i]);
			dataIDs[pos] = i;
			next.put(regionIDs[i], pos + 1);
		}
		return offsets;
	}

	/**
	 * Reads a contiguity file (a header line, then one "id1,id2" pair a line) into cc: cc[i]
	 * gets key k for each pair i,k (both directions, self pairs skipped). The ids are row indices,
	 * or, with shapeIDtoIndex, shape ids that it maps to row indices.
	 */
	public static void readCCMatrix(Hashtable[] cc, String filename,
			HashMap<String, Integer> shapeIDtoIndex) throws Exception {
		for (int i = 0; i < cc.length; i++)
			cc[i] = new Hashtable<Integer, Double>();
		BufferedReader in = new BufferedReader(new FileReader(filename));
		try {
			// The first line is the header and is dropped.
			String line = in.readLine();
			Double one = new Double(1);
			while ((line = in.readLine()) != null) {
				String[] ids = line.split(",");
				// Lines without two fields are skipped.
				if (ids.length < 2)
					continue;
				int a, b;
				if (shapeIDtoIndex == null) {
					a = Integer.parseInt(ids[0].trim());
					b = Integer.parseInt(ids[1].trim());
				} else {
					// Every shape id in the file must be a key of shapeIDtoIndex, or unboxing its
					// null value fails.
					a = shapeIDtoIndex.get(ids[0].trim());
					b = shapeIDtoIndex.get(ids[1].trim());
				}
				if (a == b)
					continue;
				// Stored in both directions; a repeated pair only overwrites the same entry.
				cc[a].put(b, one);
				cc[b].put(a, one);
			}
		} finally {
			// The reader is closed even when parsing throws.
			in.close();
		}
	}

	/**
	 * Writes the true off-diagonal cells of cc as a contiguity file: header "id1,id2", then one
	 * pair a line, named by shapeIDs where given, else by row index.
	 */
	public static void writeCCMatrixToFile(boolean[][] cc, String[] shapeIDs, String filename) {
		// Counts, then fills, to size the array exactly.
		int count = 0;
		for (int i = 0; i < cc.length; i++)
			for (int k = 0; k < cc[i].length; k++)
				if (cc[i][k] && i != k)
					count++;
		String[][] pairs = new String[count][];
		count = 0;
		// A symmetric cc writes each pair twice, once per direction.
		for (int i = 0; i < cc.length; i++)
			for (int k = 0; k < cc[i].length; k++)
				if (cc[i][k] && i != k)
					pairs[count++] = shapeIDs == null ? new String[] { i + "", k + "" }
							: new String[] { shapeIDs[i], shapeIDs[k] };
		ReadCSVFile.writeToCSV(new String[] { "id1", "id2" }, null, pairs, filename);
	}

	/**
	 * Region shapes for each level (column) of a regionalization result (a row per unit): entry
	 * [level][r] is the union of the units of the r-th region in parseRegionResult order. Only the
	 * given levels are built when levels is not null.
	 */
	public static Area[][] extractShapesFaster(Area[] units, int[][] regResult, int[] levels) {
		// An empty result has no levels.
		int numLevels = regResult.length == 0 ? 0 : regResult[0].length;
		Area[][] regionShapes = new Area[numLevels][];
		// A null levels means every column is built.
		if (levels == null) {
			levels = new int[numLevels];
			for (int level = 0; level < numLevels; level++)
				levels[level] = level;
		}
		// Buffers are reused across levels, and parseRegionResult overwrites dataIDs each time.
		int[] labels = new int[regResult.length];
		int[] dataIDs = new int[regResult.length];
		// Levels not listed stay null in the result.
		for (int level : levels) {
			for (int i = 0; i < labels.length; i++)
				labels[i] = regResult[i][level];
			int[] idx = parseRegionResult(labels, dataIDs);
			regionShapes[level] = new Area[idx.length - 1];
			for (int r = 0; r < idx.length - 1; r++) {
				// pairwise merging keeps the areas being added small
				Area[] parts = new Area[idx[r + 1] - idx[r]];
				for (int i = 0; i < parts.length; i++)
					parts[i] = new Area(units[dataIDs[idx[r] + i]]);
				// Each pass adds neighbours in pairs and packs the results to the front: 5 parts
				// become 3 (0+1, 2+3, 4), then 2, then 1.
				for (int len = parts.length; len > 1;) {
					int half = 0;
					for (int i = 0; i < len; i += 2) {
						if (i + 1 < len)
							parts[i].add(parts[i + 1]);
						parts[half++] = parts[i];
					}
					len = half;
				}
				// Each region has at least one unit, since every label counted at least once.
				regionShapes[level][r] = parts[0];
			}
		}
		return regionShapes;
	}
}
