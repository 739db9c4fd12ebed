/*
 * Stops StatusClient on Windows by running its program with the host, the port and the shutdown
 * command as arguments. The call waits for that program to end and logs its exit code.
 */
package com.hp.ipg.toolbox.healer;

import java.io.File;
import java.io.IOException;

public class StopToolboxActionW32 extends StopToolboxAction 
{
	public boolean stopStatusClient(String location,
									 String scriptName,
									 String hostname,
									 String listeningPort) 
	{
		boolean result = false;
		int exitVal = 0;

		// With the defaults, base "C:\tb" gives "\"C:\tb\StatusClient\" localhost 5226 Q"; the
		// quotes wrap only the program path.
		String cmd = "\"" + location + File.separatorChar + scriptName + "\" " + 
					 hostname + " " + listeningPort;
		String args = " " + HealerConstants.SC_SHUTDOWN_CMD;
		String cmdLine = cmd + args;
		
		LogOutput.instance().write("Command line for stopping Status Client = " + cmdLine);

		try
		{
			Process runIt = Runtime.getRuntime().exec(cmdLine);
			// This next statement is required because the values
			// returned from runIt.exitValue() are undefined until
			// the whole process has ended.
			runIt.waitFor();
			exitVal = runIt.exitValue();
			LogOutput.instance().write("Exit code from StatusClient was " + new Integer(exitVal).toString());
			// Any exit code counts as success; only an interrupted wait or a launch failure
			// returns false.
			result = true;
		}
		catch (InterruptedException e)
		{
			LogOutput.instance().write("Status Client ended unexpectedly \n" + e.getMessage());
		}
		catch (IOException e)
		{
			LogOutput.instance().write("Failed launching process to stop Status Client. \n" + e.getMessage());
		}

		return result;
	}

	public boolean stopStatusClient(String base)
	{
		return stopStatusClient(base, 
				 				HealerConstants.SC_NAME, 
				 				HealerConstants.SC_HOST,
				 				HealerConstants.SC_PORT);
	}
}
