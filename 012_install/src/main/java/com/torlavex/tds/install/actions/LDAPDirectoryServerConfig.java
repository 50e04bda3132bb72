/*
 * Installer action that pre-fills the directory server panel by storing a server name and the
 * LDAP, LDAPS and CACAO ports as installer variables. The name is the local host's canonical name,
 * or the installer value install.tds.dirServerConfigDialog.defaultServerName when that name is a
 * dotted IPv4 address. LDAP and LDAPS get looked-up free ports only for a non-root user on HP-UX,
 * Solaris or Linux; every other case gets the defaults below.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LDAPDirectoryServerConfig extends CustomCodeAction{

	// default ports used when no free port is looked up
	private static final int DEFAULT_LDAP_PORT = 1389;
	private static final int DEFAULT_LDAPS_PORT = 1636;
	private static final int DEFAULT_CACAO_PORT = 11162;

	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}
	public void install(InstallerProxy installer) throws InstallException{
		
		String finalServName = installer.substitute("$FULLY_QUALIFIED_SERVER_NAME$");
		InetAddress server;
		
		try {
			server = InetAddress.getLocalHost();
			if(!GenericValidations.isIP(server.getCanonicalHostName())){
				finalServName= server.getCanonicalHostName();
			} else {
				finalServName = installer.getValue("install.tds.dirServerConfigDialog.defaultServerName");
			}
		} catch (UnknownHostException e) {
			// If the local host can't be resolved, the value substituted from
			// $FULLY_QUALIFIED_SERVER_NAME$ is written back unchanged.
			e.printStackTrace();
		}
		installer.setVariable("$FULLY_QUALIFIED_SERVER_NAME$", finalServName);

		if(GenericValidations.isHP()||GenericValidations.isSolaris()||
				GenericValidations.isLinux()){
				String value = TDSUnixSystem.getUsername();
			if(value.trim().equals("root")){
				installer.setVariable("$LDAP_PORT$", Integer.toString(DEFAULT_LDAP_PORT));
				installer.setVariable("$LDAPS_PORT$", Integer.toString(DEFAULT_LDAPS_PORT));
			}else{
				try {
					installer.setVariable("$LDAP_PORT$", Integer.toString(GenericValidations.getFreePort()));
					installer.setVariable("$LDAPS_PORT$", Integer.toString(GenericValidations.getFreePort()));
				} catch (Exception e) {
					installer.setVariable("$LDAP_PORT$", Integer.toString(DEFAULT_LDAP_PORT));
					installer.setVariable("$LDAPS_PORT$", Integer.toString(DEFAULT_LDAPS_PORT));
				}
			}
		}
		else if(GenericValidations.isAIX()) {
			try {
				installer.setVariable("$LDAP_PORT$", Integer.toString(DEFAULT_LDAP_PORT));
				installer.setVariable("$LDAPS_PORT$", Integer.toString(DEFAULT_LDAPS_PORT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
				installer.setVariable("$LDAP_PORT$", Integer.toString(DEFAULT_LDAP_PORT));
				installer.setVariable("$LDAPS_PORT$", Integer.toString(DEFAULT_LDAPS_PORT));		
		}
		try {
			// The CACAO port is looked up on every platform and for every user, including root.
			installer.setVariable("$CACAO_PORT$", Integer.toString(GenericValidations.getFreePort()));
		} catch (Exception e) {
			installer.setVariable("$CACAO_PORT$", Integer.toString(DEFAULT_CACAO_PORT));
		}
		
	}
	public String getInstallStatusMessage() {
		return "";
	}
	public String getUninstallStatusMessage() {
		return "";
	}

}
