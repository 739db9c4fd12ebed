/*
 * Checks that FileUtils.copyDirectory copies a nested tree into a folder that does not exist yet
 * and that copyFile replaces an existing target. A plain-file source makes copyDirectory return
 * false.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesNestedTreeAndReplacesFile() throws Exception
	{
		File src = tmp.newFolder("src");
		Fixtures.write(new File(src, "a/b/deep.txt"), "deep");
		Fixtures.write(new File(src, "top.txt"), "top");
		File dst = new File(tmp.getRoot(), "dst");

		assertTrue(FileUtils.copyDirectory(src, dst));
		assertEquals("deep", Fixtures.read(new File(dst, "a/b/deep.txt")));
		assertEquals("top", Fixtures.read(new File(dst, "top.txt")));

		// The old text is longer than "top", so reading back exactly "top" shows no tail of the
		// old content is left after the copy.
		File old = Fixtures.write(new File(dst, "old.txt"), "a much longer old text");
		assertTrue(FileUtils.copyFile(new File(src, "top.txt"), old));
		assertEquals("top", Fixtures.read(old));
	}

	@Test
	public void sourceNotFolderFails() throws Exception
	{
		assertFalse(FileUtils.copyDirectory(tmp.newFile("plain"), new File(tmp.getRoot(), "dst")));
	}
}
