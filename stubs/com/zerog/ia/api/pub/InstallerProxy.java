package com.zerog.ia.api.pub;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Stand-in for the installer's API: what a custom action sees of the installer at install
 * time, its variables and the log that the uninstaller reads back.
 */
public class InstallerProxy 
{
	private Map 			 variables = null;
	private DataOutputStream log 	   = null;

	public InstallerProxy(Map variables, OutputStream log)
	{
		this.variables = variables;
		this.log = new DataOutputStream(log);
	}

	public Object getVariable(String name)
	{
		return variables.get(name);
	}

	/** Replaces each $NAME$ by that variable's value, "" when unset. */
	public String substitute(String text)
	{
		StringBuffer result = new StringBuffer();
		int start = 0;
		int open;
		int close;
		while ((open = text.indexOf('$', start)) >= 0
			   && (close = text.indexOf('$', open + 1)) >= 0)
		{
			Object value = getVariable(text.substring(open + 1, close));
			result.append(text.substring(start, open)).append(null == value ? "" : value);
			start = close + 1;
		}
		return result.append(text.substring(start)).toString();
	}

	public DataOutput getLogOutput()
	{
		return log;
	}
}
