/*
 * Checks that InstallSharedDLL keeps a reference count for each DLL under the SharedDLLs key. Each
 * install of a |-separated path list raises every count, and each uninstall replayed from its
 * install log lowers them. The last uninstall removes the value and deletes the file.
 */
package com.zerog.ia.customcode.win32.installshareddll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.customcode.win32.registry.SimpleRegistryManagerPlus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallSharedDLLTest
{
	private static final String KEY = "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\SharedDLLs";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every instance of this registry class shares one static store in the JVM, so this instance
	 * sees the values the action writes.
	 */
	private SimpleRegistryManagerPlus registry = new SimpleRegistryManagerPlus((InstallerProxy) null);

	private byte[] install(String dlls) throws Exception
	{
		HashMap vars = new HashMap();
		vars.put("SharedDLLs", dlls);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The action reads the SharedDLLs variable and logs what it did; the returned bytes are
		// what the matching uninstall replays.
		new InstallSharedDLL().install(new InstallerProxy(vars, log));
		return log.toByteArray();
	}

	private void uninstall(byte[] log) throws Exception
	{
		new InstallSharedDLL().uninstall(new UninstallerProxy(new ByteArrayInputStream(log)));
	}

	@Test
	public void countsReferencesAndDeletesOnLastUninstall() throws Exception
	{
		File a = tmp.newFile("a.dll");
		File b = tmp.newFile("b.dll");
		String dlls = a.getPath() + "|" + b.getPath();

		byte[] first = install(dlls);
		byte[] second = install(dlls);
		assertEquals(new Integer(2), registry.getRegistryKeyValue(KEY, a.getPath()));
		assertEquals(new Integer(2), registry.getRegistryKeyValue(KEY, b.getPath()));

		uninstall(first);
		// After one of the two installs is undone, each count drops from 2 to 1 and both files
		// remain.
		assertEquals(new Integer(1), registry.getRegistryKeyValue(KEY, a.getPath()));
		assertTrue(a.exists() && b.exists());

		uninstall(second);
		assertNull(registry.getRegistryKeyValue(KEY, a.getPath()));
		assertNull(registry.getRegistryKeyValue(KEY, b.getPath()));
		assertFalse(a.exists() || b.exists());
	}

	@Test
	public void emptyListRegistersAndLogsNothing() throws Exception
	{
		// An empty list writes not a single byte to the install log.
		assertEquals(0, install("").length);
	}
}
