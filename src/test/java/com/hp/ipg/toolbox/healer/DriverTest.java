/*
 * Runs Driver.main with no arguments while a listener waits on the server's shutdown address. It
 * checks that the shutdown request arrived, that the log starts with the greeting lines, and that
 * the log holds the quoted command line for stopping the status client.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DriverTest
{
	@Test
	public void mainLogsAndStopsServerAndStatusClient() throws Exception
	{
		File log = Fixtures.log();
		Fixtures.ShutdownListener server = new Fixtures.ShutdownListener();

		Driver.main(new String[0]);

		assertEquals("GET /Toolbox/controller/serverstatus?serverstatus=shutdown HTTP/1.1", server.request());
		String text = Fixtures.read(log);
		assertTrue(text.startsWith("What is up?\nhey\n"));
		assertTrue(text.contains("Command line for stopping Status Client = \"C:\\Program Files\\Acme\\Toolbox\\"
				+ "Apache Tomcat 4.0\\webapps\\Toolbox\\StatusClient" + File.separator + "StatusClient\" localhost 5226 Q"));
	}
}
