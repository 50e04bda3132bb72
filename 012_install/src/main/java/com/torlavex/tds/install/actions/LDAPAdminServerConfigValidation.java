/*
 * Installer action that checks the admin server ID and port from the admin panel and reports each
 * problem in its own boolean installer variable. All four flags are reset to false before any
 * check, so a value corrected on a later pass no longer shows its old flag. The ID is only checked
 * for emptiness, while the port must be non-empty, numeric and bindable.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class does the validation of the Admin Server 
 * ID and port entered by user in Admin Panel
 * 
 */
public class LDAPAdminServerConfigValidation extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  LDAPAdminServerConfigValidation.java!4:java:1 %";

	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}
	public void install(InstallerProxy installer) throws InstallException {
		String adminID = installer.substitute("$ADMIN_ID$");
		String adminPort = installer.substitute("$ADMIN_PORT$");
		String fullyQualifiedServName = installer.substitute("$FULLY_QUALIFIED_SERVER_NAME$");
		
		//initialize all to false
		installer.setVariable("$ADMIN_ID_EMPTY$", false);
		installer.setVariable("$ADMIN_PORT_EMPTY$", false);
		installer.setVariable("$ADMIN_PORT_NAN$", false);
		installer.setVariable("$ADMIN_PORT_NOT_FREE$", false);

		
		// isNullOrEmpty trims, so an ID of only spaces also counts as empty.
		if(GenericValidations.isNullOrEmpty(adminID)){
			installer.setVariable("$ADMIN_ID_EMPTY$", true);
		} 
		
		if(GenericValidations.isNullOrEmpty(adminPort)){
			installer.setVariable("$ADMIN_PORT_EMPTY$", true);
		}
		else{
			int portnum = -1;
			try{
				// parseInt does not trim, so " 389" sets $ADMIN_PORT_NAN$, but it accepts a sign,
				// so "-1" parses and goes on to the bind check.
				portnum = Integer.parseInt(adminPort);
			}catch(NumberFormatException e)
			{
				installer.setVariable("$ADMIN_PORT_NAN$", true);
				return;
			}
			try
			{
				// isPortFree tries to bind the port on $FULLY_QUALIFIED_SERVER_NAME$ and then on
				// localhost; a failed bind on either counts as not free.
				if(!GenericValidations.isPortFree(fullyQualifiedServName, portnum))
				{
					installer.setVariable("$ADMIN_PORT_NOT_FREE$", true);
				}
			}
			catch(Exception e)
			{
				// Other exceptions, such as the IllegalArgumentException InetSocketAddress throws
				// for a port outside 0 to 65535, also mark the port as not free.
				installer.setVariable("$ADMIN_PORT_NOT_FREE$", true);
			}
		}
	}
	public String getInstallStatusMessage() {
		return "";
	}
	public String getUninstallStatusMessage() {
		return "";
	}
}
