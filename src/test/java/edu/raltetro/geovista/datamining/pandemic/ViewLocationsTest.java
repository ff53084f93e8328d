/*
 * Writes five ordered locations to a CSV under a temporary folder, runs a main there through
 * MainRunner, and reads back the last two columns of its output file for each row. The main class
 * is a parameter, so any main that reads and writes these two files can be checked the same way.
 */
package edu.raltetro.geovista.datamining.pandemic;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.sc.geography.datamining.util.MainRunner;

/**
 * Runs ViewLocations.main in a child JVM in a folder that holds its literal input path: ordered
 * rows merge along their shortest links while the merged size stays under 600 or a side is
 * under 200.
 */
public class ViewLocationsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aggregatesOrderedLocationsIntoClusters() throws Exception {
		assertEquals("[0.0/200.0, 0.0/200.0, 1.0/500.0, 2.0/450.0, 2.0/450.0]",
				runAggregation(tmp, ViewLocations.class.getName()));
	}

	/** Writes the ordered locations, runs the main there, returns "clusterID/clustersize" per row. */
	public static String runAggregation(TemporaryFolder tmp, String mainClass) throws Exception {
		File dir = tmp.newFolder();
		// The literal path is recreated beneath the temporary folder, which MainRunner is given as
		// the folder to run in.
		File data = new File(dir, "C:/_DATA/Pandemic");
		data.mkdirs();
		// OPTCLO,OPTCLE,X,Y,Degree,LID,Groupsize,Clusterhierarchy: sizes 100,100,500,300,150;
		// the links before rows 1..4 rank 1,2,3,0
		PrintWriter w = new PrintWriter(new File(data, "P_LOC_ALL_600degree_clo_optimalordering.csv"));
		w.println("OPTCLO,OPTCLE,X,Y,Degree,LID,Groupsize,Clusterhierarchy");
		int[] sizes = { 100, 100, 500, 300, 150 };
		int[] links = { 0, 1, 2, 3, 0 };
		for (int i = 0; i < sizes.length; i++)
			w.println(i + "," + (i * 10) + "," + i + "," + (2 * i) + ",60," + (100 + i) + "," + sizes[i] + "," + links[i]);
		w.close();

		// Rank 0 merges rows 3 and 4 (450) and rank 1 merges rows 0 and 1 (200). Rank 2 would give
		// 700 with no side under 200, and rank 3 would give 950, so both stay apart.
		MainRunner.run(dir, mainClass);

		List<String> out = Files.readAllLines(
				new File(data, "P_LOC_ALL_600degree_clusteraggregation_revision500.csv").toPath());
		StringBuilder result = new StringBuilder();
		// Skips the header line; the cluster ID and size are the last two fields.
		for (String line : out.subList(1, out.size())) {
			String[] cells = line.split(",");
			result.append(result.length() == 0 ? "[" : ", ")
					.append(Double.parseDouble(cells[cells.length - 2]) + "/" + Double.parseDouble(cells[cells.length - 1]));
		}
		return result.append("]").toString();
	}
}
