package com.jobjects.jst;

/**
 * Stand-in for the Windows registry library: opens keys of the registry file. The root is
 * ignored, as one tree of keys serves every caller.
 */
public class RegistryManager 
{
	private String file = null;

	RegistryManager(String file)
	{
		this.file = file;
	}

	public RegistryKey openRegistryKey(int root, String path)
	{
		return new RegistryKey(file, path);
	}
}
