/*
 * Reads the directory's configuration entry from a private copy of its attributes and answers the
 * mode and sign-on questions by exact string match. The DN is fixed, so no setDN is needed.
 * addAttribute edits the copy, and getAttributes returns it for storing.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * The directory's configuration entry cn=TDSConfigurationSettings,dc=torlavex,dc=com
 * (objectclass tdsConfigurationSettings). tdsOperationMode is 0 (local users), 1 (corporate
 * users) or 2 (operating-system users); tdsWebSSOEnabled 1 turns web single sign-on on.
 */
public class TDSConfigurationSettings extends TDSObject implements TDSDirObject {

	private Attributes _settingsAttrs = null;

	public TDSConfigurationSettings(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Configuration Settings");
		_settingsAttrs = (Attributes) attrs.clone();
	}

	public String getDN() {
		return "cn=TDSConfigurationSettings,dc=torlavex,dc=com";
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_settingsAttrs.put(id, value);
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_settingsAttrs, id, null);
	}

	public String getAttrIdVal(String id, String defaultValue) throws NamingException {
		return attrIdVal(_settingsAttrs, id, defaultValue);
	}

	public boolean isCorporateMode() {
		// An absent attribute or a failed read gives null, so every mode test is false. A value of
		// "2" makes isOSMode true and this test false.
		return "1".equals(value("tdsOperationMode"));
	}

	public boolean isOSMode() {
		return "2".equals(value("tdsOperationMode"));
	}

	public boolean isWebSSOEnabled() {
		return "1".equals(value("tdsWebSSOEnabled"));
	}

	/**
	 * Turns a NamingException into a logged null, so the boolean tests need not throw.
	 */
	private String value(String id) {
		try {
			return getAttrIdVal(id);
		} catch (NamingException ne) {
			_log.info(ne.toString());
			return null;
		}
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_settingsAttrs, name);
	}
}
