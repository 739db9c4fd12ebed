/*
 * Checks that quickStart returns false and logs that only Windows is implemented. The Windows
 * start action fails while no location is set. Once the location is set, it logs a command line
 * with the script path in quotes, which matters because the location holds a space.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartStatusClientActionTest
{
	@Test
	public void quickStartOffWindowsLogsAndFails() throws Exception
	{
		File log = Fixtures.log();

		assertFalse(StartStatusClientAction.quickStart("/opt/tb"));
		assertTrue(Fixtures.read(log).contains("Only the Windows platform has been implemented"));
	}

	@Test
	public void w32StartNeedsLocationAndQuotesScriptPath() throws Exception
	{
		File log = Fixtures.log();
		StartStatusClientActionW32 start = new StartStatusClientActionW32();

		assertFalse(start.execute());
		start.setStatusClientLocation("/opt/tb dir");
		start.execute();
		assertTrue(Fixtures.read(log).contains("Command line for starting Status Client = \"/opt/tb dir"
				+ File.separator + HealerConstants.SC_NAME + "\"" + HealerConstants.SC_AUTO_START_CMD + "\n"));
	}
}
