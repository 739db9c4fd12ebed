/*
 * Recursively deletes the directory named by directoryName, either at once or by registering each
 * entry for removal at JVM exit. Entries whose bare name is in sparedFiles are skipped at every
 * level, and any directory that directly holds a spared entry is left in place. Set the name, and
 * optionally the spared names and the exit mode, before calling execute.
 */
package com.hp.ipg.toolbox.healer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DeleteDirectoryAction extends BaseHealerAction 
{
	// ---------------------------------
	//			Instance variables
	// ---------------------------------
	
	private boolean 	deleteOnExit 		= false;
	private String 		directoryName 		= null;
	/**
	 * Holds bare entry names, not paths, so a spared name matches at any depth of the tree.
	 */
	private ArrayList 	sparedFiles 		= null;
	
	// ---------------------------------------------
	//					Constructor
	// ---------------------------------------------
	
	public DeleteDirectoryAction() 
	{
		super();
		sparedFiles = new ArrayList();
	}
	
	// ---------------------------------------------
	//	   		Inherited abstract methods
	// ---------------------------------------------
	
	protected boolean doAction() throws Exception 
	{
		boolean result = false;
		// An unset name fails with an exception rather than returning false.
		if (null == directoryName)
			throw new Exception("Directory to delete has not been set");
		else
			result = deleteDirectory(new File(directoryName));
		return result;
	}
	
	/**
	 * Add a file that isn't to be deleted.
	 * 
	 * @param name
	 */
	public void addSparedFile(String name)
	{
		sparedFiles.add(name);
	}
	
	/**
	 * Returns the live list, so names a caller adds to it are also spared.
	 */
	public ArrayList getSparedFiles()
	{
		return sparedFiles;
	}
	
	private boolean deleteDirectory(File dir) throws IOException 
	{
		boolean result = false;
		boolean ignore = false;
		int numDeletes = 0;
		
		// A path that is a file or does not exist is not a directory, so it throws instead of
		// returning false.
		if (dir.isDirectory()) 
		{
			// In delete-on-exit mode the JVM removes entries at shutdown in reverse order of
			// registration, so this directory is registered before its children and goes after them.
			if (isDeleteOnExit())
				dir.deleteOnExit();
			String paths = dir.getPath();
			String sep = File.separator;
			String[] children = dir.list();
			int numChildren = children.length;
			for (int i = 0; i < numChildren; i++) 
			{
				// For example, sparing "keep.cfg" under root/{keep.cfg, tmp/x} deletes x and tmp
				// but leaves root standing, and root's call still returns true.
				if (sparedFiles.contains(children[i]))
				{
					ignore = true;
					numDeletes++;
				}
				
				if (false == ignore)
				{
					File child = new File (paths + sep + children[i]);
					if (child.isDirectory()) 
					{
						// A failed child is only logged; the return value comes from deleting dir
						// itself, and File.delete refuses a directory that still has entries.
						result = deleteDirectory(child);
						if (result == false)
							LogOutput.instance().write("Unable to delete - " + child.getAbsolutePath());
					}
					else
					{
						if (isDeleteOnExit())
						{
							child.deleteOnExit();
							result = true;
						}
						else
						{
							result = child.delete();
							if (result == false)
								LogOutput.instance().write("Unable to delete - " + child.getAbsolutePath());
						}
					}
				}
				else
					ignore = false;
			}

			// a spared child keeps the directory itself in place
			if (numDeletes > 0)
				return true;
			
			// In exit mode nothing has been removed yet, so true only means the entries were
			// registered.
			if (isDeleteOnExit())
			{
				result = true;
			}
			else
				result = dir.delete();
		}
		else
			throw new IOException("Couldn't delete directory because directory is a file: "
								   + dir.getAbsolutePath());

		return result;
	}
	
	public String getDirectoryName() 
	{
		return directoryName;
	}

	public void setDirectoryName(String directoryName) 
	{
		this.directoryName = directoryName;
	}
	
	public boolean isDeleteOnExit() 
	{
		return deleteOnExit;
	}

	public void setDeleteOnExit(boolean deleteOnExit) 
	{
		this.deleteOnExit = deleteOnExit;
	}

}
