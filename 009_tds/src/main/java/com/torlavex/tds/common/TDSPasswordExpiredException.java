package com.torlavex.tds.common;

/**
 * This exception is thrown by all TDS functions when the
 * user's password has expired and a new password is not
 * supplied.
 */

public class TDSPasswordExpiredException extends TDSException {

	/**
	 * Constructor for TDSPasswordExpiredException.
	 */
	public TDSPasswordExpiredException() {
	}
	
	/**
	 * Always the localized TLS0002 text; this exception keeps no caller-supplied message.
	 */
	public String getMessage()
	{
		// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0002");
	}

}
