/*
 * Fills installer folder variables by platform. On Solaris, Linux, HP or AIX it stores the Unix
 * product path in $USER_MAGIC_FOLDER_8$ and picks a home root for $USER_MAGIC_FOLDER_2$ from the
 * current user name. Any other platform gets only the Windows path. The status messages are empty
 * strings, and uninstall does nothing.
 */
package com.torlavex.tds.install.actions;

import com.torlavex.tds.install.utilities.TDSInstallConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetInstallVariables extends CustomCodeAction{
	static final public String SCCS_ID = "@(#) %full_filespec:  SetInstallVariables.java!2:java:1 %";
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		//Set installation directory to /opt/IBM/ldap/V6.4 for
		//AIX, HP, Linux and Solaris and to c:\Program Files\IBM\LDAP\V6.4 otherwise
		if(GenericValidations.isSolaris() || GenericValidations.isLinux() ||
				GenericValidations.isHP() || GenericValidations.isAIX()) {
			ip.setVariable("$USER_MAGIC_FOLDER_8$", TDSInstallConstants.UNIX_TIVOLI_INSTALL_PATH);
			// When the user name is null or empty, $USER_MAGIC_FOLDER_2$ is left unset.
			if(!GenericValidations.isNullOrEmpty(TDSUnixSystem.getUsername())) {

				// The name is trimmed and compared without case, so " Root" selects /var and any
				// other user gets /usr/local.
				if(TDSUnixSystem.getUsername().trim().equalsIgnoreCase(TDSInstallConstants.ROOT_USER)) {

					ip.setVariable(
							"$USER_MAGIC_FOLDER_2$",
							TDSInstallConstants.UNIX_ROOT_INSTALL_HOME);
				}
				else{
					ip.setVariable(
							"$USER_MAGIC_FOLDER_2$",
							TDSInstallConstants.UNIX_NON_ROOT_INSTALL_HOME);
				}
			}
			
		} else {
			ip.setVariable("$USER_MAGIC_FOLDER_8$",
					TDSInstallConstants.WIN_TIVOLI_INSTALL_PATH);
		}
	}
	@Override
	public String getInstallStatusMessage() {
		return "";
	}
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		//No cleanup necessary for removing this action.
	}
	@Override
	public String getUninstallStatusMessage() {
		return "";
	}
}
