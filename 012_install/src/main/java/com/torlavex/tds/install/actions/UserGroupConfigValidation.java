/*
 * Flags whether the execute user and group variables are empty, setting one boolean per variable
 * for the installer to act on.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UserGroupConfigValidation extends CustomCodeAction {
	
	public static final String SCCS_ID = "@(#) %full_filespec:  UserGroupConfigValidation.java!2:java:1 %";

	public void install(InstallerProxy ip) throws InstallException {
		String user  = ip.substitute ("$TDS_EXECUTE_USER$");
		String group  = ip.substitute ("$TDS_EXECUTE_GROUP$");
		
		// Both flags start false, so a value filled in since the last run clears its flag. Each
		// flag is raised on its own, so both can be true.
		ip.setVariable ("$TDS_EXECUTE_USER_EMPTY$", false);
		ip.setVariable ("$TDS_EXECUTE_GROUP_EMPTY$", false);

		if(GenericValidations.isNullOrEmpty(user))
			ip.setVariable ("$TDS_EXECUTE_USER_EMPTY$", true);
		if(GenericValidations.isNullOrEmpty(group))
			ip.setVariable ("$TDS_EXECUTE_GROUP_EMPTY$", true);
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException {
		
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
