/*
 * Default program name, host, port and switch strings that the Windows StatusClient start and stop
 * actions put on their command lines.
 */
package com.hp.ipg.toolbox.healer;

public interface HealerConstants 
{

	public static final String SC_NAME = "StatusClient";
	public static final String SC_HOST = "localhost";
	public static final String SC_PORT = "5226";
	
	public static final String SC_SHUTDOWN_CMD = "Q";
	public static final String SC_AUTO_START_CMD = " /auto";

}
