package com.hp.ipg.toolbox.healer;

/**
 * Launches StatusClient; quickStart picks the platform subclass.
 */
public abstract class StartStatusClientAction extends BaseHealerAction 
{
	// -------------------------------------------------
	//					Class variables
	// -------------------------------------------------
	
	/** This method starts StatusClient using defaults.
	  * 
	  * Here it assumes that StatusClient is in "autostart" mode, that its 
	  * listening port is the default, and that it lives in a suitably named
	  * directory.
	  * 
	  * @param location - the path to /webapps/Toolbox
	  * 				  -- note: the value of this parameter is written to 
	  * 				  			the log file.
	  * 
	  * @return true - when Status Client was launched
	  * 		false - on a non-Windows platform or a failed launch
	  * 
	  * @throws Exception
	  */
	public static boolean quickStart(String location) throws Exception
	{
		boolean startIt = false;
		
		String os = System.getProperty("os.name");
		// Any os.name starting with "Windows" counts; other platforms only log and return false.
		if (os.startsWith("Windows"))
		{
			StartStatusClientActionW32 start = new StartStatusClientActionW32();
			start.setStatusClientLocation(location);
			startIt = start.execute();			
		}
		else
		{
			LogOutput.instance().write("Only the Windows platform has been implemented " +
			   						   "for StartStatusClientAction.");
		}
		
		return startIt;
	}
	
	// --------------------------------------
	//		Abstract instance methods
	// --------------------------------------
	
	/**
	 * Starts StatusClient in an OS native manner.
	 * 
	 * @param base - the location of Status Client's startup script
	 * 
	 * @return true iff good
	 */
	public abstract boolean startStatusClient(String base);
	
	// --------------------------------------------------
	//			 Implementation of BaseHealerAction
	// --------------------------------------------------
	
	protected boolean doAction() throws Exception 
	{
		boolean result = false;
		
		// A missing location is logged and reported as false rather than thrown.
		if (null == getStatusClientLocation())
		{
			LogOutput.instance().write("Cannot start status client without first setting the location!");
			result = false;
		}
		else
		{
			result = startStatusClient(getStatusClientLocation());
		}
		
		return result;
	}
	
	// -----------------------------------------------------
	//			Instance variables and accessors
	// -----------------------------------------------------

	private String statusClientLocation = null;
	
	public String getStatusClientLocation() 
	{
		return statusClientLocation;
	}
	
	public void setStatusClientLocation(String statusClientLocation) 
	{
		this.statusClientLocation = statusClientLocation;
	}
}
