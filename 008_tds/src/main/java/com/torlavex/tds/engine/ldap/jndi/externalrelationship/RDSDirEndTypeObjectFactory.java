/*
 * Static factory that builds an RDSEndTypeObject from directory attributes and returns it already
 * labelled with its entry's DN.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSDirEndTypeObjectFactory extends TDSObject {

	public static RDSEndTypeObject generateRDSEndTypeObject(Attributes _attributesFromDir, String _dnFromDir)
			throws NamingException {
		RDSEndTypeObject _RDSEndTypeObject = null;

		_RDSEndTypeObject = new RDSEndTypeObject(_attributesFromDir);
		// The DN is set after construction because the constructor receives only the attributes.
		_RDSEndTypeObject.setDN(_dnFromDir);

		return _RDSEndTypeObject;
	}
}
