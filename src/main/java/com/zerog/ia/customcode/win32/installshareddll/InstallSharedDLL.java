package com.zerog.ia.customcode.win32.installshareddll;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.customcode.win32.registry.SimpleRegistryManagerPlus;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Installer custom action that keeps Windows SharedDLLs reference counts for the paths listed in
 * $SharedDLLs$. Paths are separated by "|".
 */
public class InstallSharedDLL extends CustomCodeAction 
{
	private static boolean yesToAll = false;
	private static boolean noToAll = false;
	SimpleRegistryManagerPlus srmp;
	private static final String ERR_MSG = "InstallSharedDLL: no source or destination specified.";
	private static final String SOURCE_VAR_NAME = "$SharedDLLs$";
	private static final String SHARED_DLL_KEY = 
		"HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\SharedDLLs";
	private static final String SOURCE_DELIM = "|";
	private static final String CLASS_NAME = "InstallSharedDLL";
	private static final String INSTALL_MESSAGE = "Win32 Shared DLL";
	private static final String UNINSTALL_MESSAGE = "Win32 Shared DLL";

	private String resourceDirectory = "";

	/**
	 * Per-instance guard, so a second install call on the same instance does nothing.
	 */
	private boolean isLoaded = false;
	public static boolean debug = false;

	private static void debugMsg (String s) {
		if (debug)
			System.err.println("InstallSharedDLL(D): " + s);
	}

	private static void stdMsg (String s) {
		System.out.println("InstallSharedDLL" + s);
	}

	public void setResourceDirectory (String s) {
		resourceDirectory = s;
	}

	public void install(InstallerProxy ipx) throws NonfatalInstallException 
	{

		// Check if this class has already been loaded.  If it has, just return.
		if(isLoaded == true){
			return;
		}else{
			isLoaded = true;
		}
		// Debug sources are checked in order. Because the flag is static, once it is set it stays
		// on for every instance.
		String debugStatus = null;

		// We have several cases for how this might be activated.
		// If debug is already true, we don't need to check anything else.
		if (debug) {

		 // installer variable CC_DEBUG
		} else if ((debugStatus = (String) ipx.getVariable("CC_DEBUG")) != null &&
			debugStatus.equalsIgnoreCase("TRUE")) {
				debug = true;

		 // If you are running with lax then
			} else if ((debugStatus = (String) ipx.getVariable("lax.nl.env.CC_DEBUG")) != null &&
				debugStatus.equalsIgnoreCase("TRUE")) {
					debug = true;

		 // and finally, if you are running standalone with the
		 // "cc_debug=true" passed in as -D params to java.
				} else if ((debugStatus = System.getProperty("cc_debug")) != null &&
					debugStatus.equalsIgnoreCase("TRUE")) {

						debug = true;
					}

		String source;
		source = ipx.substitute(SOURCE_VAR_NAME);
		if (!source.equals("")) {
			// The prefix is added once, to the whole list, so only the first path gets it. For
			// example, "C:\R\" plus "a.dll|b.dll" gives "C:\R\a.dll" and "b.dll".
			source = resourceDirectory + source;
			debugMsg("source = " + source);
		}

		if (source.equals("")) {
			stdMsg("Failure: no source DLL specified.");
			return;
		}

		try {
			// StringTokenizer skips empty tokens, so "a.dll||b.dll" registers two paths.
			StringTokenizer st = new StringTokenizer(source, SOURCE_DELIM);
			// Each path is registered as uninstall looks it up, with runs of backslashes collapsed.
			while (st.hasMoreTokens())
				installSharedDLL(removeDoubleSlashes(st.nextToken()), ipx);

			// ok to fail up to here - write what we gone and done.
			ipx.getLogOutput().writeUTF(source);
		}
		catch (IOException ioe) {
			stdMsg("Error installing SharedDLL");
			throw new NonfatalInstallException(ioe.getMessage());
		}
	}


	/**
	* Registers one shared DLL path: creates its reference count
	* or increments the existing one.
	*/
	void installSharedDLL (String destination, InstallerProxy ipx) throws IOException, NonfatalInstallException {

		// A new registry manager is created for each DLL.
		srmp = new SimpleRegistryManagerPlus(ipx);

		// get current value at reg entry
		Integer currentValue = 
			(Integer) srmp.getRegistryKeyValue(SHARED_DLL_KEY, destination);

		// A missing value counts as 0. Any count below 1 is reset to 1 rather than incremented.
		int newValue = ( currentValue == null) ? 0 : currentValue.intValue();

		if (newValue < 1) {
			if ( srmp.setRegistryKeyValue(SHARED_DLL_KEY, destination, new Integer(1))
					== null)
				throw new NonfatalInstallException("InstallSharedDLL: failed to " +
						"create registry entry.");

		} else {
			// dll already exists: just increment count
			incrementRefCount(destination);
		}
		debugMsg(destination + " successfully installed.");

	}


