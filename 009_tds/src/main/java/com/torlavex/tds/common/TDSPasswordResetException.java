package com.torlavex.tds.common;

/**
 * This exception is thrown by all TDS functions when the 
 * user's password has been reset by the administrator 
 * and a new password is required to be supplied.
 */
public class TDSPasswordResetException extends TDSException {

	/**
	 * Constructor for TDSPasswordResetException.
	 */
	public TDSPasswordResetException() {
	}
	
	/**
	 * Always the localized TLS0001 text; returns null if that key is missing from the resource
	 * file.
	 */
	public String getMessage()
	{
		// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0001");
	}

}
