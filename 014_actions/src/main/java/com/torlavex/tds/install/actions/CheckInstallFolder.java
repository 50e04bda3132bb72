/*
 * Marks the chosen install folder as invalid when GenericValidations.isSingleAlphaNum accepts the
 * $USER_INSTALL_DIR$ value, and publishes the result as $INVALID_INSTALL_FOLDER$.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom action checks whether the selected install folder is valid.
 *
 */
public class CheckInstallFolder extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  CheckInstallFolder.java!3:java:1 %";

	public void install(InstallerProxy ip) throws InstallException {

		// Cleared first, so a folder that passes the check never keeps a true value set earlier.
		ip.setVariable("$INVALID_INSTALL_FOLDER$", false);
		String installFolder = ip.substitute("$USER_INSTALL_DIR$");
		if(GenericValidations.isSingleAlphaNum(installFolder)){
			//installing to invalid folder
			ip.setVariable("$INVALID_INSTALL_FOLDER$", true);
		}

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
