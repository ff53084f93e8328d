package edu.sc.geography.datamining.util;

import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.util.MyFileFilter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This program is trying to test the performance of different WADP definitions. 
 */
public class WADP extends JFrame {

	JPanel filePanel = new JPanel();
	JPanel controlPanel = new JPanel();
	JDialog fileDialog = new JDialog();
	JTextField reg1Text = new JTextField();
	JTextField reg2Text = new JTextField();

	String folder = findDataFolder.find();

	/******************* WAPD definitions ************************************/
	/**
	 * indexType value = WADP_2 calculates WADP, MATCHSCORE calculates the
	 * matching score
	 */
	int indexType = -1;
	static int WADP_2 = 0;
	static int MATCHSCORE = 1;
	boolean debug = false;

	/******************* WAPD definitions ************************************/

	String region1;
	String region2;

	public WADP() {
		if (debug) {

			// Rows of these test tables are levels and columns are nodes; they are transposed
			// below into the node-by-level layout that the calculations expect.
			int[][] region1_ = {
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 1, 2, 2, 2, 0, 0, 0 } };
			int[][] region2_ = {
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 },
					{ 0, 0, 0, 0, 2, 1, 1, 1, 0, 0, 0 } };

			// Transpose region1_ and region2_
			int[][] region1 = new int[region1_[0].length][region1_.length];
			int[][] region2 = new int[region2_[0].length][region2_.length];
			// Both tables must have the same shape, because one loop transposes both of them.
			for (int i = 0; i < region1.length; i++) {
				for (int j = 0; j < region1[0].length; j++) {
					region1[i][j] = region1_[j][i];
					region2[i][j] = region2_[j][i];
				}
			}

			// ***************** Correspondence Measure ***************//
			System.out.println("CORRESPONDENCE MEASURE: ");
			float[] measures = calculateCorrespondenceMeasure(region1, region2);
			for (int i = 0; i < measures.length; i++) {
				System.out.println("\t" + measures[i]);
			}

