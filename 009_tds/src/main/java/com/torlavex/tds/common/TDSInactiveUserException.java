/*
 * Signals an inactive user; getMessage returns the localized TLS0012 text, or null if that key is
 * absent.
 */
package com.torlavex.tds.common;

public class TDSInactiveUserException extends TDSException{
	
	/* (non-Javadoc)
	 * @see com.torlavex.tds.common.TDSException#getMessage()
	 */
	@Override
	public String getMessage() {
		
		return CurrentLocaleProperties.getString("TLS0012");
	}
}
