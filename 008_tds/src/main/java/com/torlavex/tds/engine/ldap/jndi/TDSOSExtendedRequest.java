/*
 * Builds an LDAP extended request that carries a user ID and password. Its encoded value is the
 * user ID, a colon and the password, as bytes in the platform default charset. The server's reply
 * becomes a TDSOSExtendedResponse.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class TDSOSExtendedRequest implements ExtendedRequest{
	public static final long serialVersionUID = 0x05L;
	private String uID;
	private String password;
	
	public TDSOSExtendedRequest (String uID, String password) {
		this.uID = uID;
		this.password = password;
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#createExtendedResponse(java.lang.String, byte[], int, int)
	 */
	@Override
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
		return new TDSOSExtendedResponse(id, berValue, offset, length);
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
	 */
	@Override
	public byte[] getEncodedValue() {
		// A null uID makes the StringBuffer constructor throw NullPointerException, while a null
		// password is appended as the text null.
		return new StringBuffer(uID).append(":").append(password).toString().getBytes();
	}
	
	/* (non-Javadoc)
	 * @see javax.naming.ldap.ExtendedRequest#getID()
	 */
	@Override
	public String getID() {
		return "1.2.3.4";
	}

}
