package com.zerog.ia.api.pub;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Stand-in for the installer's API: what a custom action sees of the uninstaller, the log that
 * the action wrote at install time.
 */
public class UninstallerProxy 
{
	private DataInputStream log = null;

	public UninstallerProxy(InputStream log)
	{
		this.log = new DataInputStream(log);
	}

	public DataInput getLogInput()
	{
		return log;
	}
}
