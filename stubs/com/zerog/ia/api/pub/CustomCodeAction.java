package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer's API: the base of a custom action, which the installer calls at
 * install time and at uninstall time.
 */
public abstract class CustomCodeAction 
{
	public abstract void install(InstallerProxy ipx) throws NonfatalInstallException;

	public abstract void uninstall(UninstallerProxy upx) throws NonfatalInstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
