package edu.sc.geography.datamining.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;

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
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), findDataFolder.class.getName())
				.directory(workDir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		assertEquals(project.getCanonicalPath() + "/data/", out);
	}

	@Test
	public void projectNameNotInThePathGivesNull() {
		assertNull(findDataFolder.find("no-such-project-folder-name"));
	}
}
