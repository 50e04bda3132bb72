/*
 * Turns one directory entry into an external-object instance. It builds the instance from the
 * entry's attributes and then attaches the entry's DN. Any NamingException from construction
 * reaches the caller.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirExternalObjectFactory extends TDSObject {
	static final public String SCCS_ID = "@(#) %full_filespec:TDSDirExternalObjectFactory.java!1:java:1 %";

	public static TDSExternalObject generateTDSExternalObject(
			Attributes attrs, String dn) throws NamingException {
		TDSExternalObject external = new TDSExternalObject(attrs);
		// The DN is set after construction because the constructor is given only the attributes.
		external.setDN(dn);

		return external;
	}

}
