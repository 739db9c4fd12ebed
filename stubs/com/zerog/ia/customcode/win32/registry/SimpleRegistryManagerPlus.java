package com.zerog.ia.customcode.win32.registry;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

/**
 * Stand-in for the installer's Windows registry access: every instance in one JVM shares one
 * store of values, which stands in for the machine's registry.
 */
public class SimpleRegistryManagerPlus 
{
	private static HashMap registry = new HashMap();

	public SimpleRegistryManagerPlus(InstallerProxy ipx)
	{
	}

	public SimpleRegistryManagerPlus(UninstallerProxy upx)
	{
	}

	public Object getRegistryKeyValue(String key, String valueName)
	{
		return registry.get(key + "\\" + valueName);
	}

	public Object setRegistryKeyValue(String key, String valueName, Object value)
	{
		registry.put(key + "\\" + valueName, value);
		return value;
	}

	public boolean deleteRegistryKeyValue(String key, String valueName)
	{
		return null != registry.remove(key + "\\" + valueName);
	}
}
