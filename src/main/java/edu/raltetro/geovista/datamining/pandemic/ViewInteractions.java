/*
 * Builds three linked views of pandemic data among 248 areas. It reads a symmetric interaction
 * matrix, turns it into distances, orders the areas with complete-linkage ordering refined by
 * optimal leaf ordering, draws that order as a path of edges on a map, and shows the interaction
 * matrix with its rows and columns permuted into that order. Spread counts, both all-days totals
 * and per-day values, are then read with area ids remapped through the same order, so every matrix
 * shares one row and column order. The day buttons and the Accumulative box drive currentDay and
 * accSpreadMatrix, which the three day methods share.
 */
package edu.raltetro.geovista.datamining.pandemic;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.ordering.LinearOrderingCompleteLinkage;
import edu.raltetro.geovista.datamining.ordering.OptimalLeafOrdering;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.vis.spatial.SpatialEdgeViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ViewInteractions {

  /**
   * Largest interaction value read. Distances are xmax minus interaction, so the strongest link
   * gets distance 0, and any pair never listed in the file (left at 0) gets distance xmax.
   */
  private double xmax = Integer.MIN_VALUE;
  public static void main(String[] args) {

      ViewInteractions viewinteractions = new ViewInteractions();
      viewinteractions.ViewLocations();
  }
    
  public void ViewLocations() {
        
        int valueCOL = 5;
        File f = new File("C:/_DATA/Pandemic/P_INTERACTION_SAMCLUS1000_NORM.csv");
	    ReadCSVFile csv = new ReadCSVFile(f, true);
	    
	    int rowcount = csv.rowCount;
	    
	    double[][] interactionMatrix = new double[248][248];
	    
	    System.out.print(rowcount);
	    for (int i = 0; i< rowcount; i++){	
	    	int rowId = Integer.parseInt(csv.values[i][0]);
	    	int colId = Integer.parseInt(csv.values[i][1]);
	    	// Each record sets both [row][col] and [col][row]. The value column must hold integer
	    	// text, or parseInt throws.
	    	interactionMatrix[rowId][colId] = Integer.parseInt(csv.values[i][valueCOL]);
	    	//assume the link it symmetric
	    	interactionMatrix[colId][rowId] = interactionMatrix[rowId][colId];
	    	
	    	if (interactionMatrix[rowId][colId] > xmax){
	    	  xmax = interactionMatrix[rowId][colId];
	    	}
	    }
	 
         
	    LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
	    float[][] distanceMatrix = new float[interactionMatrix.length][interactionMatrix[0].length];

	     for (int r=0; r < distanceMatrix.length; r++){
	    	for (int c = 0; c < distanceMatrix[0].length; c++){    		
	    		
	    		distanceMatrix[r][c] = (float)(xmax - interactionMatrix[r][c]);		
	    	}    
	     }
		
		////Start the linear ordering method////
	    
	    //Read in the center locations of each area    
		f = new File("C:/_DATA/Pandemic/P_INTERACTION_SAMCLUS1000_NORM_centerlocations.csv");     			    
		csv = new ReadCSVFile(f, true);
				
		// Row r of the locations file must hold the x and y of area r, in the same order as the
		// matrix indices.
		double[][] points = new double[distanceMatrix.length][2];
		
		for (int r = 0; r < distanceMatrix.length; r++){    		
			points[r][0] = Double.parseDouble(csv.values[r][0]);
			points[r][1] = Double.parseDouble(csv.values[r][1]);
		}
		
		clo.setDistanceMatrix(distanceMatrix, points);
	    
		//Complete Linkage Ordering Result
		int[] clo_ordering = clo.getOrderingResult();
		double[] clo_encoding = clo.getEncodingResult();    
	    
	    
	    ////Start optimizing the CLO ordering////
		
		OptimalLeafOrdering optclo = new OptimalLeafOrdering();
		System.out.println("Start optimizing the CLO ordering...");
		optclo.setData(clo_ordering, clo_encoding, points, distanceMatrix, "CLO");
		//start to display the ordered edges
	    
		SimpleEdge[] sedges = optclo.getOrderredEdges();
	    SpatialEdge[] edges = new SpatialEdge[sedges.length]; 
	    
	    for (int i = 0; i < edges.length; i++){
	    	// Points are rebuilt from the two ends of each ordered edge, keeping their ids.
	    	SpatialPoint po = new SpatialPoint(sedges[i].org.x, sedges[i].org.y, sedges[i].org.getId());
	    	SpatialPoint pd = new SpatialPoint(sedges[i].dest.x, sedges[i].dest.y, sedges[i].dest.getId());
	    	
	    	po.color = Color.red;
	    	pd.color = Color.red; 
			
	    	// Marks where the path starts (a brighter green origin on the first edge) and where it
	    	// ends (a yellow destination on the last edge). With only one edge, only the origin
	    	// changes, because the else branch is skipped.
	    	if ( i == 0 )
	    		po.color = Color.green.brighter();
					
			else if (i == edges.length-1)
				pd.color = Color.yellow;
			
	    	edges[i] = new SpatialEdge(po, pd, sedges[i].getLength());	    	
	    }
		
	    SpatialEdgeViewer ev = new SpatialEdgeViewer();
		
		ev.setUpsidedown(true);
		ev.setEdges(edges);
		
		int[] orderedDataId = optclo.getOrderingResult();
		
		
		//update the graph accordingly 
		int[] dataIDtoOrderID = new int[orderedDataId.length];
		
		// For each ordered position r, orderedDataId[r] is the area placed there, and
		// dataIDtoOrderID is its inverse. Cell (r, c) gets xmax minus the distance between the two
		// placed areas, which restores their original interaction in the new order. For example,
		// if orderedDataId[0] is 17, row 0 now shows area 17's interactions.
		for (int r=0; r < distanceMatrix.length; r++){
			for (int c = 0; c < distanceMatrix[0].length; c++){
				
				   int newr = orderedDataId[r];
				   int newc = orderedDataId[c];
				   
				   dataIDtoOrderID[newr] = r;
				   dataIDtoOrderID[newc] = c;
				   
	    		   interactionMatrix[r][c] = xmax - distanceMatrix[newr][newc];
	    	    }
	       }
		
		//for viewing the interaction matrix
    int size = interactionMatrix.length;
    double[] tempdata = new double[size*size];

    for (int i = 0; i < size; i++) {
      for (int k = 0; k < size; k++) {
        tempdata[i * size + k] = interactionMatrix[i][k];
      }
    }
    // Sorting the flattened cells lets the breaks below be read as quantiles.
    Arrays.sort(tempdata);
    
    double[] breaks = new double[6]; 
    
    // Breaks sit at the 50th, 80th, 95th and 99th percentiles, padded slightly below the minimum
    // and above the maximum so every value falls inside a class. With 248 areas there are 61504
    // cells, so the indices are 30752, 49203, 58428 and 60888, and the last is 61503.
    breaks[0] = tempdata[0] - 0.000001;
    breaks[1] = tempdata[(int) (size * size * 0.50)];
    breaks[2] = tempdata[(int) (size * size * 0.80)];
    breaks[3] = tempdata[(int) (size * size * 0.95)];
    breaks[4] = tempdata[(int) (size * size * 0.99)];
    
    breaks[5] = tempdata[size * size - 1] + 0.0001;
	    
    MatrixViewer interactionMatrixView = new MatrixViewer();
    
    // setMatrix also opens a separate color-coding histogram frame. The matrix is drawn only once
    // that histogram reports its breaks and colors.
    interactionMatrixView.setMatrix(interactionMatrix, "Spatial Interactions", true, breaks);
	    
    JFrame frame = new JFrame("Spatial Interaction Matrix");
    
    frame.getContentPane().add(interactionMatrixView);
    frame.getContentPane().setLayout(new GridLayout(1, 1));
    frame.pack();
    frame.setVisible(true);
	    
    frame = new JFrame("Reordered locations based on interaction strength");
					  
    frame.getContentPane().add(ev);
    frame.getContentPane().setLayout(new GridLayout(1, 1));
    frame.setSize(600, 860);
    frame.setVisible(true);
	    	    
    ////Read in Spread Matrix  ///
    f = new File("C:/_DATA/Pandemic/PORTLAND_SPREAD_CLUS1000H_ALL.csv");
    
    //values here are aggregated over all days
    valueCOL = 2;  
    csv = new ReadCSVFile(f, true);
	    
    rowcount = csv.rowCount;
    
    spreadMatrix = new double[248][248];
    
    for (int i = 0; i < rowcount; i++){	 
    	
    	// Ids in the spread file are remapped to ordered positions. Rows are source regions and
    	// columns are infected regions, aligned with the interaction view.
    	int infected = dataIDtoOrderID[Integer.parseInt(csv.values[i][0])];    	
    	
    	int srcregion = dataIDtoOrderID[Integer.parseInt(csv.values[i][1])];
    	         	
    	spreadMatrix[srcregion][infected] = Integer.parseInt(csv.values[i][valueCOL]);
    }
    
    //Here we set the color breaks
    for (int i = 0; i < spreadMatrix.length; i++) {
    	      for (int k = 0; k < spreadMatrix.length; k++) {
    	        // tempdata is reused here; its length of size*size fits only because the spread
    	        // matrix covers the same 248 areas.
    	        tempdata[i * spreadMatrix.length + k] = spreadMatrix[i][k];
    	      }
    	    }
    	    
    Arrays.sort(tempdata);
    
      breaks = new double[6]; 
    
    breaks[0] = tempdata[0] - 0.000001;
    breaks[1] = tempdata[(int) (size * size * 0.50)];
    breaks[2] = tempdata[(int) (size * size * 0.80)];
    breaks[3] = tempdata[(int) (size * size * 0.95)];
    breaks[4] = tempdata[(int) (size * size * 0.99)];
    
    breaks[5] = tempdata[size * size - 1] + 0.0001;
    
    spreadMatrixView = new MatrixViewer();
    
    spreadMatrixView.setMatrix(spreadMatrix, "Pandemic Spread", true, breaks);	    
	    
    ////////////////# Read in Daily Spread Matrix ###//////////////////////  
    f = new File("C:/_DATA/Pandemic/PORTLAND_SPREAD_CLUS1000HOMEID.csv");
    
    int dayCOL = 2;
    valueCOL = 3;  
    csv = new ReadCSVFile(f, true);
	    
    rowcount = csv.rowCount;
    
    // Indexed as [day][source][infected] for 100 days, so day values in the file must lie between
    // 1 and 100.
    dailySpreadMatrix = new double[100][248][248];
    
    for (int i = 0; i < rowcount; i++){	 
    	
    	//the day id starts from 1
    	int day = Integer.parseInt(csv.values[i][dayCOL]) - 1; 
    	
	    int infected = dataIDtoOrderID[Integer.parseInt(csv.values[i][0])];    	
    	
    	int srcregion = dataIDtoOrderID[Integer.parseInt(csv.values[i][1])];
    	
    	         	
    	dailySpreadMatrix[day][srcregion][infected] = Integer.parseInt(csv.values[i][valueCOL]);
    }  
    
    //accumulated spread up to the current day
	 accSpreadMatrix = new double[248][248];
	    
	 frame = new JFrame("Pandemic Spread Matrix");
	    
	 JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    
     frame.getContentPane().setLayout(new BorderLayout());
	    
     frame.getContentPane().add(spreadMatrixView, BorderLayout.CENTER);
     	    
	  JButton nextButton = new JButton("Next Day");
	  //Adding listeners
	  nextButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{					
					//calculate the accumumated spread information matrix
					nextDayMatrix();
				}
     });
	  
	  JButton prevButton = new JButton("Previous Day");
	  //Adding listeners
	  prevButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{					  
					//calculate the accumumated spread information matrix
					prevDayMatrix();
				}
	  });

	    	    
	  // Toggling the box only switches which matrix is shown; it leaves currentDay unchanged.
	  accumulativeBox = new JCheckBox("Accumulative", false);
	  //Adding listeners
	  accumulativeBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{				  
					  accumulativeChoice();
				}
	   });
	    
	   p.add(prevButton);
	   p.add(nextButton);		    

	   dayLabel = new JLabel("All 100 Days");
	    
	   p.add(dayLabel);
	   p.add(accumulativeBox);
	    
	   frame.getContentPane().add(p, BorderLayout.SOUTH); 
	   frame.pack();
	   frame.setVisible(true);
}

 private JLabel dayLabel = null;
 private MatrixViewer spreadMatrixView = null;
 private double[][][] dailySpreadMatrix = null;
 private double[][] accSpreadMatrix = null;
 private double[][] spreadMatrix = null;
 private JCheckBox accumulativeBox = null;
 private int currentDay = -1;
 
 public void nextDayMatrix()
 {
		// currentDay starts at -1, so the first click shows day 1. Stepping past the last day
		// wraps to the first and restarts the running total from that day alone.
		currentDay++;
		
		if (currentDay == dailySpreadMatrix.length)
			currentDay = 0;

		if (currentDay == 0){	 	
			for (int i = 0; i < accSpreadMatrix.length; i++){
				for (int k = 0; k < accSpreadMatrix[0].length; k++){
					accSpreadMatrix[i][k] = dailySpreadMatrix[0][i][k];
				}
			}
		}else{
			for (int i = 0; i < accSpreadMatrix.length; i++){
				for (int k = 0; k < accSpreadMatrix[0].length; k++){
					// Otherwise the running total adds the new day's counts in place.
					// accSpreadMatrix is the same array the viewer holds while Accumulative is on,
					// so the view picks up the change on its next repaint.
					accSpreadMatrix[i][k] = accSpreadMatrix[i][k] + 
					                        dailySpreadMatrix[currentDay][i][k];
				}
			}
	   }
		
		//update the accumumated spread information matrix
		accumulativeChoice();
		
		// The label shows the one-based day number.
		dayLabel.setText("The " + (currentDay+1) + "th Day");
 }

 public void prevDayMatrix()
 {
		// From -1 (no day chosen yet) or from day 1, this wraps to the last day.
		currentDay--;
		
		if (currentDay < 0)
			currentDay = dailySpreadMatrix.length - 1;

		// At the last day the total is reset from the all-days spreadMatrix rather than summed. It
		// therefore agrees with the summed daily values only if that file's totals equal the sum
		// of the daily counts.
		if (currentDay == dailySpreadMatrix.length - 1){	 	
			for (int i = 0; i < accSpreadMatrix.length; i++){
				for (int k = 0; k < accSpreadMatrix[0].length; k++){
					accSpreadMatrix[i][k] = spreadMatrix[i][k];
				}
			}
		}else{
			for (int i = 0; i < accSpreadMatrix.length; i++){
				for (int k = 0; k < accSpreadMatrix[0].length; k++){
					// Stepping back removes the day just left. For example, going from index 5 to
					// index 4 subtracts dailySpreadMatrix[5].
					accSpreadMatrix[i][k] = accSpreadMatrix[i][k] - 
					                        dailySpreadMatrix[currentDay+1][i][k];
				}
			}
	   }
		
		//update the accumumated spread information matrix
		accumulativeChoice();
		
		dayLabel.setText("The " + (currentDay+1) + "th Day");
 }
  
 public void accumulativeChoice()
 {
	    // Unchecked shows a single day's matrix, or the all-days total while currentDay is still
	    // -1. Checked shows the running total, which stays all zeros until a day has been stepped
	    // to.
	    boolean acc = accumulativeBox.isSelected();
		
	    if ( !acc )
		{
		   //before any day is chosen the whole spread is shown
		   this.spreadMatrixView.updateMatrix(currentDay < 0 ? spreadMatrix : dailySpreadMatrix[currentDay]);
		}else
		{
		   this.spreadMatrixView.updateMatrix(accSpreadMatrix);
		}
		
	    this.spreadMatrixView.validate();
	    this.spreadMatrixView.repaint();
 }
	
}
