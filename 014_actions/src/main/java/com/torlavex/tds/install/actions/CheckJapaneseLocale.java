/*
 * Sets $TDS_JAPANESE_LOCALE$ from the result of GenericValidations.isJapansesLocale.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom action does the JAPANESE Locale check
 * 
 * 
 */
public class CheckJapaneseLocale extends CustomCodeAction {
	public static final String SCCS_ID = "@(#) %full_filespec:  CheckJapaneseLocale.java!2:java:1 %";

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		// Defaults the flag to false first, so after install the variable is defined on both
		// paths.
		ip.setVariable("$TDS_JAPANESE_LOCALE$", false);

		boolean checkLocale = GenericValidations.isJapansesLocale();
	
     	if (checkLocale) {
			ip.setVariable("$TDS_JAPANESE_LOCALE$", true);
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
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
