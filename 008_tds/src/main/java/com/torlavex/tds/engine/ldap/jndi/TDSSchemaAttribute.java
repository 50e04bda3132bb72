/*
 * Keeps a schema attribute entry as a private copy of its attributes. addAttribute can extend the
 * copy, and getAttributes returns it whole for the empty name.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A schema attribute entry (objectclass tdsschemaAttribute) as read from the directory.
 */
public class TDSSchemaAttribute extends TDSObject implements TDSDirObject {

	private Attributes _schemaAttrs = null;

	public TDSSchemaAttribute(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Schema Attribute");
		_schemaAttrs = (Attributes) attrs.clone();
	}

	public String getDN() {
		// No DN is ever derived here, so code that needs one must take it from where the entry was
		// read.
		return null;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_schemaAttrs.put(id, value);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_schemaAttrs, name);
	}
}
