package com.torlavex.tds.common;

/**
 *This exception is thrown by all TDS functions when no 
 * SSO is found.
 */
public class TDSSSONotEnabledException extends TDSException {

	/**
	 * Constructor for TDSSSONotEnabledException.
	 */
	public TDSSSONotEnabledException() {
	}
	
	/**
	 * Localized TLS0004 text. Unlike the other SSO exceptions, this one is not a TDSSSOException
	 * subclass.
	 */
	public String getMessage()
	{
		// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0004");
	}

}
