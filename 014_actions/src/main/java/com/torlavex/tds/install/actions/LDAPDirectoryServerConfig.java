/*
 * Fills in defaults for the directory server screen: the fully qualified server name, the LDAP and
 * LDAPS ports and the CACAO port. The server name is the local host's canonical name unless that
 * name looks like a dotted IPv4 address, when an installer-supplied default is used instead. Port
 * choice depends on the operating system and user, and each free-port lookup falls back to fixed
 * defaults when it throws.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LDAPDirectoryServerConfig extends CustomCodeAction{
	
	public void install( InstallerProxy ip ) throws InstallException {
		
		String fullyQualifiedServerName = ip.substitute( "$FULLY_QUALIFIED_SERVER_NAME$" );
		try {
			if( !GenericValidations.isIP( InetAddress.getLocalHost().getCanonicalHostName() ) ) {
				fullyQualifiedServerName = InetAddress.getLocalHost().getCanonicalHostName();
			}
			else {
				fullyQualifiedServerName = ip.getValue( "install.tds.dirServerConfigDialog.defaultServerName" );
			}
		}
		catch ( UnknownHostException e ) {
			// If the local host cannot be resolved, the value substituted from the installer
			// variable is written back unchanged.
			e.printStackTrace();
		}
		ip.setVariable( "$FULLY_QUALIFIED_SERVER_NAME$", fullyQualifiedServerName );
		
		
		if (GenericValidations.isSolaris() || GenericValidations.isLinux() || GenericValidations.isHP()) {
					
			// Non-root users on these systems get free ports instead of the defaults
			if (TDSUnixSystem.getUsername().trim().equals("root")) {
				ip.setVariable("$LDAP_PORT$", Integer.toString(1389));
				ip.setVariable("$LDAPS_PORT$", Integer.toString(1636));
			} else {
				try {
					ip.setVariable("$LDAP_PORT$", Integer.toString(GenericValidations.getFreePort()));
					ip.setVariable("$LDAPS_PORT$", Integer.toString(GenericValidations.getFreePort()));
				} catch (Exception e) {
					// Reached if either free-port lookup throws, so both ports revert to the
					// defaults together even when the LDAP port was already set.
					ip.setVariable("$LDAP_PORT$", Integer.toString(1389));
					ip.setVariable("$LDAPS_PORT$", Integer.toString(1636));
				}
			}
		} else if (GenericValidations.isAIX()) {
			try {
				ip.setVariable("$LDAP_PORT$", Integer.toString(1389));
				ip.setVariable("$LDAPS_PORT$", Integer.toString(1636));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			ip.setVariable( "$LDAP_PORT$", Integer.toString( 1389 ) );
			ip.setVariable( "$LDAPS_PORT$", Integer.toString( 1636 ) );
		}
		
		try {
			ip.setVariable( "$CACAO_PORT$", Integer.toString( GenericValidations.getFreePort() ) );
		}
		catch ( Exception e ) {
			ip.setVariable( "$CACAO_PORT$", Integer.toString( 11162 ) );
		}    
	}
	
	
	public void uninstall( UninstallerProxy up ) throws InstallException {
	    
	}
	
	
	public String getInstallStatusMessage() {
	    return "";
	}
	
	
	public String getUninstallStatusMessage() {
	    return "";
	}
	
}
