/*
 * Migration failure whose message is stored through SetMessage rather than a superclass
 * constructor.
 */
package com.torlavex.tds.migration;

import com.torlavex.tds.common.TDSException;

public class MigrationException extends TDSException{

	public MigrationException()
	{
	}
	
	public MigrationException(String message)
	{
		super();
		SetMessage(message);
	}
}
