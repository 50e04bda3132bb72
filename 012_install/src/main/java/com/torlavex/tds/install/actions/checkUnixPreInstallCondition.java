/*
 * Sets $VALID_ROOT_USER$ to whether the installer runs as root, judged by the user.name system
 * property; the variable is written either way.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class checkUnixPreInstallCondition extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  checkUnixPreInstallCondition.java!7:java:1 %";

	@Override
	public void install(InstallerProxy ai) throws InstallException {

		String user  = System.getProperty("user.name");
		// Case does not matter: ROOT and Root both match, and every other name, including an empty
		// one, sets false.
		String userName = user.toLowerCase();

		//check if user is root
		if(userName.equalsIgnoreCase("root")) 
			ai.setVariable ("$VALID_ROOT_USER$", true);
		else
			ai.setVariable ("$VALID_ROOT_USER$", false);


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
