/*
 * Wraps the attributes of a Change tool configuration entry and adds values by id. It derives the
 * entry's DN from its cn on the first request and keeps it from then on.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * The Change tool's configuration entry (objectclass rdsChangeConfig), kept under
 * ou=Application Data,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com as cn=name.
 */
public class RDSChangeConfig extends TDSObject implements TDSDirObject {

	private Attributes _attrs = null;
	/**
	 * Set by the first successful getDN and kept, so a later cn change through addAttribute does
	 * not alter it; it stays null while the cn lookup fails, and each call retries.
	 */
	private String _dn = null;

	public RDSChangeConfig(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for RDSChangeConfig");
		// Works on a clone made here, so attributes added later go to this object's set.
		_attrs = (Attributes) attrs.clone();
	}

	public String getDN() {
		if (_dn == null) {
			try {
				// For example, cn Main gives "cn=Main,ou=Application Data,..." after the value has
				// passed through TDSUtil.haveSpecialCharacters.
				_dn = "cn=" + TDSUtil.haveSpecialCharacters(attrIdVal(_attrs, "cn", null))
						+ ",ou=Application Data,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
			} catch (NamingException ne) {
				_log.info(ne.toString());
			}
		}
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
