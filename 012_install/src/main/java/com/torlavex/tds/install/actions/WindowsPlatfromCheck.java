package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class is used to make the variable $TDS_WINDOWS_PLATFORM_CHECK$ true if it is Windows 2003 or Windows 2008.
 * 
 */
public class WindowsPlatfromCheck extends CustomCodeAction {

	// string to save sccs file version
	public static final String SCCS_ID = "@(#) %full_filespec:  WindowsPlatfromCheck.java!3:java:1 %";

	@Override
	public void install(InstallerProxy proxy) throws InstallException {
		proxy.setVariable("$TDS_WINDOWS_PLATFORM_CHECK$", false);

		String osname = System.getProperty("os.name");


		if((osname.contains("2003")) || (osname.contains("2008") )) {
			proxy.setVariable("$TDS_WINDOWS_PLATFORM_CHECK$", true);

		}

		if((osname.contains("2008") )) {
			proxy.setVariable("$TDS_WINDOWS_PLATFORM_CHECK$", true);

		}

	}

	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {

	}

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

}