			// ***************** WADP ***************//
			System.out.println("WADP: ");
			measures = calculateWADP1D(region1, region2);
			for (int i = 0; i < measures.length; i++) {
				System.out.println("\t" + measures[i]);
			}
		} else {

			// In normal use the constructor only opens the file dialog. The calculations run
			// later, when a button calls start.
			loadFileDiaolog();

		}
	}

	private void loadFileDiaolog() {

		filePanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		JLabel reg1Label = new JLabel("Region file A:");
		filePanel.add(reg1Label, c);
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0.8;
		c.fill = GridBagConstraints.HORIZONTAL;

		filePanel.add(reg1Text, c);
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0.1;
		c.fill = GridBagConstraints.NONE;

		JButton reg1Button = new JButton("Open");
		reg1Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = loadFile(folder, "Open Region File A (.csv):");
				if (s == null)
					return;
				// The text field shows only the file name, but the full path is kept in region1
				// for reading.
				reg1Text.setText(s.substring(s
						.lastIndexOf(File.separator) + 1));
				region1 = s;
			}

		});

		filePanel.add(reg1Button, c);

		// add reg2
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(10, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		JLabel reg2Label = new JLabel("Region file B:");
		filePanel.add(reg2Label, c);
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0.8;
		c.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(reg2Text, c);
		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 0.1;
		c.fill = GridBagConstraints.NONE;

		JButton reg2Button = new JButton("Open");
		reg2Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = loadFile(folder, "Open Region File B (.csv):");
				if (s == null)
					return;
				reg2Text.setText(s.substring(s
						.lastIndexOf(File.separator) + 1));
				region2 = s;
			}

		});

		filePanel.add(reg2Button, c);

		// buttons in control panel
		controlPanel.setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.ipadx = 55;
		c.weightx = 0.9;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(10, 0, 10, 0);
		c.fill = GridBagConstraints.NONE;
		JButton wadpButton = new JButton();
		wadpButton.setText("WADP");
		controlPanel.add(wadpButton, c);
		wadpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// indexType is set before start, which uses it to choose between the WADP and
				// matching-score calculations.
				indexType = WADP_2;
				start(indexType);

			}
		});

		c.gridx = 1;
		c.gridy = 0;
		c.ipadx = 30;
		c.weightx = 0.1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		JButton matchScoreButton = new JButton();
		matchScoreButton.setText("Matching Score");
		matchScoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				indexType = MATCHSCORE;
				start(indexType);

			}
		});
		controlPanel.add(matchScoreButton, c);

		c.gridx = 2;
		c.gridy = 0;
		c.ipadx = 30;
		c.weightx = 0.1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		JButton cancelButton = new JButton();
		cancelButton.setText("Exit");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Program terminated. ");
				System.exit(0);

			}
		});
		controlPanel.add(cancelButton, c);

		/********************** L&F Settings *****************************/
		Settings settings = Settings.createDefault();
		// The look and feel is set after the panels are built but before the dialog is shown. If
		// it fails, the error is printed and the current look is kept.
		String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
		settings.setSelectedLookAndFeel(lafClassName);
		LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
		if (selectedLaf instanceof PlasticLookAndFeel) {
			PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
			PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
			PlasticLookAndFeel
					.setHighContrastFocusColorsEnabled(settings
							.isPlasticHighContrastFocusEnabled());
		}
		if (selectedLaf.getClass() == MetalLookAndFeel.class)
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		try {
			UIManager.setLookAndFeel(selectedLaf);
		} catch (Exception e) {
			System.out.println("Can't change L&F: " + e);
		}

		/********************** L&F settings end *************************/

		fileDialog.setTitle("Loading Region Files");
		fileDialog.setLayout(new BorderLayout());
		fileDialog.add(filePanel, BorderLayout.CENTER);
		fileDialog.add(controlPanel, BorderLayout.SOUTH);
		fileDialog.setBounds(300, 300, 800, 150);
		fileDialog.setVisible(true);

	}

	/********************
	 * calculate WADPs (Weighted Average Discord Probability),. 1st element in
	 * 2D array is for level 1, 2nd for level 2, ... The bottom row of 2D array
	 * is the weighted mean WADPs by number of nodes.
	 * 
	 * reg1, reg2: 1st dimension - node, 2nd dimension - region level
	 *******************/
	public static float[][] calculateWADP2D(int[][] reg1, int[][] reg2) {
		// level: range of regions from level 1 to Math.min(K1, K2);
		int k = Math.min(reg1[0].length, reg2[0].length);

		/* wadps[0] weighted by number of nodes. wadps[1] is for level 1, ...,
		 * wadps[k] is for level k. */
		float[][] wadps = new float[k + 1][k];
		for (int i = 0; i < wadps.length; i++) {
			Arrays.fill(wadps[i], 0.0f);
		}

		// for each level of regions
		for (int i = 0; i < k; i++) {
			// find reg2Ofreg1
			int[][] reg2Ofreg1 = new int[i + 1][reg1.length];
			// Unused slots keep -1, so the counting loop below can skip them.
			for (int t = 0; t < i + 1; t++) {
				Arrays.fill(reg2Ofreg1[t], -1);
			}
			int[] regSize = new int[i + 1]; // size of each region
			int[] regPairs = new int[i + 1]; // number of pairs(possible) for
											// each region
			int pairsSum = 0;
			for (int q = 0; q < reg1.length; q++) {
				// region ID starts from 0
				int r1 = reg1[q][i];
				int r2 = reg2[q][i];
				// At level i there are i+1 regions, so both region IDs must lie in 0..i. Nodes
				// with a larger ID are reported and left out of every count.
				if (r1 < regSize.length && r2 < regSize.length) {
					reg2Ofreg1[r1][regSize[r1]] = r2;
					regSize[r1]++;
				} else {
					System.out
							.println("Please check the region IDs in the region file" + ": continuous and starts from 0?");
				}
			}
			for (int q = 0; q < regSize.length; q++) {
				// Possible pairs within a region is n(n-1)/2. For example, a region of 5 nodes has
				// 10 pairs.
				regPairs[q] = regSize[q] * (regSize[q] - 1) / 2;
				pairsSum += regPairs[q];
			}

			// count the nodes of each reg1 region that fall in each reg2 region
			int[][] nodeCnt = new int[i + 1][i + 1];
			for (int u = 0; u < reg2Ofreg1.length; u++) {
				for (int v = 0; v < reg2Ofreg1[0].length; v++) {
					// Only filled slots count. Each row gives how many nodes of that reg1 region
					// fall in each reg2 region.
					if (reg2Ofreg1[u][v] >= 0) {
						nodeCnt[u][reg2Ofreg1[u][v]]++;
					}
				}
			}

			// find max of size for each region
			int[] maxCnt = new int[i + 1];
			for (int u = 0; u < nodeCnt.length; u++) {
				// maxCnt is the largest part of a reg1 region that stays together in a single reg2
				// region.
				maxCnt[u] = MathUtil.getMax(nodeCnt[u]);
			}

			for (int u = 0; u < i + 1; u++) {
				// Regions with no pairs, or with all nodes in one reg2 region, add nothing. Their
				// entries stay 0.
				if (regSize[u] == 0) {
					System.out.println("Warning: Region" + (u + 1)
							+ "has not nodes at level" + (i + 1) + ".");
				} else if (regPairs[u] == 0) {
					// a region with only one node
				} else if (regSize[u] == 1) {
					// only one node in a region, the discordant pairs is
					// zero
				} else if (maxCnt[u] == regSize[u]) {
					// all nodes of a region are same with other region, no
					// discordant pairs
				}

				else {

					 // changedN counts nodes outside the dominant reg2 region.
					 int changedN=regSize[u]-maxCnt[u];

		             // Discordant pairs are those among the changed nodes plus those between a
		             // changed node and the dominant group. With size 5 and maxCnt 3: changedN=2,
		             // giving 1+6=7.
		             int changedF = changedN*(changedN-1)/2+changedN*maxCnt[u];

		           	// Fraction of pairs that are discordant. With the example above this is 7/10 =
		           	// 0.7.
		           	float temp = (float)changedF/((regSize[u]-1)*regSize[u]/2);

					// Row u+1 holds region u. Row 0 holds the level's mean, weighted by n(n-1)
					// over the whole node set.
					wadps[u + 1][i] = temp;
					// weighted by region size
					wadps[0][i] += (regSize[u] * (regSize[u] - 1) * temp)
							/ (float) (reg1.length * (reg1.length - 1));
				}
			}

		}
		// A level's entry stays 0 when none of its regions has discordant pairs.
		return wadps;
	}

	/********************
	 * calculate WADP1D (Weighted Average Discord Probability), each element of
	 * the array is the weighted mean WADP of a level by number of pairs.
	 * 
	 * reg1, reg2: 1st dimension - node, 2nd dimension - region level
	 *******************/
	public static float[] calculateWADP1D(int[][] reg1, int[][] reg2) {
		// level: range of regions from level 1 to Math.min(K1, K2);
		int k = Math.min(reg1[0].length, reg2[0].length);

		/* for wadps1D[k], k is for k+1 level. */
		float[] wadps = new float[k];
		Arrays.fill(wadps, 0.0f);

		// for each level of regions
		for (int i = 0; i < k; i++) {
			// find reg2Ofreg1
			int[][] reg2Ofreg1 = new int[i + 1][reg1.length];
			// Unused slots keep -1, so the counting loop below can skip them.
			for (int t = 0; t < i + 1; t++) {
				Arrays.fill(reg2Ofreg1[t], -1);
			}
			int[] regSize = new int[i + 1]; // size of each region
			int[] regPairs = new int[i + 1]; // number of pairs(possible) for
											// each region
			int pairsSum = 0;
			for (int q = 0; q < reg1.length; q++) {
				// region ID starts from 0
				int r1 = reg1[q][i];
				int r2 = reg2[q][i];
				// At level i there are i+1 regions, so both region IDs must lie in 0..i. Nodes
				// with a larger ID are reported and left out of every count.
				if (r1 < regSize.length && r2 < regSize.length) {
					reg2Ofreg1[r1][regSize[r1]] = r2;
					regSize[r1]++;
				} else {
					System.out
							.println("Please check the region IDs in the region file" + ": continuous and starts from 0?");
				}
			}
			// Possible pairs within a region is n(n-1)/2. pairsSum is the level total used as the
			// weight denominator.
			for (int q = 0; q < regSize.length; q++) {
				regPairs[q] = regSize[q] * (regSize[q] - 1) / 2;
				pairsSum += regPairs[q];
			}

			// count the nodes of each reg1 region that fall in each reg2 region
			int[][] nodeCnt = new int[i + 1][i + 1];
			for (int u = 0; u < reg2Ofreg1.length; u++) {
				for (int v = 0; v < reg2Ofreg1[0].length; v++) {
					if (reg2Ofreg1[u][v] >= 0) {
						nodeCnt[u][reg2Ofreg1[u][v]]++;
					}
				}
			}

			// find max of size for each region
			int[] maxCnt = new int[i + 1];
			for (int u = 0; u < nodeCnt.length; u++) {
				maxCnt[u] = MathUtil.getMax(nodeCnt[u]);
			}

			// Only regions with at least one discordant pair reach the final branch. Such a region
			// has regPairs > 0, so pairsSum is positive whenever the division is made.
			for (int u = 0; u < i + 1; u++) {
				if (regSize[u] == 0) {
					System.out.println("Warning: Region" + (u + 1)
							+ "has not nodes at level" + (i + 1) + ".");
				} else if (regPairs[u] == 0) {
					// a region with only one node
				} else if (regSize[u] == 1) {
					// only one node in a region, the discordant pairs is
					// zero
				} else if (maxCnt[u] == regSize[u]) {
					// all nodes of a region are same with other region, no
					// discordant pairs
				}

				else {

					 // changedN counts nodes outside the dominant reg2 region. For example, size 5
					 // with maxCnt 3 gives 7 discordant pairs out of 10.
					 int changedN=regSize[u]-maxCnt[u];

		             int changedF = changedN*(changedN-1)/2+changedN*maxCnt[u];

		           	float temp = (float)changedF/((regSize[u]-1)*regSize[u]/2);
					
					// Each region's discord fraction is weighted by its share of the level's
					// pairs. For example, regions with 10 and 6 pairs and fractions 0.7 and 0 give
					// 7/16.
					wadps[i] += (regPairs[u] * temp)
							/ (float) (pairsSum);
				}
			}

		}

		return wadps;
	}

	/** calculateCorrespondenceMeasure */
	public static float[] calculateCorrespondenceMeasure(int[][] reg1,
			int[][] reg2) {

		// dimension 1: nodes; dimension 2: regions algments;
		int n = reg1.length;
		// The level count comes from reg1 only, so reg2 needs at least as many columns.
		int k = reg1[0].length;

		// These arrays are indexed by region ID. Level l uses IDs 0..l, so k entries cover every
		// level.
		float[] levelMeanMeasure = new float[k];
		float[] regBestMeasure = new float[k];
		float[] tempMeasures = new float[k];
		int[] sizes1 = new int[k];
		int[] sizes2 = new int[k];
		int[] matches = new int[k];

		Arrays.fill(levelMeanMeasure, 0);

		for (int level = 0; level < k; level++) {

			Arrays.fill(sizes1, 0);
			Arrays.fill(sizes2, 0);
			Arrays.fill(regBestMeasure, 0.0f);

			// count region sizes
			for (int i = 0; i < n; i++) {
				// Region IDs at each level must be non-negative and below k, or the index is out
				// of range.
				sizes1[reg1[i][level]]++;
				sizes2[reg2[i][level]]++;
			}

			// count region matches and find best match r1 for r2
			for (int r2 = 0; r2 < level + 1; r2++) {
				// count region r in reg2 that match with regions in reg1
				Arrays.fill(matches, 0);
				Arrays.fill(tempMeasures, 0.0f);
				for (int i = 0; i < n; i++) {
					if (reg2[i][level] == r2) {
						matches[reg1[i][level]]++;
					}
				}
				// compute Correspondence Measure between r1 and r2
				for (int r1 = 0; r1 < level + 1; r1++) {
					// Overlap divided by the union of the two regions. For example, sizes 4 and 3
					// with 2 shared nodes give 2/(3+4-2) = 0.4.
					tempMeasures[r1] = (float) matches[r1]
							/ (float) (sizes2[r2] + sizes1[r1] - matches[r1]);
				}
				// find the MAX of tempMeasure
				regBestMeasure[r2] = MathUtil.getMax(tempMeasures);
			}

			// MEAN of regMeasure
			for (int r = 0; r < level + 1; r++) {
				levelMeanMeasure[level] += regBestMeasure[r];
			}
			// The mean is taken over the level+1 reg2 regions of this level.
			levelMeanMeasure[level] /= (float) (level + 1);

		}

		return levelMeanMeasure;
	}

	private boolean saveWADP(String[] colNames, String[] rowNames,
			float[][] wadps2D) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save WADP file (.csv)");
		chooser.setCurrentDirectory(new File(folder));
		int returnVal = chooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			String filename = file.getAbsolutePath();
			// ".csv" is appended only when it appears nowhere in the chosen path.
			if (filename.lastIndexOf(".csv") < 0) {
				filename = filename + ".csv";
			}
			ReadCSVFile.writeToCSV(colNames, rowNames, wadps2D, filename);
			return true;
		} else {
			return false;
		}

	}

	private String loadFile(String path, String title) {

		MyFileFilter filter = new MyFileFilter(new String[] { "csv" });
		JFileChooser fileChooser = new JFileChooser();
		if (path != null)
			fileChooser.setCurrentDirectory(new File(path));
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle(title);

		int fopen = fileChooser.showOpenDialog(this);
		if (fopen == JFileChooser.APPROVE_OPTION) {
			// The chosen file's folder becomes the starting folder for the next chooser.
			folder = fileChooser.getSelectedFile().getParent();
			return fileChooser.getSelectedFile().getAbsolutePath();
		}
		return null;

	}
	
	
	static void writeCSV(String fName,float[][] value,int n){
    	
    	try{ 
    	
            String filename = fName; 
            FileOutputStream outStream = new FileOutputStream(filename); 
            DataOutputStream p = new DataOutputStream(outStream);
    	
    	
            int len=value.length;
            int width=value[0].length;
            // At most n rows are written. The row width comes from the first row.
            if(n<len)len=n;
    	
            for(int r=0; r<len;r++) {            
                    String dataStr =Float.toString(value[r][0]);
                    for(int j=1;j<width;j++){                 	
                            // Zero values are written as empty cells.
                            if (value[r][j]==0){
                                    dataStr=dataStr+",";
                            }
                            else dataStr= dataStr+","+Float.toString(value[r][j]);                   	
                    }
                    dataStr=dataStr+"\n"; 
                    p.writeBytes(dataStr);
            } 
    	
            p.flush(); 
            outStream.close();
            p.close(); 
    	}
    	catch(Exception ee) { 
                    ee.printStackTrace();
    	}
    }
	
	
	private void start(int type) {
		
	
		if(region1 == null) {
			JOptionPane.showMessageDialog(null, "The file name is invalid. Pleaset restart!");
			return;
		}
		if(region2 == null) {
			JOptionPane.showMessageDialog(null, "The file name is invalid. Pleaset restart!");
			return;
		}
		
		ReadCSVFile csv1 = new ReadCSVFile(region1, true);
		ReadCSVFile csv2 = new ReadCSVFile(region2, true);
		// Rows pair nodes by position, so both files must have the same node count.
		if(csv1.rowCount != csv2.rowCount) {
			System.out.println("the two region fils does not contain the same number of nodes");
			return;
		}
		// The first column of each file is not a region level. Only levels present in both files
		// are compared.
		int regSets = Math.min(csv1.colCount, csv2.colCount) - 1;
		// region1: col wise
				int[][] region1 = new int[csv1.rowCount][regSets];
				int[][] region2 = new int[csv2.rowCount][regSets];
				for(int i = 0; i < csv1.rowCount; i++) {
					for(int j = 0; j < regSets; j++) {
						// Column j+1 holds level j. A non-integer cell makes parseInt throw.
						region1[i][j] = Integer.parseInt(csv1.values[i][j+1]);
						region2[i][j] = Integer.parseInt(csv2.values[i][j+1]);
					}
				}
				float[] results = null;
				// start is called only from the two buttons, and each sets indexType first.
				if(indexType == WADP_2) {
					results = calculateWADP1D(region1, region2);
				}
				else if( indexType == MATCHSCORE) {
					results = calculateCorrespondenceMeasure(region1, region2); 
				}
				
				for (int i = 0; i < results.length; i++) {
					System.out.println("\t" + results[i]);
				}
				float[][] results2d = new float[1][results.length];
				System.arraycopy(results, 0, results2d[0], 0, results.length);
				String[] colNames;
				// Column names come from the file with fewer columns, so they match the levels
				// that were compared.
				if(csv1.colCount <= csv2.colCount) {
					colNames = csv1.colName;
				}
				else {
					colNames = csv2.colName;
				}
				String[] rowNames = new String[colNames.length];
				rowNames[0] = "WADP";
				for(int i = 1; i < rowNames.length; i++) {
					rowNames[i] = colNames[i] + "-ADP";
				}
				// The file dialog is hidden before the save chooser opens.
				fileDialog.setVisible(false);
				
				boolean saved = saveWADP(colNames,rowNames,results2d);
				String message = null;
				if(saved) {
					message = "WADP has been saved.";
				}
				System.out.println(message);
				JOptionPane.showMessageDialog(null, message);
				fileDialog.setVisible(true);
		
	}
	

	/**
	 * Opens the region file dialog
	 */
	public static void main(String[] args) {

		/* Start Main Class */
		new WADP();

	}

}
