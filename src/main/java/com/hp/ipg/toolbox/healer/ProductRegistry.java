package com.hp.ipg.toolbox.healer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ProductRegistry 
{
	public final static String REF_COUNT_KEY = "ToolboxReferenceCount";
	
	// -------------------------------------------
	//			Instance variables
	// -------------------------------------------
	
	private Integer		numProducts  = null;
	private Properties	properties	 = null;
	private String 		propertyFile = null;
	private String 		header 		 = "acme toolbox product registry -- Please do not modify"; 
	
	// -------------------------------------------
	//				Constructor
	// -------------------------------------------
	
	/**
	 * Constructor for use with a properties file.
	 * 
	 * @param file
	 * 
	 * @throws IOException if unable to access the properties file or
	 *         to close the input stream
	 */
	public ProductRegistry(String file) 
		 throws IOException
	{
		super();
		properties = new Properties();
		
		propertyFile = file;

		// A missing file throws here; the registry is never created from nothing.
		FileInputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
		
		init();
	}
	
	// -------------------------------------------
	//				Instance methods
	// -------------------------------------------
	
	/**
	 * This method may be called multiple times without disruption.
	 *  
	 * @param name
	 * @param parent
	 * @return always true
	 */
	public boolean addProduct(String name, String parent)
	{
		boolean result = true;

		// The count rises only for names not already present, so repeat adds just update the
		// parent; a name equal to the count key would overwrite the count.
		if (null == properties.getProperty(name))
		{
			numProducts = new Integer(numProducts.intValue() + 1);
			properties.setProperty(REF_COUNT_KEY, numProducts.toString());
		}
		
		properties.setProperty(name, parent);

		persist();
		
		return result;
	}
	
	/**
	 * Removes a product and decrements the reference count.
	 * 
	 * @param name
	 * @return the remaining number of products
	 */
	public int removeProduct(String name)
	{
		int result = -1;
		
		// Only a registered name lowers the count.
		if (null != properties.remove(name))
		{
			numProducts = new Integer(numProducts.intValue() - 1);
			properties.setProperty(REF_COUNT_KEY, numProducts.toString());
		}

		persist();

		result = numProducts();
		
		return result;
	}
	
	private boolean persist()
	{
		boolean result = true;

		FileOutputStream out = null;
		
		try
		{
			// The whole file is rewritten on every change; a write failure is only logged and the
			// in-memory state stays changed.
			out = new FileOutputStream(propertyFile);
			properties.store(out, this.getHeader());
		}
		catch (IOException e)
		{
			LogOutput.instance().write("In ProductRegistry.persist - " + e.getMessage());
			result = false;
		}
		finally
		{
			if (null != out)
			{
				try 
				{
					out.close(); 
				}
				catch (IOException e)
				{
					// nothing really to do here
				}
			}
		}

		return result;
	}
	
	private void init() 
	{
		String ref = properties.getProperty(REF_COUNT_KEY);
		if (null == ref)
		{
			LogOutput.instance().write("The toolbox products properties file is missing it's ref count!!");
			ref = "0";
		}
		
		// A non-numeric count throws NumberFormatException out of the constructor.
		numProducts = new Integer(ref);
	}
	
	public String getProductDirectory(String key)
	{
		String result = "";
		
		// While the count is zero or less every lookup returns an empty string, even for keys that
		// exist.
		if (this.numProducts() > 0)
		{
			result = properties.getProperty(key);
			if (result == null)
				result = "";
		}
		
		return result;
	}

	public int numProducts()
	{
		return numProducts.intValue();
	}
	
	public String getHeader() 
	{
		return header;
	}

	public void setHeader(String header) 
	{
		this.header = header;
	}
}
