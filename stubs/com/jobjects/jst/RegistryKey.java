package com.jobjects.jst;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Stand-in for the Windows registry library: one key of the registry file, whose entries are
 * named by the key's path and the value's name joined with a backslash. Each change is written
 * back to the file at once.
 */
public class RegistryKey 
{
	private String file = null;
	private String path = null;

	RegistryKey(String file, String path)
	{
		this.file = file;
		this.path = path;
	}

	public boolean exists() throws RegistryException
	{
		return !under(load()).isEmpty();
	}

	public String getStringProperty(String name) throws RegistryException
	{
		return load().getProperty(path + "\\" + name);
	}

	public void putStringProperty(String name, String value) throws RegistryException
	{
		Properties props = load();
		props.setProperty(path + "\\" + name, value);
		store(props);
	}

	public void removeProperty(String name) throws RegistryException
	{
		Properties props = load();
		if (null == props.remove(path + "\\" + name))
			throw new RegistryException("No value " + name + " under " + path);
		store(props);
	}

	public void removeKey() throws RegistryException
	{
		Properties props = load();
		Properties gone = under(props);
		if (gone.isEmpty())
			throw new RegistryException("No key " + path);
		props.keySet().removeAll(gone.keySet());
		store(props);
	}

	public String toString()
	{
		return path;
	}

	/** The entries of this key and of every subkey under it. */
	private Properties under(Properties props)
	{
		Properties found = new Properties();
		for (Iterator it = props.keySet().iterator(); it.hasNext(); )
		{
			String name = (String) it.next();
			if (name.startsWith(path + "\\"))
				found.setProperty(name, props.getProperty(name));
		}
		return found;
	}

	private Properties load() throws RegistryException
	{
		Properties props = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(file);
			props.load(in);
			in.close();
		}
		catch (IOException e)
		{
			throw new RegistryException("Can't read " + file + ": " + e.getMessage());
		}
		return props;
	}

	private void store(Properties props) throws RegistryException
	{
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			props.store(out, null);
			out.close();
		}
		catch (IOException e)
		{
			throw new RegistryException("Can't write " + file + ": " + e.getMessage());
		}
	}
}
