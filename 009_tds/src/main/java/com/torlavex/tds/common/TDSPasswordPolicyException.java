package com.torlavex.tds.common;

/*
 *This exception is thrown by all TDS functions when there are 
 *problems in LDAP server which are related to Password 
 *Policy like TooShort, TooLong, Reset, TooSoon, PasswordTooYoung,
 * MustSupply etc.
 * 
 */
public class TDSPasswordPolicyException extends TDSException 
{
	/**
	 * Stores the caller's text. The (TDSException) constructor keeps only the cause, so getMessage
	 * returns null there.
	 */
	public TDSPasswordPolicyException(String message) {
		super.SetMessage(message);
	}
	
	public TDSPasswordPolicyException(TDSException e) {
		super(e);
	}
	
	public String getMessage()
	{
		return super.getMessage();
	}
}
