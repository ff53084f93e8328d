/*
 * Starts a regionalization desktop window for cancer mapping: main asks the user to confirm the
 * program was launched with enough memory, applies the JGoodies Plastic XP look and feel from
 * default settings, then builds and shows a REDCAPc frame. The constructor supplies a
 * RegionalizationUIc, a title and a shape flag before calling the inherited initGUI.
 */
package edu.sc.geography.datamining.regionization.ui;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class REDCAPc extends REDCAP{
    private String version = "(Version 1.2.2)";

	
	public REDCAPc(){
		// These fields are assigned before super.initGUI() so that call already sees this
		// variant's UI, title and shape setting.
		regui = new RegionalizationUIc(this);
		title= "Regionalization for Cancer Mapping";
		simplifyShapes = false;
		super.initGUI();
	}
	
	
	public static void main(String[] args) {
		// ask whether the program was started with enough memory; exit otherwise
		int ok=JOptionPane.showConfirmDialog(null, "<html>If you started this program by double clicking the redcapc.jar file, <br>" +
				"then the program may only process relatively small data sets. <br><br>" +
				"If your data has more than 1000 spatial objects, it is recommended that <br>you use the following command to start" +
				" redcapc.jar (in a command window):<br><br><font color=blue size=+1>java -jar -Xmx1024m redcapc.jar</font><br><br>" +
				"The above command basically allocates 1GB memory for REDCAPc. <br><br>Do you want to continue?<br><br>" +
				" <font size=+1><b>YES</b></font>, this run is already from the above command.<br>" +
				"<font size=+1><b>NO</b></font>, I'll restart REDCAPc using the command. </html>",
			            "Confirmation", JOptionPane.YES_NO_OPTION);		
		// Any answer other than YES, including closing the dialog, ends the program with exit
		// status 1.
		if (ok != JOptionPane.YES_OPTION){
			System.exit(1);
			return;
		}
			
		final Settings settings = Settings.createDefault();
		String lafClassName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
		settings.setSelectedLookAndFeel(lafClassName);
		Options.setDefaultIconSize(new Dimension(18, 18));
		Options.setUseNarrowButtons(settings.isUseNarrowButtons());
		Options.setTabIconsEnabled(settings.isTabIconsEnabled());
		UIManager.put("jgoodies.popupDropShadowEnabled", settings.isPopupDropShadowEnabled());	
		
		LookAndFeel selectedLaf = settings.getSelectedLookAndFeel();
		// Plastic looks, PlasticXP among them, take theme, tab style and focus colors from the
		// settings; only an exact MetalLookAndFeel class gets the default Metal theme.
		if (selectedLaf instanceof PlasticLookAndFeel) {
			PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
			PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
			PlasticLookAndFeel.setHighContrastFocusColorsEnabled(settings.isPlasticHighContrastFocusEnabled());
		} else if (selectedLaf.getClass() == MetalLookAndFeel.class) {
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		}
		
		// A failure is only printed, so the frame still opens under the current look and feel.
		try {
			UIManager.setLookAndFeel(selectedLaf);
		} catch (Exception e) {
			System.out.println("Can't change L&F: " + e);
		}
				 
		REDCAPc reg = new REDCAPc();
		reg.setSize(1180,910);
		reg.setVisible(true);
		
	}
						
}
