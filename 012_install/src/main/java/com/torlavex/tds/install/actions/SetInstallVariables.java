/*
 * Sets the install folder variables. On Solaris, Linux, HP or AIX it sets a fixed /opt path and a
 * per-user base folder; otherwise it sets a Windows path.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code class will be used to set values for variables which are platform specific or 
 * are derived base on other variables
 *
 */
public class SetInstallVariables extends CustomCodeAction
{
	
	public static final String SCCS_ID = "@(#) %full_filespec:  SetInstallVariables.java!2:java:1 %";

	@Override
	public void install(InstallerProxy ip) throws InstallException 
	{
		if(GenericValidations.isSolaris() || GenericValidations.isLinux() || GenericValidations.isHP()
				|| GenericValidations.isAIX() ) 
		{
			ip.setVariable ("$USER_MAGIC_FOLDER_8$", "/opt/IBM/ldap/V6.3");
			
			// With no user name the method returns here, so $USER_MAGIC_FOLDER_2$ keeps its prior
			// value while folder 8 is already set.
			if(GenericValidations.isNullOrEmpty(TDSUnixSystem.getUsername()))
				return;
			// The name is trimmed and compared without case, so " Root " counts as root and gets
			// /var; any other user gets /usr/local.
			if(TDSUnixSystem.getUsername().trim().equalsIgnoreCase("root")) {
				ip.setVariable ("$USER_MAGIC_FOLDER_2$", "/var");
			} else {
				ip.setVariable ("$USER_MAGIC_FOLDER_2$", "/usr/local");
			}
				
		} 
		else
		{
			// $USER_MAGIC_FOLDER_2$ is left untouched on this branch.
			ip.setVariable ("$USER_MAGIC_FOLDER_8$", "c:\\Program Files\\IBM\\LDAP\\V6.3");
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
