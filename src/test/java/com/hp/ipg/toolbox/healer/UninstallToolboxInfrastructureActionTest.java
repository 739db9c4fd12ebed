/*
 * Checks that the action runs the uninstaller executable found in the folder given to
 * setUninstallerDirectory, and that it throws when no folder is set.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UninstallToolboxInfrastructureActionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsUninstallerInSetFolder() throws Exception
	{
		File record = new File(tmp.getRoot(), "record");
		Fixtures.script(new File(tmp.getRoot(), "Uninstall toolbox infrastructure.exe"), record);
		UninstallToolboxInfrastructureAction action = new UninstallToolboxInfrastructureAction();
		action.setUninstallerDirectory(tmp.getRoot().getPath());

		assertTrue(action.execute());
		// The script writes its arguments after "ran ", so "ran " with nothing after it shows the
		// uninstaller was started without arguments.
		assertEquals("ran \n", Fixtures.read(record));
	}

	@Test(expected = Exception.class)
	public void noFolderThrows() throws Exception
	{
		new UninstallToolboxInfrastructureAction().execute();
	}
}
