/*
 * Drives TB2Checker.checkAndHealTB2 and TB25Checker.checkAndHealTB25, choosing the platform by
 * setting os.name in each test. Registry values are kept in a properties file in the temp folder,
 * while the Mac tests use real folders under /Library. setUp points the log and the registry at
 * the temp folder and creates an empty product list next to the new home. The migration tests
 * check that only the listed product is copied and recorded and that the old home is removed; the
 * 2.5 test checks that the backups and registry values are restored.
 */
package com.hp.ipg.toolbox.healer.threein03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ipg.toolbox.healer.DeleteDirectoryAction;
import com.hp.ipg.toolbox.healer.Fixtures;
import com.hp.ipg.toolbox.healer.ProductRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckerTest
{
	private static final String PRODUCTS = "webapps/Toolbox/products/";
	/**
	 * These are fixed absolute paths, so the Mac tests write to the real /Library and must clean
	 * up in finally.
	 */
	private static final String OLD_MAC_HOME = "/Library/Printers/hp/Utilities/hpToolbox";
	private static final String MAC_STARTUP_ITEM = "/Library/StartupItems/hpToolboxStartup";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String osName = System.getProperty("os.name");
	private File registry;
	private File newHome;

	/**
	 * Loading the class once, before any test fakes os.name, keeps launching processes tied to the
	 * host OS even while os.name claims Mac OS X.
	 */
	@BeforeClass
	public static void loadProcessClass() throws Exception
	{
		// The JDK's process class picks its platform from os.name when it loads.
		Class.forName("java.lang.ProcessImpl");
	}

	@Before
	public void setUp() throws Exception
	{
		Fixtures.log();
		registry = new File(tmp.getRoot(), "registry.properties");
		// The registry manager reads this property on each call, so every key opened during the
		// test reads and writes this file.
		System.setProperty("jst.registry", registry.getPath());
		newHome = new File(tmp.getRoot(), "new/Tomcat");
		// The product list must exist next to the new home, because assertMigrated opens it with
		// ProductRegistry, which throws on a missing file.
		Fixtures.write(new File(newHome.getParentFile(), TB2Checker.TB_PROP_FILE_NAME), "");
	}

	@After
	public void tearDown()
	{
		System.setProperty("os.name", osName);
		System.clearProperty("jst.registry");
	}

	private Properties registry() throws Exception
	{
		Properties reg = new Properties();
		FileInputStream in = new FileInputStream(registry);
		reg.load(in);
		in.close();
		return reg;
	}

	/**
	 * Stores one value as key\name, the form RegistryKey uses for its entries, then rewrites the
	 * whole file; when the file is missing it starts empty.
	 */
	private void putRegistry(String key, String name, String value) throws Exception
	{
		Properties reg = registry.exists() ? registry() : new Properties();
		reg.setProperty(key + "\\" + name, value);
		FileOutputStream out = new FileOutputStream(registry);
		reg.store(out, null);
		out.close();
	}

	/** A listed and an unlisted product, each with the given folders. */
	private void oldProducts(File oldHome, String[] folders) throws Exception
	{
		for (int i = 0; i < folders.length; i++)
		{
			// Each file holds its own folder name, so a copy can be checked by content; the
			// unlisted product must never reach the new home.
			Fixtures.write(new File(oldHome, PRODUCTS + "hp_LaserJet_1300/" + folders[i] + "/f"), folders[i]);
			Fixtures.write(new File(oldHome, PRODUCTS + "unlisted/" + folders[i] + "/f"), folders[i]);
		}
	}

	/**
	 * Asserts that the listed folders were copied with their contents and the unlisted product was
	 * not. The product list must hold just the listed product, mapped to its old folder, and the
	 * old home must be gone.
	 */
	private void assertMigrated(File oldHome, String[] folders) throws Exception
	{
		for (int i = 0; i < folders.length; i++)
			assertEquals(folders[i], Fixtures.read(new File(newHome, PRODUCTS + "hp_LaserJet_1300/" + folders[i] + "/f")));
		assertFalse(new File(newHome, PRODUCTS + "unlisted").exists());
		ProductRegistry products = new ProductRegistry(new File(newHome.getParentFile(), TB2Checker.TB_PROP_FILE_NAME).getPath());
		assertEquals(1, products.numProducts());
		assertEquals(new File(oldHome, PRODUCTS + "hp_LaserJet_1300").getPath(), products.getProductDirectory("hp_LaserJet_1300"));
		assertFalse(oldHome.exists());
	}

	/**
	 * Sets up a 2.0 Windows install: old products, registry values giving the old and new homes,
	 * and two startup values under the Run key.
	 */
	private File tb20W32() throws Exception
	{
		File oldHome = new File(tmp.getRoot(), "old/Tomcat");
		oldProducts(oldHome, new String[] { "documentation", "doc_images" });
		putRegistry(TB2CheckerW32.TB20_REG_KEY, TB2CheckerW32.CATALINA_HOME_REG_KEY, oldHome.getPath());
		putRegistry(TB2CheckerW32.TB25_REG_KEY, TB2CheckerW32.CATALINA_HOME_REG_KEY, newHome.getPath());
		putRegistry(TB2CheckerW32.MICROSOFT_RUN_REG_KEY, TB2CheckerW32.TOMCAT_STARTUP_REG_VALUE_20, "tomcat");
		putRegistry(TB2CheckerW32.MICROSOFT_RUN_REG_KEY, TB2CheckerW32.SC_STARTUP_REG_VALUE_20, "sc");
		return oldHome;
	}

	@Test
	public void tb2W32CopiesProductsAndRemovesOldInstall() throws Exception
	{
		File oldHome = tb20W32();
		System.setProperty("os.name", "Windows XP");

		assertTrue(TB2Checker.checkAndHealTB2());
		assertMigrated(oldHome, new String[] { "documentation", "doc_images" });
		Properties reg = registry();
		// Only the 2.5 home value is left, so healing removed the 2.0 key and both startup values.
		assertEquals(1, reg.size());
		assertEquals(newHome.getPath(), reg.getProperty(TB2CheckerW32.TB25_REG_KEY + "\\" + TB2CheckerW32.CATALINA_HOME_REG_KEY));
	}

	@Test
	public void tb2W32NeedsNewHomeButNotOldProducts() throws Exception
	{
		File oldHome = Fixtures.write(new File(tmp.getRoot(), "old/Tomcat/bin/f"), "f").getParentFile().getParentFile();
		putRegistry(TB2CheckerW32.TB20_REG_KEY, TB2CheckerW32.CATALINA_HOME_REG_KEY, oldHome.getPath());
		String before = Fixtures.read(registry);
		System.setProperty("os.name", "Windows XP");

		// With no 2.5 home registered the check returns false and changes neither the files nor
		// the registry, even though the old home has no products.
		assertFalse(TB2Checker.checkAndHealTB2());
		assertTrue(oldHome.exists());
		assertEquals(before, Fixtures.read(registry));

		// Once the new home is registered, healing goes ahead and deletes the old home, product
		// folders or not.
		putRegistry(TB2CheckerW32.TB25_REG_KEY, TB2CheckerW32.CATALINA_HOME_REG_KEY, newHome.getPath());
		assertTrue(TB2Checker.checkAndHealTB2());
		assertFalse(oldHome.exists());
		assertEquals(1, registry().size());
	}

	@Test
	public void tb25W32RestoresVersion26() throws Exception
	{
		File home = newHome.getParentFile();
		// Current version 2.5, its home and a 2.5 startup value make up the state to heal; the
		// backup files hold the 2.6 contents.
		putRegistry(TB25CheckerW32.TB_REG_KEY, TB25CheckerW32.CURRENT_VERSION_PROP_NAME, "2.5");
		putRegistry(TB25CheckerW32.TB_REG_KEY + "\\2.5", TB25CheckerW32.CATALINA_HOME_PROP_NAME, newHome.getPath());
		putRegistry(TB25CheckerW32.MICROSOFT_RUN_REG_KEY, TB25CheckerW32.SC_STARTUP_REG_PROP_25, "sc");
		Fixtures.write(new File(home, TB25CheckerW32.URL_FILE), "url 2.5");
		Fixtures.write(new File(home, TB25CheckerW32.BACKUP_URL_FILE), "url 2.6");
		Fixtures.write(new File(home, TB25CheckerW32.STARTUP_EXE), "exe 2.5");
		Fixtures.write(new File(home, TB25CheckerW32.BACKUP_STARTUP_EXE), "exe 2.6");
		System.setProperty("os.name", "Windows 2000");

		// Healing removes the 2.5 startup value, sets the version to 2.6 and copies each backup
		// over its live file.
		assertTrue(TB25Checker.checkAndHealTB25());
		Properties reg = registry();
		assertEquals(null, reg.getProperty(TB25CheckerW32.MICROSOFT_RUN_REG_KEY + "\\" + TB25CheckerW32.SC_STARTUP_REG_PROP_25));
		assertEquals("2.6", reg.getProperty(TB25CheckerW32.TB_REG_KEY + "\\" + TB25CheckerW32.CURRENT_VERSION_PROP_NAME));
		assertEquals("url 2.6", Fixtures.read(new File(home, TB25CheckerW32.URL_FILE)));
		assertEquals("exe 2.6", Fixtures.read(new File(home, TB25CheckerW32.STARTUP_EXE)));

		// Another version: nothing to heal.
		putRegistry(TB25CheckerW32.MICROSOFT_RUN_REG_KEY, TB25CheckerW32.SC_STARTUP_REG_PROP_25, "sc");
		// The version is now 2.6, so even with the startup value back the check returns false and
		// leaves the registry unchanged.
		String before = Fixtures.read(registry);
		assertFalse(TB25Checker.checkAndHealTB25());
		assertEquals(before, Fixtures.read(registry));
	}

	@Test
	public void tb2MacCopiesProductsAndStopsOldStatusClient() throws Exception
	{
		File oldHome = new File(OLD_MAC_HOME);
		File record = new File(tmp.getRoot(), "record");
		try
		{
			oldProducts(oldHome, new String[] { "documentation", "images", "doc_images" });
			// The old status client's startup script records its runs, which shows the check
			// stopped it with the argument stop.
			Fixtures.script(new File(oldHome, "webapps/Toolbox/StatusClient/hpToolboxStartup/hpToolboxStartup"), record);
			// The servicepath line naming the new home is what lets the Mac check proceed, as the
			// next test shows.
			Fixtures.write(new File(MAC_STARTUP_ITEM, "servicepath"), "SERVICE_DIR=" + newHome.getPath() + "\n");
			System.setProperty("os.name", "Mac OS X");

			assertTrue(TB2Checker.checkAndHealTB2());
			assertMigrated(oldHome, new String[] { "documentation", "images", "doc_images" });
			assertEquals("ran stop\n", Fixtures.read(record));
		}
		finally
		{
			// Runs even when the test fails, because these folders lie outside the temp folder.
			removeMacFolders();
		}
	}

	@Test
	public void tb2MacNeedsNewHomeButNotOldProducts() throws Exception
	{
		File oldHome = new File(OLD_MAC_HOME);
		try
		{
			Fixtures.write(new File(oldHome, "bin/f"), "f");
			System.setProperty("os.name", "Mac OS X");

			assertFalse(TB2Checker.checkAndHealTB2());
			assertTrue(oldHome.exists());

			Fixtures.write(new File(MAC_STARTUP_ITEM, "servicepath"), "SERVICE_DIR=" + newHome.getPath() + "\n");
			assertTrue(TB2Checker.checkAndHealTB2());
			assertFalse(oldHome.exists());
		}
		finally
		{
			removeMacFolders();
		}
	}

	/**
	 * File.delete removes only empty folders, so a /Library that held anything before the tests is
	 * left in place.
	 */
	private void removeMacFolders() throws Exception
	{
		String[] made = { "/Library/Printers/hp", MAC_STARTUP_ITEM };
		for (int i = 0; i < made.length; i++)
		{
			DeleteDirectoryAction del = new DeleteDirectoryAction();
			del.setDirectoryName(made[i]);
			if (new File(made[i]).exists())
				del.execute();
		}
		new File("/Library/Printers").delete();
		new File("/Library/StartupItems").delete();
		new File("/Library").delete();
	}

	@Test
	public void otherOsChangesNothing() throws Exception
	{
		// A full 2.0 install plus a 2.5 version entry, under an OS that is neither Windows nor
		// Mac: both checks must return false and leave everything untouched.
		File oldHome = tb20W32();
		putRegistry(TB25CheckerW32.TB_REG_KEY, TB25CheckerW32.CURRENT_VERSION_PROP_NAME, "2.5");
		String before = Fixtures.read(registry);
		System.setProperty("os.name", "Linux");

		assertFalse(TB2Checker.checkAndHealTB2());
		assertFalse(TB25Checker.checkAndHealTB25());
		assertEquals(before, Fixtures.read(registry));
		assertTrue(oldHome.exists());
	}
}
