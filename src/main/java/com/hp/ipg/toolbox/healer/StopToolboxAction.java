package com.hp.ipg.toolbox.healer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public abstract class StopToolboxAction extends BaseHealerAction 
{
	// ip address that Tomcat is listening on
	private static String TB_STOP_HOST = "127.0.0.1";
	// port that Tomcat is listening on
	private static int    TB_STOP_PORT = 5225;
	// request that shuts Toolbox down
	private static String TB_STOP_COMMAND = "/Toolbox/controller/" +
											"serverstatus?serverstatus=" +
											"shutdown";
	
	
	// -----------------------------------------------------
	//			Instance variables and accessors
	// -----------------------------------------------------
	
	private String statusClientLocation;
	
	// ---------------------------------------------------
	//			Static utility methods
	// ---------------------------------------------------
	
	public static boolean justStopStatusClient(String location) throws Exception
	{
		boolean stopIt = false;
		StopToolboxAction stop;
		
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows"))
		{
			stop = new StopToolboxActionW32();
		}
		else
		{
			stop = new StopToolboxActionUnix();			
		}
	
		stop.setStatusClientLocation(location);
		// Calls the stop script directly, skipping the HTTP shutdown that doAction sends.
		stopIt = stop.stopStatusClient(location);
		
		return stopIt;
	}
	
	// -------------------------------------------------------
	//			Abstract instance method
	// -------------------------------------------------------
	
    /** Stops Status Client in an OS native manner.
	  * 
	  * @param location - the directory where Status Client lives
	  * 
	  * @return true - when we know of no reason to report a failure
	  * 		false - iff an Exception is seen
	  */
	protected abstract boolean stopStatusClient(String location);
	
	public String getStatusClientLocation() 
	{
		return statusClientLocation;
	}
	
	public void setStatusClientLocation(String statusClientLocation) 
	{
		this.statusClientLocation = statusClientLocation;
	}
	
	// ---------------------------------------------
	//	   		Inherited abstract methods
	// ---------------------------------------------
	
	protected boolean doAction() throws Exception 
	{
		boolean result = false;
		
		// The location is checked first, so a missing one stops the action before the HTTP shutdown.
		if (null == this.statusClientLocation)
			throw new Exception("The directory where Status Client lives " +
								 "must be set");
		else
			result = sendHTTPRequest() && stopStatusClient(statusClientLocation);
		
		return result;
	}

	private boolean sendHTTPRequest()
	{
		boolean result = false;
		
		try
		{
			LogOutput.instance().write("Attempting to create URL connection.");
			URL url = new URL("http", TB_STOP_HOST, TB_STOP_PORT, TB_STOP_COMMAND);

			LogOutput.instance().write("Attempting to open URL connection.");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			LogOutput.instance().write("Opened URL connection.");
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(false);
			con.setAllowUserInteraction(false);

			LogOutput.instance().write("Attempting to connect.");
			con.connect();

			LogOutput.instance().write("Attempting to getInputStream().");

			// getInputStream waits for the server's response.
			InputStream in = con.getInputStream();

			LogOutput.instance().write("Successly did getInputStream().");

			in.close();
			result = true;
		}
		catch (MalformedURLException e)
		{
			LogOutput.instance().write("MalformedURLException!! " + e.toString());
		}
		catch (ProtocolException e)
		{
			LogOutput.instance().write("ProtocolException!! " + e.toString());
		}
		catch (IOException e)
		{
			// An IOException counts as success, since the server may drop the connection while
			// shutting down.
			LogOutput.instance().write("Caught an IOException when shutting down Toolbox.  This is expected." + e.toString());
			result = true;
		}

		return result;
	}
}
