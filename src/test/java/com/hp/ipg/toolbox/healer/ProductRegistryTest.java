/*
 * Checks that ProductRegistry keeps product names and folders in its file across new instances. A
 * second addProduct for a name replaces its folder, removeProduct returns 1 even for an unknown
 * name, an unknown name reads as "", and a missing file throws IOException.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductRegistryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void addRemoveAndLookupsPersist() throws Exception
	{
		String file = tmp.newFile("products.properties").getPath();
		ProductRegistry reg = new ProductRegistry(file);
		assertEquals(0, reg.numProducts());

		reg.addProduct("p1", "/old/p1");
		reg.addProduct("p1", "/new/p1");
		reg.addProduct("p2", "/old/p2");

		// Each new instance rereads the file, which proves every add and remove was written out
		// straight away.
		reg = new ProductRegistry(file);
		assertEquals(2, reg.numProducts());
		assertEquals("/new/p1", reg.getProductDirectory("p1"));
		assertEquals(1, reg.removeProduct("p1"));
		assertEquals(1, reg.removeProduct("never"));

		reg = new ProductRegistry(file);
		assertEquals(1, reg.numProducts());
		assertEquals("", reg.getProductDirectory("p1"));
		assertEquals("/old/p2", reg.getProductDirectory("p2"));
	}

	@Test(expected = IOException.class)
	public void missingFileThrows() throws Exception
	{
		new ProductRegistry(new File(tmp.getRoot(), "none").getPath());
	}
}
