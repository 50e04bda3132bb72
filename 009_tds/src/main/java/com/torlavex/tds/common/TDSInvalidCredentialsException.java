package com.torlavex.tds.common;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;

/**
 *This exception is thrown by all TDS functions when the user
 * enters invalid credentials.
 */
public class TDSInvalidCredentialsException extends TDSException {

	AuthenticationException _e=null;
	NamingException _ne = null;

	/**
	 * Constructor for TDSInvalidCredentialsException.
	 */
	public TDSInvalidCredentialsException(AuthenticationException e) {
		_e = e;
	}

	public TDSInvalidCredentialsException(NamingException e) {
		_ne = e;
	}
	
	/**
	 * Always the localized TLS0007 text, regardless of which exception was passed in.
	 */
	public String getMessage()
	{
		// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0007");
	}

	/**
	 * Method returns the message received from TDS LDAP Engine
	 * @return message from ldap engine
	 */
	public String getLdapMessage() {
		// An AuthenticationException passed with that static type lands in _e, and one typed as
		// NamingException lands in _ne. That is why both fields are checked.
		if (_e != null) {
			return _e.getMessage() ;
		} else if(_ne != null ) {
			return _ne.getMessage();
		} else {
			return null;
		}
	}
}
