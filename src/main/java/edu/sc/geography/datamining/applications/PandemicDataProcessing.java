/*
 * Batch steps for a location dataset with three kinds of input: location coordinates, location-ID
 * pairs, and partition results. Each private method reads CSV files, derives a table or an
 * ordering, and then writes CSV files or opens Swing windows. The methods connect only through the
 * files they write and read. For example, the graph-partitioning step writes a per-location region
 * file and a centroid file, which the interaction-matrix builder and the viewer read later.
 * Shared-neighbor counts come from sorted neighbor lists built from the pair file and intersected
 * by a merge walk. Orderings come from a complete-linkage linear ordering refined by optimal leaf
 * ordering, and the constructor runs only the viewer step.
 */
package edu.sc.geography.datamining.applications;

import edu.raltetro.geovista.datamining.clustering.delaunay.DelaunayTriangulation;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.pandemic.MatrixViewer;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.vis.spatial.SpatialEdgeViewer;
import edu.sc.geography.datamining.graphpart.GraphPartitioningMST;
import edu.sc.geography.datamining.regionization.IDPair;
import edu.sc.geography.datamining.util.ReadCSVmatrix;
import edu.sc.geography.datamining.vis.matrix.MapletMaster;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JFrame;

/**
 * large data processing with pandemic data
 *  
 *
 */
public class PandemicDataProcessing {

    /**
     * Creating the object is all main does; the constructor runs the chosen step.
     */
    public static void main(String[] args) {
        new PandemicDataProcessing();

    }

