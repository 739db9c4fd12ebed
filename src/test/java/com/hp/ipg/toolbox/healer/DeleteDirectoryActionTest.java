/*
 * Exercises DeleteDirectoryAction, which takes a folder through setDirectoryName and deletes that
 * tree on execute. The cases are a nested tree, a file spared by name, deletion put off until the
 * JVM ends, and a missing name or a plain file. The deferred case runs main in a child JVM,
 * because only the end of a JVM shows whether the deletion happened.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeleteDirectoryActionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an action aimed at dir; main also uses it through a throwaway instance of the test
	 * class.
	 */
	private DeleteDirectoryAction action(File dir)
	{
		DeleteDirectoryAction del = new DeleteDirectoryAction();
		del.setDirectoryName(dir.getPath());
		return del;
	}

	@Test
	public void deletesNestedTree() throws Exception
	{
		File root = tmp.newFolder("root");
		Fixtures.write(new File(root, "a/b/c.txt"), "c");
		Fixtures.write(new File(root, "d.txt"), "d");

		assertTrue(action(root).execute());
		assertFalse(root.exists());
	}

	@Test
	public void sparedFileKeepsItselfAndItsFolder() throws Exception
	{
		File root = tmp.newFolder("root");
		File keep = Fixtures.write(new File(root, "a/keep.txt"), "k");
		File other = Fixtures.write(new File(root, "a/other.txt"), "o");
		File gone = Fixtures.write(new File(root, "b/gone.txt"), "g");
		DeleteDirectoryAction del = action(root);
		// The file is spared by its bare name, so keep.txt and its folder a survive, while
		// other.txt and the whole of folder b are deleted.
		del.addSparedFile("keep.txt");

		del.execute();
		assertTrue(keep.exists());
		assertFalse(other.exists());
		assertFalse(gone.getParentFile().exists());
	}

	@Test
	public void deleteOnExitLeavesTreeUntilExit() throws Exception
	{
		File root = tmp.newFolder("root");
		File file = Fixtures.write(new File(root, "a/f.txt"), "f");
		DeleteDirectoryAction del = action(root);
		del.setDeleteOnExit(true);

		// With deleteOnExit set, execute reports success but the files stay until this JVM ends,
		// which is after the test.
		assertTrue(del.execute());
		assertTrue(file.exists());

		File other = Fixtures.write(new File(tmp.getRoot(), "other/a/b/f.txt"), "f").getParentFile().getParentFile().getParentFile();
		// Starts a child JVM on this class's main with the same classpath. Exit status 0 and the
		// vanished folder show that the deletion ran when that JVM exited.
		Process jvm = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), getClass().getName(), other.getPath()).inheritIO().start();
		assertEquals(0, jvm.waitFor());
		assertFalse(other.exists());
	}

	/** Deletes the folder args[0] on exit. */
	public static void main(String[] args) throws Exception
	{
		DeleteDirectoryAction del = new DeleteDirectoryActionTest().action(new File(args[0]));
		del.setDeleteOnExit(true);
		del.execute();
	}

	@Test
	public void noNameOrPlainFileIsAnError() throws Exception
	{
		try
		{
			new DeleteDirectoryAction().execute();
			fail();
		}
		catch (Exception e)
		{
		}
		try
		{
			// A plain file must fail with IOException in particular, while the unnamed case may
			// throw any exception.
			action(tmp.newFile("plain")).execute();
			fail();
		}
		catch (IOException e)
		{
		}
	}
}
