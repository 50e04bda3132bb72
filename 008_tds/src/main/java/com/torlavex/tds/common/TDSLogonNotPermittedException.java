package com.torlavex.tds.common;

/**
 * This exception is thrown by the TDS functions when the user is not permitted to log on at this time or from this workstation.
 */
public class TDSLogonNotPermittedException extends TDSException 
{
	public static final long serialVersionUID = 1L;

	/**
	 * Localized text for key TLS0015.
	 */
	public String getMessage()
	{
		// The message is looked up in the current locale's properties on every call, so it is
		// never fixed at construction.
		return CurrentLocaleProperties.getString("TLS0015");
	}
}
