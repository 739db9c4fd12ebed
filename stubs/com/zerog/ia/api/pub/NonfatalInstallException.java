package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer's API: a custom action's failure that lets the install go on.
 */
public class NonfatalInstallException extends Exception 
{
	public NonfatalInstallException(String msg)
	{
		super(msg);
	}
}
