package com.torlavex.tds.common;

/**
 * This exception is thrown by the TDS functions when the user's account has expired.
 */
public class TDSAccountExpiredException extends TDSException 
{
	public static final long serialVersionUID = 1L;

	/**
	 * Localized text for key TLS0014.
	 */
	public String getMessage()
	{
		// The text comes from the current locale's properties, not from a constructor argument.
		return CurrentLocaleProperties.getString("TLS0014");
	}
}