    /**
     * Only the viewer step is called here; every other private step runs only when it is called
     * from this body.
     */
    public PandemicDataProcessing() {
        boolean useSNN = true;
        // The boolean is concatenated into the file names as "true" or "false", so SNN-weighted
        // and length-weighted partition outputs live in separate files. The last argument fixes
        // the interaction matrix at 258 by 258.
        ViewGraphPartionInteractions(
                "C:/_DATA/Pandemic/IJGIS/p_gp"+useSNN+"_mst_258partitions_interactions.csv",
                "C:/_DATA/Pandemic/IJGIS/p_gp"+useSNN+"_mst_258partitions_centroids.csv",
                258);
    }

    
    /**
     * Renumbers the locations in the location pairs with consecutive IDs.
     */
    private void processLocationPairs(){
        // The first pass parses both ID columns as floats truncated to int, so an ID written as
        // "12.0" is read as 12. It also tracks the largest ID, val, which sizes the lookup table
        // below.
        System.out.println("Reading original location pairs....");
        File f = new File("C:/_zDOWNLOAD/data/p_locpairs_alll.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        int[][] tempdata = new int[2][csv.rowCount];
        int val = 0;
        for (int i = 0; i < tempdata[0].length; i++) {
            tempdata[0][i] = Float.valueOf(csv.values[i][0]).intValue();
            if (tempdata[0][i] > val)
                val = tempdata[0][i];
            tempdata[1][i] = Float.valueOf(csv.values[i][1]).intValue();
            if (tempdata[1][i] > val)
                val = tempdata[1][i];
        }
        System.out.println("Finished reading original location pairs.");
        // mark the location IDs that occur
        int[] locationIDs =  new int[val +1];
        // Every ID that appears in either column is flagged -1, while IDs never seen stay 0, so
        // the next loop can tell them apart.
        for (int i = 0; i < tempdata[0].length; i++) {
           locationIDs[tempdata[0][i]] = -1; 
           locationIDs[tempdata[1][i]] = -1;
        }
        int countUniqueLocations = 0;
        // Walking the table in ascending old-ID order gives dense new IDs that keep the old order.
        // For old IDs {3, 7, 12} the table ends with 3 to 1, 7 to 2 and 12 to 3.
        for (int i = 0; i < locationIDs.length; i++) {
            if(locationIDs[i] ==-1){
                 countUniqueLocations ++;
                 locationIDs[i] = countUniqueLocations; // new ids are 1,2,3,....
            }
        }
        
        System.out.println("Creating new location pairs....");
        try {            
            PrintWriter exportFile = new PrintWriter(
                    new FileOutputStream( "C:/_zDOWNLOAD/data/p_locpairs_new_s.csv", false));
            int maxId = countUniqueLocations;
            int nHedges = tempdata[0].length;  // # of records in the data file  
            // The header holds the pair count and then the largest new ID, separated by a space;
            // that ID equals the number of distinct locations.
            exportFile.print(nHedges +" " +maxId);
            exportFile.println();
            // Every input pair is written in its original row order, with only its two IDs
            // replaced through the table.
            for (int s = 0; s < nHedges; s++) {
                int a = locationIDs[tempdata[0][s] ];
                int b = locationIDs[ tempdata[1][s] ];
                exportFile.print(a+" "+b);
                exportFile.println();
            }
            exportFile.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        System.out.println("Done.");
        
    }
    
    
    /**
     * Counts each location's degree in the pair file and keeps locations with degree above 600. It
     * writes them with dense new IDs, then writes the shared-neighbor count and a normalized value
     * for every pair of them.
     */
    private void processingHighDegreeLocation(){
        System.out.println("Reading original location pairs....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_lidpairs.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        int[][] tempdata = new int[2][csv.rowCount];
        int val = 0;
        for (int i = 0; i < tempdata[0].length; i++) {
            // Rows with a missing value are skipped and leave zeros in tempdata, which the a==0 ||
            // b==0 tests below then skip.
            if(csv.values[i][0]!=null && csv.values[i][1]!=null){
                tempdata[0][i] = Float.valueOf(csv.values[i][0]).intValue();
                if (tempdata[0][i] > val)
                    val = tempdata[0][i];
                tempdata[1][i] = Float.valueOf(csv.values[i][1]).intValue();
                if (tempdata[1][i] > val)
                    val = tempdata[1][i];
            }
            
        }
        System.out.println("Finished reading original location pairs.");
        
        // Each location is a vertex.
        // column 0 - original location ID
        // column 1 - degree
        int[][]locations = new int[val+1][6];
        int a=0;
        int b=0;
        // First pass: degree per location, adding one for each end of a pair, so a pair listed
        // twice counts twice.
        for (int i = 0; i < tempdata[0].length; i++) {
            a = tempdata[0][i];
            b = tempdata[1][i];
            if(a==0 || b==0) continue;
            locations[a][0]=a;
            locations[b][0]=b;
            locations[a][1]++;
            locations[b][1]++;
        }
        
        int[][]neighbors = new int[val+1][];
        int[]neighborcounts = new int[val+1];
        // Each neighbor array is sized exactly to the degree, so the second pass fills it without
        // growing; row 0 stays null.
        for (int i=1; i<locations.length; i++){
            neighbors[i] = new int[locations[i][1]];
            neighborcounts[i] = 0;
        }
        // Second pass: neighbors are appended in file order. The merge below needs each list
        // ascending, which holds only if the file is sorted. The check prints a message when a new
        // neighbor is smaller than the previous one, but it does not sort.
        for (int i = 0; i < tempdata[0].length; i++) {
            a = tempdata[0][i];
            b = tempdata[1][i];
            if(a==0 || b==0) continue;  // an error 
            neighbors[a][neighborcounts[a]] = b;
            neighbors[b][neighborcounts[b]] = a;
            // check whether the neighbors are in order 
            if((neighborcounts[b]>0 && a<neighbors[b][neighborcounts[b]-1])||
                    (neighborcounts[a]>0 && b<neighbors[a][neighborcounts[a]-1])){
                System.out.println("Neighbors are not in order. ");
            }
            neighborcounts[a]++;
            neighborcounts[b]++;
        }
        tempdata = null; // be able to free some memory space 
        // determine the high degree locations 
        int nHighDegree = 0;
        // The count is taken first so hdLocations can be allocated at its exact size before the
        // file is written.
        for (int i = 1; i < locations.length; i++) {  // skip the first element 
            if(locations[i][1]>600)
                nHighDegree ++;
        }
        System.out.println("#HighDegreeLocations = "+nHighDegree);
        int[] hdLocations = new int[nHighDegree];
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_hdlocations.csv", false));
            exportFile.print("newID,oldID,Degree");
            exportFile.println();
            int count = 0;
            // New IDs are ranks in ascending old-ID order, starting at 0, and hdLocations[newID]
            // keeps the old ID.
            for (int i = 1; i < locations.length; i++) {  // skip the first element which has 0 as ID
                if (locations[i][1] > 600) {
                    hdLocations[count]=locations[i][0];
                    exportFile.print(count + "," + locations[i][0] + "," + locations[i][1]);
                    exportFile.println();
                    count++;
                }                 
            } 
            exportFile.close();
            
            // calculate the shared neighbors between each pair of high degree locations
            exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_hdlocationSN(v_(ab).csv", false));
            exportFile.print("newIDa,newIDb,sharedneighbors,normalized");
            exportFile.println();
            count=0;
            int idxa=0;
            int idxb=0;
            // Every unordered pair u<v is visited once, so n high-degree locations give n(n-1)/2
            // checks. Only pairs with at least one shared neighbor are written.
            for (int u=0; u<hdLocations.length; u++){
                for(int v=u+1; v<hdLocations.length; v++){
                    count=0;
                    a = hdLocations[u];
                    b = hdLocations[v];
                    idxa=0;
                    idxb=0;
                    // vertex location ID stat from 1 
                    while(idxa<neighborcounts[a] && idxb<neighborcounts[b]){
                        if(neighbors[a][idxa] == neighbors[b][idxb]) 
                            count++;
                        if(neighbors[a][idxa] > neighbors[b][idxb])
                            idxb++;
                        else
                            idxa++;
                    }    
                    // This is only a warning; the count is still written as an int.
                    if(count > Short.MAX_VALUE)
                        System.out.println("Numerical value is greater than a short type can hold. ");
                    if(count>0){
                        // The normalized value is the count times a million over the product of
                        // the two degrees, truncated. For example, 30 shared neighbors between
                        // degrees 700 and 800 give 30,000,000 / 560,000 = 53.
                        exportFile.print(u+","+v+","+count+","+(int)(count*1000000.0f/(locations[a][1]*locations[b][1])));
                        exportFile.println();
                    }                
                }
            }             
            exportFile.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        } 
        
        
    }
    
    /**
     * Orders the high-degree locations so that similar ones sit next to each other. It writes the
     * ordering and shows it as a path of edges over their coordinates.
     */
    private void deriveOrdering(){
        System.out.println("Reading original location coordinates ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_locations.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        // The table is indexed directly by old location ID, so every ID in the coordinate file
        // must be below 260000; slot 0 stays unused.
        double[][] utmALL = new double[260000][2]; // the original location ID starts from 1 
        int lid = 0;
        for (int i = 0; i < csv.rowCount; i++) {
            lid = Integer.valueOf(csv.values[i][0]);
            utmALL[lid][0] = Double.valueOf(csv.values[i][1]);
            utmALL[lid][1] = Double.valueOf(csv.values[i][2]);
        }
        
        
        System.out.println("Reading high-degree locations...");
        f = new File("C:/_DATA/Pandemic/IJGIS/p_hdlocations.csv");
        csv = new ReadCSVFile(f, true);
        double[][] utmHD = new double[csv.rowCount][2];
        // HD location: new id: 0,1,2, 3,..., 
        // also keep track of old id 
        int[] hdOldIds = new int[csv.rowCount];
        int oldlid=0;
        int newlid=0;
        // Rows are placed by the new ID in column 0, not by row position, so the file may be in
        // any order as long as its new IDs run from 0 to rowCount-1.
        for (int i = 0; i < csv.rowCount; i++) {
            newlid = Integer.valueOf(csv.values[i][0]);
            oldlid = Integer.valueOf(csv.values[i][1]);
            hdOldIds[newlid] = oldlid;
            utmHD[newlid][0] = utmALL[oldlid][0];
            utmHD[newlid][1] = utmALL[oldlid][1];
        }
        
        float[][] distanceMatrix = new float[utmHD.length][utmHD.length];
        
        // Option 0 uses straight-line distance between coordinates, and option 1 uses the
        // normalized shared-neighbor values written by the high-degree step.
        int orderingOption = 1; // 0 - ordering with spatial proximity; 1 - ordering with spatial interactions; 
        if(orderingOption==0){   
            System.out.println("Ordering with spatial locations....");
            // calculate the distance matrix with spatial locations ...
            for (int r=0; r<distanceMatrix.length; r++){
                for(int c=0; c<distanceMatrix[0].length; c++){
                    distanceMatrix[r][c]= (float) MathUtil.getEuclideanDistance(utmHD[r], utmHD[c]);
                }
            }            
        }else if(orderingOption==1){
            System.out.println("Ordering with interactions...Reading high-degree location interactions...");            
            f = new File("C:/_DATA/Pandemic/IJGIS/p_hdlocationSN(v_(ab).csv");
            ReadCSVmatrix csvm = new ReadCSVmatrix(f, true, 4056, 4,0,1,3);
            System.out.println("finished reading the file. ");
            // The matrix read from the file replaces the zero matrix allocated above.
            distanceMatrix = csvm.values;
        }
        // while the data ad distanceMatrix is ready, we can order 
        for(int i=0; i<distanceMatrix.length; i++){
            for (int k=0; k<distanceMatrix[0].length; k++){
                distanceMatrix[i][k] = 10000-distanceMatrix[i][k];                
                if(distanceMatrix[i][k]<0)
                    System.out.println("##################### distance < 0");
            }
        }
        // The complete-linkage ordering yields an initial sequence and its encoding. The optimal
        // leaf ordering takes both plus the same distances and returns the refined sequence, so
        // the calls must stay in this order.
        LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
        clo.setDistanceMatrix(distanceMatrix,utmHD);
        int[] clo_ordering = clo.getOrderingResult();
        double[] clo_encoding = clo.getEncodingResult();

        // ************ CLO**********************
        OptimalLeafOrdering optclo = new OptimalLeafOrdering();
        System.out.println("Start optimizing the CLO ordering...");
        optclo.setData(clo_ordering, clo_encoding, utmHD, distanceMatrix, "CLO");
        clo_ordering = optclo.getOrderingResult();
        
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_hdlocations_orderingInteractions(10000-v_ab).csv", false));
            exportFile.print("orderingID,newID,oldID");
            exportFile.println();
            int count = 0;
            // Each row maps a position in the sequence to the new ID at that position and, through
            // hdOldIds, to its old ID.
            for (int i = 0; i < clo_ordering.length; i++) {  
                exportFile.print(i + "," + clo_ordering[i] + "," + hdOldIds[clo_ordering[i]]);
                exportFile.println();
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        } 
        
        // Each ordered edge becomes a drawable spatial edge. The first edge's origin is green and
        // the last edge's destination yellow, marking the two ends of the sequence; all other
        // endpoints are red.
        SimpleEdge[] sedges = optclo.getOrderredEdges();
        // convert the ordered edges to spatial edges
        SpatialEdge[] edges = new SpatialEdge[sedges.length];
        for (int i = 0; i < edges.length; i++) {
            SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x, sedges[i].getOrg().y, sedges[i].getOrg().getId());
            SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x, sedges[i].getDest().y, sedges[i].getDest().getId());
            po.color = Color.red;
            pd.color = Color.red;
            if (i == 0) {
                po.color = Color.green.brighter();
            } else if (i == edges.length - 1) {
                pd.color = Color.yellow;
            }
            edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
        }
        SpatialEdgeViewer ev = new SpatialEdgeViewer();
        ev.setUpsidedown(true);
        ev.setEdges(edges);
        // The frame is shown before the viewer is added; the one-cell grid layout makes the viewer
        // fill the window.
        JFrame frame = new JFrame();
        frame.setSize(600, 600);
        frame.setVisible(true);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(ev);
    }

    /**
     * Displays a reduced heat map of the high-degree shared-neighbor matrix, with rows and columns
     * taken in a stored order.
     */
    private void drawMatrix(){
        System.out.println("Reading high-degree location interactions...");            
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_hdlocationSN(v_(ab).csv");
        ReadCSVmatrix csvm = new ReadCSVmatrix(f, true, 4056, 4,0,1,3);
        System.out.println("finished reading the file. ");
        float distanceMatrix[][] = csvm.values;
        System.out.println("Reading ordered hd locations...");   
        f = new File("C:/_DATA/Pandemic/IJGIS/p_hdlocations_ordering_spatial.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);        
        // Column 1 of each ordering row is the new ID, so orderedIDs[i] is the location at
        // position i of the sequence.
        int[] orderedIDs = new int[csv.rowCount];
        for(int i=0; i<orderedIDs.length; i++){
            orderedIDs[i] = Integer.valueOf(csv.values[i][1]);
        }
        // Sampling keeps the middle location of each block of five. Cell (r, c) uses positions
        // r*5+2 and c*5+2, so r = 3 reads position 17. With 4000 locations the displayed matrix is
        // 800 by 800, and positions past the last full block are dropped.
        int factor = 5;
        double[][] matrixData = new double[orderedIDs.length/factor][orderedIDs.length/factor];
        for (int r=0; r<matrixData.length; r++){
            for (int c=0; c<matrixData[0].length; c++){
                matrixData[r][c] = distanceMatrix[orderedIDs[r*factor+factor/2]][orderedIDs[c*factor+factor/2]]; 
            }
        }
        
        // visualize     
        MatrixViewer mv = new MatrixViewer();
        mv.setMatrix(matrixData,"HD locations",true,  new double[]{0,25,45,65,85,316});

        JFrame frame = new JFrame();
        frame.setSize(1000, 1000);
        frame.setVisible(true);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(mv);
    }
    
    /**
     * Orders the high-degree locations by spatial proximity.
     */
    private void deriveHybridOrdering(){
        System.out.println("Reading original location coordinates ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_locations.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        double[][] utmALL = new double[260000][2]; // the original location ID starts from 1 
        int lid = 0;
        for (int i = 0; i < csv.rowCount; i++) {
            lid = Integer.valueOf(csv.values[i][0]);
            utmALL[lid][0] = Double.valueOf(csv.values[i][1]);
            utmALL[lid][1] = Double.valueOf(csv.values[i][2]);
        }
        
        
        System.out.println("Reading high-degree locations...");
        f = new File("C:/_DATA/Pandemic/IJGIS/p_hdlocations.csv");
        csv = new ReadCSVFile(f, true);
        double[][] utmHD = new double[csv.rowCount][2];
        // HD location: new id: 0,1,2, 3,..., 
        // also keep track of old id 
        int[] hdOldIds = new int[csv.rowCount];
        int oldlid=0;
        int newlid=0;
        for (int i = 0; i < csv.rowCount; i++) {
            newlid = Integer.valueOf(csv.values[i][0]);
            oldlid = Integer.valueOf(csv.values[i][1]);
            hdOldIds[newlid] = oldlid;
            utmHD[newlid][0] = utmALL[oldlid][0];
            utmHD[newlid][1] = utmALL[oldlid][1];
        }
        
        // Distances are computed for both halves of the symmetric matrix, giving n squared calls
        // for n locations.
        float[][] distanceMatrix = new float[utmHD.length][utmHD.length];
        System.out.println("Ordering with spatial locations....");
        // calculate the distance matrix with spatial locations ...
        for (int r=0; r<distanceMatrix.length; r++){
            for(int c=0; c<distanceMatrix[0].length; c++){
                distanceMatrix[r][c]= (float) MathUtil.getEuclideanDistance(utmHD[r], utmHD[c]);
            }
        }            
                  
        System.out.println("Reading high-degree location interactions...");            
        f = new File("C:/_DATA/Pandemic/IJGIS/p_hdlocationSN(v_(ab).csv");
        ReadCSVmatrix csvm = new ReadCSVmatrix(f, true, 4056, 4,0,1,3);
        System.out.println("finished reading the file. ");
        float[][] interactionMatrix = csvm.values;
        
        // while the data ad distanceMatrix is ready, we can order 
        float max =-1;
        for(int i=0; i<distanceMatrix.length; i++){
            for (int k=0; k<distanceMatrix[0].length; k++){
                if(interactionMatrix[i][k]>max)
                  max =  interactionMatrix[i][k] ;
            }
        }
        
        // The ordering uses only the spatial distanceMatrix; the interaction values read above do
        // not enter these calls.
        LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
        clo.setDistanceMatrix(distanceMatrix,utmHD);
        int[] clo_ordering = clo.getOrderingResult();
        double[] clo_encoding = clo.getEncodingResult();

        // ************ CLO**********************
        OptimalLeafOrdering optclo = new OptimalLeafOrdering();
        System.out.println("Start optimizing the CLO ordering...");
        optclo.setData(clo_ordering, clo_encoding, utmHD, distanceMatrix, "CLO");
        clo_ordering = optclo.getOrderingResult();
        
        // The output columns match those of the interaction ordering file, so both orderings can
        // be read the same way.
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_hdlocations_orderingInteractions(hybrid_ab_spa).csv", false));
            exportFile.print("orderingID,newID,oldID");
            exportFile.println();
            int count = 0;
            for (int i = 0; i < clo_ordering.length; i++) {  
                exportFile.print(i + "," + clo_ordering[i] + "," + hdOldIds[clo_ordering[i]]);
                exportFile.println();
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        } 
        
        SimpleEdge[] sedges = optclo.getOrderredEdges();
        // convert the ordered edges to spatial edges
        SpatialEdge[] edges = new SpatialEdge[sedges.length];
        for (int i = 0; i < edges.length; i++) {
            SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x, sedges[i].getOrg().y, sedges[i].getOrg().getId());
            SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x, sedges[i].getDest().y, sedges[i].getDest().getId());
            po.color = Color.red;
            pd.color = Color.red;
            if (i == 0) {
                po.color = Color.green.brighter();
            } else if (i == edges.length - 1) {
                pd.color = Color.yellow;
            }
            edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
        }
        SpatialEdgeViewer ev = new SpatialEdgeViewer();
        ev.setUpsidedown(true);
        ev.setEdges(edges);
        JFrame frame = new JFrame();
        frame.setSize(600, 600);
        frame.setVisible(true);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(ev);
    }
    
    
    /**
     * Triangulates the valid locations, builds a minimum spanning tree over the triangulation
     * edges by length, and hands the tree to the partitioner.
     */
    private void delaunayTriangulation() {
        // read in valid locations 
        System.out.println("Reading original location coordinates ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_validlocations.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        SpatialPoint[] pts = new SpatialPoint[csv.rowCount];
        for (int i = 0; i < csv.rowCount; i++) {
            double x = Double.valueOf(csv.values[i][1]);
            double y = Double.valueOf(csv.values[i][2]);
            // new Id is the row number plus one
            // 1 2 3 ... 
            pts[i]=new SpatialPoint(x, y,(i+1));
            pts[i].setKey(x);
        }
         
        // avoid having same x values
        Arrays.sort(pts);
        // After sorting, whenever a point's x is not greater than its predecessor's, the
        // predecessor moves left by 1/(sqrt(i)*100). Because the shift shrinks as i grows, a run
        // of equal values ends strictly increasing. For three points at x = 5 they become 4.99,
        // about 4.99293, and 5.
        for (int i = 1; i < pts.length; i++) {
            if(pts[i].getX()>pts[i-1].getX()){
                continue;
            }
            else{
                double newx = pts[i-1].getX() -1/(Math.pow(i, 0.5)*100);
                pts[i-1].setX( newx); // move slightly left 
            }
        }
        
        csv = null;     
        System.out.println("Deriving Delaunay triangulations ....");
        DelaunayTriangulation dt = new DelaunayTriangulation();
        dt.setPoints(pts);
        System.out.println("Done.");
        SpatialEdge[] dtedges = dt.getEdges();
        System.out.println("Total locations = "+pts.length);
        System.out.println("Total DT edges = "+dtedges.length);
                
        // Now let's derive the minimum spanning tree 
        GenericMST mst = new GenericMST();
        // Edges are sorted before they reach the MST builder, which is given the point count as
        // the vertex count.
        Arrays.sort(dtedges);
        mst.setEdges(dtedges, pts.length);
        GenericEdge[] mstedges = mst.getMSTEdges(); 
        System.out.println("# mst edge length = "+mstedges.length);
        
        GraphPartitioningMST gp = new GraphPartitioningMST();  
        IDPair[] edges = new IDPair[mstedges.length];
        for (int i = 0; i < edges.length; i++) {
            // Point IDs here start at 1, so 1 is subtracted to give the partitioner 0-based vertex
            // numbers.
            edges[i] = new IDPair(mstedges[i].getOrg().getId()-1, mstedges[i].getDest().getId()-1, i);
        }
        // A spanning tree over n connected vertices has n-1 edges, so this identity map has one
        // slot per vertex.
        int globalmapping[] = new int[mstedges.length +1];
        for (int i = 0; i < globalmapping.length; i++) {
            globalmapping[i] = i;
        }        
        gp.partitionTree(new int[1000][], globalmapping, edges, 500 );       
        
    }
    
    
    /**
     * Partitions the locations into regions by cutting a spanning tree of the triangulation, then
     * orders the regions by centroid. It writes per-region centroids and a per-location region ID
     * file.
     */
    private void gpWithDelaunayTriangulation(boolean useSNN) {
        // read in valid locations 
        System.out.println("Reading original location coordinates ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_validlocations.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        SpatialPoint[] pts = new SpatialPoint[csv.rowCount];
        double[][] positions = new double[csv.rowCount][2];
        int[][] points = new int[csv.rowCount][3]; // 0 - old ID, 1 - new ID, 2 - partition ID
        int[] newIDtoOldID = new int[csv.rowCount];
        for (int i = 0; i < csv.rowCount; i++) {
            points[i][0] = Integer.valueOf(csv.values[i][0]);     
            // New IDs are row positions from 0, so they index points, positions and newIDtoOldID
            // directly, and the tree edges below need no offset.
            points[i][1] = i;  // new ID 
            newIDtoOldID[i] = points[i][0];            
            positions[i][0] = Double.valueOf(csv.values[i][1]);
            positions[i][1] = Double.valueOf(csv.values[i][2]);
            pts[i]=new SpatialPoint(positions[i][0], positions[i][1],i);
            pts[i].setKey(positions[i][0]);
        }
         
        // avoid having same x values
        Arrays.sort(pts);
        // Same left-shift as in delaunayTriangulation, so equal x values become strictly
        // increasing before triangulation.
        for (int i = 1; i < pts.length; i++) {
            if(pts[i].getX()>pts[i-1].getX()){
                continue;
            }
            else{
                double newx = pts[i-1].getX() -1/(Math.pow(i, 0.5)*100);
                pts[i-1].setX( newx); // move slightly left 
            }
        }
        
        csv = null;     
        System.out.println("Deriving Delaunay triangulations ....");
        DelaunayTriangulation dt = new DelaunayTriangulation();
        dt.setPoints(pts);
        System.out.println("Done.");
        SpatialEdge[] dtedges = dt.getEdges();
        System.out.println("Total locations = "+pts.length);
        System.out.println("Total DT edges = "+dtedges.length);
        
        
        // With useSNN, each triangulation edge is reweighted by the shared interaction neighbors
        // of its two ends, looked up through their old IDs.
        if(useSNN){
        int[][] neighbors = snnFindNeighborsForAllPoints();
        for (int i = 0; i < dtedges.length; i++) {
            int a = dtedges[i].getOrg().getId();
            int b = dtedges[i].getDest().getId();
            int olda = newIDtoOldID[a];
            int oldb = newIDtoOldID[b];

            int sn = snnFindOutSNN(neighbors[olda], neighbors[oldb]);
            // edge length acts as a secondary measure
            double w = dtedges[i].getLength()/100000.0 + 1.0/(sn+1.0)*100000.0;
            dtedges[i].setLength(w);
            // Length and key both carry the new weight before the edges are sorted below.
            dtedges[i].setKey(w);            
        }
        }
        
        GenericMST mst = new GenericMST();
        Arrays.sort(dtedges);
        mst.setEdges(dtedges, pts.length);
        GenericEdge[] mstedges = mst.getMSTEdges(); 
        System.out.println("# mst edge length = "+mstedges.length);
        
        GraphPartitioningMST gp = new GraphPartitioningMST();  
        IDPair[] edges = new IDPair[mstedges.length];
        for (int i = 0; i < edges.length; i++) {
            edges[i] = new IDPair(mstedges[i].getOrg().getId(), mstedges[i].getDest().getId(), i);
        }
        int globalmapping[] = new int[mstedges.length +1];
        for (int i = 0; i < globalmapping.length; i++) {
            globalmapping[i] = i;
        }
        // The loop below reads each non-null row as the new IDs of one part, stopping at the first
        // null row or after 1000 rows.
        int[][] partitionParts = new int[1000][];
        gp.partitionTree(partitionParts, globalmapping, edges, 500 );     
        // convert it to point array 
           
        int partCount =0;
        while(partCount<1000 && partitionParts[partCount]!=null){
            for (int i = 0; i < partitionParts[partCount].length; i++) {
                int newID = partitionParts[partCount][i];
                // A location found in no row keeps part 0 from the array default.
                points[newID][2]= partCount;
            }
            partCount++;
        }
        System.out.println("The graph is partitioned into "+partCount+" parts. ");
        // derive the part centers
        double[]xsum = new double[partCount];
        double[]ysum = new double[partCount];
        int[]count = new int[partCount];
        int rid = -1;
        // Centroids are the plain mean of member coordinates, and count holds each part's size.
        for(int i=0; i<points.length; i++){
            rid = points[i][2];
            count[rid]++;
            xsum[rid] += positions[i][0];
            ysum[rid] += positions[i][1];
        }
        
        // order all the centroids 
        double[][]partpoints = new double[partCount][2];
        for(int i=0; i<xsum.length; i++){
            xsum[i] /= count[i];
            ysum[i] /= count[i];   
            // The values pass through float before being stored as double, so partpoints carries
            // float precision while xsum keeps full precision for the file.
            partpoints[i][0] = (float)xsum[i];
            partpoints[i][1] = (float)ysum[i];
        }
        float[][] distances = new float[partCount][partCount];
        for(int i=0; i<partCount; i++){
            for(int k=0; k<partCount; k++){
                distances[i][k] = (float) MathUtil.getEuclideanDistance(partpoints[i], partpoints[k]);
            }
        }
        // orderThings returns each part's position in the centroid ordering, so parts close in the
        // sequence get neighboring IDs.
        int[]newIDs = orderThings(distances, partpoints); // assign new ids for the geographical partitions 
        
        // output, so that it can be visualized using the matrix hotmap 
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_gp"+useSNN+"_mst_260partitions_centroids.csv", false));
            exportFile.print("partID, easting, northing, numlocations");
            exportFile.println();
            for (int i = 0; i < xsum.length; i++) {  
                // Rows stay in part-index order; only the written ID is the reordered one.
                exportFile.print(newIDs[i] + "," + xsum[i]+","+ysum[i] +"," + count[i]);
                exportFile.println();
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        } 
        
        // output
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_gp"+useSNN+"_mst_260partitions.csv", false));
            exportFile.print("oldID, newID, easting, northing, partID");
            exportFile.println();
            for (int i = 0; i < points.length; i++) {  
                exportFile.print(points[i][0] + ", " + points[i][1] + ", " + positions[i][0]+", "+ 
                        positions[i][1]+","+ newIDs[  points[i][2]  ]);
                exportFile.println();
            } 
            exportFile.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    
    /**
     * Aggregates location-pair counts into a region-by-region matrix using a partition file. It
     * then writes the upper triangle with raw and size-normalized counts.
     */
    private void gpConstructInteractionMatrix(boolean useSNN, int matrixsize){
        System.out.println("Reading location-region mappings ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_gp"+useSNN+"_mst_260partitions.csv");
        ReadCSVFile csvparts = new ReadCSVFile(f, true);
        int[] oldID2partID = new int[260000];
        int[] partSizes = new int[matrixsize];
        int oldid = -1;
        int partid =-1;
        // Column 0 is the old location ID and column 4 the region ID. Old IDs must be below 260000
        // and region IDs below matrixsize.
        for(int i=0; i<csvparts.rowCount; i++){
            oldid=Integer.valueOf(csvparts.values[i][0]);
            partid = Integer.valueOf(csvparts.values[i][4]);
            oldID2partID[oldid] = partid;
            partSizes[partid]++;
        }
        System.out.println("Finished reading location-region mappings.");
        // read spatial interactions (old IDs) ...
        System.out.println("Reading original location pairs....");
        f = new File("C:/_DATA/Pandemic/IJGIS/p_lidpairs.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);        
        int[][] spatialInteractionMatrix = new int[partSizes.length][partSizes.length];
        for(int i=0; i<csv.rowCount; i++){
            if(csv.values[i][0]==null || csv.values[i][1]==null)
                continue;
            int a = Integer.valueOf(csv.values[i][0]);
            int b = Integer.valueOf(csv.values[i][1]);
            // Locations absent from the partition file map to region 0, the array default.
            a = oldID2partID[a];
            b = oldID2partID[b];
            if(a!=b)
                spatialInteractionMatrix[a][b]++; // counting pairs say how many 
            spatialInteractionMatrix[b][a]++;                  
        }
        csv =null;
        
        System.out.println("Finished reading original location pairs.");
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_gp"+useSNN+"_mst_260partitions_interactions.csv", false));
            exportFile.print("partA, partB, rawConnections, normConnections");
            exportFile.println();
            int normVal = 0;
            for (int i = 0; i < spatialInteractionMatrix.length; i++) {  
                // Only k >= i is written, including the diagonal, so an n-region matrix gives
                // n(n+1)/2 rows after the header.
                for (int k = i; k < spatialInteractionMatrix[0].length; k++){
                    // The normalized value is 1,000,000 times the raw count over the product of
                    // the two region sizes, truncated. For example, 50 pairs between regions of
                    // 1000 and 2000 locations give 50 / 2,000,000 * 1,000,000 = 25.
                    normVal = (int)(1000000*((double)spatialInteractionMatrix[i][k]/(partSizes[i]*partSizes[k])));                       
                    exportFile.print(i+ ","+ k +","+ spatialInteractionMatrix[i][k]+","+normVal);
                    exportFile.println();
                }                
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        }    
    }
    
    /**
     * Getting the shared neighbors
     */
    private void snnDelaunayTriangulation() {
        // read in valid locations 
        System.out.println("Reading original location coordinates ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_validlocations.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        SpatialPoint[] pts = new SpatialPoint[csv.rowCount];
        int[] newIDToOldID = new int[csv.rowCount+1]; // new IDs start from 1
        for (int i = 0; i < csv.rowCount; i++) {
            // oldID x y
            int lid = Integer.valueOf(csv.values[i][0]);
            double x = Double.valueOf(csv.values[i][1]);
            double y = Double.valueOf(csv.values[i][2]);
            pts[i]=new SpatialPoint(x, y,i+1);
            // The map is indexed by the 1-based new ID, so the ends of triangulation edges can be
            // turned back into old IDs for the neighbor lookup.
            newIDToOldID[pts[i].getId()] = lid;
            pts[i].setKey(x);  
        }
         
        // avoid having same x values
        Arrays.sort(pts);
        for (int i = 1; i < pts.length; i++) {
            if(pts[i].getX()>pts[i-1].getX()){
                continue;
            }
            else{
                double newx = pts[i-1].getX() -1/(Math.pow(i, 0.5)*100);
                pts[i-1].setX( newx); // move slightly left 
            }
        }
        
        csv = null;     
        System.out.println("Deriving Delaunay triangulations ....");
        DelaunayTriangulation dt = new DelaunayTriangulation();
        dt.setPoints(pts);
        System.out.println("Done.");
        SpatialEdge[] dtedges = dt.getEdges();
        System.out.println("Total locations = "+pts.length);
        System.out.println("Total DT edges = "+dtedges.length);
        
        // remove all the long edges 
        int count =0;
        // Counting first sizes reducedDT exactly. The same 15000 test, negated, selects the kept
        // edges, so both passes agree.
        for(int i=0; i<dtedges.length; i++){
            if(dtedges[i].getLength()>15000){
                count++;
            }
        }
        SpatialEdge[] reducedDT = new SpatialEdge[dtedges.length - count];
        // Prints the removed share as a percentage of all triangulation edges.
        System.out.println("Edge removed = "+count+" ("+(count/(dtedges.length*1.0f))*100+"%)");
        count =0;
        for(int i=0; i<dtedges.length; i++){
            if(!(dtedges[i].getLength()>15000)){
                reducedDT[count] = dtedges[i];
                count++;
            }
        }        
        // find the neighbor lists of all locations
        int[][] neighbors = snnFindNeighborsForAllPoints();
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_snn_weighteddelaunaygraph(reduced).csv", false));
            // Header: edge count, vertex count and a trailing 1, space separated. Each following
            // line is the weight and then the two 1-based vertex IDs.
            exportFile.print(reducedDT.length+" "+pts.length+" 1");
            exportFile.println();
            for (int i = 0; i < reducedDT.length; i++) {
                int a = reducedDT[i].getOrg().getId();
                int b = reducedDT[i].getDest().getId();
                int olda = newIDToOldID[a];
                int oldb = newIDToOldID[b];
                // The weight is one more than the shared-neighbor count, so it is at least 1 even
                // for locations that share nothing; two shared entries give 3.
                int w = 1+ snnFindOutSNN(neighbors[olda], neighbors[oldb]);
                exportFile.print(w+" "+a+" "+b);
                exportFile.println();
            }
            exportFile.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    
    /**
     * Builds, for every location ID below 260000, a sorted list of the ID itself and each partner
     * it has in the pair file. The array is indexed by old ID, and row 0 is null.
     */
    private int[][] snnFindNeighborsForAllPoints(){
        // get the neighbor lists 
        System.out.println("Reading original location pairs....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_lidpairs.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);        
        System.out.println("Finished reading original location pairs.");
                
        int[] lidDegrees = new int[260000];
        int a = 0;
        int b= 0;
        // Degree pass. Rows with a missing value or an ID of 0 are skipped in both passes, so the
        // counts match the fill.
        for(int i=0; i<csv.rowCount; i++){
            if(csv.values[i][0]==null || csv.values[i][1]==null)
                continue;
            a = Integer.valueOf(csv.values[i][0]);
            b = Integer.valueOf(csv.values[i][1]);            
            if(a==0 || b==0) continue;
            lidDegrees[a]++;
            lidDegrees[b]++;
        }
        
        int[][]neighbors = new int[lidDegrees.length][];
        int[]neighborcounts = new int[lidDegrees.length];
        for (int i=1; i<lidDegrees.length; i++){
            // One extra slot holds the location itself, so every list is non-empty and a location
            // with no pairs has a one-element list.
            neighbors[i] = new int[lidDegrees[i] +1]; // take itself as a neighbor
            neighbors[i][0]=i;  // first is itself 
            neighborcounts[i] = 1;
        }
        for(int i=0; i<csv.rowCount; i++){
            if(csv.values[i][0]==null || csv.values[i][1]==null)
                continue;
            a = Integer.valueOf(csv.values[i][0]);
            b = Integer.valueOf(csv.values[i][1]);            
            if(a==0 ||b==0) continue;
            neighbors[a][neighborcounts[a] ] = b;
            neighbors[b][neighborcounts[b] ] = a;  
            neighborcounts[a]++;
            neighborcounts[b]++;
        }
        // Sorting is what lets snnFindOutSNN use a merge walk; repeated pairs leave repeated IDs
        // in a list.
        for (int i=0; i<neighbors.length; i++){
            if (neighbors[i] !=null)
            Arrays.sort(neighbors[i]);
        }   
        return neighbors; 
    }
    
    
    /**
     * Counts values common to two ascending lists in one merge pass, and both inputs must be
     * sorted. For A = [1,4,7,9] and B = [2,4,9]: 1<2 moves A, 4>2 moves B, 4=4 counts and moves A,
     * 7>4 moves B, 7<9 moves A, 9=9 counts, and A ends, giving 2. An empty list gives 0.
     */
    private int snnFindOutSNN(int[]neighborlistA_sorted, int[]neighborlistB_sorted){
        int count=0;
        int idxa = 0;
        int idxb = 0;
        // vertex location ID stat from 1 
        while(idxa<neighborlistA_sorted.length && idxb< neighborlistB_sorted.length){
            if(neighborlistA_sorted[idxa] == neighborlistB_sorted[idxb]) 
                count++;
            // On a tie only the A side advances, so a value repeated in A is matched again against
            // the same B entry.
            if(neighborlistA_sorted[idxa] > neighborlistB_sorted[idxb])
                idxb++;
            else
                idxa++;
        } 
        return count;
    }
    
    /**
     * Combine parts IDs with valid locations 
     */
    private void snnPostProcessing(){
        // Joins the part file to the valid-location file by row position: row i of the part file
        // is taken as the part of location i.
        System.out.println("Reading valid locations ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_validlocations.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        double[] x = new double[csv.rowCount];
        double[] y = new double[csv.rowCount];
        int[] oldIDs = new int[csv.rowCount];
        for(int i=0; i<csv.rowCount; i++){
            oldIDs[i]= Integer.valueOf(csv.values[i][0]);
            x[i] = Double.valueOf(csv.values[i][1]);
            y[i] = Double.valueOf(csv.values[i][2]);
        }
        
        int[]partID = new int[csv.rowCount];
        System.out.println("Reading parts ....");
        f = new File("C:/_DATA/Pandemic/IJGIS/p_snn_dt_256parts2.csv");
        csv = new ReadCSVFile(f, true);
        // A row-count mismatch is only reported, and processing continues.
        if (csv.rowCount != x.length){
            System.out.println ("##############Mismatch problem!");
        }
        for(int i=0; i<csv.rowCount; i++){
            partID[i] = Integer.valueOf(csv.values[i][0]);
        }
        
        // output
        try {
            // The per-location file puts the row-position new ID first and the old ID second.
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_snn_dt_256partitions.csv", false));
            exportFile.print("newID, oldID, easting, northing, partID");
            exportFile.println();
            for (int i = 0; i < x.length; i++) {  
                exportFile.print(i + "," + oldIDs[i] + "," + x[i]+","+ y[i] +"," + partID[i] );
                exportFile.println();
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        } 
        
        // The region count is fixed at 256, so every part ID must lie in 0 to 255; a part with no
        // locations divides 0 by 0 and prints NaN.
        double[]xsum = new double[256];
        double[]ysum = new double[256];
        int[]count = new int[256];
        int rid = -1;
        for(int i=0; i<x.length; i++){
            rid = partID[i];
            count[rid]++;
            xsum[rid] += x[i];
            ysum[rid] += y[i];
        }
        for(int i=0; i<xsum.length; i++){
            xsum[i] /= count[i];
            ysum[i] /= count[i];            
        }
        
        // output, so that it can be visualized using the matrix hotmap 
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_snn_dt_256partitions_centroids.csv", false));
            exportFile.print("partID, easting, northing, numlocations");
            exportFile.println();
            for (int i = 0; i < xsum.length; i++) {  
                // Rows are written in part-ID order with the mean easting, mean northing and
                // location count.
                exportFile.print(i + "," + xsum[i]+","+ysum[i] +"," + count[i]);
                exportFile.println();
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        } 
    }
    
    /**
     * Same aggregation as gpConstructInteractionMatrix, but for 256 fixed regions.
     */
    private void snnConstructInteractionMatrix(){
        System.out.println("Reading location-region mappings ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_snn_dt_256partitions.csv");
        ReadCSVFile csvparts = new ReadCSVFile(f, true);
        int[] oldID2partID = new int[260000];
        int[] partSizes = new int[256];
        int oldid = -1;
        int partid =-1;
        for(int i=0; i<csvparts.rowCount; i++){
            // Column 1 is the old ID here because snnPostProcessing writes the new ID first.
            oldid=Integer.valueOf(csvparts.values[i][1]);
            partid = Integer.valueOf(csvparts.values[i][4]);
            oldID2partID[oldid] = partid;
            partSizes[partid]++;
        }
        System.out.println("Finished reading location-region mappings.");
        // read spatial interactions (old IDs) ...
        System.out.println("Reading original location pairs....");
        f = new File("C:/_DATA/Pandemic/IJGIS/p_lidpairs.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);        
        int[][] spatialInteractionMatrix = new int[256][256];
        for(int i=0; i<csv.rowCount; i++){
            if(csv.values[i][0]==null || csv.values[i][1]==null)
                continue;
            int a = Integer.valueOf(csv.values[i][0]);
            int b = Integer.valueOf(csv.values[i][1]);
            a = oldID2partID[a];
            b = oldID2partID[b];
            if(a!=b)
                spatialInteractionMatrix[a][b]++; // counting pairs say how many 
            spatialInteractionMatrix[b][a]++;                  
        }
        csv =null;
        
        System.out.println("Finished reading original location pairs.");
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_snn_dt_256partitions_interactions.csv", false));
            exportFile.print("partA, partB, rawConnections, normConnections");
            exportFile.println();
            int normVal = 0;
            for (int i = 0; i < spatialInteractionMatrix.length; i++) {  
                for (int k = i; k < spatialInteractionMatrix[0].length; k++){
                    // Same normalization as the partition version: raw count times 1,000,000 over
                    // the product of the two region sizes.
                    normVal = (int)(1000000*((double)spatialInteractionMatrix[i][k]/(partSizes[i]*partSizes[k])));                       
                    exportFile.print(i+ ","+ k +","+ spatialInteractionMatrix[i][k]+","+normVal);
                    exportFile.println();
                }                
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        }    
    }
    
    
    /**
     * Computes the centroid and size of each of 256 regions from a part file aligned row by row
     * with the valid locations, and writes them.
     */
    private void postProcessing(){
        System.out.println("Reading valid locations ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_validlocations.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);
        double[] x = new double[csv.rowCount];
        double[] y = new double[csv.rowCount];
        int[] oldIDs = new int[csv.rowCount];
        for(int i=0; i<csv.rowCount; i++){
            oldIDs[i]= Integer.valueOf(csv.values[i][0]);
            x[i] = Double.valueOf(csv.values[i][1]);
            y[i] = Double.valueOf(csv.values[i][2]);
        }
        
        int[]partID = new int[csv.rowCount];
        System.out.println("Reading parts ....");
        f = new File("C:/_DATA/Pandemic/IJGIS/p_dt_256parts2.csv");
        csv = new ReadCSVFile(f, true);
        // A mismatch only warns; with fewer part rows, the remaining locations keep part 0.
        if (csv.rowCount != x.length){
            System.out.println ("##############Mismatch problem!");
        }
        for(int i=0; i<csv.rowCount; i++){
            partID[i] = Integer.valueOf(csv.values[i][0]);
        }
        
        double[]xsum = new double[256];
        double[]ysum = new double[256];
        int[]count = new int[256];
        int rid = -1;
        for(int i=0; i<x.length; i++){
            rid = partID[i];
            count[rid]++;
            xsum[rid] += x[i];
            ysum[rid] += y[i];
        }
        for(int i=0; i<xsum.length; i++){
            xsum[i] /= count[i];
            ysum[i] /= count[i];            
        }
        
        // output, so that it can be visualized using the matrix hotmap 
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_dt_256partitions_centroids.csv", false));
            exportFile.print("partID, easting, northing, numlocations");
            exportFile.println();
            for (int i = 0; i < xsum.length; i++) {  
                exportFile.print(i + "," + xsum[i]+","+ysum[i] +"," + count[i]);
                exportFile.println();
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        } 
    }
    
    /**
     * Builds the 256-region interaction table from a per-location partition file. It uses the same
     * column layout and normalization as snnConstructInteractionMatrix.
     */
    private void constructNewInteractionMatrix(){        
        System.out.println("Reading location-region mappings ....");
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_dt_256partitions.csv");
        ReadCSVFile csvparts = new ReadCSVFile(f, true);
        int[] oldID2partID = new int[260000];
        int[] partSizes = new int[256];
        int oldid = -1;
        int partid =-1;
        for(int i=0; i<csvparts.rowCount; i++){
            oldid=Integer.valueOf(csvparts.values[i][1]);
            partid = Integer.valueOf(csvparts.values[i][4]);
            oldID2partID[oldid] = partid;
            partSizes[partid]++;
        }
        System.out.println("Finished reading location-region mappings.");
        // read spatial interactions (old IDs) ...
        System.out.println("Reading original location pairs....");
        f = new File("C:/_DATA/Pandemic/IJGIS/p_lidpairs.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);        
        int[][] spatialInteractionMatrix = new int[256][256];
        for(int i=0; i<csv.rowCount; i++){
            if(csv.values[i][0]==null || csv.values[i][1]==null)
                continue;
            int a = Integer.valueOf(csv.values[i][0]);
            int b = Integer.valueOf(csv.values[i][1]);
            a = oldID2partID[a];
            b = oldID2partID[b];
            if(a!=b)
                spatialInteractionMatrix[a][b]++; // counting pairs say how many 
            spatialInteractionMatrix[b][a]++;                  
        }
        csv =null;
        
        System.out.println("Finished reading original location pairs.");
        try {
            PrintWriter exportFile = new PrintWriter(new FileOutputStream(
                    "C:/_DATA/Pandemic/IJGIS/p_dt_256partitions_interactions.csv", false));
            exportFile.print("partA, partB, rawConnections, normConnections");
            exportFile.println();
            int normVal = 0;
            for (int i = 0; i < spatialInteractionMatrix.length; i++) {  
                for (int k = i; k < spatialInteractionMatrix[0].length; k++){
                    normVal = (int)(1000000*((double)spatialInteractionMatrix[i][k]/(partSizes[i]*partSizes[k])));                       
                    exportFile.print(i+ ","+ k +","+ spatialInteractionMatrix[i][k]+","+normVal);
                    exportFile.println();
                }                
            } 
            exportFile.close();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        }        
    }
    
    /**
     * Reads the 256-region interaction values and turns them into distances. It orders the regions
     * using those distances and the centroids, then shows the interaction matrix.
     */
    private void drawGraphPartitionMatrix(){
        System.out.println("Reading spatial interactions...");            
        File f = new File("C:/_DATA/Pandemic/IJGIS/p_dt_256partitions_interactions.csv");
        ReadCSVmatrix csvm = new ReadCSVmatrix(f, true, 256, 4,0,1,3);
        System.out.println("finished reading the file. ");
        // A double copy is kept for display because the reader's float array is overwritten with
        // distances below.
        double[][] interactionMatrix = new double[csvm.values.length][csvm.values[0].length];
        double max =-1;
        for(int i=0; i<interactionMatrix.length; i++){
            for (int k=0; k<interactionMatrix[0].length; k++){
                interactionMatrix[i][k] = csvm.values[i][k];
                interactionMatrix[k][i] = csvm.values[k][i];
                if(interactionMatrix[i][k]>max)
                    max = interactionMatrix[i][k];
            }
        }
        
        float[][]distanceMatrix = csvm.values;
        // Distances are written in place on csvm.values as max minus value, upper triangle first
        // and then mirrored, so the strongest pair gets distance 0. From here on, csvm.values no
        // longer holds interactions.
        for(int i=0; i<interactionMatrix.length; i++){
            for (int k=i; k<interactionMatrix[0].length; k++){
                distanceMatrix[i][k] = (float)max - distanceMatrix[i][k];
                distanceMatrix[k][i] = distanceMatrix[i][k];
            }
        }
        
        System.out.println("Reading centroids ...");            
        f = new File("C:/_DATA/Pandemic/IJGIS/p_dt_256partitions_centroids.csv");
        ReadCSVFile csv = new ReadCSVFile(f, true);    
        double[][] points = new double[csv.rowCount][2];
        for (int i = 0; i < csv.rowCount; i++){
            // Centroid rows are taken in file order, so row i must describe region i.
            points[i][0] = Double.valueOf(csv.values[i][1]);
            points[i][1] = Double.valueOf(csv.values[i][2]);
        }
        System.out.println("Finished reading the file. ");
        LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
        clo.setDistanceMatrix(distanceMatrix,points);
        int[] clo_ordering = clo.getOrderingResult();
        double[] clo_encoding = clo.getEncodingResult();
        // ************ CLO**********************
        OptimalLeafOrdering optclo = new OptimalLeafOrdering();
        System.out.println("Start optimizing the CLO ordering...");
        optclo.setData(clo_ordering, clo_encoding, points, distanceMatrix, "CLO");
        clo_ordering = optclo.getOrderingResult();
        
        // visualize     
        MatrixViewer mv = new MatrixViewer();
        mv.setMatrix(interactionMatrix,"Graph Partition of Locations",true,  new double[]{0,25,45,65,85,316});

        JFrame frame = new JFrame();
        frame.setSize(1000, 1000);
        frame.setVisible(true);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(mv);
        
    }

    
    /**
     * Reads a region interaction table and a centroid file and orders the regions so strongly
     * linked ones sit together. It opens three windows: the reordered matrix, a centroid map that
     * listens to it, and the ordering path.
     */
    private void ViewGraphPartionInteractions(String interactionFile, String centroidFile, int matrixsize){
        File f = new File(interactionFile);
        // Column 3 is the normalized value, which must be an integer string because it is parsed
        // with Integer.parseInt.
        int valueCOL = 3;
        ReadCSVFile csv = new ReadCSVFile(f, true);
        int rowcount = csv.rowCount;        
        double[][] interactionMatrix = new double[matrixsize][matrixsize];
        System.out.print(rowcount);
        double xmax = 0;
        for (int i = 0; i < rowcount; i++) {
            int a = Integer.parseInt(csv.values[i][0]);
            int b = Integer.parseInt(csv.values[i][1]);
            // Each row fills both cells, so a file holding only the upper triangle yields a full
            // symmetric matrix; xmax tracks the largest value.
            interactionMatrix[a][b] = Integer.parseInt(csv.values[i][valueCOL]);
            interactionMatrix[b][a] = interactionMatrix[a][b];
            if (interactionMatrix[a][b] > xmax)
                xmax = interactionMatrix[a][b];
        }
        // data matrix to data model 
        LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
        float[][] distanceMatrix = new float[interactionMatrix.length][interactionMatrix[0].length];
        for (int r = 0; r < distanceMatrix.length; r++) {
            for (int c = 0; c < distanceMatrix[0].length; c++) {
                // Distance is xmax minus interaction, so the strongest link becomes 0 and a pair
                // absent from the file becomes xmax. With xmax 900, a value of 300 becomes 600.
                distanceMatrix[r][c] = (float) (xmax - interactionMatrix[r][c]);
            }
        }        
        //read centroid file...
        f = new File(centroidFile);
        csv = new ReadCSVFile(f, true);        
        double[][] points = new double[distanceMatrix.length][2];
        // Exactly matrixsize rows are read, and each is placed by its part ID in column 0, so the
        // file needs at least that many rows.
        for (int r = 0; r < distanceMatrix.length; r++) {
            int partid = Integer.valueOf(csv.values[r][0]);
            points[partid][0] = Double.parseDouble(csv.values[r][1]);
            points[partid][1] = Double.parseDouble(csv.values[r][2]);
        }  
        
        clo.setDistanceMatrix(distanceMatrix,points);
        int[] clo_ordering = clo.getOrderingResult();
        double[] clo_encoding = clo.getEncodingResult();
        // ************ CLO**********************
        OptimalLeafOrdering optclo = new OptimalLeafOrdering();
        System.out.println("Start optimizing the CLO ordering...");
        // The refined sequence is taken later from this same optimizer, after the ordered edges.
        optclo.setData(clo_ordering, clo_encoding, points, distanceMatrix, "CLO");

        // get the ordered edges
        SimpleEdge[] sedges = optclo.getOrderredEdges();
        // convert the ordered edges to spatial edges
        SpatialEdge[] edges = new SpatialEdge[sedges.length];
        for (int i = 0; i < edges.length; i++) {
            SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x, sedges[i].getOrg().y, sedges[i].getOrg().getId());
            SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x, sedges[i].getDest().y, sedges[i].getDest().getId());
            po.color = Color.red;
            pd.color = Color.red;
            if (i == 0) {
                po.color = Color.green.brighter();
            } else if (i == edges.length - 1) {
                pd.color = Color.yellow;
            }
            edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
        }
        SpatialEdgeViewer ev = new SpatialEdgeViewer();
        ev.setUpsidedown(true);
        ev.setEdges(edges);
            
        Shape[] shapes = new Shape[points.length];
        String[][] strValues = new String[1][points.length];
        String[] strNames = { "Name" };
        int[][] numValues = new int[1][points.length];
        String[] numNames = { "Value" };
        double[] obsSizes = new double[points.length]; 
        int orderedDataId[] = optclo.getOrderingResult();
        
        // Cell (r, c) is set to the interaction between the regions at positions r and c, since
        // xmax minus distance restores the value. If the ordering starts [5, 2, ...], cell (0, 1)
        // shows the link between regions 5 and 2.
        for (int r = 0; r < distanceMatrix.length; r++) {
            for (int c = 0; c < distanceMatrix[0].length; c++) {
                // reorder the values by the ordering
                int newr = orderedDataId[r];
                int newc = orderedDataId[c];                
                interactionMatrix[r][c] = xmax - distanceMatrix[newr][newc];                
            }
        }
        
        // Shapes are zero-size rectangles at the centroids in ordered sequence, so shape i is the
        // region at position i. obsSizes is indexed by region ID, and every entry becomes 10.
        for (int i = 0; i < points.length; i++) {
            float xx = (float) points [ orderedDataId[i]][0];
            float yy = (float) points [ orderedDataId[i]][1];
            obsSizes[orderedDataId[i]] = 10;
            shapes[i] = new Rectangle2D.Float(xx, yy, 0, 0);
        }
        // find out the breaks from interactionMatrix             
        int size = interactionMatrix.length;
        // Flattening and sorting every cell gives the minimum and maximum used for the outer
        // breaks.
        double[] tempdata = new double[size * size];
        for(int i=0; i<size; i++){
            for(int k=0; k<size; k++){
                tempdata[i*size+k] = interactionMatrix[i][k];
            }
        }
        Arrays.sort(tempdata);
        double[] breaks = new double[6];
        // The outer breaks sit just outside the data range so the smallest and largest values fall
        // inside a class. The inner four are fixed at 200, 600, 1200 and 2400.
        breaks[0] = tempdata[0 ]-0.000001;
        breaks[1] = 200;
        breaks[2] =600;
        breaks[3] =1200;
        breaks[4] =2400;
        breaks[5] = tempdata[size*size-1]+0.0001;
        
        // matrix view interactions 
        MatrixViewer interactionMatrixView = new MatrixViewer();
        interactionMatrixView.setMatrix(interactionMatrix, "Spatial Interactions", true, breaks);
       
        MapletMaster map = new MapletMaster(false);
        // One string column and one int column are passed, left at their array defaults of null
        // strings and zeros.
        map.addDataLayer(shapes, 1, strValues, strNames, numValues, numNames);
        map.setObservationSizes(obsSizes);
        // Selections in the matrix view are passed to the map, which shares the same ordered
        // positions through its shapes.
        interactionMatrixView.addMatrixSelectionListener(map);
        JFrame frame = new JFrame("Spatial Interaction Matrix");
        frame.getContentPane().add(interactionMatrixView);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.pack();
        frame.setVisible(true);
        frame = new JFrame("Interaction With A Selected Location");
        frame.getContentPane().add(map);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.setSize(600, 860);
        frame.setVisible(true);
        frame = new JFrame("Ordering");
        frame.getContentPane().add(ev);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.setSize(600, 860);
        frame.setVisible(true);        
    }

    /**
     * Builds a complete graph on ten random points, takes its minimum spanning tree, shows the
     * tree and runs the partitioner on it.
     */
    public void test() {
        GraphPartitioningMST gp = new GraphPartitioningMST();
        SpatialPoint[] data = new SpatialPoint[10];
        // A fixed seed gives the same ten points on each run, with whole-number coordinates from 0
        // to 99.
        Random rand = new Random(1234567);
        for (int i = 0; i < data.length; i++) {
            data[i] = new SpatialPoint((int)(rand.nextDouble() * 100), (int)(rand.nextDouble() * 100),i);
            System.out.println(data[i]);
        }

        // Ten points give 10*9/2 = 45 edges, the exact size of this array.
        SpatialEdge[] edges = new SpatialEdge[45]; // completely connected graph 
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            for (int k = i + 1; k < data.length; k++) {
                edges[count++] = new SpatialEdge(data[i], data[k]);
            }
        }
        Arrays.sort(edges);
        
        // Now let's derive the minimum spanning tree 
        GenericMST mst = new GenericMST();
        mst.setEdges(edges, data.length);
        GenericEdge[] mstedges = mst.getMSTEdges(); 
        System.out.println("# mst edge length = "+mstedges.length);
        
        SpatialEdgeViewer ev = new SpatialEdgeViewer();
        ev.setUpsidedown(true);
        SpatialEdge[] mstedgesspatial = new SpatialEdge[mstedges.length];
        for (int i = 0; i < mstedges.length; i++) {
            mstedgesspatial[i] = (SpatialEdge)mstedges[i];
        }
        ev.setEdges(mstedgesspatial);
        JFrame frame = new JFrame();
        frame.setSize(600, 600);
        frame.setVisible(true);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(ev);
        // The identity map has one slot per tree vertex, nine edges plus one.
        int globalmapping[] = new int[mstedges.length +1];
        for (int i = 0; i < globalmapping.length; i++) {
            globalmapping[i] = i;
        }
        
        IDPair[] newedges = new IDPair[mstedges.length];
        for (int i = 0; i < newedges.length; i++) {
            newedges[i] = new IDPair(mstedges[i].getOrg().getId(), mstedges[i].getDest().getId(), i);
        }
        
        gp.partitionTree(new int[10][], globalmapping, newedges, 500 );
     
    }
    
    /**
     * Orders the given items with complete-linkage ordering plus optimal leaf ordering, shows the
     * ordering path, and returns each item's position in the order.
     */
    private int[] orderThings(float[][] distanceMatrix, double[][] datapoints){
        LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
        clo.setDistanceMatrix(distanceMatrix,datapoints);
        int[] clo_ordering = clo.getOrderingResult();
        double[] clo_encoding = clo.getEncodingResult();
     // ************ CLO**********************
        OptimalLeafOrdering optclo = new OptimalLeafOrdering();
        System.out.println("Start optimizing the CLO ordering...");
        optclo.setData(clo_ordering, clo_encoding, datapoints, distanceMatrix, "CLO");
        
     // get the ordered edges
        SimpleEdge[] sedges = optclo.getOrderredEdges();
        // convert the ordered edges to spatial edges
        SpatialEdge[] edges = new SpatialEdge[sedges.length];
        for (int i = 0; i < edges.length; i++) {
            SpatialPoint po = new SpatialPoint(sedges[i].getOrg().x, sedges[i].getOrg().y, sedges[i].getOrg().getId());
            SpatialPoint pd = new SpatialPoint(sedges[i].getDest().x, sedges[i].getDest().y, sedges[i].getDest().getId());
            po.color = Color.red;
            pd.color = Color.red;
            if (i == 0) {
                po.color = Color.green.brighter();
            } else if (i == edges.length - 1) {
                pd.color = Color.yellow;
            }
            edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());
        }
        SpatialEdgeViewer ev = new SpatialEdgeViewer();
        ev.setUpsidedown(true);
        ev.setEdges(edges);
        JFrame frame = new JFrame("Ordering");
        frame.getContentPane().add(ev);
        frame.setSize(600, 600);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.setVisible(true);
        
        
        int[] orderedDataId = optclo.getOrderingResult();
        int[]dataIDtoOrderID = new int[orderedDataId.length];
        // Inverts the permutation. For example, ordering [2, 0, 1] gives [1, 2, 0]: item 2 at
        // position 0, item 0 at 1 and item 1 at 2.
        for(int i=0; i<orderedDataId.length; i++){
            dataIDtoOrderID[orderedDataId[i]] = i;
        }
        return dataIDtoOrderID;
        
    }

}
