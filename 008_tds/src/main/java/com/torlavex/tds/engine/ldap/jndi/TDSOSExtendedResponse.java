/*
 * Represents an extended response that keeps only the response ID it is given; the BER value,
 * offset and length are not stored, so getEncodedValue returns null.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

public class TDSOSExtendedResponse implements ExtendedResponse{
	public static final long serialVersionUID = 0x21L;
	String id;
	
	public TDSOSExtendedResponse (String  id, byte[] berValue, int offset, int length) throws NamingException {
		this.id = id;
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getEncodedValue()
	 */
	@Override
	public byte[] getEncodedValue() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedResponse#getID()
	 */
	@Override
	public String getID() {
		return id;
	}
}
