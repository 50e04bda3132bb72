/*
 * Holds the server's reply to an SSO extended operation: the reply OID and the reply bytes, which
 * callers read back through getEncodedValue.
 */
package com.torlavex.tds.engine.ldap.jndi.sso;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

public class TDSSSOExtendedResponse implements ExtendedResponse
{
   String _id           = null;

   byte[] _responseInfo = null;

   public TDSSSOExtendedResponse(String sOid, byte[] bBerValue, int nOff, int nLen) throws NamingException
   {
      _id = sOid;
      _responseInfo = bBerValue;
   }

   public byte[] getEncodedValue()
   {
      return _responseInfo;
   }

   public String getID()
   {
      return _id;
   }
   
   public static final long serialVersionUID = 0x5L;

}
