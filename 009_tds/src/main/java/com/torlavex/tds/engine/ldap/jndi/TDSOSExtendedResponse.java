/*
 * Holds only the id of an extended response. The BER value given to the constructor is not kept,
 * so getEncodedValue returns null.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

public class TDSOSExtendedResponse implements ExtendedResponse
{
	public static final long serialVersionUID = 33L;
	String id;
	public TDSOSExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException
	{
		this.id = id;
	}
	
	public byte[] getEncodedValue() 
	{
		return null;
	}

	public String getID() 
	{
		return id;
	}

}
