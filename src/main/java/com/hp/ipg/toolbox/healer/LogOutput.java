package com.hp.ipg.toolbox.healer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class LogOutput 
{
	private String 				fileName 		= null;
	private PrintWriter 		out				= null;
	private BufferedOutputStream 	bufStream 	= null;
	private static LogOutput	_instance		= null;	 
	
	/**
	 * Lazily creates a temp-file log on first use; not synchronized, so concurrent first calls may
	 * make two instances.
	 */
	public static LogOutput instance()
	{
		if (null == _instance)
		{
			_instance = new LogOutput();
		}
		
		return _instance;
	}
	
	/**
	 * Creates a new log output file and makes it the shared instance.
	 * 
	 * A warning naming the new file is written to the previous instance.
	 * Any enduring references should be changed to the returned reference.
	 * 
	 * @return the new instance
	 * @throws IOException - should it be unable to open the file
	 */
	public static LogOutput createNew(String name) throws IOException
	{
		if (null != _instance) 
		{
			_instance.write("WARNING: file being rewritten from " 
							 + _instance.getFileName() + " to " +  name);
			_instance.close();
			_instance = null;
		}
			
		_instance = new LogOutput(name);
		
		return _instance;
	}
	
	/**
	 * Writes the msg to a log file.
	 * 
	 * @param msg
	 */
	public void write(String msg)
	{
		try
		{
			// out stays null when the temp log could not be opened, and writes are then silently
			// dropped.
			if (null != out)
			{
				out.println(msg);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void close()
	{
		if (null != out)
		{
			out.close();
		}
	}
	
	private LogOutput(String file) throws IOException
	{
		super();
		File f = new File(file);
		// Only the bare file name is kept, not its directory.
		setFileName(f.getName());
		bufStream = new BufferedOutputStream(new FileOutputStream(f));
		// Autoflush on println pushes each message to disk at once, so the log survives an abrupt
		// exit.
		out = new PrintWriter(bufStream, true);
	}
	
	private LogOutput()
	{
		super();
		
		File f = null;
		
		try
		{
			// The temp file is placed in the system temp directory with a generated unique middle
			// part.
			f = File.createTempFile("toolbox_healer", ".log");
			setFileName(f.getName());
			bufStream = new BufferedOutputStream(new FileOutputStream(f));
			out = new PrintWriter(bufStream, true);
		}
		catch (FileNotFoundException e) 
		{
			// logging stays disabled
		}
		catch (IOException e)
		{
			// logging stays disabled
		}
	}

	public String getFileName() 
	{
		return fileName;
	}

	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}
}
