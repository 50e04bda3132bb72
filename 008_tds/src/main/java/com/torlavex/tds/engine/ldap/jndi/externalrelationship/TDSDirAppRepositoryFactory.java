/*
 * Turns one directory entry into an application-repository object. It builds the object from the
 * entry's attributes and then records the entry's DN on it. Any NamingException from construction
 * reaches the caller.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirAppRepositoryFactory extends TDSObject {
	static final public String SCCS_ID = "@(#) %full_filespec:TDSDirAppRepositoryFactory.java!1:java:1 %";

	public static TDSApplicationRepository generateTDSAppRepository(Attributes attrs,
			String dn) throws NamingException {

		TDSApplicationRepository appRepository = new TDSApplicationRepository(attrs);
		// The DN is set separately because the attributes passed to the constructor do not carry
		// it.
		appRepository.setDN(dn);

		return appRepository;
	}

}
