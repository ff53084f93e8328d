/*
 * Starts the child with the same Java home and class path as the test, in headless mode, and
 * merges its error stream into its output.
 */
package edu.sc.geography.datamining.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: runs a program's main in a child JVM started in a working folder, as a user
 * starts it there, so that the literal relative paths it reads resolve in that folder.
 */
public class MainRunner {

	/** Runs mainClass in dir, fails unless it exits with 0, and returns what it printed. */
	public static String run(File dir, String mainClass) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.awt.headless=true", mainClass)
				.directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor, so a child that prints a lot cannot block on a full
		// pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output is the failure message, so a crash shows what the child printed.
		assertEquals(out, 0, p.waitFor());
		return out;
	}
}
