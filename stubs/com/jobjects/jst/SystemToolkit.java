package com.jobjects.jst;

/**
 * Stand-in for the Windows registry library: the registry is a properties file, named by the
 * system property jst.registry, else registry.properties in the working directory.
 */
public class SystemToolkit 
{
	public static RegistryManager getRegistryManager()
	{
		return new RegistryManager(System.getProperty("jst.registry", "registry.properties"));
	}
}
