package com.torlavex.tds.common;

/**
 *The exception is thrown by all TDS functions when the 
 *paramters received are null. 
 */
public class TDSParameterNullException extends TDSException
{
	/**
	 * Constructor for TDSParameterNullException.
	 */
	public TDSParameterNullException() {}
	
	/**
	 * Localized text under key TLS0005; returns null if that key is absent from the loaded
	 * resource.
	 */
	public String getMessage()
	{
		// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0005");
	}

}
