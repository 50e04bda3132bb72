package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;

/**
 * This class does the validation of the administrator 
 * credentials entered by user during uninstallation
 * 
 */
public class LDAPServerUninstallValidation extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  LDAPServerUninstallValidation.java!3:java:1 %";

	public void uninstall(UninstallerProxy installer) throws InstallException {
	
		String fullyQualifiedServName = installer.substitute("$FULLY_QUALIFIED_SERVER_NAME$");
		String ldapPort = installer.substitute("$LDAP_PORT$");
		String adminID = installer.substitute("$UNINSTALL_ADMIN_ID$");
		String adminPassword = installer.substitute("$UNINSTALL_ADMIN_PWD$");
		
		// Both empty flags are set either way, since no reset happens before these checks.
		if(GenericValidations.isNullOrEmpty(adminID)){
			installer.setVariable("$UNINSTALL_ADMIN_ID_EMPTY$", true);
		} else {
			installer.setVariable("$UNINSTALL_ADMIN_ID_EMPTY$", false);
		}
		
		if(GenericValidations.isNullOrEmpty(adminPassword)){
			installer.setVariable("$UNINSTALL_ADMIN_PWD_EMPTY$", true);
		} else {
			installer.setVariable("$UNINSTALL_ADMIN_PWD_EMPTY$", false);
		}
	
		
		// Credentials are checked even when the ID is empty; the bind then fails and is reported
		// as invalid. An empty password is reported as invalid without a bind, since such a bind
		// is unauthenticated.
		try {
			int ldapp = Integer.parseInt(ldapPort);
				if(!GenericValidations.isNullOrEmpty(adminPassword)
						&& checkValidAdminUser(fullyQualifiedServName,ldapp,adminID,adminPassword)){
					installer.setVariable("$INVALID_CREDENTIAL$", false);
				} else {
					installer.setVariable("$INVALID_CREDENTIAL$", true);
				}	
		} catch(NumberFormatException e) {
				// A non-numeric stored LDAP port means the server cannot be reached, which is
				// reported as invalid credentials.
				installer.setVariable("$INVALID_CREDENTIAL$", true);
		} catch(NamingException e) {
			installer.setVariable("$INVALID_CREDENTIAL$", true);
		} catch (Exception e) {
			installer.setVariable("$INVALID_CREDENTIAL$", true);
		}
	
	}
	
	public void install(InstallerProxy arg0) throws InstallException {
	}
	public String getInstallStatusMessage() {
		return "";
	}
	public String getUninstallStatusMessage() {
		return "";
	}
	
	/**
	 * Returns true only if an authenticated bind succeeds; any failure is thrown to the caller,
	 * never returned as false.
	 */
	public boolean checkValidAdminUser(String connectTo,int portUsed, String userID, String userPWD) throws NamingException, Exception { 
		

		boolean valid =false;
		Properties environment = new Properties();
		InitialLdapContext context = null;
		StringBuffer urlPath = new StringBuffer();
		try { 
			// The ID is inserted into the DN as given, so characters with special meaning in a DN
			// are not escaped.
			String userDN = getTDSUserDN(userID, "UID","ou=Administrators, ou=TopologyManagement, o=NetscapeRoot");		
			environment.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
			urlPath.append("ldap://");
			urlPath.append(connectTo);
			urlPath.append(":");
			urlPath.append(portUsed);

			environment.put(Context.PROVIDER_URL, urlPath.toString());
			environment.put(Context.SECURITY_PRINCIPAL, userDN);
			environment.put(Context.SECURITY_CREDENTIALS, userPWD);
						
			context = new InitialLdapContext(environment, null);
			// reconnect forces a new connection with the given credentials, so a wrong password
			// fails here.
			context.reconnect(null);
			valid = true; 
			context = null;
		} catch (NamingException namex) { 
			context = null;
			
			throw namex;
		} catch (Exception ex) { 
			
			throw ex;
		} finally
		{
			environment = null;
			urlPath = null;
		}
	 return valid; 
	} 
	
	/**This method is used to get DN from TDS User object..
	 * @param userID (String)- uid used to connect to server.
	 * @param userType (String)-Type of authentication(sun authentication uses UID).
	 * @param baseDN (String)-baseDN of LDAP server
	 * @return userDN (String)-DN of the login user used to connect to server.
	 **/
	public static String getTDSUserDN(String userID, String userType,String baseDN){
		
		StringBuffer usrbuffer = new StringBuffer("");
		
		// For userID "admin", "UID" and base "o=x" this builds "UID=admin,o=x".
		usrbuffer.append(userType);
		usrbuffer.append("=");
		usrbuffer.append(userID);
		usrbuffer.append(",");
		usrbuffer.append(baseDN);
		
		return usrbuffer.toString();
	}
}
