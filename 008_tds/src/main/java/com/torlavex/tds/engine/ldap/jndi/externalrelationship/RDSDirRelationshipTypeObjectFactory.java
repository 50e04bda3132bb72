/*
 * Builds a relationship-type object from one directory entry's attributes, then stamps it with the
 * entry's DN so callers get a single object per entry.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSDirRelationshipTypeObjectFactory extends TDSObject {

	public static RDSRelationshipTypeObject generateRDSRelationshipTypeObject(Attributes attrs,
			String dn) throws NamingException {

		RDSRelationshipTypeObject relationship = new RDSRelationshipTypeObject(attrs);
		// The DN is set after construction because the constructor receives only the attributes.
		relationship.setDN(dn);

		return relationship;
	}

}
