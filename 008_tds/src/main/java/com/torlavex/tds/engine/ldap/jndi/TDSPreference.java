package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A user preference entry of the Change tool (objectclass javaSerializedObject) under
 * ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com; its name is its cn.
 * The enabled flag marks whether migration takes it over.
 */
public class TDSPreference extends TDSObject implements TDSDirObject {

	private Attributes _prefAttrs = null;
	/**
	 * Mirrors the cn attribute. The constructor and addAttribute keep the two in step.
	 */
	private String _cn = null;
	private String _dn = null;
	private boolean _enabled = false;

	public TDSPreference(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Preference Creation");
		_prefAttrs = (Attributes) attrs.clone();
		// Null when the given attributes hold no cn.
		_cn = attrIdVal(_prefAttrs, "cn", null);
	}

	public String getName() {
		return _cn;
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_prefAttrs.put(id, value);
		// cn in any case also updates the cached name, so getName follows the new value.
		if (id.equalsIgnoreCase("cn"))
			_cn = value;
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_prefAttrs, name);
	}
}
