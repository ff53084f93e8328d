/*
 * One static helper for swapping file suffixes.
 */
package brivorio.io;

import java.io.File;

/**
 * File name helpers.
 */
public class MtFilenameUtil {

	/**
	 * Replaces the suffix of the file name (the part after the last dot of its last path element)
	 * with the given one, or appends it when the name has none: ("map.cod", "eps") gives "map.eps",
	 * ("map", "ps") gives "map.ps".
	 */
	public static String changeSuffix(String name, String suffix) {
		int dot = name.lastIndexOf('.');
		// Both separators count, so in "a.b/map" the dot lies before sep and the result is
		// "a.b/map.ps"; with no dot, -1 is never above sep.
		int sep = Math.max(name.lastIndexOf(File.separatorChar), name.lastIndexOf('/'));
		String base = (dot > sep) ? name.substring(0, dot) : name;
		return base + "." + suffix;
	}
}
