/*
 * Wraps the attributes of a Change tool privilege-group entry; unlike the config classes, its DN
 * is never derived and must be set by the caller.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A group of privileges of the Change tool (objectclass rdsChangeGroupOfPrivileges), kept under
 * ou=Application Data,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com.
 */
public class RDSChangeGroupsOfPriviledge extends TDSObject implements TDSDirObject {

	private Attributes _attrs = null;
	/**
	 * Null until setDN is called; getDN returns whatever was set last.
	 */
	private String _dn = null;

	public RDSChangeGroupsOfPriviledge(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for RDSChangeGroupsOfPriviledge");
		_attrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		// A null id or value is ignored; put replaces any attribute already held under that id.
		if (id == null || value == null)
			return;
		_attrs.put(id, value);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_attrs, name);
	}
}
