/*
 * Manual test entry point: main writes two lines to the shared log, then runs a Windows stop
 * action against a fixed StatusClient directory and prints the stack trace of any exception it
 * throws.
 */
package com.hp.ipg.toolbox.healer;

public class Driver 
{
	public Driver() { }
	
	public boolean testStop()
	{
		boolean result = true;
		
		try
		{
			StopToolboxActionW32 stop = new StopToolboxActionW32();
			String loc = "C:\\Program Files\\Acme\\Toolbox\\"
						+ "Apache Tomcat 4.0\\webapps\\Toolbox\\StatusClient";
			stop.setStatusClientLocation(loc);
			
			stop.execute();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	public static void main(String[] args) 
	{
		Driver d = new Driver();

		LogOutput.instance().write("What is up?");
		LogOutput.instance().write("hey");
		
		try
		{
			d.testStop();
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

	}
}
