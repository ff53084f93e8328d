/*
 * Holds mutable static colours; changing one affects every widget that reads it afterwards.
 */
package edu.raltetro.geovista.datamining.util;

import java.awt.Color;

/**
 * Shared colors of list and label widgets.
 */
public class ColorSetting {

	public static Color background = Color.white;

	public static Color labelcolor = Color.black;
}
