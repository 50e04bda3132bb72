/*
 * Exception for external-relationship failures; every constructor defers to TDSException, so
 * getMessage returns the given message, or null after the no-argument or wrapping constructor.
 */
package com.torlavex.tds.common;

public class TDSExternalRelationshipException extends TDSException
{
	public final static String SCCS_ID =  "@(#) %full_filespec:TDSExternalRelationshipException.java!1:java:1 %";
	
	public TDSExternalRelationshipException()
	{
		super();
	}
	
	public TDSExternalRelationshipException(String message)
	{
		super(message);
	}

	public TDSExternalRelationshipException(Exception e) {
		
		super(e);
	}

}
