/*
 * Runs the toolbox infrastructure uninstaller found in uninstallerDirectory, waits until it ends
 * and logs its exit code. Set the directory before calling execute.
 */
package com.hp.ipg.toolbox.healer;

import java.io.File;
import java.io.IOException;

public class UninstallToolboxInfrastructureAction extends BaseHealerAction 
{
	/**
	 * The file name has spaces, so the whole path is run as one program.
	 */
	private static final String TOOLBOX_INFRASTRUCTURE_UNINSTALLER_EXE_W32
		= "Uninstall toolbox infrastructure.exe";
	
	private String uninstallerDirectory = null;

	protected boolean doAction() throws Exception 
	{
		boolean result = false;

		// Leaving the directory unset is treated as a caller error, so it throws instead of
		// returning false.
		if (null == this.uninstallerDirectory) 
		{
			throw new Exception("The location of the uninstaller must first be set.");
		} 
		else 
		{
			result = this.runToolboxUninstall(this.uninstallerDirectory, 
											  TOOLBOX_INFRASTRUCTURE_UNINSTALLER_EXE_W32);
		}
		
		return result;
	}
	
	public boolean runToolboxUninstall(String location, String exeName)
	{
		boolean result = false;

		// For example, on Windows the directory "C:\Tools" gives "C:\Tools\Uninstall toolbox
		// infrastructure.exe".
		String cmdLine = location + File.separatorChar + exeName;
		
		LogOutput.instance().write("Command line for uninstalling tb infrastructure = " + cmdLine);

		try
		{
			Process runIt = Runtime.getRuntime().exec(new String[] { cmdLine });
			// This next statement is required because the values
			// returned from runIt.exitValue() are undefined until
			// the whole process has ended.
			runIt.waitFor();
			int exitVal = runIt.exitValue();
			// The uninstaller's exit code is only logged, so any code that comes back counts as
			// success.
			result = true;
			LogOutput.instance().write("Exit code from " + exeName + " was " + new Integer(exitVal).toString());
		}
		catch (InterruptedException e)
		{
			// An interrupted wait returns false while the uninstaller may still be running.
			LogOutput.instance().write(exeName + " ended unexpectedly \n" + e.getMessage());
		}
		catch (IOException e)
		{
			LogOutput.instance().write("Failed launching process to uninstall toolbox infrastructure. \n" + e.getMessage());
		}

		return result;
	}
	
	public String getUninstallerDirectory() 
	{
		return uninstallerDirectory;
	}
	
	public void setUninstallerDirectory(String uninstallerDirectory) 
	{
		this.uninstallerDirectory = uninstallerDirectory;
	}
}