	public void uninstall (UninstallerProxy upx) throws NonfatalInstallException {
		System.err.println("Beginning Uninstall DLL");

		String debugStatus;
		if (debug || ((debugStatus = System.getProperty("cc_debug")) != null &&
			debugStatus.equalsIgnoreCase("TRUE"))) {
				debug = true;
				debugMsg("DEBUG IS ON");
				System.err.println("DEBUG IS ON");
			}
			System.err.println("DEBUG IS OFF");

			// Reads back the single joined string that install wrote after all of its
			// registrations succeeded.
			DataInput din = upx.getLogInput();

			String destination;
			try {
				destination = din.readUTF();
			} catch (IOException ioe) {
				throw new NonfatalInstallException(ioe.getMessage());
			}

			debugMsg("destination = " + destination);


			srmp = new SimpleRegistryManagerPlus(upx);

			StringTokenizer st = new StringTokenizer(destination, SOURCE_DELIM);
			while (st.hasMoreTokens())
				handleSharedDll(st.nextToken());
		}

		private void handleSharedDll (String destination) throws NonfatalInstallException {
			debugMsg("Enterring handleSharedDll using " + destination);

			// Collapses runs of backslashes before the registry lookup. For example,
			// C:\\dir\\a.dll becomes C:\dir\a.dll.
			String destinationDir = removeDoubleSlashes(destination);
			debugMsg("Now destination = " + destinationDir);

			// get current value at reg entry
			Integer currentValue =
				(Integer) srmp.getRegistryKeyValue(SHARED_DLL_KEY, destinationDir);

			if (currentValue == null)
				throw new NonfatalInstallException("InstallSharedDLL: regentry has been lost!");

			// On the last reference, both the value and the file are deleted. Both deletions are
			// attempted before any error is raised.
			if (currentValue.intValue() <= 1) {
				File fDest = new File(destinationDir);
				// delete (or at least try to) regentry
				boolean destroyedRegKey = srmp.deleteRegistryKeyValue(SHARED_DLL_KEY, destinationDir);
				boolean destroyedDll = fDest.delete();

				if (!destroyedRegKey || !destroyedDll) {
					String errMsg = "InstallSharedDLL: failed to ";
					if (!destroyedRegKey)
						errMsg += "remove registry entry ";
					if (!destroyedDll)
						errMsg += "remove shared DLL";
					throw new NonfatalInstallException(errMsg);
				}
			} else {
				decrementRefCount(destinationDir);
			}
		}


		/**
		 * Adds i to the stored count, where a negative i decrements. A missing count starts from
		 * 0, so decrementing it stores -1.
		 */
		private void incrementRefCount (String path, int i) throws NonfatalInstallException {
			// get current count
			Integer currentCount = 
				(Integer) srmp.getRegistryKeyValue(SHARED_DLL_KEY, path);
			int newCount = ( currentCount == null) ? 0 : currentCount.intValue();

			// update count
			if (srmp.setRegistryKeyValue(SHARED_DLL_KEY, path, new Integer(newCount + i))
					== null)
				throw new NonfatalInstallException("InstallSharedDLL: failed to " +
						"failed to decrement ref count.");
		}

		private void decrementRefCount (String path) throws NonfatalInstallException {
			incrementRefCount(path, -1);
		}

		private void incrementRefCount (String path) throws NonfatalInstallException {
			incrementRefCount(path, 1);
		}

		private String removeDoubleSlashes (String path) {
			// The path must be non-empty, because charAt(0) throws on "".
			String s = "" + path.charAt(0);	// assumes non-empty
			for (int i = 1; i < path.length(); i++) {
				// A backslash is kept only when the previous character is not also a backslash.
				// For example, "a\\\b" becomes "a\b".
				if (path.charAt(i) != '\\' || path.charAt(i-1) != '\\')
					s += path.charAt(i);
			}
			return s;
		}

		public String getInstallStatusMessage() {
			return INSTALL_MESSAGE;
		}

		public String getUninstallStatusMessage() {
			return UNINSTALL_MESSAGE;
		}
	}
