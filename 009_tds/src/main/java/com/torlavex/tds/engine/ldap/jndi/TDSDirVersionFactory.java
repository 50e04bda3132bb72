/*
 * Wraps a copy of the attributes in a TDSVersion. No DN is set.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirVersionFactory  extends TDSObject
{
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirVersionFactory.java!3:java:1 %"; 	
	
	public static TDSVersion generateTDSVersion(Attributes attrs) throws NamingException
	{
		attrs = (Attributes) attrs.clone();
	
		TDSVersion version = new TDSVersion(attrs);
		return version;
	}
}
