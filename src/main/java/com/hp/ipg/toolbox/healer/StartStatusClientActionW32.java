package com.hp.ipg.toolbox.healer;

import java.io.File;
import java.io.IOException;

public class StartStatusClientActionW32 extends StartStatusClientAction 
{
	/** This method starts StatusClient without waiting for it to end.
	  * 
	  * @param location - the path to /webapps/Toolbox
	  * 				  -- note: the command line, including this value, is logged 
	  * @param scriptName
	  * @param switches
	  * 
	  * @return true - when we know of no reason to report a failure
	  * 		false - iff an Exception is seen
	  */
	public boolean startStatusClient(String location,
									 String scriptName,
									 String switches)
	{
		boolean result = false;
		
		// The path and script are quoted together for spaces, e.g. "C:\tb\StatusClient" /auto.
		String cmdLine = new StringBuffer().append("\"")
										   .append(location)
										   .append(File.separatorChar)
										   .append(scriptName).append("\"")
										   .append(switches).toString();
		
		LogOutput.instance().write("Command line for starting Status Client = " + cmdLine);

		try
		{
			// The process is started but not waited for, so true means only that it launched.
			Process runIt = Runtime.getRuntime().exec(cmdLine);
			result = true;
		}
		catch (IOException e)
		{
			LogOutput.instance().write("Failed launching process to start Status Client. \n" + e.getMessage());
		}

		return result;
	}

	public boolean startStatusClient(String base)
	{
		return startStatusClient(base, 
								 HealerConstants.SC_NAME, 
								 HealerConstants.SC_AUTO_START_CMD);
	}
}
