/*
 * Builds a TDSSchemaAttribute from a copy of the attributes, without setting any DN.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirSchemaAttributeFactory extends TDSObject
{
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirSchemaAttributeFactory.java!3:java:1 %";
	
	public static TDSSchemaAttribute generateTDSSchemaAttribute(Attributes schemaAttrs) throws NamingException
	{
		_log.info("Enter.");
		
		// Works on a copy, so the caller's attribute set stays unchanged.
		schemaAttrs = (Attributes) schemaAttrs.clone();
	
		TDSSchemaAttribute schemaAttribute = new TDSSchemaAttribute(schemaAttrs);	
		_log.info("Exit.");
		return schemaAttribute;
	}
}
