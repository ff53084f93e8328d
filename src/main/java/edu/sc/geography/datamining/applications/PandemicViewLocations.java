/*
 * Processes sampled point locations and groups a linear ordering of samples into clusters, writing
 * each result to CSV; main runs only processClusterHierarchy. ViewLocations reads all locations
 * and marks the samples whose degree exceeds 50. It assigns every location to its nearest sample
 * by Euclidean distance, writes group sizes and an id-to-sample mapping, and shows the points.
 * processClusterHierarchy reads rows in leaf order, with a group size in column 6 and a gap value
 * in column 7. It merges adjacent runs in the order given by sorting the gap values and writes a
 * cluster id and size for each row. processClusterHierarchy_old groups the same rows in a single
 * left-to-right pass.
 */
package edu.sc.geography.datamining.applications;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.util.SortableNumberWithID;
import edu.raltetro.geovista.datamining.vis.spatial.SpatialPointViewer;

import java.awt.GridLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;

public class PandemicViewLocations
{

	public static void main(String[] args)
	{

		PandemicViewLocations viewlocations = new PandemicViewLocations();
		viewlocations.processClusterHierarchy();
	}

	public void ViewLocations()
	{
		// Bounds of all locations, passed to the viewer so every point fits.
		double xmax = Integer.MIN_VALUE, xmin = Integer.MAX_VALUE;
		double ymax = Integer.MIN_VALUE, ymin = Integer.MAX_VALUE;

		File f = new File("C:/_DATA/Pandemic/P_LOCATIONS.csv");

		ReadCSVFile csv = new ReadCSVFile(f, true);

		int rowcount = csv.rowCount;

		System.out.print(rowcount);

		SpatialPoint[] points_all = new SpatialPoint[rowcount];
		// Indexed directly by location id, so ids must be below 250000; gaps stay null.
		SpatialPoint[] points = new SpatialPoint[250000];

		int i = 0, count = 0;
		for (i = 0; i < rowcount; i++)
		{
			// Column 0 is the location id; columns 1 and 2 are the x and y coordinates.
			int id = Integer.parseInt(csv.values[i][0]);// Location ID-
															// sampledid
			double x = Double.parseDouble(csv.values[i][1]);
			double y = Double.parseDouble(csv.values[i][2]);

			points[id] = new SpatialPoint(x, y, id);

			if (x > xmax) xmax = x;
			if (x < xmin) xmin = x;
			if (y > ymax) ymax = y;
			if (y < ymin) ymin = y;
		}

		count = 0;
		// Compacts the points in id order. points_all has rowcount slots, so duplicate ids would
		// leave null slots at its end; they are cut off after the loop.
		for (i = 0; i < points.length; i++)
			if (points[i] != null)
			{
				points_all[count] = points[i];
				// All locations start as special; sampled ones are switched back below through
				// points[id], which holds the same objects.
				points_all[count].setSpecial(true);
				points_all[count].showSpecial = true;
				count++;
			}
		points_all = Arrays.copyOf(points_all, count);


		f = new File("C:/_DATA/Pandemic/P_LOC_ALL_600degree_lids.csv");
		csv = new ReadCSVFile(f, true);

		rowcount = csv.rowCount;

		SpatialPoint[] pointsamples = new SpatialPoint[rowcount];

		// pointsamples is indexed by CSV row, not location id, and rows with degree 50 or less
		// stay null.
		for (i = 0; i < rowcount; i++)
		{
			int id = Integer.parseInt(csv.values[i][0]);// lid
			int degree = Integer.parseInt(csv.values[i][1]);

			if (degree > 50)
			{
				points[id].setSpecial(false);

				pointsamples[i] = points[id];
			}

		}

		// count the number of points in each group
		int pointgrouping[] = new int[250000];

		double[][] groupcounts = new double[pointsamples.length][1];

		int minID = -1;
		int minSID = -1;

		// Brute-force nearest sample: every location is compared with every sample, so cost is
		// locations times samples.
		for (i = 0; i < points_all.length; i++)
		{
			SpatialPoint pa = points_all[i];
			double mindist = Integer.MAX_VALUE;
			for (int s = 0; s < pointsamples.length; s++)
			{

				SpatialPoint ps = pointsamples[s];
				// rows with a low degree were not sampled
				if (ps == null) continue;

				double xdiff = pa.getX() - ps.getX();
				double ydiff = pa.getY() - ps.getY();
				double dist = Math.sqrt((xdiff * xdiff) + (ydiff * ydiff));

				if (dist < mindist)
				{
					mindist = dist;
					minID = ps.getId();
					minSID = s;

				}
			}

			pointgrouping[pa.getId()] = minID;
			// groupcounts is indexed by sample row, matching the row order of the samples file.
			groupcounts[minSID][0]++;
		}

		// save group sizes
		ReadCSVFile.writeToCSV(new String[] { "groupsize" }, null, groupcounts, "C:/_DATA/Pandemic/P_LOC_ALL_600degree_groupsizes.csv");


		double[][] groupindex = new double[points_all.length][2];

		count = 0;
		// Walks ids in ascending order; only ids with a nonzero group entry are written to the
		// mapping.
		for (i = 0; i < pointgrouping.length; i++)
		{
			if (pointgrouping[i] != 0)
			{
				groupindex[count][0] = i;
				groupindex[count][1] = pointgrouping[i];
				count++;
			}
		}

		try
		{
			// The exception is caught at once, so a mismatch only prints a stack trace and the
			// mapping file is still written.
			if (count != points_all.length) throw new Exception("Not all points are included in the grouping");
		} catch (Exception ee)
		{
			ee.printStackTrace();
		}

		ReadCSVFile.writeToCSV(new String[] { "OriginalID", "SampleID" }, null, groupindex, "C:/_DATA/Pandemic/P_LOC_ALL_600degree_groupmapping.csv");

		// visualize the points
		SpatialPointViewer viewer = new SpatialPointViewer();
		viewer.setPoints(points_all);
		System.out.println(xmin + "," + ymin + ", " + xmax + "," + ymax);

		viewer.setBounds(xmin, ymin, xmax, ymax);

		JFrame frame = new JFrame("Portland Locations and Sampling");
		frame.getContentPane().add(viewer);
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.setSize(1000, 860);
		frame.setVisible(true);

	}

