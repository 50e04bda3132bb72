/*
 * Carries one SSO extended operation to an LDAP server through JNDI. The constructor takes the
 * payload string, setID picks one of two fixed OIDs from the request type, and
 * createExtendedResponse builds the reply object. The OID starts out null, so setID must be called
 * before the request is sent.
 */
package com.torlavex.tds.engine.ldap.jndi.sso;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class TDSSSOExtendedRequest implements ExtendedRequest
{
   String _requestOID      = null;
   String _inputToPlugin   = null;
   
   public TDSSSOExtendedRequest()
   {
   }

   public TDSSSOExtendedRequest(String inputToPlugin)
   {
      _inputToPlugin = inputToPlugin;
   }
   
   public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException
   {
      ExtendedResponse extendedResponse = new TDSSSOExtendedResponse(id, berValue, offset, length);
      return extendedResponse;

   }


   public byte[] getEncodedValue() 
   {
      // Sends the payload string as raw bytes in the platform default charset, with no BER
      // wrapping.
      return _inputToPlugin.getBytes();
   }

   public String getID() 
   {
      return _requestOID;
   }
   
   public static final long serialVersionUID = 0x5L;
   
   public void setID(TDSSSOEnums requestType)
   {
	      // Any other request type leaves the current OID unchanged.
	      if(requestType == TDSSSOEnums.TDS_SSO_GET_NAVIGATION_TOKEN_OID)
	      {
	    		 _requestOID =  "1.3.6.1.4.1.15265.0.2000.1";
	      }
	      else if(requestType == TDSSSOEnums.TDS_SSO_VALIDATE_TOKEN_OID)
	      {
	    	  _requestOID =  "1.3.6.1.4.1.15265.0.2000.2";
	      }
   }
}
