package Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import File.CopyUtils;

public class FileExecutionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void copiedProgramRunsInItsFolderAndReturnsStdout() throws Exception {
		// the algorithms copy their solver into a new execution folder, then run it there
		File source = folder.newFile("solver.sh");
		FileWriter w = new FileWriter(source);
		w.write("#!/bin/sh\necho first\necho problem >&2\npwd\n");
		w.close();
		assertTrue(source.setExecutable(true));
		File cwd = new File(folder.getRoot(), "Execution/Core_1");
		File copy = new File(cwd, "solver.sh");

		CopyUtils.copyFile(source, copy);
		assertTrue(copy.canExecute());
		ArrayList<String> output = FileExecution.runProcess(copy, cwd);

		assertEquals(Arrays.asList("first", cwd.getCanonicalPath()), output);
	}
}
