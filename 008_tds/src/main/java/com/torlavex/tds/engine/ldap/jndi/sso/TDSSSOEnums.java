package com.torlavex.tds.engine.ldap.jndi.sso;

/**
 * Enum exposed to users for use with TDSSSOExtendedRequest.setID & indirectly
 * TDSSSOExtendedRespone class: tdssso extendedresponse.encodedvalue: 
 * If the OID is TDS_SSO_GET_NAVIGATION_TOKEN_OID encodedvalue contains the navigation token
 * If the OID is TDS_SSO_VALIDATE_TOKEN_OID then encodedvalue contains the dn of the user 
 * against which given token was authenticated
 */
public enum TDSSSOEnums 
{
	/**corresponds to the OID 1.3.6.1.4.1.15265.0.2000.1
	 */
	TDS_SSO_GET_NAVIGATION_TOKEN_OID,
	
	// corresponds to the OID 1.3.6.1.4.1.15265.0.2000.2
	TDS_SSO_VALIDATE_TOKEN_OID
}
