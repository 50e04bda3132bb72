package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * TDSDirExtFactory - a factory will create and populate external user object
 * attributes based on the directory contents
 */
public class TDSDirExtFactory extends TDSObject {

	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirExtFactory.java!3:java:1 %";

	/**
	 * Purpose        : return populated extuser 
	 * Preconditions  : attrs - attributes of the external user, try to convert them to extuser object 
	 */
	public static TDSUserExt generateExtUser(Attributes attrs) throws NamingException {

 		// No DN is set on the external user here, unlike the group and database factories.
 		_log.info("Enter.");
 		
		// clone the attribute set, so that future changes to LdapAccess does not effect this user			
		attrs = (Attributes)(attrs.clone());

		// populated generated attributes
		TDSUserExt user = new TDSUserExt(attrs);

		_log.info("Exit.");
		//return user
		return user;
	}
}
