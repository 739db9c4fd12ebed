/*
 * Stops StatusClient on non-Windows systems by running the startup script under location with a
 * stop switch. The call waits until the script has ended and logs its exit code.
 */
package com.hp.ipg.toolbox.healer;

import java.io.IOException;

public class StopToolboxActionUnix extends StopToolboxAction 
{
	private static String SC_STARTUP_DIR    = "hpToolboxStartup";
	private static String SC_STARTUP_SCRIPT = "hpToolboxStartup";
	private static String SC_STOP_COMMAND = " stop";

	 public boolean stopStatusClient(String location,
	 								 String startupDir,
									 String startupScript,
									 String switches)
	 {
		 boolean result = false;
		 int exitVal = 0;

		 // For example, location "/opt/tb" gives "/opt/tb/hpToolboxStartup/hpToolboxStartup stop";
		 // exec(String) splits the command line at whitespace, so "stop" is passed as the script's
		 // argument.
		 String cmd = location + "/" + startupDir + "/" + startupScript;
		 String cmdLine = cmd + switches;
		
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
			// True means the script ran to completion; a nonzero exit code is logged but still
			// counts as success.
			result = true;
		}
		catch (InterruptedException e)
		{
			// An interrupted wait returns false even though the script may still be running.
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
				 				SC_STARTUP_DIR, 
				 				SC_STARTUP_SCRIPT,
				 				StopToolboxActionUnix.SC_STOP_COMMAND);
	}
}
