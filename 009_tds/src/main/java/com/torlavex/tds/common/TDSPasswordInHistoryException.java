package com.torlavex.tds.common;

import javax.naming.directory.InvalidAttributeValueException;

/**
 * This exception is thrown by all TDS functions when the
 * user's new password supplied to the TDS engine is already
 * in the user's password history.
 */

public class TDSPasswordInHistoryException extends TDSException {

	/**
	 * The server's original error, kept so callers can show its detail through getLdapMessage.
	 * getMessage gives the localized TLS0006 text.
	 */
	InvalidAttributeValueException _e = null;
	/**
	 * Constructor for TDSPasswordInHistoryException.
	 */
	public TDSPasswordInHistoryException(InvalidAttributeValueException e) {
		_e = e;
	}
	
	public String getMessage()
	{
		// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0006");
	}

	/**
	 * Method to retrieve the message received from TDS LDAP Engine
	 * @return message from ldap engine
	 */
	public String getLdapMessage() {
		// Null when the constructor received null.
		if (_e != null) {
			return _e.getMessage() ;
		} else {
			return null;
		}
	}
}
