/*
 * Signals a password lockout; getMessage returns the localized TLS0017 text while getLdapMessage
 * exposes the wrapped directory error's own message.
 */
package com.torlavex.tds.common;

import javax.naming.directory.InvalidAttributeValueException;

public class TDSPasswordLockOutException extends TDSException 
{
	public static final long serialVersionUID = 1L;
	InvalidAttributeValueException _e = null;
	
	public TDSPasswordLockOutException(InvalidAttributeValueException e)
	{
		_e = e;
	}
	
	public String getMessage()
	{
		return CurrentLocaleProperties.getString("TLS0017");
	}
	
	public String getLdapMessage() 
	{
		// Null when the exception was built with a null cause.
		if (_e != null) 
		{
			return _e.getMessage() ;
		} 
		else 
		{
			return null;
		}
	}
}
