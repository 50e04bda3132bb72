package com.torlavex.tds.PasswordManager.model;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * 
 * Rational Directory Password Manager Administrator UserDetails : It holds the
 * Administrator user details and creates the directory context for that user
 * 
 */

public class AdministratorUserDetails {

	String adminUserName;
	String AdminPassword;
	private TDSManager _tdsManager;
	private LdapContext _tdsContext;
	/**
	 * @return the _tdsManager
	 */
	public TDSManager get_tdsManager() {
		return _tdsManager;
	}

	/**
	 * @return the _tdsContext
	 */
	public LdapContext get_tdsContext() {
		return _tdsContext;
	}

	/**
	 * Getter and setter methods for administrator username
	 */
	
	public String getadminUserName() {
		return adminUserName;
	}

	public void setAdminUserName(String userName) {
		this.adminUserName = userName;
	}

	/**
	 * Getter and setter methods for administrator password
	 */
	
	public String getAdminPassword() {
		return AdminPassword;
	}

	public void setAdminPassword(String currentPassword) {
		this.AdminPassword = currentPassword;
	}

//administrator context, created on first use
public LdapContext createContext(TDSMachineDetails rdsServerDetails) {
		
		// The manager comes from getInstance and is flagged as a client tool on every call, even
		// when a context already exists.
		_tdsManager = TDSManager.getInstance();
		_tdsManager.setClientTool(true);

		// The context is built only once; later calls return it even if the host, port, user or
		// password have changed since.
		if (_tdsContext == null) {
			
			TLSClient_Info _tdsInfo = new TLSClient_Info();
			try {
				// The client library is initialised before each connection attempt.
				_tdsManager.initClientLib();
				_tdsContext = _tdsManager.getTDSContext(
						rdsServerDetails.getMachineName(),
						rdsServerDetails.getPortNumber(), getadminUserName(),
						getAdminPassword(), _tdsInfo,
						"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
						rdsServerDetails.getSSLState());
			} catch (NamingException e) {
			
				// On a naming or TDS failure the trace is printed and the method returns null, so
				// callers must check for null.
				e.printStackTrace();
			} catch (TDSException e) {
				
				e.printStackTrace();
			}
		}
		return _tdsContext;
}
}
