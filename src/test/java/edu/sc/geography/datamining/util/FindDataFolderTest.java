/*
 * Checks that findDataFolder's main, started in a bin folder inside a project folder named
 * cvstampusc, prints that project's data folder ending in a forward slash. It also checks that
 * find returns null for a name absent from the path.
 */
package edu.sc.geography.datamining.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindDataFolderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainPrintsTheDataFolderOfTheProjectTheProgramRunsIn() throws Exception {
		File project = tmp.newFolder("cvstampusc");
		File workDir = new File(project, "bin");
		workDir.mkdirs();
		assertEquals(project.getCanonicalPath() + "/data/", MainRunner.run(workDir, findDataFolder.class.getName()));
	}

	@Test
	public void projectNameNotInThePathGivesNull() {
		assertNull(findDataFolder.find("no-such-project-folder-name"));
	}
}
