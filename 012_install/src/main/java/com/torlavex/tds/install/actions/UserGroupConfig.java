/*
 * Sets $TDS_EXECUTE_USER$ and $TDS_EXECUTE_GROUP$ to the account running the installer and its
 * first listed group.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UserGroupConfig extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  UserGroupConfig.java!2:java:1 %";
	
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		String user  = ip.substitute ("$TDS_EXECUTE_USER$");
		String group  = ip.substitute ("$TDS_EXECUTE_GROUP$");
		
		// These replace the values just substituted, so anything already in the variables is
		// discarded; group is null when the groups command fails.
		user = TDSUnixSystem.getUsername();
		group = TDSUnixSystem.getGroup();
		
		ip.setVariable("$TDS_EXECUTE_USER$", user);
		ip.setVariable("$TDS_EXECUTE_GROUP$", group);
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
