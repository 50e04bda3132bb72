package com.torlavex.tds.engine.ldap.jndi.sso;

/**This Class defines various OID's
 *
 */
public class TDSSSOConstants {
	

	
	//OID's supported by this version of TDS Tier1
	public static final String TDS_SSO_GET_NAVIGATION_TOKEN_OID = "1.3.6.1.4.1.15265.0.2000.1";
	/**
	 * setID maps the enum TDS_SSO_VALIDATE_TOKEN_OID to this constant. The two names differ, so
	 * renaming one does not rename the other.
	 */
	public static final String TDS_SSO_VALIDATE_NAVIGATION_TOKEN_OID = "1.3.6.1.4.1.15265.0.2000.2";
	
	/**Supported key name for navigation token
	 */
	public static final String TDS_SSO_TOKEN_NAME = "TDS_SSO_TOKEN";
}
