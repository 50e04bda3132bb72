/*
 * Sets the version flag to true unconditionally, without inspecting anything; uninstall and both
 * status messages do nothing.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CheckTDSVersion extends CustomCodeAction {
	public static final String SCCS_ID = "@(#) %full_filespec: CheckTDSVersion.java!4:java:1 %";

	public void install(InstallerProxy ip) throws InstallException {
		// This is the same variable that CheckTDSFixPackVersion sets, which may store a string
		// there instead of a boolean.
		ip.setVariable("$IBM_TDS_VERSION$", true);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
