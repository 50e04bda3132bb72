package com.torlavex.tds.common;

import javax.naming.NameNotFoundException;

/**
 * This exception is thrown when a requested object
 * is not found in the TDS LDAP Engine.
 */

public class TDSNoSuchObjectException extends TDSException {

	/**
	 * For versioning
	 */
	private static final long serialVersionUID = 2L;
	NameNotFoundException _e = null;

	/**
	 * Constructor for TDSNoSuchObjectException.
	 */
	public TDSNoSuchObjectException() {
	}

	/**
	 * Keeps the directory's own error for getLdapMessage. getMessage always returns the localized
	 * TLS0008 text instead.
	 */
	public TDSNoSuchObjectException(NameNotFoundException e) {
		_e = e;
	}

	/**
	 * Method to retrieve the localized message for this exception
	 * @return message from resource bundle
	 */
	public String getMessage()
	{
		// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0008");
	}

	/**
	 * Method to retrieve the message received from TDS LDAP Engine
	 * @return message from ldap engine
	 */
	public String getLdapMessage() {
		// Null after the no-argument constructor or when null was passed in.
		if (_e != null) {
			return _e.getMessage();
		} else {
			return null;
		}
	}

}
