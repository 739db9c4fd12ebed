package com.jobjects.jst;

/**
 * Stand-in for the Windows registry library: the registry file can't be read or written, or a
 * value or key to remove is not there.
 */
public class RegistryException extends Exception 
{
	public RegistryException(String msg)
	{
		super(msg);
	}
}
