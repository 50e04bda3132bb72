/*
 * Holds the version entry as a private copy of its attributes at a fixed DN, so no setDN is
 * needed. Callers read tdsVersion and the other values through getAttrIdVal.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * The directory version entry cn=version number,dc=torlavex,dc=com (objectclass
 * torlavexDirectoryVersion): tdsVersion and the library versions it works with.
 */
public class TDSVersion extends TDSObject implements TDSDirObject {

	private Attributes _versionAttrs = null;

	public TDSVersion(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Version");
		_versionAttrs = (Attributes) attrs.clone();
	}

	public String getDN() {
		return "cn=version number,dc=torlavex,dc=com";
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		// Replaces any earlier values of the id.
		_versionAttrs.put(id, value);
	}

	public String getAttrIdVal(String id) throws NamingException {
		// Null when the id is absent; a null id throws InvalidAttributesException from attrIdVal.
		return attrIdVal(_versionAttrs, id, null);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_versionAttrs, name);
	}
}
