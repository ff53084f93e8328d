/*
 * Stand-in for the Settings class of the JGoodies Looks demo, which the served
 * looks jar does not hold. It keeps only the members the programs call: what is
 * set is kept, and the selected look and feel is a real instance of the class named.
 */
package com.jgoodies.looks.demo;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;

public class Settings {
	private String selectedLookAndFeel;
	private PlasticTheme selectedTheme;
	private boolean useNarrowButtons;
	private boolean tabIconsEnabled;
	private boolean popupDropShadowEnabled;
	private String plasticTabStyle;
	private boolean plasticHighContrastFocusEnabled;

	private Settings() {
	}

	public static Settings createDefault() {
		Settings settings = new Settings();
		settings.selectedLookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
		settings.selectedTheme = new ExperienceBlue();
		settings.useNarrowButtons = true;
		settings.tabIconsEnabled = true;
		settings.popupDropShadowEnabled = false;
		settings.plasticTabStyle = PlasticLookAndFeel.TAB_STYLE_DEFAULT_VALUE;
		settings.plasticHighContrastFocusEnabled = false;
		return settings;
	}

	public void setSelectedLookAndFeel(String className) {
		selectedLookAndFeel = className;
	}

	/** A new instance of the look and feel class set last; the cross-platform one where that class can't be made. */
	public LookAndFeel getSelectedLookAndFeel() {
		try {
			return (LookAndFeel) Class.forName(selectedLookAndFeel).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return new javax.swing.plaf.metal.MetalLookAndFeel();
		}
	}

	public PlasticTheme getSelectedTheme() {
		return selectedTheme;
	}

	public boolean isUseNarrowButtons() {
		return useNarrowButtons;
	}

	public boolean isTabIconsEnabled() {
		return tabIconsEnabled;
	}

	public boolean isPopupDropShadowEnabled() {
		return popupDropShadowEnabled;
	}

	public String getPlasticTabStyle() {
		return plasticTabStyle;
	}

	public boolean isPlasticHighContrastFocusEnabled() {
		return plasticHighContrastFocusEnabled;
	}
}
