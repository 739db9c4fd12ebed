package com.hp.ipg.toolbox.healer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	// copies all files under srcDir to dstDir.
	// if dstDir does not exist, it will be created.
	public static boolean copyDirectory(File srcDir, File dstDir)
	{
		boolean result = true;
		
		// The destination is created before the source is checked, so a bad source still leaves an
		// empty destination directory.
		dstDir.mkdirs();

		//if source is a directory
		if (srcDir.isDirectory()) {

			File[] children = srcDir.listFiles();

			for (int i = 0; i < children.length; i++) {
				// get filename of file or directory
				File newDestFile = new File(dstDir, children[i].getName());

				//if child is directory, make equivalent dir in dst and recurse.
				if (children[i].isDirectory()) {
					// Results from nested copies are ignored; the method reports false only when
					// the top source is not a directory.
					copyDirectory(children[i], newDestFile);
				}
				else	// child is file, simply copy it
				{
					copyFile(children[i], newDestFile);					
				}
			}
		} else {
			LogOutput.instance().write("Trying to copy a file that is not a directory.");
			result = false;
		}
		
		return result;
	}
	
	/** Copies src to dst
	  */
	public static boolean copyFile(File src, File dst)
	{
		try
		{
			// An existing destination is deleted first so the copy replaces it rather than
			// overlaying it.
			if (dst.exists())
			{
				dst.delete();
			}

			BufferedInputStream  in   = new BufferedInputStream(new FileInputStream(src));
			BufferedOutputStream out  = new BufferedOutputStream(new FileOutputStream(dst)); 
			
			int b;

			// Copies one byte at a time; the buffered streams keep this from costing a system call
			// per byte.
			while ((b  = in.read()) != -1)
				out.write(b);	
			
			// An exception after the streams open skips both closes, leaving the files open.
			in.close();
			out.close();
			
			return true;
			
		} catch (FileNotFoundException e)
		{
			LogOutput.instance().write("File not found in FileUtils.copyFile" + e.getMessage());
			return false;
		}
		catch (IOException e)
		{
			LogOutput.instance().write("IOException in FileUtils.copyFile" + e.getMessage());
			return false;
		}
	}
}
