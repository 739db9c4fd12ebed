/*
 * Checks that CleanUpTempFilesAction deletes each listed folder with everything in it. When one
 * path does not exist, execute returns false but the other folders are still removed, and a null
 * list throws.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CleanUpTempFilesActionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deletesEveryFolder() throws Exception
	{
		// Going up two parents from one/x/f.txt makes the folder one the target, so the delete has
		// to recurse through the nested folder x.
		File one = Fixtures.write(new File(tmp.getRoot(), "one/x/f.txt"), "1").getParentFile().getParentFile();
		File two = Fixtures.write(new File(tmp.getRoot(), "two/f.txt"), "2").getParentFile();

		assertTrue(new CleanUpTempFilesAction(new String[] { one.getPath(), two.getPath() }).execute());
		assertFalse(one.exists());
		assertFalse(two.exists());
	}

	@Test
	public void missingFolderFailsButRestGo() throws Exception
	{
		File one = Fixtures.write(new File(tmp.getRoot(), "one/f.txt"), "1").getParentFile();
		File two = Fixtures.write(new File(tmp.getRoot(), "two/f.txt"), "2").getParentFile();

		// The middle path is never created, so execute fails, yet the folders listed before and
		// after it are still deleted.
		assertFalse(new CleanUpTempFilesAction(new String[] { one.getPath(), tmp.getRoot() + "/none", two.getPath() }).execute());
		assertFalse(one.exists());
		assertFalse(two.exists());
	}

	@Test(expected = Exception.class)
	public void nullListThrows() throws Exception
	{
		new CleanUpTempFilesAction(null).execute();
	}
}
