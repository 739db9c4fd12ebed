/*
 * Checks that the Unix stop action sends the shutdown request to the server and runs the status
 * client's startup script with the argument stop. justStopStatusClient runs that script again by
 * itself, and execute throws when no location is set.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StopToolboxActionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void executeShutsServerDownAndRunsStopScript() throws Exception
	{
		File record = new File(tmp.getRoot(), "record");
		// The script sits at hpToolboxStartup/hpToolboxStartup under the location and appends
		// "ran" plus its arguments to record, one line per run.
		Fixtures.script(new File(tmp.getRoot(), "hpToolboxStartup/hpToolboxStartup"), record);
		Fixtures.ShutdownListener server = new Fixtures.ShutdownListener();
		StopToolboxAction stop = new StopToolboxActionUnix();
		stop.setStatusClientLocation(tmp.getRoot().getPath());

		assertTrue(stop.execute());
		assertEquals("GET /Toolbox/controller/serverstatus?serverstatus=shutdown HTTP/1.1", server.request());
		assertEquals("ran stop\n", Fixtures.read(record));

		assertTrue(StopToolboxAction.justStopStatusClient(tmp.getRoot().getPath()));
		assertEquals("ran stop\nran stop\n", Fixtures.read(record));
	}

	@Test(expected = Exception.class)
	public void noLocationThrows() throws Exception
	{
		new StopToolboxActionUnix().execute();
	}
}
