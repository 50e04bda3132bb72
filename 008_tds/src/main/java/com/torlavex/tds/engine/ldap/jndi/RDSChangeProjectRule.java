/*
 * Wraps one Change-tool project rule entry read from the directory. The constructor copies its
 * attribute set, addAttribute edits that copy, and getAttributes hands a copy back for storing.
 * The DN is whatever a caller sets with setDN.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A project rule of the Change tool (objectclass rdsChangeProjectRule), kept under
 * ou=Application Data,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com.
 */
public class RDSChangeProjectRule extends TDSObject implements TDSDirObject {

	private Attributes _attrs = null;
	private String _dn = null;

	public RDSChangeProjectRule(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for RDSChangeProjectRule");
		// The clone means later addAttribute calls leave the caller's set as it was.
		_attrs = (Attributes) attrs.clone();
	}

	public String getName() {
		try {
			return attrIdVal(_attrs, "cn", null);
		} catch (NamingException ne) {
			_log.info(ne.toString());
			return null;
		}
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		// put replaces every earlier value of this id with the one value.
		_attrs.put(id, value);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_attrs, name);
	}
}
