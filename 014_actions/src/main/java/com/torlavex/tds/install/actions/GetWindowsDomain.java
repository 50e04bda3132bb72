/*
 * Turns the installer's comma-separated Windows domain list into a space-separated list for the
 * auth domain variable, and flags whether the list was left blank.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetWindowsDomain extends CustomCodeAction {
	
	
	public void install(InstallerProxy ip)
    throws InstallException
  {
		
		String windowsDomains = ip.substitute( "$RDS_WINDOWS_DOMAINS$" );
		ip.setVariable( "$RDS_WINDOWS_DOMAINS_EMPTY$", false );

		if ( windowsDomains.equals( "" ) || windowsDomains == null ) {
			ip.setVariable( "$RDS_WINDOWS_DOMAINS_EMPTY$", true );
		}

		// Turn the comma-separated list into a space-separated one
		String domainList = windowsDomains.replace(" ", "");
		// Spaces are removed first, so "a.com, b.com" becomes "a.com,b.com" and then "a.com
		// b.com", with exactly one space per comma.
		String authDomains = domainList.replaceAll(",", " ");
		
		ip.setVariable( "$TDS_AUTH_DOMAIN$", authDomains );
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
