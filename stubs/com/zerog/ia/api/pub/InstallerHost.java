package com.zerog.ia.api.pub;

import com.zerog.ia.customcode.win32.installshareddll.InstallSharedDLL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Stand-in for the installer program: installs the |-separated DLL paths of its argument with
 * InstallSharedDLL, then uninstalls them from what the install logged.
 */
public class InstallerHost 
{
	public static void main(String[] args) throws Exception
	{
		HashMap variables = new HashMap();
		variables.put("SharedDLLs", args[0]);
		variables.put("CC_DEBUG", "TRUE");
		ByteArrayOutputStream log = new ByteArrayOutputStream();

		new InstallSharedDLL().install(new InstallerProxy(variables, log));
		new InstallSharedDLL().uninstall(new UninstallerProxy(new ByteArrayInputStream(log.toByteArray())));
	}
}
