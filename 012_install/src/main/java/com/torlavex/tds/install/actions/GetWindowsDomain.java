/*
 * Installer action that reads the comma separated domain list $RDS_WINDOWS_DOMAINS$, sets
 * $RDS_WINDOWS_DOMAINS_EMPTY$ when it is an empty string, and stores the list in $TDS_AUTH_DOMAIN$
 * with spaces removed and commas turned into spaces; uninstall does nothing.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetWindowsDomain extends CustomCodeAction {

	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}
	public void install(InstallerProxy installer) throws InstallException {
		
		String domains = installer.substitute("$RDS_WINDOWS_DOMAINS$");
		//initialize to false
		installer.setVariable("$RDS_WINDOWS_DOMAINS_EMPTY$", false);
		
		if(domains.equals("")||domains==null){
			installer.setVariable("$RDS_WINDOWS_DOMAINS_EMPTY$", true);
		} 
		// remove spaces and turn the comma separated list into a space separated one
		domains = domains.replace(" ", "");
		domains = domains.replaceAll(",", " ");
		// For example "dom1, dom2" becomes "dom1,dom2" and then "dom1 dom2"; an empty list is
		// still stored, as an empty string.
		installer.setVariable("$TDS_AUTH_DOMAIN$", domains);
		
	}
	public String getInstallStatusMessage() {
		return "";
	}
	public String getUninstallStatusMessage() {
		return "";
	}

}
