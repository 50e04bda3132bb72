package com.torlavex.tds.PasswordManager.model;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * 
 * Rational Directory Password Manager UserDetails : It holds the details of the
 * user whose password is changed and the directory context the change goes through
 * 
 */

public class PasswordChangeUserDetails {

	String userName;
	String currentPassword;
	String newPassword;
	String matchingNewPassword;
	private TDSUser tdsUser;
	private LdapContext _tdsContext;

	/**
	 * @return the _tdsContext
	 */
	public LdapContext get_tdsContext() {
		// Null until createContext has succeeded.
		return _tdsContext;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCurrentPassword() {
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getMatchingNewPassword() {
		return matchingNewPassword;
	}

	public void setMatchingNewPassword(String matchingNewPassword) {
		this.matchingNewPassword = matchingNewPassword;
	}

	public TDSUser getTdsUser() {
		return tdsUser;
	}

	public void setTdsUser(TDSUser tdsUser) {
		this.tdsUser = tdsUser;
	}

//context of the given user (the administrator registered for the URL), created on first use
public LdapContext createContext(TDSMachineDetails rdsServerDetails, String user, String password) {

		TDSManager tdsManager = TDSManager.getInstance();
		// This runs on every call, on the shared manager, even when the cached context is
		// returned.
		tdsManager.setClientTool(true);

		// The context is made once and cached; later calls return it and ignore the server, user
		// and password they are given.
		if (_tdsContext == null) {

			// A fresh client info object is made for each attempt.
			TLSClient_Info _tdsInfo = new TLSClient_Info();
			try {
				tdsManager.initClientLib();
				_tdsContext = tdsManager.getTDSContext(
						rdsServerDetails.getMachineName(),
						rdsServerDetails.getPortNumber(), user, password, _tdsInfo,
						"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
						rdsServerDetails.getSSLState());
			} catch (NamingException e) {
				// On failure the context stays null; callers check for null.
				e.printStackTrace();
			} catch (TDSException e) {
				// On either failure the field stays null, so the next call tries again.
				e.printStackTrace();
			}
		}
		return _tdsContext;
}
}
