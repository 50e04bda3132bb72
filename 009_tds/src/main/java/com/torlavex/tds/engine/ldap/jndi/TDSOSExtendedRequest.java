/*
 * Builds a JNDI extended request whose encoded value is uid and password joined by a colon, using
 * the platform default charset. For example, uid "a" and pwd "b" encode as the bytes of "a:b". The
 * server's reply is wrapped in a TDSOSExtendedResponse.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class TDSOSExtendedRequest implements ExtendedRequest 
{
	public static final long serialVersionUID = 5L;
	
    private String uID;
    private String password;
    
    public TDSOSExtendedRequest(String uid, String pwd)
    {
    	uID = uid;
    	password = pwd;
    }
	
    /**
     * The response keeps only the id, so the BER bytes, offset and length passed here are not
     * read.
     */
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException 
    {
	    return new TDSOSExtendedResponse(id, berValue, offset, length);
    }

    public byte[] getEncodedValue() 
    {
		String _val = new StringBuffer(uID).append(":").append(password).toString();
    	return _val.getBytes();
    }

    public String getID() 
    {
    	return "1.2.3.4";
    }
  
}
