/*
 * Fills the credential variables for two internal accounts, a directory manager bound as cn=root
 * and an admin account, from the one administrator password the user entered.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code class will be used to set values for different internal users used by TDSServer  
 *
 */
public class SetInternalUsers extends CustomCodeAction
{

	public static final String SCCS_ID = "@(#) %full_filespec:  SetInternalUsers.java!2:java:1 %";

	@Override
	public void install(InstallerProxy ip) throws InstallException 
	{
		// Both accounts receive this same resolved value, so they share one password at this
		// point.
		String pwd = ip.substitute("$TDS_ADMIN_PASSWORD$");
		
		ip.setVariable("$DM_DN$", "cn=root");
		ip.setVariable("$DM_PWD$", pwd);

		ip.setVariable("$ADMIN_ID$", "admin");
		ip.setVariable("$ADMIN_PASSWORD$", pwd);
		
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
