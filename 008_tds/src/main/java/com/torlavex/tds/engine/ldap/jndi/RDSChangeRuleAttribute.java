/*
 * Holds one Change-tool rule attribute entry as a private copy of its attributes. It is read by cn
 * and by any id through getAttrIdVal, grown by addAttribute and handed back whole by
 * getAttributes. getDN returns null until setDN is called.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A rule attribute of the Change tool (objectclass rdsChangeRuleAttribute), kept under
 * ou=Application Data,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com.
 */
public class RDSChangeRuleAttribute extends TDSObject implements TDSDirObject {

	private Attributes _attrs = null;
	private String _dn = null;

	public RDSChangeRuleAttribute(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for RDSChangeRuleAttribute");
		_attrs = (Attributes) attrs.clone();
	}

	public String getName() {
		try {
			// Null when the entry has no cn or its cn has no values.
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
		// Replaces all present values of this id with the one value.
		_attrs.put(id, value);
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_attrs, id, null);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_attrs, name);
	}
}