	/**
	 * One left-to-right pass with 200 as the size threshold. A row whose column-6 size exceeds
	 * 200, with nothing pending, becomes its own cluster. Otherwise the row joins the previous
	 * cluster when its column-7 value is below the next row's, or else starts a pending run. The
	 * pending run closes into a cluster once its size passes 200; the last row always joins the
	 * current cluster.
	 */
	public void processClusterHierarchy_old()
	{

		File f = new File("C:/_DATA/Pandemic/P_LOC_ALL_600degree_clo_optimalordering.csv");
		ReadCSVFile csv = new ReadCSVFile(f, true);

		int rowcount = csv.rowCount;

		int[] clusterassignment = new int[rowcount];
		int[] clustersize = new int[rowcount];

		int size = 0;

		double previousDist = -1;

		clusterassignment[0] = 0;
		clustersize[0] = Integer.parseInt(csv.values[0][6]);

		int clusterID = 1;

		// The first and last rows are handled outside the loop, so i + 1 below never passes the
		// last row.
		for (int i = 1; i < rowcount - 1; i++)
		{
			int temp = Integer.parseInt(csv.values[i][6]);
			if (size == 0 && temp > 200)
			{
				clusterassignment[i] = clusterID;
				clustersize[clusterID] = temp;
				clusterID++;
			}
			else if (size == 0)
			{
				// join the side with the smaller distance
				if (Double.parseDouble(csv.values[i][7]) < Double.parseDouble(csv.values[i + 1][7])) // group
																										// up
				{
					clusterassignment[i] = clusterID - 1;
					clustersize[clusterID - 1] += temp;
				}
				else
				{
					clusterassignment[i] = clusterID;
					size += temp;
				}
			}
			else
			// size<200
			{
				if (size + temp > 200) // group down
				{
					clusterassignment[i] = clusterID;
					clustersize[clusterID] = size + temp;
					clusterID++;
					size = 0;
				}
				else
				{
					size += temp;
					clusterassignment[i] = clusterID;
				}
			}
		}

		// last row

		clusterassignment[rowcount - 1] = clusterID;
		clustersize[clusterID] = size + Integer.parseInt(csv.values[rowcount - 1][6]);

		double[][] groupings = new double[rowcount][2];
		for (int i = 0; i < rowcount; i++)
		{
			groupings[i][0] = clusterassignment[i];
			groupings[i][1] = clustersize[clusterassignment[i]];
		}

		ReadCSVFile.writeToCSV(new String[] { "clusterID", "clustersize" }, null, groupings, "C:/_DATA/Pandemic/P_LOC_ALL_600degree_clusteraggregation_revision.csv");

		System.out.println(clusterID);

	}

