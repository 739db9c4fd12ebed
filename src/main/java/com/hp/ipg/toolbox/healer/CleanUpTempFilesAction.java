/*
 * Deletes each configured directory in turn, using a fresh DeleteDirectoryAction that spares no
 * files and deletes at once. Each attempt and its outcome go to the shared log, and the action
 * returns true only when every directory was deleted.
 */
package com.hp.ipg.toolbox.healer;

public class CleanUpTempFilesAction extends BaseHealerAction 
{

	// ---------------------------------------
	//		The directories to remove
	// ---------------------------------------
	
	private String[] directories = null;
	
	// ------------------------------------
	//				Constructors
	// ------------------------------------
	
	public CleanUpTempFilesAction(String[] dirs)
	{
		directories = dirs;
	}
	
	// ----------------------------------------
	//			Inherited abstract methods
	// ----------------------------------------
	
	protected boolean doAction() throws Exception 
	{
		boolean result = false;

		// A null array fails the whole action at once.
		if (null == this.directories)
		{
			throw new Exception("You must first initalize the collection of directories.");
		}
		
		int numDirs = this.directories.length;
		
		// An empty array skips the loop, so the action returns false.
		for (int i = 0; i < numDirs; i++)
		{
			LogOutput.instance().write("Attempting to delete - " + this.directories[i]);
			DeleteDirectoryAction delDir = new DeleteDirectoryAction();
			delDir.setDirectoryName(this.directories[i]); 
			boolean deleted = false;
			try
			{
				deleted = delDir.execute();
			}
			catch (Exception e)
			{
				// For example, a path that is a file or does not exist makes deleteDirectory throw
				// an IOException, which is logged here while deleted stays false.
				LogOutput.instance().write(e.getMessage());
			}
			// A failed directory fails the whole action, and the ones after it are still tried.
			result = (0 == i || result) && deleted;
			
			LogOutput.instance().write(deleted == true ? 
					 "Successfully deleted directory." :
					 "Failed to delete directory");
		}
		return result;
	}
}
