/*
 * Each call reads the property afresh; only the value true, in any case, switches a flag on.
 */
package brivorio.util.debug;

/**
 * Debug switches read from system properties: a class's debug output is on when its key is set
 * to true, for example -Dbrivorio.ai.neural.som_lvq.MtLVQ.Debug=true.
 */
public class MtDebugManager {

	public static boolean getDebugFlag(String key) {
		return Boolean.getBoolean(key);
	}
}