	public void processClusterHierarchy()
	{

		File f = new File("C:/_DATA/Pandemic/P_LOC_ALL_600degree_clo_optimalordering.csv");
		ReadCSVFile csv = new ReadCSVFile(f, true);

		int rowcount = csv.rowCount;
		// Entry i-1 holds row i's column-7 value, the gap between rows i-1 and i; row 0 has no gap
		// before it.
		SortableNumberWithID[] sortEdges = new SortableNumberWithID[rowcount - 1];

		for (int i = 1; i < rowcount; i++) // ignore the first row
		{
			sortEdges[i - 1] = new SortableNumberWithID();
			sortEdges[i - 1].setValueAndID(Double.parseDouble(csv.values[i][7]), i);
		}

		Arrays.sort(sortEdges);

		int[] leftend = new int[rowcount];
		int[] rightend = new int[rowcount];
		int[] clusterassignment = new int[rowcount];
		int[] clustersize = new int[rowcount];

		// Each row starts as its own run. Invariant: for a run spanning L..R, rightend[L] = R,
		// leftend[R] = L, and clustersize[L] = clustersize[R] = run total.
		for (int i = 0; i < rowcount; i++)
		{
			leftend[i] = i; // adjacent left point
			rightend[i] = i; // adjacent right
			clustersize[i] = Integer.parseInt(csv.values[i][6]);
			clusterassignment[i] = i;
		}

		int id;
		int mergecount = 0;
		for (int i = 0; i < sortEdges.length; i++)
		{
			// This gap is not merged yet, so id-1 is the right end of its run and id the left end
			// of the next; the lookups below read the two run totals.
			id = sortEdges[i].getId(); // edge between id-1 and id
			int sizel = clustersize[rightend[id - 1]];
			int sizer = clustersize[leftend[id]];
			int temp = sizel + sizer;
			// Merges when the combined size stays under 600 or either side is below 200. Sizes 150
			// and 500 merge (650, but 150 < 200); 300 and 350 do not (650, both at least 200).
			if (temp < 600 || sizel < 200 || sizer < 200)
			{
				// Only the outer ends of the new run are updated; inner entries go stale, but
				// later steps read only run ends.
				int newleft = leftend[id - 1];
				int newright = rightend[id];
				clustersize[newleft] = temp;
				clustersize[newright] = temp;

				leftend[newleft] = newleft;
				rightend[newleft] = newright;

				leftend[newright] = newleft;
				rightend[newright] = newright;
				mergecount++;
			}
		}

		// Prints the row count, the merge count, and their difference, which is the number of
		// clusters.
		System.out.println(rowcount + ", " + mergecount + ", " + (rowcount - mergecount));

		// aggregate the clusters
		int clusterid = 0;
		int currentleftend = 0, currentrightend;
		while (currentleftend < rowcount)
		{
			currentrightend = rightend[currentleftend];
			for (int i = currentleftend; i <= currentrightend; i++)
				clusterassignment[i] = clusterid;

			// Cluster sizes reuse the same array: a cluster index never exceeds its run's start
			// row, so only slots already read are overwritten.
			clustersize[clusterid] = clustersize[currentleftend];

			clusterid++;
			currentleftend = currentrightend + 1;
		}

		// Columns 0 to 7 copy the input row; columns 8 and 9 add the cluster id and size.
		double[][] groupings = new double[rowcount][10];
		for (int i = 0; i < rowcount; i++)
		{
			groupings[i][0] = Integer.parseInt(csv.values[i][0]);
			groupings[i][1] = Double.parseDouble(csv.values[i][1]);
			groupings[i][2] = Double.parseDouble(csv.values[i][2]);
			groupings[i][3] = Double.parseDouble(csv.values[i][3]);
			groupings[i][4] = Integer.parseInt(csv.values[i][4]);
			groupings[i][5] = Integer.parseInt(csv.values[i][5]);
			groupings[i][6] = Integer.parseInt(csv.values[i][6]);
			groupings[i][7] = Double.parseDouble(csv.values[i][7]);

			groupings[i][8] = clusterassignment[i];
			groupings[i][9] = clustersize[clusterassignment[i]];
		}

		ReadCSVFile.writeToCSV(new String[] { "OPTCLO", "OPTCLE", "X", "Y", "Degree", "LID", "Groupsize", "Clusterhierarchy", "clusterID", "clustersize" }, null, groupings,
				"C:/_DATA/Pandemic/P_LOC_ALL_600degree_clusteraggregation_revision500.csv");

	}

}
