package com.torlavex.tds.common;

/*
 *This exception is thrown if a user is trying to change
 * password when PwdAllowChange is equal to off.
 * 
 */

public class TDSPasswordCannotChangeException extends TDSException 
{
	public TDSPasswordCannotChangeException() 
	{}
	
	public TDSPasswordCannotChangeException(String message) {
		super.SetMessage(message);
	}
	
	/**
	 * Keeps e as the cause only. getMessage then returns null, not e's message.
	 */
	public TDSPasswordCannotChangeException(TDSException e) {
		super(e);
	}
	
	public String getMessage()
	{
		return super.getMessage();
	}
}
