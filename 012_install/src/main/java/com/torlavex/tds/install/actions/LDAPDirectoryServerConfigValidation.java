/*
 * Installer action that validates the directory server panel, flagging each problem with the
 * server name and the LDAP, LDAPS and admin ports in its own boolean installer variable. Every
 * flag is reset to false first, and each check then sets only its own. Each port goes through the
 * same steps: empty, not a number, then not bindable on the server name or on localhost. A
 * non-numeric port returns at once, so the ports after it keep their false flags without being
 * checked.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class does the validation of Directorys Server 
 * name entered by user in Directory Server Configure Panel
 * return appropriate error code
 * 
 */
public class LDAPDirectoryServerConfigValidation extends CustomCodeAction{

	public static final String SCCS_ID = "@(#) %full_filespec:  LDAPDirectoryServerConfigValidation.java!12:java:1 %";
	
	public void uninstall(UninstallerProxy arg0) throws InstallException {
		
	}
	public void install(InstallerProxy installer) throws InstallException{
		
		String fullyQualifiedServName = installer.substitute("$FULLY_QUALIFIED_SERVER_NAME$");
		String ldapPort = installer.substitute("$LDAP_PORT$");
		String ldapsPort = installer.substitute("$LDAPS_PORT$");
		String admin_port = installer.substitute("$ADMIN_PORT$");
		
		//initialize all to false
		installer.setVariable("$FQSN_EMPTY$", false);
		installer.setVariable("$FQSN_INVALID_FORMAT$",false);
		installer.setVariable("$HOST_NOT_REACHABLE$",false);
		installer.setVariable("$LDAP_PORT_EMPTY$",false);
		installer.setVariable("$LDAP_PORT_NAN$",false);
		installer.setVariable("$LDAP_PORT_NOT_FREE$",false);
		installer.setVariable("$LDAPS_PORT_EMPTY$",false);
		installer.setVariable("$LDAPS_PORT_NAN$",false);
		installer.setVariable("$LDAPS_PORT_NOT_FREE$",false);
		installer.setVariable("$ADMIN_PORT_EMPTY$", false);
		installer.setVariable("$ADMIN_PORT_NAN$", false);
		installer.setVariable("$ADMIN_PORT_NOT_FREE$", false);
		installer.setVariable("$FULLY_QUALIFIED_SERVER_NAME_EMPTY$", false);
	

		// Two flags report the same empty-name condition; this one and the one below are set
		// together.
		if(GenericValidations.isNullOrEmpty(fullyQualifiedServName)){
			installer.setVariable("$FULLY_QUALIFIED_SERVER_NAME_EMPTY$", true);
		} 
		
		if(GenericValidations.isNullOrEmpty(fullyQualifiedServName)){
			installer.setVariable("$FQSN_EMPTY$", true);
		} 
		
		// Returns 0 if valid, 8 if the name is a dotted IPv4 address and 10 if it does not
		// resolve. An empty name gives 0, since InetAddress.getByName resolves an empty string to
		// the loopback address, so only the empty flags report it.
		int val = GenericValidations.isValidFullyQualifiedHostName(fullyQualifiedServName);
		
		  if(val == 8 || val == 9){
			installer.setVariable("$FQSN_INVALID_FORMAT$",true);
		}
		else if(val == 10){
			installer.setVariable("$HOST_NOT_REACHABLE$",true);
		}
		
		if(GenericValidations.isNullOrEmpty(ldapPort)){
			installer.setVariable("$LDAP_PORT_EMPTY$", true);
		}		
		else{
			
			int portnum = -1;
			try{
				portnum = Integer.parseInt(ldapPort);
			}catch(NumberFormatException e)
			{
				installer.setVariable("$LDAP_PORT_NAN$", true);
				// Returning here also skips the LDAPS and admin port checks, leaving their flags
				// false.
				return;
			}
			try
			{
				// For example, port 1389 already held by a running listener on either address
				// makes this false.
				if(!GenericValidations.isPortFree(fullyQualifiedServName, portnum))
				{
					installer.setVariable("$LDAP_PORT_NOT_FREE$", true);
				}
			}
			catch(Exception e)
			{
				// Any exception, including the IllegalArgumentException for a port outside 0 to
				// 65535, is also reported as not free.
				installer.setVariable("$LDAP_PORT_NOT_FREE$", true);
			}
		}
		
		if(GenericValidations.isNullOrEmpty(ldapsPort)){
			installer.setVariable("$LDAPS_PORT_EMPTY$", true);
		}
		else{
			int portnum = -1;
			try{
				portnum = Integer.parseInt(ldapsPort);
			}catch(NumberFormatException e)
			{
				installer.setVariable("$LDAPS_PORT_NAN$", true);
				// Returning here skips the admin port check.
				return;
			}
			try
			{
				if(!GenericValidations.isPortFree(fullyQualifiedServName, portnum))
				{
					installer.setVariable("$LDAPS_PORT_NOT_FREE$", true);
				}
			}
			catch(Exception e)
			{
				installer.setVariable("$LDAPS_PORT_NOT_FREE$", true);
			}
		}
		
		if(GenericValidations.isNullOrEmpty(admin_port)){
			installer.setVariable("$ADMIN_PORT_EMPTY$", true);
		}
		else{
			int portnum = -1;
			try{
				portnum = Integer.parseInt(admin_port);
			}catch(NumberFormatException e)
			{
				installer.setVariable("$ADMIN_PORT_NAN$", true);
				return;
			}
			try
			{
				if(!GenericValidations.isPortFree(fullyQualifiedServName, portnum))
				{
					installer.setVariable("$ADMIN_PORT_NOT_FREE$", true);
				}
			}
			catch(Exception e)
			{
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
