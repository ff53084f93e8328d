/*
 * Builds groupings of locations from CSV files in a fixed data folder and writes the results back
 * as CSV. main creates an instance and runs only processClusterHierarchy, which joins consecutive
 * rows of an optimally ordered file into clusters by merging adjacent links in sorted order under
 * size limits. The member named ViewLocations has a void return type, so it is an ordinary method
 * and not a constructor. When called, it assigns each location to its nearest high-degree sample,
 * writes group sizes and mappings, and shows the points in a Swing window.
 * processClusterHierarchy_old makes a single-pass grouping over the same input file.
 */
package edu.raltetro.geovista.datamining.pandemic;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.util.SortableNumberWithID;
import edu.raltetro.geovista.datamining.vis.spatial.SpatialPointViewer;

import java.awt.GridLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;

public class ViewLocations {
	public static void main(String argv[]) {
		ViewLocations viewlocations = new ViewLocations ();
		viewlocations.processClusterHierarchy();
				
	}
	public void ViewLocations() {
		// Bounds start at the opposite int extremes so the first point read replaces both min and
		// max. With no rows they stay at these extremes and reach the viewer unchanged.
		double xmax = Integer.MIN_VALUE;
		double xmin = Integer.MAX_VALUE;
		double ymax = Integer.MIN_VALUE;
		double ymin = Integer.MAX_VALUE;

		// read original locations and store them in points array
		File f = new File("C:/_DATA/Pandemic/P_LOCATIONS.csv");
		ReadCSVFile csv = new ReadCSVFile(f,true);
		int rowcount = csv.rowCount;
		System.out.print(rowcount);
		SpatialPoint[] points_all = new SpatialPoint[rowcount];
		// Ids are used directly as indexes, so an id below zero or at 250000 or above throws
		// ArrayIndexOutOfBoundsException. A repeated id keeps the last row read.
		SpatialPoint[] points = new SpatialPoint[250000];   // indexed by location id
		int i;
		for (i=0; i < rowcount; i++){
			int id = Integer.parseInt(csv.values[i][0]);
			double x = Double.parseDouble(csv.values[i][1]);
			double y = Double.parseDouble(csv.values[i][2]);
			points[id] = new SpatialPoint (x,y,id);
			if (x > xmax) xmax = x;
			if (x < xmin) xmin = x;
			if (y > ymax) ymax = y;
			if (y < ymin) ymin = y;
		}
		int count = 0;
		// Copies the non-null slots in ascending id order, so points_all ends up sorted by id
		// whatever the file order, with each point first marked special.
		for (i=0; i < points.length; i++) {
			if (points [i] == null) continue;
			points_all[count] = points[i];
			points_all[count].setSpecial(true);
			points_all[count].showSpecial = true; 
			count ++;
		}
		// Trims the trailing empty slots, which appear only when ids repeat in the location file.
		points_all = Arrays.copyOf(points_all, count);

		// read degree file and keep those with degree >50
		f = new File("C:/_DATA/Pandemic/P_LOC_ALL_600degree_lids.csv");
		csv = new ReadCSVFile(f,true);
		rowcount = csv.rowCount;
		SpatialPoint[] pointsamples = new SpatialPoint [rowcount];
		// pointsamples keeps the row positions of the degree file, with null where the degree is
		// 50 or less. An id missing from the location file leaves points[id] null, and setSpecial
		// then throws NullPointerException.
		for (i=0; i < rowcount; i++) {
			int id = Integer.parseInt(csv.values[i][0]);
			int degree = Integer.parseInt(csv.values[i][1]);
			if (degree > 50) {
				points [id].setSpecial(false);
				pointsamples[i] = points[id];				
			}
		}

		// assign each point to its representative point
		int[] pointgrouping = new int [250000];  // indexed by location id
		double groupcounts [] [] = new double [pointsamples.length][1];
		int minID = -1;
		int minSID=-1;
		// Brute-force nearest-sample search: each point is compared by Euclidean distance with
		// every non-null sample. A tie keeps the earlier sample, because only a strictly smaller
		// distance replaces the best. groupcounts is indexed by the sample's row in the degree
		// file, not by its id.
		for (i=0; i<points_all.length;i++) {
			SpatialPoint pa = points_all[i];
			double mindist = Integer.MAX_VALUE;
			for (int s=0;s<pointsamples.length;s++) {
				SpatialPoint ps = pointsamples[s];
				if (ps == null) continue;
				double xdiff = pa.getX()-ps.getX();
				double ydiff = pa.getY()-ps.getY();
				double dist =Math.sqrt(xdiff*xdiff+ydiff*ydiff); 
				if (dist<mindist) {
					mindist = dist;
					minID = ps.getId();
					minSID = s;
				}
			}
			// If no sample is non-null, minSID is still -1 for the first point and the next line
			// throws ArrayIndexOutOfBoundsException.
			pointgrouping[pa.getId()] = minID;		
			groupcounts[minSID][0] = groupcounts[minSID][0]+1;
		}

		String[]groupsizelabels = {"groupsize"};
		ReadCSVFile.writeToCSV(groupsizelabels, null,groupcounts,"C:/_DATA/Pandemic/P_LOC_ALL_600degree_groupsizes.csv");
		
		double groupindex [] [] = new double [points_all.length][2] ;  // contains the original point index
		count = 0;
		// Scans ids in ascending order and treats 0, the default int, as unassigned. A point whose
		// nearest sample has id 0 is therefore left out of the mapping.
		for (i=0; i< pointgrouping.length; i++) {
			if (pointgrouping [i]== 0) continue;
			groupindex [count][0] = i;  // original point id
			groupindex [count][1] = pointgrouping [i];
			count ++;
		}
		// The exception is caught at once, so a mismatch only prints a stack trace, and the
		// mapping is still written with trailing all-zero rows.
		try {
			if (count != points_all.length) throw new Exception("Not all points are included in the grouping" );
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		String[] groupingheaders = {"OriginalID","SampleID"};
		ReadCSVFile.writeToCSV(groupingheaders, null,groupindex,"C:/_DATA/Pandemic/P_LOC_ALL_600degree_groupmapping.csv");

		SpatialPointViewer viewer = new SpatialPointViewer(); 
		viewer.setPoints (points_all);
		System.out.println(xmin + "," + ymin + ", " + xmax + "," + ymax);
		viewer.setBounds(xmin,ymin,xmax,ymax);
		JFrame frame = new JFrame ("Portland Locations and Sampling");
		frame.getContentPane().add(viewer);
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.setSize (1000, 860);
		frame.setVisible(true);
	
	}
	
	/**
	 * Makes one pass along the file order, using column 6 as a row's size and column 7 as its link
	 * value. Row 0 opens cluster 0. A row above 200 with no open run becomes its own cluster. An
	 * open run absorbs rows until its total passes 200. A smaller row with no open run joins the
	 * previous cluster when its column 7 value is below the next row's; otherwise it starts a new
	 * run. The last row always takes the current id.
	 */
	public void processClusterHierarchy_old (){
		
		File f = new File("C:/_DATA/Pandemic/P_LOC_ALL_600degree_clo_optimalordering.csv");
		ReadCSVFile csv = new ReadCSVFile(f,true);
		int rowcount = csv.rowCount;
		int[]clusterassignment = new int[rowcount];
		int[]clustersize = new int[rowcount];
		int size =0;
		double previousDist = -1;
		clusterassignment[0] = 0;
		clustersize[0] = Integer.parseInt(csv.values[0][6]);
		int clusterID = 1;
		for (int i = 1; i<rowcount-1;i++) {
			int temp =Integer.parseInt(csv.values[i][6]) ; 
			if (size == 0 && temp >200) {
				clusterassignment[i] = clusterID;
				clustersize[clusterID] = temp;
				clusterID ++;				
			} else if (size == 0) {
				if (Double.parseDouble(csv.values[i][7]) <Double.parseDouble(csv.values[i+1][7])) {
					clusterassignment[i] = clusterID-1;
					clustersize[clusterID-1] = clustersize[clusterID-1] + temp;
				} else {
					clusterassignment[i] = clusterID;
					size = size + temp;
				}
			} else if ((size+temp)> 200) {
				clusterassignment[i] = clusterID ;
				clustersize[clusterID] = size+temp;
				clusterID = clusterID +1;
				size = 0;
			} else {
				size = size+temp;
				clusterassignment[i] = clusterID;
			}
		}
		clusterassignment[rowcount-1] = clusterID;
		clustersize[clusterID] = size + Integer.parseInt(csv.values[rowcount-1][6]);
		// Each output row holds its cluster id and that cluster's total, found through clustersize
		// indexed by id.
		double[][] groupings = new double [rowcount][2];
		for (int i=0;i<rowcount;i++) {
			groupings[i][0] = clusterassignment[i];
			groupings[i][1] = clustersize[clusterassignment[i]];
		}
		String[] headers = {"clusterID","clustersize"};
		
		ReadCSVFile.writeToCSV(headers, null, groupings,
				"C:/_DATA/Pandemic/P_LOC_ALL_600degree_clusteraggregation_revision.csv");
		System.out.println (clusterID);
	}
	
	public void processClusterHierarchy (){			
		File f = new File("C:/_DATA/Pandemic/P_LOC_ALL_600degree_clo_optimalordering.csv");
		ReadCSVFile csv = new ReadCSVFile(f,true);
		int rowcount = csv.rowCount;
		// Column 7 of row i is the link between rows i-1 and i, so row 0 gives no link and the
		// link ids run from 1 to rowcount-1. The links are merged in the order Arrays.sort leaves
		// them, which is the natural ordering of SortableNumberWithID.
		SortableNumberWithID[] sortEdges = new SortableNumberWithID[rowcount-1];
		for (int i = 1; i<rowcount;i++) {
			sortEdges[i-1] = new SortableNumberWithID ();
			sortEdges[i-1].setValueAndID(Double.parseDouble(csv.values[i][7]),i);
		}
		Arrays.sort (sortEdges);
		// Clusters are runs of consecutive rows, tracked only at their ends. For a run from L to
		// R, rightend[L] is R, leftend[R] is L, and clustersize at both L and R holds the run's
		// total. Interior entries go stale and are never read again.
		int []leftend =new int[rowcount];
		int [] rightend = new int [rowcount];
		int[]clusterassignment = new int[rowcount];	
		int[] clustersize = new int [rowcount];
		for (int i=0;i<rowcount;i++) {
			leftend[i] = i;
			rightend[i] = i;
			clustersize[i] =Integer.parseInt(csv.values[i][6]) ; 		
			clusterassignment[i] = i;
		}
		int mergecount = 0;
		// Each link is seen once, and its two rows are still in different runs, so id-1 is the
		// right end of one run and id is the left end of the next. Runs merge when the total is
		// under 600 or either side is under 200. Example: sizes 150, 300, 500 with link 1 first;
		// 150+300=450 merges. Then 450+500=950 with both sides at least 200 stays split, giving
		// two clusters.
		for (int i=0; i<sortEdges.length;i++) {
			int id = sortEdges[i].getId();
			int sizel = clustersize[rightend[id-1]];
			int sizer = clustersize[leftend[id]];
			int temp = sizel+sizer;
			if (temp < 600 || sizel < 200 || sizer < 200) {
				int newleft = leftend[id-1];
				int newright = rightend [id];
				clustersize [newleft] = temp;
				clustersize [newright] = temp;
				leftend[newleft] = newleft;
				rightend[newleft] = newright;
				leftend[newright] = newleft;
				rightend [newright] = newright;
				mergecount ++;
			}
		}
		// Each merge removes one run, so the last figure printed is the number of clusters.
		System.out.println (rowcount + ", " + mergecount + ", " + (rowcount-mergecount));
		// assign cluster id
		int clusterid = 0;
		int currentrightend;
		// Jumps from each run's left end to just past its right end. Row 0 is always a left end,
		// so every jump lands on the next run's left end. clustersize is reused by cluster id, and
		// that id never exceeds the current left end, so no later run's size is overwritten before
		// it is read.
		for (int currentleftend = 0; currentleftend <rowcount;) {
			currentrightend = rightend[currentleftend];
			for (int i=currentleftend;i<=currentrightend;i++) {
				clusterassignment[i]= clusterid;
			}
			clustersize[clusterid] = clustersize[currentleftend];
			clusterid ++;
			currentleftend = currentrightend+1;
		}
		
		
		double[][] groupings = new double [rowcount][10];
		// Copies the eight input columns and appends the cluster id and that cluster's size.
		for (int i=0;i<rowcount;i++) {
			groupings[i][0] = Integer.parseInt(csv.values[i][0]);			
			groupings[i][1] = Double.parseDouble(csv.values[i][1]);
			groupings[i][2] = Double.parseDouble(csv.values[i][2]);
			groupings[i][3] = Double.parseDouble(csv.values[i][3]);
			groupings[i][4] = Integer.parseInt(csv.values[i][4]);
			groupings[i][5] = Integer.parseInt(csv.values[i][5]);
			groupings[i][6] = Integer.parseInt(csv.values[i][6]);
			groupings[i][7] = Integer.parseInt(csv.values[i][7]);
			groupings[i][8] = clusterassignment[i];
			groupings[i][9] = clustersize[clusterassignment[i]];			
		}
		String[] headers = {"OPTCLO","OPTCLE","X","Y","Degree","LID","Groupsize","Clusterhierarchy","clusterID","clustersize"};
		
		ReadCSVFile.writeToCSV(headers, null, groupings,
				"C:/_DATA/Pandemic/P_LOC_ALL_600degree_clusteraggregation_revision500.csv");
	}
	
}
