/*
 * Builds a TDSPasswordPolicy from a copy of the attributes and then lets it pull extra settings
 * through the LDAP context.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class TDSDirPasswordPolicyFactory extends TDSObject 
{
	
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirPasswordPolicyFactory.java!4:java:1 %";
	
	public static TDSPasswordPolicy generateTDSPasswordPolicy(LdapContext context,Attributes passwordAttrs) throws NamingException
	{
		_log.info("Enter.");
		
		passwordAttrs = (Attributes) passwordAttrs.clone();
		
		TDSPasswordPolicy passwordPolicy = new TDSPasswordPolicy(passwordAttrs);	
		try
		{
			// Any TDSException from this update becomes a NamingException with a fixed message.
			// Callers of the JNDI factory therefore see only NamingException from this step.
			passwordPolicy.updateTivoliPasswordPolicy(context);
		}
		catch (TDSException ne) 
		{
			throw new NamingException("Tivoli Password Policy has not been configured.");
		}
		_log.info("Exit.");
		return passwordPolicy;
	}

}
